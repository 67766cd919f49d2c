/*
 * Robolectric tests of the articles tab in MainActivity and of ArticleListActivity. The tab keeps
 * its cache in the package's preferences: "jsonval" holds the article array, "jsonvalLength" its
 * count and "articleDataSeed" the day it was stored. When that day is today the cache is shown
 * with no fetch. When the day is older, or there is no cache, the feed is fetched from
 * ContentServer and the array, count and both seed dates are rewritten. Articles are split into
 * section rows by count. Cards stay locked until a purchase reaches OnBoardingMainActivity or a
 * subscription flag is set, and tearDown clears the static ApiClient.isPremium so premium never
 * leaks into the next test.
 */
package com.ixnonor.crafts.fragment.article_read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.exercise_list.ExerciseListActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.resources.ApiClient;
import focus.pomodoro.timer.technique.R;
import pack_model.ExercisePack;
import stubs.ContentServer;

/** The articles tab: the cache, the daily refresh from the article feed, the sections and the premium gate a purchase opens. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTabTest {

    /**
     * The Robolectric application gives the same preferences file and component context the app
     * uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    /**
     * Stamping the cache with this string makes the tab treat it as today's, while an old value
     * such as 01-Jan-2000 makes it refetch.
     */
    private final String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());

    @Before
    public void setUp() throws Exception {
        // Started for every test, because the tab fetches from it whenever the cache is old or
        // empty.
        ContentServer.start();
        // The preferences named after the package, which hold the article cache and its dates.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Opens the articles tab as the timer's bottom bar does. */
    private MainActivity openTab() {
        Intent intent = new Intent(context, MainActivity.class).putExtra("link", "articlehome");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Five seconds of real time; on timeout the loop just ends and the following assertion
        // reports the failure.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Builds n articles with ids 1 to n, titles "Cached 1" to "Cached n", one empty image and a
     * one-item description array, in the shape the tab reads from "jsonval".
     */
    private static String cachedArticles(int n) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 1; i <= n; i++) {
            array.put(new JSONObject().put("id", i).put("Title", "Cached " + i).put("Author", "A")
                    .put("img", new JSONArray().put("")).put("decsription", new JSONArray().put("About " + i)));
        }
        return array.toString();
    }

    private static RecyclerView sections(MainActivity activity) {
        return activity.findViewById(R.id.articleRecyclerView);
    }

    /** The section's title and its horizontal list of cards (scrolled into view first). */
    private static RecyclerView.ViewHolder section(RecyclerView list, int position) {
        // Scrolls the outer list and idles for layout; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) section(list, position).itemView.findViewById(R.id.headText)).getText().toString();
    }

    private static RecyclerView cards(RecyclerView list, int position) {
        // Each section row holds its own horizontal RecyclerView of cards.
        return section(list, position).itemView.findViewById(R.id.articleRv);
    }

    private static String cardName(RecyclerView cards, int position) {
        // Only reads cards already laid out, so callers use the first positions of each row.
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.articleName)).getText().toString();
    }

    @Test
    public void onTheSameDayTheCachedArticlesShowInSectionsWithoutAFetch() throws Exception {
        String cache = cachedArticles(12);
        // The count is stored next to the array and the date is today's, so the tab shows this
        // cache and does not fetch.
        prefs.edit().putString("jsonval", cache).putInt("jsonvalLength", 12).putString("articleDataSeed", today).apply();

        RecyclerView list = sections(openTab());
        // 12 articles in groups of 5: newly added 1-5, discover 6-10, and the rest in the third row.
        assertEquals(3, list.getAdapter().getItemCount());
        // The first five, ids 1 to 5, make up "Newly Added".
        assertEquals("Newly Added", title(list, 0));
        assertEquals(5, cards(list, 0).getAdapter().getItemCount());
        assertEquals("Cached 1", cardName(cards(list, 0), 0));
        assertEquals("Discover", title(list, 1));
        assertEquals("Cached 6", cardName(cards(list, 1), 0));
        // The third row gets what is left of 12: ids 11 and 12.
        assertEquals(2, cards(list, 2).getAdapter().getItemCount());
        assertEquals("Cached 11", cardName(cards(list, 2), 0));

        // More than 30 go in tens: three full rows, then the 5 left over under "Popular".
        prefs.edit().putString("jsonval", cachedArticles(35)).putInt("jsonvalLength", 35).apply();
        // The second activity reads the 35-article cache; the seed is still today, so there is
        // still no fetch.
        MainActivity activity = openTab();
        // A real-time pause before idling gives background parsing of the larger cache time to
        // finish before the lists are read.
        Thread.sleep(300);
        idle();
        list = sections(activity);
        // 35 gives rows of 10, 10 and 10, then 5, which makes four sections.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(10, cards(list, 0).getAdapter().getItemCount());
        assertEquals("Cached 21", cardName(cards(list, 2), 0));
        assertEquals("Popular", title(list, 3));
        assertEquals(5, cards(list, 3).getAdapter().getItemCount());
        assertEquals("Cached 31", cardName(cards(list, 3), 0));
        // The length is still 35, which shows that no fetch replaced the cache.
        assertEquals(35, prefs.getInt("jsonvalLength", 0));
    }

    @Test
    public void aNewDayReplacesTheCachedArticlesWithTheFeeds() throws Exception {
        // Both seeds are set to an old day, so the tab must refresh from the feed.
        prefs.edit().putString("jsonval", cachedArticles(12)).putInt("jsonvalLength", 12)
                .putString("articleDataSeed", "01-Jan-2000").putString("articleSeed", "01-Jan-2000").apply();

        MainActivity activity = openTab();
        // The count turning into 5, the feed's size, shows that the fetched articles were stored.
        await(() -> prefs.getInt("jsonvalLength", 0) == 5);
        RecyclerView list = sections(activity);
        // Five articles fill a single section row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(5, cards(list, 0).getAdapter().getItemCount());
        assertEquals("Why 25 Minutes Works", cardName(cards(list, 0), 0));
        assertTrue(prefs.getString("jsonval", "").contains("Why 25 Minutes Works"));
        assertEquals(today, prefs.getString("articleDataSeed", ""));
        assertEquals(today, prefs.getString("articleSeed", ""));
    }

    @Test
    public void anEmptyCacheDownloadsTheFeedAndACardTapIsGatedByAPurchase() throws Exception {
        // No cache exists in this test's preferences, so opening the tab downloads the feed.
        MainActivity activity = openTab();
        await(() -> sections(activity).getAdapter() != null);
        RecyclerView cards = cards(sections(activity), 0);
        assertEquals("Why 25 Minutes Works", cardName(cards, 0));
        assertEquals(5, prefs.getInt("jsonvalLength", 0));
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        // For a user without premium the card shows its lock icon.
        assertEquals(View.VISIBLE, card.findViewById(R.id.subPurchaseImageView).getVisibility());

        // Not premium: the paywall.
        card.findViewById(R.id.articleCardView).performClick();
        // A locked card starts the paywall instead of the reader.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromCardView", next.getStringExtra("fromCardView"));

        // The store (answered by the test alone) reports a purchase to that paywall: the article opens in the reader.
        OnBoardingMainActivity paywall = Robolectric.buildActivity(OnBoardingMainActivity.class, next).setup().get();
        // The result is built from a response code through BillingResult's declared int
        // constructor; setAccessible lifts the access check so the test can call it.
        Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class);
        result.setAccessible(true);
        // Reports one empty Purchase with code OK to the paywall, which is the path that grants
        // premium.
        paywall.onPurchasesUpdated(result.newInstance(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase()));
        // Rebinding the cards makes them redraw with the new premium state.
        cards.getAdapter().notifyDataSetChanged();
        idle();
        card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.INVISIBLE, card.findViewById(R.id.purchaseBackground).getVisibility());
        card.findViewById(R.id.articleCardView).performClick();
        // With premium, the same tap opens the reader with the article's id, 101.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("articlefragment", false));
        assertEquals("101", next.getStringExtra("id"));

        // After a restart the stored purchase still counts: the premium workout pack offers Start.
        ApiClient.isPremium = false;
        // Building a new ApiClient after clearing the static flag acts as a restart; premium now
        // has to come from the purchase that was stored.
        new ApiClient(context, null, null);
        // A premium workout pack opened from an app link; with premium it offers Start instead of
        // the premium button.
        Activity pack = Robolectric.buildActivity(ExerciseListActivity.class, ExercisePack.linkIntent(context,
                Uri.parse("app://workout?pack=2&noOfDaysVal=1&itemPremium=true"))).setup().get();
        assertEquals(View.VISIBLE, pack.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, pack.findViewById(R.id.premiumStart).getVisibility());
    }

    @After
    public void tearDown() {
        // Runs after every test, so a purchase made in one test never carries into the next.
        ApiClient.isPremium = false;
    }

    @Test
    public void articleListActivityFetchesTheFeedWithItsOwnClientAndOpensTheReader() throws Exception {
        // The subscription flag gives premium without a purchase, so a card tap goes straight to
        // the reader.
        prefs.edit().putBoolean("monthlySubscribed", true).apply();
        // Built without an intent; the activity fetches the feed on its own.
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        await(() -> list.getAdapter() != null);
        RecyclerView cards = cards(list, 0);
        // The second card of the first row is the feed's second article, id 102.
        assertEquals("Taking Better Breaks", cardName(cards, 1));

        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.articleCardView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("articlefragment", false));
        assertEquals("102", next.getStringExtra("id"));
    }
}
