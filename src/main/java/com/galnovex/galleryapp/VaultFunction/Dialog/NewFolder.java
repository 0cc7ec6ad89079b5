/*
 * Collects a folder name in a title-less dialog with a text field and two buttons, and hands it to
 * the listener passed at construction. onCreateDialog builds the view and routes both buttons to
 * onClick, and a TextWatcher disables the create button while the field is empty. On create, the
 * listener receives the dialog itself, so closing it afterwards is left to the listener. Cancel
 * dismisses the dialog here directly.
 */
package com.galnovex.galleryapp.VaultFunction.Dialog;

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
    /**
     * Built in onCreateDialog. onClick dismisses it on cancel and passes it to Create_Btn on
     * create.
     */
    Dialog dialog;
    Button renameButton;
    EditText nameInput;
    /**
     * Set only by the one-argument constructor, so it stays null when the system re-creates the
     * fragment through the empty constructor.
     */
    NewFolder.OnClickListener onClickListener;
    Button cancelButton;

    /**
     * Needed so the fragment manager can re-instantiate the fragment. It leaves onClickListener
     * null, which onCreate handles.
     */
    public NewFolder() {
    }

    @SuppressLint("ValidFragment")
    public NewFolder(NewFolder.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (after a rotation, for example) through the empty constructor, the
        // dialog has no listener to create the folder with, so it closes.
        if (onClickListener == null) {
            dismiss();
        }
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rename) {
            // The TextWatcher only runs after an edit, so an untouched empty field can still reach
            // this branch; it shows an error instead of creating anything. Text is not trimmed, so
            // "  " passes.
            if (nameInput.getText().toString().isEmpty()) {
                nameInput.setError(getResources().getString(R.string.v_enter_folder_name));
            } else {
                // The dialog is not dismissed here; it stays open until the listener closes it.
                onClickListener.Create_Btn(view, dialog, nameInput.getText().toString());
            }
        }
        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        // Removing the title and making the window background transparent leaves only the layout's
        // own drawing visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.v_dialog_new_folder);
        nameInput = dialog.findViewById(R.id.editText);
        renameButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        nameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Changes the enabled state only on transitions: text becoming empty disables the
            // button, and the first non-empty text re-enables it.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().isEmpty()) {
                    renameButton.setEnabled(false);
                } else if (!renameButton.isEnabled()) {
                    renameButton.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        renameButton.setOnClickListener(this);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        return dialog;
    }

    public interface OnClickListener {
        void Create_Btn(View view, Dialog dialog, String folderName);

        void Cancel_Btn(View view, Dialog dialog);
    }
}
