/*
 * Starts the app's launcher activity under Robolectric the way a device launcher would, then
 * reports what its main screen shows. launch resolves the MAIN/LAUNCHER intent through the package
 * manager and builds whatever activity answers it, and the other tests reuse it. start calls
 * launch, walks the decor view tree to print the visible text, and draws the window into an ARGB
 * bitmap that it saves as PNG.
 */
package ru.evlaro.apps.socionet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command of the README (mvn -B test -Dtest=AppLauncher): Robolectric, as the Android
 * host, starts the launcher activity that the manifest names, through MainApplication; the command
 * prints what the main screen shows and writes its picture to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Starts the activity that the manifest declares for MAIN/LAUNCHER, as a launcher would. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own manifest, so a launcher entry from
        // another package cannot answer.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when nothing matches, and reading launcher.activityInfo
        // would then throw NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The activity class is loaded from the resolved name instead of being written here, so a
        // renamed launcher activity needs no change in this file; setup drives it through create,
        // start, resume and visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
        Ui.idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity main = launch();
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getName() + " shows:");
        printTexts(screen);

        // createBitmap throws IllegalArgumentException on a zero width or height, so the decor
        // view must already be laid out; NATIVE graphics mode lets the canvas draw real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        // The relative path resolves against the working directory, and FileOutputStream fails if
        // the target directory does not exist.
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // The early return skips a view that is hidden or clipped off screen, together with all of
        // its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty TextViews (length 0) are skipped, so blank labels print no line.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
