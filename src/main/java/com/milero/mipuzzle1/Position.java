package com.milero.mipuzzle1;

public class Position {

	/*_____________________________
	 *
	 * Fields
	 *_____________________________	
	 *	  
	 */
	int mX;
	
	int mY;
	
	/*_____________________________
	 *
	 * Constructor
	 *_____________________________	
	 *	  
	 */
	Position(int x, int width) {
		mX = x % width + 1;
		mY = x / width + 1;
	}
	
}
