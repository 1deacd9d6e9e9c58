/*
 * Runs the app's start-up path on a simulated device and records where it lands. It starts or
 * resets the stub server and builds the splash from the launcher intent, then ends the splash
 * video by hand. It waits until the splash starts another activity, builds that activity and draws
 * its window into a 1080 by 1920 bitmap saved as a PNG.
 */
package com.dortevel.bridgesmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.VideoView;

import com.dortevel.bridgesmart.splash.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: brings up the stub server, runs the manifest's launcher activity
 * under Robolectric, prints the screen it reaches and saves a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + StubSupport.fresh().baseUrl());
        // Granted before the splash is built, as StubSupport.start also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The emulated device has no video decoder: the splash video ends at once.
        shadowOf((VideoView) splash.get().findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        Intent[] next = new Intent[1];
        // A one-slot array carries the intent out of the lambda, which may only capture
        // effectively final locals; peek leaves the intent queued.
        StubSupport.await(() -> (next[0] = shadowOf(splash.get()).peekNextStartedActivity()) != null);
        // Whatever class the splash chose is built next, so the run follows the app rather than a
        // fixed screen.
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(screen, next[0]).setup().get();
        // Runs the main looper once more, so work posted while the new screen was set up is done
        // before drawing.
        StubSupport.await(() -> true);
        System.out.println("reached screen: " + screen.getName());
        View root = reached.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Gives the decor view an exact frame, so layout and the bitmap share one size.
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
