/*
 * Captures one screen as an image rather than checking behaviour; its only assertion is that a
 * non-empty PNG was written. The activity class and intent extras come from system properties. The
 * activity is fully set up, the main looper is idled, and then its decor view is drawn into an
 * ARGB bitmap and compressed to PNG.
 */
package com.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: launches the Activity named by -Dstart.activity (MainActivity
 * by default) with the extras of -Dstart.extras ("key=value,key=int:1,key=bool:true") and writes
 * a PNG of its screen to target/screen-<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreenTest {

    @Test
    public void startsActivityAndWritesScreen() throws Exception {
        Class<?> cls = Class.forName(System.getProperty("start.activity", "com.mobile.mainframe.main.MainActivity"));
        Intent intent = new Intent();
        // An empty property gives one empty piece with no '=', which is skipped, so no extras are
        // added. For "title=int:1,account=a=b", title becomes the int 1 and account becomes "a=b",
        // because only the first '=' splits.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // Typed prefixes are tried before the plain string fallback. A value like "int:x"
            // throws NumberFormatException and fails the run.
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        // The cast is unchecked, so the property has to name an Activity subclass.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // Runs messages posted during setup, so the screen is drawn in its settled state.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + cls.getSimpleName() + ".png");
        // Creates target if it is missing. Each run overwrites the file for the same activity
        // name.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
