/*
 * Drives MainActivity's menu through Host by tapping the top bar, the tiles, the More control and
 * the overflow dialog's entries, and by setting checkboxes in the preference screen that the
 * dialog starts. Each test then checks the started intent, where the dialog sits, which sounds the
 * latest pool played, or pixel colours on the surface. setUp launches a fresh activity and
 * tearDown finishes whatever mController holds, so tests that relaunch must store the new
 * controller there.
 */
package com.milero.mipuzzle1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.FrameSurfaceView.class, Host.Sounds.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuControlsTest {

	// Reassigned by the tests that relaunch, so that tearDown finishes the activity that is still
	// running.
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private Desktop mDesktop;

	@Before
	public void setUp() {
		mController = Host.launch();
		mActivity = mController.get();
		mDesktop = Host.desktop(mActivity);
	}

	@After
	public void tearDown() {
		Host.finish(mController);
	}

	// On the 800-wide surface, 776, 20 is near the right end of the top bar, where the overflow
	// control is expected; the latest dialog shown must then be open.
	private Dialog openOverflow() {
		Host.tap(mDesktop, 776, 20);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	// Clicks the first view in the dialog whose text contains entry, and expects the click to
	// close the dialog.
	private void click(Dialog dialog, String entry) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertFalse(dialog.isShowing());
	}

	/** Opens the preferences from the overflow dialog and sets one checkbox there. */
	private void setPreference(String key, boolean checked) {
		click(openOverflow(), "Preferences");
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MyPreferenceActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<MyPreferenceActivity> preferences =
				Robolectric.buildActivity(MyPreferenceActivity.class, started).setup();
		((CheckBoxPreference) preferences.get().findPreference(key)).setChecked(checked);
		// Pausing and resuming MainActivity after the preference screen is gone mirrors a return
		// from that screen, which is the point where the test expects the new value to take
		// effect.
		preferences.pause().stop().destroy();
		mController.pause().resume();
	}

	@Test
	public void moreOpensTheStoreLink() {
		// 400, 390 is where the test expects the More control, which must start a VIEW intent for
		// the url string.
		Host.tap(mDesktop, 400, 390);
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(mActivity.getString(R.string.url)), started.getData());
	}

	@Test
	public void tapsBesideTheControlsDoNothing() {
		// Each tap misses a control used elsewhere: 166 lies between tile 0 at 88 and tile 1 at
		// 244, 400, 100 is above the tiles, 300, 390 is left of More, and 700, 20 is left of the
		// overflow control.
		Host.tap(mDesktop, 166, 270);
		Host.tap(mDesktop, 400, 100);
		Host.tap(mDesktop, 300, 390);
		Host.tap(mDesktop, 700, 20);
		assertFalse(mDesktop.isAnimating());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(Host.Sounds.sLatest.wasResourcePlayed(R.raw.intro));
	}

	@Test
	public void overflowOpensTheSameDialogBelowTheBar() {
		Dialog dialog = openOverflow();
		// Anchored top right and 48 pixels down, the dialog opens below the bar; a second open
		// after dismiss must show the same Dialog object again.
		assertEquals(Gravity.TOP | Gravity.RIGHT, dialog.getWindow().getAttributes().gravity);
		assertEquals(48, dialog.getWindow().getAttributes().y);
		dialog.dismiss();
		assertSame(dialog, openOverflow());
	}

	@Test
	public void soundFollowsThePreference() {
		// The intro sound is checked while sound is off, before anything has played it, because
		// wasResourcePlayed stays true once the pool has played a sound.
		setPreference("Sound", false);
		Host.tap(mDesktop, 88, 270);
		Host.settle(mDesktop);
		assertFalse(Host.Sounds.sLatest.wasResourcePlayed(R.raw.intro));

		// 10, 10 is the back control on the puzzle board, which returns to the menu before the
		// preference is changed again.
		Host.tap(mDesktop, 10, 10);
		Host.settle(mDesktop);
		setPreference("Sound", true);
		Host.tap(mDesktop, 88, 270);
		Host.settle(mDesktop);
		assertTrue(Host.Sounds.sLatest.wasResourcePlayed(R.raw.intro));
	}

	@Test
	public void theSavedPreviewSettingReadsBack() {
		PreferencesService.instance().savePreviewEnabled(false);
		assertFalse(PreferencesService.instance().isPreviewEnabled());
	}

	@Test
	public void resetClearsTheMarksOnce() {
		// getPreferences uses the activity's own file, the same file that the other tests open as
		// "MainActivity"; the mark is written while the activity is finished so that the relaunch
		// loads it.
		SharedPreferences marks = mActivity.getPreferences(Context.MODE_PRIVATE);
		Host.finish(mController);
		marks.edit().putBoolean("puzzleCompleted2", true).commit();
		mController = Host.launch();
		mActivity = mController.get();
		mDesktop = Host.desktop(mActivity);
		// The mark for tile 2 is at x 30 + 2 * 156 = 342; green means completed and grey means
		// not.
		Host.assertShows(0xFF30A030, mDesktop, 30 + 2 * 156, 190);

		setPreference("Reset", true);
		Host.advance(mDesktop, 100);
		Host.assertShows(0xFF808080, mDesktop, 30 + 2 * 156, 190);
		assertFalse(marks.getBoolean("puzzleCompleted2", true));
		// Reset is expected to uncheck itself after clearing, so it acts only once.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("Reset", true));

		// A mark stored after the reset must survive the next launch, which shows the reset did
		// not run again.
		Host.finish(mController);
		marks.edit().putBoolean("puzzleCompleted3", true).commit();
		mController = Host.launch();
		mDesktop = Host.desktop(mController.get());
		Host.assertShows(0xFF30A030, mDesktop, 30 + 3 * 156, 190);
	}

	@Test
	public void aboutShowsTheHelpPage() throws Exception {
		click(openOverflow(), "About");
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		WebViewHelp help = Robolectric.buildActivity(WebViewHelp.class, started).setup().get();
		String url = shadowOf((WebView) help.findViewById(R.id.webviewhelp)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.html", url);
		// Besides the loaded URL, the asset file itself must exist and contain the heading.
		String page = new String(help.getAssets().open("help.html").readAllBytes(), "UTF-8");
		assertTrue(page.contains("How to play"));
	}
}
