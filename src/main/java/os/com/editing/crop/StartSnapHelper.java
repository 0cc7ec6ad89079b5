/*
 * Snaps a linear RecyclerView so that the item nearest its start edge lines up with the padded
 * start, rather than with the centre as the parent LinearSnapHelper does. findSnapView picks the
 * target: the first visible item, or the next one once less than half of the first is still shown.
 * calculateDistanceToFinalSnap then turns that target into a scroll offset on each axis the layout
 * manager can scroll. The orientation helpers are created lazily and cached, one per axis.
 */
package os.com.editing.crop;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

class StartSnapHelper extends LinearSnapHelper
{
    /**
     * Each helper is created on first request and then reused on every later call, whatever layout
     * manager is passed at that point.
     */
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView)
    {
        super.attachToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
    {
        // Index 0 holds the x distance and index 1 the y distance. An axis the layout manager
        // cannot scroll gets 0, so the snap moves only along the list's direction.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally())
        {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        else
        {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically())
        {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        else
        {
            out[1] = 0;
        }
        return out;
    }

    private int distanceToStart(View targetView, OrientationHelper helper)
    {
        // Example: a view whose decorated start is at 40 px, with 16 px of start padding, gives
        // 24, so scrolling by 24 brings it flush with the padded start. The result is negative
        // when the view is partly scrolled past the start.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager)
    {

        // Only a LinearLayoutManager offers the visible-position queries that getStartView needs;
        // any other layout manager keeps the parent's centre snapping.
        if (layoutManager instanceof LinearLayoutManager)
        {
            OrientationHelper helper;
            if (layoutManager.canScrollHorizontally()) {
                helper = getHorizontalHelper(layoutManager);
            } else {
                helper =  getVerticalHelper(layoutManager);
            }

            return getStartView(layoutManager, helper);
        }

        // if its not linear layout, return default implementation return value
        return super.findSnapView(layoutManager);
    }

    private View getStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper)
    {
        View foundSnapView = null;
        if (layoutManager instanceof LinearLayoutManager)
        {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstChildPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            // The flag is 1 when the last adapter item is completely visible, meaning the list is
            // scrolled to its end. Returning null then means no snap happens, so the final items
            // are not pulled away from the end edge.
            int lastItemVisible = mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 ? 1 : 0;
             if (firstChildPosition == RecyclerView.NO_POSITION || lastItemVisible != 0)
            {
                return null;
            }
             else {

                 View firstChildView;
                 foundSnapView = firstChildView = layoutManager.findViewByPosition(firstChildPosition);
                 // Advances to the next item when the first child's decorated end is less than
                 // half its own size, or when the child has scrolled fully off. Example: a 200 px
                 // item whose end is at 80 gives 80 < 100, so the item at position+1 is chosen; an
                 // end at 120 keeps the first item. The end is measured from the layout origin,
                 // not from the padded start.
                 if (helper.getDecoratedEnd(firstChildView) < helper.getDecoratedMeasurement(firstChildView) / 2 || helper.getDecoratedEnd(firstChildView) <= 0) {

                     if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
                         foundSnapView = null;
                     else
                         foundSnapView = layoutManager.findViewByPosition(firstChildPosition + 1);
                 }
             }
            return foundSnapView;
        }
        return super.findSnapView(layoutManager);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (mVerticalHelper == null)
        {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (mHorizontalHelper == null)
        {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
