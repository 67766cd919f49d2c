/*
 * Drives the onboarding screen under Robolectric: each case starts OnBoardingMainActivity with one
 * extra that picks the entry path, clicks views, then reads the package-named shared preferences
 * to check what the screen stored. The changePrefs entry finishes after saving gender, food and
 * plan answers. The fromNotEnter entry reloads those answers and, after saving, moves on to the
 * premium panel. Preferences survive between starts within a test, so the second start sees what
 * the first one saved.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import focus.pomodoro.timer.technique.R;

/** The goal questions store what the app reads; the premium offer buys through billing and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    /**
     * Builds an explicit intent and attaches the value only when it is a String or a Boolean; any
     * other type, or null, starts the screen with no extra at all. setup() runs create, start and
     * resume, so views exist and are visible before the test clicks them.
     */
    static OnBoardingMainActivity start(String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardingMainActivity.class);
        if (value instanceof String) intent.putExtra(key, (String) value);
        if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        return Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
    }

    /**
     * Opens the private preferences file named after the package, which is the file every
     * assertion here expects the screen to write.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void goalsAreStoredThenTheOfferFollows() {
        // The weight form's items share the plan and stay.
        prefs().edit().putString("prefsPlan", "weight:82kg,target:76kg").apply();
        OnBoardingMainActivity activity = start("changePrefs", "changePrefs");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goalsLayout).getVisibility());
        activity.findViewById(R.id.genderMan).performClick();
        activity.findViewById(R.id.foodVeg).performClick();
        activity.findViewById(R.id.planFocus).performClick();
        activity.findViewById(R.id.planFitness).performClick();
        activity.findViewById(R.id.saveGoals).performClick();
        assertEquals("man", prefs().getString("g", ""));
        assertEquals("veg", prefs().getString("f", ""));
        // The stored plan is kept and the two checked plans are appended in click order, so
        // "weight:82kg,target:76kg" becomes "weight:82kg,target:76kg,focus,fitness".
        assertEquals("weight:82kg,target:76kg,focus,fitness", prefs().getString("prefsPlan", ""));
        assertTrue(activity.isFinishing());

        // The goal reminder asks again, showing the stored answers, and then shows the offer.
        activity = start("fromNotEnter", true);
        // These checks pass only because the answers saved above are still in the preferences when
        // the screen is started again.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.genderMan)).isChecked());
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.planFitness)).isChecked());
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.planStudy)).isChecked());
        activity.findViewById(R.id.genderWoman).performClick();
        // A second click on the already checked box unchecks it, so fitness drops out of the
        // stored plan below while focus stays.
        activity.findViewById(R.id.planFitness).performClick();
        activity.findViewById(R.id.saveGoals).performClick();
        assertEquals("woman", prefs().getString("g", ""));
        assertEquals("weight:82kg,target:76kg,focus", prefs().getString("prefsPlan", ""));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.goalsLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumLayout).getVisibility());
    }

    @Test
    public void buyingEndsUnpaid() {
        OnBoardingMainActivity activity = start("fromCardView", "fromCardView");
        assertEquals(View.GONE, activity.findViewById(R.id.goalsLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumLayout).getVisibility());
        activity.findViewById(R.id.buyPremium).performClick();
        // Runs the tasks posted by the buy click, so the status text is final before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.purchase_not_completed),
                ((TextView) activity.findViewById(R.id.purchaseStatus)).getText().toString());
        // contains is used rather than getBoolean, so even a stored false value under any of these
        // keys fails the test.
        for (String flag : new String[]{"purchased", "monthlySubscribed", "sixMonthSubscribed", "premiumTaken", "premiumapp"}) {
            assertFalse(flag, prefs().contains(flag));
        }
        assertFalse(activity.isFinishing());

        // A notification tap reaching the open screen switches it to the goals.
        activity.onNewIntent(new Intent(activity, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs"));
        // The switch happens on the same activity object, because onNewIntent hands the intent to
        // the live screen instead of building a new one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goalsLayout).getVisibility());
        activity.findViewById(R.id.closePremium).performClick();
        assertTrue(activity.isFinishing());
    }
}
