/*
 * Starts standin.StandInServer, brings up the launcher activity under Robolectric with native
 * graphics, then walks the decor view tree to print each visible non-empty text and draws the same
 * tree into a PNG. The bitmap is sized from the decor view's laid-out width and height, so the
 * looper must be idled first for layout to have run.
 */
package com.JallaTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (the host's part, see README): runs the launcher under Robolectric with the
 * stand-in server, prints the texts on the screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        Activity launcher = Robolectric.buildActivity(SplashAct.class).setup().get();
        // Runs everything queued on the main looper, such as the layout pass and posted work, so
        // the decor view has its size and texts before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = launcher.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    private static void print(View view) {
        // Skips a view and its whole subtree unless it is shown and has some on-screen rectangle,
        // so hidden tutorial pages and clipped children print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("[screen] " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
