/*
 * Binds a grid of image folders, where a null DirectoryModel is drawn as a create-new-album card
 * and every other entry as a folder card with a cover, a name and an image count. Selection lives
 * in the static sSelectionFlag and booleanArray, keyed by adapter position and shared by all
 * instances. Binding reads them to show the overlay, and a folder click flips the entry for its
 * own position. Clicks and long presses are passed to the setImageOnClickListsner callback.
 * setList keeps the caller's list by reference.
 */
package com.galnovex.galleryapp.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.Model.DirectoryModel;
import com.galnovex.galleryapp.R;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    /**
     * While true, folder rows draw their overlay from booleanArray and taps toggle it, and a tap
     * on the create row is ignored.
     */
    public static Boolean sSelectionFlag = false;
    /**
     * Maps adapter position to selected, and positions never put read as false. Entries belong to
     * whatever row sits at that index, not to a particular folder.
     */
    public static SparseBooleanArray booleanArray = new SparseBooleanArray();
    RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    private Context context;
    private ArrayList<DirectoryModel> mImagesModel;
    private setImageOnClickListsner setImageOnClickListsner;

    public ImageAdapter(Context context, setImageOnClickListsner setImageOnClickListsner) {
        this.context = context;
        this.setImageOnClickListsner = setImageOnClickListsner;
        mImagesModel = new ArrayList<>();
        // Placeholder options: no disk cache, original size and no transformation.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
        // Built once and reused as the thumbnail of every cover load, so the bundled thumb
        // drawable shows until the folder's cover is ready.
        thumbnailRequest = Glide.with(context).load(R.drawable.thumb).apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return mImagesModel.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry takes the create-row branch; anything else is treated as a folder.
        DirectoryModel directoryModel = mImagesModel.get(position);

        try {
            if (directoryModel == null) {
                holder.selectionLayout.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.VISIBLE);
                // Resource 0 clears the thumbnail, so a recycled view does not show an old cover
                // behind the create icon, and the cover load still running for it is dropped.
                Glide.with(context).clear(holder.thumbnailImage);
                holder.thumbnailImage.setImageResource(0);
                holder.directoryName.setText(context.getResources().getString(R.string.create));
                holder.iconImage.setImageResource(R.drawable.ic_new_album);
                holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.bg_create_newalbum));
                // A view recycled from a folder row must not select on a long press.
                holder.itemView.setOnLongClickListener(null);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.printLog("IMAGE_FRAG", position + " :: if :: ");
                        // In selection mode a tap on the create row does nothing, so the callback
                        // gets no position from it then.
                        if (!sSelectionFlag) {
                            setImageOnClickListsner.onImageItemClick(position);
                        }
                    }
                });
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                // The card's own background, which the create row replaces.
                holder.cardView.setBackground(holder.cardBackground);
                // The icon view is shared with the create row, which shows it, so folder rows hide
                // it again.
                holder.iconImage.setVisibility(View.GONE);
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    // If the path list is empty, get(0) throws and the inner catch skips the name,
                    // count and overlay updates. The listeners below are still set.
                    Glide.with(context).load(directoryModel.getFilePath().get(0)).thumbnail(thumbnailRequest).into(holder.thumbnailImage);
                    // Only the last path segment is shown; for example, /sdcard/Pictures/Trips
                    // displays Trips.
                    holder.directoryName.setText(new File(directoryModel.getFolderName()).getName());
                    // For example, five paths give "(5 Images)".
                    holder.countText.setText("(" + directoryModel.getFilePath().size() + " Images)");

                    // The overlay is set on every bind because a recycled view may still carry the
                    // overlay from another position.
                    if (sSelectionFlag) {
                        holder.selectionLayout.setVisibility(View.GONE);
                        if (booleanArray.get(position)) {
                            holder.selectionLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.selectionLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.printLog("IMAGE_FRAG", position + " :: else :: ");
                        if (sSelectionFlag) {
                            // A row at position 0 is never toggled here, so only positions from 1
                            // up change booleanArray through a tap.
                            if (position != 0) {
                                // The old value is read first so the overlay follows the new one;
                                // for example, false is stored as true and the overlay is shown.
                                boolean wasSelected = booleanArray.get(position);
                                booleanArray.put(position, !wasSelected);
                                if (wasSelected) {
                                    holder.selectionLayout.setVisibility(View.GONE);
                                }
                                if (!wasSelected) {
                                    holder.selectionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The callback runs after the toggle, so it sees the updated booleanArray.
                        // It runs whether or not selection mode is on.
                        setImageOnClickListsner.onImageItemClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // This callback runs before performClick. If it sets sSelectionFlag, the
                        // click listener above then toggles this same row in one gesture.
                        setImageOnClickListsner.onImageItemLongClick();
                        v.performClick();
                        // Returning true consumes the long press, so the system does not run its
                        // own long-press handling as well.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // Any other exception during binding is printed, and the row keeps whatever state was
            // set before it.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Stored by reference and RecyclerView is not notified, so the caller must refresh the list.
     * Nothing is inserted here, so a create row appears only where the caller put a null.
     */
    public void setList(ArrayList<DirectoryModel> mImagesModel) {
        Global.printLog("mImagesModel", "..." + mImagesModel.size());
        this.mImagesModel = mImagesModel;
    }

    /**
     * On a click the callback receives the adapter position; on a long press it gets a signal with
     * no position.
     */
    public interface setImageOnClickListsner {
        void onImageItemClick(int position);

        void onImageItemLongClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailImage, iconImage;
        TextView directoryName, countText;
        CardView cardView;
        Drawable cardBackground;
        RelativeLayout selectionLayout;
        LinearLayout imageLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.squareImageView_width);
            directoryName = itemView.findViewById(R.id.tv_directory_name);
            countText = itemView.findViewById(R.id.tvcount_images);
            cardView = itemView.findViewById(R.id.cardview);
            // Captured once, before any bind, so folder rows can restore it after this view has
            // shown the create background.
            cardBackground = cardView.getBackground();
            selectionLayout = itemView.findViewById(R.id.mRelSelect);
            imageLayout = itemView.findViewById(R.id.mLLImg);
            iconImage = itemView.findViewById(R.id.ivVideoPlay);
        }
    }

}
