/*
 * Checks ApiClient's query-string builders, the favourites and cached JSON kept by its database,
 * and three request paths that reach the ContentServer: the shared loopj client, FeedClient's
 * array GET and SignupActivity's form POST. The builder test stores "languageset" in the
 * package-named preferences and parses each result with Uri to read its parameters back.
 * Asynchronous results land in AtomicReference holders, and await sleeps and idles the main looper
 * until a value arrives or about five seconds pass.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.others.PackData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import callback.ResponseCallback;
import client.FeedClient;
import cz.msebera.android.httpclient.Header;
import focus.pomodoro.timer.technique.R;
import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void queryBuildersJoinTheCallersUrlsWithTheRightSeparator() {
        // The language is stored before the client is built; every builder is then expected to
        // carry lang=de.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "de").apply();
        // The last two constructor arguments are null; this test uses only the builders.
        ApiClient api = new ApiClient(context, null, null);

        // appended to a URL that already has a query
        for (String params : Arrays.asList(api.getParams(context), api.getQueryParams(context), api.getExtraQuery(context),
                api.buildVersionSuffix(context), api.getUrlParams(context), api.getArticleParams(context), api.getUrlParameters(context))) {
            // Each of these builders must begin with "&". Example: "...php?id=7" plus
            // "&lang=de&package=…" gives id 7 and lang de; a leading "?" would make id read
            // "7?lang=de", and the path check catches anything leaking into the path.
            Uri uri = Uri.parse("https://articles.example/otherapps/videoFeeds/article_json.php?id=7" + params);
            assertEquals("7", uri.getQueryParameter("id"));
            assertEquals("de", uri.getQueryParameter("lang"));
            assertEquals("/otherapps/videoFeeds/article_json.php", uri.getPath());
        }
        // appended to a bare URL, with "&..." after it
        for (String params : Arrays.asList(api.getDefaultParams(context), api.getSearchParams(context), api.buildQueryString(context),
                api.buildUrl(context), api.getUrlQuery(context), api.getCategoryParams(context), api.getQueryString(context))) {
            // Each of these must begin with "?", e.g.
            // "terms.php?lang=de&package=…&apptitle=Pomodoro"; the appended "&apptitle" shows the
            // builder's last value ends cleanly, and package has to equal the app's package name.
            Uri uri = Uri.parse("https://app.example/wellness/terms.php" + params + "&apptitle=Pomodoro");
            assertEquals("/wellness/terms.php", uri.getPath());
            assertEquals("de", uri.getQueryParameter("lang"));
            assertEquals(context.getPackageName(), uri.getQueryParameter("package"));
            assertEquals("Pomodoro", uri.getQueryParameter("apptitle"));
        }
    }

    @Test
    public void favouritesAndCachedJsonOutliveTheClient() {
        ApiClient first = new ApiClient(context, null, null);
        // A fresh store starts with no cached JSON and no favourites.
        assertNull(first.database.getCachedJson());
        assertTrue(first.database.getFavorites().isEmpty());
        PackData yoga = new PackData();
        yoga.setCategory("Yoga");
        yoga.setName("Yoga");
        // Favourites are keyed by the first argument, here "YOGA" and "RUN", not by the pack's
        // name or category.
        first.database.addFavorite("YOGA", yoga);
        PackData run = new PackData();
        run.setCategory("Run");
        first.database.addFavorite("RUN", run);
        first.database.saveJson("[{\"category\":\"Yoga\"}]", "main");
        // Saving under "main" twice keeps only the second value, as the final assertion shows.
        first.database.saveJson("[{\"category\":\"Run\"}]", "main");

        // A second client on the same context reads the same data, so storage outlives the client
        // object.
        ApiClient second = new ApiClient(context, null, null);
        assertTrue(second.database.hasFavorite("YOGA"));
        // Lookup is case-sensitive: "Yoga" is the pack's name but not its key.
        assertFalse(second.database.hasFavorite("Yoga"));
        ArrayList<PackData> favourites = second.database.getFavorites();
        // Both favourites come back in the order they were added.
        assertEquals(2, favourites.size());
        assertEquals("Yoga", favourites.get(0).getName());
        assertEquals("Run", favourites.get(1).getCategory());
        assertEquals("[{\"category\":\"Run\"}]", second.database.getCachedJson());
    }

    @Test
    public void requestsReachTheStandInThroughTheSetting() throws Exception {
        ContentServer.start();
        ApiClient api = new ApiClient(context, null, null);

        // HomeBannerFragment's category feed, through the shared loopj client
        final AtomicReference<String> home = new AtomicReference<>();
        // homeurl plus versionCode, then a builder from the "&" group, since a query has already
        // begun.
        String url = context.getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + api.getQueryParams(context);
        // Failure also sets the holder, with the status and error, so await stops early and the
        // JSON parse below fails showing that text.
        api.getHttpClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                home.set(new String(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                home.set("failed " + statusCode + " " + error);
            }
        });
        await(home);
        assertEquals("Deep Work", new JSONArray(home.get()).getJSONObject(0).getString("category"));

        // ArticleRead's array GET through FeedClient, answered on the main thread
        final AtomicReference<JsonArray> articles = new AtomicReference<>();
        ((net.ellazo.ApiRequest) FeedClient.getInstance(context).request(
                "https://articles.example/otherapps/videoFeeds/article_json.php" + api.buildQueryString(context) + "&rstream&page=1&num=2"))
                .build().enqueue(new ResponseCallback<JsonArray>() {
                    @Override
                    public void onResponse(Exception ex, JsonArray result) {
                        // The callback is expected to run on the main looper, which the idle calls
                        // in await drive.
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        articles.set(result);
                    }
                });
        await(articles);
        // The request asked for num=2, so two articles are expected.
        assertEquals(2, articles.get().size());

        // SignupActivity's form POST, as the user sends it
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.user_name)).setText("Yoga for focus");
        ((EditText) signup.findViewById(R.id.input_email)).setText("a+b@mail.example");
        ((CheckBox) signup.findViewById(R.id.checkbox_verify)).setChecked(true);
        // Counting earlier posts lets the checks pick out only the one this click makes.
        int before = ContentServer.posts().size();
        signup.findViewById(R.id.btn_signup).performClick();
        // The button stays disabled while the POST is in flight and is enabled again once the
        // activity finishes.
        assertFalse(signup.findViewById(R.id.btn_signup).isEnabled());
        // Up to 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !signup.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(signup.isFinishing());
        assertTrue(signup.findViewById(R.id.btn_signup).isEnabled());
        assertEquals(before + 1, ContentServer.posts().size());
        Map<String, String> post = ContentServer.posts().get(before);
        assertEquals("signup.example", post.get("host"));
        // The "bolton" header has to carry the colour string resource.
        assertEquals(signup.getString(R.string.colour), post.get("bolton"));
        assertTrue(post.get("content-type").startsWith("application/x-www-form-urlencoded"));
        // Parsing the body as a dummy URL's query decodes the form fields; getQueryParameter turns
        // "+" into a space, so the email survives only if the form sent its "+" as %2B.
        Uri form = Uri.parse("http://form.example/?" + post.get("body"));
        assertEquals("signup", form.getQueryParameter("action"));
        assertEquals("a+b@mail.example", form.getQueryParameter("email"));
        assertEquals("Yoga for focus", form.getQueryParameter("categoryRequest"));
        // The checked verify box is expected as newsletter=1.
        assertEquals("1", form.getQueryParameter("newsletter"));
        assertEquals(signup.getPackageName(), form.getQueryParameter("appname"));
    }

    /**
     * About five seconds at most; on timeout it returns quietly with the holder still null, so the
     * caller's get() use fails.
     */
    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
