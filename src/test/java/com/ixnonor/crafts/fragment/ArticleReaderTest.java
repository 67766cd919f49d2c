/*
 * Robolectric tests drive SecondMainActivity opened with the article extra, checking the pager of
 * article pages, the first-swipe tutorial overlay, retry after a failed load, reading aloud and
 * sharing. Each test builds its activity and then polls with await, which sleeps in real time and
 * then advances the paused main looper in 50 ms steps. The sleep lets background loading make
 * progress, and the looper step runs whatever it posted back. currentPage finds the page on screen
 * by comparing each child's left edge with the pager's scroll offset, because ViewPager also keeps
 * neighbouring pages as children. setUp starts ContentServer and empties FileProvider's static
 * root cache before every test, so share URIs resolve against that test's storage.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.speech.tts.UtteranceProgressListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import focus.pomodoro.timer.technique.R;
import launch.FailingServer;
import stubs.ContentServer;

/** The article reader: the stand-in's feed as swipeable pages, listening to an article and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {

    /**
     * The Robolectric application supplies the preferences, the content resolver and the component
     * for every intent in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, so the feed request made while the reader opens
        // has a server to reach.
        ContentServer.start();
        // FileProvider keeps the roots it read for the process, but each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // If the library has no field by this name, getDeclaredField throws NoSuchFieldException
        // and every test in the class fails here.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void idle() {
        // idleFor moves the looper's fake clock forward 50 ms and runs posted tasks, delayed ones
        // included, that fall due in that span; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 5_000_000_000 ns is five seconds. The loop does not fail on timeout, so a condition that
        // never holds shows up as the next assertion failing.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            // Real sleep gives background threads time to finish; idle() then runs the callbacks
            // they posted to the main looper.
            Thread.sleep(20);
            idle();
        }
    }

    /** Opens the reader as SecondMainActivity's article extra does and waits for the feed. */
    private SecondMainActivity openReader(String id) throws InterruptedException {
        // A null id still puts an "id" extra, with a null value; the first test uses this to get
        // the default feed order.
        Intent intent = new Intent(context, SecondMainActivity.class).putExtra("articlefragment", true).putExtra("id", id);
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        // Runs layout and posted work from setup before the pager is looked up.
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Waits for an adapter with pages and for a page laid out at the scroll position;
        // currentPage returns null until then.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 && currentPage(pager) != null);
        return activity;
    }

    private static ArticleSlidingFragment reader(SecondMainActivity activity) {
        // The reader is found through the NavHostFragment in main_content_fragment2, whose primary
        // navigation fragment is the current destination; the cast fails if any other destination
        // is showing.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        return (ArticleSlidingFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The page the pager shows. */
    private static View currentPage(ViewPager pager) {
        // Scans the pager's children, which include the current page and any neighbours kept alive
        // beside it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A width of 0 means the child is not laid out yet. Left equal to scrollX picks the
            // page aligned with the scroll: at item 1 with 320 px pages, the page at left 320
            // matches scrollX 320.
            if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.main_title)).getText().toString();
    }

    @Test
    public void theReaderShowsTheFeedOnePagePerArticleAndPagesThroughIt() throws Exception {
        // Writing false to "scrolled" makes the reader treat the user as first-time, so the
        // tutorial overlay appears later in the test.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", false).apply();
        SecondMainActivity activity = openReader(null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The progress view must be hidden once the feed has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
        // the default feed, last article first
        assertEquals(5, pager.getAdapter().getCount());
        View page = currentPage(pager);
        // The last article of the feed is on page 0.
        assertEquals("Five Minute Morning Yoga", title(page));
        LinearLayout paragraphs = page.findViewById(R.id.recyclerView);
        // The first article has a single paragraph view in its LinearLayout.
        assertEquals(1, paragraphs.getChildCount());
        assertEquals("Three gentle poses to wake the body up.", ((TextView) paragraphs.getChildAt(0).findViewById(R.id.main_title1)).getText().toString());

        // a first-time reader is shown how to move on, until the first swipe
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time lets the delayed overlay appear.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialOverlay).getVisibility());
        // Passing false jumps without smooth scrolling, so one idle settles the pager and the
        // first page change hides the overlay.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("Quick Keto Breakfasts", title(currentPage(pager)));
        assertEquals(View.GONE, activity.findViewById(R.id.tutorialOverlay).getVisibility());
        // Index 4 is the last of the five pages, which holds the first article.
        pager.setCurrentItem(4, false);
        idle();
        assertEquals("Why 25 Minutes Works", title(currentPage(pager)));
    }

    @Test
    public void aFailedLoadLiftsTheProgressViewAndRetryLoadsTheFeed() throws Exception {
        SecondMainActivity activity;
        // The activity loads while the FailingServer is open, and the retry comes only after
        // try-with-resources closes it, so the same feed request fails first and then succeeds.
        try (FailingServer down = new FailingServer()) {
            activity = Robolectric.buildActivity(SecondMainActivity.class,
                    new Intent(context, SecondMainActivity.class).putExtra("articlefragment", true)).setup().get();
            View progress = activity.findViewById(R.id.progressView);
            // The failure path must hide the progress view instead of leaving it spinning.
            await(() -> progress.getVisibility() == View.GONE);
            assertEquals(View.GONE, progress.getVisibility());
        }
        // snackbar_action is the action button of the Material snackbar shown on failure; clicking
        // it reloads the feed.
        activity.findViewById(R.id.snackbar_action).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager already exists, with an empty adapter, so only its count has to grow.
        await(() -> pager.getAdapter().getCount() > 0);
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void listenReadsTheArticleParagraphByParagraphThenResetsTheControls() throws Exception {
        // With id 101 the reader puts that article first rather than the default order.
        SecondMainActivity activity = openReader("101");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View page = currentPage(pager);
        // the asked-for article comes first
        assertEquals("Why 25 Minutes Works", title(page));

        // the engine tells of each paragraph's end on its own thread, after the controls have swapped
        ArticleSlidingFragment reader = reader(activity);
        // Tapping listen swaps the buttons, shows the controls and speaks the first paragraph.
        page.findViewById(R.id.listen_button).performClick();
        // The listener the fragment registered is saved and then removed from the engine, so only
        // the test's own onDone calls below reach it.
        UtteranceProgressListener pageListener = shadowOf(reader.tts).getUtteranceProgressListener();
        reader.tts.setOnUtteranceProgressListener(null);
        // Gives the controls' swap 500 ms of looper time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.listen_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button_on).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        // Article 101 has two paragraphs: the first onDone makes the fragment speak the second,
        // and the second onDone ends reading. join() keeps the two calls in order.
        for (int i = 0; i < 2; i++) {
            // Each call comes from a plain thread, not the main looper, so the idle() after the
            // loop runs any view changes the fragment posts from it.
            Thread done = new Thread(() -> pageListener.onDone("article_speak"));
            done.start();
            done.join();
        }
        idle();
        // The engine got both paragraphs, in order, one per utterance.
        assertEquals(Arrays.asList("A short, fixed block of time makes starting easy.", "The break at the end keeps the next block fresh."),
                shadowOf(reader.tts).getSpokenTextList());
        // After the last paragraph the listen button is back, the active button is hidden and the
        // control bar is gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.listen_button_on).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
    }

    @Test
    public void shareSendsTheArticleScreenshotWithItsLink() throws Exception {
        SecondMainActivity activity = openReader("101");
        View page = currentPage((ViewPager) activity.findViewById(R.id.viewpager));
        // The expected text joins a fixed lead line, a deep link carrying article id 101, and the
        // article's tags as a JSON array, separated by space and newline.
        String text = "Read full article. Download app. \n"
                + "https://YOUR_LINK_PREFIX.app.goo.gl/?link=https://articles.example/article/101&apn=com.ixnonor.beautyvideos&amv=13 \n"
                + "[\"#pomodoro\",\"#focus\"]";

        // share11 opens the system chooser around a send intent.
        page.findViewById(R.id.share11).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus a fixed suffix. This is why setUp clears
        // FileProvider's cached roots, so the URI resolves in this test's folders.
        assertEquals(context.getPackageName() + ".my.package.name.provider", image.getAuthority());
        // A non-zero available() shows that the page screenshot was written to the shared file.
        assertTrue(context.getContentResolver().openInputStream(image).available() > 0);

        page.findViewById(R.id.whatsapp).performClick();
        // This button's intent is also wrapped in a chooser, with the target package set and the
        // same text.
        Intent whatsapp = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }
}
