/*
 * Runs a live wallpaper whose engine redraws a scaled background and up to 50 rocket-and-burst
 * sprites in a Handler loop that posts itself. onSurfaceCreated reads the canvas size, loads the
 * background and sends the first draw message. Each drawPaper draws one frame and queues the next,
 * until onSurfaceDestroyed or onDestroy remove the pending message. A press, through the
 * GestureDetector's onDown, or a randomly timed DrawAutoFire claims the first idle Fier slot and
 * sends it toward a point. drawPaper shows a slot as a rocket while isGoing and as a growing burst
 * while isBlast. The paper_background preference picks one of five backgrounds and is watched for
 * changes.
 */
package com.zaldelin.car_wash_kids_games;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.Random;

public class BubbleWallpaperService extends WallpaperService {
    /**
     * Most recent engine from onCreateEngine. It is cleared when the service is destroyed.
     */
    private WallpaperEngine myEngine;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public Engine onCreateEngine() {
        System.out.println("Service: onCreateEngine");
        myEngine = new WallpaperEngine();
        return myEngine;
    }

    @Override
    public void onDestroy() {
        myEngine = null;
        super.onDestroy();
    }

    private class WallpaperEngine extends Engine implements GestureDetector.OnGestureListener,SharedPreferences.OnSharedPreferenceChangeListener{
        private static final int MAX_SIZE = 101;
        /**
         * The what value that drives every frame. Removing pending messages with it stops the draw
         * loop.
         */
        private static final int DRAW_MSG = 0;
        private int curentbg;
        private Bitmap currentBackgroundBitmap;
        /**
         * Thirteen burst images loaded in onCreate. drawPaper picks among them by slot index.
         */
        private Bitmap[] blastBitmaps;
        private float touchX;
        private float touchY;
        private int interval;
        private Paint mPaint;
        private Paint paint;
        private Bitmap fireBitmap;
        private boolean fallingDown2;
        /**
         * Frame counter. It starts at -1 so the first drawPaper sees 0, and wraps to 0 at 10000.
         */
        private int count;
        private int heightOfCanvas;
        private int widthOfCanvas;
        private Bitmap mStick;
        /**
         * Fifty slots, each idle, rising (isGoing) or bursting (isBlast). Every launch takes the
         * first idle slot.
         */
        private Fier[] mFier;

        /**
         * 86,400,000 milliseconds, used to reduce the epoch clock to a time of day.
         */
        private long millisecsInDay = 1 * 1000 * 60 * 60 * 24;

        /**
         * 30 degrees per hour.
         */
        private Float degreeForOneHour = (float) (1.0 / 12.0 * 360.0);

        /**
         * 6 degrees per minute or second.
         */
        private Float degreeForOneMinuteOrSecond = (float) (1.0 / 60.0 * 360.0);

        private int amount;

        private float bgX = 0;

        private GestureDetector detector ;
        private String fireType;
        private String backgroundFlag;

        /**
         * Calls drawPaper on each DRAW_MSG, on the thread whose Looper this no-argument Handler
         * was bound to when it was created.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DRAW_MSG) {
                    drawPaper();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            System.out.println("Engine: onCreate");
            // Every slot is built and parameterised before any frame runs, because drawPaper and
            // both launch paths read all of them.
            mFier= new Fier[50];
            for(int i=0;i<mFier.length;i++) {
                mFier[i] = new Fier();
                mFier[i].setParameter();
            }
            fireBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.fire);
            mStick = BitmapFactory.decodeResource(getResources(),
                    R.drawable.stick);
            blastBitmaps = new Bitmap[13];
            blastBitmaps[0] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f1);
            blastBitmaps[1] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f2);
            blastBitmaps[2] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f3);
            blastBitmaps[3] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f4);
            blastBitmaps[4] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f5);
            blastBitmaps[5] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f6);
            blastBitmaps[6] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f7);
            blastBitmaps[7] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f8);
            blastBitmaps[8] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f9);
            blastBitmaps[9] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f10);
            blastBitmaps[10] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f11);
            blastBitmaps[11] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f12);
            blastBitmaps[12] = BitmapFactory.decodeResource(getResources(),
                    R.drawable.f13);


            mPaint = new Paint();
            paint = new Paint();
            paint.setAntiAlias(true);
            count=-1;
            // The engine itself receives the gestures. Of its callbacks, only onDown acts.
            detector = new GestureDetector(this);
            touchX = -1;
            touchY = -1;
            // register the shared preferences event listener
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BubbleWallpaperService.this);
            // Unregistered in onDestroy. Of the keys, only paper_background is acted on.
            sp.registerOnSharedPreferenceChangeListener(this);
            backgroundFlag = sp.getString("paper_background",  "0");
            // fire_type is read only here, so a later change takes effect only in a new engine.
            fireType = sp.getString("fire_type",  "0");
            // Without this the engine gets no touches and onTouchEvent never runs.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            System.out.println("Engine: onDestroy");
            // Stops the draw loop before the listener is removed.
            mHandler.removeMessages(DRAW_MSG);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BubbleWallpaperService.this);
            sp.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // A rotation or resize changes the size that drawing and auto fire use.
            widthOfCanvas = width;
            heightOfCanvas = height;
            updateBackgroundForIndex(backgroundFlag);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            System.out.println("Engine: onSurfaceCreate");
            // onSurfaceDestroyed recycles the rocket bitmap, so a new surface loads it again.
            if (fireBitmap == null)
                fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fire);

            // The canvas is locked only to read its size. Any failure, such as lockCanvas
            // returning null, returns before the first DRAW_MSG, so no frames start for this
            // surface.
            try {
                Canvas canvas = holder.lockCanvas();



                heightOfCanvas = canvas.getHeight();
                widthOfCanvas = canvas.getWidth();

                System.out.println("Width = "+widthOfCanvas+", Height = "+heightOfCanvas);

                updateBackgroundForIndex(backgroundFlag);

                holder.unlockCanvasAndPost(canvas);

                // Starts the draw loop. Each drawPaper queues the next.
                mHandler.sendEmptyMessage(DRAW_MSG);
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            System.out.println("Engine: onSurfaceDestroyed");
            // remove pending draw message
            mHandler.removeMessages(DRAW_MSG);

            // drawBackground needs this bitmap, so it must be reloaded, as onSurfaceCreated and
            // onSurfaceChanged do, before frames run again.
            if (currentBackgroundBitmap != null) {
                // release bitmap
                currentBackgroundBitmap.recycle();
                currentBackgroundBitmap = null;
            }
            if(fireBitmap!=null)
            {
                fireBitmap.recycle();
                fireBitmap=null;
            }

            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
            bgX = xPixelOffset;
        }

        /**
         * Advances the counters, may launch an automatic rocket, paints the background, then draws
         * and updates every slot and queues the next frame.
         */
        private void drawPaper() {
            count++;
            if(count>=10000)
                count=0;
            // amount grows by one every sixth frame.
            if(count%6==0)
                amount = amount+1;
            // The divisor is drawn afresh each frame from 10 to 30, so launches come at uneven
            // times. Count 0 always matches, so the first frame launches one when fireType is "0".
            if(count % (new Random().nextInt(21) + 10) == 0) {
                if(fireType.equals("0"))
                DrawAutoFire();
            }
            // A frame that throws is printed, its canvas is still posted, and the loop goes on.
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                drawBackground(canvas);
                Calendar calendar = Calendar.getInstance();
                long timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET)
                        + calendar.get(Calendar.DST_OFFSET);
                // Milliseconds since local midnight: the zone and daylight offsets are added
                // before the modulo. For example, 15:30:00 local gives 55,800,000.
                float timeOfCurrentDay = (calendar.getTimeInMillis() + timeZoneOffset)
                        % millisecsInDay;

                Float currentSecond = timeOfCurrentDay / 1000.0f % 60;

                Float currentMinute = timeOfCurrentDay / 1000.0f / 60 % 60;

                // Hours run from 0 to 24, so hourDegrees can pass 360. For example, 15:30 gives
                // 15.5 × 30 = 465, while minuteDegrees gives 30 × 6 = 180.
                Float currentHour = timeOfCurrentDay / 1000.0f / 60 / 60;

                Float secondDegrees = currentSecond
                        * degreeForOneMinuteOrSecond;
                Float minuteDegrees = currentMinute
                        * degreeForOneMinuteOrSecond;
                Float hourDegrees = currentHour * degreeForOneHour;

                for(int i=0;i<mFier.length;i++) {
                    if(mFier[i].isGoing) {
                        // A rising slot draws the rocket with its top-left corner at (x, y).
                        canvas.drawBitmap(fireBitmap, mFier[i].x, mFier[i].y, paint);
                    }
                    else if(mFier[i].isBlast) {
                        // i % 3 picks one of the first three burst images by slot number. It is
                        // scaled to scale × scale pixels and drawn centred on (x, y).
                        Bitmap blast=getResizedBitmap(blastBitmaps[i%3],mFier[i].scale, mFier[i].scale);
                        canvas.drawBitmap(blast, mFier[i].x-mFier[i].scale/2, mFier[i].y-mFier[i].scale/2, paint);
                        // The burst grows by 3 pixels per frame. Past 250 both flags clear and the
                        // slot is free for the next launch.
                        mFier[i].scale+=3;
                        if(mFier[i].scale>250)
                        {
                            mFier[i].isBlast=false;
                            mFier[i].isGoing=false;
                        }
                    }
                    // update runs for every slot, idle or not, after its drawing.
                    mFier[i].update();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // unlock the canvas
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            // draw the wallpapers in the next "interval" milliseconds
            mHandler.sendEmptyMessageDelayed(DRAW_MSG, interval);
        }

        /**
         * Picks x in [300, width - 300] and y in [300, height / 2]. Below 600 pixels the 300
         * margin shrinks to half the size, so nextInt keeps a positive bound.
         */
        public void DrawAutoFire() {
            // For example, on a 1080 × 1920 canvas min is 300, so x lies in [300, 780], and max_h
            // is 960, so y lies in [300, 960]. On a 400-wide canvas min becomes 200 and x can only
            // be 200.
            int min = Math.min(300, widthOfCanvas/2);
            int max_l = widthOfCanvas-min;
            int max_h = heightOfCanvas/2;
            int min_h = Math.min(300, max_h);
            touchX = new Random().nextInt(max_l - min + 1) + min;
            touchY = new Random().nextInt(max_h - min_h + 1) + min_h;

            // Takes the first slot that is neither rising nor bursting. With all 50 busy, no
            // rocket is launched.
            int pos = -1;
            for (int i=0;i<mFier.length;i++) {
                if(!mFier[i].isGoing && !mFier[i].isBlast) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                // Passes the target point and the canvas height to the slot.
                mFier[pos].setMove((int) touchX, heightOfCanvas, (int) touchY);
            }
        }

        private void drawBackground(Canvas canvas) {
            // Centres the background. After updateBackgroundForIndex it is canvas-sized, so both
            // offsets come out near 0.
            float nx = widthOfCanvas * 0.5f - currentBackgroundBitmap.getWidth() * 0.5f;
            float ny = heightOfCanvas * 0.5f - currentBackgroundBitmap.getHeight() * 0.5f;
            canvas.drawBitmap(currentBackgroundBitmap, nx, ny, paint);
        }

        public void onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);
            // Every event goes to the detector, which calls onDown for each press.
            detector.onTouchEvent(ev);
        }

        /**
         * Same slot search as DrawAutoFire, but aimed at the touched point. Returns true to report
         * the press as handled.
         */
        public boolean onDown(MotionEvent ev) {
            touchX = ev.getX();
            touchY = ev.getY();
            int pos = -1;
            for (int i=0;i<mFier.length;i++) {
                if(!mFier[i].isGoing && !mFier[i].isBlast) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mFier[pos].setMove((int) touchX, heightOfCanvas, (int) touchY);
            }
            return true;
        }

        /**
         * The remaining gesture callbacks do nothing.
         */
        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the background key is handled. Other keys, fire_type included, are ignored.
            if (key.equals("paper_background")) {
                backgroundFlag = sharedPreferences.getString(key, "0");
                updateBackgroundForIndex(backgroundFlag);
            }
        }

        /**
         * Decodes bg_1 to bg_5 for "0" to "4" and records the index in curentbg. It then scales in
         * two steps: to the canvas height at its own width, then through resizeImg to the full
         * canvas size.
         */
        private void updateBackgroundForIndex(String index) {
            // decode the bitmap of the background, scale it and rotate it
            if (currentBackgroundBitmap != null)
                if (!currentBackgroundBitmap.isRecycled()) {
                    // Releasing the old background first means the old and new ones are never held
                    // together.
                    currentBackgroundBitmap.recycle();
                    currentBackgroundBitmap=null;
                }

            Bitmap backgroundBitmap = null;
            if (index.equals("0")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_1);
                curentbg=0;
            } else if (index.equals("1")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_2);
                curentbg=1;
            } else if (index.equals("2")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_3);
                curentbg=2;
            } else if (index.equals("3")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_4);
                curentbg=3;
            } else if (index.equals("4")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bg_5);
                curentbg=4;
            }

            // heightOfCanvas must be above 0 here, which holds once onSurfaceCreated or
            // onSurfaceChanged has set it.
            currentBackgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, backgroundBitmap.getWidth(), heightOfCanvas, true);
            currentBackgroundBitmap = resizeImg(currentBackgroundBitmap, widthOfCanvas, heightOfCanvas);
        }

        private void updateBirdBackgroundForIndex(String index) {
            Bitmap backgroundBitmap = null;
            if (index.equals("0")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.clock1);
            } else if (index.equals("1")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.clock2);
            } else if (index.equals("2")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.clock3);
            } else if (index.equals("3")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.clock4);
            } else if (index.equals("4")) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.clock5);
            }
        }


        /**
         * Scales by the ratio of new to old size on each axis. For example, 720 × 1280 to 1080 ×
         * 1920 gives 1.5 and 1.5. The zero rotation leaves the matrix unchanged, and filtering
         * smooths the result.
         */
        Bitmap resizeImg(Bitmap bm, int newWidth, int newHeight) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth / width);
            float scaleHeight = ((float) newHeight / height);
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            matrix.postRotate(0.0f);
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            return resizedBitmap;
        }

        /**
         * Rotates about the image centre, then shifts so that the centre lands on (x, y). For
         * example, for a 100 × 60 image placed at (500, 400), the centre (50, 30) is fixed by the
         * rotation, moves to (0, 0), then to (500, 400).
         */
        Matrix getRotator(Float degree, int photoWidth, int photoHeight, float x, float y) {
            Matrix matrix = new Matrix();
            int fixX = photoWidth / 2;
            int fixY = photoHeight / 2;
            matrix.postRotate(degree, fixX, fixY);
            matrix.postTranslate(-photoWidth / 2, -photoHeight / 2);
            matrix.postTranslate(x, y);
            return matrix;
        }

        /**
         * Takes height before width, the reverse of resizeImg. drawPaper passes the same value for
         * both. Filtering is off, so no smoothing is applied.
         */
        public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
            return resizedBitmap;
        }
    }
}
