/*
 * Fetches a text file over HTTP on a background thread and joins its lines into text. On the UI
 * thread it splits that text on '&' to refill the shared Constant.link list. The first entry is
 * handed to a new LoadImageFromUrl, which is kept in Constant.mExitLoadImage.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReadTextFile extends AsyncTask<String, Integer, Void>{
    
	public TextView txtview;
	public Activity context;
	public ImageView _mImg_view;
	public ProgressDialog pd;
	public Start mStart;
	public boolean isGotoMenuState;
	/**
	 * Starts empty so that appends in doInBackground build from nothing. It is also what
	 * onPostExecute sees when the download fails.
	 */
	public String text = "";

	public ReadTextFile(Start menuScreenMA, boolean isGotoMenuPass, ImageView imv) {
		_mImg_view = imv;
    	mStart = menuScreenMA;
    	isGotoMenuState = isGotoMenuPass;
	}
	
    @Override
    protected Void doInBackground(String... params) {

        try {
        	URL url = new URL(params[0]);
        	
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        InputStream stream = connection.getInputStream();

	        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	        
	        String line="";
	        // readLine strips line endings and lines are joined with no separator. Lines "a&b" and
	        // "c" therefore become "a&bc", giving the entries "a" and "bc".
	        while ((line = reader.readLine()) != null){
                text += line;            
	        }
	        reader.close();
	    }
        catch(Exception ex){
            ex.printStackTrace();
            if(pd != null)
               pd.dismiss();
        }

		return null;
    }
	@Override
    protected void onPostExecute(Void result) {

		// On a failed download text is still empty, and split yields a single empty entry. The
		// image task then gets an empty URL, and its parse error is logged there.
		String[] str = text.split( "&" );
		
		// Clearing first means the list holds only entries from this download, never a mix with
		// earlier ones.
		Constant.link.clear();
		
		for ( int i = 0; i < str.length; i++ ) {
			Constant.link.add( str[ i ] );
		}

		// Link 0 is the promotion image; its loader is kept for the exit dialog.
		Constant.mExitLoadImage = new LoadImageFromUrl( _mImg_view, mStart, isGotoMenuState );
		Constant.mExitLoadImage.execute( Constant.link.get( 0 ) );
    }
}
