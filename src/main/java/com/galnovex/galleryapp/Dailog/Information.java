/*
 * Builds the dialog in onCreateDialog from the "path" argument that newInstance stores. Name, size
 * and modified time are read straight from the file system, and the duration through
 * Global.getVideoDuration. The duration row is tried only for paths that Utils.isImageFile
 * rejects, and it is shown only if that read succeeds.
 */
package com.galnovex.galleryapp.Dailog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Details of one file: name, path, size and last-modified date, plus the duration for a video.
 */
public class Information extends DialogFragment {

    public static Information newInstance(String path) {
        Information information = new Information();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        information.setArguments(bundle);
        return information;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // Must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A full-width card with a margin, so long paths and dates wrap rather than clip.
        int margin = Math.round(24 * getResources().getDisplayMetrics().density);
        // 24 dp becomes 48 px at density 2.0, and the inset drawable leaves that margin
        // transparent around the card.
        dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), margin));
        dialog.setContentView(R.layout.dialog_information);
        // The width fills the screen less the inset margin, and the height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String path = requireArguments().getString("path");
        // A missing file is not rejected: File.length() and lastModified() return 0, so the size
        // reads as zero bytes and the date shows the epoch start in local time.
        File file = new File(path);
        ((TextView) dialog.findViewById(R.id.mTxt_InfoName)).setText(file.getName());
        ((TextView) dialog.findViewById(R.id.mTxt_InfoPath)).setText(file.getAbsolutePath());
        ((TextView) dialog.findViewById(R.id.mTxt_InfoSize)).setText(Formatter.formatFileSize(requireContext(), file.length()));
        ((TextView) dialog.findViewById(R.id.mTxt_InfoDate)).setText(
                new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(file.lastModified())));
        if (!Utils.isImageFile(path)) {
            try {
                ((TextView) dialog.findViewById(R.id.mTxt_InfoDuration)).setText(Global.getVideoDuration(path));
                dialog.findViewById(R.id.mLl_InfoDuration).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // No readable duration metadata: the row stays hidden.
                e.printStackTrace();
            }
        }
        dialog.findViewById(R.id.mBtn_InfoOk).setOnClickListener(v -> dismiss());
        return dialog;
    }
}
