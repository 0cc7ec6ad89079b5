/*
 * Loads the picture once, scaled down, as original, and builds 40 FilterModel rows from matrixFor.
 * Each tap renders original through the chosen matrix into a new bitmap, so filters replace each
 * other rather than stack. The last result waits in filtered until check saves it. Both buttons
 * end by going back, whether or not anything was written.
 */
package os.com.editing.fillter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import os.com.editing.Main.Utils;
import os.com.editing.R;

/**
 * Screen listing the 40 filters over the picture at inputUrl. A tapped filter is shown on the
 * picture at once; check writes it over the same file and reports the path through
 * OnFilterListener, then the screen closes as the text and sticker screens do.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {
    private static final String INPUT_URL = "inputUrl";
    private OnFilterListener onFilterListener;
    private String path;
    private Bitmap original;
    private Bitmap filtered;
    private ImageView image;

    public interface OnFilterListener {
        void onFilterPhotoCompleted(String path);
    }

    public static FilterFragment create(String inputUrl, OnFilterListener onFilterListener) {
        FilterFragment fragment = new FilterFragment();
        // Only the path goes into the arguments; the listener is kept in this field.
        fragment.onFilterListener = onFilterListener;
        Bundle args = new Bundle();
        args.putString(INPUT_URL, inputUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter, container, false);
        image = v.findViewById(R.id.images);
        v.findViewById(R.id.tvCancel).setOnClickListener(this);
        v.findViewById(R.id.tvCheck).setOnClickListener(this);
        path = getArguments() == null ? null : getArguments().getString(INPUT_URL);
        try {
            original = Utils.scaleDown(Utils.getBitmapSdcard(path));
            image.setImageBitmap(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FilterAdapter adapter = new FilterAdapter(getActivity(), "filter_emoji/filter", getActivity());
        // Row i gets matrixFor(i), so list position and filter number match.
        for (int i = 0; i < 40; i++) {
            adapter.add(new FilterModel(matrixFor(i)));
        }
        adapter.setOnItemFilterClickedListener(new FilterAdapter.OnItemFilterClickedListener() {
            @Override
            public void onItemFilterClicked(FilterModel model) {
                if (original != null) {
                    filtered = apply(original, model);
                    image.setImageBitmap(filtered);
                }
            }
        });
        RecyclerView recyclerView = v.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Check without a tapped filter writes nothing; cancel skips this block.
        if (v.getId() == R.id.tvCheck && filtered != null) {
            try {
                // Overwrites the source file with the scaled picture, so a large photo is stored
                // with at most 1600 px on its longer side.
                Utils.saveBitmap(path, filtered);
                if (onFilterListener != null) {
                    onFilterListener.onFilterPhotoCompleted(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached after a failed save; that error is only logged.
        getActivity().onBackPressed();
    }

    /** Filter 0 keeps the picture; 1 grey, 2 sepia, 3 negative; the rest mix saturation and a turn of the colours. */
    static ColorMatrix matrixFor(int i) {
        ColorMatrix matrix = new ColorMatrix();
        if (i == 1) {
            matrix.setSaturation(0f);
        } else if (i == 2) {
            matrix.setSaturation(0f);
            matrix.postConcat(new ColorMatrix(new float[]{1.07f, 0, 0, 0, 20, 0, 0.95f, 0, 0, 5, 0, 0, 0.75f, 0, -10, 0, 0, 0, 1, 0}));
        } else if (i == 3) {
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else if (i > 3) {
            // Filters 4 to 39 use k from 0 to 35: k % 3 picks the saturation, (k / 3) % 3 the axis
            // (0 red, 1 green, 2 blue), and k / 9 the angle from 30 to 120 degrees; e.g. i = 17
            // gives k = 13, saturation 1, the green axis and 60 degrees.
            int k = i - 4;
            matrix.setSaturation(new float[]{0.5f, 1f, 1.6f}[k % 3]);
            ColorMatrix turn = new ColorMatrix();
            turn.setRotate((k / 3) % 3, 30f * (k / 9 + 1));
            // postConcat applies the turn after the saturation.
            matrix.postConcat(turn);
        }
        return matrix;
    }

    static Bitmap apply(Bitmap source, FilterModel model) {
        // A new ARGB bitmap of the same size; source is left unchanged, so it can be filtered
        // again.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(model.colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
