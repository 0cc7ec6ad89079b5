/*
 * Drives the vault screens end to end under Robolectric: question and PIN setup, unlocking,
 * changing and recovering the PIN, creating, opening and deleting albums, hiding picked media
 * behind a write-consent request, and unhiding or deleting hidden files. Each test seeds
 * preferences and files, starts activities through start or home, taps views, and reads the
 * outcome from toasts, dialogs, started intents, preferences and the files under the vault folder.
 * next pops started intents one at a time so they can be replayed into fresh activities, and
 * unguard must run before a tap that follows another tap closely.
 */
package com.galnovex.galleryapp.VaultFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.galnovex.galleryapp.VaultFunction.Activity.AddHideItemActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.HideMediaItemActivity;
import com.galnovex.galleryapp.VaultFunction.Adapter.ImagesItemAdapter;
import com.galnovex.galleryapp.VaultFunction.Fragment.AllMediaFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.ImagesFragment;
import com.galnovex.galleryapp.VaultFunction.Fragment.VideosFragment;
import com.galnovex.galleryapp.VaultFunction.ModelResponse.AllImageModel;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.VaultFunction.Activity.LockActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.SecurityQueActivity;
import com.galnovex.galleryapp.VaultFunction.Activity.VaultHomeActivity;
import com.galnovex.galleryapp.VaultFunction.Utils.Global;
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import com.galnovex.stubs.MediaStoreStandIn;

import java.io.File;
import java.time.Duration;

/**
 * Native graphics mode renders real pixels, which the screenshot calls and shot rely on to save
 * images with content.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultTest extends AppTest {
    /**
     * Hidden album root under Pictures, its name starting with a dot; every album and hidden file
     * the tests check lives under it.
     */
    private File vault;

    @Before
    public void setUpVault() {
        // Runs AsyncTask work synchronously on the calling thread, so work the app hands to
        // AsyncTask has finished when the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vault = album("Pictures/." + context.getString(R.string.MyGalleryVault));
        // The restore folder exists up front; unhideAndDeleteHiddenMedia looks for the restored
        // file inside it.
        album("Pictures/" + context.getString(R.string.v_restore_folder));
        // Registers a primary, emulated, mounted volume rooted at MediaStoreStandIn.ROOT, so
        // lookups the app makes through StorageManager return a volume.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                MediaStoreStandIn.ROOT, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
    }

    /**
     * Takes the activity through setup (create, start, resume, visible), using a plain explicit
     * intent when none is given, then idles so work posted during startup runs before the test
     * touches views.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent == null ? new Intent(context, type) : intent).setup().get();
        idle();
        return a;
    }

    /**
     * pin must hold only the digits 0 to 9, because each character indexes keys by c - '0'; "1234"
     * clicks text_1 to text_4, and any other character throws ArrayIndexOutOfBoundsException.
     */
    private void type(Activity lock, String pin) {
        int[] keys = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5,
                R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};
        for (char c : pin.toCharArray()) lock.findViewById(keys[c - '0']).performClick();
        // A full second of looper time lets work the lock screen posts with a delay after the last
        // digit run before the test checks title, toast or started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pops from the application's queue of started activities, so each intent is returned once;
     * null means nothing was started since the last pop.
     */
    private Intent next(Activity a) {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstLockTapSetsQuestionThenPin() throws Exception {
        SecurityQueActivity q = start(SecurityQueActivity.class, null);
        screenshot(q, "vault_question");
        ((Spinner) q.findViewById(R.id.mSp_SecurityQue)).setSelection(2);
        idle();
        // Next with an empty answer must be refused with a toast; the started queue is read only
        // after the answer is filled in.
        q.findViewById(R.id.mBtn_Next).performClick();
        assertEquals(context.getString(R.string.v_please_add_answer_first), ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.mEdt_Answer)).setText("Rex");
        q.findViewById(R.id.mBtn_Next).performClick();
        // The intent the question screen started is replayed into a real LockActivity, carrying
        // whatever extras the question screen put on it.
        Intent toLock = next(q);
        assertEquals(LockActivity.class.getName(), toLock.getComponent().getClassName());

        LockActivity lock = start(LockActivity.class, toLock);
        screenshot(lock, "vault_lock_new");
        // The first four digits are the new PIN; the title then switches to the confirm prompt.
        type(lock, "1234");
        assertEquals(context.getString(R.string.v_enter_your_confirm_pin), ((TextView) lock.findViewById(R.id.mTxt_Title)).getText().toString());
        // A wrong confirm is refused with a toast; the two entries that follow show the screen
        // then wants the PIN and its confirmation again before it starts the home screen.
        type(lock, "1235");
        assertEquals(context.getString(R.string.v_incorrect_confirm_password), ShadowToast.getTextOfLatestToast());
        type(lock, "1234");
        type(lock, "1234");
        assertEquals(VaultHomeActivity.class.getName(), next(lock).getComponent().getClassName());
        // The PIN and the answer land under the same keys pin() seeds directly, which lets the
        // other tests skip this setup.
        assertEquals("1234", prefs().getStringPreference("pinlock"));
        assertEquals("Rex", prefs().getStringPreference("securityQuestionAnswer"));
    }

    @Test
    public void unlockWithPinOpensVault() throws Exception {
        pin("4321");
        LockActivity lock = start(LockActivity.class, null);
        type(lock, "1111");
        assertEquals(context.getString(R.string.v_incorrect_password), ShadowToast.getTextOfLatestToast());
        assertNull(next(lock));
        type(lock, "4321");
        Intent home = next(lock);
        assertEquals(VaultHomeActivity.class.getName(), home.getComponent().getClassName());
        VaultHomeActivity v = home(home);
        screenshot(v, "vault_home");
        // A fresh vault shows two grid entries, and opening home creates the default album folder
        // inside the vault root.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.mRv_Images)).getAdapter().getItemCount());
        assertTrue(new File(vault, context.getString(R.string.v_default_album)).isDirectory());
    }

    @Test
    public void changePinForgotPinAndChangeQuestion() throws Exception {
        pin("1234");
        // The change-password item starts the lock screen from home; its intent is popped and
        // replayed into a new LockActivity.
        menu(home(null), R.id.mIv_Menu, R.id.menu_changePassword);
        LockActivity lock = start(LockActivity.class, next(null));
        // In change mode the current PIN comes first: 0000 is refused, 1234 accepted, then 5678 is
        // entered as the new PIN and again as its confirmation.
        type(lock, "0000");
        assertEquals(context.getString(R.string.v_incorrect_password), ShadowToast.getTextOfLatestToast());
        type(lock, "1234");
        type(lock, "5678");
        type(lock, "5678");
        assertEquals(VaultHomeActivity.class.getName(), next(lock).getComponent().getClassName());
        assertEquals("5678", prefs().getStringPreference("pinlock"));

        // A lock screen built from a plain intent offers the forgot-password link; unguard clears
        // the click guard left by the taps above.
        lock = start(LockActivity.class, null);
        unguard();
        lock.findViewById(R.id.mTxt_ForgotPassword).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the stored question, position 2 as seeded by pin(), whose text is v_q2.
        assertEquals(context.getString(R.string.v_q2), ((TextView) d.findViewById(R.id.mTxt_Question)).getText().toString());
        d.findViewById(R.id.mBtn_Ok).performClick();
        SecurityQueActivity q = start(SecurityQueActivity.class, next(null));
        // -1 leaves the spinner as it is; the answer check is case-sensitive, so "rex" fails,
        // while "Rex" passes and the toast reveals the current PIN, 5678 after the change above.
        answer(q, -1, "rex");
        assertEquals(context.getString(R.string.v_your_answer_is_wrong), ShadowToast.getTextOfLatestToast());
        answer(q, -1, "Rex");
        assertEquals(context.getString(R.string.v_your_password) + "5678", ShadowToast.getTextOfLatestToast());

        // Changing the question first checks the old one: position 3 is refused, position 2 with
        // the right answer switches the subtitle to the set prompt, then position 4 with "Blue" is
        // stored and the lock screen starts.
        menu(home(null), R.id.mIv_Menu, R.id.menu_changeSecurity);
        q = start(SecurityQueActivity.class, next(null));
        answer(q, 3, "Rex");
        assertEquals(context.getString(R.string.v_select_right_question), ShadowToast.getTextOfLatestToast());
        answer(q, 2, "Rex");
        assertEquals(context.getString(R.string.v_set_security), ((TextView) q.findViewById(R.id.mTxt_subTitle)).getText().toString());
        answer(q, 4, "Blue");
        assertEquals(LockActivity.class.getName(), next(q).getComponent().getClassName());
        assertEquals("Blue", prefs().getStringPreference("securityQuestionAnswer"));
        assertEquals(4, prefs().getIntPreference("securityquestionposition"));
    }

    @Test
    public void albumsCreateOpenDelete() throws Exception {
        pin("1234");
        // jpeg creates the parent folders, so this makes the VaultTrip album with one image.
        jpeg(new File(vault, "VaultTrip/a.jpg"));
        VaultHomeActivity v = home(null);
        RecyclerView grid = v.findViewById(R.id.mRv_Images);
        menu(v, R.id.mIv_Menu, R.id.menu_deleteFolder);
        assertEquals(context.getString(R.string.v_select_folder_first), ShadowToast.getTextOfLatestToast());

        // Tile 0 opens the folder-name dialog instead of an album, so it acts as the new-folder
        // tile; albums follow from position 1.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_rename).performClick();
        // An empty name puts an error on the field; the same dialog is used again for the valid
        // name.
        assertEquals(context.getString(R.string.v_enter_folder_name), ((EditText) d.findViewById(R.id.editText)).getError().toString());
        ((EditText) d.findViewById(R.id.editText)).setText("VaultNew");
        d.findViewById(R.id.btn_rename).performClick();
        idle();
        assertTrue(new File(vault, "VaultNew").isDirectory());
        // VaultNew now sits at position 1 and VaultTrip at 2, the order the taps below rely on.
        assertEquals(3, grid.getAdapter().getItemCount());
        screenshot(v, "vault_albums");

        // A plain tap on an album tile starts HideMediaItemActivity; the title and the single file
        // confirm that the intent names VaultTrip.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = next(v);
        HideMediaItemActivity album = start(HideMediaItemActivity.class, open);
        screenshot(album, "vault_album");
        assertEquals("VaultTrip", ((TextView) album.findViewById(R.id.mTxt_Title)).getText().toString());
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.mRv_Files)).getAdapter().getItemCount());

        // The long press selects VaultNew, so the delete item acts on it and asks for
        // confirmation.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        menu(v, R.id.mIv_Menu, R.id.menu_deleteFolder);
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Ok).performClick();
        idle();
        assertFalse(new File(vault, "VaultNew").exists());
        // Only the selected album is removed; the other album and its image stay.
        assertTrue(new File(vault, "VaultTrip/a.jpg").exists());
        assertEquals(context.getString(R.string.v_deleted_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressStartsNewFolderSelection() throws Exception {
        pin("1234");
        new File(vault, "VaultA").mkdirs();
        new File(vault, "VaultB").mkdirs();
        VaultHomeActivity v = home(null);
        RecyclerView grid = v.findViewById(R.id.mRv_Images);
        // The long press at 1 starts a selection and the tap at 2 runs while it is active; the
        // second long press at 2 starts a new selection holding only that tile, so the title reads
        // 1 Selected and delete removes VaultB while VaultA stays.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        idle();
        assertEquals("1 Selected", ((TextView) v.findViewById(R.id.mTxt_Title)).getText().toString());
        menu(v, R.id.mIv_Menu, R.id.menu_deleteFolder);
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Ok).performClick();
        idle();
        assertTrue(new File(vault, "VaultA").isDirectory());
        assertFalse(new File(vault, "VaultB").exists());
    }

    @Test
    public void scrolledFolderTilesKeepTheirCard() throws Exception {
        pin("1234");
        // Thirty empty albums, Vault10 to Vault39, make the grid long enough to scroll and recycle
        // tile views.
        for (int i = 10; i < 40; i++) new File(vault, "Vault" + i).mkdirs();
        VaultHomeActivity v = home(null);
        RecyclerView grid = v.findViewById(R.id.mRv_Images);
        // Thirty scrolls of 100 pixels, idling after each so the layout binds the tiles coming
        // into view.
        for (int step = 0; step < 30; step++) {
            grid.scrollBy(0, 100);
            idle();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                // Tile 0 is left out; views being removed report NO_POSITION, -1, and are skipped
                // by the same check. Every other bound tile must keep a card background that is
                // not a BitmapDrawable.
                if (grid.getChildAdapterPosition(tile) > 0) {
                    assertFalse(tile.findViewById(R.id.cardview).getBackground() instanceof BitmapDrawable);
                }
            }
        }
        screenshot(v, "vault_albums_scrolled");
    }

    @Test
    public void newFolderDialogAfterRotation() throws Exception {
        pin("1234");
        // This first home only completes the document-tree grant; with the path stored, the
        // activity built next does not wait on the picker.
        home(null);
        ActivityController<VaultHomeActivity> c = Robolectric.buildActivity(VaultHomeActivity.class).setup();
        idle();
        ((RecyclerView) c.get().findViewById(R.id.mRv_Images)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Recreating with the folder-name dialog open acts as a rotation; the tile must still open
        // a working dialog in the new activity.
        c.recreate();
        idle();
        VaultHomeActivity v = c.get();
        assertNull(v.getSupportFragmentManager().findFragmentByTag(""));
        ((RecyclerView) v.findViewById(R.id.mRv_Images)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("VaultRot");
        name.findViewById(R.id.btn_rename).performClick();
        idle();
        assertTrue(new File(vault, "VaultRot").isDirectory());
    }

    @Test
    public void albumGoneBeforeItOpensShowsNoFiles() throws Exception {
        pin("1234");
        jpeg(new File(vault, "VaultGone/a.jpg"));
        VaultHomeActivity v = home(null);
        // The file goes first because File.delete removes a directory only when it is empty; both
        // go after the grid was built, so tile 1 still names VaultGone.
        new File(vault, "VaultGone/a.jpg").delete();
        new File(vault, "VaultGone").delete();
        ((RecyclerView) v.findViewById(R.id.mRv_Images)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Opening an album whose folder no longer exists must give an empty list.
        HideMediaItemActivity album = start(HideMediaItemActivity.class, next(v));
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.mRv_Files)).getAdapter().getItemCount());
    }

    @Test
    public void hidePicksFromEveryTabIntoNewAlbum() throws Exception {
        pin("1234");
        // Two photos and a video in an ordinary folder outside the vault, the media the picker
        // offers.
        File p1 = photo("Pictures/VaultSrc", "p1.jpg"), p2 = photo("Pictures/VaultSrc", "p2.jpg");
        File v1 = video("Pictures/VaultSrc", "v1.mp4");
        VaultHomeActivity v = home(null);
        unguard();
        v.findViewById(R.id.mFbtn_AddImages).performClick();
        idle();
        // The add button first shows a dialog; its OK starts the picker activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Ok).performClick();
        AddHideItemActivity add = start(AddHideItemActivity.class, next(v));
        unguard();
        add.findViewById(R.id.mBtn_Locked).performClick();
        assertEquals(context.getString(R.string.v_Select_image_toast), ShadowToast.getTextOfLatestToast());
        // One pick from each tab, all media, images and videos; the button label counts picks
        // across tabs, giving "(3)".
        pick(AllMediaFragment.getInstance().getView(), R.id.mRv_Images, p1);
        pick(ImagesFragment.getInstance().getView(), R.id.mRv_Images, p2);
        pick(VideosFragment.getInstance().getView(), R.id.mRv_Videos, v1);
        assertEquals(context.getString(R.string.v_Hide) + "(3)", ((TextView) add.findViewById(R.id.mBtn_Locked)).getText().toString());
        screenshot(add, "vault_pick");
        unguard();
        add.findViewById(R.id.mBtn_Locked).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // The folder list refuses OK until a folder is chosen.
        list.findViewById(R.id.mBtn_Ok).performClick();
        assertEquals(context.getString(R.string.v_select_folder_first), ShadowToast.getTextOfLatestToast());
        ((RecyclerView) list.findViewById(R.id.mRv_FolderList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of the folder list opens the name dialog; once VaultHid exists, OK on the list
        // goes through with no further tap, so the new folder becomes the choice.
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText)).setText("VaultHid");
        name.findViewById(R.id.btn_rename).performClick();
        idle();
        shot(list.getWindow().getDecorView(), "vault_folder_list");
        list.findViewById(R.id.mBtn_Ok).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(add).getNextStartedActivityForResult();
        // Moving the files asks the media store for write consent under REQUEST_DEL_PERM_MODIFY,
        // and the move waits for that result.
        assertEquals(AddHideItemActivity.REQUEST_DEL_PERM_MODIFY, consent.requestCode);
        // The media store helper is told to honour this consent intent before RESULT_OK arrives,
        // as after a user allows it.
        mediaStore.allow(consent.intent);
        shadowOf(add).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idle();
        // Each picked file must be gone from its source and present under its own name in the new
        // album.
        for (File f : new File[]{p1, p2, v1}) {
            assertFalse(f.exists());
            assertTrue(new File(vault, "VaultHid/" + f.getName()).exists());
        }
        assertEquals(VaultHomeActivity.class.getName(), next(add).getComponent().getClassName());
    }

    @Test
    public void hideFromAlbumScreenWaitsForWriteConsent() throws Exception {
        pin("1234");
        new File(vault, "VaultOld").mkdirs();
        File p = photo("Pictures/VaultSrc", "p3.jpg");
        VaultHomeActivity v = home(null);
        ((RecyclerView) v.findViewById(R.id.mRv_Images)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tile 1 is VaultOld; hiding from inside an album goes straight to the consent request,
        // with no folder dialog.
        HideMediaItemActivity album = start(HideMediaItemActivity.class, next(v));
        unguard();
        album.findViewById(R.id.mFbtn_AddFiles).performClick();
        AddHideItemActivity add = start(AddHideItemActivity.class, next(album));
        pick(ImagesFragment.getInstance().getView(), R.id.mRv_Images, p);
        unguard();
        add.findViewById(R.id.mBtn_Locked).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(add).getNextStartedActivityForResult();
        // A refused consent must leave the source file in place and report the failure with a
        // toast.
        shadowOf(add).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(context.getString(R.string.v_faile_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(p.exists());
        unguard();
        // The button works again after a refusal; this time consent is granted and the photo moves
        // into VaultOld.
        add.findViewById(R.id.mBtn_Locked).performClick();
        consent = shadowOf(add).getNextStartedActivityForResult();
        mediaStore.allow(consent.intent);
        shadowOf(add).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idle();
        assertFalse(p.exists());
        assertTrue(new File(vault, "VaultOld/p3.jpg").exists());
    }

    @Test
    public void unhideAndDeleteHiddenMedia() throws Exception {
        pin("1234");
        jpeg(new File(vault, "VaultKeep/a.jpg"));
        jpeg(new File(vault, "VaultKeep/b.jpg"));
        VaultHomeActivity v = home(null);
        ((RecyclerView) v.findViewById(R.id.mRv_Images)).findViewHolderForAdapterPosition(1).itemView.performClick();
        HideMediaItemActivity album = start(HideMediaItemActivity.class, next(v));
        RecyclerView files = album.findViewById(R.id.mRv_Files);
        menu(album, R.id.mIv_Menu, R.id.menu_unhideItem);
        assertEquals(context.getString(R.string.v_Select_image_toast), ShadowToast.getTextOfLatestToast());

        // The long press selects a.jpg at row 0; unhide moves it out of the album into the restore
        // folder under public Pictures.
        files.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        menu(album, R.id.mIv_Menu, R.id.menu_unhideItem);
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.v_restore_folder) + "/a.jpg").exists());
        assertFalse(new File(vault, "VaultKeep/a.jpg").exists());
        assertEquals(1, files.getAdapter().getItemCount());

        // b.jpg is now row 0; selecting it and confirming the delete removes it from disk and
        // empties the list.
        files.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        menu(album, R.id.mIv_Menu, R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Ok).performClick();
        idle();
        assertFalse(new File(vault, "VaultKeep/b.jpg").exists());
        assertEquals(0, files.getAdapter().getItemCount());
    }

    @Test
    public void takeSnapSharesTheQuestionScreen() {
        SecurityQueActivity q = start(SecurityQueActivity.class, null);
        unguard();
        // Take Snap shares through a chooser; the ACTION_SEND intent travels inside it under
        // EXTRA_INTENT.
        q.findViewById(R.id.mBtn_TakeSnap).performClick();
        Intent chooser = next(q);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // The shared image is written to img11.jpg in the app's private files folder and exposed
        // through a content Uri, not a file path.
        assertTrue(new File(q.getFilesDir(), "img11.jpg").length() > 0);
    }

    /**
     * A new helper on each call; all of them read and write preferences through the application
     * context.
     */
    private SharePrferenceHelper prefs() {
        return new SharePrferenceHelper(context);
    }

    /** A returning user: question answered, PIN set. */
    private void pin(String pin) {
        // Marks the first run as done; the other keys are the ones firstLockTapSetsQuestionThenPin
        // checks the setup flow writes.
        prefs().setBoolean("isInstall_First", false);
        prefs().setStringPreference("pinlock", pin);
        prefs().setStringPreference("securityQuestionAnswer", "Rex");
        // Position 2 is the question the forgot-password dialog shows and the one the old-question
        // check in changePinForgotPinAndChangeQuestion accepts.
        prefs().setIntPreference("securityquestionposition", 2);
    }

    /** The vault home, with the document tree granted in the system picker when it asks. */
    private VaultHomeActivity home(Intent intent) {
        // Read before start, so it reflects the state the activity opens with; with a path already
        // stored no picker is expected.
        boolean granted = Global.getDocumentPath(context) != null;
        VaultHomeActivity v = start(VaultHomeActivity.class, intent);
        if (!granted) {
            ShadowActivity.IntentForResult picker;
            // Requests started earlier are skipped until request code 10, the document-tree
            // picker; if none has that code the queue runs out and the loop ends in a
            // NullPointerException.
            do picker = shadowOf(v).getNextStartedActivityForResult(); while (picker.requestCode != 10);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
            // The Uri from FolderDocuments.grant comes back as the picker's data with RESULT_OK,
            // as when a user picks the vault folder.
            shadowOf(v).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FolderDocuments.grant(vault)));
            idle();
        }
        return v;
    }

    private void answer(SecurityQueActivity q, int question, String answer) {
        // A negative question leaves the spinner unchanged; idle lets the selection take effect
        // before the answer is typed.
        if (question >= 0) ((Spinner) q.findViewById(R.id.mSp_SecurityQue)).setSelection(question);
        idle();
        ((EditText) q.findViewById(R.id.mEdt_Answer)).setText(answer);
        q.findViewById(R.id.mBtn_Next).performClick();
    }

    /**
     * Taps the button, then calls the latest popup's listener directly with the chosen item, as a
     * tap on that menu row would.
     */
    private void menu(Activity a, int button, int item) {
        unguard();
        a.findViewById(button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // findItem gives null when the menu has no such id, and the listener then receives null.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Taps the picker tile of file in a tab's grid. */
    private void pick(View tab, int grid, File file) throws Exception {
        RecyclerView rv = tab.findViewById(grid);
        // The adapter's private list is read by reflection to find the file's row; a tab whose
        // adapter is not an ImagesItemAdapter makes f.get throw.
        Field f = ImagesItemAdapter.class.getDeclaredField("allImageList");
        f.setAccessible(true);
        List<AllImageModel> items = (List<AllImageModel>) f.get(rv.getAdapter());
        // Linear search by exact path; a file the tab does not list runs past the end and throws
        // IndexOutOfBoundsException.
        int i = 0;
        while (!items.get(i).getFilePath().equals(file.getPath())) i++;
        // Scrolling first gets the row laid out, as findViewHolderForAdapterPosition returns null
        // for rows that are not.
        rv.scrollToPosition(i);
        idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    /** Lets the next tap through the app's double-tap guard. */
    private static void unguard() {
        try {
            // The guard lives on com.galnovex.galleryapp.Global, not the Utils.Global imported
            // above; zeroing lastClickTime makes the next tap look long after the last.
            Field f = com.galnovex.galleryapp.Global.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, 0L);
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static void jpeg(File f) throws Exception {
        // Creates missing folders, so callers can pass a path inside an album that does not exist
        // yet.
        f.getParentFile().mkdirs();
        // A 32 by 24 image filled with one colour is enough for a valid JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    private static void shot(View v, String name) throws Exception {
        // createBitmap rejects a zero size, so a view that was never measured still yields a 1 by
        // 1 image.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // target/screens must already exist relative to the working directory, or opening the
        // stream throws FileNotFoundException.
        try (OutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
