package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import community.CommunityWebViewClient;
import pack_model.ExercisePack;
import groupings.OtherAppsWebViewClient;
import webclient.ContentWebViewClient;
import webclient.PageWebViewClient;

/** The links the asset pages offer, each turned by its page's client into the intent its screen reads. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    /**
     * A plain Activity hosts the clients, so every started intent is read from its shadow.
     */
    private Activity activity;
    private SharedPreferences prefs;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The package-named prefs file, passed to the clients, so values stored here feed the
        // links that rely on them.
        prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // Only passed along as the view argument.
        webView = new WebView(activity);
    }

    /** Follows the link and returns the screen it started, which the manifest must declare. */
    private Intent open(HomeWebViewClient client, String link, String screen) {
        // The link doubles as the assertion message, so a failure names the link.
        assertTrue(link, client.shouldOverrideUrlLoading(webView, link));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, "com.ixnonor.crafts." + screen, intent.getComponent().getClassName());
        // A null result means the target class is not declared in the manifest.
        assertNotNull(link, activity.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void homePageLinksOpenThePlayersArticlesPlansAndPackScreens() {
        // Read by the playerAerobicfragment link below when that link carries no category.
        prefs.edit().putString("randomAerobicCategory", "Dance Cardio").apply();
        HomeWebViewClient client = new HomeWebViewClient(activity, activity, prefs);

        // Empty parameters arrive as empty strings, not as missing extras.
        Intent mix = open(client, "app://second?playerfragment&code=&title=&channel=", "activity.SecondMainActivity");
        assertTrue(mix.getBooleanExtra("playerfragment", false));
        assertEquals("", mix.getStringExtra("code"));
        assertEquals("", mix.getStringExtra("channel"));
        Intent category = open(client, "app://second?playercategoryfragment&category=Deep%20Work", "activity.SecondMainActivity");
        assertTrue(category.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Deep Work", category.getStringExtra("category"));
        Intent video = open(client, "app://second?videofragment&code=Study%20Tips&name=Study%20Tips", "activity.SecondMainActivity");
        assertTrue(video.getBooleanExtra("videofragment", false));
        assertEquals("Study Tips", video.getStringExtra("code"));
        assertEquals("Study Tips", video.getStringExtra("name"));
        // With true as the default, this passes when tag is absent or true, and fails only on an
        // explicit false.
        assertTrue(video.getBooleanExtra("tag", true));
        Intent articles = open(client, "app://second?articlefragment&id=", "activity.SecondMainActivity");
        assertTrue(articles.getBooleanExtra("articlefragment", false));
        assertEquals("", articles.getStringExtra("id"));
        // Likewise, this passes when push is absent or false.
        assertFalse(articles.getBooleanExtra("push", false));
        // the aerobics variant plays the category AerobicsFragment stored, unless the link names one
        assertEquals("Dance Cardio", open(client, "app://second?playerAerobicfragment", "activity.SecondMainActivity").getStringExtra("category"));
        assertEquals("Low Impact", open(client, "app://second?playerAerobicfragment&category=Low%20Impact", "activity.SecondMainActivity").getStringExtra("category"));

        assertTrue(open(client, "app://weight?showPlanData", "tracking_fragment.UserWeightActivity").getBooleanExtra("showPlanData", false));
        assertEquals("changePrefs", open(client, "app://onboarding?changePrefs=changePrefs", "onboarding_activity.OnBoardingMainActivity").getStringExtra("changePrefs"));
        assertEquals("fromCardView", open(client, "app://onboarding?fromCardView=fromCardView", "onboarding_activity.OnBoardingMainActivity").getStringExtra("fromCardView"));
        open(client, "app://aerobics", "fragment.aerobic.AerobicActivity");
        open(client, "app://keto", "keto.KetoExplore");
        // the workouts page the home page links to
        Intent day = open(client, "app://workout?pack=1&noOfDaysVal=2&itemPremium=false", "exercise_list.ExerciseListActivity");
        assertEquals(2, day.getIntExtra("noOfDaysVal", 0));
        assertEquals("false", day.getStringExtra("itemPremium"));
        assertEquals(((ExercisePack) day.getSerializableExtra("pack_extra")).getName(), day.getStringExtra("pack_name"));
        open(client, "app://recipes", "keto.recipe.RecipeActivity");

        // other loads stay in the WebView; an unknown screen starts nothing
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/player/playUnified.html?lurl=Breaks"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://reader.example/articles/readingRoom.html"));
        // An unknown host is still claimed and returns true, yet no activity is started, so the
        // check below finds nothing queued.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://nowhere?x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void communityBabyLedAndOtherAppPagesOpenTheirScreens() {
        CommunityWebViewClient community = new CommunityWebViewClient(activity, activity, prefs);
        // The articlereader value is itself a URL, percent-encoded inside the query. It is
        // expected decoded once, with its own query intact.
        Intent reader = open(community, "app://second?readerfragment&articlereader=https%3A%2F%2Freader.example%2Farticles%2FreadingRoom.html%3Flang%3Den",
                "activity.SecondMainActivity");
        assertTrue(reader.getBooleanExtra("readerfragment", false));
        assertEquals("https://reader.example/articles/readingRoom.html?lang=en", reader.getStringExtra("articlereader"));
        // Same treatment for the bot article URL, carried under botArticleUrl next to the
        // botArticles flag.
        Intent bot = open(community, "app://second?botArticles&botArticleUrl=https%3A%2F%2Freader.example%2Farticles%2Fbot.html", "activity.SecondMainActivity");
        assertTrue(bot.getBooleanExtra("botArticles", false));
        assertEquals("https://reader.example/articles/bot.html", bot.getStringExtra("botArticleUrl"));
        open(community, "app://home", "fragment.newHome.NewHomeActivity");
        open(community, "app://articles", "fragment.article_read.ArticleListActivity");
        // The app name is passed through unchanged.
        assertEquals("keto.weightloss.diet.plan",
                open(community, "app://otherapps?appName=keto.weightloss.diet.plan", "fragment.grouping.OtherAppsActivity").getStringExtra("appName"));

        // The baby-led client handles the details flag and a category player.
        ContentWebViewClient babyLed = new ContentWebViewClient(activity, activity, prefs);
        assertTrue(open(babyLed, "app://second?babyLedDetails", "activity.SecondMainActivity").getBooleanExtra("babyLedDetails", false));
        Intent recipes = open(babyLed, "app://second?playerBabyLedfragment&category=First%20foods", "activity.SecondMainActivity");
        assertTrue(recipes.getBooleanExtra("playerBabyLedfragment", false));
        assertEquals("First foods", recipes.getStringExtra("category"));

        // Built with the same package the link names; the test expects that value back both as
        // name and as package_name.
        OtherAppsWebViewClient otherApp = new OtherAppsWebViewClient(activity, activity, prefs, "yoga.daily.stretch");
        Intent categories = open(otherApp, "app://othercategories?name=yoga.daily.stretch&image=&desc=More%20from%20yoga.daily.stretch",
                "fragment.newTracking.OtherCategoriesActivity");
        assertEquals("yoga.daily.stretch", categories.getStringExtra("name"));
        assertEquals("yoga.daily.stretch", categories.getStringExtra("package_name"));
        // An empty image parameter comes back as an empty string.
        assertEquals("", categories.getStringExtra("image"));
        assertEquals("More from yoga.daily.stretch", categories.getStringExtra("desc"));
    }

    @Test
    public void weightFormStoresThePlanAndCloses() {
        PageWebViewClient client = new PageWebViewClient(activity, activity, prefs, "");
        // %2C and %3A decode to a comma and a colon, so prefsPlan holds the plain list.
        assertTrue(client.shouldOverrideUrlLoading(webView, "app://plan?prefs=focus%2Cweight%3A70kg%2Ctarget%3A65kg"));
        assertEquals("focus,weight:70kg,target:65kg", prefs.getString("prefsPlan", ""));
        // The form link finishes the host instead of starting a screen.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
