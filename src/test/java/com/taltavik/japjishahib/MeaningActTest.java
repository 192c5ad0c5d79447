/*
 * Checks the meaning screen's page HTML for the chosen scripts and meanings, that menu choices
 * carry over into a fresh activity, and that the remote ads switch turns ads on only for screens
 * still open. The Firebase and Mobile Ads classes here keep values in the process and count
 * interstitial shows in a static counter shared across tests. For that reason shows are measured
 * as a difference from a starting count rather than as an absolute number.
 */
package com.taltavik.japjishahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeaningActTest {

    private static String page(MeaningAct activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // This is the text last passed to loadDataWithBaseURL, which is the whole page the
        // activity built.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void opensWithDefaultChoiceAndKeepsMenuToggles() {
        MeaningAct activity = Robolectric.setupActivity(MeaningAct.class);
        String page = page(activity);
        // By default the page has the Punjabi text, the Punjabi meaning and the English meaning,
        // and no Hindi text, English text or Hindi meaning.
        assertTrue(page.contains("<div class='punjabi'>ੴ ਸਤਿ ਨਾਮੁ"));
        assertTrue(page.contains("<div class='punjabiMeaning'>ਪਰਮਾਤਮਾ ਇੱਕ ਹੈ"));
        assertTrue(page.contains("<div class='englishMeaning'>Chant and meditate:</div>"));
        assertFalse(page.contains("'hindi'") || page.contains("'english'") || page.contains("'hindiMeaning'"));

        // Each menu item toggles its part: Hindi turns on and the English meaning turns off.
        shadowOf(activity).clickMenuItem(R.id.menu_hindi);
        shadowOf(activity).clickMenuItem(R.id.menu_english_meaning);
        page = page(activity);
        assertTrue(page.contains("<div class='hindi'>ੴ सति नामु"));
        assertFalse(page.contains("'englishMeaning'"));

        // A new activity shows the same choices, so the toggles are stored beyond a single
        // activity.
        String reopened = page(Robolectric.setupActivity(MeaningAct.class));
        assertTrue(reopened.contains("'hindi'") && reopened.contains("'punjabi'"));
        assertFalse(reopened.contains("'englishMeaning'"));
    }

    @Test
    public void remoteSwitchTurnsAdsOn() {
        // Path of the status the activity listens to, where 1 turns ads on.
        DatabaseReference status = FirebaseDatabase.getInstance()
                .getReference("sikhAppCounts/japjiSahib/adsEnableDisableStatus/status");
        // This screen is destroyed before the switch flips; its banner must stay idle afterwards,
        // so whatever it registered must stop acting once it is destroyed.
        ActivityController<MeaningAct> closed = Robolectric.buildActivity(MeaningAct.class).setup();
        AdView closedBanner = closed.get().findViewById(R.id.ad_view3);
        closed.pause().stop().destroy();
        ActivityController<MeaningAct> screen = Robolectric.buildActivity(MeaningAct.class).setup();
        Object[] stored = new Object[1];
        // The assertion just below relies on the listener being called before
        // addValueEventListener returns, with the stored value 0.
        status.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(Integer.class);
            }

            public void onCancelled(DatabaseError error) {}
        });
        assertEquals(0, stored[0]);
        AdView banner = screen.get().findViewById(R.id.ad_view3);
        // With the switch at 0, the banner was never asked to load.
        assertFalse(banner.isLoading());

        // The write reaches the open screen's listener before setValue returns, so its banner is
        // loading by the next line.
        status.setValue(1);
        assertTrue(banner.isLoading());
        assertFalse(closedBanner.isLoading());
        int shown = InterstitialAd.timesShown;
        // Returning to the screen shows one interstitial.
        screen.pause().resume();
        assertEquals(shown + 1, InterstitialAd.timesShown);

        // Back first shows an interstitial instead of finishing; the dismissal runs from a posted
        // task, so the activity finishes only after the main looper is idled.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 2, InterstitialAd.timesShown);
        assertTrue(screen.get().isFinishing());
    }
}
