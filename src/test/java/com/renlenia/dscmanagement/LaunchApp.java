package com.renlenia.dscmanagement;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renlenia.dscmanagement.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start command (see README): with the portal stub running, launches the launcher
 * activity as the Android host would, follows it to the first screen it opens, and draws that
 * screen into target/start-screen.png. Not part of the test suite (its name ends in no Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp extends AppTest {
    @Test
    public void launch() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity first = launcher.isFinishing() ? next(launcher) : launcher;
        waitFor(() -> true);
        View root = first.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(first);
        System.out.println("First screen: " + first.getClass().getSimpleName() + ", drawn to target/start-screen.png");
    }
}
