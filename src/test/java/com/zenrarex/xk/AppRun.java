/*
 * Drives the app through its first screens under Robolectric with native graphics and writes each
 * screen as a PNG. The intro activity is built and captured once, then captured again after the
 * main looper has run two seconds of its clock. A login through the base class yields the intent
 * that starts the product activity, which is built, captured and has its list count printed. save
 * gives every view the same fixed size before drawing.
 */
package com.zenrarex.xk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenrarex.xk.main.ui.intro.Activity_Intro;
import com.zenrarex.xk.main.ui.intro.Activity_Setting_Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app as Android starts it (xkMan, then the launcher activity) against the server
 * stand-in, saves the screens to target/screens and logs in with the stand-in's own-brand account.
 * README's start command runs it: mvn -B test -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTest {

    /**
     * Gives the root an exact 1080 by 1920 size: measure must come before layout, and both before
     * draw, or the view has no size to draw at. mkdirs lets the first run create the folder, and a
     * repeated name overwrites the earlier PNG.
     */
    private static void save(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screens/" + name + ".png");
    }

    @Test
    public void run() throws Exception {
        Activity_Intro intro = Robolectric.buildActivity(Activity_Intro.class).setup().get();
        save(intro.getWindow().getDecorView(), "splash");
        // Moves the looper's clock on 2000 ms so work the intro posted with a delay runs before
        // the same decor view is saved again.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        save(intro.getWindow().getDecorView(), "login");

        // login waits for the next started activity and returns its intent, so the product screen
        // is built from the intent the app itself sent.
        Activity_Setting_Product products = Robolectric.buildActivity(Activity_Setting_Product.class, login("parent1", "pass1234")).setup().get();
        save(products.getWindow().getDecorView(), "products");
        // One is taken off the list's row count before printing, so a count of 4 prints 3.
        System.out.println("logged in as parent1; products listed: "
                + (((android.widget.ListView) com.zenrarex.xk.main.ResourceManager.getInstance().findViewById(products, "lv_ProductList")).getCount() - 1));
    }
}
