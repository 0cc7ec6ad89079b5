/*
 * Base for editor tests that reach the editor the way a user does. Before each test it starts the
 * filter pack server, writes its address as URL_FILTER into a temporary properties file, points
 * Remote Config at that file and loads it, then registers Picasso's provider; the property is
 * cleared after each test. Subclasses open the viewer on a photo, tap Edit, wait for the download
 * to start the editor, then drive views with drags and compare renders.
 */
package com.galnovex.galleryapp.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.adshelper.RemoteHelper;
import com.galnovex.galleryapp.Activity.GalleryImageViewerActivity;
import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import filterserver.FilterPackServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor as the user reaches it: the filter pack served on 127.0.0.1, Remote Config pointing at it, Edit tapped in the viewer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorApp extends AppTest {

    @Before
    public void filterPackServer() throws Exception {
        // deleteOnExit removes the file when the JVM exits, not when the test ends.
        File config = File.createTempFile("remoteconfig", ".properties");
        config.deleteOnExit();
        try (FileWriter w = new FileWriter(config)) {
            w.write("URL_FILTER=" + FilterPackServer.start(0) + "\n");
        }
        // Set before loadConfig, so the load that follows picks up URL_FILTER.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, config.getPath());
        RemoteHelper.loadConfig(context, null);
        idle();
        // Picasso's provider from the manifest: the system creates it on a device, Robolectric doesn't.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
    }

    @After
    public void noServer() {
        // Cleared so a later test does not load this test's properties file.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    /** Lets the main looper run what is posted and draw the next frame, as the device does after a touch. */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets background work (download, rx io thread) finish and come back to the main thread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 50 ms real sleep, letting other threads work, and 50 ms of looper
        // time, letting their posted results land: about ten seconds before the assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("background work came back", done.getAsBoolean());
    }

    /** The viewer on the photo, as the grid opens it, past the fast-click guard. */
    protected GalleryImageViewerActivity openViewer(File photo) throws Exception {
        // The viewer reads these static lists, so entries from earlier tests are cleared and
        // position 0 is this photo.
        GalleryImageViewerActivity.mdataList.clear();
        GalleryImageViewerActivity.mIdList.clear();
        GalleryImageViewerActivity.mdataList.add(photo.getPath());
        // The id is the last segment of the Uri the scan returns; a Uri ending in /42 gives 42.
        GalleryImageViewerActivity.mIdList.add(Long.parseLong(mediaStore.scanFile(photo.getPath()).getLastPathSegment()));
        GalleryImageViewerActivity viewer = Robolectric.buildActivity(GalleryImageViewerActivity.class,
                new Intent(context, GalleryImageViewerActivity.class).putExtra("mediatype", 1).putExtra("currentposition", 0)).setup().get();
        idle();
        Thread.sleep(510);
        return viewer;
    }

    /** Taps Edit on the photo in the viewer; returns the intent the viewer starts once the pack is in. */
    protected Intent editFromViewer(File photo) throws Exception {
        return edit(openViewer(photo));
    }

    protected static Intent edit(GalleryImageViewerActivity viewer) throws InterruptedException {
        assertTrue(viewer.findViewById(R.id.mrl_imageviewr_edit).performClick());
        // peek does not consume, so the intent is still queued for getNextStartedActivity to pop.
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** A photo of camera size in the album, indexed by the media store. */
    protected File photo(String album, String name, int color) throws Exception {
        return photo(album, name, color, 640, 480);
    }

    protected EditPhotoActivity openEditor(File photo) throws Exception {
        // The editor starts from the exact intent the viewer built, extras included.
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, editFromViewer(photo)).setup().get();
        idle();
        return editor;
    }

    /** A tool of the editor (text, sticker, filter): its screen opens over the photo once the photo is loaded. */
    protected static void openTool(EditPhotoActivity editor, int button) throws InterruptedException {
        assertTrue(editor.findViewById(button).performClick());
        idle();
        // The ImageView in the edit container gains a drawable once the photo is loaded; the extra
        // 100 ms lets the tool screen settle over it.
        View image = editor.findViewById(R.id.fl_edit_container).findViewById(R.id.images);
        await(() -> ((android.widget.ImageView) image).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static Bitmap render(View v) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // zero width or height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The box of pixels that differ between two renders of a view; empty when none do. */
    protected static Rect changed(Bitmap a, Bitmap b) {
        Rect box = new Rect();
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                // Each differing pixel is unioned in as a 1 by 1 rect; differences at (3, 5) and
                // (7, 2) give left 3, top 2, right 8, bottom 6. b is read at a's coordinates, so
                // it must be at least as large as a.
                if (a.getPixel(x, y) != b.getPixel(x, y)) box.union(new Rect(x, y, x + 1, y + 1));
            }
        }
        return box;
    }

    /** A finger on the view: down at (x, y), moving to (toX, toY), then up. */
    protected static void drag(View v, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move passes the midpoint first; a drag from (100, 100) to (200, 300) goes through
        // (150, 200), with events 10 ms apart sharing down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        frame();
    }

    /** The radius of the corner icons of a selected sticker, in pixels. */
    protected static float iconRadius(View v) {
        // 14 dp in pixels; at density 2 that is 28.
        return 14 * v.getResources().getDisplayMetrics().density;
    }
}
