/*
 * Runs the app's launch from end to end. When no start.server property is given, Host serves its
 * own data and the app is pointed at that. SplashActivity is launched, 4 s of looper time pass,
 * and the test follows into MainActivity. It then idles until ads, text and layout are in place.
 * picture saves a screenshot of each screen along the way.
 */
package com.dalladex.newspaperframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches SplashActivity as the launcher does and lets it run into MainActivity.
 * The README's start command runs it with -Dstart.server pointing at the data server it serves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesMainActivity() throws Exception {
        String server = System.getProperty("start.server");
        if (server == null) {
            Host.serve();
            server = Host.SERVER;
        }
        // Providers and the server address are set up before the activity is built, so the splash
        // and MainActivity use them from the start.
        Host.createProviders();
        Host.pointAt(server);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        picture(splash, "splash");
        // Four seconds of looper time cover the splash's offline wait; online, the ad path has
        // already moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        MainActivity main = Host.next(splash, MainActivity.class);
        // Waits first for the ads flag and text in app_name3, then for app_id3 to be laid out with
        // a width, so the picture shows a drawn screen.
        Host.idleUntil(() -> main.adsLoaded && ((TextView) main.findViewById(R.id.app_name3)).length() > 0);
        Host.idleUntil(() -> main.findViewById(R.id.app_id3).getWidth() > 0);
        System.out.println("In front: " + main.getClass().getSimpleName());
        picture(main, "main");
        assertEquals(true, splash.isFinishing());
    }

    /** Draws the activity's window into target/start/NAME.png. */
    private static void picture(Activity activity, String name) throws Exception {
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // The mkdirs result goes unchecked; if the folder is missing, the FileOutputStream below
        // throws instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of " + activity.getClass().getSimpleName() + ": target/start/" + name + ".png");
    }
}
