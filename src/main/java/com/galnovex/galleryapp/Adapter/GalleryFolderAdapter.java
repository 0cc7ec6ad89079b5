/*
 * Shows album folders in a RecyclerView, with a create-new-album entry stored as a null element at
 * the front of the list. setFileList keeps the caller's list and puts the null in front.
 * getItemCount and onBindViewHolder then read that same list, so the create item takes position 0
 * and real folders follow. Each folder row shows its name, the first path of its image list as a
 * Glide cover, and the list size as a file count. The static selected_FolderPostion marks one row
 * with a selection icon, and rows read it only when they are bound.
 */
package com.galnovex.galleryapp.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnovex.galleryapp.Model.GalleryFolderModel;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;

import java.util.ArrayList;

public class GalleryFolderAdapter extends RecyclerView.Adapter<GalleryFolderAdapter.ViewHolder> {

    /**
     * -1 matches no position, so no row shows the selection icon until other code sets an index.
     * Being static, the value is shared by every instance of this adapter and outlives each one.
     */
    public static int selected_FolderPostion = -1;
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setFileList is called; after that call it is
     * the caller's own list object.
     */
    private ArrayList<GalleryFolderModel> galleryFolderModels = new ArrayList<>();

    public GalleryFolderAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTxt_FolderName, mTxt_ItemSize;
        public ImageView mIv_Image, mIv_ImageSelection;
        private CardView mCardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIv_Image = itemView.findViewById(R.id.mIv_Image);
            mIv_ImageSelection = itemView.findViewById(R.id.mIv_ImageSelection);
            mTxt_FolderName = itemView.findViewById(R.id.mTxt_FolderName);
            mTxt_ItemSize = itemView.findViewById(R.id.mTxt_ItemSize);
            mCardView = itemView.findViewById(R.id.mCardView);

        }
    }

    @Override
    public int getItemCount() {
        return galleryFolderModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Log.e("TAG", "onBindViewHolder: "+galleryFolderModels.get(position));

        // A null entry is the create item, which setFileList places at index 0; every non-null
        // entry is drawn as a folder.
        if (galleryFolderModels.get(position) != null) {
            // The icon is set both ways on every bind because row views are recycled. For example,
            // with selected_FolderPostion 2 only the row at position 2 shows it.
            if (selected_FolderPostion == position) {
                holder.mIv_ImageSelection.setVisibility(View.VISIBLE);
            } else {
                holder.mIv_ImageSelection.setVisibility(View.GONE);
            }

            // The create row hides the count and tints the card, so a view recycled from it gets
            // both back.
            holder.mTxt_ItemSize.setVisibility(View.VISIBLE);
            holder.mCardView.setCardBackgroundColor(context.getResources().getColor(R.color.grids_row_bg));
            holder.mTxt_FolderName.setText(galleryFolderModels.get(position).getFileName());
            // The cover is the first entry of the folder's path list, so a folder needs at least
            // one path or get(0) throws here.
            Glide.with(context).load(galleryFolderModels.get(position).getImagepath().get(0)).into(holder.mIv_Image);

            // The count is the size of the path list; for example, three paths give "3 Files".
            holder.mTxt_ItemSize.setText(galleryFolderModels.get(position).getImagepath().size()+" Files");

            Log.e("TAG", "onBindViewHolder: "+galleryFolderModels.get(position).getImagepath().size() );

        } else {
            // The icon is hidden whatever selected_FolderPostion holds, so the create item never
            // appears selected.
            holder.mIv_ImageSelection.setVisibility(View.GONE);
            holder.mTxt_ItemSize.setVisibility(View.GONE);
            // A cover still loading for a folder this view showed before would paint over the icon.
            Glide.with(context).clear(holder.mIv_Image);
            holder.mIv_Image.setImageResource(R.drawable.ic_new_album);
            holder.mTxt_FolderName.setText(R.string.v_create_a_new_album);
            holder.mCardView.setCardBackgroundColor(context.getResources().getColor(R.color.v_Surface_v2));
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and inserts into it, so the caller also
     * sees the null at index 0. An empty list gets the create item alone.
     */
    public void setFileList(ArrayList<GalleryFolderModel> fileList) {
        Global.printLog("setFileList", ": " + fileList.size());
        galleryFolderModels = fileList;
        if (galleryFolderModels != null) {
            // a leading null entry stands for the "create a new album" item
            if (galleryFolderModels.isEmpty() || galleryFolderModels.get(0) != null) {
                galleryFolderModels.add(0, null);
            }
        }
    }
}
