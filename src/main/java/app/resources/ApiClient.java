package app.resources;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixnonor.crafts.others.PackData;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Locale;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.conn.routing.HttpRoute;
import cz.msebera.android.httpclient.conn.routing.HttpRoutePlanner;
import cz.msebera.android.httpclient.impl.client.RequestWrapper;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import focus.pomodoro.timer.technique.R;

/**
 * The app's helper for server URLs, the shared HTTP client, analytics events and the local store
 * of favourites and cached JSON.
 */
public class ApiClient {

    public static int versionCode = 0;
    public static String layoutType = "";
    public static FirebaseAnalytics tracker;
    /** The label the article screens send with their events. */
    public static String enabled = "";
    /** Follows the stored purchase flags, which only a completed purchase writes. */
    public static boolean isPremium = false;
    public static String country = Locale.getDefault().getCountry();
    /** The store's formatted price and its micros; empty until the store reports them. */
    public static String price = "";
    public static String priceMicros = "0";
    public static String premiumProductId = "";
    public static String defaultTitle = "";
    public static ArrayList<String> sharedImages = new ArrayList<>();
    public static ArrayList<String> sharedTags = new ArrayList<>();

    private static AsyncHttpClient httpClient;

    private Context context;
    public Database database;

    /** Events go to the given tracker (else analytics); with neither, to the context's analytics. */
    public ApiClient(Context context, FirebaseAnalytics tracker, FirebaseAnalytics analytics) {
        this.context = context;
        if (tracker != null || analytics != null) {
            ApiClient.tracker = tracker != null ? tracker : analytics;
        } else if (ApiClient.tracker == null && context != null) {
            ApiClient.tracker = FirebaseAnalytics.getInstance(context);
        }
        if (context != null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            defaultTitle = context.getString(R.string.app_name);
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            isPremium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false);
            database = new Database(context.getApplicationContext());
        }
    }

    /**
     * The app's parameters (its language and package) as a query string, led by the given
     * separator.
     */
    private String buildParams(Context ctx, String separator) {
        Context c = ctx != null ? ctx : context;
        String lang = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
        return separator + "lang=" + lang + "&package=" + c.getPackageName();
    }

    // Builders for URLs that already carry a query: they start with "&".

    public String getParams(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String getQueryParams(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String getExtraQuery(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String buildVersionSuffix(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String getUrlParams(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String getArticleParams(Context ctx) {
        return buildParams(ctx, "&");
    }

    public String getUrlParameters(Context ctx) {
        return buildParams(ctx, "&");
    }

    // Builders for bare URLs: they start with "?".

    public String getDefaultParams(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String getSearchParams(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String buildQueryString(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String buildUrl(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String getUrlQuery(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String getCategoryParams(Context ctx) {
        return buildParams(ctx, "?");
    }

    public String getQueryString(Context ctx) {
        return buildParams(ctx, "?");
    }

    /**
     * The one client every request goes through. When the system property content.server
     * (host:port) is set, each request is sent to that address instead, keeping its path, query
     * and Host header.
     */
    public AsyncHttpClient getHttpClient() {
        synchronized (ApiClient.class) {
            if (httpClient == null) {
                httpClient = new AsyncHttpClient();
                final DefaultHttpClient client = (DefaultHttpClient) httpClient.getHttpClient();
                final HttpRoutePlanner planner = client.getRoutePlanner();
                client.setRoutePlanner(new HttpRoutePlanner() {
                    @Override
                    public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext ctx) throws HttpException {
                        String server = System.getProperty("content.server");
                        if (server == null || server.isEmpty()) {
                            return planner.determineRoute(target, request, ctx);
                        }
                        // The Host header goes on the request itself: loopj shares one context
                        // between concurrent requests, so the target it holds may be another's.
                        ((RequestWrapper) request).getOriginal().setHeader("Host", target.getHostName());
                        int colon = server.lastIndexOf(':');
                        return new HttpRoute(new HttpHost(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)), "http"));
                    }
                });
            }
            return httpClient;
        }
    }

    /** Logs an event named after its category, with its action and label, to Firebase Analytics. */
    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        log(tracker, category, action, label, nonInteraction);
    }

    public static void sendEvent(String category, String action, FirebaseAnalytics tracker, boolean nonInteraction) {
        log(tracker, category, action, null, nonInteraction);
    }

    private static void log(FirebaseAnalytics tracker, String category, String action, String label, boolean nonInteraction) {
        if (tracker == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putBoolean("non_interaction", nonInteraction);
        tracker.logEvent(category.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
    }

    /** Whether the device has a connection; when it has none and showMessage is set, says so. */
    public static boolean isOnline(Context context, boolean showMessage) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online && showMessage) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return online;
    }

    /** Ads show to users without premium, when the caller wants them. */
    public static boolean isAdsEnabled(Context context, boolean wanted) {
        return wanted && !isPremium;
    }

    /** Favourite packs and cached JSON, kept in SQLite across launches. */
    public static class Database extends SQLiteOpenHelper {

        private final Gson gson = new Gson();

        Database(Context context) {
            super(context, "apiclient.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (category TEXT PRIMARY KEY, pack TEXT)");
            db.execSQL("CREATE TABLE json (name TEXT PRIMARY KEY, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public ArrayList<PackData> getFavorites() {
            ArrayList<PackData> list = new ArrayList<>();
            Cursor c = getReadableDatabase().rawQuery("SELECT pack FROM favorites ORDER BY rowid", null);
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), PackData.class));
            }
            c.close();
            return list;
        }

        public boolean hasFavorite(String category) {
            Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM favorites WHERE category = ?", new String[]{category});
            boolean found = c.moveToFirst();
            c.close();
            return found;
        }

        public void addFavorite(String category, PackData pack) {
            ContentValues values = new ContentValues();
            values.put("category", category);
            values.put("pack", gson.toJson(pack));
            getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void saveJson(String json, String name) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("json", json);
            getWritableDatabase().insertWithOnConflict("json", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /** The JSON saved under "main", or null before the first save. */
        public String getCachedJson() {
            Cursor c = getReadableDatabase().rawQuery("SELECT json FROM json WHERE name = ?", new String[]{"main"});
            String json = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            return json;
        }
    }
}
