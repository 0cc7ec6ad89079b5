/*
 * Asks the user for a star rating, then either sends them to the app's store page or collects
 * written feedback by email. The rating bar's listener records the chosen value in rate_us,
 * unlocks the rate button and swaps the title, subtitle and emoji. The rate button then reads
 * rate_us to choose between the store and feedback paths. Back-press and outside touch cannot
 * close the dialog, so it ends through one of those actions or the cancel text, whose follow-up
 * depends on the cancelType passed to newInstance.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.adshelper.ads.open.AppOpenManager;
import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.ratingbar.NiceRatingBar;
import com.galnovex.galleryapp.ratingbar.OnRatingChangedListener;

public class RatingDialog extends DialogFragment {
    LinearLayout titleLayout;
    NiceRatingBar ratingBar;
    /**
     * Static, so it is shared by all instances and keeps the last rating between showings. The
     * rate button reads this value rather than querying the bar.
     */
    private static float rate_us = 0;
    MaterialButton rateButton;
    TextView titleText, subtitleText,defaultTitleText;
    ImageView emojiImage;
    TextView cancelText;
    EditText feedbackEdit;
    /**
     * 0 opens the exit dialog after cancel, 1 finishes the activity, and any other value only
     * closes this dialog.
     */
    int cancelType;

    /**
     * Stores cancelType in the arguments bundle, so the value comes back when the system recreates
     * the fragment through its no-argument constructor.
     */
    public static RatingDialog newInstance(int cancelType) {
        RatingDialog dialog = new RatingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("cancelType", cancelType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            cancelType = getArguments().getInt("cancelType");
        // Turns off dismissal by back-press and outside touch, leaving the cancel text and the
        // rate actions as the only ways out.
        setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rateus, container, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            titleLayout = view.findViewById(R.id.mLl_RateTitle);
            defaultTitleText = view.findViewById(R.id.mTxt_RateDefTitle);
            titleText = view.findViewById(R.id.mTxt_RateTitle);
            subtitleText = view.findViewById(R.id.mTxt_RateSubTitle);
            ratingBar = view.findViewById(R.id.mNRatingBar);
            rateButton = view.findViewById(R.id.mBtn_RateUs);
            emojiImage = view.findViewById(R.id.mIv_RateUsEmoji);
            cancelText = view.findViewById(R.id.mTxt_Cancel);
            feedbackEdit = view.findViewById(R.id.mEdt_Feedback);
            // The button stays faded and disabled until the rating bar reports at least one star.
            rateButton.setAlpha(0.2f);
            rateButton.setEnabled(false);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // More than three stars goes to the store: 3.5 opens the store page, while 3.0
                    // takes the feedback path.
                    if (rate_us > 3) {
                        Global.printLog("mBtn_RateUs", "rate");
                        // Marks the app as rated in stored preferences before leaving. The
                        // feedback path does the same once an email intent is started.
                        Global.setBoolean(getContext(), CC.IS_RATED, true);
                        AppOpenManager.isFromApp = true;
                        String pkgName = getContext().getPackageName();
                        // The market scheme opens the store listing for this app's own package
                        // name.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                        startActivity(i);
                        dismiss();
                    } else {
                        String feedback = feedbackEdit.getText().toString();
                        // Empty feedback only shows a toast; the dialog stays open and IS_RATED is
                        // not set.
                        if (feedback == null || feedback.length() == 0) {
                            Toast.makeText(getContext(), getResources().getString(R.string.Feedback_Write), Toast.LENGTH_SHORT).show();
                        } else {
                            String appName = "App_Name:" + getResources().getString(R.string.app_name);
                            // A float joins a string with its decimal, so a rating of 2 gives
                            // "Rate star:(2.0/5)".
                            String ratting = "Rate star:" + "(" + rate_us + "/5)";
                            String finalText = appName + "\n" + ratting + "\n" + feedback;
                            // Builds an email to CC.email_id with a fixed subject and a body of
                            // app name, star rating and feedback, one per line.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CC.email_id});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject));
                            intent.putExtra(Intent.EXTRA_TEXT, finalText);
                            // Setting the package limits which app may handle the send; the
                            // chooser still wraps the intent.
                            intent.setPackage("com.google.android.gm");
                            intent.setType("message/rfc822");
                            startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                            Global.setBoolean(getContext(), CC.IS_RATED, true);
                            dismiss();
                            Toast.makeText(getContext(), getResources().getString(R.string.Feedback_Message), Toast.LENGTH_SHORT).show();
                        }
                        Global.printLog("mBtn_RateUs", "feedback");
                    }
                }
            });
            ratingBar.setOnRatingChangedListener(new OnRatingChangedListener() {
                @Override public void onRatingChanged(float ratingNumber) {
                    // Unlocking happens only at one star or more. Nothing here hides the feedback
                    // field or disables the button again once they are unlocked.
                    if (ratingNumber >= 1.0f) {
                        feedbackEdit.setVisibility(View.VISIBLE);
                        rateButton.setAlpha(1.0f);
                        rateButton.setEnabled(true);
                        defaultTitleText.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    rate_us = ratingNumber;
                    Global.printLog("Rating", ">" + ratingNumber);
                    String subtitle, title;
                    // Bands use strict comparisons: 5.0 picks ic_star_5, 4.5 picks ic_star_4, 3.0
                    // picks ic_star_3 and 1.0 falls through to ic_star_1. Only ratings above three
                    // use the second title and subtitle.
                    if (ratingNumber > 4.5) {
                        title = getResources().getString(R.string.rate_title2);
                        subtitle = getResources().getString(R.string.rate_subtitle2);
                        emojiImage.setImageResource(R.drawable.ic_star_5);
                    } else if (ratingNumber > 3) {
                        title = getResources().getString(R.string.rate_title2);
                        subtitle = getResources().getString(R.string.rate_subtitle2);
                        emojiImage.setImageResource(R.drawable.ic_star_4);
                    } else if (ratingNumber > 2) {
                        title = getResources().getString(R.string.rate_title1);
                        subtitle = getResources().getString(R.string.RateUs_SubTitle1);
                        emojiImage.setImageResource(R.drawable.ic_star_3);
                    } else if (ratingNumber > 1) {
                        title = getResources().getString(R.string.rate_title1);
                        subtitle = getResources().getString(R.string.RateUs_SubTitle1);
                        emojiImage.setImageResource(R.drawable.ic_star_2);
                    } else {
                        title = getResources().getString(R.string.rate_title1);
                        subtitle = ratingBar.getResources().getString(R.string.RateUs_SubTitle1);
                        emojiImage.setImageResource(R.drawable.ic_star_1);
                    }
                    subtitleText.setText(subtitle);
                    titleText.setText(title);
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismiss();
                    // The follow-up runs after dismissing. With cancelType 0 the exit dialog is
                    // shown through the parent fragment manager.
                    if (cancelType == 0) {
                        new ExitDialog().show(getParentFragmentManager(), "");
                    } else if (cancelType == 1) {
                        getActivity().finish();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Clears the dialog window's default background, so only what the inflated layout draws is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
