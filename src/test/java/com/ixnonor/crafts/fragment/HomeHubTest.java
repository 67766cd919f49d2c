/*
 * Robolectric tests of MainActivity: how each launch extra picks a navigation destination or
 * starts the paywall activity, the bottom bar and back stack, the banner list and category search
 * fed by ContentServer, favourites, and the retry dialog when loading fails or the device is
 * offline. start builds the activity from an intent, and destination reads navController's current
 * destination. awaitRows polls a RecyclerView in real time until enough rows are laid out, and row
 * scrolls a position into view before taking its holder. HomeBannerFragment.categoriesLoaded is
 * static and survives between activities in the process, so each content test sets it before
 * building the activity.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import app.resources.ApiClient;
import focus.pomodoro.timer.technique.R;
import launch.FailingServer;
import stubs.ContentServer;

/** MainActivity's routing and bottom bar, the banner home with its favourites, and the category search. */
@RunWith(RobolectricTestRunner.class)
public class HomeHubTest {

    /**
     * The Robolectric application provides preferences, system services and the component for each
     * intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        // Callers pass bare intents with only extras; setClass adds the component.
        intent.setClass(context, MainActivity.class);
        // setup() takes the activity through create, start, resume and visible, so navigation from
        // the launch extras has already happened.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int destination(MainActivity activity) {
        // Reads the activity's navController field directly; after setup a destination is always
        // set.
        return activity.navController.getCurrentDestination().getId();
    }

    /** Idles the main looper (frames included) until the list shows at least n rows. */
    private static RecyclerView awaitRows(View root, int n) throws InterruptedException {
        // Five seconds in nanoseconds, measured in real time.
        long deadline = System.nanoTime() + 5_000_000_000L;
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // The do-while idles at least once before checking. The list must have an adapter, at
        // least n items and one laid-out child. With n of 0 and an empty result, getChildCount
        // stays 0, so the loop runs the full five seconds before returning.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while ((list.getAdapter() == null || list.getAdapter().getItemCount() < n || list.getChildCount() == 0) && System.nanoTime() < deadline);
        return list;
    }

    /** A row's view, scrolled into sight. */
    private static View row(RecyclerView list, int position) {
        // Scroll, then idle for layout. Without it findViewHolderForAdapterPosition returns null
        // for an off-screen row, and itemView throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int textId) {
        return ((TextView) row(list, position).findViewById(textId)).getText().toString();
    }

    @Test
    public void eachExtraOpensItsPage() {
        // Each "link" value selects its tab: videohome, then articlehome.
        assertEquals(R.id.newHome, destination(start(new Intent().putExtra("link", "videohome"))));
        assertEquals(R.id.articleRead, destination(start(new Intent().putExtra("link", "articlehome"))));
        // Any dietData string, even an empty JSON object, routes to the lesson page.
        assertEquals(R.id.lessonFragment, destination(start(new Intent().putExtra("dietData", "{}"))));
        assertEquals(R.id.newTrackHomeFragment, destination(start(new Intent().putExtra("fromNotification", true))));

        Bundle args = new Bundle();
        // The web view destination takes its url from the "args" bundle.
        args.putString("url", "https://app-links.example/referralurl/x");
        MainActivity web = start(new Intent().putExtra("fragment", "webview").putExtra("args", args));
        assertEquals(R.id.webviewSecondMainactivityFragment, destination(web));

        // These three premium entry points start OnBoardingMainActivity instead of changing
        // destination, and each passes a fromCardView string.
        for (Intent premium : Arrays.asList(new Intent().putExtra("fromCardView", "fromCardNotifyPremium"),
                new Intent().putExtra("fromEnterPremiumHome", true),
                new Intent().putExtra("fromEnterPremiumIntro", true).putExtra("fromOneTimeNotifiacation", true))) {
            // getNextStartedActivity removes and returns the oldest intent the activity started.
            Intent paywall = shadowOf(start(premium)).getNextStartedActivity();
            assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
            assertNotNull(paywall.getStringExtra("fromCardView"));
        }

        // A notification reaching the open hub (CLEAR_TOP | SINGLE_TOP) routes through onNewIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup();
        // With no extras the hub opens on newTrackHomeFragment.
        MainActivity hub = controller.get();
        assertEquals(R.id.newTrackHomeFragment, destination(hub));
        // newIntent delivers the intent to onNewIntent of the same instance, which routes it like
        // a launch extra.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("link", "articlehome"));
        assertEquals(R.id.articleRead, destination(hub));

        // The bottom bar switches tabs; home is always the bottom of the back stack.
        BottomNavigationView bar = hub.findViewById(R.id.nav_view_keto);
        bar.setSelectedItemId(R.id.dietListFragment);
        // Selecting a bar item navigates on the main looper, so it is idled before the destination
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.dietListFragment, destination(hub));
        assertTrue(bar.getMenu().findItem(R.id.dietListFragment).isChecked());
        // One pop returns to home, which shows that home sits under the tab just chosen.
        hub.navController.popBackStack();
        assertEquals(R.id.newTrackHomeFragment, destination(hub));
    }

    @Test
    public void homeShowsTheServersCategoriesAndBannerAndSearchTapsOpenThem() throws Exception {
        ContentServer.start();
        // Reset so the home tab loads its categories fresh from ContentServer.
        HomeBannerFragment.categoriesLoaded = false;
        MainActivity activity = start(new Intent());
        // The banner list sits inside slidingLinear. Four rows means every category from the
        // server arrived.
        RecyclerView banners = awaitRows(activity.findViewById(R.id.slidingLinear), 4);

        assertEquals(4, banners.getAdapter().getItemCount());
        assertEquals("Deep Work", rowText(banners, 0, R.id.bannerTitle));
        assertEquals("Habits", rowText(banners, 3, R.id.bannerTitle));
        // The search list holds every category but the first.
        assertEquals(Arrays.asList("Study Tips", "Breaks", "Habits"), activity.categoryNames);
        // randomCategory is stored as one of the four names, so the test accepts any of them.
        assertTrue(Arrays.asList("Deep Work", "Study Tips", "Breaks", "Habits").contains(
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("randomCategory", "")));

        // Tapping banner 1 opens SecondMainActivity's video page, with that category's name under
        // "code" and tag false.
        row(banners, 1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("videofragment", false));
        assertEquals("Study Tips", video.getStringExtra("code"));
        assertFalse(video.getBooleanExtra("tag", true));

        // The search button of the home tab opens the web search page.
        activity.findViewById(R.id.main_fab_voice).performClick();
        // This button starts SecondMainActivity with searchFragment true rather than navigating
        // inside the hub.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("searchFragment", false));

        // The options menu's Search opens SearchFragment over the collected category names.
        shadowOf(activity).clickMenuItem(R.id.searchFragment);
        // Lets the menu's navigation commit before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.searchFragment, destination(activity));
        // The activity's primary navigation fragment is the NavHostFragment, and its child's
        // primary navigation fragment is SearchFragment, whose view is taken here.
        View search = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .getPrimaryNavigationFragment().getView();
        // Three rows, one for each entry of categoryNames.
        RecyclerView results = awaitRows(search, 3);
        assertEquals(3, results.getAdapter().getItemCount());

        EditText box = search.findViewById(R.id.search_box);
        // "BRE" matching "Breaks" shows that filtering ignores case.
        box.setText("BRE");
        results = awaitRows(search, 1);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Breaks", rowText(results, 0, R.id.ingretextPOP));
        assertEquals(View.GONE, search.findViewById(R.id.noresults).getVisibility());
        // A search result passes the category under "name", while a banner tap passes it under
        // "code".
        row(results, 0).performClick();
        video = shadowOf(activity).getNextStartedActivity();
        assertTrue(video.getBooleanExtra("videofragment", false));
        assertEquals("Breaks", video.getStringExtra("name"));

        // No category contains "yoga", so the list empties and the no-results view appears.
        box.setText("yoga");
        awaitRows(search, 0);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noresults).getVisibility());
    }

    @Test
    public void aBannersFavouriteButtonAddsItOnceToTheFavouritesTab() throws Exception {
        ContentServer.start();
        HomeBannerFragment.categoriesLoaded = false;
        MainActivity activity = start(new Intent());
        // The favourite button on banner row 1, the "Study Tips" category.
        View favourite = row(awaitRows(activity.findViewById(R.id.slidingLinear), 4), 1).findViewById(R.id.bannerFavorite);
        favourite.performClick();
        // A second tap still leaves one entry below, so repeating the tap neither duplicates nor
        // removes it.
        favourite.performClick();

        // favorite2 opens the favourites tab, which lists the saved banners.
        activity.findViewById(R.id.favorite2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView favourites = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Study Tips", rowText(favourites, 0, R.id.favoriteName));
    }

    @Test
    public void aFailedFirstLoadOffersRetryInsteadOfAnEndlessProgressView() throws Exception {
        ContentServer.start();
        HomeBannerFragment.categoriesLoaded = false;
        MainActivity activity;
        try (FailingServer down = new FailingServer()) {
            activity = start(new Intent());
            // Polls up to 250 times 20 ms, about five seconds, until the retry dialog appears.
            for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The server works again by now, because the FailingServer was closed when the try block
        // ended.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The progress view is hidden while the dialog waits, instead of spinning forever.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
        // The positive button retries, and this time the four categories load.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(4, awaitRows(activity.findViewById(R.id.slidingLinear), 4).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void offlineTheCachedCategoriesWaitBehindTheRetryDialog() throws Exception {
        ContentServer.start();
        // Stores two categories in ApiClient's database under "main" before the activity exists,
        // so home has a cache to fall back on.
        new ApiClient(context, null, null).database.saveJson(
                "[{\"category\":\"Cached One\",\"imgurl\":\"\"},{\"category\":\"Cached Two\",\"imgurl\":\"\"}]", "main");
        // Later in the same process a changed reply is not shown again; the cache stays on screen.
        HomeBannerFragment.categoriesLoaded = true;
        // The real network info is saved so it can be restored; a null active network makes the
        // app see no connection.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        MainActivity activity = start(new Intent());
        RecyclerView banners = activity.findViewById(R.id.recyclerView);
        // With no connection the retry dialog appears at once during setup, without waiting.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A null adapter shows the cache is held back while the dialog is up.
        assertEquals(null, banners.getAdapter());
        // categoryNames is filled from the cache, without its first entry, before anything is
        // shown.
        assertEquals(Arrays.asList("Cached Two"), activity.categoryNames);

        // Retrying while still offline brings the dialog back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once the network is back, a retry shows the two cached categories, not a server reply,
        // because categoriesLoaded is true.
        shadowOf(network).setActiveNetworkInfo(online);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        banners = awaitRows(activity.findViewById(R.id.slidingLinear), 2);
        assertEquals(2, banners.getAdapter().getItemCount());
        assertEquals("Cached One", rowText(banners, 0, R.id.bannerTitle));
    }
}
