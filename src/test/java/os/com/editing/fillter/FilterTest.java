/*
 * Runs the editor's filter tool on a photo: the list holds one thumbnail per filter in the pack,
 * and tapping the second turns the shown photo grey. tvCheck then writes the result back into the
 * working file named by the inputUrl extra and pops the tool. The second test removes the last
 * entry through FilterAdapter.removerPosition and checks that the list lays itself out again on 39
 * items.
 */
package os.com.editing.fillter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.editor.activity.EditPhotoActivity;
import com.galnovex.galleryapp.editor.activity.EditorApp;

import org.junit.Test;

import java.time.Duration;

import os.com.editing.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter thumbnails from the pack; picking one changes the photo. */
public class FilterTest extends EditorApp {

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void pickingAFilterChangesThePhoto() throws Exception {
        // Red 200 against blue 40 is 160 apart; after the grey filter the two sit within 8, so the
        // check cannot pass on the untouched photo.
        EditPhotoActivity editor = openEditor(photo("EditorFilter", "filter.jpg", Color.rgb(200, 40, 40)));
        String temp = editor.getIntent().getStringExtra("inputUrl");
        openTool(editor, R.id.btn_edit_filter);
        RecyclerView thumbs = editor.findViewById(R.id.recycleview);
        assertEquals(40, thumbs.getAdapter().getItemCount());
        ImageView first = thumbs.getChildAt(0).findViewById(R.id.iv_filter_View);
        // Thumbnails load after layout, so the screenshot waits for the first one and for
        // main-looper work due in the next 300 ms.
        await(() -> first.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screenshot(editor, "editor_filter");

        thumbs.getChildAt(1).performClick();
        frame();
        ImageView image = editor.findViewById(R.id.fl_edit_container).findViewById(R.id.images);
        int grey = centre(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertTrue("the photo turns grey", Math.abs(Color.red(grey) - Color.blue(grey)) < 8);

        editor.findViewById(R.id.tvCheck).performClick();
        frame();
        // An empty back stack shows tvCheck closed the filter tool; only then is the working file
        // read.
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        int saved = centre(BitmapFactory.decodeFile(temp));
        assertTrue("the grey photo is kept", Math.abs(Color.red(saved) - Color.blue(saved)) < 8);
    }

    @Test
    public void removingAFilterKeepsTheOthersListed() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorFilter", "remove.jpg", Color.BLUE));
        openTool(editor, R.id.btn_edit_filter);
        RecyclerView thumbs = editor.findViewById(R.id.recycleview);
        FilterAdapter filters = (FilterAdapter) thumbs.getAdapter();
        // Scrolled first so the last row has a view when it is removed.
        thumbs.scrollToPosition(39);
        frame();
        filters.removerPosition(39);
        frame();
        assertEquals(39, thumbs.getLayoutManager().getItemCount());
        // After position 39 of 40 is removed, the last child on screen is at 38, the new last row.
        assertEquals(38, thumbs.getChildAdapterPosition(thumbs.getChildAt(thumbs.getChildCount() - 1)));
    }
}
