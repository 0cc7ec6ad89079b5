package com.galnovex.galleryapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.stubs.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command, not a test: mvn test -Dtest=StartApp [-Dgrant=false]. It does the host's
 * part only: media store stand-in, storage permission, the manifest's launcher, a tap on each
 * start screen's go-on button. Screens go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    static final File MEDIA = new File(MediaStoreStandIn.ROOT, "Pictures/StartApp");
    int shot;

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        boolean grant = !"false".equals(System.getProperty("grant"));
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        putMedia();
        try {
            run(app, grant);
        } finally {
            for (File f : MEDIA.listFiles()) f.delete();
            MEDIA.delete();
        }
    }

    private void run(Application app, boolean grant) throws Exception {
        new File("target/start").mkdirs();
        for (int run = 1; run <= 2; run++) {
            Activity a = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            for (int step = 0; step < 6 && !(a instanceof MainActivity); step++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    for (int id : new int[]{R.id.mBtnStart, R.id.mIvDone}) {
                        View go = a.findViewById(id);
                        if (go != null) go.performClick();
                    }
                    idle();
                    next = shadowOf(app).getNextStartedActivity();
                }
                if (next == null) break;
                a = open(next);
            }
            ViewGroup bar = a.findViewById(R.id.spaceTabLayout);
            for (int tab = 0; run == 1 && bar != null && tab < bar.getChildCount(); tab++) {
                bar.getChildAt(tab).performClick();
                idle();
                shoot(a, "tab" + tab);
            }
            ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
            if (ask != null && !grant) {
                int[] denied = new int[ask.requestedPermissions.length];
                java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the snackbar stays 2.75 s
                shoot(a, "denied");
            }
        }
    }

    /** Three images on three days; the stand-in finds them on its next query. */
    private void putMedia() throws Exception {
        MEDIA.mkdirs();
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
        for (int i = 0; i < colours.length; i++) {
            File f = new File(MEDIA, "start" + i + ".png");
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(colours[i]);
            try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            f.setLastModified(System.currentTimeMillis() - i * 86400000L);
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        shoot(a, c.getSimpleName());
        return a;
    }

    /** Ten seconds of the main looper, in steps that let the thumbnails' background loads come back. */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    private void shoot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start/" + (++shot) + "-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
