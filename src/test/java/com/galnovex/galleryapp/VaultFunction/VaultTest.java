package com.galnovex.galleryapp.VaultFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.galnovex.galleryapp.VaultFunction.Utils.SharePrferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import com.galnovex.stubs.MediaStoreStandIn;

import java.io.File;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultTest extends AppTest {
    private File vault;

    @Before
    public void setUpVault() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        vault = album("Pictures/." + context.getString(R.string.MyGalleryVault));
        album("Pictures/" + context.getString(R.string.v_restore_folder));
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                MediaStoreStandIn.ROOT, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent == null ? new Intent(context, type) : intent).setup().get();
        idle();
        return a;
    }

    private void type(Activity lock, String pin) {
        int[] keys = {R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5,
                R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9};
        for (char c : pin.toCharArray()) lock.findViewById(keys[c - '0']).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void firstLockTapSetsQuestionThenPin() throws Exception {
        SecurityQueActivity q = start(SecurityQueActivity.class, null);
        screenshot(q, "vault_question");
        ((Spinner) q.findViewById(R.id.mSp_SecurityQue)).setSelection(2);
        idle();
        q.findViewById(R.id.mBtn_Next).performClick();
        assertEquals(context.getString(R.string.v_please_add_answer_first), ShadowToast.getTextOfLatestToast());
        ((EditText) q.findViewById(R.id.mEdt_Answer)).setText("Rex");
        q.findViewById(R.id.mBtn_Next).performClick();
        Intent toLock = next(q);
        assertEquals(LockActivity.class.getName(), toLock.getComponent().getClassName());

        LockActivity lock = start(LockActivity.class, toLock);
        screenshot(lock, "vault_lock_new");
        type(lock, "1234");
        assertEquals(context.getString(R.string.v_enter_your_confirm_pin), ((TextView) lock.findViewById(R.id.mTxt_Title)).getText().toString());
        type(lock, "1235");
        assertEquals(context.getString(R.string.v_incorrect_confirm_password), ShadowToast.getTextOfLatestToast());
        type(lock, "1234");
        type(lock, "1234");
        assertEquals(VaultHomeActivity.class.getName(), next(lock).getComponent().getClassName());
        assertEquals("1234", new SharePrferenceHelper(context).getStringPreference("pinlock"));
        assertEquals("Rex", new SharePrferenceHelper(context).getStringPreference("securityQuestionAnswer"));
    }

    @Test
    public void unlockWithPinOpensVault() throws Exception {
        SharePrferenceHelper prefs = new SharePrferenceHelper(context);
        prefs.setBoolean("isInstall_First", false);
        prefs.setStringPreference("pinlock", "4321");
        LockActivity lock = start(LockActivity.class, null);
        type(lock, "1111");
        assertEquals(context.getString(R.string.v_incorrect_password), ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(lock));
        type(lock, "4321");
        Intent home = next(lock);
        assertEquals(VaultHomeActivity.class.getName(), home.getComponent().getClassName());

        VaultHomeActivity v = start(VaultHomeActivity.class, home);
        Intent picker = shadowOf(v).getNextStartedActivityForResult().intent;
        shadowOf(v).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(FolderDocuments.grant(vault)));
        idle();
        screenshot(v, "vault_home");
        assertTrue(new File(vault, context.getString(R.string.v_default_album)).isDirectory());
    }
}
