/*
 * Singleton over one private SharedPreferences file holding settings, the best move count and
 * which images are solved. init must be given a Context before any other call, since getPrefs
 * reads the static field it sets. Each save commits synchronously. Solved images are kept as a
 * string of '0'/'1' characters, one per entry of Arts.ids.
 */
package com.milero.mipuzzle1;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesService {
	
	/**
	 * Returned by getHiScore when no best count is stored.
	 */
	public static final int HISCORE_DEFAULT = 200;
	
	private static final String PREFS_NAME = "com.milero.mipuzzle1_preferences";
	
	private static final String PREF_BEST_MOVE_COUNT = "best_move_count";
	
	private static final String PREF_RESOLVED_IMAGE = "Resolved_images";
	
	private static final String PREF_SOUND_ENABLED = "Sound";
	
	private static final String PREF_PREVIEW = "Preview";
	
	private static final String PREF_RESET = "Reset";
	
	private static final String PREF_GAME_KIND = "Game";
	
	private PreferencesService() {

	}
	
	private static PreferencesService mSingleton = new PreferencesService();
	
	/**
	 * Null until init runs, so getPrefs fails before then.
	 */
	private static Context mContext;
			
	public static PreferencesService instance() {
		return mSingleton;
	}
	
	public static void init(Context context) {
		mContext = context;
	}
	
	public SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores a string under any caller-given key.
	 */
	public void savePreferences(String key, String value) {
		SharedPreferences preferences = getPrefs();		
  
		
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(key, value);
	    editor.commit();
	}
	
	public void saveHiScore(int moveCount) {
		SharedPreferences preferences = getPrefs();				
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_BEST_MOVE_COUNT, moveCount);
		editor.commit();	
	}
	
	public int getHiScore() {
		SharedPreferences preferences = getPrefs();				
		return preferences.getInt(PREF_BEST_MOVE_COUNT, HISCORE_DEFAULT);
	}
	
	/**
	 * Removing the key makes getHiScore return HISCORE_DEFAULT again.
	 */
	public void resetHiScore() {
		SharedPreferences preferences = getPrefs();				
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(PREF_BEST_MOVE_COUNT);
		editor.commit();			
	}

	/**
	 * Reads the stored flag and sets it to false, so a stored true is reported by one call only.
	 */
	public boolean resetScores() {
		SharedPreferences prefs = getPrefs();

		boolean reset = prefs.getBoolean(PREF_RESET, false);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_RESET, false);
		editor.commit();
		
		return reset;
	}
	
	/**
	 * Sound and preview both default to enabled.
	 */
	public boolean isSoundEnabled() {
		SharedPreferences prefs = getPrefs();

		return prefs.getBoolean(PREF_SOUND_ENABLED, true);
	}

	public void saveSoundEnabled(boolean sound) {
		SharedPreferences prefs = getPrefs();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_SOUND_ENABLED, sound);
		editor.commit();
	}

	public void savePreviewEnabled(boolean preview) {
		SharedPreferences prefs = getPrefs();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_PREVIEW, preview);
		editor.commit();
	}
	
	public boolean isPreviewEnabled() {
		SharedPreferences prefs = getPrefs();
		
		return prefs.getBoolean(PREF_PREVIEW, true);
	}
	
	public void saveResolvedImages(String resolvedImages) {
		SharedPreferences prefs = getPrefs();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_RESOLVED_IMAGE, resolvedImages);
		editor.commit();
	}
	
	/**
	 * The default is one '0' per Arts.ids entry (3 entries give "000"); the loop starts at 1
	 * because the first '0' is already in place.
	 */
	public String getResolvedImages() {
		SharedPreferences preferences = getPrefs();
		String defaultValue = "0";
		
		for (int i = 1; i < Arts.ids.length; i++)
			defaultValue += "0";
		
		return preferences.getString(PREF_RESOLVED_IMAGE, defaultValue);
	}

	/**
	 * Returns 0 when every image is solved, the same value as when image 0 is unsolved.
	 */
	public int getFirstNotResolvedImage() {
		String resolvedImage = getResolvedImages();
		
		for(int i = 0; i < Arts.ids.length; i++) {
			if (resolvedImage.charAt(i) == '0') {
				return i;
			}			
		}
		
		return 0;
	}
	
	/**
	 * Copies the string, putting '1' at the given index: "010" with image 2 becomes "011"; an
	 * index outside the range copies it unchanged.
	 */
	public void saveResolvedImage(int image) {
		String resolvedImage = getResolvedImages();
		String newImage = "";
		
		for(int i = 0; i < Arts.ids.length; i++) {
			if (i == image) {
				newImage += "1";
			} else {
			newImage += resolvedImage.charAt(i);
			}
		}
		
		SharedPreferences prefs = getPrefs();

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_RESOLVED_IMAGE, newImage);
		editor.commit();		
	}
	
	/**
	 * Stored as a string; a value that is not numeric makes parseInt throw NumberFormatException.
	 */
	public int getGameKind () {
		SharedPreferences prefs = getPrefs();
		return Integer.parseInt(prefs.getString(PREF_GAME_KIND, "0"));
	}
}
