/*
 * Asks the user to confirm a removal and reports the choice to a caller-supplied listener.
 * onCreateDialog builds a borderless window and routes both buttons to onClick. onClick forwards
 * the clicked view and the dialog to Delete_Btn or Cancel_Btn.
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
public class Remove extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    Button removeButton;
    Button cancelButton;
    OnDeleteListener listener;

    public interface OnDeleteListener {
        void Delete_Btn(View view, Dialog dialog);
        void Cancel_Btn(View view, Dialog dialog);
    }
    @SuppressLint("ValidFragment")
    public Remove(OnDeleteListener listener){
        this.listener =listener;
    }

    /**
     * Neither branch closes the dialog here. The listener receives the dialog and has to dismiss
     * it itself.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        // The cancel id is btn_cancle, the same id looked up in dialog_remove below.
        if (id == R.id.btn_cancle) {
            listener.Cancel_Btn(v,dialog);
        } else if (id == R.id.btn_remove) {
            listener.Delete_Btn(v,dialog);
        }

    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_remove);
        removeButton =  dialog.findViewById(R.id.btn_remove);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        removeButton .setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return dialog;
    }
}
