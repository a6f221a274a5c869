package com.rallanex.android.spectrum;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rallanex.android.spectrum.ui.HomeActivity;
import com.rallanex.spectrum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would: the Application, then HomeActivity against the running
 * backend, with a few example users on a fresh one. Prints the texts on screen and writes
 * target/home.png. Run with scripts/test.sh start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // a fresh backend has nobody to explore yet: sign up a few example users first
        if (Backend.await(ParseQuery.getQuery("sid").countInBackground()) == 0) {
            for (String name : new String[]{"Ada", "Alan", "Grace", "Linus", "Margaret", "Tim"}) {
                Backend.newUser(name, "Example");
            }
            ParseUser.logOut();
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        long deadline = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < deadline
                && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View window = Screens.layOut(activity);
        for (String text : Screens.shownTexts(window)) {
            System.out.println(text);
        }

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/home.png");
    }
}
