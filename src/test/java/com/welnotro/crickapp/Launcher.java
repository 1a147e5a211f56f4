/*
 * Runs the app from its launcher entry under Robolectric with native graphics at a fixed 411 by
 * 891 dp screen. The one test finds the activity by asking the package manager which activity
 * answers the launcher intent, so no class is named in advance. It builds that activity through
 * its whole start-up lifecycle and then steps the bottom navigation through its first five menu
 * items. After each selection it gives the page about three seconds, draws the window's decor view
 * into a bitmap and saves it as a numbered PNG.
 */
package com.welnotro.crickapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Launcher`. Starts the replacement API server, opens the activity that the launcher
 * intent resolves to, and writes a screenshot of each bottom-navigation page to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        // TestApi.start runs before the activity is built, because setup below runs the activity's
        // whole start-up lifecycle.
        TestApi.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; if no launcher activity is declared, get(0) throws and the
        // test stops here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Setting the class name makes the intent explicit, so the built activity receives the
        // same intent a launcher would send it.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        // Each name is paired with a menu item by position only, so reordering the menu would
        // mislabel the screenshots.
        String[] names = {"home", "live", "schedule", "points", "more"};
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
        // below throws instead.
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            nav.setSelectedItemId(nav.getMenu().getItem(i).getItemId());
            // Each pass through this loop calls waitUntil with an always-true condition and then
            // sleeps 50 ms, so each page gets about three seconds of wall time before it is drawn.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                TestApi.waitUntil(() -> true);
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // The decor view was laid out by setup, so its size is the configured window in
            // pixels; a zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Adding one to i makes the names one-based, running from 1-home.png to 5-more.png.
            try (FileOutputStream out = new FileOutputStream(new File(dir, (i + 1) + "-" + names[i] + ".png"))) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
