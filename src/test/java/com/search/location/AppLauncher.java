/*
 * Resolves the manifest's launcher activity, drives it through setup, then lets the main looper
 * drain for about a second while background work posts its results. It walks the visible view tree
 * and every showing dialog for text and finally renders them into one bitmap. The dialogs are
 * drawn by hand because each lives in its own window, which drawing the activity's decor view
 * leaves out.
 */
package com.search.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 启动应用（README 的启动命令运行它，`mvn test` 不运行）：在 Robolectric 下像新用户首次启动一样打开
 * 清单里的启动页，发出手机会发的网络变化广播，打印屏幕上的全部文字（含对话框），
 * 并把屏幕（对话框画在上面）存成 target/screen.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName needs the launcher class on the test classpath, and asSubclass throws
        // ClassCastException if the manifest names a class that is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and has a size for the bitmap below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // Android 7+ 会立即向新注册的接收者投递网络状态广播
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Ten idle-and-sleep rounds give io threads about one second of real time, and each idle
        // runs what they posted; the last idle picks up posts made during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + launcher.getSimpleName());
        View screen = activity.getWindow().getDecorView().getRootView();
        printTexts(screen);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                System.out.println("== " + dialog.getClass().getSimpleName());
                printTexts(dialog.getWindow().getDecorView());
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                // Half-transparent black dims everything drawn so far, as the scrim behind a
                // dialog does; with several dialogs, each one dims those beneath it.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.save();
                // Centers the dialog; for example, a 1080-pixel-wide screen and a 1000-pixel-wide
                // decor shift it 40 pixels right.
                canvas.translate((screen.getWidth() - decor.getWidth()) / 2f,
                        (screen.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                canvas.restore();
            }
        }
        File png = new File("target/screen.png");
        // Creates the target directory if it does not exist yet, so the FileOutputStream can open
        // the file.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
