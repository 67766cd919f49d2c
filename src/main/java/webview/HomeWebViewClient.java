package webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.aerobic.AerobicActivity;
import com.ixnonor.crafts.fragment.article_read.ArticleListActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.fragment.newHome.NewHomeActivity;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;
import com.ixnonor.crafts.keto.KetoExplore;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;

import focus.pomodoro.timer.technique.R;
import pack_model.ExercisePack;

/**
 * Keeps the asset pages inside the WebView and turns each "app://" link into the intent of the
 * screen it names. The host picks the screen; every query parameter becomes an extra: a bare name
 * is a boolean true, name=value a String. For example
 * "app://second?playercategoryfragment&category=Yoga" opens SecondMainActivity's category player;
 * "app://workout?..." opens a day of a workout pack (ExercisePack.linkIntent).
 */
public class HomeWebViewClient extends WebViewClient {

    // The screens the links name.
    static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("second", SecondMainActivity.class);
        SCREENS.put("onboarding", OnBoardingMainActivity.class);
        SCREENS.put("othercategories", OtherCategoriesActivity.class);
        SCREENS.put("otherapps", OtherAppsActivity.class);
        SCREENS.put("weight", UserWeightActivity.class);
        SCREENS.put("home", NewHomeActivity.class);
        SCREENS.put("aerobics", AerobicActivity.class);
        SCREENS.put("community", CommunityActivity.class);
        SCREENS.put("keto", KetoExplore.class);
        SCREENS.put("recipes", RecipeActivity.class);
        SCREENS.put("articles", ArticleListActivity.class);
    }

    protected Context context;
    protected Activity activity;
    protected SharedPreferences prefs;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri link = Uri.parse(url);
        if (!"app".equals(link.getScheme())) {
            return false;
        }
        try {
            Intent intent = linkIntent(link);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The intent the link names, or null when the link names no screen.
     */
    protected Intent linkIntent(Uri link) {
        // A day of a workout pack (the workouts page, beside its packs file).
        if ("workout".equals(link.getHost())) {
            return ExercisePack.linkIntent(context, link);
        }
        // The baby-led page's screen is a destination of MainActivity's navigation graph; another host opens
        // MainActivity there.
        if ("babyled".equals(link.getHost())) {
            if (!(activity instanceof MainActivity)) {
                return new Intent(context, MainActivity.class).putExtra("link", "babyled");
            }
            ((MainActivity) activity).navController.navigate(R.id.babyLed);
            return null;
        }
        Class<?> screen = SCREENS.get(link.getHost());
        if (screen == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        String query = link.getEncodedQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length == 1) {
                intent.putExtra(Uri.decode(pair[0]), true);
            } else {
                intent.putExtra(Uri.decode(pair[0]), Uri.decode(pair[1]));
            }
        }
        // The aerobics page plays the category AerobicsFragment picked when its link names none.
        if (intent.getBooleanExtra("playerAerobicfragment", false) && intent.getStringExtra("category") == null) {
            intent.putExtra("category", prefs.getString("randomAerobicCategory", ""));
        }
        return intent;
    }
}
