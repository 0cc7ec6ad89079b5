/*
 * Shows hidden folders as a grid of cards whose first slot is a create-album tile, and passes taps
 * and long presses to an OnItemClickListener. Selection mode and the selected positions live in
 * static fields, so every instance and any other code share them. onBindViewHolder only reflects
 * that state, and nothing in this class adds to selectionPosition. setFileList swaps in a new
 * list, ends selection, and puts the null create entry first when it is missing.
 */
package com.galnovex.galleryapp.VaultFunction.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.HideMediaModel;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;

import java.util.ArrayList;

public class HideFolderAdapter extends RecyclerView.Adapter<HideFolderAdapter.ViewHolder> {

    /**
     * Adapter positions of the selected folders, counted with the create tile at 0. It is filled
     * from outside this class and replaced by setFileList.
     */
    public static ArrayList<Integer> selectionPosition = new ArrayList<>();
    /**
     * Turned on by any long press and turned off by setFileList.
     */
    public static boolean isSelectionFlag;
    /**
     * After setFileList, index 0 holds null for the create tile, so entries can be null.
     */
    public ArrayList<HideMediaModel> hideMediaModels = new ArrayList<>();
    Context context;
    private OnItemClickListener onItemClickListener;

    public HideFolderAdapter(Context context, ArrayList<HideMediaModel> hideMediaModels, OnItemClickListener listener) {
        this.context = context;
        this.hideMediaModels = hideMediaModels;
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return hideMediaModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The create tile at position 0 never shows a selection mark.
        if (isSelectionFlag && position != 0) {
            holder.iv_image_selection.setVisibility(View.VISIBLE);
        } else
            holder.iv_image_selection.setVisibility(View.GONE);

        // Each entry that does not match marks the item "f". The first match marks it "t" and
        // stops the loop, so the item ends as "t" only if its position is in the list. For
        // example, with [2, 5] and position 5, the first pass sets "f" and the second sets "t".
        // The click handler reads this tag.
        if (selectionPosition.size() != 0) {
            for (int i = 0; i < selectionPosition.size(); i++) {
                // The Integer is unboxed, so the values are compared as numbers.
                if (selectionPosition.get(i) == position) {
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

        RequestBuilder<Drawable> requestBuilder;
        Global.printLog("hideMediaModels", ": " + position + ".." + hideMediaModels.get(position));
        if (hideMediaModels.get(position) == null) {
            holder.ivVideoPlay.setVisibility(View.VISIBLE);
            holder.tv_folderItem.setVisibility(View.GONE);
            holder.ivVideoPlay.setImageResource(R.drawable.ic_new_album);
            holder.tv_folderName.setText(R.string.v_create);
            holder.cardview.setBackground(context.getResources().getDrawable(R.drawable.bg_create_newalbum));
            // Both branches build a request, so the one into call below serves every item.
            requestBuilder = Glide.with(context).load("");
        } else {
            holder.ivVideoPlay.setVisibility(View.GONE);
            holder.tv_folderItem.setVisibility(View.VISIBLE);
            // Puts back the card's saved background, because a recycled holder may still carry the
            // create tile's background.
            holder.cardview.setBackground(holder.cardBackground);
            holder.tv_folderName.setText(hideMediaModels.get(position).getFileName());
            // The count shown is the number of document files in the folder.
            holder.tv_folderItem.setText("" + hideMediaModels.get(position).getDocumentFiles().length);

            // The first file serves as the cover, and an empty folder gets a placeholder album
            // image.
            if (hideMediaModels.get(position).getDocumentFiles().length != 0) {
                requestBuilder = Glide.with(context).load(hideMediaModels.get(position).getDocumentFiles()[0].getUri().toString());
            } else {
                requestBuilder = Glide.with(context).load(R.drawable.album_create);
            }
        }
        requestBuilder.into(holder.iv_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In selection mode an unmarked item sends true. Otherwise the listener gets
                // false, both when the item is already marked and when selection mode is off.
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
                // The flag is set before the listener and performClick below run, so both see
                // selection mode on.
                isSelectionFlag = true;

                holder.iv_image_selection.setVisibility(View.VISIBLE);
                onItemClickListener.OnLongClick(position);
                // The long press starts a new selection, so this item is unselected now.
                holder.iv_image_selection.setTag("f");
                // This runs the click listener above. The flag is now true and the tag is "f", so
                // it sends OnClick(position, true) and selects the pressed item.
                view.performClick();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_item_folder_list, null);
        return new HideFolderAdapter.ViewHolder(view);
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it after this call.
     */
    public void setFileList(ArrayList<HideMediaModel> fileList) {
        Global.printLog("setFileList", ": " + fileList.size());
        // A new list ends selection mode and clears the selection.
        isSelectionFlag = false;
        // A new object replaces the shared list, so code still holding the old list no longer sees
        // what the adapter uses.
        selectionPosition = new ArrayList<>();
        hideMediaModels = new ArrayList<>();
        this.hideMediaModels = fileList;
        // A null entry at index 0 stands for the "create album" item
        if (fileList == null || fileList.size() == 0 || hideMediaModels.get(0) != null) {
            // The null goes into the caller's own list. A list that already starts with null is
            // left alone, so [A, B] becomes [null, A, B] once, and passing that list in again adds
            // nothing.
            hideMediaModels.add(0, null);
        }
    }

    /**
     * These field initialisers run after super(itemView), so itemView is set when the views are
     * looked up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_folderName = itemView.findViewById(R.id.tv_folderName);
        private TextView tv_folderItem = itemView.findViewById(R.id.tv_folderItem);
        private ImageView iv_image_selection = itemView.findViewById(R.id.iv_image_selection);
        private ImageView iv_image = itemView.findViewById(R.id.iv_image);
        private ImageView ivVideoPlay = itemView.findViewById(R.id.ivVideoPlay);
        private CardView cardview = itemView.findViewById(R.id.cardview);
        // The card's own rounded background, put back when a create tile's holder shows a folder.
        private Drawable cardBackground = cardview.getBackground();

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
