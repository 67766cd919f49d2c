package community;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import webview.HomeWebViewClient;

/**
 * The community page's client: its "app://" links open screens the way the home page's do.
 */
public class CommunityWebViewClient extends HomeWebViewClient {

    public CommunityWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        super(context, activity, prefs);
    }
}
