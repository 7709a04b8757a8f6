/*
 * Shows the privacy policy page bundled in the app's assets, in a full-screen WebView with no
 * title bar. The WebView has zoom controls and JavaScript enabled. The nested WebViewClient defers
 * to the default client behaviour, so links load inside this WebView rather than in another app.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PolicyActivity extends Activity{

	 WebView WebViewWithImages;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate( savedInstanceState );
		    // Must come before setContentView; Android throws if a window feature is requested
		    // after content is added.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.policy_main);

			 WebViewWithImages = findViewById(R.id.webView1);

			 WebSettings webSettings = WebViewWithImages.getSettings();
			 webSettings.setBuiltInZoomControls(true);
			 webSettings.setJavaScriptEnabled(true);


			 WebViewWithImages.setWebViewClient(new WebViewClient());  
			 WebViewWithImages.loadUrl("file:///android_asset/PrivacyPolicy.htm");


		}

		/**
		 * Setting any WebViewClient is enough to keep navigation inside this WebView.
		 */
		private class WebViewClient extends android.webkit.WebViewClient  
		{  
		   @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		        return super.shouldOverrideUrlLoading(view, url);  
		    }  
		}  

}
