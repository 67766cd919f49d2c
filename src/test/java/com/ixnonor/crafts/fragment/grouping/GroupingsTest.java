/*
 * Checks the app-groups screen that MainActivity shows when its groupingFragment menu item is
 * chosen, with the content server answering the groupings request. The answer arrives off the main
 * thread, so await polls a condition for up to five seconds, sleeping and then running the main
 * looper each round. row scrolls a position into view before reading its holder. Groups are cached
 * as JSON in the package-named preferences under "groupingDatas". One test checks that the answer
 * lands there; the other seeds that cache and checks it is shown at once, while the later answer
 * only refreshes the cache.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

/** The app groups, reached from MainActivity's options menu: the cache, then the groupings endpoint. */
@RunWith(RobolectricTestRunner.class)
public class GroupingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the screen caches into; one test seeds it and both read it back.
     */
    private SharedPreferences prefs;

    /**
     * Runs before each test, so the server is answering before any activity asks for groupings.
     */
    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * 5_000_000_000 ns is five seconds. On timeout it returns quietly, leaving the next assertion
     * to report the failure. Sleeping 20 ms gives the network thread time, and idle() then
     * delivers whatever it posted to the main looper.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Opens "More apps" from MainActivity's options menu. */
    private static MainActivity open() {
        // onOptionsItemSelected is called directly with a RoboMenuItem carrying the id, so no
        // inflated menu is needed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.groupingFragment));
        idle();
        return activity;
    }

    /**
     * A RecyclerView has holders only for laid-out positions; scrolling and then idling lays the
     * row out first, so the lookup does not return null.
     */
    private static ViewGroup row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(ViewGroup view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStandInsGroupsAndAnAppTapOpensThatApp() throws Exception {
        MainActivity activity = open();
        // The navigation controller's destination proves the menu item navigated.
        assertEquals(R.id.groupingFragment, activity.navController.getCurrentDestination().getId());
        RecyclerView list = activity.findViewById(R.id.groupingRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);

        assertEquals("Stay Healthy", text(row(list, 0), R.id.groupName));
        // Each app of a group is one child view of groupApps; the first group has two.
        ViewGroup apps = row(list, 0).findViewById(R.id.groupApps);
        assertEquals(2, apps.getChildCount());
        assertEquals("Keto Diet Plan", text((ViewGroup) apps.getChildAt(1), R.id.groupedAppName));
        // The groups leave out this app itself.
        assertEquals(1, ((ViewGroup) row(list, 1).findViewById(R.id.groupApps)).getChildCount());
        assertTrue(prefs.getString("groupingDatas", "").contains("Stay Healthy"));

        // Tapping an app passes its package as "appName" and its title as "appTitle" to
        // OtherAppsActivity.
        apps.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("aerobics.workout.weightloss", next.getStringExtra("appName"));
        assertEquals("Aerobics Workout", next.getStringExtra("appTitle"));
    }

    @Test
    public void theCachedGroupsShowFirstAndAGroupWithoutAppsShowsNone() throws Exception {
        // The second cached group has no "apps" key at all and must show zero app views rather
        // than fail.
        prefs.edit().putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Cached\",\"apps\":"
                + "[{\"name\":\"One\",\"packageName\":\"one.app\"}]},{\"name\":\"Empty\"}]}}").apply();
        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.groupingRecyclerView);
        // No await here: the cached groups are already shown when open() returns.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cached", text(row(list, 0), R.id.groupName));
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.groupApps)).getChildCount());
        assertEquals("Empty", text(row(list, 1), R.id.groupName));
        assertEquals(0, ((ViewGroup) row(list, 1).findViewById(R.id.groupApps)).getChildCount());

        // The answer refreshes the cache for the next visit.
        await(() -> prefs.getString("groupingDatas", "").contains("Stay Healthy"));
        // Even after the answer is cached, the screen still shows the cached list, so the refresh
        // affects only the next visit.
        assertEquals("Cached", text(row(list, 0), R.id.groupName));
    }
}
