/*
 * Opens SecondMainActivity with different extras and checks the navigation destination and URL
 * each one gives, then drives its link router through the page's WebViewClient and handleDeepLink,
 * and finally the premium dialog. open builds the activity with the given extras and idles the
 * looper; host, page, destination and url reach into the NavHostFragment to read the current
 * fragment, its destination id and the WebView's last loaded URL. Started intents are popped from
 * the shadow activity one at a time. setUp starts the ContentServer and empties FileProvider's
 * cached roots; tearDown resets ApiClient's static price fields that the premium-dialog test sets.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.fragment.newHome.NewHomeActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.resources.ApiClient;
import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

/** SecondMainActivity: the page each extra opens, the in-app link router and the premium dialog. */
@RunWith(RobolectricTestRunner.class)
public class SecondMainPagesTest {

    /**
     * The player URL with "lurl" left open: expected URLs add the category or name right after it.
     */
    private static final String PLAYER = "file:///android_asset/player/playUnified.html?lurl=";
    private static final String SUFFIX = "&rstream&videos&backstack=true";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Declared after context because field initialisers run in order; reversed, context would
     * still be null here.
     */
    private final String params = "&lang=en&package=" + context.getPackageName();

    @Before
    public void setUp() throws Exception {
        // the article page reads its feed from the stand-in
        ContentServer.start();
        // FileProvider keeps the roots it read for the process, but each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field of FileProvider, so reflection is needed to clear it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // These fields are static, so the price set by the premium-dialog test would otherwise
        // stay set for later tests, which expect no dialog without a price.
        ApiClient.price = "";
        ApiClient.priceMicros = "0";
    }

    /**
     * setClass replaces any component on the given intent, so callers can pass bare extras or an
     * intent captured from another activity.
     */
    private SecondMainActivity open(Intent intent) {
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class,
                intent.setClass(context, SecondMainActivity.class)).setup().get();
        // 100 ms of simulated time lets navigation and the page's first load run.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static NavHostFragment host(SecondMainActivity activity) {
        // The NavHostFragment that holds every page of this activity.
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
    }

    private static Fragment page(SecondMainActivity activity) {
        // The primary navigation fragment is the page currently shown.
        return host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static int destination(SecondMainActivity activity) {
        return host(activity).getNavController().getCurrentDestination().getId();
    }

    private static String url(SecondMainActivity activity) {
        // Robolectric's WebView loads nothing; its shadow only records the last URL passed to it.
        return shadowOf((WebView) page(activity).getView().findViewById(R.id.cookbookWebView)).getLastLoadedUrl();
    }

    private String opened(Intent intent) {
        SecondMainActivity activity = open(intent);
        // Every page reached through opened() must be the web-view destination.
        assertEquals(R.id.webviewSecondMainactivityFragment, destination(activity));
        return url(activity);
    }

    @Test
    public void eachPageExtraOpensItsPageWithItsUrl() {
        // playerfragment sends no "category", so its expected lurl is "Yoga" from
        // "randomCategory"; the learning player's lurl comes from "currentPlanName", giving
        // "Keto+Plan".
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("randomCategory", "Yoga").putString("currentPlanName", "Keto Plan").apply();

        // Spaces in these query values are expected as "+", e.g. "First steps" becomes
        // "First+steps".
        assertEquals(PLAYER + "Yoga&ycode=v1&ytitle=First+steps&ypub=Ana" + SUFFIX + params,
                opened(new Intent().putExtra("playerfragment", true).putExtra("code", "v1")
                        .putExtra("title", "First steps").putExtra("channel", "Ana")));
        assertEquals(PLAYER + "Zumba&aerobicdanceforlearn" + SUFFIX + params,
                opened(new Intent().putExtra("playerAerobicfragment", true).putExtra("category", "Zumba")));
        assertEquals(PLAYER + "Purees&babyLedRecipeVideo" + SUFFIX + params,
                opened(new Intent().putExtra("playerBabyLedfragment", true).putExtra("category", "Purees")));
        assertEquals(PLAYER + "Deep+Work" + SUFFIX + params,
                opened(new Intent().putExtra("playercategoryfragment", true).putExtra("category", "Deep Work")));
        // videoPos 1 is expected as ypos=1.
        assertEquals(PLAYER + "Keto+Plan&ycode=k2&ytitle=Day+2&ypos=1&learnSeries&autoPlay&fromLessonModule" + SUFFIX + params,
                opened(new Intent().putExtra("playerLearningfragment", true).putExtra("code", "k2")
                        .putExtra("title", "Day 2").putExtra("videoPos", 1)));
        // The yoga player uses playLoop.html instead of the unified player.
        assertEquals("file:///android_asset/player/playLoop.html?lurl=Morning+Yoga&workoutSeries&learnSeries&autoPlay&noCalories" + SUFFIX + params,
                opened(new Intent().putExtra("playerYogafragment", true).putExtra("category", "Morning Yoga")));
        // On the reader the page params come before SUFFIX, the reverse of the player pages.
        assertEquals("https://content.example/read?id=3" + params + SUFFIX,
                opened(new Intent().putExtra("readerfragment", true).putExtra("articlereader", "https://content.example/read?id=3")));
        assertEquals("file:///android_asset/babyled/babyLedDetails.html?" + params + SUFFIX,
                opened(new Intent().putExtra("babyLedDetails", true)));
        // The search page's params follow "?" directly, with no leading "&".
        assertEquals("file:///android_asset/player/searchUniversal.html?lang=en&package=" + context.getPackageName() + SUFFIX,
                opened(new Intent().putExtra("searchFragment", true)));
        // The bot page gets SUFFIX but no language or package params.
        assertEquals("https://content.example/bot?q=sleep" + SUFFIX,
                opened(new Intent().putExtra("botArticles", true).putExtra("botArticleUrl", "https://content.example/bot?q=sleep")));

        // The video page goes to its own destination and gets lurl alone, with no SUFFIX.
        SecondMainActivity videos = open(new Intent().putExtra("videofragment", true).putExtra("code", "Yoga").putExtra("name", "Yoga"));
        assertEquals(R.id.videoSlidingFragment, destination(videos));
        assertEquals(PLAYER + "Yoga", url(videos));

        SecondMainActivity article = open(new Intent().putExtra("articlefragment", true).putExtra("id", "102"));
        // The article page receives "id" unchanged as a fragment argument.
        assertEquals(R.id.articleSlidingFragment, destination(article));
        assertTrue(page(article) instanceof ArticleSlidingFragment);
        assertEquals("102", page(article).getArguments().getString("id"));
    }

    @Test
    public void thePagesLinksReachTheirScreensAndActions() {
        SecondMainActivity activity = open(new Intent().putExtra("babyLedDetails", true));
        CookbookWebViewFragment web = (CookbookWebViewFragment) page(activity);
        WebView view = web.getView().findViewById(R.id.cookbookWebView);
        // the page's own asset links stay in the page; app links go to the router
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/babyled/index.html"));
        // App links return true, meaning the WebView does not load them; the category stays
        // percent-encoded exactly as the link had it and is not encoded a second time.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://app-links.example/category/Plan%20%26%20Review/Plan%20%26%20Review"));
        idle();
        assertEquals(R.id.videoSlidingFragment, destination(activity));
        assertEquals(PLAYER + "Plan%20%26%20Review", url(activity));

        // The second handleDeepLink argument is a title; "" leaves it empty.
        activity.handleDeepLink("https://app-links.example/goback", "", activity);
        idle();
        assertEquals(R.id.webviewSecondMainactivityFragment, destination(activity));

        activity.handleDeepLink("https://app-links.example/article/102/taking-better-breaks", "", activity);
        idle();
        // Only the number after "article/" becomes the id; "articles" with nothing after it gives
        // an empty id.
        assertEquals("102", page(activity).getArguments().getString("id"));
        activity.handleDeepLink("https://app-links.example/articles", "", activity);
        idle();
        assertEquals(R.id.articleSlidingFragment, destination(activity));
        assertEquals("", page(activity).getArguments().getString("id"));

        // openurl passes the link's target to the page, not the whole link
        activity.handleDeepLink("https://app-links.example/openurl/https://site.example/guide?catdisplayname=Guide", "", activity);
        idle();
        // openurl loads its target plus SUFFIX and takes the page title from the "catdisplayname"
        // value, here "Guide".
        assertEquals(R.id.webviewSecondMainactivityFragment, destination(activity));
        assertTrue(url(activity).startsWith("https://site.example/guide?catdisplayname=Guide" + SUFFIX));
        assertEquals("Guide", page(activity).getArguments().getString("title"));
        // openurl2 with "Tips" given as the title.
        activity.handleDeepLink("https://app-links.example/openurl2/https://site.example/tips", "Tips", activity);
        idle();
        assertTrue(url(activity).startsWith("https://site.example/tips" + SUFFIX));

        activity.handleDeepLink("https://app-links.example/share/whatsapp/Try this timer", "", activity);
        // The link names the target package and the text; the send intent is restricted to that
        // package and keeps the text's spaces.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Try this timer", share.getStringExtra(Intent.EXTRA_TEXT));

        // the short link service fails here, so a new share carries the text alone, to every app that sends text
        ResolveInfo sender = new ResolveInfo();
        // A text/plain ACTION_SEND handler is registered so the chooser has a target app to offer.
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = "com.example.messaging";
        sender.activityInfo.name = "Send";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sender);
        activity.handleDeepLink("app-links.examplegenerateshortlink/" + Uri.encode("https://articles.example/article/101"), "", activity);
        activity.handleDeepLink("app-links.examplenewshare/" + Uri.encode("{\"text\":\"Read this\"}"), "", activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messaging", inner.getComponent().getPackageName());
        // The expected text is the JSON's "text" followed by a newline and nothing else.
        assertEquals("Read this\n", inner.getStringExtra(Intent.EXTRA_TEXT));

        activity.handleDeepLink("app-links.examplescreenshotshare", "", activity);
        Intent screenshot = shadowOf(activity).getNextStartedActivity();
        Intent image = screenshot.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", image.getType());
        // The screenshot is shared through a content Uri whose authority is the package name plus
        // ".my.package.name.provider", which is why setUp clears FileProvider's cached roots.
        assertEquals(context.getPackageName() + ".my.package.name.provider", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // speech for the page, and its stop
        activity.handleDeepLink("app-links.examplespeakwithcallback/" + Uri.encode("Breathe in"), "", activity);
        // activity.tts is the activity's TextToSpeech; its shadow records what was spoken and
        // whether stop was called.
        ShadowTextToSpeech tts = shadowOf(activity.tts);
        assertEquals("Breathe in", tts.getLastSpokenText());
        activity.handleDeepLink("app-links.examplestopspeak", "", activity);
        assertTrue(tts.isStopped());

        activity.handleDeepLink("https://app-links.example/premium", "", activity);
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        // The "fromCardView" extra carries its own key as its value.
        assertEquals("fromCardView", paywall.getStringExtra("fromCardView"));

        activity.handleDeepLink("https://app-links.example/openurlexternally/https://www.site.example/help", "", activity);
        assertEquals(Uri.parse("https://www.site.example/help"), shadowOf(activity).getNextStartedActivity().getData());
        // A link outside the app-links host also opens in an outside app.
        activity.handleDeepLink("https://www.other.example/page", "", activity);
        assertEquals(Uri.parse("https://www.other.example/page"), shadowOf(activity).getNextStartedActivity().getData());

        activity.handleDeepLink("https://app-links.example/review", "", activity);
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        // The review link opens the market page for this package and shows the review_on_play
        // toast.
        assertEquals(context.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());

        activity.handleDeepLink("https://app-links.example/feedback", "", activity);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        // Feedback opens MainActivity's "webview" fragment with a "feedback" flag in the "args"
        // bundle.
        assertEquals(MainActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("webview", feedback.getStringExtra("fragment"));
        assertTrue(feedback.getBundleExtra("args").getBoolean("feedback"));

        activity.handleDeepLink("https://app-links.example/referralurl/https://refer.example/invite", "Invite", activity);
        Intent referral = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://refer.example/invite", referral.getBundleExtra("args").getString("url"));
        // The referral target goes in args as "url", with a flag stored under the key "referal" as
        // spelt.
        assertTrue(referral.getBundleExtra("args").getBoolean("referal"));
    }

    @Test
    public void pushedAndOutsideLinksReachTheirPagesAndACategoryIsEncodedOnce() {
        // A pushed article link, handed on by the timer to the hub, opens that article in the reader.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra("link", "https://app-links.example/article/102/taking-better-breaks")).setup().get();
        // The hub's "link" extra makes it start a SecondMainActivity intent; open reuses that
        // intent, and the reader lands on article 102.
        SecondMainActivity reader = open(shadowOf(hub).getNextStartedActivity());
        assertEquals(R.id.articleSlidingFragment, destination(reader));
        assertEquals("102", page(reader).getArguments().getString("id"));

        // The home page outside the hub opens the hub's baby-led page.
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        WebView view = home.findViewById(R.id.newHome_webView);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://babyled"));
        MainActivity babyLed = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(R.id.babyLed, babyLed.navController.getCurrentDestination().getId());

        // A banner's plain name reaches the player encoded (an encoded one stays as it is: see the category link above).
        SecondMainActivity videos = open(new Intent().putExtra("videofragment", true).putExtra("code", "Plan & Review + C#"));
        // Worked example: space becomes %20, "&" %26, "+" %2B and "#" %23, giving
        // "Plan%20%26%20Review%20%2B%20C%23".
        assertEquals(PLAYER + "Plan%20%26%20Review%20%2B%20C%23", url(videos));
    }

    @Test
    @Config(qualifiers = "de")
    public void theChosenLanguageIsAppliedOnADeviceInAnotherLanguage() {
        // The device locale is German through the qualifier; the stored "languageset" of fr must
        // take over the activity's configuration.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").apply();
        SecondMainActivity activity = open(new Intent());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void thePremiumDialogShowsOnlyWithAPriceAndOpensThePaywall() {
        SecondMainActivity activity = open(new Intent());
        activity.showPremiumDialog();
        // With ApiClient.price empty, as tearDown leaves it, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        ApiClient.price = "$4.99";
        // Micros are millionths: 4990000 is 4.99. The expected old price "$9.98" is twice 4.99,
        // hence "50% OFF".
        ApiClient.priceMicros = "4990000";
        activity.showPremiumDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("$4.99", ((TextView) dialog.findViewById(R.id.textPrice)).getText().toString());
        assertEquals("$9.98", ((TextView) dialog.findViewById(R.id.textPriceOFF)).getText().toString());
        assertEquals("50% OFF", ((TextView) dialog.findViewById(R.id.textPriceOFFpercentage)).getText().toString());

        // Tapping the card opens the paywall and dismisses the dialog.
        dialog.findViewById(R.id.premiumcardview).performClick();
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
