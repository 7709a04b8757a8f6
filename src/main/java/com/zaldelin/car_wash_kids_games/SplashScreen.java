/*
 * Shows the splash layout full screen with no title bar. After two seconds on the main looper it
 * starts Start and finishes itself, so Back from Start never comes back here.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreen extends Activity {

	/**
	 * Delay in milliseconds; the tests reach it by idling the main looper for exactly two seconds.
	 */
	private static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash_screen);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent go = new Intent( SplashScreen.this, Start.class );
				startActivity( go );
				finish();
			}
		}, SPLASH_TIME);
	}
}
