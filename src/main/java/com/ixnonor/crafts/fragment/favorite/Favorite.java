/*
 * Lists the user's favourite packs from the local database in a RecyclerView, or shows an
 * empty-state layout when there are none. onViewCreated resolves the ApiClient and reads the
 * favourites. If any exist, showFavorites picks a layout and builds a FavoriteAdapter. The adapter
 * is attached only after a connectivity check, and while offline a dialog that cannot be cancelled
 * either retries the check or finishes the host activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ApiClient;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.PackData;

import java.util.ArrayList;

import favorites.FavoriteAdapter;

import focus.pomodoro.timer.technique.R;

public class Favorite extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private ConstraintLayout noDataLayout;
    ApiClient dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        return rootView;
    }

    /**
     * Returns true only for an active, connected network. It also returns true when the check
     * throws, so an error never holds back the list.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The list shows nothing until this attaches the adapter. A null dialog from a failed build
     * makes show() throw into the catch.
     */
    public void checkConnectionAndSetAdapter(Context context, RecyclerView recyclerView, FavoriteAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                buildNoConnectionDialog(context, recyclerView, adapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry checks again and, if still offline, shows a new dialog, repeating until a connection
     * appears. Cancel casts the context to Activity and finishes it, closing whichever screen
     * hosts the fragment. Returns null if building throws.
     */
    private AlertDialog buildNoConnectionDialog(Context context, RecyclerView recyclerView, FavoriteAdapter adapter) {
        try {
           return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                try {
                    if (isNetworkAvailable(context)) {
                        recyclerView.setAdapter(adapter);
                    } else {
                        buildNoConnectionDialog(context, recyclerView, adapter).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                try {
                   ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showFavorites(ArrayList<PackData> favorites) {
        // Keeps up to 20 off-screen item views ready for reuse instead of rebinding them while
        // scrolling.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A single favourite gets a one-column list, and two or more use a two-column grid. For
        // example, one item spans the full width, while five items fill three rows of two.
        if(favorites.size() <= 1)
            recyclerView.setLayoutManager(linearLayoutManager);
        else
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        FavoriteAdapter adapter = new FavoriteAdapter(getContext(), favorites);
        // getContext() is used both to build the adapter and to drive the connectivity check and
        // any dialog.
        checkConnectionAndSetAdapter(getContext(), recyclerView, adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        recyclerView = view.findViewById(R.id.favoriteRecyclerView);

        try {
            // Under a host other than MainActivity the cast throws ClassCastException, and the
            // catch builds a standalone ApiClient. A null helper gets the same fallback.
            dataManager = ((MainActivity) getActivity()).appHelper;
            if (dataManager == null) {
                dataManager = new ApiClient(getActivity(), null, null);

            }
        } catch (Exception e) {
            dataManager = new ApiClient(getActivity(), null, null);
        }

        try {
            // Favourites come from the helper's local database, and a null result is treated like
            // an empty one.
            ArrayList<PackData> favoriteArticles = dataManager.database.getFavorites();
            int totalWalls=0;
            if(favoriteArticles!=null)
            totalWalls = favoriteArticles.size();
            // On either branch, exactly one of the list and the empty-state layout ends up
            // visible.
            if (favoriteArticles != null && favoriteArticles.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                showFavorites(favoriteArticles);
            } else {
                recyclerView.setVisibility(View.GONE);

                noDataLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }
    }
}
