/*
 * Starts the app inside Robolectric the way a device would, then records what appears. The
 * manifest's content providers are created first. Then the start intent is launched and each
 * activity it starts is followed in turn. The last activity still alive is reported with its
 * visible texts and drawn, together with any open dialogs, to a PNG. The start intent and output
 * path come from the chic.start and chic.png system properties; the defaults are the launcher and
 * target/screen.png.
 */
package com.renvozo.chic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Started by RunApp: the manifest's Application, then the launcher activity or the given intent, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen (1080 x 1920 pixels)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // As the system does at the process start, the manifest's providers are made (the activity tracker among them).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // An authority entry can list several authorities separated by ';', so only the first
            // is used; acquiring a client makes the provider get created.
            app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
        Activity shown = launch(intentFor(app, System.getProperty("chic.start", "-")));
        System.out.println("resumed activity: " + shown.getClass().getName());
        for (String text : visibleTexts(shown)) {
            System.out.println("  text: " + text);
        }
        File png = new File(System.getProperty("chic.png", "target/screen.png"));
        screenshot(shown, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The launcher's intent for "-", a view intent for a URI, else an explicit intent for an activity class. */
    static Intent intentFor(Context app, String start) {
        if ("-".equals(start)) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (start.contains("://")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(start)).setPackage(app.getPackageName());
        }
        return new Intent().setClassName(app, start);
    }

    /** Starts the intent's activity and then each activity it starts in turn; returns the last one not finishing. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity current = null;
        // At most ten activities are followed, which ends chains of activities that keep starting
        // one another.
        for (int i = 0; intent != null && i < 10; i++) {
            if (intent.getComponent() == null) {
                // Implicit intents, such as a deep link, are resolved against the app's package
                // manager; a null component means no activity matched.
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
            if (intent.getComponent() == null) {
                System.out.println("started outside the app: " + intent);
                break;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume, and idling the main
            // looper then runs work it posted, such as starting the next screen.
            Activity started = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            // The first activity is kept even if it is finishing, so something is returned; after
            // that a finishing one never replaces it, so a splash that finishes while starting a
            // main screen yields the main screen.
            if (current == null || !started.isFinishing()) {
                current = started;
            }
            // The shadow hands back the next intent this activity started, or null, which ends the
            // loop.
            intent = Shadows.shadowOf(started).getNextStartedActivity();
        }
        return current;
    }

    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : shownDialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are kept, since the shadow's list can hold dialogs shown
            // earlier.
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected depth-first in child order, and empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window and, on top, each dialog shown, centred; writes a PNG. */
    static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            View d = dialog.getWindow().getDecorView();
            // A translucent black wash (alpha 96 of 255) dims what lies beneath each dialog, so
            // with two dialogs the first is dimmed again under the second.
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            // On a 1080 by 1920 bitmap, a 900 by 600 dialog is drawn at 90, 660.
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The absolute form gives a bare name such as screen.png a parent folder to create.
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
