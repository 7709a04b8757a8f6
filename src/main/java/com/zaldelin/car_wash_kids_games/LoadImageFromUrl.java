/*
 * Downloads and decodes a bitmap from a URL on a background thread. The result is both returned
 * and kept in the public bitmap field, where other code holding this task can read it. The
 * ImageView, Start reference and menu flag are stored from the constructor.
 */
package com.zaldelin.car_wash_kids_games;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImageFromUrl extends AsyncTask<String, String, Bitmap> {
	public Start _mStart;
    private ImageView imageView;
    public boolean isGotoMenuState;
    public Bitmap bitmap;
    private static final String TAG = "AsyncTaskLoadImage";
   

    public LoadImageFromUrl(ImageView imageView, Start menuScreenMA, boolean isGotoMenu) {
        this.imageView = imageView;
        bitmap = null;
        isGotoMenuState = isGotoMenu;
        _mStart = menuScreenMA;
    }
 

	@Override
    protected Bitmap doInBackground(String... url) {
    
        try {            
        	// Only the first argument is used; any further URLs are ignored.
        	URL newurl = new URL(url[0]);
        	
            bitmap = BitmapFactory.decodeStream((InputStream) newurl.getContent());
        
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL ends up here too; bitmap then
            // stays null. It also stays null when decodeStream cannot decode the content.
            Log.e(TAG, e.toString());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap b) {
    	
    }

}
