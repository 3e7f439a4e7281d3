/*
 * Hosts the puzzle game: onCreate wires the Desktop surface to a menu screen at index 0 and a
 * puzzle screen at index 1, attaches listeners and restores menu progress from private
 * preferences. The listener classes turn screen events into actions: choosing a puzzle sets it and
 * switches with the curtain animation, completing one records and saves it, and back returns to
 * the menu. Lifecycle methods pause and resume shake detection and music, apply the sound and
 * score-reset preferences, save menu state on stop and free sounds and Desktop bitmaps on destroy.
 * It also manages a WebView with a progress bar and an overflow dialog placed under the action
 * bar.
 */
package com.milero.mipuzzle1;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.List;

/**
 * The main activity that contains all of the logic used to display
 * the puzzle and handle user interaction.
 * 
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Menu ids −1 and −2 trigger actions; any other id is handed to the puzzle screen as a puzzle
	 * id.
	 */
	private class MenuStatus implements MenuScreen.MenuListener {

		@Override
		public void onMenuItemActivated(int menuId) {

			if (menuId == -1) {
				showMoreGames();
			} else if(menuId==-2) {
				// The dialog is built on first use and reused afterwards: no title, placed at the
				// top right, no dimming and the window background and padding removed.
				if(mMenuDialog==null )
				{
					LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.overflow_menu,null);
					mMenuDialog = new Dialog(MainActivity.this);
					Window win = mMenuDialog.getWindow();
					win.requestFeature(Window.FEATURE_NO_TITLE);
					win.setGravity(Gravity.TOP|Gravity.RIGHT);
					WindowManager.LayoutParams wmlp=win.getAttributes();
					wmlp.width=WindowManager.LayoutParams.WRAP_CONTENT;
					wmlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
					// Offsetting by the action bar height opens the dialog just below the bar that
					// Desktop draws.
					wmlp.y = getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
					win.setAttributes(wmlp);
					win.setWindowAnimations(android.R.style.Animation_Dialog);
					win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					mMenuDialog.setCanceledOnTouchOutside(true);
					mMenuDialog.setContentView(layout);
					View surroundingLayout = layout.getRootView();
					surroundingLayout.setBackgroundDrawable(null);
					surroundingLayout.setPadding(0, 0, 0, 0);
				}
				mMenuDialog.show();
			} else {
				// If setPuzzle throws, the trace is printed and the switch to the puzzle screen is
				// skipped.
				try {
					SoundManager.play(m_buttonClickedSnd);
					mPuzzle.setPuzzle(menuId);
					MainActivity.this.changeScreen(PUZZLE_SCREEN);
				} catch (Exception x) {
					x.printStackTrace();
				}
			}

		}
	}

	/**
	 * Shows the progress bar while a page loads and hides it when the page finishes.
	 */
	private class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			mLoading.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;

			Uri uri = Uri.parse(url);

			String host = uri.getHost();

			// Links to this host are opened as a market intent if some activity can handle it,
			// with a toast otherwise; returning true stops the WebView from loading them, while
			// other hosts load in the WebView.
			if ("market.android.com".equals(host)) {
				String id = uri.getQueryParameter("id");

				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + id));
				PackageManager pm = MainActivity.this.getPackageManager();
				List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					startActivity(intent);
				} else {
					Toast.makeText(MainActivity.this, R.string.app_name, 1 * 1000).show();
				}
				ret = true;
			}

			return ret;
		}
	}

	private class PuzzleStatus implements PuzzleScreen.PuzzleStatusListener {

		@Override
		public void onBackPressed() {
			MainActivity.this.changeScreen(MENU_SCREEN);
		}

		@Override
		public void onPieceLocked(int pieceNo) {
		}

		@Override
		public void onPuzzleCompleted() {
			// Progress is saved right away, not only in onStop.
			MainActivity.this.mMenu.setCompleted(mPuzzle.getPuzzleId());
			MainActivity.this.mMenu.saveState(MainActivity.this.getPreferences(Context.MODE_PRIVATE));
		}

	}

	/**
	 * Registered for ACTION_USER_PRESENT, so music paused while the device was locked can resume
	 * through onResume once the user unlocks.
	 */
	private class ResumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onResume();
		}
	}

	/**
	 * A shake resets whichever of the two screens is current.
	 */
	private class ShakeStatus extends ShakeHandler {

		@Override
		protected void onShake() {
			Screen screen = MainActivity.this.mDesktop.getCurrentScreen();

			if (screen == MainActivity.this.mPuzzle) {
				MainActivity.this.mPuzzle.reset();
			}
			if (screen == MainActivity.this.mMenu) {
				MainActivity.this.mMenu.reset();
			}
		}

	}

	private class VisibilityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// The "viz" value is applied as the WebView visibility; a URL from resources is loaded
			// first when it is VISIBLE.
			int viz = b.getInt("viz");

			if (viz == View.VISIBLE) {
				String coord = MainActivity.this.getString(R.array.lockedcoord0);
				MainActivity.this.mMore.loadUrl(coord);
			}

			MainActivity.this.mMore.setVisibility(viz);
		}

	}

	/**
	 * These values match the order of the array given to mDesktop.mScreens.
	 */
	private static final int MENU_SCREEN = 0;
	private static final int PUZZLE_SCREEN = 1;

	private Desktop mDesktop;
	private ProgressBar mLoading;
	private WebView mMore;
	private Handler mMoreHandler;
	private Dialog mMenuDialog;
	private MenuScreen mMenu;
	private PuzzleScreen mPuzzle;
	private boolean mIsMusicPaused;
	private ShakeHandler mShakeHandler;
	private BroadcastReceiver mUnlockedReceiver;

	private Button mButtonPlay;

	private ViewGroup mContainer;

	private View mSplash;

	@Override
	public void onClick(View view) {
	}

    /**
     * Sound id returned by SoundManager.load, played on puzzle selection and unloaded in
     * onDestroy.
     */
    private int m_buttonClickedSnd;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// loading resources
		setContentView(R.layout.ekran);
		
		mDesktop = findViewById(R.id.DesktopContainer);

		SoundManager.init(this);
		PreferencesService.init(this);

        m_buttonClickedSnd = SoundManager.load(getApplicationContext(), R.raw.intro);

		mMore = findViewById(R.id.webView);
		mLoading = findViewById(R.id.progressBar);

		PageClient pageClient = new PageClient();

		mMore.setInitialScale(1);
		mMore.setWebViewClient(pageClient);
		mMoreHandler = new VisibilityHandler();

		// The screens are attached here, before the surface is sized, so the drawing thread's
		// initScale can scale them.
		try {
			mDesktop.mScreens = new Screen[] {
					mMenu = new MenuScreen(mDesktop), mPuzzle = new PuzzleScreen(mDesktop) };
		} catch (Exception e) {
			Log.e(getClass().getName(), "Could not load screen", e);
		}
		mShakeHandler = new ShakeStatus();

		mPuzzle.setListener(new PuzzleStatus());
		mMenu.setListener(new MenuStatus());

		mMenu.restoreState(getPreferences(Context.MODE_PRIVATE));
		
		mUnlockedReceiver = new ResumeReceiver();
		// Paired with the unregister call in onDestroy.
		registerReceiver(mUnlockedReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		
	}

	/**
	 * Dismisses the overflow dialog and starts an animated switch; going back to the menu also
	 * resets the puzzle.
	 */
	private void changeScreen(int screenNo) {
		if(mMenuDialog!=null )
			mMenuDialog.dismiss();
		mDesktop.switchScreen(screenNo);
		
		if (screenNo == MENU_SCREEN){
			mPuzzle.reset();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// While the curtains animate every key is ignored and reported as unhandled.
		if (!mDesktop.isAnimating()) {
			// Back on the puzzle screen returns to the menu; the repeat-count check makes a held
			// key act once. All other keys get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
					&& mDesktop.getCurrentScreen() == mPuzzle)
			{
				this.changeScreen(MENU_SCREEN);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(mMenuDialog!=null )
			mMenuDialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShakeHandler.resume(this);
		SoundManager.setSilence(!PreferencesService.instance().isSoundEnabled());
		// A score reset requested in preferences calls setCompleted with −1 and saves the result.
		if (PreferencesService.instance().resetScores()) {
			mMenu.setCompleted(-1);
			mMenu.saveState(getPreferences(Context.MODE_PRIVATE));
		}
		// Music resumes only if onPause paused it and the device is not locked; otherwise the flag
		// stays set for the unlock broadcast.
		if (this.mIsMusicPaused) {
			KeyguardManager manager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
			if (!manager.inKeyguardRestrictedInputMode()) {
				SoundManager.resumeMusic();
				this.mIsMusicPaused = false;
			}
		}
	}

	@Override
	protected void onPause() {
		mShakeHandler.pause(this);
		// Remembers whether pauseMusic reports paused music, for onResume.
		this.mIsMusicPaused = SoundManager.pauseMusic();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mMenu.saveState(this.getPreferences(Context.MODE_PRIVATE));
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mUnlockedReceiver);
        SoundManager.unload(m_buttonClickedSnd);
		SoundManager.stopMusic();	
		// Stops the drawing thread and frees the screen and transition bitmaps.
		mDesktop.release();
		super.onDestroy();
	}

	private void showMoreGames() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url)));
		startActivity(intent);
	}

	/**
	 * Public with a View parameter, the signature a layout onClick attribute needs; the dialog is
	 * dismissed before the preferences activity opens.
	 */
	public void clickPreferences(View v) {
			
			if (mMenuDialog!=null) {
				mMenuDialog.dismiss();
				}
			Intent myIntent = new Intent(this, MyPreferenceActivity.class);
			startActivity(myIntent);
		}

	public void clickAbout(View v) {
		
		if (mMenuDialog!=null) {
			mMenuDialog.dismiss();
			}
		
		Intent myIntent = new Intent(this, WebViewHelp.class);
		startActivity(myIntent);
		
	}




}
