/*
 * Shows the wallpaper settings screen built from R.xml.wallpaper_setting. It keeps the background
 * list's summary in step with the stored "paper_background" value. Two image rows are wired up:
 * one shares the app through a chooser, the other opens a live wallpaper picker. The activity
 * listens for shared-preference changes from onCreate until onDestroy.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class SettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener, OnPreferenceClickListener {

	/**
	 * Request code used for both live wallpaper picker launches.
	 */
	private static final int REQUEST_SET_LIVE_WALLPAPER = 0;
	
	ImagePreference imagePreference1;
	private ListPreference list4Bg;
	private ImagePreference shareToPreference;
	private ImagePreference setAsLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_setting);
		setContentView(R.layout.preference_main);
		
		getWindow().setBackgroundDrawableResource(R.drawable.aquarium_icon);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);

		list4Bg = (ListPreference) findPreference("paper_background");
		// Sets the summary at once from the stored value, defaulting to "0". The change listener
		// only fires on later edits.
		setBackgroundSummary(preferences.getString("paper_background", "0"));

		shareToPreference = (ImagePreference) findPreference("sharing");

		shareToPreference.setOnPreferenceClickListener(this);
		// title and mImage must be set before the rows are bound, since ImagePreference.onBindView
		// reads them.
		shareToPreference.title = getResources().getString(
				R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.sharethis;

		setAsLive = (ImagePreference) findPreference("set_as_live");

		setAsLive.setOnPreferenceClickListener(this);
		setAsLive.title = getResources().getString(R.string.set_as_live);
		setAsLive.mImage = R.mipmap.ic_launcher;

	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so no callbacks reach a
		// destroyed activity.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the background key updates a summary; changes to any other key are ignored.
		if (key.equals("paper_background")) {
			setBackgroundSummary(list4Bg.getValue());
		}
	}

	/**
	 * Maps the stored values "0" to "4" to five label strings. Any other value leaves the label
	 * empty; for example, "7" shows the prefix followed by ": " and nothing else.
	 */
	private void setBackgroundSummary(String key) {
		String bg = "";
		if (key.equals("0"))
			bg = getString(R.string.paper_bg_1);
		else if (key.equals("1"))
			bg = getString(R.string.paper_bg_2);
		else if (key.equals("2"))
			bg = getString(R.string.paper_bg_3);
		else if (key.equals("3"))
			bg = getString(R.string.paper_bg_4);
		else if (key.equals("4"))
			bg = getString(R.string.paper_bg_5);

		list4Bg.setSummary(getString(R.string.paper_bg_summary_prefix) + ": "
				+ bg);
	}

	public boolean onPreferenceClick(Preference preference) {
		if (preference == shareToPreference) {
			shareThisApp();
		}else if (preference == setAsLive) {
			setLiveWall();
		}
		// Returning false lets the framework go on with its default click handling after the
		// action starts.
		return false;
	}

	/**
	 * Tries three routes in turn, each only if the one before threw ActivityNotFoundException.
	 * First the direct picker for this app's BubbleWallpaperService, then the general live
	 * wallpaper chooser, then a vendor-specific wallpaper action. If all three fail, nothing
	 * happens.
	 */
	private void setLiveWall() {

		try {

			// ABRIR LIVE WALLPAPER
			ComponentName component = new ComponentName(getPackageName(),
					BubbleWallpaperService.class.getName());

			Intent intent = new Intent(
					WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					component);

			startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);

		} catch (ActivityNotFoundException e1) {
			try {
				startActivityForResult(new Intent(
						WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
						REQUEST_SET_LIVE_WALLPAPER);
			} catch (ActivityNotFoundException e2) {
				try {
					Intent goToNextActivity = new Intent();
					goToNextActivity
							.setAction("com.bn.nook.CHANGE_WALLPAPER");
					startActivity(goToNextActivity);
				} catch (ActivityNotFoundException e) {
					
				}
			}
		}
	}

	

	private void shareThisApp() {
		final String title = getString(R.string.share_title);
		final String prefix = getString(R.string.share_text_prefix);
		final String content = getString(R.string.share_text_content);

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Subject and body come from string resources; the body joins prefix and content with a
		// single space.
		shareIntent.putExtra(Intent.EXTRA_TEXT, prefix + " " + content);

		// The activity's own title is used as the chooser heading.
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		// The back key and all other keys go on to the default handling unchanged.
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
