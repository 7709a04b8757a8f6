/*
 * Stand-in for the device's wallpaper surface. Under Robolectric, WallpaperService.Engine's own
 * SurfaceHolder gives no canvas, so nothing draws; this shadow hands the engine a phone-sized
 * (1080 x 1920, unless a test sets another size) SurfaceHolder whose canvas draws into a Bitmap
 * that the start and tests read.
 * Registered in src/test/resources/robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    public static int width = 1080;
    public static int height = 1920;

    private BitmapSurfaceHolder holder;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        if (holder == null)
            holder = new BitmapSurfaceHolder();
        return holder;
    }

    /** A surface whose every frame is drawn into one Bitmap. */
    public static class BitmapSurfaceHolder implements SurfaceHolder {

        public final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        /**
         * Empty in this stub, because frames are already in the bitmap; on a device this call
         * posts the canvas to the screen.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Callbacks are ignored here, so no surfaceCreated reaches the engine, unlike a real
         * holder; the tests call onSurfaceCreated themselves.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
