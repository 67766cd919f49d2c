/*
 * Drives the course screens under Robolectric and checks them through their views, the intents
 * they start and the preferences they store. Each test starts the ContentServer, launches real
 * activities with buildActivity(...).setup(), then pumps the main looper until the asynchronous
 * loads fill a RecyclerView, using awaitRows, row and text. Tests and screens share state through
 * the package-named SharedPreferences: a test seeds keys such as "dietListJson", "courseDataSeed",
 * "currentVideoId" or "purchased" before it opens a screen, and reads back what the screen wrote.
 * A course reaches MainActivity as JSON in "dietData", either written inline or taken from the
 * first entry of stubs/data/learn.json.
 */
package app.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import focus.pomodoro.timer.technique.R;
import launch.FailingServer;
import stubs.ContentServer;

/** The course list (stand-in and cache), a course's lessons, its start/resume card and the upsell. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * The Robolectric application context, used to build intents, resolve strings and reach the
     * shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The preferences file named after the package, in private mode; the tests expect the screens
     * to act on keys seeded here, so it has to be the same file the screens use.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Polls until the list with this id exists, has an adapter with at least n items and has laid
     * out a child, or until five seconds pass. On timeout it returns whatever it last found, which
     * may be null, so the caller's assertion fails instead of hanging.
     */
    private static RecyclerView awaitRows(Activity activity, int id, int n) throws InterruptedException {
        RecyclerView list;
        // 5_000_000_000 ns is five seconds; nanoTime is monotonic, so changes to the wall clock
        // cannot stretch or cut the wait.
        long deadline = System.nanoTime() + 5_000_000_000L;
        do {
            // The real sleep gives background loads time to finish; idleFor then runs main-thread
            // tasks that fall due within 50 ms of simulated time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = activity.findViewById(id);
        } while ((list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < n || list.getChildCount() == 0) && System.nanoTime() < deadline);
        return list;
    }

    /** A row's view, scrolled into sight. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the row bound, so findViewHolderForAdapterPosition has a holder to
        // return; a position that never binds gives null and a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the text of the TextView with this id inside the given row.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Opens a course as a card does: MainActivity with the course JSON as "dietData". */
    private MainActivity openCourse(String course) {
        // setup() takes the activity through create, start and resume, so the course screen is
        // built before the activity is returned.
        Intent intent = new Intent(context, MainActivity.class).putExtra("dietData", course);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The path is relative to the directory the tests run from; the result is the first element of
     * the file's "home" array, serialised back to a JSON string for "dietData".
     */
    private String firstCourse() throws Exception {
        return new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/learn.json"))))
                .getJSONArray("home").getJSONObject(0).toString();
    }

    @Test
    public void theListShowsTheServersCoursesThenTheCachedOnesAndACardOpensItsCourse() throws Exception {
        ContentServer.start();
        Activity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        // The list is expected to hold the server's two courses in order.
        RecyclerView cards = awaitRows(activity, R.id.dietListRv, 2);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Focus in 7 Days", text(cards, 0, R.id.planTitle));
        assertEquals("Healthy Desk Habits", text(cards, 1, R.id.planTitle));
        // The loaded list is also expected to be cached under "dietListJson"; the next step
        // overwrites that key to test the cached path.
        assertTrue(prefs().getString("dietListJson", "").contains("Healthy Desk Habits"));

        // The ads stand-in never fills, so the tap goes straight to the course.
        row(cards, 0).performClick();
        // getNextStartedActivity pops the oldest recorded intent; a second call gives the next
        // one, or null.
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("Focus in 7 Days", new JSONObject(course.getStringExtra("dietData")).getString("name"));

        // Refreshed today already: the cache alone is shown.
        prefs().edit().putString("dietListJson", "{\"home\":{\"plans\":[{\"name\":\"Cached Course\"}]}}")
                .putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date())).apply();
        // With "courseDataSeed" set to today's date in dd-MMM-yyyy form and the default locale,
        // the list is expected to skip the server and show only the one cached course.
        activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        cards = awaitRows(activity, R.id.dietListRv, 1);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Cached Course", text(cards, 0, R.id.planTitle));

        // In the hub's courses tab the course opens over the list; coming back shows the list once.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        ((BottomNavigationView) hub.get().findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.dietListFragment);
        // Taps the first card in the hub's courses tab; the card's tap records a MainActivity
        // intent instead of switching screens.
        row(awaitRows(hub.get(), R.id.dietListRv, 1), 0).performClick();
        // newIntent delivers that intent to the same hub instance, which is how the course is
        // shown over the list inside one activity.
        hub.newIntent(shadowOf(hub.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.lessonFragment, hub.get().navController.getCurrentDestination().getId());
        // After going back, exactly one card must remain, so returning did not add the list's rows
        // a second time.
        hub.get().onBackPressed();
        assertEquals(1, awaitRows(hub.get(), R.id.dietListRv, 1).getAdapter().getItemCount());
    }

    @Test
    public void aCourseIdShowsItsOwnCacheAndAFailedFirstLoadOffersRetry() throws Exception {
        ContentServer.start();
        // A course id selects its own cache key: with "currentCourseId" set to "7", the list reads
        // "dietListJson_7", dated today.
        prefs().edit().putString("currentCourseId", "7").putString("dietListJson_7", "{\"home\":{\"plans\":[{\"name\":\"Course Seven\"}]}}")
                .putString("courseDataSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date())).apply();
        assertEquals("Course Seven", text(awaitRows(Robolectric.buildActivity(DietListActivity.class).setup().get(), R.id.dietListRv, 1), 0, R.id.planTitle));

        // clear() removes every key, including the date and caches, so the next list has to load
        // from the network.
        prefs().edit().clear().apply();
        Activity activity;
        // The screen is built and the dialog awaited while the FailingServer is open; the retry is
        // clicked only after the block closes it.
        try (FailingServer down = new FailingServer()) {
            activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
            // Up to 300 rounds of 10 ms, about three seconds, waiting for any dialog to appear.
            for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // A dialog of another type fails here with a ClassCastException; no dialog at all fails on
        // isShowing.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        // The retry is expected to load the server's two courses into the same activity.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, awaitRows(activity, R.id.dietListRv, 2).getAdapter().getItemCount());
    }

    @Test
    public void aChapterWithoutATitleStillListsAndACourseWithoutLessonsIgnoresTheCard() throws Exception {
        ContentServer.start();
        // The first chapter has no "title"; both chapters must still be listed, and the card
        // starts the first chapter's video, passed as "code".
        MainActivity activity = openCourse("{\"name\":\"Gaps\",\"lessons\":[{\"title\":\"One\",\"chapters\":[{\"video\":\"v1\"},{\"title\":\"Two\",\"video\":\"v2\"}]}]}");
        assertEquals(2, awaitRows(activity, R.id.lesson_recycler_view, 2).getAdapter().getItemCount());
        activity.findViewById(R.id.startPlanCard).performClick();
        assertEquals("v1", shadowOf(activity).getNextStartedActivity().getStringExtra("code"));

        // A course with no "lessons" key: the card click must start nothing.
        activity = openCourse("{\"name\":\"No lessons\"}");
        activity.findViewById(R.id.startPlanCard).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCardStartsAtTheFirstChapterThenResumesAtTheStoredOne() throws Exception {
        ContentServer.start();
        MainActivity activity = openCourse(firstCourse());
        assertEquals(R.id.lessonFragment, activity.navController.getCurrentDestination().getId());
        // Three rows are expected: row 0 shows the course name and row 1 the first lesson's title.
        RecyclerView lessons = awaitRows(activity, R.id.lesson_recycler_view, 3);
        assertEquals(3, lessons.getAdapter().getItemCount());
        assertEquals("Focus in 7 Days", text(lessons, 0, R.id.lessonTitle));
        assertEquals("Getting Started", text(lessons, 1, R.id.lessonTitle));
        // Before any chapter is stored, the card shows the start_plan string.
        assertEquals(context.getString(R.string.start_plan), ((TextView) activity.findViewById(R.id.startPlanText)).getText().toString());

        // The first click plays chapter one: vid0001 at position 0, and the course name is stored
        // as "currentPlanName".
        activity.findViewById(R.id.startPlanCard).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerLearningfragment", false));
        assertEquals("vid0001", player.getStringExtra("code"));
        assertEquals(0, player.getIntExtra("videoPos", -1));
        assertEquals("Focus in 7 Days", prefs().getString("currentPlanName", ""));

        // The player stored a later chapter: the card now resumes there.
        prefs().edit().putString("currentVideoId", "vid0003").apply();
        // With "currentVideoId" at vid0003, the card shows the upper-cased resume string and plays
        // that chapter; vid0003 is the third chapter, so its zero-based position is 2, sent as
        // "videoPos" and stored as "currentVideoPos".
        activity = openCourse(firstCourse());
        assertEquals(context.getString(R.string.resume).toUpperCase(), ((TextView) activity.findViewById(R.id.startPlanText)).getText().toString());
        activity.findViewById(R.id.startPlanCard).performClick();
        player = shadowOf(activity).getNextStartedActivity();
        assertEquals("vid0003", player.getStringExtra("code"));
        assertEquals("Interruptions", player.getStringExtra("title"));
        assertEquals(2, player.getIntExtra("videoPos", -1));
        assertEquals(2, prefs().getInt("currentVideoPos", 0));
    }

    @Test
    public void aUserWithoutPremiumGetsTheUpsellWhereThePremiumCardIsOn() throws Exception {
        ContentServer.start();
        // With the premium card on and no "purchased" flag, the click is expected to show
        // PlanDialog and start nothing.
        prefs().edit().putBoolean("removePremiumCard", false).apply();
        MainActivity activity = openCourse(firstCourse());
        activity.findViewById(R.id.startPlanCard).performClick();
        // Runs pending main-thread work before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog upsell = ShadowDialog.getLatestDialog();
        // PlanDialog resolves without an import because it lives in this test's package,
        // app.lesson.
        assertTrue(upsell instanceof PlanDialog && upsell.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The dialog's premium button opens OnBoardingMainActivity and dismisses the dialog.
        upsell.findViewById(R.id.planDialogPremium).performClick();
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertFalse(upsell.isShowing());

        // A paying user goes straight to the player.
        prefs().edit().putBoolean("purchased", true).apply();
        // "removePremiumCard" is still false from above, so "purchased" alone has to let the click
        // reach the player.
        activity = openCourse(firstCourse());
        activity.findViewById(R.id.startPlanCard).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("playerLearningfragment", false));
    }
}
