/*
 * Checks OtherCategoriesActivity, which shows another app's header from intent extras, then that
 * app's categories and its articles in one RecyclerView. Categories and articles come from two
 * separate requests. The list ends up as the header row, one row per category, and a last row
 * holding a nested article list, whichever answer arrives first. Categories are cached per package
 * and language under package + "_" + language + "_cat": with languageset "fr" the key is
 * "yoga.daily.stretch_fr_cat", and with no language stored the key uses "en". Further tests cover
 * a failed first load that offers a retry dialog, answers handed over directly while offline, and
 * a cached entry that is shown at once and then refreshed.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import focus.pomodoro.timer.technique.R;
import launch.FailingServer;
import stubs.ContentServer;

/** Another app's screen: its header, its categories (cached per package and language) and its articles. */
@RunWith(RobolectricTestRunner.class)
public class OtherCategoriesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The extras supply the header's name, image and description; "package_name" picks both the
     * app whose categories are loaded and the cache key.
     */
    private OtherCategoriesActivity open() {
        Intent intent = new Intent(context, OtherCategoriesActivity.class).putExtra("name", "Yoga")
                .putExtra("image", "https://images.example/yoga.png").putExtra("desc", "Stretch every day")
                .putExtra("package_name", "yoga.daily.stretch");
        return Robolectric.buildActivity(OtherCategoriesActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls for up to five seconds, sleeping 20 ms and then running main-looper work each round; a
     * timeout falls through to the next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Scrolls and idles first because unlaid rows have no holder.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheHeaderTheStandInsCategoriesAndTheMatchingArticles() throws Exception {
        OtherCategoriesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.subCatDataListRV);

        // Header, two categories, then the articles row (whichever answer comes first).
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The progress bar is hidden once the data is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.catProgressBar).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Yoga", text(row(list, 0), R.id.catNameText));
        assertEquals("Stretch every day", text(row(list, 0), R.id.catTopDesc));
        assertEquals("Morning Yoga", text(row(list, 1), R.id.catNameText));
        assertEquals("Desk Stretches", text(row(list, 2), R.id.catNameText));
        // The nested article list lays out its own rows only after another idle; without it, its
        // holder lookup would be null.
        RecyclerView articles = row(list, 3).findViewById(R.id.articleRv);
        idle();
        assertEquals(1, articles.getAdapter().getItemCount());
        assertEquals("Five Minute Morning Yoga", text(articles.findViewHolderForAdapterPosition(0).itemView, R.id.articleName));
        // No language was stored, so the answer is cached under the "_en_cat" key.
        assertTrue(prefs.getString("yoga.daily.stretch_en_cat", "").contains("Desk Stretches"));

        // A category tap opens SecondMainActivity for that category's name.
        row(list, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Morning Yoga", next.getStringExtra("category"));
    }

    @Test
    public void aFailedFirstLoadOffersRetry() throws Exception {
        OtherCategoriesActivity activity;
        // The failing server is closed once the dialog shows, and the retry then gets its
        // categories from the content server started in setUp.
        try (FailingServer down = new FailingServer()) {
            activity = open();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // The positive button is the retry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = activity.findViewById(R.id.subCatDataListRV);
        await(() -> list.getAdapter() != null);
        assertEquals("Morning Yoga", text(row(list, 1), R.id.catNameText));
    }

    @Test
    public void articlesThatArriveBeforeTheCategoriesFollowThem() {
        // Offline nothing is fetched; the two answers are handed over articles first.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OtherCategoriesActivity activity = open();
        // Articles are handed over before categories, yet the list still ends as the header, then
        // the category, then the article row (three items). So the article row follows the
        // categories whatever the arrival order.
        activity.parseArticles("[{\"id\":1,\"title\":\"Five Minute Morning Yoga\"}]");
        activity.showCategories("[{\"category\":\"Morning Yoga\"}]");
        RecyclerView list = activity.findViewById(R.id.subCatDataListRV);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Yoga", text(row(list, 0), R.id.catNameText));
        assertEquals("Morning Yoga", text(row(list, 1), R.id.catNameText));
        assertEquals(1, ((RecyclerView) row(list, 2).findViewById(R.id.articleRv)).getAdapter().getItemCount());
    }

    @Test
    public void theCacheOfThePackageAndLanguageShowsAtOnceAndIsRefreshed() throws Exception {
        // Only the entry for the stored language "fr" may be shown, and the "en" entry must
        // survive untouched.
        prefs.edit().putString("languageset", "fr")
                .putString("yoga.daily.stretch_fr_cat", "[{\"category\":\"Cached\",\"imgurl\":\"\"}]")
                .putString("yoga.daily.stretch_en_cat", "[{\"category\":\"Other language\"}]").apply();

        OtherCategoriesActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.subCatDataListRV);
        // A single idle is enough: the cache is shown without waiting for the network, and the
        // progress bar is already gone.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.catProgressBar).getVisibility());
        assertEquals("Cached", text(row(list, 1), R.id.catNameText));

        // The server answer replaces only the "fr" entry; the "en" string must stay exactly as
        // seeded.
        await(() -> prefs.getString("yoga.daily.stretch_fr_cat", "").contains("Morning Yoga"));
        assertTrue(prefs.getString("yoga.daily.stretch_fr_cat", "").contains("Desk Stretches"));
        assertEquals("[{\"category\":\"Other language\"}]", prefs.getString("yoga.daily.stretch_en_cat", ""));
    }
}
