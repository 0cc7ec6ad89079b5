/*
 * Exercises the full-screen viewer, the slideshow and the video player as a user would. openViewer
 * fills GalleryImageViewerActivity's static mdataList and mIdList, registering each file with the
 * inherited mediaStore to get its id, then starts the viewer at an index. The local tap, dialog,
 * screenshot and text helpers wrap clicks, fragment lookups and drawing. Assertions read the title
 * and counter views, started intents, dialog contents, toasts, files on disk and the shadow
 * VideoView's state.
 */
package com.galnovex.galleryapp.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen viewer with its info, share, delete and More; the slideshow; the video player. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest extends AppTest {

    /** Opens the viewer as the album grid does: its static lists filled, then the tapped index. */
    private GalleryImageViewerActivity openViewer(int position, File... files) {
        // Both static lists are cleared first because they outlive each activity, and entries left
        // from another test would shift every index.
        GalleryImageViewerActivity.mdataList.clear();
        GalleryImageViewerActivity.mIdList.clear();
        for (File f : files) {
            GalleryImageViewerActivity.mdataList.add(f.getPath());
            // The id is the last path segment of the URI that scanFile returns, parsed as a long,
            // so mIdList stays index-aligned with mdataList.
            GalleryImageViewerActivity.mIdList.add(Long.parseLong(mediaStore.scanFile(f.getPath()).getLastPathSegment()));
        }
        Intent intent = new Intent(context, GalleryImageViewerActivity.class)
                .putExtra("mediatype", 1).putExtra("currentposition", position);
        GalleryImageViewerActivity a = Robolectric.buildActivity(GalleryImageViewerActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** A tap as the user makes it: later than the app's fast-click guard allows. */
    private static void tap(View v) throws InterruptedException {
        // This sleeps 510 ms before every click, where GridTest's tap waits only the remainder;
        // assertTrue also fails when the view has no click listener.
        Thread.sleep(510);
        assertTrue(v.performClick());
        idle();
    }

    private static Dialog dialog(FragmentActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment fails here with the tag as the message, rather than with a later
        // NullPointerException.
        assertNotNull(tag, f);
        return f.getDialog();
    }

    /** The activity with a dialog drawn over it, to target/screens/NAME.png. */
    private static void screenshot(Activity a, String name, Dialog d) throws Exception {
        View back = a.getWindow().getDecorView(), front = d.getWindow().getDecorView();
        // The bitmap takes the activity window's size with no floor of 1, so an unmeasured window
        // fails here.
        Bitmap b = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        back.draw(c);
        // 0x99000000 is black with alpha 0x99, which is 153 of 255; it dims the activity by about
        // 60% under the dialog.
        c.drawColor(0x99000000);
        int[] at = new int[2];
        // The dialog is drawn at its on-screen offset, so it lands where its window sits.
        front.getLocationOnScreen(at);
        c.translate(at[0], at[1]);
        front.draw(c);
        new File("target/screens").mkdirs();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerSwipesThroughTheListAndShowsInfo() throws Exception {
        File one = photo("ViewerSwipe", "one.jpg", Color.RED);
        File two = photo("ViewerSwipe", "two.jpg", Color.BLUE);
        File clip = video("ViewerSwipe", "clip.mp4");
        GalleryImageViewerActivity a = openViewer(1, one, two, clip);
        // Index 1 of three opens two.jpg: the title is the name without its extension, and the
        // counter is one-based, 2/3.
        assertEquals("two", text(a, R.id.mtv_folder_name));
        assertEquals("2/3", text(a, R.id.mtv_imageviewr_current_status));
        screenshot(a, "viewer_photo");

        tap(a.findViewById(R.id.miv_imageviewr_info));
        // The info dialog, tagged information, must show the file's name and full path.
        Dialog info = dialog(a, "information");
        assertEquals("two.jpg", ((TextView) info.findViewById(R.id.mTxt_InfoName)).getText().toString());
        assertEquals(two.getPath(), ((TextView) info.findViewById(R.id.mTxt_InfoPath)).getText().toString());
        screenshot(a, "viewer_info", info);
        info.findViewById(R.id.mBtn_InfoOk).performClick();
        idle();

        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        // A full second of looper time lets the page change settle before the title and counter
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("clip", text(a, R.id.mtv_folder_name));
        assertEquals("3/3", text(a, R.id.mtv_imageviewr_current_status));
        screenshot(a, "viewer_video");
        // A video page: no slideshow or edit; its overlay opens the player, which is told it isn't from the video tab.
        assertEquals(View.GONE, a.findViewById(R.id.mrl_imageviewr_set_as).getVisibility());
        View thumb = null;
        // This takes the last pager child whose mVideoThumb is visible; photo pages must hide it,
        // and if none is visible, thumb stays null and tap throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.mVideoThumb);
            if (page.getVisibility() == View.VISIBLE) thumb = page;
        }
        tap(thumb);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("videoPath"));
        // The default of true is passed, so a missing extra fails as well as a true one.
        assertFalse(play.getBooleanExtra("isfromVideoTab", true));
    }

    @Test
    public void shareAndMoreHandTheFileToOtherApps() throws Exception {
        File one = photo("ViewerShare", "one.jpg");
        File clip = video("ViewerShare", "clip.mp4");
        GalleryImageViewerActivity a = openViewer(0, one, clip);

        tap(a.findViewById(R.id.mrl_imageviewr_share));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The regex keeps only the scheme and authority: "(//[^/]*)/.*" drops everything from the
        // first slash after the authority, so any path inside the provider passes.
        assertEquals("content://com.galnovex.galleryapp.provider", share.getParcelableExtra(Intent.EXTRA_STREAM).toString().replaceAll("(//[^/]*)/.*", "$1"));

        // Android 11+: More offers open with and set as wallpaper, no rename.
        tap(a.findViewById(R.id.mrl_imageviewr_more));
        // The More dialog's view is its ListView, and a count of 2 means no rename choice.
        ListView choices = (ListView) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals(2, choices.getCount());
        screenshot(a, "viewer_more", ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog());
        choices.performItemClick(null, 0, 0);
        idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));

        tap(a.findViewById(R.id.mrl_imageviewr_more));
        ((ListView) a.getSupportFragmentManager().findFragmentByTag("dialog").getView()).performItemClick(null, 1, 1);
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());

        // A video can't become the wallpaper.
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        tap(a.findViewById(R.id.mrl_imageviewr_more));
        ((ListView) a.getSupportFragmentManager().findFragmentByTag("dialog").getView()).performItemClick(null, 1, 1);
        idle();
        // On the video page the same choice starts nothing and only shows the wallpaper refusal
        // toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.video_can_t_set_as_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    /** Confirms the viewer's delete dialog; returns the consent request the system is asked for. */
    private ShadowActivity.IntentSenderRequest confirmDelete(GalleryImageViewerActivity a) throws InterruptedException {
        // The confirmation is the fragment with the empty tag; the delete goes out as an
        // IntentSender request, whose requestCode the caller feeds back through
        // callOnActivityResult.
        tap(a.findViewById(R.id.mrl_imageviewr_delete));
        dialog(a, "").findViewById(R.id.btn_delete).performClick();
        idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
        assertNotNull(request);
        return request;
    }

    @Test
    public void deleteAsksConsentAndDropsThePage() throws Exception {
        File one = photo("ViewerDelete", "one.jpg");
        File two = photo("ViewerDelete", "two.jpg");
        File three = photo("ViewerDelete", "three.jpg");
        GalleryImageViewerActivity a = openViewer(2, one, two, three);

        // Refused: nothing goes.
        ShadowActivity.IntentSenderRequest request = confirmDelete(a);
        // A cancelled result leaves the file and all three entries in place and shows
        // faile_delete.
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.faile_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(three.exists());
        assertEquals(3, GalleryImageViewerActivity.mdataList.size());

        // Agreed, on the last page: the file goes and the page before it shows.
        request = confirmDelete(a);
        // The saved intent inside the sender's pending intent is what mediaStore.allow grants, and
        // only then is RESULT_OK delivered.
        mediaStore.allow(shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        idle();
        assertEquals(a.getString(R.string.delete_refresh), ShadowToast.getTextOfLatestToast());
        assertFalse(three.exists());
        // Deleting the last of three leaves two, and the viewer moves to the new last page: two,
        // at 2/2.
        assertEquals(Arrays.asList(one.getPath(), two.getPath()), GalleryImageViewerActivity.mdataList);
        assertEquals("two", text(a, R.id.mtv_folder_name));
        assertEquals("2/2", text(a, R.id.mtv_imageviewr_current_status));
    }

    private static int shownColor(ImageView v) throws InterruptedException {
        // This polls up to 100 times, 20 ms of real sleep and 20 ms of looper time each, until the
        // loader sets a BitmapDrawable; a null drawable then fails the assertion, and any other
        // drawable fails the cast.
        for (int i = 0; i < 100 && !(v.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Drawable d = v.getDrawable();
        assertNotNull("no photo shown", d);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The centre pixel is read, so a photo filled with one colour gives that colour.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Only red and blue are compared, each within 39, leaving room for JPEG changes; RED and
        // BLUE differ in exactly those two channels.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void slideshowPlaysTheViewersListFromTheCurrentPhoto() throws Exception {
        File one = photo("ViewerSlides", "one.jpg", Color.RED);
        File two = photo("ViewerSlides", "two.jpg", Color.BLUE);
        GalleryImageViewerActivity a = openViewer(1, one, two);
        // The set_as button starts SlideShowActivity, and its intent is then used to build the
        // slideshow.
        tap(a.findViewById(R.id.mrl_imageviewr_set_as));
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), start.getComponent().getClassName());

        SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, start).setup().get();
        ImageView slide = show.findViewById(R.id.mIv_Slide);
        // The show begins at the viewer's current photo, two, which is blue.
        assertTrue(near(Color.BLUE, shownColor(slide)));
        screenshot(show, "slideshow");
        // Clearing the drawable makes shownColor wait for the next slide instead of reading the
        // old one; after 4 s of looper time, the slide after the last photo is the first one, red.
        slide.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(near(Color.RED, shownColor(slide)));
    }

    @Test
    public void playerPlaysPausesShowsDetailsAndGoesBack() throws Exception {
        File clip = video("ViewerPlayer", "beach day.mp4");
        // 65000 ms is the clip's 65 s duration, read for the details dialog, whose duration row
        // must then be visible.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        Intent intent = new Intent(context, VideoPlayActivity.class)
                .putExtra("videoPath", clip.getPath()).putExtra("isfromVideoTab", true);
        ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity a = c.get();
        assertEquals("beach day", text(a, R.id.mTxt_VideoName));
        // The VideoView is the first child of the videoView container, and its shadow records the
        // URI and the playback state.
        ShadowVideoView video = shadowOf((android.widget.VideoView) ((android.view.ViewGroup) a.findViewById(R.id.videoView)).getChildAt(0));
        assertEquals(clip.getPath(), android.net.Uri.parse(video.getVideoURIString()).getPath());
        // Preparation is fired by hand, and the player must start on it.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        screenshot(a, "player");

        tap(a.findViewById(R.id.mIv_Details));
        Dialog info = dialog(a, "information");
        assertEquals("beach day.mp4", ((TextView) info.findViewById(R.id.mTxt_InfoName)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.mLl_InfoDuration).getVisibility());
        info.dismiss();

        c.pause();
        // Pausing the activity pauses playback, and Back stops it and finishes the activity.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        c.resume();
        tap(a.findViewById(R.id.mIv_Back));
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(a.isFinishing());

        // Closed by the system instead of Back: the player is let go too.
        c = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        video = shadowOf((android.widget.VideoView) ((android.view.ViewGroup) c.get().findViewById(R.id.videoView)).getChildAt(0));
        video.getOnPreparedListener().onPrepared(null);
        // Without Back, pause, stop and destroy must still leave the player in STOP.
        c.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
