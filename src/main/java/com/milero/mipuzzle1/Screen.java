/*
 * Declares what a screen must do: draw onto a canvas, handle touches, release resources, and
 * rescale against an inherited background.
 */
package com.milero.mipuzzle1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public interface Screen {
    public abstract void doDraw(Canvas canvas);

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void release();

    /**
     * Implementations may allocate drawing buffers here, so call it before doDraw or release.
     */
    public abstract void initScale(Bitmap inheritedBackground);

}
