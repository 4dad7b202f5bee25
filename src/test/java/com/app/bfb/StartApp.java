/*
 * Starts the app as a whole: it starts the backend, builds MainActivity, prints the visible text
 * and writes a PNG of the screen. With native graphics the window is measured and laid out at 1080
 * by 1920 twice, with a settle in between, and then drawn into an ARGB_8888 bitmap. The bitmap is
 * saved at full quality to target/start.png, relative to the working directory.
 */
package com.app.bfb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.bfb.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host creates MainApplication from the manifest, then the
 * launcher activity, with the backend stand-in running; prints the visible screen and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @After
    public void drainCalls() {
        TestSupport.drain();
    }

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second settle lets calls started by the first round of answers also land before the
        // text is read.
        TestSupport.settle();
        TestSupport.settle();
        System.out.println("=== Visible screen ===");
        System.out.println(TestSupport.visibleText(activity));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Rows first laid out at this size load their images now.
        TestSupport.settle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        File out = new File("target/start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
