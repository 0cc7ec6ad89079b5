/*
 * Shared gesture and lookup helpers for the grid tests, built on AppTest. openAlbum goes through
 * the real home screen to get the intent a grid activity starts with. tap, touch and row act out a
 * user's input and then idle. waitFor is the polling loop they all lean on while work runs off the
 * main thread. consent and indexed work through the inherited mediaStore, and lastTap is static
 * state shared by every tap in the run.
 */
package com.galnovex.galleryapp.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.R;

import com.galnovex.stubs.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The user's gestures on the album grids: open an album from its tab, taps, the consent screen. */
abstract class GridTest extends AppTest {
    /**
     * This is the wall-clock time of the last tap; being static, the spacing holds across
     * activities and tests in the same JVM.
     */
    private static long lastTap;

    /** Opens the home screen on the tab and taps the album's row; returns the screen it starts. */
    static Intent openAlbum(int tab, int listId, String album) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.spaceTabLayout)).getChildAt(tab).performClick();
        // listId picks the tab's list, and the album row is looked up in it by its directory name.
        RecyclerView list = main.findViewById(listId);
        // The adapter must hold more than one item before the album row is searched.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        tap(row(list, R.id.tv_directory_name, album));
        // This returns the intent the home screen started, for the caller to build the grid
        // activity from.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The row of the list whose text view shows the name, scrolled into view. */
    static View row(RecyclerView list, int textId, String name) {
        waitFor(() -> list.getAdapter() != null && list.isShown());
        // Each position is scrolled to in turn, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out; a null holder is skipped, not failed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(textId)).getText().toString())) {
                return row.itemView;
            }
        }
        // Reaching the end without a match fails with the name that was sought.
        throw new AssertionError("no row " + name);
    }

    /** A finger tap on a row of a list that reports taps through its touch listener. */
    static void touch(RecyclerView list, View row) {
        // getX and getY are relative to the parent, so for a child of the list this is the row's
        // centre in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which reads as a short tap
        // rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A click, spaced out as a user's so the app's double-tap guard lets it through. */
    static void tap(View v) {
        // For example, if the last tap was 200 ms ago, wait is 320 and the thread sleeps that
        // long; if it was 600 ms ago, wait is negative and no sleep happens.
        long wait = lastTap + 520 - System.currentTimeMillis();
        // An interrupt is rethrown unchecked, so callers need no throws clause.
        try { if (wait > 0) Thread.sleep(wait); } catch (InterruptedException e) { throw new RuntimeException(e); }
        v.performClick();
        // The stamp is taken after the click, so the next gap counts from the end of this one.
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** The dialog fragment shown under the tag. */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        // This returns null when no fragment has the tag, and the cast fails if the fragment is
        // not a DialogFragment.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The user agrees on the system's consent screen the app opened. */
    static void consent(Activity a) {
        // A one-element array lets the lambda keep the found request from one poll to the next.
        Intent[] request = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started-for-result intent off the queue, so other intents
            // are used up and dropped until one with ACTION_REQUEST appears.
            ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            if (next != null && MediaStoreStandIn.ACTION_REQUEST.equals(next.intent.getAction())) request[0] = next.intent;
            return request[0] != null;
        });
        // The request goes to mediaStore.allow first, and only then is RESULT_OK delivered to the
        // activity for that intent.
        mediaStore.allow(request[0]);
        shadowOf(a).receiveResult(request[0], Activity.RESULT_OK, null);
        idle();
    }

    /** Whether the media store lists the file. */
    static boolean indexed(File f) {
        // The query matches the _data column against the file's path in the external files table;
        // only exactly one row counts, so zero rows or a duplicate both give false.
        try (Cursor c = mediaStore.query(MediaStore.Files.getContentUri("external"), new String[]{"_id"},
                "_data = ?", new String[]{f.getPath()}, null)) {
            return c.getCount() == 1;
        }
    }

    /** Writes a picture of a dialog's window to target/screens/NAME.png. */
    static void screenshot(DialogFragment d, String name) throws Exception {
        View v = d.getDialog().getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from being given a zero width or height when the
        // window is not measured yet.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The folder is created when missing, and the PNG is written at full quality.
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Runs the main looper until the background work the screen started has come back. */
    static void waitFor(BooleanSupplier done) {
        // There are at most 200 rounds, each with 20 ms of looper time and a 25 ms real sleep:
        // about 5 s of wall time and 4 s of looper time, so background threads get real time to
        // finish and their posted results run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // After one last idle, the assertion fails with "timed out" only if the condition is still
        // false.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
