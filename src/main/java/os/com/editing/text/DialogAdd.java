/*
 * Shows a dialog with no title, a text field and two buttons, and hands either the entered text or
 * a cancel to the addOntextSticker callback. onCreateDialog builds the Dialog, keeps it in
 * MyDialog and wires both buttons to onClick, so onClick relies on onCreateDialog having run
 * first. The callback receives that same Dialog before this fragment dismisses it.
 */
package os.com.editing.text;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import os.com.editing.R;

@SuppressLint("ValidFragment")
public class DialogAdd extends DialogFragment implements View.OnClickListener {
	Dialog MyDialog;
	EditText textInput;
	Button save, cancle;
	addOntextSticker textListener;

	/**
	 * Used when the system recreates the dialog; TextFragment then sets textListener again.
	 */
	public DialogAdd() {
	}

	@SuppressLint("ValidFragment")
	public DialogAdd(addOntextSticker textListener) {
		this.textListener = textListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// Only an exactly empty string counts as empty; a string of spaces is passed on as
			// text.
			boolean empty = textInput.getText().toString().equalsIgnoreCase("");

			try {
				if (empty) {

					try {
						// Shows the error on the field and leaves the dialog open so the user can
						// type again.
						textInput.setError(getResources().getString(R.string.enter_name));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The callback runs before dismiss; if textListener is null, the call throws,
					// the exception is caught, and the dialog stays open.
					textListener.getText(MyDialog, textInput.getText().toString());
					MyDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else if (v.getId() == R.id.btn_cancle) {
			try {
				textListener.Oncancle(MyDialog);
				MyDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getActivity();
		MyDialog = new Dialog(getActivity());

		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show without the default
		// dialog frame.
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		MyDialog.setContentView(R.layout.dialogadd);

		textInput = MyDialog.findViewById(R.id.textView);
		save = MyDialog.findViewById(R.id.btn_ok);
		cancle = MyDialog.findViewById(R.id.btn_cancle);
		save.setOnClickListener(this);
		cancle.setOnClickListener(this);
		return MyDialog;

	}

	interface addOntextSticker {
		void Oncancle(Dialog dialog);

		void getText(Dialog dialog, String text);
	}
}
