/*
 * Turns a zero-based grid index and row width into one-based column mX and row mY; index 5, width
 * 4 gives (2,2).
 */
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
	Position(int index, int width) {
		mX = index % width + 1;
		mY = index / width + 1;
	}
	
}
