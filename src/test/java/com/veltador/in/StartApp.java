package com.veltador.in;

import static com.veltador.in.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: runs MainActivity, the manifest's launcher, under Robolectric with
 * the stand-in servers up, as in README. It leaves a picture of the screen in target/screen.png and
 * prints the screen's visible text. With -Dstart.tile=N it then taps home tile N (0-11) and shows
 * the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.ensure();
        Activity shown = open(MainActivity.class);
        String tile = System.getProperty("start.tile", "");
        if (!tile.isEmpty()) {
            tapItem((GridView) shown.findViewById(R.id.itemsGrid), Integer.parseInt(tile));
            Intent next = nextIntent(shown);
            System.out.println("opens: " + next);
            if (next != null && next.getComponent() != null) {
                shown = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + shown.getClass().getSimpleName() + ", picture in " + file.getAbsolutePath());
        System.out.print(text(screen));
        if (!dialogText().isEmpty()) {
            System.out.print("== dialog\n" + dialogText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
