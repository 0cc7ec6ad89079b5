/*
 * Binds a ViewPager to a row of text tabs. initialize must run before the bar does anything. It
 * sets a FragmentPagerAdapter over the given list, builds one equal-width tab per fragment and
 * adds a page listener. A tab click calls setCurrentItem, which fires that listener, so taps and
 * swipes both end in showSelected, which recolors the tabs. The pager kept in viewPager is the
 * only shared state.
 */
package com.galnovex.galleryapp.TabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.galleryapp.R;

import java.util.List;

/**
 * Bottom bar of the home pager: one tab per page, the shown page's tab highlighted. Tapping a tab
 * switches the page and swiping the pager updates the bar.
 */
public class SpaceTabLayout extends LinearLayout {
    /**
     * Indexed by tab position. initialize reads TITLES[i] for each fragment, so a fifth fragment
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.tab_recent, R.string.tab_images, R.string.tab_video, R.string.tab_settings};
    private ViewPager viewPager;

    public SpaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Gives the pager an adapter over the fragments and builds one tab for each of them.
     */
    public void initialize(ViewPager pager, FragmentManager fragmentManager, final List<Fragment> fragments) {
        viewPager = pager;
        // The adapter returns the list's own fragment instances by position, and the count follows
        // the list's size.
        pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Removes the tabs from an earlier call so the loop does not append a second set.
        removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            // A final copy of the index, because each anonymous listener must capture its own
            // tab's position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the bar evenly: with four tabs, each gets a quarter of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        // The page listener fires only on later changes, so the page shown now is highlighted here
        // directly.
        showSelected(pager.getCurrentItem());
    }

    public int getCurrentPosition() {
        // Returns 0 before initialize has set the pager.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private void showSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // setSelected drives any selector state in the tab's drawables; the colours below are
            // set directly on top of it.
            tab.setSelected(i == position);
            tab.setBackgroundColor(ContextCompat.getColor(getContext(), i == position ? R.color.colorPrimary : R.color.white));
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.white : R.color.On_Surface_v1));
        }
    }
}
