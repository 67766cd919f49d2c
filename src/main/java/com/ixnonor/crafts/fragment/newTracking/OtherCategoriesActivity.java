/*
 * Shows one app package's categories and the articles that match a name taken from the intent.
 * Categories come from a preferences cache keyed by package and language when one exists, and
 * otherwise from the server. Articles are always requested. Both arrive through asynchronous
 * callbacks that call showCategories and parseArticles. showCategories creates the adapter, so
 * articles that arrive earlier wait in pendingArticles. categoryNames and categoryIcons are
 * shared, parallel row lists: a "topImage" row, one "catName" row per category, then one
 * "articles" row. When offline, or when categories fail with nothing shown, a dialog offers Retry
 * or closes the screen.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.article.Article;
import app.category.Category;
import app.resources.ApiClient;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherCategoriesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * These two parallel lists are handed to the adapter. Entry k of categoryNames names the kind
     * of row k, and entry k of categoryIcons holds the category index for "catName" rows and 0
     * otherwise, so both must always grow together.
     */
    ArrayList<String> categoryNames;
    ArrayList<Integer> categoryIcons;
    SharedPreferences prefs;
    ApiClient apiClient;
    ProgressBar progressBar;
    /**
     * Stays null until showCategories builds the adapter. parseArticles and the category failure
     * handler test it to tell whether anything is on screen yet.
     */
    CategoryAdapter adapter=null;
    /**
     * Raw article JSON that arrived while the adapter was still null; showCategories replays it
     * once the adapter exists.
     */
    String pendingArticles = null;

    /**
     * The dialog cannot be dismissed by back or by touching outside, so the user must pick Retry
     * or Cancel. The method returns null if building throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String packageName, final String name) {
        AlertDialog alertDialog= null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // Retry repeats loadCategories: it fetches categories only when the cache
                        // is empty, then always fetches articles. If still offline it shows a
                        // fresh dialog, so retries can chain with no limit.
                        if (isNetworkAvailable(context)) {
                            // Get the categories from cache
                            String categories_json = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");

                            // Check if there are no categories the fetch the data form the server
                            if (categories_json.equals(""))
                                fetchCategories(packageName);

                            fetchArticles(name);
                        } else {
                            buildNoConnectionDialog(context, packageName, name).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel closes the screen; the cast relies on each caller here passing this
                    // activity as the context.
                    try {
                        ((Activity) context).finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Reports false when there is no active network or the active one is not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when the check threw, so the network is treated as available and the
        // request is attempted anyway.
        return true;
    }

    /**
     * Offline, this goes straight to the no-connection dialog. Online, categories are requested
     * only when no cached copy exists for this package and the current "languageset" (default
     * "en"), and articles are requested every time. For example, package "p" with language "en"
     * uses the key "p_en_cat".
     */
    public void loadCategories(final Context context, final String packageName, final String name){
        try {
            if (isNetworkAvailable(context)) {

                // Get the categories from cache
                String categories_json = prefs.getString(packageName + "_" + prefs.getString("languageset", "en") + "_cat", "");

                // Check if there are no categories the fetch the data form the server
                if (categories_json.equals(""))
                    fetchCategories(packageName);

                fetchArticles(name);

            } else {
                buildNoConnectionDialog(context, packageName, name).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_categories);
        // Preferences named after the app package hold the category cache, the current language
        // and the intent values saved below.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        apiClient = new ApiClient(this, null, null);
        recyclerView = findViewById(R.id.subCatDataListRV);
        progressBar = findViewById(R.id.catProgressBar);
        categoryNames = new ArrayList<>();
        categoryIcons = new ArrayList<>();

        String name = "";
        try {
            // getStringExtra returns null for a missing extra, which replaces the "" default.
            name = getIntent().getStringExtra("name");
        }catch (Exception e){
            e.printStackTrace();
        }

        String image = "";
        try {
            image = getIntent().getStringExtra("image");
        }catch (Exception e){
            e.printStackTrace();
        }

        String description = "";
        try {
            description = getIntent().getStringExtra("desc");
        }catch (Exception e){
            e.printStackTrace();
        }

        String packageName = "";
        try {
            packageName = getIntent().getStringExtra("package_name");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Saved before any loading starts; fetchCategories reads "otherCatTopName" back to rebuild
        // the article query for its retry dialog.
        prefs.edit().putString("otherCatTopImage",image).apply();

        prefs.edit().putString("otherCatTopName",name).apply();

        prefs.edit().putString("currentAppName",packageName).apply();

        prefs.edit().putString("otherCatTopDesc",description).apply();

        // With an empty cache this call already starts the category request, so the branch below
        // only shows the spinner in that case.
        loadCategories(OtherCategoriesActivity.this, packageName, name);

        // Get the categories from cache
        String categories_json = prefs.getString(packageName + "_" + prefs.getString("languageset", "en")+"_cat", "");
        // A cached list is shown at once and, when online, refreshed from the server.
        // fetchCategories renders only when the cache was empty, so the refreshed reply is just
        // stored and shows on the next visit.
        if (categories_json.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            showCategories(prefs.getString(packageName + "_" + prefs.getString("languageset", "en")+"_cat", ""));
            if (isNetworkAvailable(OtherCategoriesActivity.this)) {
                fetchCategories(packageName);
            }
        }


        Log.d("safefa","name: "+name);
        Log.d("safefa","package_name: "+packageName);
    }

    /**
     * Turns the article JSON array into Article objects and appends them as one "articles" row; an
     * empty array adds nothing.
     */
    public void parseArticles(String response) {
        JSONArray array = null;
        try {
            array = new JSONArray(response);
            Log.d("ewafawf","article data: "+response);
            if (array.length() > 0) {
                //  initializing array list
                ArrayList<Article> articles = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    int id = 0;
                    try {
                        // A missing field falls back to 0 or "", and a value of the wrong type is
                        // logged and left at the default, so one bad entry does not drop the rest.
                        id = jsonObject.has("id") ? jsonObject.getInt("id") : 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String title = "";
                    try {
                        title = jsonObject.has("title") ? jsonObject.getString("title") : "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String image = "";
                    try {
                        if(jsonObject.has("image")){
                            image = jsonObject.getString("image");
                            // Keeps only the first item of a comma-separated list, e.g.
                            // "a.jpg,b.jpg" becomes "a.jpg".
                            if(image.contains(",")){
                                String image_from_array = image.split(",")[0];
                                if(image_from_array!= null){
                                    image = image_from_array;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String desc = "";
                    try {
                        // The description is the first element of the "decsription" array; a
                        // missing key or a non-array value leaves it "".
                        desc = jsonObject.has("decsription") ? jsonObject.getJSONArray("decsription").getString(0) : "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Article model = new Article("",title, id, image, desc);
                    // Indices run 0..n-1 in order, so add(i, ...) appends and the articles keep
                    // the server order.
                    articles.add(i, model);
                }
                Log.d("ewafawf","article page bottom");
                // The adapter is created only in showCategories. If articles arrive first, they
                // wait there until the categories are shown.
                if (adapter == null) {
                    // The raw text is kept rather than the parsed list, so parsing repeats later.
                    // Returning here also keeps the "articles" marker from being added before the
                    // category rows.
                    pendingArticles = response;
                    return;
                }
                // One marker row with icon 0 stands for the whole article list, placed after the
                // "topImage" and category rows.
                categoryNames.add("articles");
                categoryIcons.add(0);
                adapter.addArticles(articles, categoryNames, categoryIcons);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner, builds the row lists from the category JSON array, and creates the
     * adapter with the screen width in pixels.
     */
    public void showCategories(String response){

        try {
            Log.e("ewafawf","catData: "+response);
            progressBar.setVisibility(View.GONE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Row 0 is the header. For three categories the names become [topImage, catName,
            // catName, catName] and the icons [0, 0, 1, 2].
            categoryNames.add("topImage");
            categoryIcons.add(0);
            JSONArray array = new JSONArray(response);
            ArrayList<Category> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // A missing "category" or "imgurl" gives "".
                String category = array.getJSONObject(i).has("category") ? array.getJSONObject(i).getString("category") : "";

                String imgurl = "";
                if(array.getJSONObject(i).has("imgurl"))
                    imgurl = array.getJSONObject(i).getString("imgurl");

                Category model = new Category(category, imgurl);
                categories.add(i, model);

                categoryNames.add("catName");
                categoryIcons.add(i);
            }

            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // From here on the adapter is non-null. That stops fetchCategories failures from
            // raising the dialog and lets parseArticles add rows directly.
            adapter = new CategoryAdapter(this, categories, apiClient, categoryNames, categoryIcons, width);
            recyclerView.setAdapter(adapter);
            // Replays articles that arrived first; because the adapter is now set, they are added
            // rather than stored again.
            if (pendingArticles != null)
                parseArticles(pendingArticles);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests articles whose search query is the URL-encoded name, e.g. "paper craft" becomes
     * "paper+craft", followed by the parameters from getArticleParams.
     */
    public void fetchArticles(String name) {
        try {
            String url = "https://content.example/blog-editing-console/" + "blogs-search-api.php?";
            url = url + "query=" + URLEncoder.encode(name, "UTF-8");
            url = url + apiClient.getArticleParams(this);
            Log.e("ewafawf","json from server "+url);

            apiClient.getHttpClient().get(OtherCategoriesActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String response = new String(responseBody);
                        parseArticles(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored: no dialog appears, and the article row simply does not
                // show.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            // A null name makes URLEncoder.encode throw, which lands here, and no request is sent.
            e.printStackTrace();
        }
    }

    void fetchCategories(final String packageName) {
        try {
            // The URL carries the package twice: as the last path segment and as the "appname"
            // parameter, with getCategoryParams in between.
            String premiumidUrl = "https://media.example/videos_api/cdn/" + "" + packageName;
            premiumidUrl = premiumidUrl + apiClient.getCategoryParams(this);
            premiumidUrl = premiumidUrl + "&appname=" + packageName;

            Log.d("premiumidUrl", premiumidUrl);
            apiClient.getHttpClient().get(this, premiumidUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String result = new String(response);
                        try {
                            // The cache is checked before it is written, so the reply is rendered
                            // only on first load; when a cached list is already shown, the reply
                            // just replaces the cache.
                            if (prefs.getString(packageName + "_" + prefs.getString("languageset", "en")+"_cat", "").equals("")) {
                               showCategories(result);
                            }
                            // Stored for every successful reply, overwriting any earlier copy
                            // under the same package and language key.
                            prefs.edit().putString(packageName + "_" + prefs.getString("languageset", "en")+"_cat", result).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With nothing shown yet (an empty cache), the no-connection dialog offers Retry.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        if (adapter == null) {
                            // The saved top name is reused as the article query, since this
                            // callback has no name of its own.
                            buildNoConnectionDialog(OtherCategoriesActivity.this, packageName, prefs.getString("otherCatTopName", "")).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Log.d("premiumidUrl", premiumidUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
