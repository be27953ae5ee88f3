package com.daltedor.huosuda_server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedor.huosuda_server.view.HomeTableActivity;
import com.daltedor.huosuda_server.view.LoginActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the tests do as the driver: log in, type, tap, follow to the next screen, wait for the server's replies. */
public final class Ui {
    private Ui() {
    }

    /** Logs in with phone and password as a user would; returns the login screen (its next started activity tells where it went). */
    public static LoginActivity logIn(String phone, String password) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its fields can be typed
        // into at once.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.login).performClick();
        // Its progress dialog shows until the login ends (the first HTTPS call of a run can take seconds).
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // Gives up after 200 rounds. Each round waits at least 50 ms, plus however long idle()
            // needs for the app's HTTP calls to stop.
            idle(50);
        }
        return login;
    }

    /** The text the view shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the image picker hands back: one photo of the gallery, saved as the named file in dir. */
    public static ArrayList<ImageItem> photo(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /** Logs in and opens the home screen the login goes on to. */
    public static HomeTableActivity home(String phone, String password) throws InterruptedException {
        // This opens whatever the login started as a HomeTableActivity without checking its class,
        // as next() would. A failed login gives no such intent.
        return Robolectric.buildActivity(HomeTableActivity.class, shadowOf(logIn(phone, password)).getNextStartedActivity())
                .setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the replies it asked for arrive. */
    public static void tap(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle();
    }

    /** Opens the screen that the given one started, which must be of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each call takes the next started intent off the screen's queue. A second call on the
        // same screen sees the start after it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The views of the given type under root, in layout order. */
    public static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        // Adds root before its children and walks children in index order, so the first match is
        // the topmost in the layout.
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lets the server's replies arrive and the main thread run them. */
    public static void settle() throws InterruptedException {
        // Always waits the full 2 s, even when the tap started no call.
        idle(2000);
    }

    /**
     * Waits in real time (the app's timers and HTTP calls run on threads) while the main thread runs what arrives, and
     * then, up to 10 s more, until no HTTP call of the app is running on two checks in a row.
     */
    public static void idle(long millis) throws InterruptedException {
        // With no call running, idle(50) ends after about two 50 ms rounds. By then the time has
        // passed and two quiet checks are counted.
        long end = System.currentTimeMillis() + millis;
        int quiet = 0;
        while (System.currentTimeMillis() < end || (quiet < 2 && System.currentTimeMillis() < end + 10000)) {
            Thread.sleep(50);
            // Runs what the app's background threads posted to the main thread, such as HTTP
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            // Any running call resets the count, so the wait ends only after two quiet checks in a
            // row.
            quiet = runningCalls() > 0 ? 0 : quiet + 1;
        }
    }

    /** The calls running on the HTTP client that the app gave OkGo. */
    private static int runningCalls() {
        try {
            // OkGo keeps its client in a private field, so it is read by reflection. If no field
            // has that name, the wait fails with IllegalStateException.
            Field client = OkGo.class.getDeclaredField("client");
            client.setAccessible(true);
            // OkHttp counts only calls already executing here, not ones still queued in the
            // dispatcher.
            return ((OkHttpClient) client.get(OkGo.getInstance())).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
