package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import webview.HomeWebViewClient;

/**
 * The weight form's client. The form sends "app://plan?prefs=<plan>": the plan is stored as
 * "prefsPlan" (the home page and the change form read it back) and the form's screen closes.
 */
public class PageWebViewClient extends HomeWebViewClient {

    public PageWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        super(context, activity, prefs);
    }

    @Override
    protected Intent linkIntent(Uri link) {
        if ("plan".equals(link.getHost())) {
            prefs.edit().putString("prefsPlan", link.getQueryParameter("prefs")).apply();
            activity.finish();
            return null;
        }
        return super.linkIntent(link);
    }
}
