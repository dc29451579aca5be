/*
 * Boots the app under Robolectric against a local API server and captures its first screen. The
 * server URL is committed to preferences before the launcher activity is built, so the value is
 * already stored when the activity starts. After setup, the main looper is drained, the window is
 * laid out at the configured screen size and drawn into a bitmap, and printTexts walks the view
 * tree depth-first. The finally block stops the server whether the launch succeeds or throws.
 */
package com.dorraria.imac.dorraria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, outside the default test run: does the host's part and no more. It starts the
 * server stand-in on 127.0.0.1, saves its URL under "BaseUrl", starts the launcher activity the
 * manifest names, writes a PNG of the screen to target/launch.png and prints its visible texts.
 * Run it with: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the value is stored before the next line runs.
            context.getSharedPreferences("myDetails", Context.MODE_PRIVATE).edit()
                    .putString("BaseUrl", server.url()).commit();

            // The package manager's launch intent names the activity the manifest marks as
            // launcher; its class is loaded by name.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
            // Runs the tasks already posted to the main thread, so work queued during startup
            // finishes before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Exact specs force the decor view to the full display. At xxhdpi the 360dp by 640dp
            // qualifiers come to 1080 by 1920 pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("Server stand-in: " + server.url());
            System.out.println("Screen " + launcher.getSimpleName() + " written to " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // When a field has no text, its hint is printed instead; a view with neither prints
            // nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
