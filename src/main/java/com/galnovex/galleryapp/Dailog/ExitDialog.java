/*
 * A non-cancellable confirmation dialog for leaving the app. The yes button dismisses it, finishes
 * all activities sharing the task affinity and terminates the process. The no button only
 * dismisses it. If the context cast or the view lookups throw, the error is printed and the
 * inflated view is returned without listeners.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.galnovex.galleryapp.R;

public class ExitDialog extends DialogFragment {

    MaterialButton noButton, yesButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the dialog do not close it, so the user leaves through the
        // buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_exit, viewGroup, false);
        try {
            ((Activity) getContext()).getLayoutInflater();
            yesButton = view.findViewById(R.id.mBtn_YesExit);
            noButton = view.findViewById(R.id.mBtn_NoExit);

            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ExitDialog.this.dismiss();
                    Log.e("ExitDialog", "onClick: ");
                    ExitDialog.this.getActivity().finishAffinity();
                    // Kills the process immediately after finishAffinity, so no further lifecycle
                    // code of the app runs.
                    System.exit(0);
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ExitDialog.this.dismiss();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // This sits outside the try, so the background is cleared whatever happened above.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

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
