/*
 * Plays the puzzles through the surface and checks them by colour and sound. choose taps tile n at
 * x 88 + 156 * n (tile 2 at 400) and y 270, then waits out the transition. The tests check the two
 * curtain colours halfway through opening, the first loose piece of every puzzle, how near a
 * dropped piece must be to lock, the applause and menu mark after a full solve and their
 * persistence across relaunch, and how back resets the board or, from the menu, finishes the
 * activity.
 */
package com.milero.mipuzzle1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.FrameSurfaceView.class, Host.Sounds.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {

	private ActivityController<MainActivity> mController;
	private Desktop mDesktop;

	@Before
	public void setUp() {
		mController = Host.launch();
		mDesktop = Host.desktop(mController.get());
	}

	@After
	public void tearDown() {
		Host.finish(mController);
	}

	private void choose(int tile) {
		Host.tap(mDesktop, 88 + 156 * tile, 270);
		Host.settle(mDesktop);
	}

	@Test
	public void eachTileOpensItsPuzzle() {
		// After 500 ms the transition is still running, so the left and right edges show its two
		// curtain colours.
		Host.tap(mDesktop, 88, 270);
		Host.advance(mDesktop, 500);
		Host.assertShows(0xFF8B1A1A, mDesktop, 10, 240);
		Host.assertShows(0xFFA52A2A, mDesktop, 790, 240);
		Host.settle(mDesktop);
		assertTrue(Host.Sounds.sLatest.wasResourcePlayed(R.raw.intro));
		assertTrue(mDesktop.getCurrentScreen() instanceof PuzzleScreen);
		Host.assertShows(0xFFC03030, mDesktop, 10, 10);
		Host.assertShows(0xFFD2B48C, mDesktop, 600, 450);
		Host.assertShows(0xFF4080E0, mDesktop, 110, 50);
		// The colour of the first loose piece in each puzzle; index 0 matches the piece checked at
		// 110, 50 for tile 0.
		int[] loose = {0xFF4080E0, 0xFFE04080, 0xFF40C0C0, 0xFFC0A040, 0xFF9060D0};
		for (int tile = 1; tile < 5; tile++) {
			// The back control at 10, 10 returns to the menu before each next tile is chosen.
			Host.tap(mDesktop, 10, 10);
			Host.settle(mDesktop);
			choose(tile);
			Host.assertShows(loose[tile], mDesktop, 110, 30);
		}
	}

	@Test
	public void aPieceLocksOnlyNearItsPlace() {
		choose(0);
		// A drop far from the piece's place leaves the piece where it was dropped and uncovers the
		// board colour at its old spot, with no success sound.
		Host.drag(mDesktop, 110, 50, 200, 350);
		Host.advance(mDesktop, 100);
		Host.assertShows(0xFFD2B48C, mDesktop, 110, 50);
		Host.assertShows(0xFF4080E0, mDesktop, 200, 350);
		assertFalse(Host.Sounds.sLatest.wasResourcePlayed(R.raw.succeed));

		// A drop at 505, 145 is near enough to lock; after 1100 ms the success sound has played
		// and the placed piece shows its darker locked colour.
		Host.drag(mDesktop, 200, 350, 505, 145);
		Host.advance(mDesktop, 1100);
		assertTrue(Host.Sounds.sLatest.wasResourcePlayed(R.raw.succeed));
		Host.assertShows(0xFF204070, mDesktop, 485, 125);

		// Once locked, a drag from inside the piece moves nothing.
		Host.drag(mDesktop, 540, 180, 200, 350);
		Host.advance(mDesktop, 100);
		Host.assertShows(0xFF204070, mDesktop, 540, 180);
		Host.assertShows(0xFFD2B48C, mDesktop, 200, 350);
	}

	@Test
	public void completingAPuzzleMarksItOnTheMenu() {
		choose(1);
		// Pieces are grabbed 10 pixels inside their top-left corners; starts form a 2 by 3 grid
		// and places a 3 by 2 grid with 120 pixel steps. Applause must not play before the sixth
		// drop.
		int[][] starts = {{100, 20}, {240, 20}, {100, 170}, {240, 170}, {100, 320}, {240, 320}};
		int[][] places = {{420, 120}, {540, 120}, {660, 120}, {420, 240}, {540, 240}, {660, 240}};
		for (int i = 0; i < 6; i++) {
			assertFalse(Host.Sounds.sLatest.wasResourcePlayed(R.raw.applause));
			Host.drag(mDesktop, starts[i][0] + 10, starts[i][1] + 10, places[i][0] + 10, places[i][1] + 10);
		}
		assertTrue(Host.Sounds.sLatest.wasResourcePlayed(R.raw.applause));
		Host.tap(mDesktop, 10, 10);
		Host.settle(mDesktop);
		// The mark for tile 1 is at x 30 + 156 = 186; after relaunch it stays green while tile 0
		// stays grey.
		Host.assertShows(0xFF30A030, mDesktop, 30 + 156, 190);

		Host.finish(mController);
		mController = Host.launch();
		mDesktop = Host.desktop(mController.get());
		Host.assertShows(0xFF30A030, mDesktop, 30 + 156, 190);
		Host.assertShows(0xFF808080, mDesktop, 30, 190);
	}

	@Test
	public void backReturnsToTheMenuAndResetsTheBoard() {
		choose(0);
		Host.drag(mDesktop, 110, 50, 200, 350);
		// A piece moved before leaving must be back in its start position when the same puzzle
		// opens again.
		Host.tap(mDesktop, 10, 10);
		Host.settle(mDesktop);
		assertTrue(mDesktop.getCurrentScreen() instanceof MenuScreen);

		choose(0);
		Host.assertShows(0xFF4080E0, mDesktop, 110, 50);
		Host.drag(mDesktop, 110, 50, 200, 350);
		// The back key must be reported as handled and, like the on-screen control, return to the
		// menu with the board reset.
		assertTrue(mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Host.settle(mDesktop);
		assertTrue(mDesktop.getCurrentScreen() instanceof MenuScreen);
		choose(0);
		Host.assertShows(0xFF4080E0, mDesktop, 110, 50);

		Host.tap(mDesktop, 10, 10);
		Host.settle(mDesktop);
		// Back on the menu finishes the activity at once, with no transition.
		mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mController.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(mDesktop.isAnimating());
		assertTrue(mController.get().isFinishing());
	}
}
