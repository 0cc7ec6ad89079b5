/*
 * Builds the simulated device that the app tests extend and tears it down after each test. Before
 * each test, setUpDevice clears FileProvider's cached roots, points both external storage
 * directories at MediaStoreStandIn.ROOT, registers a fresh MediaStoreStandIn as the content
 * provider, and grants the storage and media permissions. The album, photo and video helpers write
 * real files under that root, index them through the shared static mediaStore, and record their
 * folders so removeMedia deletes them afterwards. The Scanner shadow sends the app's own
 * MediaScannerConnection.scanFile calls to the same mediaStore, so the test and the app update one
 * index. idle drains the main looper, and screenshot renders a window's decor view to a PNG.
 */
package com.galnovex.galleryapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.View;


import androidx.core.content.FileProvider;

import com.galnovex.stubs.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device the app runs on in the tests: storage at /storage/emulated/0 indexed by the media
 * store stand-in, the storage permission granted, and a media scanner that indexes and calls back.
 * Media a test puts in is removed after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Scanner.class, qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    /**
     * Static because the static Scanner shadow must reach it. setUpDevice replaces it with a new
     * provider for each test, and Scanner copes with it being null before the first setup.
     */
    protected static MediaStoreStandIn mediaStore;
    /**
     * Holds album folders, not single files. photo and video call album once per file, so one
     * folder can be listed several times; the second delete finds nothing and does no harm.
     */
    private final List<File> made = new ArrayList<>();
    protected Context context;

    @Before
    public void setUpDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets its own data folder, but FileProvider keeps the first one's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a static field, which is why it is read with get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both the legacy and the public directory resolve to ROOT, so any path the app builds
        // from either one falls inside the tree that mediaStore indexes.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MediaStoreStandIn.ROOT.getPath()));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(MediaStoreStandIn.ROOT.getPath()));
        MediaStoreStandIn.ROOT.mkdirs();
        // Assigned after ROOT exists and before any helper scans, so every scanFile in the test
        // reaches this test's provider instance.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
        // Grants the newer per-media read permissions and the older storage pair together, so the
        // app's permission checks pass whichever path it takes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void removeMedia() {
        // Each recorded folder is removed with everything in it, which also removes the photos and
        // videos written inside it.
        for (File f : made) {
            delete(f);
        }
    }

    /** An album folder under internal storage, removed after the test. */
    protected File album(String name) {
        // The name may hold path segments such as "Pictures/TabsNew" or "../../X". mkdirs creates
        // the intermediate folders, but only the last folder is recorded for removal.
        File dir = new File(MediaStoreStandIn.ROOT, name);
        dir.mkdirs();
        made.add(dir);
        return dir;
    }

    /** A small JPEG photo in the album, indexed by the media store. */
    protected File photo(String album, String name, int color) throws Exception {
        return photo(album, name, color, 32, 24);
    }

    /**
     * The file is written completely before it is indexed, so mediaStore reads its real size and
     * modification time.
     */
    protected File photo(String album, String name, int color, int width, int height) throws Exception {
        File f = new File(album(album), name);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the whole bitmap with one colour, which is then written as a JPEG at quality 90.
        b.eraseColor(color);
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        mediaStore.scanFile(f.getPath());
        return f;
    }

    protected File photo(String album, String name) throws Exception {
        return photo(album, name, Color.rgb(200, 80, 40));
    }

    /** A short video in the album (the app's own placeholder video), indexed by the media store. */
    protected File video(String album, String name) throws Exception {
        // Copies the raw resource in 8 KB chunks; the loop stops when read returns -1 at the end
        // of the stream.
        File f = new File(album(album), name);
        try (InputStream in = context.getResources().openRawResource(R.raw.zvideo_folder);
             OutputStream o = new FileOutputStream(f)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        }
        // Indexed only after both streams are closed, so the entry describes the complete file.
        mediaStore.scanFile(f.getPath());
        return f;
    }

    /** Lets the main looper run what is posted, and background work come back. */
    protected static void idle() {
        // Runs only the tasks on the main looper that are due now; it does not move the looper's
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a picture of the activity's window to target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from failing on a window that has not been laid out
        // yet and so has a width or height of 0.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the process's working directory.
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Writes a picture of a shown dialog's window to target/screens/NAME.png. */
    protected static void screenshot(android.app.Dialog dialog, String name) throws Exception {
        View v = dialog.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        // Fills the bitmap with dark grey first, so the area around the dialog and any transparent
        // corners stand out in the PNG. The Activity version leaves them transparent.
        b.eraseColor(Color.DKGRAY);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, and that ends the recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }

    /** The media scanner as a device has it: the file is indexed, then the caller is told. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Runs synchronously on the calling thread. Each path is indexed and its callback is
         * invoked before the next path is handled. mimeTypes is ignored, and the Uri is null while
         * mediaStore is unset.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                android.net.Uri uri = mediaStore == null ? null : mediaStore.scanFile(path);
                if (callback != null) callback.onScanCompleted(path, uri);
            }
        }
    }

}
