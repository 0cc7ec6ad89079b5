/*
 * Generic RecyclerView adapter base that owns the backing list and pairs each change to it with
 * the matching notify call, so subclasses only create and bind views. The changing methods are
 * synchronized on the adapter, and onDataChanged is an empty hook that runs after each insert,
 * before the notify call.
 */
package os.com.editing.fillter;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    protected LayoutInflater inflater;
    protected List<T> items;

    BaseAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        inflater = activity.getLayoutInflater();
    }

    synchronized void onDataChanged() {
    }

    public synchronized void add(T item) {
        items.add(item);
        onDataChanged();
        // indexOf returns the first equal element, so if the item is a duplicate, the insert is
        // reported at the earlier copy's index.
        notifyItemInserted(items.indexOf(item));
    }

    public synchronized void addPosition(T item, int position) {
        items.add(position, item);
        onDataChanged();
        notifyItemInserted(items.indexOf(item));
    }

    public synchronized void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so any change made through it skips the notify calls.
     */
    public ArrayList<T> getData() {
        return (ArrayList<T>) items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public synchronized void removerPosition(int position) {

        T item = items.get(position);
        items.remove(position);
        notifyItemRemoved(position);
        // Every later row shifts down by one, so rows from the removed position to the end are
        // rebound. Example: with 10 items, removing index 3 leaves 9 items, and rows 3 to 8 are
        // rebound.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public synchronized void updatePosition(T item, int position) {
        items.set(position, item);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, items.size());
    }

}
