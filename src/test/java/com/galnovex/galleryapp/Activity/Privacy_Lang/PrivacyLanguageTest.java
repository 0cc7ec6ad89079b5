/*
 * Checks the first-run path: the privacy screen's policy link and Start button, then the language
 * picker saving, applying and closing. Each test builds one activity with Robolectric and reads
 * back started intents, the Prefmanager values under Utils.AppLANG and Utils.IsFirst, and the
 * resource locale. resetLocale sets the JVM default locale back to US after each test, so a
 * language picked in one test does not carry into the next.
 */
package com.galnovex.galleryapp.Activity.Privacy_Lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.galleryapp.AppTest;
import com.galnovex.galleryapp.AppUpdate.Prefmanager;
import com.galnovex.galleryapp.CC;
import com.galnovex.galleryapp.MainActivity;
import com.galnovex.galleryapp.R;
import com.galnovex.galleryapp.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyLanguageTest extends AppTest {

    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void policyTextOpensTheLinkAndStartOpensLanguage() {
        PrivacyPolicyActivity a = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        a.findViewById(R.id.mTxtPrivacy).performClick();
        // Tapping the policy text starts an ACTION_VIEW intent whose data is exactly
        // CC.POLICY_LINK.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(CC.POLICY_LINK, link.getDataString());

        // Start opens LanguageNewActivity and finishes the privacy screen.
        a.findViewById(R.id.mBtnStart).performClick();
        idle();
        assertEquals(LanguageNewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickedLanguageIsSavedAppliedAndOpensHome() throws Exception {
        LanguageNewActivity a = Robolectric.buildActivity(LanguageNewActivity.class).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.recycler_Image);
        // The card at adapter position 1 is picked, and the assertions below expect it to be the
        // language with code hi.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mCard_lang).performClick();
        idle();
        screenshot(a, "language-picked");
        // Done saves the pick, applies it to the activity's resources, and starts MainActivity.
        a.findViewById(R.id.mIvDone).performClick();

        Prefmanager prefs = new Prefmanager(context);
        assertEquals("hi", prefs.getStringPreference(Utils.AppLANG));
        // The default of true is passed, so a missing IsFirst key would fail just like a value
        // that was never cleared.
        assertFalse(prefs.getBoolean(Utils.IsFirst, true));
        assertEquals("hi", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameLanguageAfterTheFirstRunOnlyCloses() {
        Prefmanager prefs = new Prefmanager(context);
        // The first run is marked done and en is saved before the activity is built.
        prefs.setBoolean(Utils.IsFirst, false);
        prefs.setStringPreference(Utils.AppLANG, "en");
        LanguageNewActivity a = Robolectric.buildActivity(LanguageNewActivity.class).setup().get();
        idle();
        a.findViewById(R.id.mIvDone).performClick();
        // Pressing Done without a new pick starts nothing; the activity only finishes.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
