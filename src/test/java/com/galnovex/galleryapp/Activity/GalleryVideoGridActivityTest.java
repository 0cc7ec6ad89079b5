/*
 * Runs the photo grid's user flows against GalleryVideoGridActivity, opened from the Video tab:
 * share, play, delete, copy, move and the refusals. Here openGrid also long-presses cell 0, so
 * every test starts with a selected. The activity's static mdataList, mDurationList and mIdList
 * hold the album's entries; the tests read them or replace them directly.
 */
package com.galnovex.galleryapp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.Dailog.NewFolder;
import com.galnovex.galleryapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryVideoGridActivityTest extends GridTest {
    File a, b;
    GalleryVideoGridActivity grid;
    GridView cells;

    /** The user opens the video album GridClips (a and b in grid order) from the Video tab, and long-presses a. */
    private void openGrid() throws Exception {
        video("GridClips", "a.mp4");
        video("GridClips", "b.mp4");
        // Tab index 2 pairs with the recycler_Video list.
        Intent intent = openAlbum(2, R.id.recycler_Video, "GridClips");
        grid = Robolectric.buildActivity(GalleryVideoGridActivity.class, intent).setup().get();
        cells = grid.findViewById(R.id.gridview);
        waitFor(() -> cells.getChildCount() == 2);
        // These are taken from the static list, so a and b follow the grid's order, not the order
        // the files were created.
        a = new File(GalleryVideoGridActivity.mdataList.get(0));
        b = new File(GalleryVideoGridActivity.mdataList.get(1));
        // The long press leaves a selected for every test that calls openGrid.
        cells.getChildAt(0).performLongClick();
        idle();
    }

    private RecyclerView folderList() {
        return dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mRv_FolderList);
    }

    @Test
    public void tapPlaysAndSelectionIsShared() throws Exception {
        openGrid();
        screenshot(grid, "grids_video_selection");
        tap(grid.findViewById(R.id.iv_share));
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals("video/*", share.getType());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString().endsWith("/GridClips/" + a.getName()));

        // A plain tap on cell 1 starts VideoPlayActivity with b's path in the videoPath extra.
        tap(cells.getChildAt(1));
        Intent player = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(b.getPath(), player.getStringExtra("videoPath"));
    }

    @Test
    public void deleteAsksConsentThenRemovesTheVideo() throws Exception {
        openGrid();
        tap(grid.findViewById(R.id.iv_delete));
        // The confirmation is the fragment with the empty tag, and the delete then waits on
        // consent.
        dialog(grid, "").getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        consent(grid);
        assertFalse(a.exists() || indexed(a));
        assertTrue(indexed(b));
        assertEquals(Arrays.asList(b.getPath()), GalleryVideoGridActivity.mdataList);
        // The duration list shrinks along with the path list, so both hold one entry for b.
        assertEquals(1, GalleryVideoGridActivity.mDurationList.size());
        assertEquals(grid.getString(R.string.delete_refresh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyGoesToAnotherAlbum() throws Exception {
        // video returns the created file, and its parent folder is the destination album.
        File other = video("GridReel", "c.mp4").getParentFile();
        openGrid();
        tap(grid.findViewById(R.id.tv_copy));
        RecyclerView folders = folderList();
        touch(folders, row(folders, R.id.mTxt_FolderName, "GridReel"));
        tap(dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mBtn_Ok));
        // The activity finishing marks the end of the background copy.
        waitFor(() -> grid.isFinishing());
        File copy = new File(other, a.getName());
        assertTrue(a.exists() && indexed(a));
        assertTrue(copy.exists() && indexed(copy));
        // Equal lengths show the whole video was copied, while the original stays on disk and
        // indexed.
        assertEquals(a.length(), copy.length());
        assertEquals(grid.getString(R.string.paste_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveGoesToANewAlbumAfterWriteConsent() throws Exception {
        // The folder made here is where the moved file is looked for once NewFolder is confirmed
        // with the same name.
        File made = album("Pictures/GridNewClips");
        openGrid();
        tap(grid.findViewById(R.id.tv_cut));
        RecyclerView folders = folderList();
        waitFor(() -> folders.isShown());
        // Row 0 is the create row, and touch sends a down and up pair because the list reacts
        // through its touch listener.
        touch(folders, folders.getChildAt(0));
        NewFolder newFolder = null;
        // NewFolder is found by type; if none is showing, newFolder stays null and the next line
        // throws.
        for (Fragment f : grid.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewFolder) newFolder = (NewFolder) f;
        }
        ((EditText) newFolder.getDialog().findViewById(R.id.editText)).setText("GridNewClips");
        newFolder.getDialog().findViewById(R.id.btn_rename).performClick();
        // The picker has to list GridNewClips again before OK is pressed.
        waitFor(() -> folders.isShown() && row(folders, R.id.mTxt_FolderName, "GridNewClips") != null);
        tap(dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mBtn_Ok));
        // The move goes ahead only after the consent request is granted.
        consent(grid);
        File moved = new File(made, a.getName());
        assertFalse(a.exists() || indexed(a));
        assertTrue(moved.exists() && indexed(moved));
        // The move also leaves a file named zvideo_folder.mp4 in the new album, and the test
        // requires it.
        assertTrue(new File(made, "zvideo_folder.mp4").exists());
        assertTrue(grid.isFinishing());
        assertEquals(grid.getString(R.string.move_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySelectionAndOutsideStorageAreRefused() throws Exception {
        openGrid();
        // Clicking the long-pressed cell and then pressing tv_select must leave nothing selected,
        // since each action below expects the select_video toast.
        cells.getChildAt(0).performClick();
        idle();
        tap(grid.findViewById(R.id.tv_select));
        for (int id : new int[]{R.id.iv_share, R.id.tv_copy, R.id.tv_cut, R.id.iv_delete}) {
            tap(grid.findViewById(id));
            assertEquals(grid.getString(R.string.select_video), ShadowToast.getTextOfLatestToast());
        }
        // An album on a memory card, as the Video tab hands it over.
        GalleryVideoGridActivity.mdataList.clear();
        // All three static lists get exactly one entry, so their sizes match when the new activity
        // reads them.
        GalleryVideoGridActivity.mdataList.add("/storage/1A2B-3C4D/DCIM/card.mp4");
        GalleryVideoGridActivity.mDurationList.clear();
        GalleryVideoGridActivity.mDurationList.add(1000L);
        GalleryVideoGridActivity.mIdList.clear();
        GalleryVideoGridActivity.mIdList.add(99999L);
        grid = Robolectric.buildActivity(GalleryVideoGridActivity.class, new Intent().putExtra("directoryname", "DCIM")).setup().get();
        ((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
        // These are parallel arrays: each action id is checked against the refusal toast at the
        // same index.
        int[] ids = {R.id.tv_copy, R.id.tv_cut, R.id.iv_delete};
        int[] toasts = {R.string.copy_Select_file, R.string.move_internal_file, R.string.plz_select_internal};
        for (int i = 0; i < ids.length; i++) {
            tap(grid.findViewById(ids[i]));
            assertEquals(grid.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // No refused action may open the folder picker.
        assertNull(grid.getSupportFragmentManager().findFragmentByTag("galleryFolder"));
    }
}
