/*
 * Each step waits, prints the class and its visible texts, and draws the window into a PNG; the
 * loop then asks nextStarted for the activity the app launches by itself and builds it with
 * launch, stopping once 8 s pass with nothing started.
 */
package com.pelvolix.jianxin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelvolix.jianxin.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): LoadingActivity under Robolectric against the replacement server; each activity the
 * app starts by itself is started, named, its texts printed and a screenshot written under target/start/,
 * until the app waits for the user. Not part of the test suite (its name is no test's name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server at " + server.baseUrl());
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        for (int step = 1; activity != null; step++) {
            show(activity, step);
            Intent next = nextStarted(8000);
            activity = next == null ? null : launch(next);
        }
        System.out.println("== the app waits for the user");
    }

    private static void show(Activity activity, int step) throws Exception {
        // A condition that is never true makes waitFor run the main looper for the full 1.5 s,
        // letting pending replies and layout settle before the capture.
        waitFor(() -> false, 1500);
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window not yet laid out still yields a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered by step, e.g. 1-LoadingActivity.png, so the screens sort in the order
        // they appeared.
        File file = new File("target/start/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }
}
