/*
 * Checks how FavoriteActivity lays out favourites that are written straight into the app's
 * database through ApiClient, as their number grows from none to one to two. Saved favourites pile
 * up within a test, so after each save the test builds a fresh activity with open() instead of
 * reusing the one already open, and asserts on that new screen. Tapping a favourite must start
 * SecondMainActivity for the pack's category. The second test reaches the same list through
 * MainActivity's favourites tab, after starting the content server and saving one favourite.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.PackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.resources.ApiClient;
import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

/** The saved favourites: the empty layout, a list for one, a grid for more, and a tap opening the category. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Adds the pack under its category in upper case, while the pack keeps the original text. For
     * example, "Breaks" is stored under "BREAKS", but the tap test later receives "Breaks"
     * unchanged, which comes from the pack.
     */
    private void save(String category, String name) {
        PackData pack = new PackData();
        pack.setCategory(category);
        pack.setName(name);
        new ApiClient(context, null, null).database.addFavorite(category.toUpperCase(), pack);
    }

    /**
     * setup() runs create, start and resume; the 50 ms of main-looper time then lets posted work
     * load and bind the list before any assertion.
     */
    private static FavoriteActivity open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition has a holder only for rows that are laid out, so this reads
     * only positions already on screen.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favoriteName)).getText().toString();
    }

    @Test
    public void showsTheEmptyLayoutThenAListThenAGridAndATapOpensTheCategory() {
        // With nothing saved, the empty layout shows and the list is gone.
        FavoriteActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.favoriteRecyclerView).getVisibility());

        // With one favourite, the list must be plain rather than a grid.
        save("Deep Work", "Deep Work");
        RecyclerView list = open().findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("Deep Work", name(list, 0));

        // A second favourite switches the list to a two-column grid, and the newer one sits at
        // position 1.
        save("Breaks", "Better Breaks");
        FavoriteActivity activity = open();
        list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("Better Breaks", name(list, 1));

        // The intent carries the playercategoryfragment flag and the pack's category, not the
        // upper-cased key.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("playercategoryfragment", false));
        assertEquals("Breaks", next.getStringExtra("category"));
    }

    @Test
    public void theFavouritesTabOfMainActivityShowsThem() throws Exception {
        // The server is started and the favourite is saved before MainActivity is built, so the
        // favourites fragment finds it when its tab is tapped.
        ContentServer.start();
        save("Study Tips", "Study Tips");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.favorite2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals("Study Tips", name(list, 0));
    }
}
