/*
 * Binds a grid of video folders. A null DirectoryModel is drawn as a create-new-album card, and
 * every other entry is drawn as a folder card with a cover, a video marker, a name and a count.
 * The static sSelectionFlag and booleanArray hold selection mode and the selected positions for
 * all instances. Binding reads them for the overlay, and a folder tap flips its own position. Taps
 * go to setVideoOnClickListsner. A long press reports onVideoItemLongClick and then performs a
 * click, so a row can be selected in the same gesture that starts selection mode.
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

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /**
     * When true, folder rows show the overlay from booleanArray and taps on the create row are
     * ignored.
     */
    public static Boolean sSelectionFlag = false;
    /**
     * Maps adapter position to selected, and unset positions read false. Keys follow positions, so
     * they stay with an index rather than a folder.
     */
    public static SparseBooleanArray booleanArray = new SparseBooleanArray();
    RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    private Context context;
    private ArrayList<DirectoryModel> mVideosModel;
    private setVideoOnClickListsner setVideoOnClickListsner;

    public VideoAdapter(Context context, setVideoOnClickListsner setVideoOnClickListsner) {
        this.context = context;
        this.setVideoOnClickListsner = setVideoOnClickListsner;
        mVideosModel = new ArrayList<>();
        // No disk cache, original size and no transformation, applied to the placeholder only.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL).dontTransform();
        // Reused as the thumbnail of every cover request, so the thumb drawable fills the card
        // while the first video's frame loads.
        thumbnailRequest = Glide.with(context).load(R.drawable.thumb).apply(requestOptions);
    }

    @Override
    public int getItemCount() {
        return mVideosModel.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry takes the create-row branch below.
        DirectoryModel directoryModel = mVideosModel.get(position);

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
                        // While selecting, a tap on the create row sends nothing to the callback.
                        if (!sSelectionFlag) {
                            setVideoOnClickListsner.onVideoItemClick(position);
                        }
                    }
                });
            } else {
                holder.imageLayout.setVisibility(View.VISIBLE);
                // The card's own background, which the create row replaces.
                holder.cardView.setBackground(holder.cardBackground);
                // Unlike image folders, video rows keep the icon visible and set it to the video
                // marker, replacing the create icon a recycled view may hold.
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.video_thumb);
                try {
                    holder.countText.setVisibility(View.VISIBLE);
                    // If the path list is empty, get(0) throws and the empty catch below skips the
                    // name, count and overlay updates. The listeners after it are still set.
                    Glide.with(context).load(directoryModel.getFilePath().get(0)).thumbnail(thumbnailRequest).into(holder.thumbnailImage);
                    // Only the last segment of the folder path is displayed.
                    holder.directoryName.setText(new File(directoryModel.getFolderName()).getName());
                    // For example, four paths give "(4 " followed by the videos string and ")".
                    holder.countText.setText("(" + directoryModel.getFilePath().size() + " " + context.getResources().getString(R.string.videos) + ")");
                    // The overlay is set both ways on each bind because a recycled view may show
                    // another position's selection.
                    if (sSelectionFlag) {
                        holder.selectionLayout.setVisibility(View.GONE);
                        if (booleanArray.get(position)) {
                            holder.selectionLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.selectionLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.printLog("IMAGE_FRAG", position + " :: else :: ");
                        if (sSelectionFlag) {
                            // Position 0 is excluded, so taps only change booleanArray at
                            // positions 1 and up.
                            if (position != 0) {
                                // The previous value drives the overlay, so a row marked true
                                // becomes unmarked and its overlay disappears.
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
                        // Runs after the toggle in both modes, so the callback sees the updated
                        // selection.
                        setVideoOnClickListsner.onVideoItemClick(position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The callback comes first; if it enables sSelectionFlag, performClick
                        // then toggles this row through the click listener.
                        setVideoOnClickListsner.onVideoItemLongClick();
                        v.performClick();
                        // Returning true marks the long press as handled.
                        return true;
                    }
                });
            }
        } catch (Exception e) {
            // A bind failure is printed, and the row keeps whatever it showed before.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference without notifying RecyclerView. No create entry is
     * added, so one appears only where the caller placed a null.
     */
    public void setList(ArrayList<DirectoryModel> mVideosModel) {
        Global.printLog("mImagesModel", "..." + mVideosModel.size());
        this.mVideosModel = mVideosModel;
    }

    /**
     * Receives the position on a tap and a signal with no position on a long press.
     */
    public interface setVideoOnClickListsner {
        void onVideoItemClick(int position);

        void onVideoItemLongClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailImage, iconImage;
        TextView directoryName, countText;
        RelativeLayout selectionLayout;
        LinearLayout imageLayout;
        CardView cardView;
        Drawable cardBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.squareImageView_width);
            directoryName = itemView.findViewById(R.id.tv_directory_name);
            countText = itemView.findViewById(R.id.tvcount_images);
            selectionLayout = itemView.findViewById(R.id.mRelSelect);
            imageLayout = itemView.findViewById(R.id.mLLImg);
            iconImage = itemView.findViewById(R.id.ivVideoPlay);
            cardView = itemView.findViewById(R.id.cardview);
            // Read once at creation so folder rows can put it back after this view has shown the
            // create background.
            cardBackground = cardView.getBackground();
        }
    }

}
