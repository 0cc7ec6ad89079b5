/*
 * Checks the app's feedback, rating, exit, rename and new-folder dialogs inside a bare
 * AppCompatActivity that hosts Fragment_Settings, which is added fresh before each test. Most
 * tests click a settings row through open, then work with the newest dialog from ShadowDialog.
 * They check what the dialog left behind: toasts, the next started activity, and the IS_RATED flag
 * read through Global.getBoolean. rate produces a star rating through real touch events on
 * NiceRatingBar, and email unwraps the chooser that a sent feedback produces. cancelRating shows
 * RatingDialog with a given cancel type, and clickExit traps System.exit so that exit buttons can
 * be tested without stopping the JVM.
 */
package com.galnovex.galleryapp.Dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.Fragment.Fragment_Settings;
import com.galnovex.galleryapp.Global;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.ratingbar.NiceRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Feedback, rating and exit dialogs, opened from the Settings tab and the places the app shows them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest extends AppTest {
    /**
     * Replaced partway through exitDialogAndExitSheetExitTheApp, because the first host is already
     * finishing by then.
     */
    private AppCompatActivity host;

    @Before
    public void openSettings() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow makes the settings rows exist immediately, so open can find them with
        // findViewById.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Settings()).commitNow();
    }

    @Test
    public void feedbackUnderTenCharactersIsRefusedLongerSendsTheEmail() throws Exception {
        Dialog d = open(R.id.mTxtSetFeedback);
        EditText text = d.findViewById(R.id.mEdt_Feedback);
        text.setText("too short");
        d.findViewById(R.id.mBtn_Feedback).performClick();
        assertEquals(context.getString(R.string.please_write_feedback_at_least_10_character), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Consumes nothing here, so the later email() call sees the first activity the valid click
        // starts.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        text.setText("The albums load quickly");
        idle();
        screenshot(d, "dialogs-feedback");
        d.findViewById(R.id.mBtn_Feedback).performClick();
        Intent mail = email();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nThe albums load quickly"));
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void ratingAboveThreeOpensTheStoreAndMarksRated() throws Exception {
        Dialog d = open(R.id.mTxtSetRate);
        rate(d, 4);
        idle();
        screenshot(d, "dialogs-rate-4");
        d.findViewById(R.id.mBtn_RateUs).performClick();
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertTrue(Global.getBoolean(context, CC.IS_RATED, false));
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void ratingOfThreeOrLessNeedsFeedbackThenSendsIt() throws Exception {
        Dialog d = open(R.id.mTxtSetRate);
        rate(d, 3);
        d.findViewById(R.id.mBtn_RateUs).performClick();
        assertEquals(context.getString(R.string.Feedback_Write), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertFalse(Global.getBoolean(context, CC.IS_RATED, false));

        ((EditText) d.findViewById(R.id.mEdt_Feedback)).setText("Crashes on open");
        idle();
        screenshot(d, "dialogs-rate-3");
        d.findViewById(R.id.mBtn_RateUs).performClick();
        assertTrue(email().getStringExtra(Intent.EXTRA_TEXT).endsWith("Rate star:(3.0/5)\nCrashes on open"));
        assertTrue(Global.getBoolean(context, CC.IS_RATED, false));
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void ratingCancelShowsExitDialogFinishesOrOnlyCloses() throws Exception {
        cancelRating(2);
        assertFalse(host.isFinishing());
        assertFalse(shown(ExitDialog.class));

        cancelRating(0);
        assertTrue(shown(ExitDialog.class));
        assertFalse(host.isFinishing());

        cancelRating(1);
        assertTrue(host.isFinishing());
    }

    @Test
    public void exitDialogAndExitSheetExitTheApp() throws Exception {
        new ExitDialog().show(host.getSupportFragmentManager(), "");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        screenshot(d, "dialogs-exit");
        // No closes the dialog and leaves the host running. Yes, in the second dialog, asks for
        // exit status 0 and finishes the host.
        d.findViewById(R.id.mBtn_NoExit).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(host.isFinishing());

        new ExitDialog().show(host.getSupportFragmentManager(), "");
        idle();
        assertEquals(Integer.valueOf(0), clickExit(ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_YesExit)));
        assertTrue(host.isFinishing());

        // A fresh host is needed for the bottom sheet, because the previous one is finishing after
        // Yes.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ExitBottomSheet().show(host.getSupportFragmentManager(), "");
        idle();
        screenshot(ShadowDialog.getLatestDialog(), "dialogs-exit-sheet");
        assertEquals(Integer.valueOf(0), clickExit(ShadowDialog.getLatestDialog().findViewById(R.id.mTxt_Exit)));
        assertTrue(host.isFinishing());
    }

    @Test
    public void renameStartsFromTheGivenNameAndRefusesAnEmptyOne() throws Exception {
        // A one-element array lets the anonymous listener store the name it receives despite
        // Java's effectively-final rule.
        String[] got = new String[1];
        Rename rename = new Rename(new Rename.OnClickListener() {
            @Override public void Rename_Btn(View view, Dialog dialog, String name) { got[0] = name; }
            @Override public void Cancel_Btn(View view, Dialog dialog) { }
        });
        Bundle args = new Bundle();
        // The "filename" argument is what pre-fills the field, as the next assertion checks.
        args.putString("filename", "Holiday");
        rename.setArguments(args);
        rename.show(host.getSupportFragmentManager(), "");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.editText);
        assertEquals("Holiday", name.getText().toString());
        screenshot(d, "dialogs-rename");
        name.setText("");
        // An empty field disables the Rename button, so a click could not send an empty name to
        // the listener.
        assertFalse(d.findViewById(R.id.btn_rename).isEnabled());
        name.setText("Holiday 2");
        d.findViewById(R.id.btn_rename).performClick();
        assertEquals("Holiday 2", got[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void newFolderRecreatedByTheSystemCloses() throws Exception {
        // Kept as a controller rather than an activity, because recreate() must be called on it.
        // After recreate, screen.get() returns the new activity.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new NewFolder(new NewFolder.OnClickListener() {
            @Override public void Rename_Btn(View view, Dialog dialog, String name) { }
            @Override public void Cancel_Btn(View view, Dialog dialog) { }
        }).show(screen.get().getSupportFragmentManager(), "");
        idle();
        // Turning the phone makes the screen anew, and the dialog comes back without its caller.
        screen.recreate();
        idle();
        // The fragment manager restores NewFolder after the recreate, and the dialog removes
        // itself rather than staying open without a listener.
        assertFalse(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewFolder));
    }

    /**
     * Idling lets the dialog fragment that the row's click shows attach its Dialog. If the row
     * opens no dialog, this returns whichever dialog was shown last.
     */
    private Dialog open(int settingsRow) {
        host.findViewById(settingsRow).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the right half of star N, as a user setting N whole stars. */
    private static void rate(Dialog d, int stars) {
        NiceRatingBar bar = d.findViewById(R.id.mNRatingBar);
        float dp = bar.getResources().getDisplayMetrics().density;
        // Assumes stars 44 dp wide. A point 30 dp into star N lies past its 22 dp midpoint, which
        // counts as a whole star. For example, with stars = 4 at density 1: x = paddingLeft + 132
        // + 30 = paddingLeft + 162.
        float x = bar.getPaddingLeft() + (stars - 1) * 44 * dp + 30 * dp;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time form a tap, not a drag; y = 10 px only has to
        // fall inside the bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        // The Rate button is enabled only once a rating is set, which confirms that the touch was
        // taken as one.
        assertTrue(d.findViewById(R.id.mBtn_RateUs).isEnabled());
    }

    /** The mail the user is asked to send: an email app chooser around a SEND to the app's address. */
    private Intent email() {
        // Consumes the next started activity, so a second call would look at the one after it.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent as its EXTRA_INTENT. The first recipient in
        // EXTRA_EMAIL must be CC.email_id.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(CC.email_id, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return mail;
    }

    private void cancelRating(int cancelType) {
        RatingDialog.newInstance(cancelType).show(host.getSupportFragmentManager(), "");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.mTxt_Cancel).performClick();
        idle();
        // Whatever the cancel type does next, the rating dialog itself is always dismissed.
        assertFalse(d.isShowing());
    }

    /**
     * Looks only at the host's top-level fragments, not at child fragment managers.
     */
    private boolean shown(Class<?> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return true;
        }
        return false;
    }

    /** Clicks a button that ends the process; returns the exit status it asked for, the process kept alive. */
    @SuppressWarnings("removal")
    private static Integer clickExit(View button) {
        Integer[] status = new Integer[1];
        // checkPermission is overridden to allow everything, including the
        // setSecurityManager(null) call in the finally block. checkExit records the status and
        // then throws, so the exit never happens.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            // The SecurityException thrown from inside System.exit propagates out of performClick
            // and is caught here.
            button.performClick();
        } catch (SecurityException expected) {
            // System.exit was refused after it was asked for.
        } finally {
            // Removed in finally, so later tests run without the manager even if the click throws
            // something else.
            System.setSecurityManager(null);
        }
        // Fails if the button never called System.exit.
        assertNotNull(status[0]);
        return status[0];
    }
}
