/*
 * Shows a preference row made of an image resource and a title, which callers set through the
 * public mImage and title fields before the row is bound. onBindView fills the views with ids
 * recommend_image and recommend_text in the bound layout. The preference is never persisted.
 */
package com.zaldelin.car_wash_kids_games;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImagePreference extends Preference
{
	private ImageView imgV;
	private TextView textV;
	private PreferenceActivity parent;
	public int mImage;
	public String title;
	public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
    
	public ImagePreference(Context context) {
		super(context);
		
	}
	void setActivity( PreferenceActivity activity )
	{
		parent = activity;
	}
	 @Override
	 protected void onBindView(View view) {
	  super.onBindView(view);
	  // The row layout must contain both ids, or findViewById returns null and the setter calls
	  // below throw.
	  imgV = view.findViewById(R.id.recommend_image);
	  textV = view.findViewById(R.id.recommend_text);
	  imgV.setImageResource(this.mImage);
      textV.setText(title);
	 }
	 /**
	  * Returning false keeps this row from reading or writing any value in shared preferences.
	  */
	 @Override
		public boolean isPersistent () {

			return false;

		}
		

}
