/*
 * Runs BubbleWallpaperService's engine on the ShadowWallpaperEngine bitmap surface and checks what
 * it drew by counting pixels of exact colours; it also tests Fier and Bubble directly. startEngine
 * stores the background and fire_type preferences before the engine exists. It first destroys the
 * previous engine, then calls onCreate and onSurfaceCreated as the host would. AppStart.frames
 * advances one frame per looper task. Counting by column range ties a rocket to the x where it was
 * launched.
 */
package com.zaldelin.car_wash_kids_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.ShadowWallpaperEngine;

/** The wallpaper engine's drawing, auto fireworks, touch and background change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    /**
     * This is the fill expected for paper_background "1"; pixels are compared with exact equality,
     * so blended edge pixels never count.
     */
    private static final int BG_2 = 0xFF1B5E20;
    /**
     * This is the fill expected for paper_background "3".
     */
    private static final int BG_4 = 0xFFB71C1C;
    /**
     * This is the rocket colour; a rocket only counts while it is still rising.
     */
    private static final int FIRE = 0xFFFFEB3B;
    /**
     * This is the blast colour of slot 0, per the comment in rocketBlastsAtTargetThenFreesItsSlot.
     */
    private static final int F1 = 0xFFFF9100;

    /**
     * The engine is kept so that the next startEngine can destroy it.
     */
    private WallpaperService.Engine engine;
    private Bitmap surface;

    /** Creates the service and its engine as the host does, on the stand-in surface. */
    private void startEngine(String background, String fireType) {
        // An engine left running would keep the main looper busy for ever.
        if (engine != null)
            engine.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("paper_background", background).putString("fire_type", fireType).commit();
        engine = Robolectric.setupService(BubbleWallpaperService.class).onCreateEngine();
        ShadowWallpaperEngine.BitmapSurfaceHolder holder =
                (ShadowWallpaperEngine.BitmapSurfaceHolder) engine.getSurfaceHolder();
        // Every frame draws into this same bitmap, so it always holds the latest frame.
        surface = holder.bitmap;
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
    }

    private void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Pixels of the colour in columns [fromX, toX). */
    private int count(int colour, int fromX, int toX) {
        // This reads a full-height strip; the stride equals the strip width. For example,
        // count(FIRE, 200, 220) on a 1920-high surface checks 20 x 1920 = 38,400 pixels.
        int[] pixels = new int[(toX - fromX) * surface.getHeight()];
        surface.getPixels(pixels, 0, toX - fromX, fromX, 0, toX - fromX, surface.getHeight());
        int found = 0;
        for (int pixel : pixels) {
            if (pixel == colour)
                found++;
        }
        return found;
    }

    @Test
    public void drawsChosenBackgroundOverTheWholeSurface() {
        startEngine("1", "1");
        AppStart.frames(1);
        // All 1080 x 1920 = 2,073,600 pixels must be the background after one frame.
        assertEquals(surface.getWidth() * surface.getHeight(), count(BG_2, 0, surface.getWidth()));
    }

    @Test
    public void rocketsLaunchByThemselvesOnlyWithFireType0() {
        startEngine("0", "1");
        AppStart.frames(60);
        // fire_type "1" with no touch must leave no rocket colour after 60 frames.
        assertEquals(0, count(FIRE, 0, surface.getWidth()));

        startEngine("0", "0");
        AppStart.frames(60);
        assertTrue(count(FIRE, 0, surface.getWidth()) > 0);
    }

    @Test
    public void touchLaunchesRocketAtTouchedX() {
        startEngine("0", "1");
        touch(200, 500);
        AppStart.frames(5);
        // The rocket must appear within 20 columns to the right of x 200 and nowhere else.
        assertTrue(count(FIRE, 200, 220) > 0);
        assertEquals(0, count(FIRE, 220, surface.getWidth()) + count(FIRE, 0, 200));
    }

    @Test
    public void rocketBlastsAtTargetThenFreesItsSlot() {
        startEngine("0", "1");
        touch(540, 1890);
        // Forty frames let this rocket reach its target and blast: no rocket colour is left, only
        // f1 within 60 pixels of x 540.
        AppStart.frames(40);
        // Slot 0 blasts with f1, grown by 3 px a frame and centred on the point it reached.
        assertTrue(count(F1, 540 - 60, 540 + 60) > 0);
        assertEquals(0, count(FIRE, 0, surface.getWidth()));
        // Sixty more frames and the blast is gone, its slot free again.
        AppStart.frames(60);
        assertEquals(0, count(F1, 0, surface.getWidth()));
    }

    @Test
    public void rocketsStillDrawAfterTheSurfaceIsCreatedAgain() {
        startEngine("0", "1");
        // The same holder is destroyed and created again; launching and drawing must still work
        // afterwards.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        touch(200, 500);
        AppStart.frames(5);
        assertTrue(count(FIRE, 200, 220) > 0);
    }

    @Test
    public void autoFireWorksOnASurfaceNarrowerThan600() {
        // The static width is read when the holder's bitmap is made, so it is set before
        // startEngine and restored in finally for the other tests.
        ShadowWallpaperEngine.width = 500;
        try {
            startEngine("0", "0");
            AppStart.frames(60);
            assertTrue(count(FIRE, 0, 500) > 0);
        } finally {
            ShadowWallpaperEngine.width = 1080;
        }
    }

    @Test
    public void touchIsDroppedWhenAllFiftySlotsAreBusy() {
        startEngine("0", "1");
        // Fifty touches at x 100 take every slot; the 51st, at x 900, finds none and draws
        // nothing.
        for (int i = 0; i < 50; i++)
            touch(100, 300);
        touch(900, 300);
        AppStart.frames(5);
        assertTrue(count(FIRE, 100, 120) > 0);
        assertEquals(0, count(FIRE, 900, 920));
    }

    @Test
    public void backgroundChangeSwapsItAtTheNextFrame() {
        startEngine("0", "1");
        AppStart.frames(1);
        // The corner is not yet the new background, so a later match proves the change.
        assertFalse(surface.getPixel(0, 0) == BG_4);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("paper_background", "3").commit();
        AppStart.frames(1);
        // The stored change is read by the running engine at the next frame, with no restart.
        assertEquals(BG_4, surface.getPixel(0, 0));
    }

    @Test
    public void fierRisesEighteenAFrameAndBlastsPastItsTarget() {
        Fier fier = new Fier();
        fier.setParameter();
        // Without setMove, an update leaves y at 1000 and both flags false.
        fier.update();
        assertEquals(1000, fier.y);
        assertFalse(fier.isGoing || fier.isBlast);

        fier.setMove(100, 1000, 900);
        // Five steps of 18 from 1000 give 910, still above the target 900, so the rocket is still
        // going.
        for (int i = 0; i < 5; i++)
            fier.update();
        assertEquals(910, fier.y);
        assertTrue(fier.isGoing);
        // The sixth step reaches 892, past 900: isBlast becomes true, isGoing false, and later
        // updates no longer move it.
        fier.update();
        assertEquals(892, fier.y);
        assertTrue(fier.isBlast);
        assertFalse(fier.isGoing);
        fier.update();
        assertEquals(892, fier.y);
    }

    @Test
    public void fallingBubbleFadesStepByStepPastFiveSixths() {
        Bubble bubble = new Bubble(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 1000, 1080);
        int heightBound = 1000 + bubble.getBitmap().getHeight();
        // With a 200-pixel bitmap the height bound is 1200, so y starts one speedY short of 1020
        // (0.85 of the bound). One falling step puts it past five sixths (1000), where alpha 75 is
        // expected.
        bubble.setY(heightBound * 0.85f - bubble.getSpeedY());
        bubble.handleFalling(true);
        assertEquals(75, Bubble.fadePaint.getAlpha());
    }
}
