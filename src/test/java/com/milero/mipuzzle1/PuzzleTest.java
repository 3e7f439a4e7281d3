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
		mController.pause().stop().destroy();
	}

	private void choose(int tile) {
		Host.tap(mDesktop, 88 + 156 * tile, 270);
		Host.settle(mDesktop);
	}

	@Test
	public void eachTileOpensItsPuzzle() throws Exception {
		choose(0);
		Host.save(mDesktop, "/tmp/board0.png");
		assertTrue(Host.Sounds.sLatest.wasResourcePlayed(R.raw.intro));
		assertTrue(mDesktop.getCurrentScreen() instanceof PuzzleScreen);
		Host.assertShows(0xFFC03030, mDesktop, 10, 10);
		Host.assertShows(0xFFD2B48C, mDesktop, 600, 450);
		Host.assertShows(0xFF4080E0, mDesktop, 110, 50);
		int[] loose = {0xFF4080E0, 0xFFE04080, 0xFF40C0C0, 0xFFC0A040, 0xFF9060D0};
		for (int tile = 1; tile < 5; tile++) {
			Host.tap(mDesktop, 10, 10);
			Host.settle(mDesktop);
			choose(tile);
			Host.assertShows(loose[tile], mDesktop, 110, 30);
		}
	}
}
