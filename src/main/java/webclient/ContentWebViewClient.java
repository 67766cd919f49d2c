package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import webview.HomeWebViewClient;

/**
 * The baby-led page's client: its "app://" links open screens the way the home page's do.
 */
public class ContentWebViewClient extends HomeWebViewClient {

    public ContentWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        super(context, activity, prefs);
    }
}
