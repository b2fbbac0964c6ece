/*
 * Brings the app up the way a device launch would, for a person to look at rather than to assert
 * on. It resolves the manifest's launcher activity, shows it, and can tap one button by its text,
 * then follows into whatever activity that tap started. It then advances the main looper in 10 ms
 * steps for the requested app time. Finally it prints every visible non-empty text and writes a
 * PNG of the activity's window.
 */
package com.fennenix.doudizhu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of starting the app, as Android would: the launcher activity of the manifest on
 * a landscape phone, one tap on the button whose text is -Dtap, -Dseconds of app time, then the
 * texts on screen (a showing dialog's too) and target/screen.png. Run only by its own command
 * (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = ShadowWifiP2pManagerDevice.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if this package declares no launcher activity. If there are several, the
        // first one the package manager returns wins.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        // An empty or missing -Dtap skips the tap. Otherwise the first TextView, depth first,
        // whose text equals it exactly is clicked, and the run fails if there is none.
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            View button = find(activity.getWindow().getDecorView(), tap);
            if (button == null) throw new AssertionError("no button " + tap);
            button.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only one hop is followed. If the tap started an activity, that activity is built and
            // printed instead, but anything it starts in turn is not followed.
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }

        // Fractions work: -Dseconds=1.5 gives 1500 ms, which runs as 150 steps that each advance
        // the main looper's clock by 10 ms.
        long appMillis = (long) (Double.parseDouble(System.getProperty("seconds", "3")) * 1000);
        for (long t = 0; t < appMillis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each step also sleeps 2 ms of wall time, so 3 s of app time adds at least 0.6 s of
            // real sleeping.
            Thread.sleep(2);
        }

        View root = activity.getWindow().getDecorView();
        print(root);
        // Only the most recently created dialog is checked, and only its texts are printed. The
        // PNG shows the activity's window alone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
