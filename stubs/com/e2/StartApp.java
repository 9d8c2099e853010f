/*
 * The print method walks the decor view depth-first and skips any view that is not VISIBLE, along
 * with all its children. For a TextView it shows the text, or the hint when the text is empty. The
 * bitmap takes the decor view's size after the main looper has been idled.
 */
package com.e2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start for this machine: Robolectric plays the phone and launches MainActivity1 as the
 * launcher would. It prints what the home screen shows and saves it as target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 * One profile is stored first, through the app's own database helper, so that the list has a row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Profile profile = new Profile();
        profile.setName("Example");
        profile.setDob(631152000000L);
        profile.setCreateDate(System.currentTimeMillis());
        profile.setMale(true);
        ProfileDbHelper dbHelper = new ProfileDbHelper(RuntimeEnvironment.getApplication());
        dbHelper.addProfile(profile);
        dbHelper.close();

        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, "");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            line += " \"" + (textView.getText().length() > 0 ? textView.getText() : "hint: " + textView.getHint()) + "\"";
        } else if (view.getContentDescription() != null) {
            line += " [" + view.getContentDescription() + "]";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
