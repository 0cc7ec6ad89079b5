/*
 * Shows the files of one hidden folder as a grid of thumbnails that Glide loads from their
 * document URIs, and marks non-images with a play icon. Selection mode and the selected positions
 * are static fields shared with other code. This class only reads selectionPosition and replaces
 * it in setFileList. A long press enters selection mode and then clicks the item. Taps reach the
 * listener only while selection mode is on.
 */
package com.galnovex.galleryapp.VaultFunction.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Interface.OnItemClickListener;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;

import java.util.ArrayList;

public class HideMediaAdapter extends RecyclerView.Adapter<HideMediaAdapter.ViewHolder> {

    /**
     * A long press sets it and setFileList clears it.
     */
    public static boolean isSelectionFlag;
    /**
     * Adapter positions of the selected files. It is filled outside this class.
     */
    public static ArrayList<Integer> selectionPosition = new ArrayList<>();
    Context context;
    /**
     * There is no create tile here, so position n is files[n].
     */
    DocumentFile[] files;
    OnItemClickListener itemClickListener;

    public HideMediaAdapter(DocumentFile[] files, Context context, OnItemClickListener listener) {
        this.files = files;
        this.context = context;
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return files.length;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Unlike the folder grids, every position, including 0, shows the mark in selection mode.
        if (isSelectionFlag) {
            holder.selectionImage.setVisibility(View.VISIBLE);
        } else
            holder.selectionImage.setVisibility(View.GONE);

        // Any URI that Global.isImageFile does not accept as an image gets the play icon.
        if (!Global.isImageFile(files[position].getUri().toString())) {
            holder.videoPlayIcon.setVisibility(View.VISIBLE);
        } else
            holder.videoPlayIcon.setVisibility(View.GONE);


        // The item ends tagged "t" only if its position appears in the list. Non-matching entries
        // set "f" until a match sets "t" and stops the loop.
        if (selectionPosition.size() != 0) {
            for (int i = 0; i < selectionPosition.size(); i++) {
                if (selectionPosition.get(i) == position) {
                    holder.selectionImage.setTag("t");
                    holder.selectionImage.setImageResource(R.drawable.v_ic_selected);
                    break;
                } else {
                    holder.selectionImage.setTag("f");
                    holder.selectionImage.setImageResource(R.drawable.v_ic_unselected);
                }
            }
        } else {
            holder.selectionImage.setTag("f");
            holder.selectionImage.setImageResource(R.drawable.v_ic_unselected);
        }

        Glide.with(context).load(files[position].getUri().toString()).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode a tap does nothing here.
                if (isSelectionFlag) {
                    if (holder.selectionImage.getTag().equals("f")) {
                        Global.printLog("HIDEMEDIA", "OnClick: " + files[position].getUri());

                        itemClickListener.OnClick(position, true);

                    } else
                        itemClickListener.OnClick(position, false);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isSelectionFlag = true;

                holder.selectionImage.setVisibility(View.VISIBLE);
                itemClickListener.OnLongClick(position);
                // The flag is already true, so this click reaches the listener. An unmarked item
                // ("f") sends OnClick(position, true). The tag is not reset first, so a long press
                // on an already marked item sends false.
                v.performClick();
                return true;
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_row_gallery_layout, null);
        return new HideMediaAdapter.ViewHolder(view);
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh it.
     */
    public void setFileList(DocumentFile[] fileList) {
        Global.printLog("setFileList", ": " + fileList.length);
        // A new array ends selection mode and clears the selection.
        isSelectionFlag = false;
        selectionPosition = new ArrayList<>();
        files = fileList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectionImage;
        ImageView videoPlayIcon;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_image);
            selectionImage = itemView.findViewById(R.id.iv_image_selection);
            videoPlayIcon = itemView.findViewById(R.id.ivVideoPlay);

        }
    }
}
