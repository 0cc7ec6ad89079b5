/*
 * Shows filter preview thumbnails in a RecyclerView and tracks a single selected item. The
 * constructor builds a fixed list of forty preview image paths inside an app-private "ZipData"
 * directory. onBindViewHolder pairs each FilterModel with the path at the same index and loads
 * that file with Picasso. Tapping an unselected row moves the highlight by rebinding the old and
 * new rows, then passes the model to the registered listener. Items come in through the inherited
 * add methods, and there must be no more items than paths, or binding throws
 * IndexOutOfBoundsException.
 */
package os.com.editing.fillter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import os.com.editing.R;

public class FilterAdapter extends BaseAdapter<FilterModel> {

    private OnItemFilterClickedListener onItemFilterClickedListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first filter shows as selected before
     * any tap.
     */
    private int positionSelect = 0;

    /**
     * The constructor replaces this list. If path building fails, the list stays empty or partly
     * filled.
     */
    ArrayList<String> filterPaths = new ArrayList<>();


    FilterAdapter(Activity activity, String assetPath, Context context) {
        super(activity);
            try {
                // The thumbnails are read from the "filter_emoji/filter" folder under the
                // app-private ZipData directory.
                String fileName = new File(String.valueOf(getFolder(context, "ZipData")), "filter_emoji/filter").toString();

                filterPaths = new ArrayList<>();
                // Order matters because the path at index n is shown for the item at position n.
                // Example: position 0 loads filter1.jpg and position 39 loads filter40.jpg.
                filterPaths.add(fileName + "/" + "filter1" + ".jpg");
                filterPaths.add(fileName + "/" + "filter2" + ".jpg");
                filterPaths.add(fileName + "/" + "filter3" + ".jpg");
                filterPaths.add(fileName + "/" + "filter4" + ".jpg");
                filterPaths.add(fileName + "/" + "filter5" + ".jpg");
                filterPaths.add(fileName + "/" + "filter6" + ".jpg");
                filterPaths.add(fileName + "/" + "filter7" + ".jpg");
                filterPaths.add(fileName + "/" + "filter8" + ".jpg");
                filterPaths.add(fileName + "/" + "filter9" + ".jpg");
                filterPaths.add(fileName + "/" + "filter10" + ".jpg");
                filterPaths.add(fileName + "/" + "filter11" + ".jpg");
                filterPaths.add(fileName + "/" + "filter12" + ".jpg");
                filterPaths.add(fileName + "/" + "filter13" + ".jpg");
                filterPaths.add(fileName + "/" + "filter14" + ".jpg");
                filterPaths.add(fileName + "/" + "filter15" + ".jpg");
                filterPaths.add(fileName + "/" + "filter16" + ".jpg");
                filterPaths.add(fileName + "/" + "filter17" + ".jpg");
                filterPaths.add(fileName + "/" + "filter18" + ".jpg");
                filterPaths.add(fileName + "/" + "filter19" + ".jpg");
                filterPaths.add(fileName + "/" + "filter20" + ".jpg");
                filterPaths.add(fileName + "/" + "filter21" + ".jpg");
                filterPaths.add(fileName + "/" + "filter22" + ".jpg");
                filterPaths.add(fileName + "/" + "filter23" + ".jpg");
                filterPaths.add(fileName + "/" + "filter24" + ".jpg");
                filterPaths.add(fileName + "/" + "filter25" + ".jpg");
                filterPaths.add(fileName + "/" + "filter26" + ".jpg");
                filterPaths.add(fileName + "/" + "filter27" + ".jpg");
                filterPaths.add(fileName + "/" + "filter28" + ".jpg");
                filterPaths.add(fileName + "/" + "filter29" + ".jpg");
                filterPaths.add(fileName + "/" + "filter30" + ".jpg");
                filterPaths.add(fileName + "/" + "filter31" + ".jpg");
                filterPaths.add(fileName + "/" + "filter32" + ".jpg");
                filterPaths.add(fileName + "/" + "filter33" + ".jpg");
                filterPaths.add(fileName + "/" + "filter34" + ".jpg");
                filterPaths.add(fileName + "/" + "filter35" + ".jpg");
                filterPaths.add(fileName + "/" + "filter36" + ".jpg");
                filterPaths.add(fileName + "/" + "filter37" + ".jpg");
                filterPaths.add(fileName + "/" + "filter38" + ".jpg");
                filterPaths.add(fileName + "/" + "filter39" + ".jpg");
                filterPaths.add(fileName + "/" + "filter40" + ".jpg");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Context.getDir returns a private directory for the app and creates it if needed; mkdirs
         * runs only if it still does not exist.
         */
        public static File getFolder(Context context, String name) {
            File file = context.getDir(name, Context.MODE_PRIVATE);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }



    void setOnItemFilterClickedListener(OnItemFilterClickedListener onItemFilterClickedListener) {
        this.onItemFilterClickedListener = onItemFilterClickedListener;
    }

    /**
     * Called with the model of a newly selected filter. It is not called when the row that is
     * already selected is tapped again.
     */
    public interface OnItemFilterClickedListener {
        void onItemFilterClicked(FilterModel model);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final FilterModel model = items.get(position);
        // The thumbnail is picked by adapter position, not by the model, so items must be added in
        // the same order as filterPaths.
        Picasso.get().load(new File(filterPaths.get(position))).into(viewHolder.filterImage);

        // The selected row gets a Primary-coloured stroke. Other rows set the width to 0
        // explicitly, because a recycled holder may still carry the stroke from an earlier bind.
        if(position == positionSelect) {
            viewHolder.filterImage.setStrokeColor(ColorStateList.valueOf(activity.getResources().getColor(R.color.Primary)));
            viewHolder.filterImage.setStrokeWidth(5);
        }else{
            viewHolder.filterImage.setStrokeWidth(0);
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // position is captured when the row is bound, and notifyItemChanged rebinds it with
            // fresh values. Example: with row 0 selected, tapping row 3 sets positionSelect to 3.
            // Rows 0 and 3 are then rebound, so row 0 loses its stroke and row 3 gains it, and the
            // listener receives the model at 3.
            if(position == positionSelect) return;
            int prevPosition = positionSelect;
            positionSelect = position;
            notifyItemChanged(prevPosition);
            notifyItemChanged(position);
                if (onItemFilterClickedListener != null) onItemFilterClickedListener.onItemFilterClicked(model);
            }
        });

    }

    /**
     * Looks up the row's image and layout views once per inflated row, so binding does not search
     * the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView filterImage;
        LinearLayout itemLayout;
        ViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.iv_filter_View);
            itemLayout = itemView.findViewById(R.id.item);

        }
    }


}
