/*
 * Checks PolicyMain, the launcher screen. Its link opens PolicyActivity on the bundled privacy
 * page. Its accept button sets Constant.isFirst, stores statescan in the "XX" preferences and
 * starts SplashScreen. The second test shows that the stored flag alone, with isFirst reset, makes
 * a later PolicyMain finish at once and go to the splash.
 */
package com.zaldelin.car_wash_kids_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The policy gate and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Before
    public void resetFlag() {
        // isFirst is static and survives between tests in one JVM, so each test starts from false.
        Constant.isFirst = false;
    }

    @Test
    public void policyLinkShowsBundledPrivacyPage() throws Exception {
        PolicyMain policy = Robolectric.buildActivity(PolicyMain.class).setup().get();
        assertFalse(policy.isFinishing());

        policy.findViewById(R.id.txtLostpassword).performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), next.getComponent().getClassName());

        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, next).setup().get();
        WebView webView = page.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/PrivacyPolicy.htm", shadowOf(webView).getLastLoadedUrl());
        // open throws if the asset is not bundled, so opening and closing it proves the file the
        // WebView loads exists.
        page.getAssets().open("PrivacyPolicy.htm").close();
    }

    @Test
    public void acceptIsStoredAndLaterStartGoesStraightToSplash() {
        ActivityController<PolicyMain> first = Robolectric.buildActivity(PolicyMain.class).setup();
        first.get().findViewById(R.id.btnFoo).performClick();
        assertTrue(Constant.isFirst);
        assertTrue(first.get().isFinishing());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        first.pause();
        // statescan in the "XX" file is the stored acceptance that the later PolicyMain relies on.
        assertTrue(first.get().getSharedPreferences("XX", Context.MODE_PRIVATE).getBoolean("statescan", false));

        // A new process starts with the flag unset; the stored one lets it pass the gate.
        Constant.isFirst = false;
        PolicyMain later = Robolectric.buildActivity(PolicyMain.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // A second null shows that the later PolicyMain started exactly one activity.
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
