/*
 * Shows a menu of item bitmaps with a title and a "more" bitmap, scaled to fit the parent's size,
 * and turns taps into item numbers sent to a listener. The constructor loads the item images and
 * their coordinates from resource arrays and builds mMenuBox, the layout size in unscaled units.
 * initScale must run before doDraw or onTouchEvent, since it creates the off-screen bitmap and
 * sets the scale and centering offsets. doDraw rebuilds that bitmap only when a state change has
 * set mRedrawNeeded, then copies it to the screen. Completion flags are saved under the keys
 * "puzzleCompleted" + index.
 */
package com.milero.mipuzzle1;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class MenuScreen implements Screen{
	/**
	 * Scale from layout units to screen pixels, set in initScale; touch coordinates are divided by
	 * it before hit testing.
	 */
	private float m_scale;
	/**
	 * Centering margins in layout units (before scaling); they are added to every item position
	 * both when drawing and when hit testing.
	 */
	private int x_offset, y_offset;
	/********* Items for drawing **********/
	private final Desktop m_parent;
	private final Bitmap mTitle, mMore, mBuy;
	private final Paint mPaint;
	private final MenuItem[] mItems;
	/**
	 * Starts inverted (MAX_VALUE left/top, 0 right/bottom) so the first item's min/max replace it;
	 * after construction left is 0, right is the total width and bottom the total height.
	 */
	private Rect mMenuBox = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
	/**
	 * Off-screen canvas and bitmap: redraw composes into them and doDraw copies the result.
	 */
	private Canvas mStaticBackgroundCanvas;
	private Bitmap mStaticBackground;
	/**
	 * Background passed to initScale; it is drawn unscaled under the menu.
	 */
	private Bitmap mInheritedBackground;
	private boolean mRedrawNeeded;
	/**
	 * Title, buy and more positions in layout units, before offsets are added.
	 */
	private final Point mTitleCoords, mBuyCoords, mMoreCoords;

	
	/********* Interface *********/
	public interface MenuListener {
		/**
	     * This method is called when item with given number is selected.
	     * @param number Item number
	     */
	    public void onMenuItemActivated(int number);
	}
	
	/**
	 * May be null; touches are still consumed but nothing is reported.
	 */
	private MenuListener mListener;
	
	
	/********* Helper class *********/
	
	/*
	 * Represents MenuItem
	 */

	private final class MenuItem {
		private boolean m_isCompleted;
		/**
		 * Positions start at 0 and change only through shift.
		 */
		private int m_posX, m_posY;
		private Bitmap m_uncompleted, m_completed;
				
		public MenuItem(Bitmap uncompleted, Bitmap completed){
			m_uncompleted = uncompleted;
			m_completed = completed;
		}
		/**
		 * Draws at its position plus the outer class's offsets; redraw has already scaled the
		 * canvas.
		 */
		public void draw(Canvas canvas){
			if (m_isCompleted)
				canvas.drawBitmap(m_completed, m_posX + x_offset, m_posY + y_offset, mPaint);
			else 
				canvas.drawBitmap(m_uncompleted, m_posX + x_offset, m_posY + y_offset, mPaint);
		}
		/**
		 * Width and height come from the completed bitmap only, so hit boxes and the menu box
		 * follow its size.
		 */
		public int getHeight(){
			return m_completed.getHeight();
		}
		public int getPositionX(){
			return m_posX;
		}
		public int getPositionY(){
			return m_posY;
		}
		public int getWidth(){
			return m_completed.getWidth();
		}
		/**
		 * Box is in layout units including offsets, so the caller must pass coordinates already
		 * divided by m_scale.
		 */
		public boolean contains(float x, float y) {
			RectF box = new RectF(getPositionX() + x_offset, getPositionY() + y_offset, 
			    		 	      getPositionX() + x_offset + getWidth(), getPositionY() + y_offset + getHeight());
			return box.contains(x, y);
		}
		public boolean isCompleted(){
			return m_isCompleted;
		}
		/**
		 * Recycles both bitmaps; the item cannot be drawn afterwards.
		 */
		public void release() {
			m_uncompleted.recycle();
			m_completed.recycle();
		}
		public void setCompleted(boolean isCompleted){
			m_isCompleted = isCompleted;
		}
		public void shift(int deltaX, int deltaY){
			m_posX += deltaX;
			m_posY += deltaY;
		}
	}	
	
	
	/********* Overridden methods *********/
	
	public MenuScreen(Desktop parent) throws Resources.NotFoundException, IllegalArgumentException, 
																IllegalAccessException, NoSuchFieldException {
		m_parent = parent;
		mPaint = m_parent.mPaint;
		Resources res = m_parent.getResources();
		// Array resource ids are looked up by field name through reflection, so a missing array
		// throws NoSuchFieldException.
		TypedArray menuItemsUncompleted = res.obtainTypedArray(R.array.class.getField("menuItemsUncompleted").getInt(null));
		TypedArray menuItemsCompleted = res.obtainTypedArray(R.array.class.getField("menuItemsCompleted").getInt(null));
		// Flat x,y pairs: item i reads indices 2i and 2i+1, so the array needs twice as many
		// entries as there are items.
		int menuItemsCoord[] = res.getIntArray(R.array.class.getField("menuItemsCoord").getInt(null));
		mItems = new MenuItem[menuItemsUncompleted.length()];
		mTitle = BitmapFactory.decodeResource(res, R.drawable.title);
		mMore = BitmapFactory.decodeResource(res, R.drawable.moregames);
		mBuy = BitmapFactory.decodeResource(res, R.drawable.buyfull);
		x_offset = 0;
		y_offset = 0;
		
		for (int i = 0; i < mItems.length; i++) {
			mItems[i] = new MenuItem(BitmapFactory.decodeResource(res, menuItemsUncompleted.getResourceId(i, -1)),
								    BitmapFactory.decodeResource(res, menuItemsCompleted.getResourceId(i, -1)));
			mItems[i].shift(menuItemsCoord[2 * i], menuItemsCoord[2 * i + 1]);
			// Grows the bounding box; items at (10,20) and (10,80), each 100x50, give left 10, top
			// 20, right 110, bottom 130.
			mMenuBox.left = Math.min(mMenuBox.left, mItems[i].getPositionX());
			mMenuBox.top = Math.min(mMenuBox.top, mItems[i].getPositionY());
			mMenuBox.right = Math.max(mMenuBox.right, mItems[i].getPositionX() + mItems[i].getWidth());
			mMenuBox.bottom = Math.max(mMenuBox.bottom, mItems[i].getPositionY() + mItems[i].getHeight());
		}
		// Resource ids have been read, so the TypedArrays can be returned.
		menuItemsUncompleted.recycle();
		menuItemsCompleted.recycle();
		// Adds the left margin to the right and zeroes left, giving equal side margins: 10..110
		// becomes width 120.
		mMenuBox.right += mMenuBox.left;
		mMenuBox.left = 0;
		// Title is centered at the top; buy and more are centered just below the lowest item.
		mTitleCoords = new Point((mMenuBox.right - mTitle.getWidth()) / 2, 0);
		mBuyCoords = new Point((mMenuBox.right - mBuy.getWidth()) / 2, mMenuBox.bottom);
		mMoreCoords = new Point((mMenuBox.right - mMore.getWidth()) / 2, mMenuBox.bottom);
		// Makes room for the more bitmap; with height 40 the example box becomes 120x170.
		mMenuBox.bottom += mMore.getHeight();
	}

	@Override
	public void doDraw(Canvas canvas) {
		// Redraw is deferred to drawing time, so several state changes cost one rebuild.
		if (mRedrawNeeded)
			redraw();
		// With a null canvas the off-screen bitmap is still rebuilt but not copied.
		if (canvas != null)
			canvas.drawBitmap(mStaticBackground, 0, 0, null);
	}

	@Override
	public void initScale(Bitmap background) {
		mInheritedBackground = background;
		int width = m_parent.getActualWidth();
		int height = m_parent.getActualHeight();
		mStaticBackground = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mStaticBackgroundCanvas = new Canvas (mStaticBackground);
		// Takes the smaller ratio so the whole box fits: 480x800 against 120x170 gives min(4.0,
		// 4.7) = 4.0, then x_offset 0 and y_offset round((200-170)/2) = 15.
		m_scale = Math.min((float) width / mMenuBox.right, (float) height / mMenuBox.bottom);
		x_offset = Math.round((width / m_scale - mMenuBox.right) / 2);
		y_offset = Math.round((height / m_scale - mMenuBox.bottom) / 2);
		mRedrawNeeded = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	// Only a press acts; later move and up events return false.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = Math.round(event.getX() / m_scale);
			float y = Math.round(event.getY() / m_scale);
			// Items are tested first and the first match is reported by its index.
			for (int i = 0; i < mItems.length; i++) {
				if(mItems[i].contains(x, y)) {
					if (mListener != null) {
						mListener.onMenuItemActivated(i);
					}
					return true;
				}
			}
			// Action-bar button box, tested in raw screen pixels against unscaled event
			// coordinates; a hit reports -2.
			RectF box = new RectF (m_parent.mWidth - m_parent.mActionButtonWidth, 0, m_parent.mWidth, m_parent.mActionBarHeight - m_parent.mActionButtonPadding);
			if (box.contains(event.getX(), event.getY())) {
				if (mListener != null) {
					mListener.onMenuItemActivated(-2);
				}
				return true;
			}
			// More-bitmap box in layout units; a hit reports -1.
			box = new RectF(mMoreCoords.x + x_offset, mMoreCoords.y + y_offset, mMoreCoords.x + x_offset + mMore.getWidth(), mMoreCoords.y + y_offset + mMore.getHeight());
			if (box.contains(x, y)) {
				if (mListener != null) {
					mListener.onMenuItemActivated(-1);
				}
				return true;
			}
		}
		return false;
	}
	
	
	/********* Internal methods *********/

	/*************************************
	 * Redraws secondary background
	 * Called when a redraw has been requested
	 *************************************/	   
	private void redraw() { 
		// Background goes on before scaling, and restoreToCount brings back the unscaled matrix so
		// the next rebuild starts clean.
		mStaticBackgroundCanvas.drawBitmap(mInheritedBackground, 0, 0, null);
		int save = mStaticBackgroundCanvas.save();
		mStaticBackgroundCanvas.scale(m_scale, m_scale);
		mStaticBackgroundCanvas.drawBitmap(mTitle,mTitleCoords.x + x_offset,  mTitleCoords.y + y_offset, mPaint);
		for (int i = 0; i < mItems.length; i++){
			mItems[i].draw(mStaticBackgroundCanvas);
		}
		mStaticBackgroundCanvas.drawBitmap(mMore, mMoreCoords.x + x_offset, mMoreCoords.y + y_offset, mPaint);
		mStaticBackgroundCanvas.restoreToCount(save);
		mRedrawNeeded = false;	
	}
	

	
	
	/********* Cleanup methods *********/
	
	@Override
	public void release() {
		// Releases the title, the more bitmap and every item's two bitmaps.
		mTitle.recycle();
		mMore.recycle();
		for (int i = 0; i < mItems.length; i++)
			mItems[i].release();
	}

	/**
	 * Clears every completion flag and schedules a rebuild.
	 */
	public void reset() {
		for (int i = 0; i < mItems.length; i++)
			mItems[i].setCompleted(false);
		mRedrawNeeded = true;		
	}

	/**
	 * Missing keys count as not completed.
	 */
	public void restoreState(SharedPreferences savedInstanceState) {
		for (int i = 0; i < mItems.length; i++)
			mItems[i].setCompleted(savedInstanceState.getBoolean("puzzleCompleted" + i, false));
		mRedrawNeeded = true;		
	}

	public void saveState(SharedPreferences outState) {
		SharedPreferences.Editor editor = outState.edit();
		for (int i = 0; i < mItems.length; i++)
			editor.putBoolean("puzzleCompleted" + i, mItems[i].isCompleted() );
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/*************************
	 * Sets/resets given item to completed state 
	 * Negative index value means reset all items to uncompleted state
	 ************************/
	public void setCompleted(int number){
		// A negative number clears all items; an index at or past the item count throws
		// ArrayIndexOutOfBoundsException.
		if (number < 0)
			for (int i = 0; i < mItems.length; i++)
				mItems[i].setCompleted(false);
		else
			mItems[number].setCompleted(true);
		mRedrawNeeded = true;
	}
	
	public void setListener (MenuListener listener) {
		mListener = listener;
	}

}
