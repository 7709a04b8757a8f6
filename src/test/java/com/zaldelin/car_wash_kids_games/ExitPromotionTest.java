/*
 * Checks the splash timer and Start's exit dialog, first against the local server serving e.txt
 * and an image, then against a port with no server. The server runs once for the whole class.
 * reset clears the static Constant fields before each test, so one test's loaded promotion cannot
 * carry into the next. exitDialogOf waits for the fetch, presses Back and returns the shown
 * dialog. tapImage clicks the dialog's image and returns the URL of the ACTION_VIEW intent that
 * Start fired.
 */
package com.zaldelin.car_wash_kids_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.ExitConfigServer;

/** The splash, the menu's exit dialog and the exit config it loads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitPromotionTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // start() returns only once the port answers, so the first fetch finds the server up.
        server = ExitConfigServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void reset() {
        Constant.link.clear();
        // waitForExitConfig polls for this field to become non-null, so a value left over from an
        // earlier test would end its wait at once.
        Constant.mExitLoadImage = null;
    }

    /** Opens Start, waits for its exit config, then presses Back. */
    private static AlertDialog exitDialogOf(Start start) throws Exception {
        AppStart.waitForExitConfig();
        start.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static ImageView imageOf(AlertDialog dialog) {
        return (ImageView) dialog.findViewById(android.R.id.custom).getTouchables().get(0);
    }

    private static String tapImage(Start start, AlertDialog dialog) {
        imageOf(dialog).performClick();
        // getNextStartedActivity removes and returns the intent the tap fired.
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void splashOpensStartAfterAMoment() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The looper has not advanced yet, so the delayed runnable has not run and nothing has
        // been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This moves the paused main looper's clock by 2000 ms, exactly SPLASH_TIME, which runs
        // the posted runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Start.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitDialogShowsLoadedPromotionAndOpensItsLink() throws Exception {
        Constant.EXIT_URL = ExitConfigServer.URL;
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        AlertDialog dialog = exitDialogOf(start);

        // e.txt's lines are joined before the split on "&".
        assertEquals(List.of("http://127.0.0.1:8765/promo",
                "https://play.google.com/store/apps/details?id=com.example.promoted"), Constant.link);
        // The served promo image is 120 pixels wide, which shows the real download arrived.
        assertEquals(120, Constant.mExitLoadImage.bitmap.getWidth());
        // assertSame shows that Back put that very bitmap into the dialog's image, not a copy or
        // the icon.
        assertSame(Constant.mExitLoadImage.bitmap, ((BitmapDrawable) imageOf(dialog).getDrawable()).getBitmap());
        // In the loaded case a tap opens entry 1 of the list, the store link.
        assertEquals(Constant.link.get(1), tapImage(start, dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void offlineExitDialogOpensOfflineLink() throws Exception {
        // Nothing is expected to answer on port 9, so the fetch fails and the offline branch is
        // taken.
        Constant.EXIT_URL = "http://127.0.0.1:9/e.txt";
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        AlertDialog dialog = exitDialogOf(start);

        // A failed fetch still leaves one empty entry in link and a non-null holder whose bitmap
        // is null, so isExitAdLoaded is false.
        assertEquals(List.of(""), Constant.link);
        assertNull(Constant.mExitLoadImage.bitmap);
        assertEquals(Constant.OFFLINE_EXIT_LINK, tapImage(start, dialog));

        // The negative button only dismisses; Start stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
    }
}
