/*
 * Supplies a three-page pager with a new all-media, images or videos fragment for each page and
 * the matching tab title from string resources. Positions 0, 1 and 2 name the same page in getItem
 * and getPageTitle, and getCount fixes the total at three, so all three methods must change
 * together.
 */
package com.galnovex.galleryapp.VaultFunction.Adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Fragment.AllMediaFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.ImagesFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.VideosFragment;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept only so getPageTitle can read the title strings.
     */
    private Context mContext;

    public FragmentAdapter(@NonNull FragmentManager fm, Context context) {
        // With BEHAVIOR_SET_USER_VISIBLE_HINT the pager tells its fragments which page is current
        // through setUserVisibleHint, rather than holding the off-screen ones below the RESUMED
        // state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mContext = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The state pager asks for a fragment only when it has no saved one for that page, so each
        // call builds a new instance.
        switch (position) {
            case 0:
                return new AllMediaFragment();
            case 1:
                return new ImagesFragment();
            case 2:
                return new VideosFragment();
        }
        return null;
    }

    //Return Fragment Name
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources;
        int titleRes;
        switch (position) {
            case 0:
                resources = mContext.getResources();
                titleRes = R.string.v_all;
                break;
            case 1:
                resources = mContext.getResources();
                titleRes = R.string.v_photos;
                break;
            case 2:
                resources = mContext.getResources();
                titleRes = R.string.v_videos;
                break;
            // Any position outside 0 to 2 gets no title.
            default:
                return null;
        }
        return resources.getString(titleRes);
    }

    //This returns the total number of Fragments
    @Override
    public int getCount() {
        // Must equal the number of cases in getItem and getPageTitle.
        return 3;
    }
}
