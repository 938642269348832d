/*
 * Waits until the offers RecyclerView has an adapter and at least one child, then draws the decor
 * view into a bitmap of the same size and prints its visible texts in layout order. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.lanmelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanmelix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): launches the app as Android's launcher does against the web API's
 * replacement, writes a picture of the window to target/start.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRunner.launch();
        final RecyclerView offers = (RecyclerView) activity.findViewById(R.id.recycle_offers);
        AppRunner.waitFor(() -> offers.getAdapter() != null && offers.getChildCount() > 0);
        View window = activity.getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha; a window of zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        for (String text : AppRunner.texts(window)) {
            System.out.println(text);
        }
    }
}
