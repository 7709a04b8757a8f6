/*
 * Builds the exit dialog once in onCreate, with a clickable image as its body, and starts the
 * exit-promotion fetch at the same time. Back only fills the image and shows that dialog.
 * Constant.mExitLoadImage and Constant.link are read at Back and at tap time, so the dialog shows
 * whatever the fetch has delivered by then.
 */
package com.zaldelin.car_wash_kids_games;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The menu screen: the settings list, plus the exit dialog with the promotion that ReadTextFile
 * and LoadImageFromUrl fetch.
 */
public class Start extends SettingsActivity {

	private ImageView exitImage;
	private AlertDialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		exitImage = new ImageView(this);
		exitImage.setAdjustViewBounds(true);
		exitImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With a loaded bitmap, the second entry of Constant.link is opened; otherwise the
				// fixed Constant.OFFLINE_EXIT_LINK is opened.
				String link = isExitAdLoaded() ? Constant.link.get(1) : Constant.OFFLINE_EXIT_LINK;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});

		exitDialog = new AlertDialog.Builder(this)
				.setView(exitImage)
				.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();

		// Constant.EXIT_URL is read at this moment, which is why the tests set it before building
		// Start.
		new ReadTextFile(this, false, exitImage).execute(Constant.EXIT_URL);
	}

	/**
	 * Both checks are needed: the holder stays null until the fetch hands it on, and its bitmap
	 * stays null when the image load fails, as in the offline test.
	 */
	private boolean isExitAdLoaded() {
		return Constant.mExitLoadImage != null && Constant.mExitLoadImage.bitmap != null;
	}

	@Override
	public void onBackPressed() {
		if (isExitAdLoaded())
			exitImage.setImageBitmap(Constant.mExitLoadImage.bitmap);
		else
			exitImage.setImageResource(R.mipmap.ic_launcher);
		// The same dialog instance is reused on every Back press.
		exitDialog.show();
	}
}
