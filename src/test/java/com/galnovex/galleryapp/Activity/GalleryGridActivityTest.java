/*
 * Drives GalleryGridActivity with Robolectric as a user would. Each test builds the home screen
 * and opens an album from the Images tab through openAlbum, then taps grid cells and the selection
 * toolbar. The GridTest helpers supply the gestures, the dialog lookup, the consent step and the
 * media-store checks. Results are read back from files on disk, the media store, started intents
 * and the latest toast. The activity's static mdataList is shared state: openGrid takes a and b
 * from it, and one test overwrites it before building a fresh activity.
 */
package com.galnovex.galleryapp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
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
public class GalleryGridActivityTest extends GridTest {
    /**
     * a and b are the files behind grid cells 0 and 1, in the order the grid shows them; openGrid
     * sets them.
     */
    File a, b;
    GalleryGridActivity grid;
    GridView cells;

    /** The user opens the album GridPics (two photos, a and b in grid order) from the Images tab. */
    private void openGrid() throws Exception {
        photo("GridPics", "a.jpg");
        // b is given Color.BLUE so that the two photos differ in content.
        photo("GridPics", "b.jpg", android.graphics.Color.BLUE);
        // Tab index 1 pairs with the recycler_Image list; openAlbum returns the intent that the
        // home screen started for the tapped album row.
        Intent intent = openAlbum(1, R.id.recycler_Image, "GridPics");
        grid = Robolectric.buildActivity(GalleryGridActivity.class, intent).setup().get();
        cells = grid.findViewById(R.id.gridview);
        // The grid fills its cells after loading in the background, so the test waits until both
        // cells are laid out before it reads mdataList.
        waitFor(() -> cells.getChildCount() == 2);
        // These are read from the activity's static list, so a is whichever file the grid shows
        // first, not necessarily a.jpg.
        a = new File(GalleryGridActivity.mdataList.get(0));
        b = new File(GalleryGridActivity.mdataList.get(1));
    }

    /** Long-press selects the first photo, a. */
    private void selectFirst() {
        // performLongClick goes straight to the cell, without tap's spacing, and idle then runs
        // the work the handler posted.
        cells.getChildAt(0).performLongClick();
        idle();
    }

    private RecyclerView folderList() {
        // The folder picker is the dialog fragment tagged galleryFolder, and its list sits in the
        // dialog window, not in the activity.
        return dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mRv_FolderList);
    }

    @Test
    public void tapOpensViewerAndSelectionIsShared() throws Exception {
        openGrid();
        screenshot(grid, "grids_image_grid");
        // Outside selection mode, a tap on cell 1 starts the viewer at index 1 and hands over the
        // grid's list through the viewer's static mdataList.
        tap(cells.getChildAt(1));
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(GalleryImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("currentposition", -1));
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), GalleryImageViewerActivity.mdataList);

        // tv_select turns selection on, so the click on cell 1 selects b instead of opening the
        // viewer.
        tap(grid.findViewById(R.id.tv_select));
        cells.getChildAt(1).performClick();
        idle();
        screenshot(grid, "grids_image_selection");
        // Only the selected files are shared, so exactly one URI comes back, for b.
        tap(grid.findViewById(R.id.iv_share));
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // Only the suffix is compared, so the check does not depend on the URI's scheme or
        // authority.
        assertTrue(files.get(0).toString().endsWith("/GridPics/" + b.getName()));
    }

    @Test
    public void cellsScrolledIntoViewShowOnlyTheirOwnSelection() throws Exception {
        // Twenty-four photos make the grid long enough that jumping to position 23 scrolls cell 0
        // out of view and rebinds the visible cells.
        for (int i = 0; i < 24; i++) photo("GridMany", "p" + i + ".jpg");
        grid = Robolectric.buildActivity(GalleryGridActivity.class, openAlbum(1, R.id.recycler_Image, "GridMany")).setup().get();
        cells = grid.findViewById(R.id.gridview);
        waitFor(() -> cells.getChildCount() > 0);
        selectFirst();
        cells.setSelection(23);
        // The wait ends once the first visible position has moved past 0, so none of the checked
        // cells is the selected one.
        waitFor(() -> cells.getFirstVisiblePosition() > 0);
        for (int i = 0; i < cells.getChildCount(); i++) {
            // Every visible cell shows a photo other than the first, so each must hide its picture
            // view even when its view was reused from a selected cell.
            assertEquals(View.GONE, cells.getChildAt(i).findViewById(R.id.picture).getVisibility());
        }
    }

    @Test
    public void deleteAsksConsentThenRemovesThePhoto() throws Exception {
        openGrid();
        selectFirst();
        tap(grid.findViewById(R.id.iv_delete));
        // The delete confirmation is the fragment with the empty tag; btn_delete starts a delete
        // that goes through the consent screen.
        DialogFragment confirm = dialog(grid, "");
        confirm.getDialog().findViewById(R.id.btn_delete).performClick();
        idle();
        // Nothing is removed until consent accepts the system request.
        consent(grid);
        assertFalse(a.exists());
        // The file is gone from disk and from the media store, b stays indexed, and the static
        // list shrinks to b alone.
        assertFalse(indexed(a));
        assertTrue(indexed(b));
        assertEquals(Arrays.asList(b.getPath()), GalleryGridActivity.mdataList);
        assertEquals(grid.getString(R.string.delete_refresh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyGoesToANewAlbumMadeInTheFolderDialog() throws Exception {
        // The folder made here is where the copy is looked for; the test expects NewFolder given
        // the name GridNew to resolve to it.
        File made = album("Pictures/GridNew");
        openGrid();
        selectFirst();
        tap(grid.findViewById(R.id.tv_copy));
        RecyclerView folders = folderList();
        waitFor(() -> folders.isShown());
        screenshot(dialog(grid, "galleryFolder"), "grids_folder_dialog");
        // Row 0 of the folder list is the create row, and touch is used because the list takes
        // taps through its touch listener, not clicks.
        touch(folders, folders.getChildAt(0));
        NewFolder newFolder = null;
        // NewFolder is found by type among the fragments; if none is showing, newFolder stays null
        // and the next line throws.
        for (Fragment f : grid.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewFolder) newFolder = (NewFolder) f;
        }
        ((EditText) newFolder.getDialog().findViewById(R.id.editText)).setText("GridNew");
        newFolder.getDialog().findViewById(R.id.btn_rename).performClick();
        File copy = new File(made, a.getName());
        // The folder dialog has to come back listing GridNew before OK is pressed, and row scrolls
        // that entry into view.
        waitFor(() -> folders.isShown() && row(folders, R.id.mTxt_FolderName, "GridNew") != null);
        tap(dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mBtn_Ok));
        // The grid finishes itself when the copy is done, so isFinishing marks the end of the
        // background copy.
        waitFor(() -> grid.isFinishing());
        assertTrue(a.exists() && indexed(a));
        assertTrue(copy.exists() && indexed(copy));
        // Equal lengths show the whole file was written, while a copy leaves the source in place
        // and indexed.
        assertEquals(a.length(), copy.length());
        assertEquals(grid.getString(R.string.paste_sucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderRowsScrolledIntoViewShowTheirCount() throws Exception {
        // Twelve extra one-photo albums make the folder list long enough to scroll its first row
        // away.
        for (int i = 0; i < 12; i++) photo("GridMany" + i, "c.jpg");
        openGrid();
        selectFirst();
        tap(grid.findViewById(R.id.tv_copy));
        RecyclerView folders = folderList();
        waitFor(() -> folders.isShown());
        // This keeps the view that was bound as the create row before the scroll.
        View create = folders.getChildAt(0);
        // Scrolling 3000 px down lets the list reuse that view for a folder row further along.
        folders.scrollBy(0, 3000);
        idle();
        // The create row's view now shows a folder, with its file count and the folder row colour.
        assertTrue(create.getParent() == folders && create.findViewById(R.id.mTxt_ItemSize).isShown());
        assertEquals(grid.getColor(R.color.grids_row_bg), ((CardView) create).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void emptySelectionAndOutsideStorageAreRefused() throws Exception {
        openGrid();
        // openGrid long-presses nothing, so tv_select turns selection on with an empty selection
        // and every action must answer plz_select_img.
        tap(grid.findViewById(R.id.tv_select));
        for (int id : new int[]{R.id.iv_share, R.id.tv_copy, R.id.tv_cut, R.id.iv_delete}) {
            tap(grid.findViewById(id));
            assertEquals(grid.getString(R.string.plz_select_img), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused actions may open the folder picker.
        assertTrue(grid.getSupportFragmentManager().findFragmentByTag("galleryFolder") == null);

        // An album on a memory card, as the Images tab hands it over.
        GalleryGridActivity.mdataList.clear();
        GalleryGridActivity.mdataList.add("/storage/1A2B-3C4D/DCIM/card.jpg");
        GalleryGridActivity.mIdList.clear();
        GalleryGridActivity.mIdList.add(99999L);
        // The intent carries only the directoryname extra, and the path and id are placed in the
        // static lists before the activity is built.
        grid = Robolectric.buildActivity(GalleryGridActivity.class, new Intent().putExtra("directoryname", "DCIM")).setup().get();
        ((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
        // These are parallel arrays: each action id is checked against the refusal toast at the
        // same index, and share is not checked for the card path.
        int[] ids = {R.id.tv_copy, R.id.tv_cut, R.id.iv_delete};
        int[] toasts = {R.string.copy_Select_file, R.string.move_internal_file, R.string.plz_select_internal};
        for (int i = 0; i < ids.length; i++) {
            tap(grid.findViewById(ids[i]));
            assertEquals(grid.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(grid.getSupportFragmentManager().findFragmentByTag("galleryFolder") == null);
    }

    @Test
    public void moveToAnotherAlbumAsksWriteConsent() throws Exception {
        // photo returns the created file, and its parent folder is the destination album.
        File other = photo("GridOther", "c.jpg").getParentFile();
        openGrid();
        selectFirst();
        tap(grid.findViewById(R.id.tv_cut));
        RecyclerView folders = folderList();
        // The destination row is found by name and touched, then OK starts the move.
        touch(folders, row(folders, R.id.mTxt_FolderName, "GridOther"));
        tap(dialog(grid, "galleryFolder").getDialog().findViewById(R.id.mBtn_Ok));
        // Unlike the copy, the move waits on write consent before any file moves.
        consent(grid);
        File moved = new File(other, a.getName());
        // After the move the source is neither on disk nor indexed, while b stays indexed.
        assertFalse(a.exists() || indexed(a));
        assertTrue(moved.exists() && indexed(moved));
        assertTrue(indexed(b));
        // Once the move is done, the activity finishes and shows the move_sucess toast.
        assertTrue(grid.isFinishing());
        assertEquals(grid.getString(R.string.move_sucess), ShadowToast.getTextOfLatestToast());
    }
}
