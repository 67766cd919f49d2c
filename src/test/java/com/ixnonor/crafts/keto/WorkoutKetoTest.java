/*
 * Checks the keto plan list in KetoExplore and RecipeActivity, and the plan detail in
 * PackListActivity. Plans come from the content server, filtered by answers stored under "g" and
 * "f", or from the "ketojsonval" preferences cache. A fetched answer is stored whole in
 * "ketojsonval", and the plans listed are stored under "exploreRecipes". A plan tap's intent is
 * captured and used to build PackListActivity. Offline with no cache, KetoExplore shows a dialog
 * whose negative button finishes it without writing any cache.
 */
package com.ixnonor.crafts.keto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;
import com.ixnonor.crafts.keto.you.PackListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

/** The keto plans (stand-in, cache, offline), their fragment form and a plan's pack. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutKetoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Being a do-while, it always sleeps and idles at least once. It then keeps going while there
     * is no adapter or fewer than n row views are laid out (child views, not item count), for at
     * most five seconds.
     */
    static RecyclerView awaitRows(Activity activity, int id, int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        long deadline = System.nanoTime() + 5_000_000_000L;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while ((list.getAdapter() == null || list.getChildCount() < n) && System.nanoTime() < deadline);
        return list;
    }

    /**
     * Works only for positions already laid out; otherwise the holder lookup is null.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theServersPlansForTheAnswersAreListedAndCachedAndAPlanOpensItsDays() throws Exception {
        ContentServer.start();
        // The answers must be stored before the activity is built, since the list must already
        // show only matching plans.
        prefs().edit().putString("g", "man").putString("f", "nonveg").apply();
        Activity explore = Robolectric.buildActivity(KetoExplore.class).setup().get();
        RecyclerView plans = awaitRows(explore, R.id.you_recycler_view, 2);

        // Only the plans for men who eat meat.
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("Starter Keto", text(plans, 0, R.id.planName));
        assertEquals("beginner", text(plans, 0, R.id.planCategory));
        assertEquals("3 days", text(plans, 0, R.id.planDays));
        assertEquals("Strength Keto for Men", text(plans, 1, R.id.planName));
        // The whole answer is cached, and "exploreRecipes" holds the listed plans as a JSON array
        // in display order.
        assertTrue(prefs().getString("ketojsonval", "").contains("Strength Keto for Men"));
        assertEquals("Starter Keto", new JSONArray(prefs().getString("exploreRecipes", "")).getJSONObject(0).getString("name"));

        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pack = shadowOf(explore).getNextStartedActivity();
        assertEquals(PackListActivity.class.getName(), pack.getComponent().getClassName());

        // Built from the captured intent, so the plan it carries decides the title and the day
        // rows; the start button stays hidden.
        Activity details = Robolectric.buildActivity(PackListActivity.class, pack).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Strength Keto for Men", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
        RecyclerView days = details.findViewById(R.id.exercisesRecyclerView);
        assertEquals(2, days.getAdapter().getItemCount());
        assertEquals("Day 2: bacon omelette, chicken thighs", text(days, 1, R.id.packItemText));
        assertEquals(View.GONE, details.findViewById(R.id.startButton).getVisibility());
    }

    @Test
    public void theCachedPlansShowAtOnceInTheRecipeScreenAndOfflineWithoutACacheTheDialogCancels() throws Exception {
        // The cached plan has no category, so its category text is empty. It is shown offline
        // after one idle, with the loader hidden.
        prefs().edit().putString("ketojsonval",
                "{\"plans\":{\"all\":[{\"name\":\"Cached plan\",\"days\":[\"a\"]}]}}").apply();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity recipes = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView plans = recipes.findViewById(R.id.you_recycler_view);
        assertEquals(1, plans.getAdapter().getItemCount());
        assertEquals("Cached plan", text(plans, 0, R.id.planName));
        assertEquals("", text(plans, 0, R.id.planCategory));
        assertEquals(View.GONE, recipes.findViewById(R.id.ketoLoading).getVisibility());

        // With the cache removed and still offline, the dialog appears during setup. Its negative
        // button finishes the activity, and nothing is written to the cache.
        prefs().edit().remove("ketojsonval").apply();
        Activity explore = Robolectric.buildActivity(KetoExplore.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(explore.isFinishing());
        assertFalse(prefs().contains("ketojsonval"));
    }
}
