/*
 * Changes only how the base HomeWebViewClient turns links into intents. The base builds the intent
 * first, then this class adds the app name it was given as the "package_name" extra to
 * "othercategories" links.
 */
package groupings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import webview.HomeWebViewClient;

/**
 * Another app's home page: a link to its categories opens OtherCategoriesActivity for that app.
 */
public class OtherAppsWebViewClient extends HomeWebViewClient {
    String appname;

    public OtherAppsWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appname) {
        super(context, activity, prefs);
        this.appname = appname;
    }

    @Override
    protected Intent linkIntent(Uri link) {
        Intent intent = super.linkIntent(link);
        if (intent != null && "othercategories".equals(link.getHost()) && intent.getStringExtra("package_name") == null) {
            intent.putExtra("package_name", appname);
        }
        return intent;
    }
}
