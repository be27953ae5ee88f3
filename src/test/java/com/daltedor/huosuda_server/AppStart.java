package com.daltedor.huosuda_server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: `mvn -q test -Dtest=AppStart`. Launches the manifest's LAUNCHER activity with the
 * backend stand-in behind it, allows the permissions it asks for, prints the texts on screen (and each guide page on a
 * first run) and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The driver allows the permissions the launcher asks for, as on a device's permission dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // One result per requested permission, all granted.
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            shadowOf(activity).getNextStartedActivity(); // the permission dialog, now answered
        }
        // Lets the first replies from the backend arrive and the launcher's own countdown (3 s) run.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        printTexts(screen);
        ViewPager guide = activity.findViewById(R.id.viewPager1);
        // The guide pager is shown only on a first run. When it is absent or hidden, this step is
        // skipped.
        if (guide != null && guide.isShown()) {
            int pages = guide.getAdapter().getCount();
            for (int page = 0; page < pages; page++) {
                guide.setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Guide page " + (page + 1) + " of " + pages + " (a picture):");
                printTexts(screen);
            }
            // Returns to page 0 so that the screenshot shows the first guide page.
            guide.setCurrentItem(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity removes each intent from the queue. Implicit intents have no
        // component and are printed by action.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("It opened: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode draws real pixels, so the PNG shows the actual screen.
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * This walks the tree depth first. isShown also checks ancestors, so hidden subtrees are
     * skipped. Buttons print too, being TextViews.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
