/*
 * Shows a list of keto diet plans in a RecyclerView, built from a JSON document that is kept in
 * SharedPreferences under "ketojsonval". onCreate builds the request URL from the stored "g" and
 * "f" choices. When a cached document exists, it is rendered at once and a background GET only
 * overwrites the cache, so fresh data appears on a later launch. Otherwise fetchData requests the
 * document, caches it and renders it, and when offline createErrorDialog offers a retry of the
 * same request or a cancel that closes the activity. populatePlans turns the "plans.all" array
 * into RecipePlan items and also stores a name/category summary under "exploreRecipes".
 */
package com.ixnonor.crafts.keto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

import app.resources.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import plans.PlanAdapter;
import plans.RecipePlan;

public class KetoExplore extends AppCompatActivity {
	ApiClient api;
    /**
     * Day strings of the plan being parsed; populatePlans replaces this list for every plan, so
     * after parsing it holds the last plan's days while each RecipePlan was given its own list.
     */
    ArrayList<String> days;
	ArrayList<RecipePlan> plans;
	SharedPreferences prefs;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keto_explore);
		recyclerView = findViewById(R.id.you_recycler_view);
		// One preferences file holds the user's "g" and "f" choices and both cached JSON strings,
		// and the async callbacks below write to it as well.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		final Context context = this;
        api = new ApiClient(context,null,null);
        // With nothing stored, the query starts as g=woman&f=nonveg, then the ApiClient's extra
        // parameters and the appname parameter are appended.
        String siteUrl = "https://api.example/RIA/keto.php?g=" + prefs.getString("g", "woman") + "&f=" + prefs.getString("f", "nonveg") + api.getUrlParameters(context);
        final String url = siteUrl+"&appname=keto.weightloss.diet.plan";
        try {
			Log.d("ketoexplore", url);
			final String cachedJson = prefs.getString("ketojsonval", "");
			if(cachedJson != null && !cachedJson.trim().equals("")) {
				// Show the cached plans right away and refresh the cache in the background
				populatePlans(cachedJson);
				if(isNetworkAvailable(context)) {
					api.getHttpClient().get(url, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							try {
								String jsonString = new String(response);
								JSONObject jsonObject = new JSONObject(jsonString);
								// Only the cache is updated here; the list already on screen is
								// not rebuilt, so the new plans show the next time the activity is
								// created. A body that is not a JSON object throws and leaves the
								// old cache in place.
								prefs.edit().putString("ketojsonval", "" + jsonObject).apply();
							}catch (Exception e){
								try {
									e.printStackTrace();
								}catch (Exception io){
									io.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
							try {
								Log.e("error splash", e.getMessage() + statusCode);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
			} else {
				try {
					fetchData(url, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reports whether the active network is connected; null network info counts as offline, while
	 * an exception during the lookup returns true so a request is still attempted.
	 */
	public  boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();

			boolean isAvailable = false;
			if (networkInfo != null && networkInfo.isConnected()) {
				isAvailable = true;

			}
			return isAvailable;
		}catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * First-load path, used when no cache exists: success caches and renders the response in one
	 * step, failure is only logged and leaves the list empty, and being offline opens the retry
	 * dialog instead.
	 */
	public void fetchData(final String url, final Context context){
		try {
			if(isNetworkAvailable(context)) {
				api.getHttpClient().get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						try {
							String jsonString = new String(response);
							JSONObject jsonObject = new JSONObject(jsonString);
							// Storing the re-serialized object before rendering means the next
							// onCreate takes the cached branch.
							prefs.edit().putString("ketojsonval", "" + jsonObject).apply();
							populatePlans("" + jsonObject);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
						try {
							Log.e("error splash", e.getMessage() + statusCode);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}else {
				createErrorDialog(context,url).show();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds a non-cancelable dialog so the user must pick a button. Retry repeats fetchData's
	 * request with the same handling and, if still offline, builds and shows a fresh dialog of the
	 * same kind. Cancel finishes the activity, which requires the context to be an Activity.
	 */
	private AlertDialog createErrorDialog(final Context context, final String url) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).
					setMessage(getString(R.string.no_internet))
					.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (isNetworkAvailable(context)) {
									api.getHttpClient().get(url, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] response) {
											try {
												String jsonString = new String(response);
												JSONObject jsonObject = new JSONObject(jsonString);
												prefs.edit().putString("ketojsonval", "" + jsonObject).apply();
												populatePlans("" + jsonObject);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
											try {
												Log.e("error splash", e.getMessage() + statusCode);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}
									});
								} else {
									createErrorDialog(context, url).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								((Activity) context).finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).create();
		}catch (Exception e){
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Expects {"plans":{"all":[{"name":...,"days":[...],"cat":...}]}}, where "name" and "days" are
	 * required and a missing one aborts the whole parse, so the adapter is not replaced. For
	 * example, one entry {"name":"A","cat":"x","days":["d1","d2"]} yields
	 * RecipePlan("A",["d1","d2"],"x") and the summary [{"name":"A","category":"x"}].
	 */
	public void populatePlans(String apiResp) {
		try {
			JSONObject json = (new JSONObject(apiResp)).getJSONObject("plans");
			JSONArray exploreRecipes = new JSONArray();
			JSONArray allPlans = json.getJSONArray("all");
			plans = new ArrayList<RecipePlan>();
			for (int i = 0; i < allPlans.length(); i++) {
				JSONObject plan = allPlans.getJSONObject(i);
				String planName = plan.getString("name");
				JSONArray planDays = plan.getJSONArray("days");
				// A plan without "cat" keeps an empty category, and its summary gets no "category"
				// key.
				String planCategory = "";
				try {
					if (plan.has("cat")) {
						planCategory = plan.getString("cat");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				try {
					JSONObject planSummary = new JSONObject();
					if (plan.has("name")) {
						planSummary.put("name", plan.getString("name"));
					}
					if (plan.has("cat")) {
						planSummary.put("category", plan.getString("cat"));
					}
					// Put at index i so summary positions match the order of the plans list.
					exploreRecipes.put(i, planSummary);
				}catch (Exception e){
					e.printStackTrace();
				}
				days = new ArrayList<String>();
				for (int j = 0; j < planDays.length(); j++) {
					days.add(planDays.getString(j));
				}
				plans.add(new RecipePlan(planName, days, planCategory));
			}
			// The summary is saved under its own key, separate from the full cached response.
			prefs.edit().putString("exploreRecipes", exploreRecipes.toString()).apply();
			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			// A new layout manager and adapter are installed on every call, replacing whatever
			// list was shown before.
			layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			PlanAdapter adapter = new PlanAdapter(this, this, plans,
					"all", "Explore", "keto.weightloss.diet.plan", "", "", null);
			recyclerView.setAdapter(adapter);
		} catch (Exception e) {
			Log.d("fahsdkjfs", "error: "+e.getMessage());
			Log.d("ioexceptionff", e.getMessage());
			Log.d("fahsdkjfs", "error: "+e.getMessage());
			e.printStackTrace();
		}
	}
}
