/*
 * Shows a borderless dialog where the user types a folder name and hands that name to a
 * caller-supplied listener. onCreateDialog builds the window, looks up the edit field and both
 * buttons, and routes the buttons to onClick. A text watcher keeps the confirm button disabled
 * while the field is empty. A non-empty name goes to the listener together with the dialog, so the
 * listener decides when to close it, while cancel closes the dialog directly.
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

import com.galnovex.galleryapp.R;

@SuppressLint("ValidFragment")
public class NewFolder extends DialogFragment implements View.OnClickListener {
    Dialog dialog;
    Button renameButton;
    Button cancelButton;
    EditText editText;


    /**
     * Set only by the one-argument constructor.
     */
    OnClickListener listener;
    public interface OnClickListener {
        void Rename_Btn(View view, Dialog dialog,String newName_of_File);
        void Cancel_Btn(View view, Dialog dialog);
    }
    public NewFolder(){

    }
    @SuppressLint("ValidFragment")
    public NewFolder(OnClickListener listener){
        this.listener =listener;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-arg constructor, the dialog has no listener to
        // make the folder with, so it closes.
        if (listener == null) dismissAllowingStateLoss();
    }

    @Override public void onClick(View v) {
        // The watcher below reacts only to edits, so a field that was never typed in can still be
        // empty here. In that case the error is shown on the field and the listener is not called.
        if (v.getId()==R.id.btn_rename){
            if(editText.getText().toString().isEmpty()){
                editText.setError(getResources().getString(R.string.enter_folder_name));
            }else
                listener.Rename_Btn(v,dialog,editText.getText().toString());
        }
        // Cancel closes the dialog itself and does not call Cancel_Btn on the listener.
        if (v.getId()==R.id.btn_cancel) {
            dialog.dismiss();

        }

    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_new_folder);
        editText  = dialog.findViewById(R.id.editText);
        renameButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancel);

        // Typing "a" enables the button and deleting back to "" disables it. The isEnabled check
        // skips a repeated setEnabled on each further keystroke.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()){
                    renameButton.setEnabled(false);
                }
                else {
                    if (renameButton.isEnabled())
                        return;
                    renameButton.setEnabled(true);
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
