/*
 * Shows the device images and videos offered for hiding as a grid in which every cell has a
 * selection mark, and sends each tap to an OnItemClickListener. A cell counts as selected when its
 * id matches an entry in AddHideItemActivity.getArrayList(). The static selectionPosition plays no
 * part in this; the constructor only resets it. Glide loads thumbnails with both caches off, and
 * only while the host activity is alive.
 */
package com.galnovex.galleryapp.VaultFunction.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Activity.AddHideItemActivity;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AddHideModel;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AllImageModel;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;

import java.util.ArrayList;

public class ImagesItemAdapter extends RecyclerView.Adapter<ImagesItemAdapter.ViewHolder> {

    /**
     * Static and shared. Each new adapter replaces it with an empty list, and nothing else here
     * reads it.
     */
    public static ArrayList<Integer> selectionPosition = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    private ArrayList<AddHideModel> addHideModelList = new ArrayList<>();
    private ArrayList<AllImageModel> allImageList;
    /**
     * Owns the list of chosen items that decides each cell's mark.
     */
    private AddHideItemActivity addHideItemActivity;

    public ImagesItemAdapter(Activity activity, ArrayList<AllImageModel> allImageList,
                             OnItemClickListener onItemClickListener,
                             AddHideItemActivity addHideItemActivity) {

        this.activity = activity;
        this.allImageList = allImageList;
        this.onItemClickListener = onItemClickListener;
        this.addHideItemActivity = addHideItemActivity;
        // Creating an adapter clears this shared list for any other code that reads it.
        selectionPosition = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return allImageList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // This grid has no selection mode, so the mark is always shown.
        holder.iv_image_selection.setVisibility(View.VISIBLE);
        holder.iv_image.setVisibility(View.VISIBLE);
        // Glide refuses to start a load for a destroyed activity. Once the activity is closing,
        // the bind skips the thumbnail and play icon, and a recycled holder keeps what it showed
        // before.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (Global.isImageFile(allImageList.get(position).getFilePath()))
                holder.ivVideoPlay.setVisibility(View.GONE);
            else
                holder.ivVideoPlay.setVisibility(View.VISIBLE);

            // With both caches off, every bind reads the file again.
            Glide.with(activity).load(allImageList.get(position).getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(holder.iv_image);
        }

        // Scans the activity's chosen list for an entry with this item's id. A match marks the
        // cell "t"; no match, or an empty list, leaves it "f". For example, with chosen ids [4, 9]
        // and an item id of 9, the first pass sets "f" and the second sets "t".
        if (addHideItemActivity.getArrayList().size() != 0) {
            for (int i = 0; i < addHideItemActivity.getArrayList().size(); i++) {
                if (addHideItemActivity.getArrayList().get(i).getId() == allImageList.get(position).getId()) {
                    holder.iv_image_selection.setTag("t");
                    holder.iv_image_selection.setImageResource(R.drawable.v_ic_selected);
                    break;
                } else {
                    holder.iv_image_selection.setTag("f");
                    holder.iv_image_selection.setImageResource(R.drawable.v_ic_unselected);
                }
            }
        } else {
            holder.iv_image_selection.setTag("f");
            holder.iv_image_selection.setImageResource(R.drawable.v_ic_unselected);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unmarked cell sends true to ask for selection, and a marked one sends false.
                if (holder.iv_image_selection.getTag().equals("f")) {
                    onItemClickListener.OnClick(position, true);
                } else {
                    onItemClickListener.OnClick(position, false);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the grid's layout params without
        // attaching the row yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_row_gallery_layout, parent, false);
        return new ImagesItemAdapter.ViewHolder(view);
    }

    /**
     * Only swaps the list, without notifying the RecyclerView. The marks still follow the
     * activity's chosen list.
     */
    public void setFileList(ArrayList<AllImageModel> fileList) {

        Global.printLog("TAG", "setFileList: " + fileList.size());
        this.allImageList = fileList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private ImageView iv_image_selection;
        private ImageView ivVideoPlay;
        private CardView mCardView;

        /**
         * The views are looked up once here and reused on every bind.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_image_selection = itemView.findViewById(R.id.iv_image_selection);
            ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
            mCardView = itemView.findViewById(R.id.mCardView);
        }
    }
}
