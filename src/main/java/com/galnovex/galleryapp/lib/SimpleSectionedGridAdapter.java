/*
 * Keeps a flat map from grid position to wrapped position, header or filler. build() recreates it
 * whenever the data, the sections, the grid or its column count change. Each adapter method looks
 * its position up in that map and then either delegates to the wrapped adapter or serves the
 * header or filler itself. Headers and fillers get view types after the wrapped adapter's own, so
 * recycled views are never mixed.
 */
package com.galnovex.galleryapp.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and puts a header row before each section. A header takes the first cell of
 * a row, is stretched over the whole row, and the other cells of that row are blank fillers; the
 * last row of a section is padded with fillers so that the next header starts a row. The wrapped
 * adapter's getView gets its own (unsectioned) position, and every change it reports is followed.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {
    /**
     * Negative markers, so they can never clash with wrapped positions, which are 0 or more.
     */
    private static final int HEADER = -1;
    private static final int FILLER = -2;

    private final BaseAdapter mBaseAdapter;
    private final LayoutInflater mInflater;
    private final int mHeaderLayoutRes;
    private final int mHeaderLayoutId;
    private final int mHeaderTextId;
    private GridView mGridView;
    private Section[] mSections = new Section[0];
    /**
     * For each grid cell: the wrapped position, HEADER or FILLER.
     */
    private int[] mCells = new int[0];
    /**
     * For each HEADER cell its section, null for the other cells.
     */
    private Section[] mCellSections = new Section[0];
    /**
     * The column count the map was built for; getCount compares it with the current count and
     * rebuilds when they differ.
     */
    private int mBuiltColumns;
    /**
     * The cell handed out last. The grid builds a row from left to right, so a filler takes its
     * height from the cell before it.
     */
    private View mPrevCell;

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayoutRes, int headerLayoutId, int headerTextId) {
        mBaseAdapter = baseAdapter;
        mInflater = LayoutInflater.from(context);
        mHeaderLayoutRes = headerLayoutRes;
        mHeaderLayoutId = headerLayoutId;
        mHeaderTextId = headerTextId;
        // Keeps the map in step with the wrapped data and passes each notice on to this adapter's
        // own observers.
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                build();
                notifyDataSetInvalidated();
            }
        });
        build();
    }

    /**
     * The grid whose column count decides where rows break.
     */
    public void setGridView(GridView gridView) {
        mGridView = gridView;
        // The column count may differ now, so the map is rebuilt; unlike a data change, no
        // notification is sent.
        build();
    }

    /**
     * Sections in ascending firstPosition. The caller notifies the change.
     */
    public void setSections(Section[] sections) {
        mSections = sections == null ? new Section[0] : sections;
        build();
    }

    /**
     * The grid reports its column count only once it is measured; until then one column is used,
     * and the cells are laid out again when the count is known.
     */
    private int columns() {
        int columns = mGridView == null ? 1 : mGridView.getNumColumns();
        return Math.max(columns, 1);
    }

    private void build() {
        int columns = columns();
        ArrayList<Integer> cells = new ArrayList<>();
        ArrayList<Section> cellSections = new ArrayList<>();
        int section = 0;
        int count = mBaseAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // With 3 columns, sections starting at 0 and 2, and 4 items, the result is header,
            // filler, filler, 0, 1, filler, header, filler, filler, 2, 3, which is 11 cells. The
            // while loop lets several sections with the same start each get a header row. A
            // section starting past the last item gets no header, and an empty wrapped adapter
            // gives no cells at all.
            while (section < mSections.length && mSections[section].firstPosition <= i) {
                // Pads the current row so the header starts at column 0.
                while (cells.size() % columns != 0) {
                    cells.add(FILLER);
                    cellSections.add(null);
                }
                cells.add(HEADER);
                cellSections.add(mSections[section]);
                for (int c = 1; c < columns; c++) {
                    cells.add(FILLER);
                    cellSections.add(null);
                }
                section++;
            }
            cells.add(i);
            cellSections.add(null);
        }
        int[] built = new int[cells.size()];
        for (int i = 0; i < built.length; i++) {
            built[i] = cells.get(i);
        }
        mCells = built;
        mCellSections = cellSections.toArray(new Section[0]);
        mBuiltColumns = columns;
    }

    @Override
    public int getCount() {
        // The grid learns its column count during layout, so the first call after that rebuilds
        // with the real count.
        if (columns() != mBuiltColumns) {
            build();
        }
        return mCells.length;
    }

    @Override
    public Object getItem(int position) {
        int cell = mCells[position];
        if (cell >= 0) {
            return mBaseAdapter.getItem(cell);
        }
        // A filler has no item and returns null.
        return cell == HEADER ? mCellSections[position].title : null;
    }

    @Override
    public long getItemId(int position) {
        int cell = mCells[position];
        // Cells that are not items get distinct negative ids, such as -1 for cell 0 and -6 for
        // cell 5.
        return cell >= 0 ? mBaseAdapter.getItemId(cell) : -1 - position;
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = mCells[position];
        if (cell >= 0) {
            return mBaseAdapter.getItemViewType(cell);
        }
        // If the wrapped adapter has 1 type, headers are type 1 and fillers type 2, which fits the
        // count of 3.
        return mBaseAdapter.getViewTypeCount() + (cell == HEADER ? 0 : 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int cell = mCells[position];
        // Headers and fillers never react to clicks.
        return cell >= 0 && mBaseAdapter.isEnabled(cell);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = mCells[position];
        View view;
        if (cell >= 0) {
            view = mBaseAdapter.getView(cell, convertView, parent);
        } else if (cell == HEADER) {
            // A recycled view here is always a header, because headers have a view type of their
            // own.
            view = convertView != null ? convertView : mInflater.inflate(mHeaderLayoutRes, parent, false);
            ((TextView) view.findViewById(mHeaderTextId)).setText(mCellSections[position].title);
            // The grid honours a fixed cell width, which lets the header span the row.
            View headerLayout = view.findViewById(mHeaderLayoutId);
            // Before layout the parent is 0 wide, so rowWidth is not positive and the header keeps
            // its layout width until a later getView.
            int rowWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (headerLayout != null && headerLayout.getLayoutParams() != null && rowWidth > 0) {
                headerLayout.getLayoutParams().width = rowWidth;
            }
        } else {
            // A filler from another position is reused; anything else gives a new Filler.
            Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(parent.getContext());
            // After a header this is the header view, so the filler matches the header's height.
            filler.sizeOf = mPrevCell;
            view = filler;
        }
        // Recorded for every kind of cell, so the next filler has a cell to size itself from.
        mPrevCell = view;
        return view;
    }

    public static class Section {
        /**
         * Position in the wrapped adapter whose item comes right after this header.
         */
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * A blank cell as high as the cell before it in its row.
     */
    private static class Filler extends View {
        View sizeOf;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height comes from the previous cell's last measure; with no previous cell the filler
            // is 0 high.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), sizeOf == null ? 0 : sizeOf.getMeasuredHeight());
        }
    }
}
