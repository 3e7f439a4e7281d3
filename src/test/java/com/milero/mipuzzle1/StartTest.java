/*
 * Launches MainActivity with a completed mark for tile 2 already saved and checks that it opens on
 * MenuScreen. It also checks the bar's colours and that only the marked tile shows green. Only the
 * surface shadow is installed here, so sounds use Robolectric's default SoundPool.
 */
package com.milero.mipuzzle1;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FrameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private ActivityController<MainActivity> mController;

	@After
	public void tearDown() {
		Host.finish(mController);
	}

	@Test
	public void opensOnTheMenuWithSavedMarks() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putBoolean("puzzleCompleted2", true).commit();

		mController = Host.launch();
		Desktop desktop = Host.desktop(mController.get());

		assertTrue(desktop.getCurrentScreen() instanceof MenuScreen);
		Host.assertShows(0xFFF0C020, desktop, 10, 10);
		Host.assertShows(0xFF000000, desktop, 400, 44);
		Host.assertShows(0xFF606060, desktop, 754, 2);
		// Tile 0's mark at x 30 stays grey, while tile 2's at 342 is green.
		Host.assertShows(0xFF808080, desktop, 30, 190);
		Host.assertShows(0xFF30A030, desktop, 30 + 2 * 156, 190);
	}
}
