package com.lornelor.dxxw.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.TestBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): starts the backend stand-in with the data file named by
 * backend.data, runs the app from the manifest's launcher through WelcomeActivity to
 * HomeActivity, prints the texts on screen and saves the screen as target/start/home.png.
 * Not a test: its name does not end in Test, so a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        HomeActivity home = Launch.home().get();
        for (int i = 0; i < 10; i++) {
            Launch.settle(home);
            Thread.sleep(200);
        }
        System.out.println("Texts on screen:");
        for (String text : Launch.texts(home)) {
            System.out.println("  " + text);
        }
        View decor = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }
}
