/*
 * Drives SettingsActivity with flags written to the package-named preferences before open(), and
 * checks what each card starts or stores. tap clicks a card, runs the main looper and takes the
 * next activity started on the application, so intents launched from any context are caught.
 * getNextStartedActivity removes what it returns, so each tap sees only its own intent. The keys
 * used are multiplelanguages (language card), notification and NotifyPermissionAsked (the toggle),
 * purchased (paid state) and themeOfApp (night mode). setUp empties AppCompat's static delegate
 * set by reflection; the field is static, hence get(null).
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import focus.pomodoro.timer.technique.R;

/** Settings as a user sees it: each card's job, the notification toggle, the theme for paid and unpaid users. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;
    SharedPreferences prefs;
    SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // A night-mode change recreates every activity AppCompat tracks; forget those of earlier tests
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Replaces the activity field, so later label and tap calls act on the newest screen; idle()
     * runs all queued main-looper work.
     */
    void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null if the tap started nothing.
     */
    Intent tap(int card) {
        activity.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCardDoesItsJob() {
        // multiplelanguages must be true for the language card to show, and this test taps it.
        prefs.edit().putBoolean("multiplelanguages", true).apply();
        open();
        assertEquals("Version 1.0", label(R.id.version));
        assertEquals(View.GONE, activity.findViewById(R.id.ketoRecipe).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.NeedHelpRelative).getVisibility());

        // Remove ads opens onboarding marked "fromCardView". premiumFromSettings is read with
        // default true, so the false result proves it was written.
        Intent i = tap(R.id.RemoveAds);
        assertEquals(OnBoardingMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("fromCardView", i.getStringExtra("fromCardView"));
        assertFalse(prefs.getBoolean("premiumFromSettings", true));
        assertEquals(SignupActivity.class.getName(), tap(R.id.newCategory).getComponent().getClassName());
        assertEquals("changePrefs", tap(R.id.changePrefs).getStringExtra("changePrefs"));
        assertEquals(LanguageActivity.class.getName(), tap(R.id.changelanguage).getComponent().getClassName());
        i = tap(R.id.privacyPolicy);
        assertEquals(PrivacyAndTerms.class.getName(), i.getComponent().getClassName());
        assertEquals("privacy", i.getStringExtra("privacy"));
        assertEquals("termsofuse", tap(R.id.TermsOfUse).getStringExtra("termsofuse"));
        assertEquals(FavoriteActivity.class.getName(), tap(R.id.favs).getComponent().getClassName());

        // Sharing goes through a chooser that wraps the send intent; the store link for this
        // package is in its EXTRA_TEXT.
        i = tap(R.id.tellFriendRelative);
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        // Rating opens the market link and also shows a toast.
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.RateApp).getDataString());
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", tap(R.id.moreappsRelative).getDataString());
    }

    @Test
    public void theLanguageCardIsHiddenUnlessTheAppHasLanguages() {
        // Without multiplelanguages stored, the language card is gone while the new-category card
        // stays.
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.changelanguage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newCategory).getVisibility());
    }

    @Test
    public void theNotificationToggleFlipsTheStoredFlag() {
        // With the permission granted, the toggle starts on, and each tap flips both the stored
        // flag and the label.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open();
        assertEquals(app.getString(R.string.notify_on), label(R.id.autoMayarrow));
        tap(R.id.autoMay);
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(app.getString(R.string.notify_off), label(R.id.autoMayarrow));
        tap(R.id.autoMay);
        assertTrue(prefs.getBoolean("notification", false));
        assertEquals(app.getString(R.string.notify_on), label(R.id.autoMayarrow));
    }

    @Test
    public void withoutThePermissionNotificationsShowOffAndTurningThemOnAsksAgain() {
        // With no permission and NotifyPermissionAsked already set, the toggle starts off and
        // notification is stored false. Turning it on stores true and clears
        // NotifyPermissionAsked, so the permission is requested again.
        prefs.edit().putBoolean("NotifyPermissionAsked", true).apply();
        open();
        assertEquals(app.getString(R.string.notify_off), label(R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));
        tap(R.id.autoMay);
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("NotifyPermissionAsked", true));
    }

    @Test
    public void aPaidUserCyclesTheTheme() {
        // A paid user's Remove ads card shows the premium label, hides its arrow and is disabled.
        prefs.edit().putBoolean("purchased", true).apply();
        open();
        assertEquals(app.getString(R.string.premium_user), label(R.id.RemoveAdsText));
        assertEquals(View.GONE, activity.findViewById(R.id.RemoveAdsarrow).getVisibility());
        assertFalse(activity.findViewById(R.id.RemoveAds).isEnabled());
        // Each tap moves to the next mode. The default label is "Auto"; tap 1 stores
        // MODE_NIGHT_YES, labelled "Dark"; tap 2 stores MODE_NIGHT_NO, "Light"; tap 3 stores
        // MODE_NIGHT_FOLLOW_SYSTEM, back to "Auto". Each mode is checked both in themeOfApp and as
        // AppCompat's default night mode.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        String[] labels = {"Auto", "Dark", "Light", "Auto"};
        for (int k = 0; k < 3; k++) {
            // The tap recreates the screen; a fresh one shows the stored mode.
            open();
            assertEquals(labels[k], label(R.id.darkThemearrow));
            tap(R.id.darkTheme);
            assertEquals(modes[k], prefs.getInt("themeOfApp", 0));
            assertEquals(modes[k], AppCompatDelegate.getDefaultNightMode());
        }
        open();
        assertEquals(labels[3], label(R.id.darkThemearrow));
    }

    @Test
    public void anUnpaidUserGetsTheUpsell() {
        // For an unpaid user, a theme tap stores nothing (the -1 default comes back) and instead
        // shows the premium dialog. Its positive button opens onboarding.
        open();
        tap(R.id.darkTheme);
        assertEquals(-1, prefs.getInt("themeOfApp", -1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.discovered_premium), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("fromCardView", i.getStringExtra("fromCardView"));
    }
}
