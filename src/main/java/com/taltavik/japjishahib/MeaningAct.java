/*
 * Shows the text in a WebView as one generated HTML page that interleaves up to six line-aligned
 * sources, three text variants and three meanings, each toggled from the options menu. The toggles
 * are read from SharedPreferences at start. Every change writes all six back, reloads the selected
 * asset files, rebuilds the page and reopens the menu. Ads follow a remote Firebase value: when it
 * is 1, the banner and an interstitial are loaded, and the interstitial is later shown on back
 * navigation or when the activity returns to the foreground.
 */
package com.taltavik.japjishahib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class MeaningAct extends AppCompatActivity {

    SharedPreferences prefs;
    WebView webView;
    /**
     * onCreate reads the same file name and keys that applySelections writes, so the two must stay
     * in step.
     */
    private static final String PREF_NAME = "JapjiPrefs";

    /**
     * Each flag selects one asset file; the getBoolean defaults in onCreate apply only until
     * applySelections first saves them.
     */
    private boolean showPunjabi, showHindi, showEnglish;
    private boolean showPunjabiMeaning, showHindiMeaning, showEnglishMeaning;
    private Menu optionsMenu;

    //ads code
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Stays false until the first onResume, so the interstitial is not shown on the initial
     * launch, only on later returns.
     */
    private boolean isAppResumed;
    private DatabaseReference adsStatus;
    private ValueEventListener adsStatusListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meaning);

        setTitle("Japji Sahib with Meaning");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        isAppResumed = false ;
        // Load saved states
        showPunjabi = prefs.getBoolean("punjabi", true);
        showHindi = prefs.getBoolean("hindi", false);
        showEnglish = prefs.getBoolean("english", false);
        showPunjabiMeaning = prefs.getBoolean("punjabiMeaning", true);
        showHindiMeaning = prefs.getBoolean("hindiMeaning", false);
        showEnglishMeaning = prefs.getBoolean("englishMeaning", true);

        webView.getSettings().setJavaScriptEnabled(true);
        // Runs only after both prefs and webView are set, since it needs both; it also saves the
        // just-loaded values straight back.
        applySelections();

        adsEnableDisableStatus();
    }

    private void adsEnableDisableStatus() {

        // The status path sits under a topic taken from string resources, so each build with a
        // different topic string reads its own switch.
        adsStatus = FirebaseDatabase.getInstance().getReference("sikhAppCounts")
                .child(getString(R.string.firebaseMessageTopic)).child("adsEnableDisableStatus").child("status");
        // addValueEventListener fires once now and again on every remote change until onDestroy
        // removes it. Each change to 1 reloads the banner and re-runs initialization.
        adsStatusListener = adsStatus.addValueEventListener(new ValueEventListener() {
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int status = dataSnapshot.getValue(Integer.class);
                    // Only the exact value 1 turns ads on; any other stored value leaves them off.
                    if(status == 1){

                        // The banner view is looked up here rather than in onCreate, so mAdView
                        // stays null while ads are off and onPause, onResume and onDestroy skip
                        // it.
                        mAdView = findViewById(R.id.ad_view3);

                        // Load an ad
                        if (mAdView != null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);
                        }

                        // The interstitial load waits for SDK initialization to finish, while the
                        // banner request above is sent before it.
                        MobileAds.initialize(MeaningAct.this, initializationStatus -> {
                            // Initialization complete, proceed to load ads
                            loadInterstitialAd();
                            loadBannerAd();
                        });

                    }

                } else {
                    // When the node is absent it is created with 0, so a fresh database starts
                    // with ads off; that write fires this listener again with 0, which changes
                    // nothing.
                    adsStatus.setValue(0).addOnCompleteListener(task -> task.isSuccessful());
                }
            }

            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Requests one interstitial and stores it in mInterstitialAd; after dismissal the field is
     * cleared and a replacement is requested, so at most one ad is held at a time.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.inAdKey), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // If the ad is later shown from onBackPressed, the callback installed here
                        // is replaced there.
                        mInterstitialAd = interstitialAd;

                        // Optionally, set a full screen content callback
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadInterstitialAd(); // Load a new ad
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show requests no reload, so the slot stays empty until
                                // another load succeeds.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Only attaches a listener with empty handlers; the banner request itself is sent from the
     * status listener.
     */
    private void loadBannerAd() {
        if (mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {}

                @Override
                public void onAdClicked() {}
            });
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // From the second onResume on, a ready interstitial is shown each time the activity comes
        // back; the early return skips the flag update, which is already true by then.
        if(isAppResumed && mInterstitialAd != null){
            mInterstitialAd.show(MeaningAct.this);
            return;
        }
        if(!isAppResumed){
            isAppResumed = true ;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops remote status changes from reaching this destroyed activity; adsStatus is assigned
        // during onCreate, so it is set by this point.
        adsStatus.removeEventListener(adsStatusListener);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null) {
            // The callback below replaces the one set at load time, so dismissing the ad also
            // completes the back navigation.
            mInterstitialAd.show(MeaningAct.this);

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mInterstitialAd = null;
                    loadInterstitialAd(); // Load a new ad
                    MeaningAct.super.onBackPressed(); // Proceed with the back press action
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;
                    MeaningAct.super.onBackPressed(); // Proceed with the back press action
                }
            });
        } else {
            // With no ad ready, navigation proceeds at once.
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_meaning, menu);
        optionsMenu = menu;
        // The flags may differ from the XML defaults, so the checked states are copied from the
        // fields each time the menu is built.
        updateMenuCheckStates();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow takes the same path as Back, including the interstitial.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_punjabi) {
            // Each branch flips one flag, mirrors it on the item, rebuilds the page and reopens
            // the menu so several toggles can be made in a row.
            showPunjabi = !showPunjabi;
            item.setChecked(showPunjabi);
            applySelections();
            reopenMenu();
        } else if (id == R.id.menu_hindi) {
            showHindi = !showHindi;
            item.setChecked(showHindi);
            applySelections();
            reopenMenu();
        } else if (id == R.id.menu_english) {
            showEnglish = !showEnglish;
            item.setChecked(showEnglish);
            applySelections();
            reopenMenu();
        } else if (id == R.id.menu_punjabi_meaning) {
            showPunjabiMeaning = !showPunjabiMeaning;
            item.setChecked(showPunjabiMeaning);
            applySelections();
            reopenMenu();
        } else if (id == R.id.menu_hindi_meaning) {
            showHindiMeaning = !showHindiMeaning;
            item.setChecked(showHindiMeaning);
            applySelections();
            reopenMenu();
        } else if (id == R.id.menu_english_meaning) {
            showEnglishMeaning = !showEnglishMeaning;
            item.setChecked(showEnglishMeaning);
            applySelections();
            reopenMenu();
        }
        // Returns true for unhandled ids as well, so they never reach the superclass.
        return true;
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which re-syncs the checks through
     * updateMenuCheckStates, and openOptionsMenu then shows the menu again.
     */
    private void reopenMenu() {
        // Invalidate the menu to force recreation
        invalidateOptionsMenu();

        // Then reopen the options menu
        openOptionsMenu();
    }


    private void updateMenuCheckStates() {
        // Null until onCreateOptionsMenu has run.
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_punjabi).setChecked(showPunjabi);
            optionsMenu.findItem(R.id.menu_hindi).setChecked(showHindi);
            optionsMenu.findItem(R.id.menu_english).setChecked(showEnglish);
            optionsMenu.findItem(R.id.menu_punjabi_meaning).setChecked(showPunjabiMeaning);
            optionsMenu.findItem(R.id.menu_hindi_meaning).setChecked(showHindiMeaning);
            optionsMenu.findItem(R.id.menu_english_meaning).setChecked(showEnglishMeaning);
        }
    }

    /**
     * Saves every flag, then rebuilds the whole page from the asset files; a deselected source
     * becomes an empty list, which buildHtml leaves out entirely.
     */
    private void applySelections() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("punjabi", showPunjabi);
        editor.putBoolean("hindi", showHindi);
        editor.putBoolean("english", showEnglish);
        editor.putBoolean("punjabiMeaning", showPunjabiMeaning);
        editor.putBoolean("hindiMeaning", showHindiMeaning);
        editor.putBoolean("englishMeaning", showEnglishMeaning);
        editor.apply();

        List<String> punjabi = showPunjabi ? loadLines("punjabi.html") : new ArrayList<>();
        List<String> hindi = showHindi ? loadLines("hindi.html") : new ArrayList<>();
        List<String> english = showEnglish ? loadLines("english.html") : new ArrayList<>();
        List<String> punjabiMeaning = showPunjabiMeaning ? loadLines("punjabiMeaning.html") : new ArrayList<>();
        List<String> hindiMeaning = showHindiMeaning ? loadLines("hindiMeaning.html") : new ArrayList<>();
        List<String> englishMeaning = showEnglishMeaning ? loadLines("englishMeaning.html") : new ArrayList<>();

        String html = buildHtml(punjabi, hindi, english, punjabiMeaning, hindiMeaning, englishMeaning);
        // With a null base URL, relative links in the page have no origin to resolve against; the
        // string is rendered as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Returns one entry per visible line: it reads the asset, takes the inner HTML of all p
     * elements, splits it on "<br>" and reduces each piece to plain text. A read or parse failure
     * is printed and returns whatever lines were gathered so far, often an empty list, which hides
     * that source.
     */
    private List<String> loadLines(String filename) {
        List<String> lines = new ArrayList<>();
        try {
            InputStream is = getAssets().open(filename);
            // Without a charset, InputStreamReader uses the platform default, which on Android is
            // UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) content.append(line).append('\n');
            reader.close();

            String html = Jsoup.parse(content.toString()).select("p").html();
            // Jsoup writes br tags back out as "<br>", which is the literal this split relies on.
            String[] parts = html.split("<br>");
            for (String part : parts) {
                String clean = Jsoup.parse(part).text().trim();
                // Blank pieces are dropped, so rows line up across files only if every file has
                // its non-blank lines in the same order.
                if (!clean.isEmpty()) lines.add(clean);
            }

        } catch (Exception e) { e.printStackTrace(); }
        return lines;
    }

    private String buildHtml(List<String> punjabi, List<String> hindi, List<String> english,
                             List<String> pm, List<String> hm, List<String> em) {
        // The row count is the longest list: with 40 Punjabi lines and 38 English meanings, 40
        // rows are built and the last two meaning cells are empty.
        int maxLines = Math.max(punjabi.size(), Math.max(hindi.size(), Math.max(english.size(),
                Math.max(pm.size(), Math.max(hm.size(), em.size())))));

        StringBuilder html = new StringBuilder();
        html.append("<html><head><style>")
                .append("body { font-family: sans-serif; padding: 16px; text-align: center; }")
                .append(".line { margin-bottom: 12px; }")
                .append(".punjabi { color: #3b5998; font-weight: bold; }")
                .append(".hindi { color: #3b5998; font-weight: bold; }")
                .append(".english { color: #3b5998; font-weight: bold; }")
                .append(".punjabiMeaning { color: #27ae60; font-style: italic; }")
                .append(".hindiMeaning { color: #27ae60; font-style: italic; }")
                .append(".englishMeaning { color: #27ae60; font-style: italic; }")
                .append(".betweenPath { margin-top: 50px; }")
                .append(".meaningAndPath { margin-top: 20px; }")
                .append("</style></head><body>");

        for (int i = 0; i < maxLines; i++) {
            html.append("<div class='line'>");
            html.append("<div class='betweenPath'>");
            // A source with no lines gets no div at all, while a shorter non-empty source gets
            // empty divs through getSafe, so the rows stay aligned.
            if (!punjabi.isEmpty()) html.append("<div class='punjabi'>").append(getSafe(punjabi, i)).append("</div>");
            if (!hindi.isEmpty()) html.append("<div class='hindi'>").append(getSafe(hindi, i)).append("</div>");
            if (!english.isEmpty()) html.append("<div class='english'>").append(getSafe(english, i)).append("</div>");

            // The meanings sit inside the betweenPath block, set off from the text by their own
            // smaller top margin.
            html.append("<div class='meaningAndPath'>");
            if (!pm.isEmpty()) html.append("<div class='punjabiMeaning'>").append(getSafe(pm, i)).append("</div>");
            if (!hm.isEmpty()) html.append("<div class='hindiMeaning'>").append(getSafe(hm, i)).append("</div>");
            if (!em.isEmpty()) html.append("<div class='englishMeaning'>").append(getSafe(em, i)).append("</div>");
            html.append("</div>");

            html.append("</div>"); // betweenPath
            html.append("</div>"); // line
        }

        html.append("</body></html>");
        return html.toString();
    }

    private String getSafe(List<String> list, int index) {
        // Pads shorter lists with "" instead of throwing IndexOutOfBoundsException.
        return index < list.size() ? list.get(index) : "";
    }
}
