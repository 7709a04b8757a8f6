/*
 * Tests SettingsActivity, the preference list that Start extends: the two custom rows with a title
 * and an image, the background list's summary, and the Share and Set as live wallpaper rows.
 * clickRow finds a preference's row by comparing the list adapter's items with findPreference by
 * identity. It clicks that row and returns the intent the click started, or null when no row
 * matched or nothing was started.
 */
package com.zaldelin.car_wash_kids_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The settings list, Share and Set as live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Intent clickRow(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Identity comparison works because the adapter's items are the Preference objects
            // themselves; a key with no row means no click.
            if (list.getAdapter().getItem(i) == settings.findPreference(key))
                shadowOf(list).performItemClick(i);
        }
        // This removes and returns the one intent the click started.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void imageRowsShowTheirTitleAndImage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        Set<String> titles = new HashSet<>();
        // getChildCount covers only the rows laid out as children after setup; rows beyond the
        // visible area would not be checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.recommend_text);
            // Rows without recommend_text are plain preference rows and are skipped.
            if (text != null) {
                titles.add(text.getText().toString());
                assertNotNull(((ImageView) row.findViewById(R.id.recommend_image)).getDrawable());
            }
        }
        // Set equality requires exactly these two custom titles, each row also carrying an image.
        assertEquals(Set.of("Share", "Set as live wallpaper"), titles);
    }

    @Test
    public void backgroundSummaryFollowsStoredAndChangedChoice() {
        // The value is stored before the activity is built, so the summary must reflect the saved
        // choice from creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("paper_background", "3").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference background = (ListPreference) settings.findPreference("paper_background");
        // Values are indexes into the names below, so "3" gives the fourth name, Red.
        assertEquals("Background: Red", background.getSummary());

        String[] names = {"Night sky", "Forest", "Violet", "Red", "Sea"};
        // Each value from "0" to "4" must give its name at once, so the summary follows every
        // change without reopening the screen.
        for (int i = 0; i < names.length; i++) {
            background.setValue(String.valueOf(i));
            assertEquals("Background: " + names[i], background.getSummary());
        }
        // An unknown value gives an empty name after the prefix, not an error.
        background.setValue("9");
        assertEquals("Background: ", background.getSummary());
    }

    @Test
    public void shareSendsTitleAndText() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent chooser = clickRow(settings, "sharing");
        // Share is wrapped in a chooser; the SEND intent itself travels as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(settings.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the prefix, one space, then the content string.
        assertEquals(settings.getString(R.string.share_text_prefix) + " " + settings.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void setAsLiveNamesTheWallpaperService() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent change = clickRow(settings, "set_as_live");
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        ComponentName service = change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The component must name this app's BubbleWallpaperService, so the system opens the
        // preview of this wallpaper.
        assertEquals(new ComponentName(settings, BubbleWallpaperService.class), service);
    }

    @Test
    public void setAsLiveFallsBackToTheChooser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // checkActivities(true) makes startActivity fail for intents that no activity resolves, so
        // the direct change intent is refused here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        // Only the chooser action gets a resolving activity, so the click must fall back to it.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);

        Intent asked = clickRow(settings, "set_as_live");
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, asked.getAction());
    }
}
