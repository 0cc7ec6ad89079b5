/*
 * Shows a borderless dialog prefilled with an existing name from the "filename" argument and hands
 * the edited name to a caller-supplied listener. onCreateDialog fills the field, then attaches a
 * watcher that disables the confirm button whenever the field becomes empty. Confirming passes the
 * text and the dialog to the listener and then dismisses the dialog; cancel only dismisses.
 */
package com.galnovex.galleryapp.Dailog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;

@SuppressLint("ValidFragment")
public class Rename extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    Button renameButton;
    Button cancelButton;
    EditText editText;


    OnClickListener listener;
    public interface OnClickListener {
        void Rename_Btn(View view, Dialog dialog,String newName_of_File);
        void Cancel_Btn(View view, Dialog dialog);
    }
    public Rename(){

    }
    @SuppressLint("ValidFragment")
    public Rename(OnClickListener listener){
        this.listener =listener;
    }

    @Override public void onClick(View v) {
        if (v.getId()==R.id.btn_rename){
            // The listener runs before dismissal, so it can still use the dialog it is given.
            listener.Rename_Btn(v,dialog,editText.getText().toString());
            dialog.dismiss();
        }
        if (v.getId()==R.id.btn_cancel) {
            dialog.dismiss();
        }

    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rename);
        editText  = dialog.findViewById(R.id.editText);
        renameButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        // Arguments holding a "filename" entry must be set before the dialog is shown, because the
        // bundle is read without a null check.
        Bundle bundle = this.getArguments();
        editText.setText(bundle.getString("filename"));
        // The watcher is added after setText, so filling in the original name does not fire it.
        // The button starts in the state the layout gives it, and only user edits toggle it;
        // clearing "photo.jpg" to "" disables it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()){
                    renameButton.setEnabled(false);
                    Global.printLog("enble", "false");
                }
                else {
                    if (renameButton.isEnabled())
                        return;
                    renameButton.setEnabled(true);
                    Global.printLog("enble", "true");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        renameButton .setOnClickListener(this);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        return dialog;
    }
}
