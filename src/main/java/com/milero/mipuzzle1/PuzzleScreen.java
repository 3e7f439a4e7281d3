package com.milero.mipuzzle1;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Puzzle board: pieces are positioned in holder units, drawn under a scale, and lock when dragged
 * close to their target.
 */
public class PuzzleScreen implements Screen {
    private static final int[] HOLDER = {
        R.drawable.ic0,
        R.drawable.ic1,
        R.drawable.ic3,
        R.drawable.ic4,
        R.drawable.ic2
    };

    private final int m_pieceLockedSnd;
    private final int m_puzzleCompletedSnd;
    private final int m_wrongPieceSnd;

    private static final long LOCK_ANIM_DURATION = 500L;

    private static final int PRECISION = 30;

    private static final long RESET_ANIM_DURATION = 700L;

    private Bitmap m_back;

    private Bitmap m_holder;

    // Puzzle status listener.
    private PuzzleStatusListener m_listener;

    // Current manipulated piece.
    private PuzzlePiece m_movingPiece;

    private int m_movingPiecePadX;

    private int m_movingPiecePadY;

    // Index the next valid piece (only for ordered puzzle).
    private int m_nextValidPieceIdx;

    private boolean m_ordered;

    private PuzzlePiece[] m_pieces;

    private float m_scale;
    
    private Bitmap mInheritedBackground;

    private Bitmap mStaticBackground;

    // Canvas drawing onto the static background bitmap.
    private Canvas mStaticBackgroundCanvas;

    // If we have to recompute static background matrix and canvas.
    private boolean mRedrawNeeded;

    private final Desktop m_parent;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    // Current puzzle id.
    private int m_puzzleId = -1;

    public PuzzleScreen(Desktop parent) throws Exception {
        // Parent view is a desktop.
        m_parent = parent;
        m_pieceLockedSnd = SoundManager.load(m_parent.getContext(), R.raw.succeed);
        m_wrongPieceSnd = SoundManager.load(m_parent.getContext(), R.raw.wrong);
        m_puzzleCompletedSnd = SoundManager.load(m_parent.getContext(), R.raw.applause);
    }

    /**
     * Called from the View #onDraw() method to draw itself on the canvas.
     * 
     * @param canvas The canvas on which to draw.
     */
    public void doDraw(Canvas canvas) {
        // Any failure, such as drawing before initScale has created the background, is printed and
        // that frame is skipped.
        try {
            // Recompute background.
            if (mRedrawNeeded) {
                redraw();
            }

            // Draw the static background and let each piece draw itself.
            canvas.drawBitmap(mStaticBackground, 0, 0, null);
            // Pieces draw in holder units under this scale. The background bitmap is drawn
            // unscaled because it is already at desktop size.
            int save = canvas.save();
            canvas.scale(m_scale, m_scale);
            for (int i = 0; i < m_pieces.length; i++) {
                m_pieces[i].draw(canvas);
            }
            canvas.restoreToCount(save);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the view that it should update its static background onto the next
     * draw update.
     * 
     * @param redrawNeeded True if we should redraw, false otherwise.
     */
    public void setRedrawNeeded(boolean redrawNeeded) {
        mRedrawNeeded = redrawNeeded;
    }

    /*
     * (non-Javadoc)
     * @see com.milero.mipuzzle1.Screen#initScale(android.graphics.Bitmap)
     */
    public void initScale(Bitmap inheritedBackground) {
        mInheritedBackground = inheritedBackground;
        // The static background is the desktop's full size. RGB_565 holds no alpha.
        mStaticBackground = Bitmap.createBitmap(m_parent.getActualWidth(), m_parent.getActualHeight(),
            Bitmap.Config.RGB_565);
        mStaticBackgroundCanvas = new Canvas(mStaticBackground);
        // Before a puzzle is set there is no holder to reload. redraw recycles the holder, so a
        // fresh decode is needed before the next redraw.
        if (m_puzzleId >= 0) {
            // reload holder at relative dimensions
            m_holder = BitmapFactory.decodeResource(m_parent.getResources(), HOLDER[m_puzzleId]);
            mRedrawNeeded = true;
        }
    }

    /**
     * Do select the puzzle piece at the specified index.
     * 
     * @param newIndex The index of the piece to select in the array.
     * @param x The x coordinate of the new piece's position.
     * @param y The y coordinate of the new piece's position.
     */
    public void selectPiece(int newIndex, int x, int y) {
        // If we are touching a new piece..
        m_movingPiece = m_pieces[newIndex];
        // The grab offset keeps the touched point under the finger. For example, touching (50, 40)
        // on a piece at (30, 30) stores (20, 10).
        m_movingPiecePadX = x - m_movingPiece.getPositionX();
        m_movingPiecePadY = y - m_movingPiece.getPositionY();

        // ..bring it to the front (shift the following pieces down).
        if (newIndex < m_pieces.length - 1) {
            // Shifting keeps the others in their relative order while the chosen piece moves to
            // the end. That makes it drawn last and hit-tested first.
            for (int k = newIndex; k < m_pieces.length - 1; k++) {
                m_pieces[k] = m_pieces[k + 1];
            }
            m_pieces[m_pieces.length - 1] = m_movingPiece;
        }

        // Every piece but the top one becomes half transparent while dragging.
        for (int i = 0; i < m_pieces.length - 1; i++) {
            m_pieces[i].setTransparent(true);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.milero.mipuzzle1.Screen#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        try {

            // Are we touching a piece?
            int x = Math.round(event.getX() / m_scale);
            int y = Math.round(event.getY() / m_scale);
            // The back button area takes priority over any piece beneath it. Both bounds are
            // exclusive.
            if (m_back != null && x > 0 && y > 0 && x < m_back.getWidth() && y < m_back.getHeight()) {
                if (m_listener != null) {
                    m_listener.onBackPressed();
                }
            } else if (m_pieces == null) {
                // false is returned only when there are no pieces.
                handled = false;
            } else if (m_pieces.length == 0) {
                handled = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                m_movingPiece = null;

                // Restore every piece's transparency.
                if (m_pieces != null) {
                    // The last piece is the dragged one on top. selectPiece never made it
                    // transparent, so it is skipped here too.
                    for (int i = 0; i < m_pieces.length - 1; i++) {
                        m_pieces[i].setTransparent(false);
                    }
                }
            } else {
                // Down event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Search from the end so the topmost piece wins when pieces overlap.
                    for (int i = m_pieces.length - 1; i >= 0; i--) {
                        if (m_pieces[i].contains(x, y)) {
                            selectPiece(i, x, y);
                            break;
                        }
                    }
                }

                // Touching active piece?
                if (event.getAction() == MotionEvent.ACTION_MOVE && m_movingPiece != null) {
                    // ..move it.
                    m_movingPiece.move(x - m_movingPiecePadX, y - m_movingPiecePadY);

                    // ..and matches?
                    if (m_movingPiece.matches(PRECISION)) {
                        // Matching is checked on every move, so a piece locks as soon as it comes
                        // within PRECISION, without waiting for release.
                        SoundManager.play(m_pieceLockedSnd);
                        // Lock the current piece.
                        m_movingPiece.lock();
                        // Clearing the moving piece stops later moves from dragging the locked
                        // piece until the next down event.
                        m_movingPiece = null;

                        // Is the puzzle completed? ( test EVERY piece ).
                        for (int i = 0; i < m_pieces.length; i++) {
                            // Any unlocked piece means the puzzle is not done. Completion fires
                            // only when the last piece locks.
                            if (!m_pieces[i].isLocked()) {
                                return true;
                            }
                        }

                        // Puzzle completed.
                        SoundManager.play(m_puzzleCompletedSnd);
                        if (m_listener != null) {
                            m_listener.onPuzzleCompleted();
                        }

                        return true;
                    }
                }

            }
        } catch (Exception x) {
            x.printStackTrace();
        }

        return handled;
    }

    /*
     * (non-Javadoc)
     * @see com.milero.mipuzzle1.Screen#release()
     */
	public void release() {
        // Clean resources.
        SoundManager.unload(m_pieceLockedSnd);
        SoundManager.unload(m_puzzleCompletedSnd);
        SoundManager.unload(m_wrongPieceSnd);
        if (m_pieces != null) {
            for (int i = 0; i < m_pieces.length; i++) {
                m_pieces[i].recycle();
            }
        }
        // After this the screen needs initScale again before drawing.
        mStaticBackground.recycle();
    }

    /**
     * Recompute background.
     * @throws IllegalAccessException 
     * @throws NoSuchFieldException 
     * @throws IllegalArgumentException 
     * @throws Resources.NotFoundException 
     */
    private void redraw() throws Resources.NotFoundException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        // Get the canvas's scale.
        int desktopWidth = m_parent.getActualWidth();
        int desktopHeight = m_parent.getActualHeight();
        Resources resources = m_parent.getResources();
        float sw = m_holder.getWidth();
        float sh = m_holder.getHeight();
        // Fit the holder into the desktop keeping its aspect ratio. For example, a holder of
        // 800x480 on 1280x800 gives min(1.6, 1.667) = 1.6.
        m_scale = Math.min(desktopWidth / sw, desktopHeight / sh);

        // update holder scaled size and position
        int sx = Math.round((desktopWidth / m_scale - m_holder.getWidth()) / 2.0f);
        int sy = Math.round((desktopHeight / m_scale - m_holder.getHeight()) / 2.0f);

        // Draw the background onto the static background.
        mStaticBackgroundCanvas.drawBitmap(mInheritedBackground, 0, 0, null);
        int saveCount = mStaticBackgroundCanvas.save();
        mStaticBackgroundCanvas.scale(m_scale, m_scale);
        mStaticBackgroundCanvas.drawBitmap(m_holder, sx, sy, mPaint);
        // The holder is recycled once drawn, which is why initScale decodes it again.
        m_holder.recycle();
        
        // Load back button
        m_back = BitmapFactory.decodeResource(m_parent.getResources(), R.drawable.undo);
        // The back button sits at the holder-space origin, matching the hit test in onTouchEvent.
        mStaticBackgroundCanvas.drawBitmap(m_back, 0, 0, mPaint);
        m_back.recycle();

        // Pieces are built only once per puzzle, so a redraw after rescaling keeps them where they
        // were.
        if (m_pieces == null) {
            // Load TypedArray for unlocked pieces.
            TypedArray unlocked =
                resources.obtainTypedArray(R.array.class.getField("unlocked" + m_puzzleId).getInt(null));
            // Load TypedArray for locked pieces.
            TypedArray locked =
                resources.obtainTypedArray(R.array.class.getField("locked" + m_puzzleId).getInt(null));

            // The piece count comes from the locked array. The other arrays must be at least as
            // long, and the coordinate arrays twice as long.
            m_pieces = new PuzzlePiece[locked.length()];

            // Create a piece for each pair <unlocked,locked>.
            for (int i = 0; i < m_pieces.length; i++) {
                m_pieces[i] = new PuzzlePiece(i, unlocked.getResourceId(i, -1), locked.getResourceId(i, -1));
            }
            unlocked.recycle();
            locked.recycle();

            // First, get piece coordinates.
            int[] lockedCoord =
                resources.getIntArray(R.array.class.getField("lockedcoord" + m_puzzleId).getInt(null));
            int[] unlockedCoord =
                resources.getIntArray(R.array.class.getField("unlockedcoord" + m_puzzleId).getInt(null));

            // Now set each piece's initial position and locked position.
            for (int i = 0; i < m_pieces.length; i++) {
                m_pieces[i].setUnlockedPosition(lockedCoord[i * 2], lockedCoord[i * 2 + 1]);
                m_pieces[i].setLockedPosition(unlockedCoord[i * 2], unlockedCoord[i * 2 + 1]);
                // Resource coordinates are relative to the holder's corner, so every position
                // moves by the centring offset.
                m_pieces[i].shift(sx, sy);
            }
        }
        mRedrawNeeded = false;
        // Restored last because the scale stayed active for both the holder and the back button.
        mStaticBackgroundCanvas.restoreToCount(saveCount);
    }

    /**
     * Set the listener that will be called upon puzzle status update.
     * 
     * @param listener The puzzle status listener.
     */
    public void setListener(PuzzleStatusListener listener) {
        m_listener = listener;
    }

    /**
     * Set the puzzle identifier to display. The image/positions must (soon) be
     * available in the resources.
     * 
     * @param puzzleId The puzzle identifier, from 0 to 4.
     */
    public void setPuzzle(int puzzleId) throws Exception {
        setPuzzle(puzzleId, false, false);
    }

    public int getPuzzleId() {
        return m_puzzleId;
    }

    public void reset() {
        m_puzzleId = -1;
    }

    /**
     * Set the puzzle identifier to display. The image/positions must (soon) be
     * available in the resources.
     * 
     * @param puzzleId The puzzle identifier, from 0 to 4.
     * @param ordered If the puzzle pieces have to be placed in specific order.
     * @param random Not used.
     */
    public void setPuzzle(int puzzleId, boolean ordered, boolean random) throws Exception {
        // Ignored unless reset() has cleared the id, so a second call cannot replace a puzzle in
        // progress.
        if (m_puzzleId == -1) {
            m_puzzleId = puzzleId;
            m_ordered = ordered;

            // load and display holder
            m_holder = BitmapFactory.decodeResource(m_parent.getResources(), HOLDER[m_puzzleId]);
            m_nextValidPieceIdx = 0;
            // Ask to recompute static background on next draw event.
            mRedrawNeeded = true;

            // Old pieces are dropped so the next redraw builds the new puzzle's pieces.
            if (m_pieces != null) {
                // Clean old pieces.
                for (int i = 0; i < m_pieces.length; i++) {
                    m_pieces[i].recycle();
                }
                m_pieces = null;
            }
        }
    }

    /**
     * Puzzle status listener (interface).
     */
    public static interface PuzzleStatusListener {
        public void onBackPressed();

        /**
         * Called when a puzzle piece is locked.
         * 
         * @param pieceIdx The zero based index of the locked piece.
         */
        public void onPieceLocked(int pieceIdx);

        /**
         * Called when the puzzle is completed.
         */
        public void onPuzzleCompleted();
    }

    /**
     * Private class handling a puzzle piece.
     */
    private final class PuzzlePiece {

        // Flag if locked.
        private boolean m_isLocked = false;

        // Current piece's position.
        private int mMovingX;

        private int mMovingY;

        // Reset flag
        private boolean m_reset = false;

        private Transformation m_lockAnimTrans = new Transformation();

        // Current lock or reset animation.
        private Animation m_anim;

        private Bitmap mLocked;

        private final int m_index;

        // Locked piece's position.
        private int mLockedX;

        private int mLockedY;

        private int m_resLocked;

        private int m_resUnlocked;

        private Bitmap m_unlocked;

        // Paint for the unlocked piece, its alpha toggles transparency.
        private final Paint mUnlockedPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        // Unlocked piece's position.
        private int mUnlockedX;

        private int mUnlockedY;

        public PuzzlePiece(int index, int lockedDrawable, int unlockedDrawable) {
            // Save parameters.
            m_index = index;
            m_resLocked = lockedDrawable;
            m_resUnlocked = unlockedDrawable;

            // Load bitmaps.
            m_unlocked = BitmapFactory.decodeResource(m_parent.getResources(), m_resUnlocked);
            mLocked = BitmapFactory.decodeResource(m_parent.getResources(), m_resLocked);
        }

        /**
         * Called from the PuzzleScreen#doDraw() method.
         * 
         * @param canvas The canvas on which to draw the piece.
         */
        public void draw(Canvas canvas) {
            final long currentTime;

            // Create the matrix (to display bitmap with specified translation)
            if (m_anim != null && !m_anim.hasEnded()) {
                // A running lock or reset animation takes precedence over the locked state. It is
                // drawn with the unlocked bitmap at the moving position.
                int save = canvas.save();
                currentTime = AnimationUtils.currentAnimationTimeMillis();
                m_anim.getTransformation(currentTime, m_lockAnimTrans);
                canvas.concat(m_lockAnimTrans.getMatrix());
                canvas.drawBitmap(m_unlocked, mMovingX, mMovingY, mPaint);
                canvas.restoreToCount(save);
            } else if (m_isLocked) {
                // Draw the locked piece.
                canvas.drawBitmap(mLocked, mLockedX, mLockedY, mPaint);
            } else {
                // After a reset animation ends, the piece snaps to its start position, which
                // matches the animation's final offset.
                if (m_reset) {
                    m_reset = false;
                    mMovingX = mUnlockedX;
                    mMovingY = mUnlockedY;
                }
                // Draw the unlocked piece.
                canvas.drawBitmap(m_unlocked, mMovingX, mMovingY, mUnlockedPaint);
            }
        }

        /**
         * Answer whether or not this piece contains the specified coordinates.
         * 
         * @param x The x coordinate to test.
         * @param y The y coordinate to test.
         * 
         * @return True if the specified embeds the coordinates, false
         *         otherwise.
         */
        public boolean contains(int x, int y) {
            boolean contains;

            // Locked pieces are never hit, so they cannot be dragged again.
            if (isLocked()) {
                contains = false;
            } else {
                Rect rect =
                    new Rect(getPositionX(), getPositionY(), getPositionX() + getWidth(), getPositionY()
                        + getHeight());
                // Rect.contains treats the right and bottom edges as outside.
                contains = rect.contains(x, y);
            }

            return contains;
        }

        /**
         * Get the unlocked piece's height.
         */
        public int getHeight() {
            return m_unlocked.getHeight();
        }

        /**
         * Get this piece's index;
         */
        public int getIndex() {
            return this.m_index;
        }

        /**
         * Get this piece's position on the X-axe.
         */
        public int getPositionX() {
            return mMovingX;
        }

        /**
         * Get this piece's position on the Y-axe.
         */
        public int getPositionY() {
            return mMovingY;
        }

        /**
         * Get the unlocked piece's width.
         */
        public int getWidth() {
            return m_unlocked.getWidth();
        }

        /**
         * Answer whether or not this piece is currently locked.
         * 
         * @return True if it is, false otherwise.
         */
        public boolean isLocked() {
            return m_isLocked;
        }

        /**
         * Lock the current piece.
         */
        public void lock() {
            lock(null);
        }

        /**
         * Lock the current piece.
         */
        public void lock(Animation.AnimationListener listener) {
            this.m_isLocked = true;
            // The moving position jumps to the locked spot so the animation plays there.
            mMovingX = mLockedX;
            mMovingY = mLockedY;
            // Grows to twice the size around the locked bitmap's centre and then shrinks back. One
            // reverse repeat of 500 ms takes 1000 ms in total.
            m_anim =
                new ScaleAnimation(1, 2, 1, 2, mLockedX + mLocked.getWidth() / 2, mLockedY + mLocked
                    .getHeight() / 2);
            m_anim.setRepeatMode(Animation.REVERSE);
            m_anim.setRepeatCount(1);
            m_anim.setDuration(LOCK_ANIM_DURATION);
            if (listener != null) {
                m_anim.setAnimationListener(listener);
            }
            // Pivots are absolute pixels, so the sizes given here do not affect them.
            m_anim.initialize(0, 0, 0, 0);

            // Call back the puzzle status listener.
            if (m_listener != null) {
                m_listener.onPieceLocked(m_index);
            }
        }

        /**
         * Answer whether or not the unlocked piece and locked piece have
         * matching position.
         * 
         * @param tolerance The maximum number of pixels difference to be
         *            considered as a positive answer.
         * 
         * @return True if they match, false otherwise.
         */
        public boolean matches(int tolerance) {
            // The comparison is strict: with PRECISION 30, a difference of up to 29 on each axis
            // matches.
            return Math.abs(mMovingX - mLockedX) < tolerance && Math.abs(mMovingY - mLockedY) < tolerance;
        }

        /**
         * Called to move the unlocked piece to another position.
         * 
         * @param x The new x position.
         * @param y The new y position.
         */
        public void move(int x, int y) {
            mMovingX = x;
            mMovingY = y;
        }

        /**
         * Recycle the bitmap (to free native memory).
         */
        public void recycle() {
            m_unlocked.recycle();
            mLocked.recycle();
        }

        /**
         * Reset the piece by sending it back to its initial position.
         */
        public void reset() {
            // Unlock it.
            this.m_isLocked = false;

            // Create the sliding animation.
            m_reset = true;
            // Deltas are relative to the current position. mMovingX and mMovingY stay put
            // until draw sees the animation has ended.
            m_anim = new TranslateAnimation(0, mUnlockedX - mMovingX, 0, mUnlockedY - mMovingY);
            m_anim.setDuration(RESET_ANIM_DURATION);
            m_anim.initialize(0, 0, 0, 0);
        }

        /**
         * Set the locked piece position.
         * 
         * @param x The x coordinate of the upper-left corner.
         * @param y The y coordinate of the upper-left corner.
         */
        public void setLockedPosition(int x, int y) {
            mLockedX = x;
            mLockedY = y;
        }

        /**
         * Enable/disable piece transparency.
         */
        public void setTransparent(boolean transparent) {
            if (transparent) {
                // 127 is about half opacity.
                mUnlockedPaint.setAlpha(127);
            } else {
                mUnlockedPaint.setAlpha(255);
            }
        }

        /**
         * Set the unlocked piece position.
         * 
         * @param x The x coordinate of the upper-left corner.
         * @param y The y coordinate of the upper-left corner.
         */
        public void setUnlockedPosition(int x, int y) {
            // The unlocked position is also where the piece starts.
            mUnlockedX = x;
            mUnlockedY = y;
            // Init piece's position.
            mMovingX = x;
            mMovingY = y;
        }

        /**
         * Shift every position by (dx, dy).
         * 
         * @param dx the delta x
         * @param dy the delta y
         */
        public void shift(int dx, int dy) {
            // The same offset applies to all three positions, so matching distances stay
            // unchanged.
            mUnlockedX += dx;
            mUnlockedY += dy;
            mLockedX += dx;
            mLockedY += dy;
            mMovingX += dx;
            mMovingY += dy;
        }
    }

}
