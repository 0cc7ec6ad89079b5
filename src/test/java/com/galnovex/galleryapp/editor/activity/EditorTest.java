/*
 * Drives the viewer's Edit button end to end: the click fetches a zip from the URL stored under
 * AdConstants.URL_FILTER in AdsIDPrefManager and unpacks it into the ZipData folder. It then
 * copies the photo to a working file named by the "inputUrl" extra and starts EditPhotoActivity,
 * whose save puts the result in the media store. Tests steer the fetch by rewriting that stored
 * URL, either to a local HttpServer from serve or to a port where nothing listens. They read the
 * outcome from the started intent, the latest dialog and the latest toast.
 */
package com.galnovex.galleryapp.editor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.android.adshelper.AdConstants;
import com.android.adshelper.AdsIDPrefManager;
import com.galnovex.galleryapp.Activity.GalleryImageViewerActivity;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Edit from the viewer fetches the filter pack and opens the editor, again after a failed fetch; the edited photo lands in the gallery. */
public class EditorTest extends EditorApp {

    @Test
    public void editFromTheViewerDownloadsThePackAndOpensTheEditorOnThePhoto() throws Exception {
        File photo = photo("EditorSource", "edit.jpg", Color.GREEN);
        Intent started = editFromViewer(photo);
        assertEquals(EditPhotoActivity.class.getName(), started.getComponent().getClassName());
        // The pack lands in ZipData/filter_emoji; an exact count of 329 files, as getFilesCount
        // counts them, pins that the whole pack was unpacked, so a fetch cut short fails here.
        File pack = new File(Utils.getFolder(context, "ZipData"), "filter_emoji");
        assertEquals(329, GalleryImageViewerActivity.getFilesCount(pack));
        // One file from each subfolder the tools read; filter40.jpg lines up with the 40 filter
        // thumbnails FilterTest expects.
        assertTrue(new File(pack, "filter/filter40.jpg").isFile());
        assertTrue(new File(pack, "emoji/ic_sticker55.png").isFile());
        // The inputUrl extra names the working copy the editor edits; an equal byte length is the
        // check that the whole photo was copied.
        File temp = new File(started.getStringExtra("inputUrl"));
        assertEquals(photo.length(), temp.length());

        // Built from the started intent, so the editor opens on that working copy just as after
        // the click.
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, started).setup().get();
        frame();
        screenshot(editor, "editor");
    }

    @Test
    public void aFailedPackDownloadClosesItsDialogAndEditCanBeTriedAgain() throws Exception {
        AdsIDPrefManager prefs = new AdsIDPrefManager(context);
        // Kept so that the retry below can put the working server back.
        String server = prefs.getString(AdConstants.URL_FILTER);
        int nothingListens;
        // Binding port 0 makes the system pick a free port; once the socket closes nothing listens
        // there, so the fetch is refused at once instead of waiting for a timeout.
        try (ServerSocket socket = new ServerSocket(0)) {
            nothingListens = socket.getLocalPort();
        }
        prefs.setString(AdConstants.URL_FILTER, "http://127.0.0.1:" + nothingListens + "/");
        GalleryImageViewerActivity viewer = openViewer(photo("EditorRetry", "retry.jpg", Color.GREEN));
        assertTrue(viewer.findViewById(R.id.mrl_imageviewr_edit).performClick());
        // The download dialog must be open before the failure arrives, or the later check that it
        // closed would mean nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The try_again toast is the sign the failed fetch has been handled; the dialog and
        // started-activity checks only hold after it.
        await(() -> context.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No activity was started, so a failed fetch never opens the editor without its pack.
        assertNull(org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity());

        prefs.setString(AdConstants.URL_FILTER, server);
        Thread.sleep(510);
        // With the working URL back, the same viewer instance reaches the editor, so the failure
        // left nothing that blocks a second try.
        assertEquals(EditPhotoActivity.class.getName(), edit(viewer).getComponent().getClassName());
    }

    /** Serves the bytes as the filter pack on 127.0.0.1. */
    private static HttpServer serve(byte[] pack) throws Exception {
        // Port 0 takes a free port, read back later through getAddress; a backlog of 0 leaves the
        // queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same bytes, so the path in the stored URL does not matter.
        server.createContext("/", x -> {
            // The length sent is that of the array served, so a truncated array still arrives as a
            // complete HTTP response: the damage is inside the zip, not in the transfer.
            x.sendResponseHeaders(200, pack.length);
            x.getResponseBody().write(pack);
            x.close();
        });
        server.start();
        return server;
    }

    @Test
    public void aPackWithAFileAtItsRootIsUnpackedAndADamagedPackFails() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        byte[] noise = new byte[8192];
        // A fixed seed gives the same 8192 bytes every run; random bytes barely compress, so
        // filter1.jpg stays about 8 KB while notes.txt takes a few bytes, and half the archive's
        // size falls inside filter1.jpg's data.
        new Random(1).nextBytes(noise);
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("notes.txt"));
            z.write("filters".getBytes());
            z.putNextEntry(new ZipEntry("filter_emoji/filter1.jpg"));
            z.write(noise);
        }
        AdsIDPrefManager prefs = new AdsIDPrefManager(context);
        HttpServer flat = serve(zip.toByteArray());
        prefs.setString(AdConstants.URL_FILTER, "http://127.0.0.1:" + flat.getAddress().getPort() + "/");
        GalleryImageViewerActivity viewer = openViewer(photo("EditorPacks", "pack.jpg", Color.GREEN));
        assertEquals(EditPhotoActivity.class.getName(), edit(viewer).getComponent().getClassName());
        // notes.txt sits straight in ZipData beside filter_emoji: entries unpack at their own
        // paths, and a file at the root does not stop the editor from opening.
        assertTrue(new File(Utils.getFolder(context, "ZipData"), "notes.txt").isFile());
        flat.stop(0);

        // Cut off inside its second file: the dialog closes and the user is told to try again.
        HttpServer damaged = serve(Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
        prefs.setString(AdConstants.URL_FILTER, "http://127.0.0.1:" + damaged.getAddress().getPort() + "/");
        Thread.sleep(510);
        // Clicked directly rather than through edit, since this time no activity is to be started.
        assertTrue(viewer.findViewById(R.id.mrl_imageviewr_edit).performClick());
        await(() -> context.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog closes and nothing is started, as for the refused connection in the test
        // above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity());
        damaged.stop(0);
    }

    @Test
    public void aPhotoOutsideInternalStorageIsNotEdited() throws Exception {
        // A photo in the app's private files folder, not under the shared storage the viewer edits
        // from.
        File elsewhere = new File(context.getFilesDir(), "card.jpg");
        android.graphics.Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(elsewhere));
        // The viewer reads its pages from these static lists, which outlive any one activity, so
        // they are emptied before the single entry is added at position 0.
        GalleryImageViewerActivity.mdataList.clear();
        GalleryImageViewerActivity.mIdList.clear();
        GalleryImageViewerActivity.mdataList.add(elsewhere.getPath());
        GalleryImageViewerActivity.mIdList.add(1L);
        GalleryImageViewerActivity viewer = Robolectric.buildActivity(GalleryImageViewerActivity.class,
                new Intent(context, GalleryImageViewerActivity.class).putExtra("mediatype", 1).putExtra("currentposition", 0)).setup().get();
        Thread.sleep(510);
        viewer.findViewById(R.id.mrl_imageviewr_edit).performClick();
        frame();
        assertEquals(context.getString(R.string.edit_image), ShadowToast.getTextOfLatestToast());
        // No filter_emoji folder exists, so the edit_image refusal comes before any pack fetch.
        assertFalse(new File(Utils.getFolder(context, "ZipData"), "filter_emoji").exists());
        assertNull(org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void theEditedPhotoIsSavedWhereTheGalleryShowsIt() throws Exception {
        EditPhotoActivity editor = openEditor(photo("EditorSave", "save.jpg", Color.GREEN));
        openTool(editor, R.id.btn_edit_filter);
        android.view.ViewGroup thumbs = editor.findViewById(os.com.editing.R.id.recycleview);
        // Child 1 is the second thumbnail, the filter FilterTest shows turning a photo grey.
        thumbs.getChildAt(1).findViewById(os.com.editing.R.id.item).performClick();
        // tvCheck applies the filter and closes the filter tool before the save.
        editor.findViewById(os.com.editing.R.id.tvCheck).performClick();
        frame();

        editor.findViewById(R.id.btn_edit_save).performClick();
        frame();
        assertTrue(editor.isFinishing());
        String[] columns = {MediaStore.Images.Media.DATA};
        File saved;
        // Exactly one media-store row may have a path under Pictures/<app name>/ starting with
        // Edit_; the leading % matches whatever storage root comes before.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.DATA + " LIKE ?", new String[]{"%/Pictures/" + context.getString(R.string.app_name) + "/Edit_%"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            saved = new File(c.getString(0));
        }
        try {
            // The save toast names the file that was written.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));
            Bitmap b = BitmapFactory.decodeFile(saved.getPath());
            int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
            // The source is pure green, so an unfiltered save would have red and green about 255
            // apart; the grey filter brings them within 8.
            assertTrue("the filtered (grey) photo is saved", Math.abs(Color.red(p) - Color.green(p)) < 8);
        } finally {
            // The saved file is removed even when an assert fails, so it does not outlive the
            // test.
            saved.delete();
        }
    }
}
