/*
 * Gates the app behind policy acceptance before SplashScreen. On create it restores the shared
 * Constant.isFirst flag from the "XX" preferences. If the flag is already set, it goes straight to
 * SplashScreen and finishes. Otherwise the policy text link opens PolicyActivity, and the accept
 * button sets the flag and moves on. The flag is written back on every pause and read again on
 * every resume, so acceptance survives restarts.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PolicyMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Hide title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.policy_activity);

		// Must run before the isFirst check so a stored acceptance is seen. When no key is stored,
		// the current in-memory value is kept as the default.
		resume();
		
		// finish() does not return from onCreate, so the listeners below are still set up before
		// the activity closes.
		if ( Constant.isFirst ) {
			Intent go = new Intent( PolicyMain.this, SplashScreen.class );
			startActivity( go );
			finish();
		}
		TextView policyLinkView = findViewById(R.id.txtLostpassword);
		
		
		policyLinkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent go = new Intent( PolicyMain.this, PolicyActivity.class );
				startActivity( go );
				
			}
		});
		
		Button acceptButton = findViewById(R.id.btnFoo);
		
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Setting the flag here lets onPause store it, so the next launch skips this
				// screen.
				Constant.isFirst = true;
				
				Intent go = new Intent( PolicyMain.this, SplashScreen.class );
				startActivity( go );
				finish();
				
			}
		});
	}
	
	

	@Override
	public void onPause(){
		pause();
		
		
		super.onPause();
	}
	
	@Override
	public void onResume(){
		resume();
		super.onResume();
	}
	
	void pause(){
		
		SharedPreferences pref = getSharedPreferences( "XX", Context.MODE_PRIVATE );
		SharedPreferences.Editor edt = pref.edit();
		
		edt.putBoolean( "statescan", Constant.isFirst );

		// commit writes synchronously, so the flag is on disk before the pause completes.
		edt.commit();
	}

	void resume(){

		SharedPreferences pref = getSharedPreferences( "XX", Context.MODE_PRIVATE );

		// Overwrites the shared flag with the stored value, so acceptance given in an earlier
		// session is picked up again on each resume.
		Constant.isFirst = pref.getBoolean( "statescan", Constant.isFirst );
	}
}
