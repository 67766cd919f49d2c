/*
 * Runs a two-page screen: a goals form and a premium offer, with only one of them visible at a
 * time. onCreate binds the views, pre-checks the stored answers from the package-named
 * SharedPreferences, wires the three buttons and then lets showPage pick the page from the
 * launching intent. saveGoals writes the answers back and then either closes or switches to the
 * offer, depending on the current intent. onNewIntent swaps that intent, so both the visible page
 * and saveGoals's later choice follow the newest launch. onPurchasesUpdated is the billing
 * client's callback; a completed purchase is recorded in the "purchased" preference and in the
 * static ApiClient.isPremium flag.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.resources.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import focus.pomodoro.timer.technique.R;

/**
 * Onboarding and paywall. The goal questions store "g", "f" and "prefsPlan"; the premium offer
 * buys through Play Billing. "fromCardView" opens the offer at once, "changePrefs" edits the goals
 * and closes, "fromNotEnter" (and no extra) asks the goals and then shows the offer.
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Product id the buy button passes to launchBillingFlow.
     */
    static final String PREMIUM_PRODUCT_ID = "premium";

    /**
     * Preferences file named after the package; the keys "g", "f", "prefsPlan" and "purchased" are
     * read and written here.
     */
    SharedPreferences prefs;
    BillingClient billingClient;
    View goalsLayout, premiumLayout;
    RadioGroup genderGroup, foodGroup;
    /**
     * Each box's tag is the token that saveGoals stores in the comma-separated "prefsPlan" string
     * and that onCreate looks for when pre-checking.
     */
    CheckBox[] planBoxes;
    TextView purchaseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_main);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        goalsLayout = findViewById(R.id.goalsLayout);
        premiumLayout = findViewById(R.id.premiumLayout);
        genderGroup = findViewById(R.id.genderGroup);
        foodGroup = findViewById(R.id.foodGroup);
        planBoxes = new CheckBox[]{findViewById(R.id.planFocus), findViewById(R.id.planStudy), findViewById(R.id.planFitness)};
        purchaseStatus = findViewById(R.id.purchaseStatus);

        // The stored answers (or the defaults the readers use) are shown checked.
        genderGroup.check(prefs.getString("g", "woman").equals("man") ? R.id.genderMan : R.id.genderWoman);
        foodGroup.check(prefs.getString("f", "nonveg").equals("veg") ? R.id.foodVeg : R.id.foodNonveg);
        // Splitting an empty stored string gives a list holding only "", which matches no tag, so
        // every box starts unchecked.
        List<String> plan = Arrays.asList(prefs.getString("prefsPlan", "").split(","));
        for (CheckBox box : planBoxes) {
            box.setChecked(plan.contains(box.getTag()));
        }

        findViewById(R.id.saveGoals).setOnClickListener(v -> saveGoals());
        findViewById(R.id.buyPremium).setOnClickListener(v -> billingClient.launchBillingFlow(this, PREMIUM_PRODUCT_ID));
        findViewById(R.id.closePremium).setOnClickListener(v -> finish());

        // Runs after the layouts are bound, because showPage only toggles their visibility.
        showPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes saveGoals's getIntent() read the "changePrefs" extra of this
        // newer launch rather than the first one.
        setIntent(intent);
        showPage(intent);
    }

    void showPage(Intent intent) {
        // Only the presence of a "fromCardView" string counts, so even an empty value opens the
        // offer; any other intent shows the goals form.
        boolean offer = intent.getStringExtra("fromCardView") != null;
        goalsLayout.setVisibility(offer ? View.GONE : View.VISIBLE);
        premiumLayout.setVisibility(offer ? View.VISIBLE : View.GONE);
    }

    void saveGoals() {
        // The plan's other items (the weight form's) stay; the goal boxes are written anew.
        ArrayList<String> plan = new ArrayList<>(Arrays.asList(prefs.getString("prefsPlan", "").split(",")));
        // Drops the lone "" that an empty stored string splits into, so the joined result does not
        // start with a comma.
        plan.remove("");
        for (CheckBox box : planBoxes) {
            // Removing the tag before re-adding it keeps a checked tag from being stored twice.
            // For example, stored "w,t1" with box t1 unchecked and box t2 checked becomes "w,t2".
            plan.remove(box.getTag());
            if (box.isChecked()) {
                plan.add((String) box.getTag());
            }
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so reads that follow already see the new answers.
        prefs.edit()
                .putString("g", genderGroup.getCheckedRadioButtonId() == R.id.genderMan ? "man" : "woman")
                .putString("f", foodGroup.getCheckedRadioButtonId() == R.id.foodVeg ? "veg" : "nonveg")
                .putString("prefsPlan", TextUtils.join(",", plan))
                .apply();
        // A "changePrefs" launch only edits the goals; any other launch moves on to the offer
        // page.
        if (getIntent().getStringExtra("changePrefs") != null) {
            finish();
        } else {
            goalsLayout.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any code other than OK, including a cancelled flow, only shows the not-completed text.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseStatus.setText(R.string.purchase_not_completed);
        } else if (purchases != null && !purchases.isEmpty()) {
            // Reached only when the result is OK and the purchase list is non-empty; an OK result
            // with a null or empty list changes nothing.
            prefs.edit().putBoolean("purchased", true).apply();
            // A process-wide flag; ExercisePack.linkIntent reads it to treat every pack as free.
            ApiClient.isPremium = true;
        }
    }
}
