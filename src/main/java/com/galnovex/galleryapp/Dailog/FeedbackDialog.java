/*
 * A non-cancellable dialog that collects feedback text and hands it to Gmail as an email draft. A
 * text watcher recolors the submit button to primary colors once the input exceeds ten characters
 * and back to surface colors otherwise. That is only a visual hint, because the submit handler
 * repeats the length check itself. Submitting empty text closes the dialog with a toast. Text of
 * one to ten characters keeps it open with a toast asking for more. Longer text builds a send
 * intent addressed to CC.email_id and then dismisses. Cancel only dismisses.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.R;

public class FeedbackDialog extends DialogFragment {

    MaterialButton cancelButton;
    EditText feedbackInput;
    /**
     * A snapshot of the input, taken on each submit click; it is not updated while the user types.
     */
    String feedbackText;
    MaterialButton submitButton;


    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setCancelable(false);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_feedback, viewGroup, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            submitButton = view.findViewById(R.id.mBtn_Feedback);
            cancelButton = view.findViewById(R.id.mBtn_Cancel);
            feedbackInput = view.findViewById(R.id.mEdt_Feedback);
            feedbackInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The check is strictly greater than ten, so a ten-character entry keeps the
                    // inactive colors, matching the submit rule below.
                    if (charSequence.length() > 10) {
                        FeedbackDialog.this.submitButton.setBackgroundTintList(ColorStateList.valueOf(FeedbackDialog.this.getResources().getColor(R.color.colorPrimary)));
                        FeedbackDialog.this.submitButton.setTextColor(FeedbackDialog.this.getResources().getColor(R.color.On_Primary));
                        return;
                    }
                    // This also runs when text is deleted back to ten characters or fewer, undoing
                    // the active colors.
                    FeedbackDialog.this.submitButton.setBackgroundTintList(ColorStateList.valueOf(FeedbackDialog.this.getResources().getColor(R.color.Surface_v2)));
                    FeedbackDialog.this.submitButton.setTextColor(FeedbackDialog.this.getResources().getColor(R.color.On_Surface_v2));
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FeedbackDialog.this.feedbackText = FeedbackDialog.this.feedbackInput.getText().toString();
                    Context context;
                    Resources resources;
                    int messageId;
                    // For empty input, the dialog closes first and then falls through to the
                    // shared toast with the feedback_toast message.
                    if (FeedbackDialog.this.feedbackText == null || FeedbackDialog.this.feedbackText.length() == 0) {
                        FeedbackDialog.this.dismiss();
                        context = FeedbackDialog.this.getContext();
                        resources = FeedbackDialog.this.getResources();
                        messageId = R.string.feedback_toast;
                    } else if (FeedbackDialog.this.feedbackText.length() > 10) {
                        // The body starts with an App_Name: line carrying the app's name, followed
                        // by a newline and the user's text.
                        String format = new StringBuilder().append("App_Name:").append(FeedbackDialog.this.getResources().getString(R.string.app_name)).toString();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CC.email_id});
                        intent.putExtra(Intent.EXTRA_SUBJECT, FeedbackDialog.this.getResources().getString(R.string.mail_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, format + "\n" + FeedbackDialog.this.feedbackText);
                        // Restricting the package means only Gmail's activities can match the
                        // chooser.
                        intent.setPackage("com.google.android.gm");
                        // The rfc822 type marks the intent as an email message.
                        intent.setType("message/rfc822");
                        FeedbackDialog.this.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                        // Dismissal comes after starting the chooser, and the return skips the
                        // shared toast below.
                        FeedbackDialog.this.dismiss();
                        return;
                    } else {
                        context = FeedbackDialog.this.getContext();
                        resources = FeedbackDialog.this.getResources();
                        messageId = R.string.please_write_feedback_at_least_10_character;
                    }
                    // A shared toast for the empty and too-short branches, using the context and
                    // message chosen above.
                    Toast.makeText(context, resources.getString(messageId), Toast.LENGTH_SHORT).show();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FeedbackDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so the window background is cleared even when view setup
        // failed.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }
}
