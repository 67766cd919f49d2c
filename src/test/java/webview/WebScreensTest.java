/*
 * Starts each WebView screen under Robolectric and checks two things: the URL it loads against the
 * one expected for its page, extras, stored plan and night mode, and the type of WebViewClient it
 * installs. start builds and resumes a screen and idles the main looper, and loaded reads the last
 * URL the shadow WebView recorded. await polls prefs for values the pages store after reaching the
 * content server, which startServer starts before each test. The offline cases clear the active
 * network through the ConnectivityManager shadow before start and expect a no-connection dialog
 * with nothing loaded. They then restore the network and press Retry, or press Cancel.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.newHome.BabyLed;
import com.ixnonor.crafts.fragment.newHome.NewHomeActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import community.CommunityWebViewClient;
import focus.pomodoro.timer.technique.R;
import groupings.OtherAppsWebViewClient;
import stubs.ContentServer;
import webclient.ContentWebViewClient;
import webclient.PageWebViewClient;

/** Each web screen loads its page with the URL its code builds, and offline offers retry and cancel. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The query every page built by the app is expected to carry, for its language and package;
     * the offline checks look only for this substring.
     */
    private static final String PARAMS = "lang=en&package=focus.pomodoro.timer.technique";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The package-named prefs file. Values set here before a screen starts, such as prefsPlan,
     * feed the URL it builds.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idles so that anything posted during startup has run before the test reads the URL.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent extra(Class<?> screen, String name, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(name, value);
    }

    /**
     * The generic findViewById is cast to WebView at the return, so an id on another view type
     * throws ClassCastException.
     */
    private static WebView web(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String loaded(Activity activity, int id) {
        // Null when the WebView has loaded nothing, which the offline checks rely on.
        return shadowOf(web(activity, id)).getLastLoadedUrl();
    }

    private static String await(SharedPreferences prefs, String key) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the looper so that a value
        // stored from a reply is applied; returns null if it never arrives.
        for (int i = 0; i < 500 && prefs.getString(key, null) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return prefs.getString(key, null);
    }

    @Before
    public void startServer() throws Exception {
        // Started before each test so that screens contacting the content server find it running.
        ContentServer.start();
    }

    @Test
    public void homePagesLoadAndStoreARandomCategoryFromTheServer() throws Exception {
        // Expected to be appended raw, with its commas unencoded, as &prefs= on the home page URL.
        prefs.edit().putString("prefsPlan", "focus,weight:70kg").apply();

        NewHomeActivity home = start(NewHomeActivity.class, null);
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&prefs=focus,weight:70kg", loaded(home, R.id.newHome_webView));
        assertTrue(shadowOf(web(home, R.id.newHome_webView)).getWebViewClient() instanceof HomeWebViewClient);
        // The stored category must be one of the four this test allows.
        assertTrue(Arrays.asList("Deep Work", "Study Tips", "Breaks", "Habits").contains(await(prefs, "randomCategory")));

        // BabyLed, the same screen over the baby-led page
        prefs.edit().remove("randomCategory").apply();
        // randomCategory was removed above, so await below returns only a value stored after
        // BabyLed's page started, not the one the home page left.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_newHome, new BabyLed()).commitNow();
        assertEquals("file:///android_asset/babyled/index.html?" + PARAMS, loaded(home, R.id.newHome_webView));
        // Same WebView id as the home page, but with a ContentWebViewClient.
        assertTrue(shadowOf(web(home, R.id.newHome_webView)).getWebViewClient() instanceof ContentWebViewClient);
        assertTrue(Arrays.asList("Deep Work", "Study Tips", "Breaks", "Habits").contains(await(prefs, "randomCategory")));

        AerobicActivity aerobics = start(AerobicActivity.class, null);
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&appname=aerobics.workout.weightloss",
                loaded(aerobics, R.id.newHome_webView));
        assertTrue(shadowOf(web(aerobics, R.id.newHome_webView)).getWebViewClient() instanceof HomeWebViewClient);
        // The aerobics screen keeps its own key and its own category list.
        assertTrue(Arrays.asList("Low Impact", "Dance Cardio", "Step Aerobics").contains(await(prefs, "randomAerobicCategory")));

        // every page the screens name ships in assets
        for (String page : Arrays.asList("onboarding/newhome.html", "onboarding/home.html", "onboarding/weight.html", "babyled/index.html",
                "babyled/babyLedDetails.html", "player/playUnified.html", "player/playLoop.html", "player/searchUniversal.html")) {
            // open throws if the asset is missing, which fails the test.
            context.getAssets().open(page).close();
        }
    }

    @Test
    public void theVideosTabLoadsTheHomePageWhoseLinkOpensBabyLed() {
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newHome);
        // Lets the navigation switch and the fragment's load run.
        shadowOf(Looper.getMainLooper()).idle();
        WebView home = web(main, R.id.newHome_webView);
        // No plan is stored in this test, so the URL has no &prefs= part.
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS, shadowOf(home).getLastLoadedUrl());
        // The first load uses the default cache mode.
        assertEquals(WebSettings.LOAD_DEFAULT, home.getSettings().getCacheMode());

        // The client claims the link and navigates inside MainActivity rather than starting an
        // activity.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "app://babyled"));
        shadowOf(Looper.getMainLooper()).idle();
        // The current destination of MainActivity's navController must be babyLed.
        assertEquals(R.id.babyLed, main.navController.getCurrentDestination().getId());
        assertEquals("file:///android_asset/babyled/index.html?" + PARAMS, loaded(main, R.id.newHome_webView));
        // the home page loaded from the network once; later loads prefer the cache
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web(main, R.id.newHome_webView).getSettings().getCacheMode());
    }

    @Test
    public void otherPagesLoadWithTheirExtras() {
        CommunityActivity community = start(CommunityActivity.class, null);
        // The community page's query starts with an empty parameter, hence ?&.
        assertEquals("file:///android_asset/onboarding/home.html?&" + PARAMS, loaded(community, R.id.community_webView));
        assertTrue(shadowOf(web(community, R.id.community_webView)).getWebViewClient() instanceof CommunityWebViewClient);

        OtherAppsActivity otherApp = start(OtherAppsActivity.class, extra(OtherAppsActivity.class, "appName", "yoga.daily.stretch")
                .putExtra("appTitle", "Daily Stretch"));
        // The title's space is encoded as %20, while the app name goes in unchanged.
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&appname=yoga.daily.stretch&apptitle=Daily%20Stretch",
                loaded(otherApp, R.id.newHome_webView));
        assertTrue(shadowOf(web(otherApp, R.id.newHome_webView)).getWebViewClient() instanceof OtherAppsWebViewClient);

        // A shared prefix; the pageType value and anything after it depend on the intent.
        String weight = "file:///android_asset/onboarding/weight.html?&" + PARAMS + "&appname=keto.weightloss.diet.plan&pageType=";
        UserWeightActivity form = start(UserWeightActivity.class, null);
        // Without the showPlanData extra, pageType is onboarding and no plan is sent.
        assertEquals(weight + "onboarding", loaded(form, R.id.weightWebview));
        assertTrue(shadowOf(web(form, R.id.weightWebview)).getWebViewClient() instanceof PageWebViewClient);
        prefs.edit().putString("prefsPlan", "focus").apply();
        form = start(UserWeightActivity.class, new Intent(context, UserWeightActivity.class).putExtra("showPlanData", true));
        // With showPlanData true, pageType is change, the stored plan follows as &prefs=, and the
        // URL ends in the #change fragment.
        assertEquals(weight + "change&prefs=focus#change", loaded(form, R.id.weightWebview));

        // The title comes from the app_name2 string resource, so the expected URLs follow whatever
        // that resource holds.
        String appTitle = "&apptitle=" + context.getString(R.string.app_name2);
        // The privacy and termsofuse extras each select a different remote page, and both carry
        // the same query.
        PrivacyAndTerms privacy = start(PrivacyAndTerms.class, extra(PrivacyAndTerms.class, "privacy", "privacy"));
        assertEquals("https://app.example/wellness/privacy.php?" + PARAMS + appTitle, loaded(privacy, R.id.privacyandtermsWebview));
        PrivacyAndTerms terms = start(PrivacyAndTerms.class, extra(PrivacyAndTerms.class, "termsofuse", "termsofuse"));
        assertEquals("https://app.example/wellness/terms.php?" + PARAMS + appTitle, loaded(terms, R.id.privacyandtermsWebview));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeAsksThePagesForTheDarkLook() {
        // Under the night qualifier each page gets &dark after its other parameters; the community
        // page also gets &android before it.
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&dark", loaded(start(NewHomeActivity.class, null), R.id.newHome_webView));
        assertEquals("file:///android_asset/onboarding/home.html?&" + PARAMS + "&android&dark",
                loaded(start(CommunityActivity.class, null), R.id.community_webView));
        assertEquals("file:///android_asset/onboarding/newhome.html?" + PARAMS + "&appname=aerobics.workout.weightloss&dark",
                loaded(start(AerobicActivity.class, null), R.id.newHome_webView));
    }

    /** Detaches and attaches the screen's fragment, so the same instance builds its view and page again. */
    private static String rebuilt(AppCompatActivity screen, int containerId) {
        // The page fragment now in the container. Detach tears down its view, and attach makes the
        // same instance build it again.
        androidx.fragment.app.Fragment page = screen.getSupportFragmentManager().findFragmentById(containerId);
        screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the rebuilt WebView.
        return loaded(screen, R.id.newHome_webView);
    }

    @Test
    @Config(qualifiers = "night")
    public void aRebuiltViewLoadsTheSamePageAgain() {
        String newHome = "file:///android_asset/onboarding/newhome.html?" + PARAMS;
        AppCompatActivity home = start(NewHomeActivity.class, null);
        // Exactly one &dark is expected, so rebuilding must not append the flag a second time.
        assertEquals(newHome + "&dark", rebuilt(home, R.id.fragment_container_newHome));
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_newHome, new BabyLed()).commitNow();
        assertEquals("file:///android_asset/babyled/index.html?" + PARAMS + "&dark", rebuilt(home, R.id.fragment_container_newHome));
        // AerobicActivity hosts its page in fragment_container, not the home container.
        assertEquals(newHome + "&appname=aerobics.workout.weightloss&dark", rebuilt(start(AerobicActivity.class, null), R.id.fragment_container));
    }

    /** Starts the screen offline: the dialog shows and nothing loads; back online, Retry loads the page. */
    private Activity offlineThenRetry(Class<? extends Activity> screen, Intent intent, int webViewId) {
        // The current network is kept so it can be restored, then cleared so that the screen
        // starts offline.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = start(screen, intent == null ? new Intent(context, screen) : intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The screen name is the message, so a failure names the screen.
        assertTrue(screen.getName(), dialog.isShowing());
        assertEquals(context.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Null: the offline screen has not loaded any URL.
        assertNull(loaded(activity, webViewId));

        // The network is restored before Retry, so the retried load runs online.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the shared query is checked, since each screen's full URL differs.
        assertTrue(screen.getName(), loaded(activity, webViewId).contains(PARAMS));
        return activity;
    }

    @Test
    public void offlineScreensOfferRetryAndCancel() {
        offlineThenRetry(NewHomeActivity.class, null, R.id.newHome_webView);
        offlineThenRetry(CommunityActivity.class, null, R.id.community_webView);
        offlineThenRetry(UserWeightActivity.class, null, R.id.weightWebview);
        offlineThenRetry(PrivacyAndTerms.class, extra(PrivacyAndTerms.class, "privacy", "privacy"), R.id.privacyandtermsWebview);
        Activity aerobics = offlineThenRetry(AerobicActivity.class, null, R.id.newHome_webView);
        Activity otherApp = offlineThenRetry(OtherAppsActivity.class, extra(OtherAppsActivity.class, "appName", "yoga.daily.stretch"), R.id.newHome_webView);
        // Retry leaves the aerobics and other-apps screens open; Cancel is checked below.
        assertFalse(aerobics.isFinishing() || otherApp.isFinishing());

        // BabyLed's own dialog, in the home screen
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Started online, so only the fragment's own check meets the offline state.
        AppCompatActivity home = start(NewHomeActivity.class, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The replacement runs with the network cleared, so the dialog shown is BabyLed's.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_newHome, new BabyLed()).commitNow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Retry the BabyLed page loads with the shared query.
        assertEquals("file:///android_asset/babyled/index.html?" + PARAMS, loaded(home, R.id.newHome_webView));

        // Cancel leaves the screens that are activities of their own
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The network stays cleared, so for each screen the latest dialog is the one that screen
        // just showed.
        for (Class<? extends Activity> screen : Arrays.asList(AerobicActivity.class, OtherAppsActivity.class, UserWeightActivity.class, CommunityActivity.class)) {
            Activity activity = start(screen, new Intent(context, screen));
            // The negative button is Cancel.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cancel finishes the activity rather than leaving it open without a page.
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }
}
