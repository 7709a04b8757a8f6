/*
 * Drives the whole app once inside one Robolectric test: the policy gate, the privacy page, the
 * splash, the menu with its exit dialog and every menu row, then the wallpaper engine, saving a
 * PNG of each screen. open builds an activity from an intent and saves its window. follow takes
 * the intent that the previous activity started, so each step needs the one before it to have
 * called startActivity. The main looper only moves when this code calls idle, idleFor or
 * runOneTask, so the splash timer and the engine's frames run only when asked.
 */
package com.zaldelin.car_wash_kids_games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubs.ExitConfigServer;
import stubs.ShadowWallpaperEngine;

/**
 * The app's start on its host: launches the launcher activity, follows each activity that the
 * app starts, runs the live wallpaper on the stand-in surface, and saves every screen under
 * target/screens. Run with "offline" as argument to leave the exit-config stand-in stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The path is relative to the working directory; every save writes here, overwriting a file of
     * the same name.
     */
    static final File SCREENS = new File("target/screens");

    public static void main(String[] args) throws Exception {
        // Only an exact first argument "offline" skips the server; the fetch of
        // ExitConfigServer.URL then fails and the dialog shows the launcher icon.
        boolean offline = args.length > 0 && args[0].equals("offline");
        Process server = offline ? null : ExitConfigServer.start();
        // Failures are printed rather than thrown, so the server is still destroyed before the
        // exit code 0 or 1 reports the result.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        if (server != null)
            server.destroy();
        System.out.println("screens in " + SCREENS.getAbsolutePath());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        // This must come before Start is created, because Start reads EXIT_URL in onCreate.
        Constant.EXIT_URL = ExitConfigServer.URL;
        Application app = RuntimeEnvironment.getApplication();

        // getLaunchIntentForPackage resolves the manifest's launcher activity, and this run
        // expects the policy screen there.
        Activity policy = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "1-policy");
        // This link starts the privacy page, which follow then opens.
        policy.findViewById(R.id.txtLostpassword).performClick();
        Activity privacy = follow(policy, "2-privacy");
        // Robolectric's WebView draws nothing; it records the page it was asked to load.
        System.out.println("privacy page loads: " + shadowOf((WebView) privacy.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Accepting starts SplashScreen, whose two-second timer has not yet run.
        policy.findViewById(R.id.btnFoo).performClick();
        Activity splash = follow(policy, "3-splash");
        // Two seconds of looper time fire the splash runnable, which starts Start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Start start = (Start) follow(splash, "4-menu");

        // Pressing Back before the fetch ends would show the launcher icon instead of the
        // promotion.
        waitForExitConfig();
        System.out.println("exit config links (" + Constant.link.size() + "): " + Constant.link);
        start.onBackPressed();
        // Idling lets the dialog show and lay out before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        save(exit.getWindow().getDecorView(), "5-exit-dialog");
        // The first touchable inside android.R.id.custom is exitImage, the only clickable view set
        // as the dialog body.
        exit.findViewById(android.R.id.custom).getTouchables().get(0).performClick();
        Intent tap = shadowOf(start).getNextStartedActivity();
        System.out.println("exit image tap asks for: " + tap.getAction() + " " + tap.getData());

        ListView menu = start.getListView();
        // Each click is followed by getNextStartedActivity, which removes the intent it returns;
        // rows that start nothing give null and are skipped.
        for (int i = 0; i < menu.getCount(); i++) {
            shadowOf(menu).performItemClick(i);
            Intent asked = shadowOf(start).getNextStartedActivity();
            if (asked != null)
                System.out.println("menu row " + i + " asks for: " + asked + " " + asked.getExtras());
        }

        runWallpaper(app);
    }

    private void runWallpaper(Application app) throws IOException {
        BubbleWallpaperService service = Robolectric.setupService(BubbleWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // This cast holds only because ShadowWallpaperEngine is registered as the Engine shadow,
        // which also fixes the 1080 x 1920 size.
        ShadowWallpaperEngine.BitmapSurfaceHolder surface =
                (ShadowWallpaperEngine.BitmapSurfaceHolder) engine.getSurfaceHolder();
        // The holder ignores addCallback, so the host's calls are made by hand in its order:
        // onCreate, then onSurfaceCreated.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        frames(60);
        save(surface.bitmap, "6-wallpaper");
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: a press at x
        // 540, the middle of the 1080-wide surface.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 700, 0));
        frames(40);
        save(surface.bitmap, "7-wallpaper-touch");
        // "3" is the fourth background; WallpaperTest shows a change appears at the next frame, so
        // one frame is enough.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("paper_background", "3").commit();
        frames(1);
        save(surface.bitmap, "8-wallpaper-bg4");
    }

    /** Runs the given number of the engine's frames (drawPaper re-posts itself with no delay). */
    static void frames(int count) {
        // The engine always has a frame task queued, so idle() would never return; each runOneTask
        // runs exactly one task.
        for (int i = 0; i < count; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Waits for ReadTextFile, then for the LoadImageFromUrl that it hands on. */
    static void waitForExitConfig() throws Exception {
        // This polls up to 100 times, 50 ms apart (about 5 s), idling the main looper so work
        // posted back to it can run. mExitLoadImage stays null until then.
        for (int i = 0; i < 100 && Constant.mExitLoadImage == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop ran out, mExitLoadImage is still null and this line throws
        // NullPointerException. Otherwise get() waits for the image load, and the next idle runs
        // what it posted.
        Constant.mExitLoadImage.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity follow(Activity from, String screen) throws Exception {
        // The intent is removed as it is returned, so each started activity is followed once.
        // Null, meaning nothing was started, fails at getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println(from.getClass().getSimpleName() + " starts " + next.getComponent().getShortClassName());
        return open(next, screen);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, String screen) throws Exception {
        // Class.forName loads the app class the intent names, so buildActivity can create it with
        // that intent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // window is laid out for save.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        save(activity.getWindow().getDecorView(), screen);
        return activity;
    }

    private static void save(View view, String name) throws IOException {
        // The bitmap takes the view's laid-out size; a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        save(bitmap, name);
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + name + ".png");
    }
}
