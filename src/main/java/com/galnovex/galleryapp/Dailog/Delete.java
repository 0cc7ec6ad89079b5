/*
 * A title-less dialog fragment with a delete button and a cancel button. onCreateDialog builds the
 * dialog from the delete layout and registers the fragment as the click listener for both buttons.
 * onClick routes each click by view id to the OnDeleteListener given at construction, passing the
 * clicked view and the dialog. The fragment never dismisses the dialog itself after a click, so
 * the listener decides when it closes.
 */
package com.galnovex.galleryapp.Dailog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galnovex.galleryapp.R;

@SuppressLint("ValidFragment")
public class Delete extends DialogFragment implements View.OnClickListener {
    Button btn_delete;
    Dialog dialog;
    OnDeleteListener listener;
    Button btn_cancle;

    /**
     * Both callbacks receive the dialog so the caller can dismiss it or read its views.
     */
    public interface OnDeleteListener {

        void Cancel_Btn(View view, Dialog dialog);

        void Delete_Btn(View view, Dialog dialog);

    }

    /**
     * Used when the system recreates the fragment; listener then stays null, so onCreate closes
     * the dialog.
     */
    public Delete() {
    }

    @SuppressLint("ValidFragment")
    public Delete(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.listener == null) {
            dismissAllowingStateLoss();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancle) {
            try {
                // Any exception from the callback is caught and dropped, so the dialog simply
                // stays as it is.
                this.listener.Cancel_Btn(view, this.dialog);
            } catch (Exception e) {
            }
        } else if (id == R.id.btn_delete) {
            try {
                this.listener.Delete_Btn(view, this.dialog);
            } catch (Exception e2) {
            }
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is kept in a field so onClick can hand the same instance to the listener.
        this.dialog = new Dialog(getActivity());
        // Must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_delete);
        this.btn_delete = this.dialog.findViewById(R.id.btn_delete);
        this.btn_cancle = this.dialog.findViewById(R.id.btn_cancle);
        this.btn_delete.setOnClickListener(this);
        this.btn_cancle.setOnClickListener(this);
        return this.dialog;
    }
}
