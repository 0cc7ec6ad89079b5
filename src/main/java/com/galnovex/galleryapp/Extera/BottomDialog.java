/*
 * Shows the "items" argument in a ListView using the platform's one-line row layout. Positions
 * follow the array order, so index 0 is the first string passed to newInstance.
 */
package com.galnovex.galleryapp.Extera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet listing the given choices. A tap reports the choice's index to the listener and
 * dismisses the sheet. The listener is read at tap time, so it may be set after show().
 */
public class BottomDialog extends BottomSheetDialogFragment {

    public interface OnClickListener {
        void click(int position);
    }

    /**
     * Not saved in the arguments, so a sheet the framework recreates has no listener until
     * setListener is called again, and a tap then only dismisses.
     */
    private OnClickListener listener;

    public static BottomDialog newInstance(String tag, String[] items) {
        BottomDialog dialog = new BottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putStringArray("items", items);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                requireArguments().getStringArray("items")));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.click(position);
            }
        });
        return listView;
    }
}
