/*
 * Opens MainActivity on its fourth tab and clicks the Settings rows one by one, checking that each
 * one starts LanguageNewActivity, shows FeedbackDialog or RatingDialog, or opens CC.POLICY_LINK
 * with a VIEW intent. shows runs any pending fragment transactions first, so a dialog committed by
 * the click is already in the fragment list.
 */
package com.galnovex.galleryapp.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galnovex.galleryapp.Activity.Privacy_Lang.LanguageNewActivity;
import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.Dailog.FeedbackDialog;
import com.galnovex.galleryapp.Dailog.RatingDialog;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Fragment_SettingsTest extends AppTest {

    private static boolean shows(FragmentManager fm, Class<?> type) {
        // A dialog fragment shown with an ordinary commit is only added once pending transactions
        // run, so without this the check could miss it.
        fm.executePendingTransactions();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return true;
        }
        return false;
    }

    @Test
    public void rowsOpenLanguageFeedbackRatingAndPolicy() {
        // Static, so a value set by an earlier test would carry over into this MainActivity; it is
        // reset before the activity is built.
        MainActivity.isDialogShow = false;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the fourth tab view brings the settings rows onto the screen, and idle lets the
        // page switch finish.
        MainActivity.tabLayout.getChildAt(3).performClick();
        idle();
        FragmentManager fm = a.getSupportFragmentManager();

        a.findViewById(R.id.mTxtSetLanguage).performClick();
        assertEquals(LanguageNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.mTxtSetFeedback).performClick();
        assertTrue(shows(fm, FeedbackDialog.class));
        a.findViewById(R.id.mTxtSetRate).performClick();
        assertTrue(shows(fm, RatingDialog.class));
        a.findViewById(R.id.mTxtSetPrivacy).performClick();
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(CC.POLICY_LINK, policy.getDataString());
    }
}
