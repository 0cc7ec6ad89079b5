/*
 * Shows a photo grid built from path strings, each loaded with Glide behind a shared placeholder
 * thumbnail. Selection mode and the selected positions sit in the static selectionFlag and
 * booleanArray, which are shared by all instances. Binding draws the check icon and overlay from
 * them, and a tap flips the entry for its position before the listener is called. A long press
 * calls onImageItemLongClick and then performs a click, so if that call turns selection mode on
 * the pressed photo is toggled at once. setList swaps in the caller's list without notifying
 * RecyclerView.
 */
package com.galnovex.galleryapp.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnovex.galleryapp.R;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    public Context context;
    public ArrayList<String> mdataList = new ArrayList<>();
    /**
     * While true, every row shows a check icon, and the icon is filled for positions marked in
     * booleanArray.
     */
    public static Boolean selectionFlag = false;
    /**
     * Maps position to selected, and unmarked positions read false. Unlike the folder adapters,
     * position 0 can be toggled here.
     */
    public static SparseBooleanArray booleanArray = new SparseBooleanArray();
    RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    private setImageOnClickListsner setImageOnClickListsner;

    public ItemAdapter(Context context, setImageOnClickListsner setImageOnClickListsner) {
        this.context = context;
        this.setImageOnClickListsner = setImageOnClickListsner;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();
        thumbnailRequest = Glide.with(context).load(R.drawable.thumb).apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return mdataList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Both branches reset the overlay and the check icon because a recycled view may still
        // hold another photo's selection.
        if (selectionFlag) {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The unselected icon is set first and replaced only when the position is marked. For
            // example, position 4 marked true shows ic_selected with the overlay.
            holder.checkBox.setImageResource(R.drawable.ic_check_unselected);
            if (booleanArray.get(position)) {
                holder.checkBox.setImageResource(R.drawable.ic_selected);
                holder.selectedOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }
        try {
            // The catch covers only exceptions thrown while the request is being set up.
            Glide.with(context).load(mdataList.get(position)).thumbnail(thumbnailRequest).into(holder.photo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionFlag) {
                    try {
                        // The icon and overlay change in place so the row updates without a
                        // rebind, and the flipped value is written to the map afterwards.
                        boolean wasSelected = booleanArray.get(position);
                        if (wasSelected) {
                            holder.checkBox.setImageResource(R.drawable.ic_check_unselected);
                            holder.selectedOverlay.setVisibility(View.GONE);
                        } else {
                            holder.checkBox.setImageResource(R.drawable.ic_selected);
                            // The icon is made visible here because a row bound before selection
                            // mode began still has the check icon hidden.
                            holder.checkBox.setVisibility(View.VISIBLE);
                            holder.selectedOverlay.setVisibility(View.VISIBLE);
                        }
                        booleanArray.put(position, !wasSelected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener is called after any toggle and in both modes, so it sees the
                // current booleanArray.
                setImageOnClickListsner.onImageItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This call runs before performClick. If it enables selectionFlag, the click
                // handler above then selects this photo in the same press.
                setImageOnClickListsner.onImageItemLongClick();
                v.performClick();
                return true;
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Kept by reference; RecyclerView is not told, so the caller must trigger a refresh.
     */
    public void setList(ArrayList<String> mdataList) {
        this.mdataList = mdataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView photo, playIcon;
        ImageView checkBox, selectedOverlay;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivPhoto);
            checkBox = itemView.findViewById(R.id.rememberMeCheckBox);
            selectedOverlay = itemView.findViewById(R.id.picture);
            playIcon = itemView.findViewById(R.id.ivVideoPlay);
        }
    }

    public interface setImageOnClickListsner {
        void onImageItemClick(int position);

        void onImageItemLongClick();
    }
}
