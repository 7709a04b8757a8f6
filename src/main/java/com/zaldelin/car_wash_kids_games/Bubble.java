/*
 * Models one image sprite that drifts down or up the screen with a slight sideways drift and a
 * slow spin, and wraps back to its starting edge. The constructor picks its size, speed, drift and
 * start angle at random. handleFalling moves it one step and sets its fade through setAlpha, and
 * drawLeaf draws it centred on (x, y). While it is touched, handleTouched pushes it away from the
 * touch by a shrinking step. Every instance shares one static Paint, so the alpha set for one
 * bubble stays until the next call changes it.
 */
package com.zaldelin.car_wash_kids_games;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class Bubble {
    private int width;
    private int height;
    private Bitmap bitmap;
    private float x;
    private float y;
    /**
     * Pixels moved along y on each handleFalling call, drawn from [1, 4).
     */
    private float speedY;

    /**
     * Starting column, restored on every wrap so that the sideways drift of one pass never carries
     * into the next.
     */
    private float rawX;
    /**
     * Screen height plus the scaled bitmap height. Both wrap tests and every fade band in setAlpha
     * are fractions of it.
     */
    private int heightBound;
    private boolean isFalling;
    private float xOffset;

    /**
     * Step used by handleTouched. It starts at 8, shrinks by 0.9 on each call and goes back to 8
     * once it falls below 1.
     */
    private float bounceOffset;

    private boolean touched;

    /**
     * Static, so one alpha is shared by every Bubble; setAlpha must run just before a bubble is
     * drawn or it draws with another bubble's alpha.
     */
    static Paint fadePaint = new Paint();

    /**
     * Angle in degrees passed to rotateBitmap. drawLeaf adds 0.5 per draw and never wraps it.
     */
    float rotation = 0;
    /**
     * Reused by rotateBitmap, which resets it after each draw, so it must be the identity when a
     * draw starts.
     */
    Matrix matrix = new Matrix();
    Random mRandom = new Random();

    public Bubble(Bitmap bitmap, int height, int width) {
        Random random = new Random();

        speedY = random.nextFloat() * 3 + 1;

        // Scale is in [0, 0.5). A draw of 0.01 or less is raised to 0.1, so for example 0.005 on a
        // 200-pixel bitmap gives 20 pixels instead of 1.
        float scale = random.nextFloat() * 0.5f;
        if (scale <= 0.01)
            scale = 0.1f;
        this.width = (int)(bitmap.getWidth() * scale);
        this.height = (int)(bitmap.getHeight() * scale);
        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);

        // x: [0, width)
        x = random.nextFloat() * width;
        rawX = x;
        // top out of screen
        y = -this.bitmap.getHeight();

        // the bottom
        heightBound = height + this.bitmap.getHeight();

        bounceOffset = 8;
        touched = false;

        // xOffset: [-1.5, 1.5)
        xOffset = random.nextFloat() * 3.0f;
        // A draw in [1.5, 3) is moved to [-1.5, 0), for example 2.0 becomes -1.0, so drift to the
        // left and to the right are equally likely.
        if (xOffset >= 1.5) {
            xOffset  -= 3.0f;
        }

        // nextInt can be negative, so the remainder is made positive, giving a start angle from 0
        // to 359.
        rotation = Math.abs(mRandom.nextInt()%360);
        // Sets the shared alpha back to opaque, which also applies to any bubble drawn next until
        // setAlpha runs again.
        fadePaint.setAlpha(255);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    /**
     * Draws at the current angle with the shared fadePaint, then turns 0.5 degrees, so one full
     * turn takes 720 draws.
     */
    public void drawLeaf(Canvas canvas, Paint paint) {
        rotateBitmap(bitmap, canvas, x, y, rotation);
        rotation += 0.5f;
    }


    /**
     * Post operations apply in order: move the centre to the origin, rotate about the origin, then
     * move to (x, y). The bitmap's centre therefore lands on (x, y).
     */
    void rotateBitmap(Bitmap src, Canvas target, float x, float y, float degree) {
        matrix.postTranslate(-src.getWidth()/2, -src.getHeight()/2);
        matrix.postRotate(degree);
        matrix.postTranslate(x, y);
        target.drawBitmap(src, matrix, fadePaint);
        matrix.reset();
    }


    /**
     * Chooses the shared alpha from y as a fraction of heightBound, using integer division. When
     * falling it stays opaque to the half-way point, then fades to 0 past 8/9. For example, with
     * heightBound 1000, y 700 lies in (666, 750] and gives 150. When rising it is opaque at or
     * below half, then fades as y shrinks. For example, y 300 lies in [250, 333) and gives 170.
     */
    public void setAlpha() {
        if (isFalling) {
            if (y <= heightBound /2)
                fadePaint.setAlpha(255);
            else if (y > (heightBound /2) && y <= (heightBound *2/3)) {
                fadePaint.setAlpha(190);
            }
            else if (y > (heightBound *2/3) && y <= (heightBound *3/4)) {
                fadePaint.setAlpha(150);
            }
            else if (y > (heightBound *3/4) && y <= (heightBound *4/5)) {
                fadePaint.setAlpha(125);
            }
            else if (y > (heightBound *4/5) && y <= (heightBound *5/6)) {
                fadePaint.setAlpha(100);
            }
            else if (y > (heightBound *5/6) && y <= (heightBound *6/7)) {
                fadePaint.setAlpha(75);
            }
            else if (y > (heightBound *6/7) && y <= (heightBound *7/8)) {
                fadePaint.setAlpha(50);
            }
            else if (y > (heightBound *7/8) && y <= (heightBound *8/9)) {
                fadePaint.setAlpha(25);
            }else{
                fadePaint.setAlpha(0);
            }
        }else{
            if (y>=(heightBound/2))
                fadePaint.setAlpha(255);
            else if (y < (heightBound/2) && y >=(heightBound/3)) {
                fadePaint.setAlpha(190);
            }
            else if (y < (heightBound /3) && y >= (heightBound /4)) {
                fadePaint.setAlpha(170);
            }
            else if (y < (heightBound /4) && y >= (heightBound /5)) {
                fadePaint.setAlpha(150);
            }
            else if (y < (heightBound /5) && y >= (heightBound /6)) {
                fadePaint.setAlpha(125);
            }
            else if (y < (heightBound /6) && y >= (heightBound /7)) {
                fadePaint.setAlpha(100);
            }
            else if (y < (heightBound /7) && y >= (heightBound /8)) {
                fadePaint.setAlpha(75);
            }
            else if (y < (heightBound /8) && y >= (heightBound /9)) {
                fadePaint.setAlpha(50);
            }
            else if (y < (heightBound /9) && y >= (heightBound /10)) {
                fadePaint.setAlpha(25);
            }
            else{
                fadePaint.setAlpha(0);
            }

        }
    }

    // deal with bubble's dropping
    public void handleFalling(boolean isFalling) {
        // Stored so setAlpha knows which fade table applies.
        this.isFalling = isFalling;
        if (isFalling) {
            y += speedY;
            x += xOffset;
            setAlpha();

            // if the bubble falls down to the bottom
            // re-arrange the bubble's x, y
            if (y >= heightBound) {
                // Back above the top edge at the start column, which also undoes this pass's
                // sideways drift.
                y = -bitmap.getHeight();
                x = rawX;
            }
        } else {
            y -= speedY;
            x += xOffset;
            setAlpha();

            // Wraps once it is a full bitmap height above the top, and restarts at heightBound
            // below the bottom edge.
            if (y <= -bitmap.getHeight()) {
                y = heightBound;
                x = rawX;
            }
        }
    }

    /**
     * Moves one step diagonally away from the touch point, comparing against the position before
     * the move. For example, a touch below and to the right moves the bubble up and to the left.
     */
    public void handleTouched(float touchX, float touchY) {
        // get the pivot of the touched bubble
        float pivotX = x;
        float pivotY = y;

        if (pivotX <= touchX)
            if (pivotY <= touchY) {
                x -= bounceOffset;
                y -= bounceOffset;
                setAlpha();
            } else {
                x -= bounceOffset;
                y += bounceOffset;
                setAlpha();
            }
        else if (pivotY <= touchY) {
            x += bounceOffset;
            y -= bounceOffset;
            setAlpha();
        } else {
            x += bounceOffset;
            y += bounceOffset;

            setAlpha();
        }
        // calc the new bounce offset
        bounceOffset = (float) (bounceOffset * 0.9);
        // Starting from 8, the step first drops below 1 on the 20th call (8 × 0.9^20 ≈ 0.97),
        // which ends the bounce.
        if (bounceOffset < 1) {
            // restore, set the touched flag to false
            bounceOffset = 8;
            touched = false;
        }
    }
}
