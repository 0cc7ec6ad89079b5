/*
 * Lists hidden folders in a picker, with a null first entry standing for a create-new-album row,
 * and passes taps and long presses to an OnItemClickListener. Only the row at the static
 * selected_FolderPostion shows a selection mark. A long press sets the static selection flag and
 * setFileList clears it. This class never writes selected_FolderPostion, so it must be set from
 * outside. Rows show fixed icons instead of loading thumbnails.
 */
package com.galnovex.galleryapp.VaultFunction.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;

import java.util.ArrayList;

public class HideFolderDialogAdapter extends RecyclerView.Adapter<HideFolderDialogAdapter.ViewHolder> {

    /**
     * A static int starts at 0, so until it is set the create row at position 0 counts as
     * selected.
     */
    public static int selected_FolderPostion;
    /**
     * Shared by every instance. A long press sets it and setFileList clears it.
     */
    public static boolean isSelectionFlag;
    public ArrayList<HideMediaModel> hideMediaModels = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * The context is not kept.
     */
    public HideFolderDialogAdapter(Context context, ArrayList<HideMediaModel> hideMediaModels, OnItemClickListener listener) {
        this.hideMediaModels = hideMediaModels;
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return hideMediaModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (isSelectionFlag && position != 0) {
            holder.iv_image_selection.setVisibility(View.VISIBLE);
        } else
            holder.iv_image_selection.setVisibility(View.GONE);

        Global.printLog("hideMediaModels", ": " + selected_FolderPostion);

        // This block sets the mark's final visibility on every bind. Only the row whose index
        // equals selected_FolderPostion shows the mark and gets tag "t", whatever the flag above
        // decided.
        if (selected_FolderPostion == position) {
            holder.iv_image_selection.setTag("t");
            holder.iv_image_selection.setVisibility(View.VISIBLE);
        } else {
            holder.iv_image_selection.setTag("f");
            holder.iv_image_selection.setVisibility(View.GONE);
        }

        // A null entry is the create row.
        if (hideMediaModels.get(position) == null) {
            holder.tv_folderName.setText(R.string.v_create_new_album);
            holder.mIv_Image.setImageResource(R.drawable.v_ic_createalbum);
        } else {
            holder.tv_folderName.setText(hideMediaModels.get(position).getFileName());
            holder.mIv_Image.setImageResource(R.drawable.v_ic_imgthumb);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the selected row is tagged "t", so in selection mode every other row sends
                // true.
                if (isSelectionFlag && holder.iv_image_selection.getTag().equals("f")) {
                    onItemClickListener.OnClick(position, true);
                } else {
                    onItemClickListener.OnClick(position, false);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press turns on selection mode and reports OnLongClick only. Unlike the
                // folder grid, no click follows.
                isSelectionFlag = true;

                holder.iv_image_selection.setVisibility(View.VISIBLE);
                onItemClickListener.OnLongClick(position);
                return true;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_itemdialog_folder_list, parent, false);
        return new HideFolderDialogAdapter.ViewHolder(view);
    }

    /**
     * Does not reset selected_FolderPostion or notify the RecyclerView.
     */
    public void setFileList(ArrayList<HideMediaModel> fileList) {
        Global.printLog("setFileList", ": " + fileList.size());
        isSelectionFlag = false;
        hideMediaModels = new ArrayList<>();
        this.hideMediaModels = fileList;
        // A null entry at index 0 stands for the "create new album" item
        if (fileList == null || fileList.size() == 0 || hideMediaModels.get(0) != null) {
            // The null goes into the caller's own list, and only when that list does not already
            // start with null.
            hideMediaModels.add(0, null);
        }
    }

    /**
     * The field initialisers run after super(itemView), so the lookups see the row's view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_folderName = itemView.findViewById(R.id.tv_folderName);
        private ImageView iv_image_selection = itemView.findViewById(R.id.iv_image_selection);
        private ImageView mIv_Image = itemView.findViewById(R.id.mIv_Image);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
