/*
 * Starts the local backend, points pref_clientApiUrl at it and walks the app from its launch
 * intent, building each activity that the previous one starts. Every screen is pumped for a fixed
 * time with settle and then written by save as a numbered PNG and a text file of its visible
 * texts. The walk stops at the first intent without a component. If a dialog is then showing, its
 * first list row is clicked and the screen is saved again.
 */
package com.e2g2.E2G2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.e2g2.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, then the
 * launcher activity the manifest names, in Robolectric as the Android host, follows the activities
 * it starts into HomeActivity, picks the first city offered, and writes a PNG and the visible texts
 * of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * A relative path, so the files land under the directory the run is started from.
     */
    private final File screens = new File("target/screens");
    /**
     * Numbers the files in the order the screens were reached.
     */
    private int count;

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start(0);
        System.out.println("Backend stand-in on " + backend.baseUrl());
        E2G2Application app = E2G2Application.getInstance();
        // Written before any activity is built, so the first requests already go to this backend.
        app.getPreferences().edit().putString("pref_clientApiUrl", backend.baseUrl()).commit();
        screens.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // in-app screens are followed; a system screen (e.g. a permission request) ends the walk
        Activity activity = null;
        // The loop stops at a null intent or an implicit one with no component, such as a
        // permission request.
        while (intent != null && intent.getComponent() != null) {
            // The activity class comes from the intent's component name, so any activity the app
            // starts can be built the same way.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            save(activity);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // a first run asks for the city: take the first one offered
        Dialog picker = ShadowDialog.getLatestDialog();
        // Runs only when the walk leaves a showing dialog; it is saved against the last activity
        // built.
        if (picker != null && picker.isShowing()) {
            ListView cities = find(picker.getWindow().getDecorView(), ListView.class);
            cities.performItemClick(null, 0, 0);
            settle();
            save(activity);
        }
        backend.stop();
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling and 50 ms sleeps, about two seconds, give background threads time
        // to post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void save(Activity activity) throws Exception {
        // Makes names such as "01-SplashScreenActivity", so the files sort in visiting order.
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, which the activity's decor view does not draw, so
        // it is drawn as a second layer.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View screen = activity.getWindow().getDecorView();
        // Each side is at least 1, because a bitmap cannot have a zero side before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (root != screen) {
            // Centres the dialog on the screen: a 1080-wide screen and an 800-wide dialog shift
            // the dialog by 140 pixels.
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The screen's texts come first, then the dialog's.
        try (PrintWriter texts = new PrintWriter(new File(screens, name + ".txt"))) {
            writeTexts(screen, texts);
            if (root != screen)
                writeTexts(root, texts);
        }
        System.out.println("Screen " + name + " written to " + screens);
    }

    private static void writeTexts(View view, PrintWriter out) {
        // Skips views that are not shown, and with them their whole subtree.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                writeTexts(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Searches depth first and returns the first view of this type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
