/*
 * Builds the settings tab's view and sends taps on its four rows to one click handler that
 * branches on the view id. The language row opens LanguageNewActivity. Feedback and rating open
 * dialog fragments on the parent fragment manager. The privacy row sends an ACTION_VIEW intent for
 * CC.POLICY_LINK to whichever app handles it. AppOpenManager.isFromApp is set only before the
 * rating dialog and the policy intent, not before the language screen or feedback.
 */
package com.galnovex.galleryapp.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.adshelper.ads.open.AppOpenManager;
import com.galnovex.galleryapp.Activity.Privacy_Lang.LanguageNewActivity;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.Dailog.FeedbackDialog;
import com.galnovex.galleryapp.Dailog.RatingDialog;
import com.galnovex.galleryapp.R;

/**
 * Tab 3 of the home pager: rows for the language picker, feedback, rating and the privacy policy.
 */
public class Fragment_Settings extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The fragment itself is the listener for all four rows, so onClick tells them apart only
        // by id.
        view.findViewById(R.id.mTxtSetLanguage).setOnClickListener(this);
        view.findViewById(R.id.mTxtSetFeedback).setOnClickListener(this);
        view.findViewById(R.id.mTxtSetRate).setOnClickListener(this);
        view.findViewById(R.id.mTxtSetPrivacy).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A view with none of the four ids passes every branch and nothing happens.
        int id = v.getId();
        if (id == R.id.mTxtSetLanguage) {
            startActivity(new Intent(getActivity(), LanguageNewActivity.class));
        } else if (id == R.id.mTxtSetFeedback) {
            new FeedbackDialog().show(getParentFragmentManager(), "");
        } else if (id == R.id.mTxtSetRate) {
            // Cancel type 2 only closes the dialog.
            AppOpenManager.isFromApp = true;
            // The type argument 2 picks the cancel behaviour noted above; the empty tag gives the
            // dialog no lookup name.
            RatingDialog.newInstance(2).show(getParentFragmentManager(), "");
        } else if (id == R.id.mTxtSetPrivacy) {
            AppOpenManager.isFromApp = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CC.POLICY_LINK)));
        }
    }
}
