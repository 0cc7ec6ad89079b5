/*
 * Drives MainActivity's Recent, Images and Video tabs against files written by AppTest's helpers
 * and indexed in mediaStore. Tests build the screen with home, wait with await while background
 * loads come back, and click through tap, which spaces clicks out in real time. Deletions go
 * through consent, which confirms the app's dialog and answers the system consent request, calling
 * mediaStore.allow only when it is granted. holdReading and runHeldTasks split AsyncTask work, so
 * a tile can be tapped after the background read has finished but before its result reaches the
 * main looper. deleteOnAndroid10 temporarily sets SDK_INT to 29 to take the older delete path, and
 * onMemoryCard moves a file outside the internal root.
 */
package com.galnovex.galleryapp.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.Activity.GalleryGridActivity;
import com.galnovex.galleryapp.Activity.GalleryImageViewerActivity;
import com.galnovex.galleryapp.Activity.GalleryVideoGridActivity;
import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Activity.SecurityQueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** The Recent, Images and Video tabs of the home screen, on media this run puts in the media store. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest extends AppTest {
    /**
     * Shared by all tests in the run and starts at 0, so the first tap never waits.
     */
    private static long lastTap;
    /** The app's background tasks, held back by holdReading until runHeldTasks, as on a busy device. */
    private final List<Runnable> held = new ArrayList<>();

    @Test
    public void recentListsNewestFirstByDayAndOpensTheViewer() throws Exception {
        File old = photo("TabsRecent", "old.jpg");
        // Two days, 2 × 86,400,000 ms, back. The file is indexed again so the index replaces the
        // time recorded by the first scan.
        old.setLastModified(System.currentTimeMillis() - 2 * 86400000L);
        mediaStore.scanFile(old.getPath());
        File clip = video("TabsRecent", "clip.mp4");
        MainActivity a = home();
        await(() -> shown(a, old) && shown(a, clip));
        int iOld = Fragment_Recent.mDataList.indexOf(old.getPath());
        int iClip = Fragment_Recent.mDataList.indexOf(clip.getPath());
        // The video was written last, so its index is smaller: newest first.
        assertTrue(iClip < iOld);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(old.lastModified())), header(a, iOld));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), header(a, iClip));

        tap(cell(a, iClip));
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The position sent to the viewer is the same index as in Fragment_Recent.mDataList, and
        // GalleryImageViewerActivity.mdataList lists the items in the same order.
        assertEquals(iClip, viewer.getIntExtra("currentposition", -1));
        assertEquals(clip.getPath(), GalleryImageViewerActivity.mdataList.get(iClip));

        // The lock opens the vault's first-run question screen while no answer is stored.
        tap(Fragment_Recent.getInstance().getView().findViewById(R.id.mIv_Lock));
        assertEquals(SecurityQueActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentSelectionSharesAndDeletesWithConsent() throws Exception {
        File keep = photo("TabsSelect", "keep.jpg");
        File gone = photo("TabsSelect", "gone.jpg");
        MainActivity a = home();
        await(() -> shown(a, keep) && shown(a, gone));
        View r = Fragment_Recent.getInstance().getView();

        // Select, then nothing chosen: share and delete are refused; cancel leaves the mode.
        tap(r.findViewById(R.id.tv_select));
        assertEquals(View.VISIBLE, r.findViewById(R.id.lv_bottom).getVisibility());
        for (int id : new int[]{R.id.iv_share, R.id.iv_delete}) {
            ShadowToast.reset();
            tap(r.findViewById(id));
            assertEquals(a.getString(R.string.item_select_warning), ShadowToast.getTextOfLatestToast());
        }
        tap(r.findViewById(R.id.tv_cancel));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_select).getVisibility());
        assertFalse(r.findViewById(R.id.lv_bottom).isShown());

        // A long press selects; share sends the chosen item.
        cell(a, Fragment_Recent.mDataList.indexOf(keep.getPath())).performLongClick();
        assertEquals("1 " + a.getString(R.string.photo_select), text(r, R.id.tv_count));
        tap(r.findViewById(R.id.iv_share));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> sent = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, sent.size());
        // mIdList and mDataList are parallel lists, so the id stored at the path's index must be
        // the id of the shared content Uri.
        assertEquals((long) Fragment_Recent.mIdList.get(Fragment_Recent.mDataList.indexOf(keep.getPath())), ContentUris.parseId(sent.get(0)));

        // Delete: refused on the consent screen keeps the file and the selection; agreed removes it.
        cell(a, Fragment_Recent.mDataList.indexOf(gone.getPath())).performLongClick();
        tap(r.findViewById(R.id.iv_delete));
        consent(a, Activity.RESULT_CANCELED);
        assertEquals(a.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(gone.exists());
        tap(r.findViewById(R.id.iv_delete));
        consent(a, Activity.RESULT_OK);
        assertEquals(a.getString(R.string.delete_refresh), ShadowToast.getTextOfLatestToast());
        assertFalse(gone.exists());
        // Waits for the reload after deletion, because the list is read again in the background.
        await(() -> !Fragment_Recent.mDataList.contains(gone.getPath()) && shown(a, keep));
        assertTrue(Fragment_Recent.mDataList.contains(keep.getPath()));
    }

    @Test
    public void imagesTabShowsOpensCreatesAndDeletesAlbums() throws Exception {
        File one = photo("TabsAlbum", "one.jpg");
        File two = photo("TabsAlbum", "two.jpg");
        MainActivity a = home();
        // Switches to the Images page without animation, so its fragment's view is ready at once.
        MainActivity.mViewPager.setCurrentItem(1, false);
        View f = Fragment_Images.getInstance().getView();
        RecyclerView list = f.findViewById(R.id.recycler_Image);
        View tile = tile(list, "TabsAlbum");
        // The album tile counts both photos written into TabsAlbum.
        assertEquals("(2 Images)", text(tile, R.id.tvcount_images));

        tap(tile);
        Intent grid = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("TabsAlbum", grid.getStringExtra("directoryname"));
        assertTrue(GalleryGridActivity.mdataList.contains(one.getPath()) && GalleryGridActivity.mdataList.contains(two.getPath()));

        // Create: an empty name is refused, a name makes the album with its placeholder image.
        File made = new File(album("Pictures/TabsNew"), "zzzzzz.png");
        // Child 0 of the list is the create-album tile that precedes the albums.
        tap(list.getChildAt(0));
        DialogFragment dialog = lastDialog(a);
        tap(dialog.getDialog().findViewById(R.id.btn_rename));
        assertNotNull(((EditText) dialog.getDialog().findViewById(R.id.editText)).getError());
        assertFalse(made.exists());
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("TabsNew");
        tap(dialog.getDialog().findViewById(R.id.btn_rename));
        // length() > 0 also shows that the placeholder image was written with content, not just
        // created.
        assertTrue(made.length() > 0);
        assertEquals("(1 Images)", text(tile(list, "TabsNew"), R.id.tvcount_images));

        // Select the album: rename is not offered on Android 11+, delete goes through consent.
        tile(list, "TabsAlbum").performLongClick();
        idle();
        assertEquals("1 " + a.getString(R.string.folder_select), text(f, R.id.tv_count));
        assertEquals(View.GONE, f.findViewById(R.id.iv_rename).getVisibility());
        // performClick still reaches a GONE view, so the app's own refusal toast can be checked.
        tap(f.findViewById(R.id.iv_rename));
        assertEquals(a.getString(R.string.not_sup_msg), ShadowToast.getTextOfLatestToast());
        tap(f.findViewById(R.id.iv_delete));
        consent(a, Activity.RESULT_OK);
        assertEquals(a.getString(R.string.delete_refresh), ShadowToast.getTextOfLatestToast());
        assertFalse(one.exists() || two.exists());
        await(() -> find(list, "TabsAlbum") == null);
        // The default toolbar coming back shows that the selection mode ended after the delete.
        assertEquals(View.VISIBLE, f.findViewById(R.id.default_toolbar).getVisibility());
    }

    @Test
    public void videoTabShowsOpensCreatesAndDeletesAlbums() throws Exception {
        File clip = video("TabsVideo", "clip.mp4");
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(2, false);
        View f = Fragment_Video.getInstance().getView();
        RecyclerView list = f.findViewById(R.id.recycler_Video);
        View tile = tile(list, "TabsVideo");
        assertEquals("(1 " + a.getString(R.string.videos) + ")", text(tile, R.id.tvcount_images));

        tap(tile);
        Intent grid = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryVideoGridActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("TabsVideo", grid.getStringExtra("directoryname"));
        assertEquals(clip.getPath(), GalleryVideoGridActivity.mdataList.get(0));

        // The placeholder video for a new album is expected under this name in Pictures/TabsVNew.
        File made = new File(album("Pictures/TabsVNew"), "zvideo_folder.mp4");
        tap(list.getChildAt(0));
        DialogFragment dialog = lastDialog(a);
        ((EditText) dialog.getDialog().findViewById(R.id.editText)).setText("TabsVNew");
        tap(dialog.getDialog().findViewById(R.id.btn_rename));
        assertTrue(made.length() > 0);
        tile(list, "TabsVNew");

        tile(list, "TabsVideo").performLongClick();
        idle();
        tap(f.findViewById(R.id.iv_rename));
        assertEquals(a.getString(R.string.not_sup_msg), ShadowToast.getTextOfLatestToast());
        tap(f.findViewById(R.id.iv_delete));
        consent(a, Activity.RESULT_OK);
        assertFalse(clip.exists());
        await(() -> find(list, "TabsVideo") == null);
    }

    @Test
    public void imagesTileTappedWhileTheListIsReadAgainOpensThatAlbum() throws Exception {
        // TabsOne is dated a day back, so the two albums differ in last-change time.
        older(photo("TabsOne", "a.jpg"));
        photo("TabsTwo", "b.jpg");
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(1, false);
        View f = Fragment_Images.getInstance().getView();
        // This view is found before the reload. The tap below has to open TabsTwo even though its
        // list is being read again.
        View two = tile(f.findViewById(R.id.recycler_Image), "TabsTwo");

        // A new photo in TabsTwo is read in the background, and the tile is tapped before the new
        // list is shown.
        holdReading(f, () -> photo("TabsTwo", "c.jpg"));
        // Once this returns, the background read has finished, but its result still waits on the
        // main looper. tap clicks before it idles, so the click lands on the old list.
        runHeldTasks();
        tap(two);
        assertEquals("TabsTwo", shadowOf(a).getNextStartedActivity().getStringExtra("directoryname"));
    }

    @Test
    public void imagesAlbumAddedWhileTheListIsReadAppears() throws Exception {
        photo("TabsOne", "a.jpg");
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(1, false);
        View f = Fragment_Images.getInstance().getView();
        RecyclerView list = f.findViewById(R.id.recycler_Image);
        tile(list, "TabsOne");

        // The new album is indexed once more, unchanged, before its first read has run.
        File made = holdReading(f, () -> photo("TabsThree", "c.jpg"));
        mediaStore.scanFile(made.getPath());
        // Ten rounds move the main looper's clock forward 500 ms in total, with a 30 ms real pause
        // each round, before the held reads are let go.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        runHeldTasks();
        tile(list, "TabsThree");
    }

    @Test
    public void imagesTilesScrolledIntoViewKeepTheFolderLook() throws Exception {
        // Twenty albums fill more than the screen, so scrolling recycles tile views.
        for (int i = 0; i < 20; i++) photo("TabsMany" + i, "a.jpg");
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(1, false);
        RecyclerView list = Fragment_Images.getInstance().getView().findViewById(R.id.recycler_Image);
        tile(list, "TabsMany0");
        // The create tile's view, taken before scrolling, is expected to be reused for an album
        // once it has scrolled away.
        View create = list.getChildAt(0);
        list.scrollBy(0, 2000);
        idle();
        // The create tile's view now shows an album, with the album's card and not the create one.
        assertTrue(create.getParent() == list && text(create, R.id.tv_directory_name).startsWith("TabsMany"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // None of the visible cards may still have a bitmap background, which is checked for
            // the reused view and every other one.
            assertFalse(list.getChildAt(i).findViewById(R.id.cardview).getBackground() instanceof BitmapDrawable);
        }
    }

    @Test
    public void imagesDeleteBelowAndroid11EndsForAnAlbumOnAMemoryCard() throws Exception {
        File card = onMemoryCard(photo("TabsCard", "card.jpg"));
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(1, false);
        View f = Fragment_Images.getInstance().getView();
        tile(f.findViewById(R.id.recycler_Image), "TabsCard").performLongClick();
        idle();
        deleteOnAndroid10(a, f);
        // The delete on the older path ends with the progress dialog closed, but the file on the
        // card stays in place.
        assertTrue(card.exists());
    }

    @Test
    public void videoTileTappedWhileTheListIsReadAgainOpensThatAlbum() throws Exception {
        older(video("TabsVOne", "a.mp4"));
        video("TabsVTwo", "b.mp4");
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(2, false);
        View f = Fragment_Video.getInstance().getView();
        View two = tile(f.findViewById(R.id.recycler_Video), "TabsVTwo");

        holdReading(f, () -> video("TabsVTwo", "c.mp4"));
        runHeldTasks();
        tap(two);
        assertEquals("TabsVTwo", shadowOf(a).getNextStartedActivity().getStringExtra("directoryname"));
    }

    @Test
    public void videoDeleteBelowAndroid11EndsForAnAlbumOnAMemoryCard() throws Exception {
        File card = onMemoryCard(video("TabsVCard", "card.mp4"));
        MainActivity a = home();
        MainActivity.mViewPager.setCurrentItem(2, false);
        View f = Fragment_Video.getInstance().getView();
        tile(f.findViewById(R.id.recycler_Video), "TabsVCard").performLongClick();
        idle();
        deleteOnAndroid10(a, f);
        assertTrue(card.exists());
    }

    /** Dates the file a day back, as an album last changed yesterday. */
    private static void older(File f) {
        f.setLastModified(System.currentTimeMillis() - 86400000L);
        mediaStore.scanFile(f.getPath());
    }

    /** Moves the file to the same album on a memory card, in /storage beside internal storage. */
    private File onMemoryCard(File f) throws Exception {
        // Two levels above ROOT is the parent of the internal storage folder. The folder is
        // registered so that removeMedia deletes it as well.
        album("../../1A2B-3C4D");
        // getCanonicalFile removes the ".." segments, so the path given to mediaStore and returned
        // to the test is a plain absolute one.
        File card = new File(album("../../1A2B-3C4D/" + f.getParentFile().getName()), f.getName()).getCanonicalFile();
        // renameTo reports failure only by returning false, so the result is asserted.
        assertTrue(f.renameTo(card));
        // Both paths are scanned, the one that was left and the new one on the card, so mediaStore
        // is told about each side of the move.
        mediaStore.scanFile(f.getPath());
        mediaStore.scanFile(card.getPath());
        return card;
    }

    /** Does the change with the app's background tasks held, until the tab starts reading it. */
    private <T> T holdReading(View tab, Callable<T> change) throws Exception {
        // Each AsyncTask's background step is now appended to held instead of being run. The
        // override is not undone here, so tasks started later are also held until runHeldTasks.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T result = change.call();
        // A visible mPb shows that the tab has started its read, which sits unrun in held.
        await(() -> tab.findViewById(R.id.mPb).getVisibility() == View.VISIBLE);
        return result;
    }

    /** Runs the held tasks' background work; what they hand back waits on the main looper. */
    private void runHeldTasks() throws InterruptedException {
        // Runs on its own thread, as background work does on a device, and drains the tasks one at
        // a time, including any added while it runs. join returns only when held is empty.
        Thread worker = new Thread(() -> {
            while (!held.isEmpty()) held.remove(0).run();
        });
        worker.start();
        worker.join();
    }

    /** Deletes the selected album as on Android 10; the progress dialog closes and selection ends. */
    private void deleteOnAndroid10(MainActivity a, View tab) throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field that ReflectionHelpers overwrites. The finally block
        // restores the real value even if an assertion fails, so later tests see the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            tap(tab.findViewById(R.id.iv_delete));
            tap(lastDialog(a).getDialog().findViewById(R.id.btn_delete));
            // The cast assumes that confirming the delete leaves a ProgressDialog as the latest
            // dialog.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.default_toolbar).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private MainActivity home() {
        // setup() takes the activity through create, start and resume, and idle then runs what
        // those steps posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** Runs the main looper, and lets the background loads come back, until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds. Each one sleeps 30 ms of real time so background threads can
        // progress, then moves the main looper 50 ms forward. That is about 3 s of waiting before
        // the final assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A click, spaced out as a user's so the app's double-tap guard lets it through. */
    private static void tap(View v) throws InterruptedException {
        // For example, with lastTap = 1,000 and the current time 1,200, it sleeps 320 ms. At 1,600
        // the wait is negative and there is no pause.
        long wait = lastTap + 520 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        v.performClick();
        // Taken after the click, so time spent inside performClick counts toward the next gap.
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** The Recent grid's cell for the item at this index of the recent list, as the grid builds it. */
    private static View cell(Activity a, int item) {
        GridView grid = a.findViewById(R.id.grid);
        ListAdapter cells = grid.getAdapter();
        // The adapter mixes day headers with item models. A cell is matched by identity with
        // Fragment_Recent.galleryModels at the item's index.
        for (int c = 0; c < cells.getCount(); c++) {
            // Passing a null convertView makes the adapter build a fresh cell, whose click
            // handlers are the adapter's own.
            if (cells.getItem(c) == Fragment_Recent.galleryModels.get(item)) return cells.getView(c, null, grid);
        }
        throw new AssertionError("no cell for item " + item);
    }

    /** Whether the Recent grid shows the file. */
    private static boolean shown(Activity a, File f) {
        // A file missing from mDataList gives -1, which skips the loop and returns false.
        int item = Fragment_Recent.mDataList.indexOf(f.getPath());
        ListAdapter cells = ((GridView) a.findViewById(R.id.grid)).getAdapter();
        for (int c = 0; item >= 0 && c < cells.getCount(); c++) {
            if (cells.getItem(c) == Fragment_Recent.galleryModels.get(item)) return true;
        }
        return false;
    }

    /** The day header the Recent grid shows above the item. */
    private static String header(Activity a, int item) {
        ListAdapter cells = ((GridView) a.findViewById(R.id.grid)).getAdapter();
        int c = 0;
        while (cells.getItem(c) != Fragment_Recent.galleryModels.get(item)) c++;
        while (!(cells.getItem(c) instanceof CharSequence)) c--;
        return cells.getItem(c).toString();
    }

    private static View tile(RecyclerView list, String name) throws InterruptedException {
        // Only views attached as children are searched, so a tile must be laid out on screen to be
        // found. It is looked up again because await keeps no reference.
        await(() -> find(list, name) != null);
        return find(list, name);
    }

    private static View find(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_directory_name))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DialogFragment lastDialog(MainActivity a) {
        // Idles first so that a dialog shown by the last tap is attached. Of the dialogs still
        // showing, the last one in the fragment manager's order is taken.
        idle();
        DialogFragment last = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) last = (DialogFragment) f;
        }
        assertNotNull(last);
        return last;
    }

    /** Confirms the app's delete dialog, then answers the system consent screen it opens. */
    private void consent(MainActivity a, int result) throws Exception {
        DialogFragment dialog = lastDialog(a);
        tap(dialog.getDialog().findViewById(R.id.btn_delete));
        // The consent screen is started for a result. Its request code has to go back with the
        // answer so the app matches it to its delete.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Only a granted request is passed to mediaStore.allow, so the files stay in place when
        // consent is refused.
        if (result == Activity.RESULT_OK) mediaStore.allow(request.intent);
        shadowOf(a).callOnActivityResult(request.requestCode, result, null);
        idle();
    }
}
