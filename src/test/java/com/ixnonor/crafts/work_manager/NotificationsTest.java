/*
 * Drives the app's notification paths under Robolectric and checks what lands in the shadow
 * NotificationManager. Workers are enqueued directly through run, which clears the manager, waits
 * for the enqueue and idles the main looper before reading notification id 1, the id every worker
 * here is expected to post under. The start-code test instead lets the schedule made by the
 * application's onCreate play out, advancing the looper clock in whole hours. The alarm test fires
 * the PendingIntent the start code registered. The push test feeds RemoteMessages to the messaging
 * service and follows a tap through the splash, timer and home screens. All tests share one prefs
 * file, named after the package.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.MyFirebaseMessagingService;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.pomodoro.PomodoroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The start code's schedule, each worker's conditions and tap, the one-time offer alarm, push messages. */
@RunWith(RobolectricTestRunner.class)
// androidx.work is instrumented so that its clock is the looper's: idling runs delayed work.
@Config(application = NotifyTestApp.class, instrumentedPackages = "androidx.work")
public class NotificationsTest {
    /**
     * Unique work names the start code is expected to enqueue. The first test requires exactly one
     * enqueued entry for each, even after onCreate runs a second time.
     */
    static final String[] NAMES = {"NotEnterPremium", "EnterPremiumIntro", "EnterPremiumHome", "WmPremiumlNotify", "newPremiumNotify"};
    /**
     * Set fresh in setUp. prefs is the package-named file the app's code reads, so values put here
     * steer the workers.
     */
    Application app;
    SharedPreferences prefs;
    NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Granted up front so that a silent worker points to its own conditions;
        // workersStaySilentWhenTheyMust denies it to check that path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // NotifyTestApp installs its WorkManager as the process-wide delegate in onCreate.
        // Clearing it lets the next test's application install a fresh one on its own in-memory
        // database instead of reusing this test's work.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Runs one worker once, outside any unique-work chain, and returns what it posted under id 1,
     * or null when it posted nothing.
     */
    Notification run(Class<? extends ListenableWorker> worker) throws Exception {
        // Clears earlier posts, so a null result means this worker stayed silent rather than
        // hiding behind a previous worker's notification.
        manager.cancelAll();
        // get() blocks until the enqueue has completed, so the idle below sees the work.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(worker)).getResult().get();
        // Runs whatever the work posted to the main thread before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(1);
    }

    static Intent tap(Notification notification) {
        // The intent wrapped by the notification's content PendingIntent, which is what a tap
        // would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    static String title(Notification notification) {
        // String.valueOf turns a missing title into the text "null", so a mismatch fails as an
        // inequality rather than a NullPointerException.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    List<WorkInfo> infos(String name) throws Exception {
        // All work ever enqueued under the unique name, finished runs included, so a chain makes
        // this list grow.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    void idleHours(long hours) {
        // Moves the looper clock forward and runs every delayed task that falls due inside the
        // window, WorkManager delays included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(hours));
    }

    @Test
    public void startCodeSchedulesEachOnceAndAppliesTheTheme() throws Exception {
        // Stored before the repeated onCreate so that the start code reads it and applies night
        // mode.
        prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).apply();
        // Second call: NotifyTestApp's started flag skips building a new WorkManager and only
        // reruns the start code, which must not add a second entry under any unique name.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static process state, so it is reset here to keep later tests
        // in the default mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        for (String name : NAMES) {
            assertEquals(name, 1, infos(name).size());
            assertEquals(name, WorkInfo.State.ENQUEUED, infos(name).get(0).getState());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, and its PendingIntent targets the sendNotification receiver; the
        // repeated onCreate did not add another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(sendNotification.class.getName(),
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());

        // Each worker runs when its delay is up and posts its notification; the newest replaces the last.
        idleHours(3);
        // The clock is cumulative: 3 hours here, then 24, 48 and 72 hours at the checks below.
        // Each check reads id 1, so it sees only the latest post.
        assertEquals("Select your goals", title(shadowOf(manager).getNotification(1)));
        idleHours(21);
        assertEquals("Claim one-time offer", title(shadowOf(manager).getNotification(1)));
        idleHours(24);
        assertEquals("Free access", title(shadowOf(manager).getNotification(1)));
        idleHours(24);
        // At 72 hours the tap opens onboarding.
        assertEquals(OnBoardingMainActivity.class.getName(), tap(shadowOf(manager).getNotification(1)).getComponent().getClassName());
        for (int day = 4; day <= 6; day++) {
            // Cleared each day so that the check below can pass only on that day's own post.
            manager.cancelAll();
            // Days 4 to 6 fall 96, 120 and 144 hours after start.
            idleHours(24);
            assertEquals("fromCardNotifyPremium", tap(shadowOf(manager).getNotification(1)).getStringExtra("fromCardView"));
            // One daily chain: exactly one run is waiting.
            int waiting = 0;
            for (WorkInfo info : infos("newPremiumNotify")) {
                // Finished runs stay in the list; only unfinished ones are counted.
                if (!info.getState().isFinished()) waiting++;
            }
            assertEquals(1, waiting);
        }
    }

    @Test
    public void eachWorkerPostsUnderItsConditionsAndOpensItsTarget() throws Exception {
        // Each run clears id 1 first, so every block checks only the worker just run.
        Notification n = run(NotEnterPremium.class);
        assertEquals("Select your goals", title(n));
        assertEquals(OnBoardingMainActivity.class.getName(), tap(n).getComponent().getClassName());
        // With false as the default, the extra has to be present and true.
        assertTrue(tap(n).getBooleanExtra("fromNotEnter", false));

        n = run(EnterPremiumHome.class);
        assertEquals("Free access", title(n));
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        assertTrue(tap(n).getBooleanExtra("fromEnterPremiumHome", false));

        n = run(EnterPremiumIntro.class);
        assertEquals("You've won 63% off on premium. Get it now.", text(n));
        assertTrue(tap(n).getBooleanExtra("fromEnterPremiumIntro", false));
        // Starting from an empty prefs file, one run of the intro worker leaves appOpenedtime at
        // 1.
        assertEquals(1, prefs.getInt("appOpenedtime", 0));

        n = run(WmPremiumlNotify.class);
        assertEquals(OnBoardingMainActivity.class.getName(), tap(n).getComponent().getClassName());
        // Same onboarding target as NotEnterPremium, but told apart by a string extra rather than
        // a boolean one.
        assertEquals("fromCardView", tap(n).getStringExtra("fromCardView"));

        // Same target and request code as the two MainActivity workers above: the tap carries its own extra.
        n = run(WmPremiumNewNotify.class);
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("fromCardNotifyPremium", tap(n).getStringExtra("fromCardView"));
    }

    @Test
    public void workersStaySilentWhenTheyMust() throws Exception {
        // Either premiumTaken or monthlySubscribed on its own is enough to silence both premium
        // workers.
        prefs.edit().putBoolean("premiumTaken", true).apply();
        assertNull(run(WmPremiumlNotify.class));
        assertNull(run(WmPremiumNewNotify.class));
        prefs.edit().putBoolean("premiumTaken", false).putBoolean("monthlySubscribed", true).apply();
        assertNull(run(WmPremiumlNotify.class));
        assertNull(run(WmPremiumNewNotify.class));
        // The daily chain goes on for premium users too: each run queued its next one.
        assertEquals(3, infos("newPremiumNotify").size());

        // With the notification setting off, the two non-premium workers post nothing even though
        // the permission is still granted.
        prefs.edit().putBoolean("notification", false).apply();
        assertNull(run(NotEnterPremium.class));
        assertNull(run(EnterPremiumHome.class));
        prefs.edit().putBoolean("notification", true).apply();
        // The setting is back on but the permission is denied: the workers still post nothing, so
        // each of the two gates stops posting on its own.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(run(EnterPremiumIntro.class));
        assertNull(run(NotEnterPremium.class));
    }

    @Test
    public void theAlarmsSecondBroadcastPostsTheOffer() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm the start code scheduled at application setup. The test sends it by hand
        // instead of waiting for its time.
        PendingIntent alarm = alarms.getScheduledAlarms().get(0).operation;
        // The first broadcast only records alarmring and posts nothing.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("alarmring", false));
        assertNull(shadowOf(manager).getNotification(1));
        // The second broadcast, with alarmring already set, posts the offer.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(manager).getNotification(1);
        // 63% is the figure used while no prices are stored.
        assertEquals("Get 63% off Premium today only", text(n));
        assertEquals(PomodoroActivity.class.getName(), tap(n).getComponent().getClassName());
        assertTrue(tap(n).getBooleanExtra("fromOneTimeNotifiacation", false));

        // Stored prices give the discount: 6 of 10 is 40% off.
        manager.cancelAll();
        // Prices are stored as strings. The next broadcast reads them afresh rather than keeping
        // the earlier figure.
        prefs.edit().putString("actualIntroprice", "6").putString("actualmonthprice", "10").apply();
        // alarmring is still set, so this single send posts at once.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Get 40% off Premium today only", text(shadowOf(manager).getNotification(1)));
    }

    @Test
    public void aPushMessageWithALinkPostsANotificationThatOpensTheLink() throws Exception {
        // setupService creates the service and runs its onCreate, so onMessageReceived is called
        // as the platform would call it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // All of the payload is in the data map. The id becomes the notification id, so each
        // message below is read back under its own id.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "New article").addData("body", "Read it now")
                .addData("link", "https%3A%2F%2Fapp-links.example%2Farticle%2F42").addData("id", "7").build());
        // The link arrives percent-encoded and the tap carries it decoded. This message's
        // notification uses, and creates, the BeautyTips channel.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("New article", title(n));
        assertEquals("BeautyTips", n.getChannelId());
        assertEquals("BeautyTips", manager.getNotificationChannel("BeautyTips").getId());
        assertEquals(SplashScreen.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("https://app-links.example/article/42", tap(n).getStringExtra("link"));

        // An image (its query cut off) comes as a big picture once it has loaded.
        File image = File.createTempFile("push", ".png");
        // A real 300x200 PNG on disk, so the loader has something it can decode.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Focus tips")
                .addData("link", "videohome").addData("id", "6").addData("image", image.getPath() + "?w=300").build());
        // The picture loads off the main thread. This polls up to 600 times at 25 ms, 15 seconds
        // in all, idling the looper so that a post made from there runs.
        for (int k = 0; k < 600 && shadowOf(manager).getNotification(6) == null; k++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        n = shadowOf(manager).getNotification(6);
        // The videohome link lands on the Others channel, not BeautyTips.
        assertEquals("Others", n.getChannelId());
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals("videohome", tap(n).getStringExtra("link"));
        // An image that cannot load still posts the plain notification.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "No picture")
                .addData("link", "videohome").addData("id", "5").addData("image", image.getPath() + ".gone").build());
        // Same 15-second poll; the missing file must not stop the post.
        for (int k = 0; k < 600 && shadowOf(manager).getNotification(5) == null; k++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("No picture", title(shadowOf(manager).getNotification(5)));

        // The tap: the splash hands the link to the timer, which passes it to the home hub and,
        // the first time, asks for the notification permission.
        Robolectric.buildActivity(SplashScreen.class, tap(n)).setup();
        Intent timer = null;
        // Polls up to 300 times at 50 ms, 15 seconds in all, idling the looper until the splash
        // has started its next screen.
        for (int k = 0; k < 300 && timer == null; k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            timer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PomodoroActivity.class.getName(), timer.getComponent().getClassName());
        PomodoroActivity home = Robolectric.buildActivity(PomodoroActivity.class, timer).setup().get();
        Intent hub = shadowOf(app).getNextStartedActivity();
        // A permission request is started as an intent with no component. Such intents are skipped
        // to reach the hub screen.
        while (hub != null && hub.getComponent() == null) {
            hub = shadowOf(app).getNextStartedActivity(); // the permission request
        }
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("videohome", hub.getStringExtra("link"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The flag that records the permission was asked, which limits the request to the first
        // time.
        assertTrue(prefs.getBoolean("NotifyPermissionAsked", false));

        // No link, or notifications off: nothing is posted.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "x").addData("id", "8").build());
        assertNull(shadowOf(manager).getNotification(8));
        // With notifications off, even a message that has a link is not posted.
        prefs.edit().putBoolean("notification", false).apply();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("link", "videos").addData("id", "9").build());
        assertNull(shadowOf(manager).getNotification(9));
    }
}
