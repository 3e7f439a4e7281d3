/*
 * Renders one of several Screen objects on a background thread and animates switches between them
 * with two curtain bitmaps that slide over snapshots of the leaving and arriving screens.
 * switchScreen and resetScreen only set flags (target index, mInitialize, mIsAnimating); the
 * drawing thread picks these up, takes snapshots, runs the 2000 ms timeline and commits
 * mCurrentScreen. surfaceChanged starts a fresh thread whose first step, initScale, sizes the
 * bitmaps and hands each screen one shared background; surfaceDestroyed and release stop the
 * thread by joining it. Touches reach the current screen only when no animation runs and
 * initialization has finished. mScreens must be assigned before the thread starts, or initScale
 * returns early and that thread never scales the screens.
 */
package com.milero.mipuzzle1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AnimationUtils;

/**
 * The viewport for the puzzle activity's screens. All the drawing and user
 * interaction happens here.
 * 
 */
public class Desktop extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * A simple rendering thread that runs alongside with the UI thread and
     * renders the game to the canvas.
     */
    private class DrawingThread extends Thread {
        /**
         * Written by the UI thread and read by the drawing thread on each loop, so clearing it
         * ends the loop after the frame in progress.
         */
        private volatile boolean mRunning = false;

        public void setRunning(boolean running) {
            this.mRunning = running;
        }

        @Override
        public void run() {

            // Runs once per thread start, before the first frame; it returns at once while
            // mHasBeenInitialized is still set, which surfaceChanged clears only when the size
            // changes.
            Desktop.this.initScale();

            while (this.mRunning) {
                Canvas c = null;
                // The canvas is posted in the finally block so a frame that throws still releases
                // the surface lock; the exception is logged and the loop goes on to the next
                // frame.
                try {
                    try {
                        c = Desktop.this.mSurface.lockCanvas(null);
                        synchronized (Desktop.this.mSurface) {
                            // Rechecked under the lock so a stop requested while waiting for the
                            // canvas skips the draw.
                            if (this.mRunning) {
                                draw(c);
                            }
                        }
                    } finally {
                        if (c != null) {
                            Desktop.this.mSurface.unlockCanvasAndPost(c);
                        }
                    }
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Could not draw over canvas", e);
                }
            }
        }

        private void draw(Canvas canvas) {
            if (Desktop.this.mScreens == null || Desktop.this.mScreens.length == 0) {
                return;
            }

            doDraw(canvas);
            
            // doDraw clears mInitialize for the frame it handles, so this check skips the bar
            // whenever a screen beyond index 0 is shown; with the next two checks the bar appears
            // only on screen 0, with no switch pending or animating, once the width is known.
            if ((Desktop.this.mCurrentScreen > 0) && (!Desktop.this.mInitialize) ) {
            	return;
            }
            
            if (Desktop.this.mTransitionToScreen != -1 || Desktop.this.mIsAnimating ) {
                return;
            }
            
            if (Desktop.this.mWidth == 0) {
            	return;
            }
            
            Paint background = new Paint();
            background.setColor(Color.BLACK);
            background.setFilterBitmap(true);
            
            Paint foreground = new Paint();
            foreground.setColor(Color.WHITE);
            foreground.setAntiAlias(false);
            foreground.setDither(true);
            foreground.setAlpha(180);

            // Bar layout: a black strip mActionBarHeight tall across the full width, the overflow
            // icon mActionButtonWidth wide at the right edge and the app icon as wide at the left,
            // both mActionBarHeight - mActionButtonPadding tall, with the title starting at
            // mActionButtonWidth + mActionButtonPadding. With a bar 48 tall and a padding of 8 the
            // icons are 40 tall and the text baseline sits at 28.
            canvas.drawRect(new RectF(0, 0, Desktop.this.mWidth,Desktop.this.mActionBarHeight), background);
            background.setColor(0xff1f1f1f);                     
            Bitmap overflowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.overflow);
            canvas.drawBitmap(overflowIcon,null,new RectF(Desktop.this.mWidth-Desktop.this.mActionButtonWidth, 0, Desktop.this.mWidth, Desktop.this.mActionBarHeight-Desktop.this.mActionButtonPadding), background);
            Bitmap appIcon = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
            canvas.drawBitmap(appIcon,null,new RectF(0, 0, Desktop.this.mActionButtonWidth, Desktop.this.mActionBarHeight-Desktop.this.mActionButtonPadding), background);
            canvas.drawText(getResources().getString(R.string.app_name), Desktop.this.mActionButtonWidth+Desktop.this.mActionButtonPadding, (Desktop.this.mActionBarHeight+Desktop.this.mActionButtonPadding)/2, foreground);
        }

        /**
         * Draws either the current screen directly or one frame of the transition, whose clock
         * starts at the first animated frame.
         */
        private void doDraw(Canvas canvas) {

            if (Desktop.this.mScreens == null) {
                return;
            }
            float trans = 0F;
            float factor = 0F;

            if (Desktop.this.mIsAnimating) {

                // On the first animated frame the leaving and arriving screens are each rendered
                // once into off-screen bitmaps; later frames only copy those snapshots, so neither
                // screen is redrawn during the animation.
                if (Desktop.this.mInitialize) {
                    Desktop.this.mScreens[Desktop.this.mCurrentScreen].doDraw(Desktop.this.mTransitionBeforeCanvas);
                    Desktop.this.mScreens[Desktop.this.mTransitionToScreen].doDraw(Desktop.this.mTransitionAfterCanvas);

                    Desktop.this.mTransitionTime = AnimationUtils.currentAnimationTimeMillis();
                    Desktop.this.mInitialize = false;
                }

                float transitionTime = AnimationUtils.currentAnimationTimeMillis() - Desktop.this.mTransitionTime;

                // First second, curtains closing over the old snapshot: the left curtain sits at
                // width × (t/1000 − 1) and the right one at mWidth − width × t/1000. At t = 500
                // both are half in view, the left at −width/2 and the right at mWidth − width/2.
                if (transitionTime < 1000.0F) {
                    factor = transitionTime / 1000.0F - 1.0F;
                    trans = -transitionTime / 1000.0F;
                    canvas.drawBitmap(Desktop.this.mTransitionBefore, 0, 0, null);
                } else if (transitionTime < 2000.0F) {
                    // Second second, curtains opening over the new snapshot: factor goes from 0 to
                    // −1 and trans from −1 to 0. At t = 1500 both equal −0.5, the same positions
                    // as t = 500, so the opening mirrors the closing.
                    factor = (1000.0F - transitionTime) / 1000.0F;
                    trans = (transitionTime - 1000.0F) / 1000.0F - 1.0F;

                    // The index switches while the curtains are closed, so the next non-animated
                    // frame draws the arriving screen.
                    if (Desktop.this.mTransitionToScreen != -1) {
                        Desktop.this.mCurrentScreen = Desktop.this.mTransitionToScreen;
                        Desktop.this.mTransitionToScreen = -1;
                    }

                    canvas.drawBitmap(Desktop.this.mTransitionAfter, 0, 0, null);
                } else {
                    // After 2000 ms both curtains are placed fully off screen and the animation
                    // ends, so touches and keys are accepted again. A switch no earlier frame
                    // applied takes effect here.
                    if (Desktop.this.mTransitionToScreen != -1) {
                        Desktop.this.mCurrentScreen = Desktop.this.mTransitionToScreen;
                        Desktop.this.mTransitionToScreen = -1;
                    }
                    Desktop.this.mIsAnimating = false;
                    // With factor −1 the left curtain sits at −width, and trans stays 0, placing
                    // the right curtain at mWidth; both are just off screen.
                    factor = -1.0F;

                    canvas.drawBitmap(Desktop.this.mTransitionAfter, 0, 0, null);
                }

                // The float offset is truncated to int.
                canvas.drawBitmap(Desktop.this.mTransitionImageRight, Desktop.this.mWidth + (int) (Desktop.this.mTransitionImageRight.getWidth() * trans), 0, null);
                canvas.drawBitmap(Desktop.this.mTransitionImageLeft, (int) (Desktop.this.mTransitionImageLeft.getWidth() * factor), 0, null);
            } else {
                // Path taken after resetScreen: the first frame commits the target index without
                // curtains.
                if (Desktop.this.mInitialize) {
                    Desktop.this.mInitialize = false;

                    Desktop.this.mCurrentScreen = Desktop.this.mTransitionToScreen;
                    Desktop.this.mTransitionToScreen = -1;
                }

                Desktop.this.mScreens[Desktop.this.mCurrentScreen].doDraw(canvas);
            }
        }

    }

    private DrawingThread mDrawingThread;

    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final SurfaceHolder mSurface;

    /**
     * Assigned by the activity; the indices given to switchScreen and resetScreen point into this
     * array.
     */
    public Screen[] mScreens;

    /**
     * Curtain bitmaps, scaled in initScale to the surface height.
     */
    private Bitmap mTransitionImageLeft;
    private Bitmap mTransitionImageRight;

    /**
     * Snapshot bitmaps of mWidth × mHeight in RGB_565, drawn into through the two canvases below.
     */
    private Bitmap mTransitionBefore;
    private Bitmap mTransitionAfter;

    private Canvas mTransitionBeforeCanvas;
    private Canvas mTransitionAfterCanvas;

    /**
     * Written by the drawing thread, and read on the UI thread by getCurrentScreen and
     * onTouchEvent.
     */
    private int mCurrentScreen;
    /**
     * −1 means no switch is pending.
     */
    private int mTransitionToScreen = -1;
    /**
     * Start of the animation in AnimationUtils milliseconds.
     */
    private long mTransitionTime;
    /**
     * Set when a switch is requested and cleared by the drawing thread once it has taken the
     * switch up.
     */
    private boolean mInitialize = false;
    /**
     * Set by switchScreen and cleared by the drawing thread after 2000 ms; while set, touches and
     * key presses are ignored.
     */
    private boolean mIsAnimating;
    // action bar metrics: button width, vertical padding and bar height
    public float mActionButtonWidth;
    public float mActionButtonPadding;
    public float mActionBarHeight;
    /**
     * Longer and shorter side of the surface, so the layout is always landscape; both are 0 before
     * sizing and after release.
     */
    public int mHeight = 0;
    public int mWidth = 0;
    /**
     * Set only at the end of a full initScale; touch handling waits for it.
     */
    public boolean mHasBeenInitialized;

    public Desktop(Context context) throws Exception {
        this(context, null, 0);
    }

    public Desktop(Context context, AttributeSet attrs) throws Exception {
        this(context, attrs, 0);
    }

    public Desktop(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, 0);

        // Registering as the holder callback lets the surface lifecycle start and stop the drawing
        // thread.
        this.mSurface = getHolder();
        this.mSurface.addCallback(this);
    }

    /**
     * Reads the action bar dimensions, initializes the "transition" bitmaps
     * and locates the background. Also executes the initScale of each screen.
     * 
     */
    private void initScale() {
        if ( mHasBeenInitialized ) { 
        	return; 
        }

        // Read in pixels, as getDimension converts from the resource unit.
        mActionButtonWidth = getResources().getDimension(R.dimen.action_button_width);
        mActionButtonPadding = getResources().getDimension(R.dimen.action_button_padding_v);
        mActionBarHeight = getResources().getDimension(R.dimen.action_bar_height);
        // Display metrics fill the size first; without screens, initScale returns with these
        // values and leaves mHasBeenInitialized false.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        
    	if (mScreens == null)
		{
			return;
		}
    	
        // A 720 × 1280 surface gives mWidth 1280 and mHeight 720.
        mWidth = Math.max(getWidth(),getHeight());
        mHeight = Math.min(getWidth(),getHeight());

            // The background is scaled once to the full surface and its source recycled; this
            // single bitmap is passed to every screen.
            Bitmap backgroundSource = BitmapFactory.decodeResource(getResources(), R.drawable.background);
            Bitmap background = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);

            new Canvas(background).drawBitmap(backgroundSource, null, new Rect(0, 0, mWidth, mHeight), this.mPaint);
            backgroundSource.recycle();

            this.mTransitionImageLeft = BitmapFactory.decodeResource(getResources(), R.drawable.curtain3);

            int width = this.mTransitionImageLeft.getWidth();
            int height = this.mTransitionImageLeft.getHeight();
            // The curtain is scaled to the surface height, keeping its aspect ratio: a 300 × 600
            // image on a 720-high surface gets scale 1.2 and becomes 360 × 720. That width is the
            // slide distance used in doDraw.
            float scale = (float) mHeight / height;
            Bitmap temp = this.mTransitionImageLeft;
            this.mTransitionImageLeft = Bitmap.createScaledBitmap(this.mTransitionImageLeft, (int) (width * scale), mHeight, true);
            temp.recycle();
            this.mTransitionImageLeft.prepareToDraw();

            this.mTransitionImageRight = BitmapFactory.decodeResource(getResources(), R.drawable.curtain4);

            width = this.mTransitionImageRight.getWidth();
            height = this.mTransitionImageRight.getHeight();
            scale = (float) mHeight / height;
            temp = this.mTransitionImageRight;
            this.mTransitionImageRight = Bitmap.createScaledBitmap(this.mTransitionImageRight, (int) (width * scale), mHeight, true);
            temp.recycle();
            this.mTransitionImageRight.prepareToDraw();

            this.mTransitionBefore = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            this.mTransitionBeforeCanvas = new Canvas(this.mTransitionBefore);

            this.mTransitionAfter = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            this.mTransitionAfterCanvas = new Canvas(this.mTransitionAfter);

            // Each screen scales itself against the shared background.
            for (int i = 0; i < this.mScreens.length; i++) {
                this.mScreens[i].initScale(background);
            }

            // Set after the screens' initScale calls, which all share one background bitmap, so
            // touches wait for them.
            this.mHasBeenInitialized = true;
    }
    
    /**
     * The normalized shorter side, not the raw view height.
     */
    public int getActualHeight(){
    	return mHeight;
    }

    public int getActualWidth(){
    	return mWidth;
    }
    
    /**
     * Called from the UI thread; the drawing thread may change the index halfway through a
     * transition.
     */
    public Screen getCurrentScreen() {
        return this.mScreens[this.mCurrentScreen];
    }

    public boolean isAnimating() {
        return this.mIsAnimating;
    }

    /**
     * Only sets flags; the drawing thread starts the animation on its next frame. The target must
     * be a valid index into mScreens.
     */
    public void switchScreen(int screen) {
        this.mTransitionToScreen = screen;
        this.mInitialize = true;
        this.mIsAnimating = true;
    }

    /**
     * Switches screen on the next frame without curtains, since mIsAnimating stays false.
     */
    public void resetScreen(int screen) {
        this.mTransitionToScreen = screen;
        this.mInitialize = true;
        this.mIsAnimating = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        if (!this.mIsAnimating && mHasBeenInitialized) {
            result = this.mScreens[this.mCurrentScreen].onTouchEvent(event);
        }

        return result;
    }

    /**
     * Stops the drawing thread, releases every screen and recycles the curtain and snapshot
     * bitmaps; it expects initScale to have built those bitmaps.
     */
    public void release() {
        if (this.mDrawingThread != null) {
            boolean retry = true;
            this.mDrawingThread.setRunning(false);

            while (retry) {
                try {
                    this.mHasBeenInitialized = false;
                    // Waits until the thread ends, so no frame is drawn with the bitmaps recycled
                    // below; the loop repeats only after an interrupt.
                    this.mDrawingThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
            this.mDrawingThread = null;
        }

        for (int i = 0; i < mScreens.length; i++) {
            mScreens[i].release();
        }

        this.mTransitionImageLeft.recycle();
        this.mTransitionImageRight.recycle();
        this.mTransitionAfter.recycle();
        this.mTransitionBefore.recycle();

        this.mHasBeenInitialized = false;
        // Zeroing the size makes getActualWidth and getActualHeight return 0 until the next
        // sizing.
        this.mWidth = 0;
        this.mHeight = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears the will-not-draw flag that SurfaceView sets by default.
        this.setWillNotDraw(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stops the previous thread, waiting at most 100 ms for it; the loop repeats only if an
        // interrupt comes before the reference is cleared.
        while (this.mDrawingThread != null) {
            try {
                this.mDrawingThread.setRunning(false);
                this.mDrawingThread.join(100);
                this.mDrawingThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.mDrawingThread = new DrawingThread();

        // Normalized to landscape the same way as initScale, so a 1280 × 720 change compares equal
        // to a stored 1280 × 720 size.
        int newWidth = Math.max(width, height);
        int newHeight = Math.min(width, height);

        // Only a real size change clears mHasBeenInitialized, so the new thread's initScale
        // rebuilds the bitmaps; an unchanged size keeps them.
        if ((this.mWidth != newWidth) || (this.mHeight != newHeight)) {
            this.mWidth = newWidth;
            this.mHeight = newHeight;
            this.mHasBeenInitialized = false;
        }

        this.mDrawingThread.setRunning(true);
        this.mDrawingThread.start();

        synchronized (this.mDrawingThread) {
            this.mDrawingThread.mRunning = true;
            this.mDrawingThread.notify();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits for the thread to end; clearing mHasBeenInitialized makes the next thread's
        // initScale rebuild everything and blocks touches until then.
        if (this.mDrawingThread != null) {
            boolean retry = true;
            this.mDrawingThread.setRunning(false);

            while (retry) {
                try {
                    this.mHasBeenInitialized = false;
                    this.mDrawingThread.join();
                    retry = false;
                } catch (InterruptedException e) {

                }
            }
            this.mDrawingThread = null;
        }
    }

	public void surfaceRedrawNeeded(SurfaceHolder holder) {
	}
}
