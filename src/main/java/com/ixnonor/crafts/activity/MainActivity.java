package com.ixnonor.crafts.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import app.resources.ApiClient;
import focus.pomodoro.timer.technique.R;

/**
 * The home hub: a NavHostFragment with the graph main_navigation and the bottom bar nav_view_keto whose items
 * are the graph's destinations. Its fragments cast their host to this class for appHelper, navController,
 * categoryNames (which HomeBannerFragment collects for SearchFragment), splashDialog and loadFromNetwork
 * (true while the home pages should load fresh content; the fragments clear it).
 */
public class MainActivity extends AppCompatActivity {

    public ApiClient appHelper = null;
    public NavController navController;
    public ArrayList<String> categoryNames = new ArrayList<>();
    public Dialog splashDialog;
    public boolean loadFromNetwork = true;
    public static boolean showInterstitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            appHelper = new ApiClient(this, ((AnalyticsApplication) getApplication()).getTracker(), FirebaseAnalytics.getInstance(this));
        } catch (Exception ex) {
            ex.printStackTrace();
            appHelper = new ApiClient(this, null, null);
        }

        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_main)).getNavController();
        // Debian's aapt knows no navigation resource type, so the graph is an xml resource set here.
        navController.setGraph(R.xml.main_navigation);
        final BottomNavigationView navView = findViewById(R.id.nav_view_keto);
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                openTab(item.getItemId());
                return true;
            }
        });
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                MenuItem item = navView.getMenu().findItem(destination.getId());
                if (item != null) {
                    item.setChecked(true);
                }
            }
        });

        if (savedInstanceState == null) {
            handleExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * "link" (the timer's bottom bar) picks a tab, "babyled" the baby-led page, and any other link (a pushed
     * message's) goes to SecondMainActivity's router; "fragment"="webview" opens the web page its "args" name;
     * the premium notifications open the paywall; "fromNotification" and the one-time offer open home;
     * "dietData" (a course's JSON, read by LessonFragment from this intent) opens the course.
     */
    private void handleExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            if ("videohome".equals(intent.getStringExtra("link"))) {
                openTab(R.id.newHome);
            } else if ("articlehome".equals(intent.getStringExtra("link"))) {
                openTab(R.id.articleRead);
            } else if ("babyled".equals(intent.getStringExtra("link"))) {
                navController.navigate(R.id.babyLed);
            } else if (intent.getStringExtra("link") != null) {
                startActivity(new Intent(this, SecondMainActivity.class).putExtra("link", intent.getStringExtra("link")));
            } else if ("webview".equals(intent.getStringExtra("fragment"))) {
                navController.navigate(R.id.webviewSecondMainactivityFragment, intent.getBundleExtra("args"));
            } else if (intent.getStringExtra("fromCardView") != null) {
                openPaywall(intent.getStringExtra("fromCardView"));
            } else if (intent.getBooleanExtra("fromEnterPremiumHome", false) || intent.getBooleanExtra("fromEnterPremiumIntro", false)) {
                openPaywall("fromCardView");
            } else if (intent.getBooleanExtra("fromOneTimeNotifiacation", false) || intent.getBooleanExtra("fromNotification", false)) {
                openTab(R.id.newTrackHomeFragment);
            } else if (intent.getStringExtra("dietData") != null) {
                navController.navigate(R.id.lessonFragment);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Home stays at the bottom of the back stack (its fragment keeps its view); a tab goes on top of it. */
    private void openTab(int id) {
        if (id == R.id.newTrackHomeFragment) {
            navController.popBackStack(R.id.newTrackHomeFragment, false);
        } else if (navController.getCurrentDestination().getId() != id) {
            navController.navigate(id, null, new NavOptions.Builder().setPopUpTo(R.id.newTrackHomeFragment, false).build());
        }
    }

    private void openPaywall(String from) {
        Intent paywall = new Intent(this, OnBoardingMainActivity.class);
        paywall.putExtra("fromCardView", from);
        startActivity(paywall);
    }

    /** Opens the article reader (SecondMainActivity's "articlefragment" page) at that article. */
    public void openArticle(String id, boolean push) {
        startActivity(articleIntent(this, id, push));
    }

    /** The intent of the article reader page at that article, for any host. */
    public static Intent articleIntent(Context context, String id, boolean push) {
        Intent intent = new Intent(context, SecondMainActivity.class);
        intent.putExtra("articlefragment", true);
        intent.putExtra("id", id);
        intent.putExtra("push", push);
        return intent;
    }

    /** Opens a category's or tag's videos (SecondMainActivity's "videofragment" page). */
    public void openItemWithAd(String code, String name, boolean tag, boolean secondMainActivity) {
        Intent intent = new Intent(this, SecondMainActivity.class);
        intent.putExtra("videofragment", true);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.searchFragment || item.getItemId() == R.id.communityFragment || item.getItemId() == R.id.groupingFragment) {
            openTab(item.getItemId());
            return true;
        } else if (item.getItemId() == R.id.settings_menu) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (item.getItemId() == R.id.share_menu) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_start) + getPackageName());
            startActivity(Intent.createChooser(share, getString(R.string.share_with_friends)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
