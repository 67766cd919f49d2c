/*
 * Hosts a secondary screen whose navigation host shows a web-view page, an article pager or a
 * video pager, picked in onCreate from the launching intent's extras or from an in-app link. Each
 * open*Page method packs its arguments into a Bundle and, after a short delay on the main thread,
 * either installs the navigation graph with that destination as its start (first time only,
 * tracked by canUseNavGraph) or navigates to it. handleDeepLink routes in-app links to those
 * openers, the static share helpers, text-to-speech, Firebase short-link creation or an external
 * viewer. Speech links need initTextToSpeech to have run first, and onDestroy releases the engine.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import focus.pomodoro.timer.technique.R;

import app.resources.ApiClient;
import app.resources.DeepLinkPatterns;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.json.JSONObject;

/**
 * Every navigation step looks up the host fragment in the layout set in onCreate. If that lookup
 * fails, the resulting exception is caught and logged, and no page opens.
 */
public class SecondMainActivity extends AppCompatActivity {

    /**
     * Created in onCreate. If the application's tracker can't be obtained, a client with null
     * trackers is built instead. openWebViewPage and the search branch of onCreate read it, so
     * both need onCreate to have run first.
     */
    public ApiClient apiClient = null;
    /**
     * Found from the layout's nav host in onCreate. If that lookup fails it stays null, and every
     * later setGraph or navigate call throws and is only logged.
     */
    public NavController fragmentRouter;
    /**
     * Null until initTextToSpeech runs, and null again after onDestroy. speakText and stopSpeech
     * check for null and only log in that case.
     */
    public TextToSpeech tts = null;
    /**
     * Static, so every instance of this activity in the process shares one count. openVideoPage
     * uses the count's parity to choose its delay and whether the upsell may appear.
     */
    static int videoOpenCount = 0;
    /**
     * Holds the most recent short link produced by the short-link action. It stays empty until one
     * completes, and the new-share action appends whatever it holds, even if empty, to the shared
     * text.
     */
    String dynamicLink = "";
    /**
     * True until the first page installs the navigation graph. After that, pages are pushed with
     * navigate instead of replacing the graph.
     */
    private boolean canUseNavGraph = true;

    /**
     * Starts the onboarding activity with a fixed marker extra. If the launch fails, the error is
     * logged and the current screen stays as it is.
     */
    void openOnboarding(String from) {
        try {
            final Intent onboarding = new Intent(SecondMainActivity.this, OnBoardingMainActivity.class);
            onboarding.putExtra("fromCardView", "fromCardView");
            startActivity(onboarding);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns at once for links in the app's own scheme, so they never leave the app. Any other
     * URL opens in whatever handles ACTION_VIEW. NEW_TASK is set because the context may not be an
     * activity, and starting an activity from such a context needs that flag.
     */
    public static void openExternalUrl(String url, Context context) {

        if (url.contains("exampleapp://app")) {
            return;
        }
        try {
            // A URL with no http or https prefix gets http added, so a bare host name still
            // resolves to a web address.
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends plain text with ACTION_SEND. The special package name "share" opens the system
     * chooser. Any other value pins the intent to that package; if no activity there accepts it,
     * the ActivityNotFoundException is logged and nothing appears.
     */
    public static void shareTextTo(Context context, String packageName, String text) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
            try {


                if (packageName.equals("share")) {
                    context.startActivity(Intent.createChooser(shareIntent, "Share Lune"));
                } else {
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setPackage(packageName);
                    context.startActivity(shareIntent);
                }


            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Builds one explicit ACTION_SEND intent per installed text receiver so each app can get its
     * own type and extras. It reorders them, then shows them in a chooser. Every failure,
     * including having no receivers at all, is caught and logged, and then no chooser is shown.
     */
    public static void shareWithAllApps(Context context, String text) {

        try {
            Resources resources = context.getResources();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            PackageManager pm = context.getPackageManager();

            // Flag 0 returns every activity that accepts a plain-text ACTION_SEND. Each one is
            // then turned into its own intent with an explicit component.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // Packages whose names contain any of these substrings are left out of the chooser
                // entirely.
                if (!packageName.contains("riatech") && !packageName.contains("translate") && !packageName.contains("nfc")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Apps matched here get text/plain. Mail clients matched in the next branch
                    // get message/rfc822 plus a subject line. Every other app gets text/plain with
                    // the same text.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, text);

                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");
                        } catch (Exception ex) {
                            intent.setType("text/plain");
                            ex.printStackTrace();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    // Sets the order. A Bluetooth entry goes to the front, and a messaging app
                    // goes to index 1 once the list is non-empty; the rest append. Trace: [A],
                    // then messaging M gives [A, M], then Bluetooth B gives [B, A, M], so B
                    // becomes the chooser's main target.
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger")
                            || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
            }

            // convert intentList to array
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));

            // The first entry was used as the chooser's main intent just above, so it is removed
            // to avoid listing it twice. An empty list makes get(0) throw first; the outer catch
            // logs it and no chooser opens.
            intentList.remove(0);

            LabeledIntent[] extraIntents = intentList.toArray(
                    new LabeledIntent[
                            intentList.size()]);

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Maps a short network key to a fixed package and shares through shareTextTo. "all" and any
     * unknown key fall back to shareWithAllApps. The referral event is recorded whether or not the
     * target app was present, because both helpers swallow their own failures.
     */
    public static void shareToNetwork(Context context, String networkName, String text) {

        Log.e("webview here ", networkName);
        try {

            // Keys match case-sensitively, so a differently capitalised key falls through to the
            // default branch and opens the full chooser.
            switch (networkName) {
                case "whatsapp":
                    shareTextTo(context, "com.whatsapp", text);
                    break;
                case "facebook":
                    shareTextTo(context, "com.facebook.katana", text);
                    break;
                case "instagram":
                    shareTextTo(context, "com.instagram.android", text);
                    break;
                case "messenger":
                    shareTextTo(context, "com.facebook.orca", text);
                    break;
                case "line":
                    shareTextTo(context, "jp.naver.line.android", text);
                    break;
                case "wechat":
                    shareTextTo(context, "com.tencent.mm", text);
                    break;
                case "telegram":
                    shareTextTo(context, "org.telegram.messenger", text);
                    break;
                case "viber":
                    shareTextTo(context, "com.viber.voip", text);
                    break;
                case "imo":
                    shareTextTo(context, "com.imo.android.imoim", text);
                    break;
                case "snapchat":
                    shareTextTo(context, "com.snapchat.android", text);
                    break;
                case "hangout":
                    shareTextTo(context, "com.google.android.talk", text);
                    break;
                case "skype":
                    shareTextTo(context, "com.skype.raider", text);
                    break;
                case "BBM":
                    shareTextTo(context, "com.bbm", text);
                    break;
                case "tumbler":
                    shareTextTo(context, "com.tumblr", text);
                    break;
                case "twitter":
                    shareTextTo(context, "com.twitter.android", text);
                    break;
                case "kick":
                    shareTextTo(context, "kik.android", text);
                    break;
                case "pinterest":
                    shareTextTo(context, "com.pinterest", text);
                    break;
                case "vk":
                    shareTextTo(context, "com.vkontakte.android", text);
                    break;
                case "flicker":
                    shareTextTo(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                case "plus":
                    shareTextTo(context, "com.google.android.apps.plus", text);
                    break;
                case "gmail":
                    shareTextTo(context, "com.google.android.gm", text);
                    break;
                case "all":
                    shareWithAllApps(context, text);
                    break;
                default:
                    shareWithAllApps(context, text);
                    break;

            }

            try {
                ApiClient.trackEvent("Referral", "User shared referal url", networkName, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }



    /**
     * QUEUE_FLUSH drops anything already speaking or queued. The fixed utterance id lets the
     * listener set up in initTextToSpeech report when speech ends. Null or empty text, or a
     * missing engine, only produce a log line.
     */
    private void speakText(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty()) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");

            } else {
                Log.e("tts", "tts is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only logs. Android calls this only for the changes the manifest says the activity handles
     * itself; any other change recreates the activity and runs onCreate again.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            Log.e("changed", "config changed");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Theme and locale are applied before super.onCreate and setContentView so the inflated views
     * pick them up. The API client and navigation controller are set up before the page dispatch
     * at the end, because that dispatch uses both.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        try {
            // All of this activity's preferences live in a private file named after the package.
            // Premium defaults to false, so the premium theme only appears once the flag is
            // stored.
            SharedPreferences myPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            boolean isPremiumActivated = myPrefs.getBoolean("premiumapp", false);
            if (isPremiumActivated) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // "en" is the default and is left to the system. Any other stored language code is applied
        // to this activity's resources through applyLocale.
        try {
            String selectedLanguage = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).
                    getString("languageset", "en");
            Locale newLocale = new Locale(selectedLanguage);
            if (!selectedLanguage.equals("en")) {
                applyLocale(this, newLocale);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondmain_fragmented);


        try {
            // If the application's tracker or Firebase instance can't be obtained, the client is
            // rebuilt with null trackers so apiClient is still non-null for later URL building.
            if (apiClient == null) {
                apiClient = new ApiClient(this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                apiClient = new ApiClient(this, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // The id must match the nav host fragment in the layout just inflated. Otherwise the
            // lookup throws, fragmentRouter stays null, and every later page open fails inside its
            // own catch.
            fragmentRouter = Navigation.findNavController(this, R.id.main_content_fragment2);

        } catch (Exception ex) {
            ex.printStackTrace();

        }


        // Logs an open event tagged with the stored language, or "en" if none is stored.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).
                    getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("secondMainActivityOpened", bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The first boolean extra found, in this order, decides the page. With none set and no
        // link extra, the method returns and the nav host keeps its own start destination. A null
        // string extra given to URLEncoder.encode throws, lands in the catch below and opens
        // nothing.
        try {
            final String pageUrl;

            // The tag extra defaults to true on this path. The category link in handleDeepLink
            // passes false instead.
            if (getIntent().getBooleanExtra("videofragment", false)) {
                openVideoPage(getIntent().getStringExtra("code"), getIntent().getStringExtra("name"),
                        getIntent().getBooleanExtra("tag", true), true);

            } else if (getIntent().getBooleanExtra("articlefragment", false)) {
                openArticlePage(getIntent().getStringExtra("id"), getIntent().getBooleanExtra("push", false));

            } else if (getIntent().getBooleanExtra("playerfragment", false)) {
                // The stored category goes in as stored, while code, title and channel are
                // URL-encoded. For example, a code of "a b" becomes "a+b" in the query.
                pageUrl = "file:///android_asset/player/playUnified.html?lurl=" + getSharedPreferences(getPackageName(), MODE_PRIVATE).
                        getString("randomCategory", "") +
                        "&ycode=" + URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8") +
                        "&ytitle=" + URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8") +
                        "&ypub=" + URLEncoder.encode(getIntent().getStringExtra("channel"), "UTF-8");
                openPlayerPage(pageUrl, "", true);


            } else if (getIntent().getBooleanExtra("playerAerobicfragment", false)) {
                // These category-based player pages append a bare flag after the encoded category
                // to select the asset page's mode.
                pageUrl = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8") + "&aerobicdanceforlearn";
                openPlayerPage(pageUrl, "", true);
            } else if (getIntent().getBooleanExtra("playerBabyLedfragment", false)) {
                pageUrl = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8") + "&babyLedRecipeVideo";
                openPlayerPage(pageUrl, "", true);
            } else if (getIntent().getBooleanExtra("playercategoryfragment", false)) {
                pageUrl = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8");
                openPlayerPage(pageUrl, "", true);
            } else if (getIntent().getBooleanExtra("playerLearningfragment", false)) {
                // The lesson variant takes the plan name from preferences and the video position
                // from the intent; a missing position defaults to 0.
                pageUrl = "file:///android_asset/player/playUnified.html?lurl=" + URLEncoder.encode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("currentPlanName", ""), "UTF-8") +
                        "&ycode=" + URLEncoder.encode(getIntent().getStringExtra("code"), "UTF-8") +
                        "&ytitle=" + URLEncoder.encode(getIntent().getStringExtra("title"), "UTF-8") + "&ypos=" + getIntent().getIntExtra("videoPos", 0) +
                        "&learnSeries&autoPlay&fromLessonModule";

                openPlayerPage(pageUrl, "", true);
            } else if (getIntent().getBooleanExtra("playerYogafragment", false)) {
                // Uses a different asset page from the other player variants and adds several bare
                // flags.
                pageUrl = "file:///android_asset/player/playLoop.html?lurl=" + URLEncoder.encode(getIntent().getStringExtra("category"), "UTF-8") + "&workoutSeries&learnSeries&autoPlay&noCalories";
                openPlayerPage(pageUrl, "", true);
            } else if (getIntent().getBooleanExtra("readerfragment", false)) {
                // The reader URL is used as passed. openWebViewPage then appends the client's
                // parameters and display flags.
                pageUrl = getIntent().getStringExtra("articlereader");

                openWebViewPage(pageUrl, true);
            } else if (getIntent().getBooleanExtra("babyLedDetails", false)) {
                openWebViewPage("file:///android_asset/babyled/babyLedDetails.html?", true);
            } else if (getIntent().getBooleanExtra("searchFragment", false)) {
                // Needs apiClient from above. If it is null, the NullPointerException reaches the
                // catch below and no page opens.
                pageUrl = "file:///android_asset/player/searchUniversal.html" + apiClient.getSearchParams(SecondMainActivity.this);
                openSearchPage(pageUrl, true);
            } else if (getIntent().getBooleanExtra("botArticles", false)) {
                // Bot article URLs go through the search opener, so they get the same suffixes and
                // fromSearch marker.
                pageUrl = getIntent().getStringExtra("botArticleUrl");
                openSearchPage(pageUrl, true);
            } else if (getIntent().getStringExtra("link") != null) {
                // A link extra is routed through handleDeepLink with an empty title.
                // handleDeepLink then fills in a display name or the default title where it needs
                // one.
                handleDeepLink(getIntent().getStringExtra("link"), "", this);
            } else {
                return;
            }

        } catch (Exception ex) {
            Log.d("afewfawaw", "openFragmentVideoPlayer error: " + ex.getMessage());
            ex.printStackTrace();
        }


    }

    /**
     * Static accessors for the per-instance flag, used from the anonymous runnables in the page
     * openers.
     */
    static boolean canUseNavGraph(SecondMainActivity mainActivity) {
        return mainActivity.canUseNavGraph;
    }

    static void setCanUseNavGraph(SecondMainActivity main, boolean canUse) {
        main.canUseNavGraph = canUse;
    }

    /**
     * Appends a dark flag in night mode, then the fixed stream and backstack flags, then opens the
     * web-view destination with a fromSearch marker. Both suffixes start with "&", so the URL must
     * already carry a query. Example: "page.html?q" in night mode becomes
     * "page.html?q&android&dark&rstream&videos&backstack=true".
     */
    public void openSearchPage(String finalUrl, boolean open) {
        try {
            // Handler() binds to the calling thread's looper, so calls made on the main thread run
            // their navigation there after the 30 ms delay.
            final Handler handler = new Handler();
            try {

                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        finalUrl = finalUrl + "&android&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception ex) {

                ex.printStackTrace();

            }
            finalUrl = finalUrl + "&rstream&videos&backstack=true";
            final String finalUrl1 = finalUrl;
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {


                        final Bundle args = new Bundle();
                        args.putString("url", finalUrl1);
                        args.putBoolean("fromSearch", true);

                        // On the first page only, the graph is inflated, the web-view destination
                        // is made its start, and the graph is set with args so that start
                        // destination receives them. Clearing the flag makes later calls use
                        // navigate, which pushes onto the back stack.
                        if (canUseNavGraph(SecondMainActivity.this)) {


                            NavHostFragment mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavController navController = mNavHostFragment.getNavController();
                            NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav2);

                            mNavHostFragment.setArguments(args);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);

                            fragmentRouter.setGraph(navGraph, args);
                            setCanUseNavGraph(SecondMainActivity.this, false);

                        } else {


                            fragmentRouter.navigate(R.id.webviewSecondMainactivityFragment, args);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 30);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // If building succeeded, the event carries the full suffixed URL, because finalUrl was
            // reassigned above.
            ApiClient.trackEvent("Player page opened", finalUrl, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Uses the same URL suffixing and delayed navigation as openSearchPage, but also passes a
     * title and a params flag. handleDeepLink's openurl actions set params to false when the
     * target URL contains a #noparams marker.
     */
    public void openPlayerPage(String finalUrl, String title, boolean params) {
        Log.d("afewfawaw", "openFragmentVideoPlayer");
        try {


            final Handler handler = new Handler();
            try {

                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        finalUrl = finalUrl + "&android&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception ex) {

                ex.printStackTrace();

            }
            finalUrl = finalUrl + "&rstream&videos&backstack=true";
            Log.d("afewfawaw", "url: " + finalUrl);
            final String finalUrl1 = finalUrl;
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {


                        // The web-view destination reads url, title and params from these
                        // arguments; it gets no fromSearch marker here.
                        final Bundle args = new Bundle();
                        args.putString("url", finalUrl1);
                        args.putString("title", title);
                        args.putBoolean("params", params);
                        if (canUseNavGraph(SecondMainActivity.this)) {


                            NavHostFragment mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavController navController = mNavHostFragment.getNavController();
                            NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav2);
                            mNavHostFragment.setArguments(args);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);

                            fragmentRouter.setGraph(navGraph, args);
                            setCanUseNavGraph(SecondMainActivity.this, false);

                        } else {

                            fragmentRouter.navigate(R.id.webviewSecondMainactivityFragment, args);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Recorded right away, before the delayed navigation runs, so a later navigation failure
        // still leaves this event logged.
        try {
            ApiClient.trackEvent("Player page opened", finalUrl, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other openers, this one first appends apiClient's URL parameters. If apiClient is
     * null, the exception is caught, no page opens, and the event below still fires with the
     * unchanged URL.
     */
    public void openWebViewPage(String finalUrl, boolean open) {
        try {
            final Handler handler = new Handler();
            finalUrl = finalUrl + apiClient.getUrlParams(SecondMainActivity.this);
            try {

                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        finalUrl = finalUrl + "&android&dark";
                        break;

                    case Configuration.UI_MODE_NIGHT_NO:
                        break;

                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        break;
                }
            } catch (Exception ex) {

                ex.printStackTrace();

            }
            finalUrl = finalUrl + "&rstream&videos&backstack=true";
            Log.d("finalurl", "url : " + finalUrl);
            final String finalUrl1 = finalUrl;
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {


                        final Bundle args = new Bundle();
                        args.putString("url", finalUrl1);


                        // The graph-or-navigate choice here follows the same first-page rule as
                        // the other openers, sharing the same flag.
                        if (canUseNavGraph(SecondMainActivity.this)) {


                            NavHostFragment mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavController navController = mNavHostFragment.getNavController();
                            NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav2);

                            mNavHostFragment.setArguments(args);
                            navGraph.setStartDestination(R.id.webviewSecondMainactivityFragment);

                            fragmentRouter.setGraph(navGraph, args);
                            setCanUseNavGraph(SecondMainActivity.this, false);

                        } else {

                            fragmentRouter.navigate(R.id.webviewSecondMainactivityFragment, args);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 30);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ApiClient.trackEvent("Player page opened", finalUrl, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * For non-premium users, a push-launched open keeps 30 ms and has a one-in-three chance
     * (nextInt(3) returning 1) of the upsell when MainActivity allows interstitials. A non-push
     * open skips the dialog and waits only 10 ms. Premium users get 30 ms and no dialog.
     */
    public void openArticlePage(final String id, final boolean push) {
        int delay = 30;
        try {
            if (!ApiClient.isPremium) {
                if (push) {
                    try {
                        Random ran = new Random();
                        int x = ran.nextInt(3);
                        if (x == 1) {
                            if (MainActivity.showInterstitial) {
                                showPremiumDialog();
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    delay = 10;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        final Bundle args = new Bundle();
                        // The article destination receives this id. handleDeepLink passes an empty
                        // id for its article-list link.
                        args.putString("id", id);


                        if (canUseNavGraph(SecondMainActivity.this)) {


                            NavHostFragment mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavController navController = mNavHostFragment.getNavController();
                            NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav2);
                            mNavHostFragment.setArguments(args);
                            navGraph.setStartDestination(R.id.articleSlidingFragment);

                            fragmentRouter.setGraph(navGraph, args);
                            setCanUseNavGraph(SecondMainActivity.this, false);

                        } else {


                            fragmentRouter.navigate(R.id.articleSlidingFragment, args);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, delay);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Recorded before the delayed navigation runs, with the id as its label.
        try {
            ApiClient.trackEvent("Article page opened", id, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Trace: with videoOpenCount at 0 (even), the delay becomes 10 ms and no dialog appears; the
     * count then becomes 1. The next call takes the odd branch, keeps 50 ms and has a one-in-three
     * chance of the upsell. The upsell itself returns at once for premium users.
     */
    public void openVideoPage(final String code, final String name, final boolean tag, boolean secondMainActivity) {
        int delay = 50;
        try {


            Log.e("secondmain", "openFragmentVideos");

            if (videoOpenCount % 2 == 0) {
                delay = 10;
                Log.e("secondmain", "showinginter");
            } else {

                try {
                    Random ran = new Random();
                    Log.e("secondmain", "else");
                    int x = ran.nextInt(3);
                    if (x == 1) {
                        if (MainActivity.showInterstitial) {
                            showPremiumDialog();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            videoOpenCount = videoOpenCount + 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {


                        final Bundle args = new Bundle();
                        // code and name are often the same value: the category link passes its
                        // first path segment for both.
                        args.putString("code", code);
                        args.putString("name", name);
                        args.putString("sliding", "true");
                        args.putBoolean("tag", tag);
                        if (canUseNavGraph(SecondMainActivity.this)) {


                            NavHostFragment mNavHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                            NavController navController = mNavHostFragment.getNavController();
                            NavGraph navGraph = navController.getNavInflater().inflate(R.xml.nav2);
                            mNavHostFragment.setArguments(args);
                            navGraph.setStartDestination(R.id.videoSlidingFragment);

                            fragmentRouter.setGraph(navGraph, args);
                            setCanUseNavGraph(SecondMainActivity.this, false);

                        } else {


                            fragmentRouter.navigate(R.id.videoSlidingFragment, args);
                        }
                        // Unlike the other openers, tracking happens inside the runnable after
                        // navigation. If navigation throws, no video event is recorded.
                        try {
                            ApiClient.trackEvent("Video page opened", code, "category page", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, delay);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * Creates a new Typeface from the bundled font asset on each call. A missing asset throws; the
     * dialog code catches that as one block and then never shows the dialog.
     */
    public Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Builds the upsell dialog from the stored price and shows it only when a usable price exists.
     * Premium users get an immediate return. Both clickable cards track the tap, open onboarding
     * and dismiss the dialog; a null or unparsable micros value throws before show, so the dialog
     * stays hidden.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (ApiClient.isPremium) {
            return;
        }
        try {

            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).
                    getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("premiumDialogSecondMainActivity", bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {


            try {
                ApiClient.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.country, true);
            } catch (Exception ex) {

                ex.printStackTrace();

            }

            // Cancelable, so back or an outside tap closes it without any tracking.
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);

            try {
                try {
                    // requestWindowFeature must come before setContentView. Called after content
                    // is set, it throws, and that is why this call precedes the layout.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception ex) {

                    ex.printStackTrace();

                }
            } catch (Exception ex) {

                ex.printStackTrace();

            }
            dialog.setContentView(R.layout.flash_dialog_premium);

            final CardView cardviewMonthly = (CardView) dialog.findViewById(R.id.premiumcardview);
            CardView cardviewYearly = (CardView) dialog.findViewById(R.id.premiumcardImage);

            CardView maincardview = (CardView) dialog.findViewById(R.id.maincardview);


            TextView premimTextChip = (TextView) dialog.findViewById(R.id.textFlash);
            premimTextChip.setTypeface(getAppTypeface(this));

            TextView premimText = (TextView) dialog.findViewById(R.id.textFlash2);
            premimText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));

            TextView quite_text_two = (TextView) dialog.findViewById(R.id.textView);
            quite_text_two.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
            quite_text_two.setText("Get " + getString(R.string.app_name_new) + " Gold");

            TextView premiumChipText = (TextView) dialog.findViewById(R.id.topchiptext);
            premiumChipText.setTypeface(getAppTypeface(this));


            TextView monthlydetailstext = (TextView) dialog.findViewById(R.id.textPrice);
            monthlydetailstext.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));

            TextView offerText = (TextView) dialog.findViewById(R.id.textPriceOFF);
            offerText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
            // Adds the strike-through flag to the existing paint flags, so this text shows the
            // crossed-out pre-discount price.
            offerText.setPaintFlags(offerText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            TextView percentageText = (TextView) dialog.findViewById(R.id.textPriceOFFpercentage);
            percentageText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));



            String price = null;
            try {
                price = ApiClient.price;

                // Drops a ".00" cents part when no ",00" appears: "$5.00" becomes "$5". "1,000.00"
                // contains ",00" and is left as is. A null price throws here and is caught, and
                // the final price check then keeps the dialog hidden.
                if (price.contains(".00") && !price.contains(",00")) {
                    price = price.replace(".00", "");
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
            monthlydetailstext.setText(price);

            // the stored price is in micros
            float monthlyAmount = Float.parseFloat(ApiClient.priceMicros) / 1000000;
            // The discount is fixed at 50 percent. originalAmount = amount / (1 - 0.5); for
            // example, 4990000 micros gives 4.99, which yields 9.98.
            float disc = 0;
            try {


                disc = Float.parseFloat("50");
            } catch (Exception e) {

                e.printStackTrace();

            }
            float originalAmount = (monthlyAmount / (1 - disc / 100));

            // A zero price gives 0 / 0.5 = 0, which is not greater, so the percentage label is
            // hidden. Any positive price shows both labels.
            if (originalAmount > monthlyAmount) {

                try {
                    // Both String.format calls use the default locale, so the decimal separator
                    // may be a comma. "%.0f" of 50 gives "50% OFF".
                    percentageText.setText(String.format("%.0f", disc) + "% OFF");
                    // Gets the currency symbol by deleting dots and digits from the display price.
                    // "$4.99" becomes "$499", then "$", and 9.98 is appended to give "$9.98".
                    String stringWithNoSymbol = ApiClient.price.replace(".", "").replaceAll("\\d", "") + String.format("%.2f", originalAmount);
                    if (stringWithNoSymbol.contains(".00") && !stringWithNoSymbol.contains(",00")) {
                        stringWithNoSymbol = stringWithNoSymbol.replace(".00", "");
                    }
                    offerText.setText(stringWithNoSymbol);
                } catch (Exception e) {

                    e.printStackTrace();

                }


            } else {
                percentageText.setVisibility(View.GONE);
            }


            // This card and the main card behave the same: track a buy tap, open onboarding,
            // dismiss the dialog. Each step catches its own failure, so a failed launch still lets
            // the dismiss run.
            cardviewMonthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        try {
                            ApiClient.trackEvent("premium_iap", "buy premium from dialog", " Country- " + ApiClient.country, false);
                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                        try {
                            Random ran = new Random();
                            int x = ran.nextInt(3);
                            openOnboarding(ApiClient.premiumProductId);
                            try {


                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });


            maincardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        try {
                            ApiClient.trackEvent("premium_iap", "buy premium from dialog", " Country- " + ApiClient.country, false);
                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                        try {
                            Random ran = new Random();
                            int x = ran.nextInt(3);
                            openOnboarding(ApiClient.premiumProductId);
                            try {


                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });


            // The layout and listeners are built regardless of price. The dialog appears only for
            // a non-null, non-empty price other than "0".
            if (ApiClient.price != null && !ApiClient.price.isEmpty() && !ApiClient.price.equals("0")) {


                dialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Creates the engine with the application context. Initialisation finishes asynchronously in
     * onInit, so speech requests sent before then find tts set but the language and listener not
     * yet configured.
     */
    public void initTextToSpeech() {
        try {
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    try {
                        try {
                            if (status == TextToSpeech.SUCCESS) {
                                // Starts as available, so if reading the language throws, the log
                                // below still reports success.
                                int result = TextToSpeech.LANG_AVAILABLE;
                                try {
                                    String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).
                                            getString("languageset", "en");
                                    if (language.equals("en")) {
                                        // "en" selects the device's default locale. Any other
                                        // stored code is lowercased and used as a language-only
                                        // Locale.
                                        result = tts.setLanguage(Locale.getDefault());
                                    } else {
                                        Locale newLocale = new Locale(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).
                                                getString("languageset", "en").toLowerCase());
                                        result = tts.setLanguage(newLocale);

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    Log.e("TTS", result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED ? "This Language is not supported" : "Initilization Success!");
                                    // Only onDone does anything. Starts and errors are ignored, so
                                    // a failed utterance never tells the page that speech ended.
                                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {


                                            try {
                                                NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                                                // The last fragment in the host's child list is
                                                // taken as the visible page. An empty list gives
                                                // index -1, get throws, and the catch swallows it.
                                                int fragmentPosition = navHostFragment.getChildFragmentManager().getFragments().size() - 1;

                                                Fragment exitFragment = navHostFragment.getChildFragmentManager().getFragments().get(fragmentPosition);

                                                if (exitFragment != null) {
                                                    if (exitFragment instanceof CookbookWebViewFragment) {

                                                        ((CookbookWebViewFragment) exitFragment).onSpeechDone();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(String utteranceId) {

                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                try {
                                    Log.e("TTS", "Initilization Failed!");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * stop halts current speech, and shutdown releases the engine. Nulling the field turns any
     * later speak or stop call into a logged no-op.
     */
    @Override
    protected void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Stops the current and queued speech but keeps the engine, so speakText can use it again
     * without reinitialising.
     */
    public void stopSpeech() {
        try {
            if (tts != null) {
                tts.stop();
            } else {
                Log.e("ttsval", "tts is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * API 24 and above use the first entry of the locale list; older versions use the single
     * deprecated field. Returns null only if reading throws.
     */
    private Locale getLocaleFromConfig(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Changes resources only when the language part differs. Example: current en_US with a new
     * "en" locale are unequal Locales, but both languages are "en", so nothing changes.
     * Locale.setDefault also affects later default-locale formatting, such as the dialog's prices.
     */
    public void applyLocale(Context context, Locale newLocale) {
        try {
            final Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            final Locale currentLocale = getLocaleFromConfig(config);

            if (currentLocale != null && !currentLocale.equals(newLocale)) {
                if (!currentLocale.getLanguage().equals(newLocale.getLanguage())) {
                    Locale.setDefault(newLocale);
                    config = new Configuration(config);
                    config.setLocale(newLocale);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    // Dispatches an in-app link to the matching screen or action; anything else opens externally.
    public void handleDeepLink(String url, String urlTitle, Context context) {
        // Checks run in order and each matching branch returns, so the first matching substring
        // decides the action. Malformed payloads throw into the outer catch, which logs and does
        // nothing else.
        String title = urlTitle;
        try {

            // Two alternate prefixes are rewritten to the in-app host first, so every check below
            // only has to match one host form.
            if (url.contains("http://legacy-site.example/")) {
                url = url.replace("http://legacy-site.example/", "app-links.example");
            }
            if (url.contains("exampleapp://app")) {
                url = url.replace("exampleapp://app", "app-links.example");
            }
            Log.d("shareitems", url + " -url " + title);


            try {
                // Everything after the first display-name key is decoded as the title, including
                // any later parameters. For example, "Paper%20Boats" becomes "Paper Boats". This
                // title then feeds the referral and openurl branches.
                if (url.contains("catdisplayname=")) {
                    title = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception ex) {

                ex.printStackTrace();

            }

            try {
                ApiClient.trackEvent("Deeplink", url, ApiClient.country, false);
            } catch (Exception ex) {

                ex.printStackTrace();

            }
            // Links outside the in-app host are tracked above and then opened externally, with no
            // further matching.
            if (!url.contains("app-links.example")) {
                openExternalUrl(url, context);
                return;
            }


            // Opens MainActivity's web-view fragment with the part after the referral pattern as
            // its URL. A #noparams marker in that URL turns params off.
            if (url.contains("app-links.example/referralurl/")) {

                String[] arr = DeepLinkPatterns.REFERRAL_URL.split(url);
                if (arr != null && arr.length > 1) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle args = new Bundle();
                    args.putString("url", arr[1]);
                    try {
                        args.putString("title", context.getString(R.string.referFriendsTitle));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (arr[1].contains("#noparams")) {
                        args.putBoolean("params", false);
                    } else {
                        args.putBoolean("params", true);
                    }
                    args.putBoolean("referal", true);
                    // This second put replaces the resource title above, so the shown title is the
                    // link's display name or ApiClient.defaultTitle.
                    args.putString("title", title == null || title.isEmpty() ? ApiClient.defaultTitle : title);
                    intent.putExtra("args", args);
                    context.startActivity(intent);
                } else {
                    throw new Exception();
                }
                return;
            }

            // The tail must be key/text. For example, "all/Hello" shares "Hello" through the full
            // chooser. A tail with no slash splits into one part, and nothing happens.
            if (url.contains("app-links.example/share/")) {


                String[] arr = DeepLinkPatterns.SHARE.split(url);
                if (arr != null && arr.length > 1) {

                    String[] networkNameData = arr[1].split("/");

                    if (networkNameData != null && networkNameData.length > 1) {


                        shareToNetwork(context, networkNameData[0], arr[1].replace(networkNameData[0] + "/", ""));
                    }

                } else {
                    throw new Exception();
                }
                return;
            }
            // Asks the visible web-view fragment to share a screenshot. Any other fragment type
            // ignores the request.
            if (url.contains("app-links.examplescreenshotshare")) {
                try {
                    NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                    int fragmentPosition = navHostFragment.getChildFragmentManager().getFragments().size() - 1;

                    Fragment exitFragment = navHostFragment.getChildFragmentManager().getFragments().get(fragmentPosition);

                    if (exitFragment != null) {
                        if (exitFragment instanceof CookbookWebViewFragment) {

                            ((CookbookWebViewFragment) exitFragment).shareScreenshot();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return;
            }
            if (url.contains("app-links.examplegenerateshortlink")) {
                String prefix;
                try {

                    // Only the part after the marker is decoded as UTF-8 and becomes the long
                    // link. A missing marker tail throws and is logged.
                    url = URLDecoder.decode(url.split("generateshortlink/")[1], StandardCharsets.UTF_8.name());
                    try {
                        // The domain prefix comes from a string resource, with a fixed fallback if
                        // the resource is missing.
                        prefix = getString(R.string.prefixurl);
                    } catch (Exception ex) {
                        prefix = "https://shortlinks.example";
                        ex.printStackTrace();
                    }
                    Task<ShortDynamicLink> result = FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(url))
                            .setDomainUriPrefix(prefix)
                            .setAndroidParameters(
                                    new DynamicLink.AndroidParameters.Builder().build()
                            ).buildShortDynamicLink();
                    // The listener is tied to this activity, so it is dropped if the activity
                    // stops before the short link arrives.
                    result.addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {

                            try {
                                if (task.isSuccessful()) {
                                    // Short link created
                                    if (task.getResult() != null) {
                                        Uri shortLink = task.getResult().getShortLink();
                                        // Stored so a later new-share action can append it, then
                                        // handed to the visible web-view fragment if there is one.
                                        dynamicLink = shortLink.toString();

                                        try {
                                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                                            int fragmentPosition = navHostFragment.getChildFragmentManager().getFragments().size() - 1;

                                            Fragment exitFragment = navHostFragment.getChildFragmentManager().getFragments().get(fragmentPosition);

                                            if (exitFragment != null) {
                                                if (exitFragment instanceof CookbookWebViewFragment) {

                                                    ((CookbookWebViewFragment) exitFragment).onShortLinkCreated(shortLink);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }


                                    }
                                } else {
                                    Log.d("fewafew", "task error ");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            if (url.contains("app-links.examplestopspeak")) {
                try {
                    stopSpeech();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Speaks the decoded part after the pattern. Decode errors are caught in the inner
            // try; only a missing payload reaches the fallback, which tells the visible page
            // speech is done so it doesn't wait.
            if (url.contains("app-links.examplespeakwithcallback/")) {

                try {
                    String[] arr = DeepLinkPatterns.SPEAK_WITH_CALLBACK.split(url);
                    if (arr != null && arr.length > 1) {
                        try {
                            speakText(URLDecoder.decode(arr[1]));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    Log.d("deeplink", "error is " + ex.getMessage());
                    try {
                        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);

                        int fragmentPosition = navHostFragment.getChildFragmentManager().getFragments().size() - 1;

                        Fragment exitFragment = navHostFragment.getChildFragmentManager().getFragments().get(fragmentPosition);

                        if (exitFragment != null) {
                            if (exitFragment instanceof CookbookWebViewFragment) {

                                ((CookbookWebViewFragment) exitFragment).onSpeechDone();
                            }
                        }
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                }
                return;
            }

            // Same result as the premium link near the end: opens onboarding with the product id.
            if (url.contains("app-links.examplebuypremiumannual")) {
                try {

                    openOnboarding(ApiClient.premiumProductId);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
                return;
            }
            if (url.contains("app-links.examplenewshare/")) {
                String[] arr = DeepLinkPatterns.NEW_SHARE.split(url);
                // The part after the marker is decoded as UTF-8 and parsed as JSON. Only a "text"
                // key is read: {"text":"Hi"} shares "Hi", a newline and dynamicLink through the
                // full chooser. Invalid JSON is logged and nothing is shared.
                url = URLDecoder.decode(url.split("newshare/")[1], StandardCharsets.UTF_8.name());
                if (url == null) {
                    throw new Exception();
                }
                try {
                    JSONObject shareObject = new JSONObject(url);

                    if (shareObject.has("text")) {
                        shareToNetwork(this, "", shareObject.getString("text") + "\n" + dynamicLink);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                return;
            }

            if (url.contains("app-links.example/category/")) {

                String[] arr = DeepLinkPatterns.CATEGORY.split(url);
                if (arr != null && arr.length > 1) {
                    // split drops trailing empty strings, so "paper/" gives one element and
                    // nothing opens, with no exception. "paper/x" opens code and name "paper" with
                    // tag false.
                    String[] secondArray = arr[1].split("/");


                    if (secondArray != null && secondArray.length > 1) {
                        openVideoPage(secondArray[0], secondArray[0], false, true);
                    }
                } else {
                    throw new Exception();
                }
                return;
            }

            if (url.contains("app-links.example/article/")) {
                String[] arr = DeepLinkPatterns.ARTICLE.split(url);
                if (arr != null && arr.length > 1) {
                    // Same rule as categories: the id is the first segment, and at least one
                    // further segment must follow it.
                    String[] secondArray = arr[1].split("/");
                    if (secondArray != null && secondArray.length > 1) {
                        openArticlePage(secondArray[0], false);
                    }
                } else {
                    throw new Exception();
                }


                return;
            }

            if (url.contains("app-links.example/articles")) {
                try {
                    // An empty id is passed, as a non-push open, so no upsell appears and the
                    // delay is 10 ms.
                    openArticlePage("", false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            if (url.contains("app-links.example/buypremium") || url.contains("app-links.example/premium")) {

                try {
                    openOnboarding(ApiClient.premiumProductId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            // Opens the part after the pattern in the in-app web view. A #noparams marker sets
            // params false, and an empty title falls back to ApiClient.defaultTitle.
            if (url.contains("app-links.example/openurl/")) {

                String[] arr = DeepLinkPatterns.OPEN_URL.split(url);

                boolean params = false;
                if (arr != null && arr.length > 1) {

                    Bundle bundle = new Bundle();
                    bundle.putString("url", arr[1]);
                    try {
                        if (arr[1].contains("#noparams")) {
                            params = false;
                        } else {
                            params = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (title == null || title.isEmpty()) {
                        title = ApiClient.defaultTitle;
                    }
                    bundle.putString("title", title);
                    openPlayerPage(arr[1], title, params);
                } else {
                    throw new Exception();
                }

                return;
            }


            // Handled exactly like the openurl action, including the #noparams and default-title
            // rules.
            if (url.contains("app-links.example/openurl2/")) {

                String[] arr = DeepLinkPatterns.OPEN_URL2.split(url);

                boolean params = false;
                if (arr != null && arr.length > 1) {

                    Bundle bundle = new Bundle();
                    bundle.putString("url", arr[1]);
                    try {
                        if (arr[1].contains("#noparams")) {
                            params = false;
                        } else {
                            params = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (title == null || title.isEmpty()) {
                        title = ApiClient.defaultTitle;
                    }
                    bundle.putString("title", title);
                    openPlayerPage(arr[1], title, params);
                } else {
                    throw new Exception();
                }


                return;
            }


            // The part after the pattern is opened outside the app. A tail without a scheme gets
            // http prepended by openExternalUrl.
            if (url.contains("app-links.example/openurlexternally/")) {

                String[] arr = DeepLinkPatterns.OPEN_URL_EXTERNALLY.split(url);
                Log.d("efawf", arr.length + "");
                if (arr.length > 1) {
                    Log.d("efawf", arr[1] + "");
                    openExternalUrl(arr[1], context);
                } else {
                    throw new Exception();
                }

                return;
            }

            // Matches the form of the same action that has no slash after the host, and uses the
            // same pattern.
            if (url.contains("app-links.exampleopenurlexternally/")) {
                String[] arr = DeepLinkPatterns.OPEN_URL_EXTERNALLY.split(url);
                if (arr != null && arr.length > 1) {
                    openExternalUrl(arr[1], context);
                } else {
                    throw new Exception();
                }


                return;

            }
            // Shows the review toast before opening the store listing through the market scheme.
            // If no app handles that scheme, the start failure is swallowed and only the toast
            // appears.
            if (url.contains("app-links.example/review")) {
                try {


                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    Toast.makeText(context, context.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();

                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (Exception ex) {

                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
                return;
            }
            // Opens MainActivity's web-view fragment in feedback mode with an empty URL and a
            // fixed title.
            if (url.contains("app-links.example/feedback")) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("fragment", "webview");
                Bundle args = new Bundle();
                args.putBoolean("feedback", true);
                args.putString("url", "");
                args.putString("title", "Feedback");
                intent.putExtra("args", args);
                context.startActivity(intent);
                return;

            }

            // Works only when the context is an Activity. Any other context throws
            // ClassCastException, which is caught and logged.
            if (url.contains("app-links.example/goback")) {
                try {
                    ((Activity) context).onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;

            }

            // In-app links that match no action above still go to openExternalUrl, which adds a
            // scheme when needed.
            openExternalUrl(url, context);

        } catch (Exception ex) {
            // Explicit throws for short split results end up here. The link is logged and dropped,
            // and the user sees nothing.
            ex.printStackTrace();

            return;

        }
    }
}
