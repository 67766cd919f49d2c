/*
 * Shows the host activity's category names in a single-column list and filters them live as the
 * user types. onCreateView builds the view once and caches it in rootView, so later calls return
 * the same view without running setup again. filterResults rebuilds the shared results list from
 * MainActivity's categoryNames. On each text change the listener runs it, passes the new list to
 * the adapter and shows or hides the no-results label.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.ResultsAdapter;

import java.util.ArrayList;

import focus.pomodoro.timer.technique.R;
import app.resources.ApiClient;

public class SearchFragment extends Fragment {

    View rootView;
    ApiClient dataSource;
    TextView noResultsView;
    EditText searchBox;
    RecyclerView resultsList;
    public ArrayList<String> results = new ArrayList<>();
    ResultsAdapter resultsAdapter;
    Boolean active;

    public SearchFragment() {
        active = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.search_fragment, container, false);
            try {
                // Falls back to a new ApiClient if the host is not a MainActivity (the cast
                // throws) or if its appHelper is null.
                dataSource = ((MainActivity)getActivity()).appHelper;
                if (dataSource == null){
                    dataSource = new ApiClient(getActivity(), null, null);
                }
            }catch (Exception e){
                dataSource = new ApiClient(getActivity(), null, null);
            }

            resultsList = rootView.findViewById(R.id.recyclerView);
            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);

            // A span count of 1 makes the grid a plain vertical list.
            GridLayoutManager mLayoutManager1 = new GridLayoutManager(getActivity(), 1);
            resultsList.setLayoutManager(mLayoutManager1);


            try {
                // An empty query matches every name because contains("") is true, so the list
                // starts out showing all categories.
                filterResults("");

            }catch (Exception e){
                e.printStackTrace();
            }

            // The adapter gets the list that exists at this point. Every later filterResults call
            // replaces results with a new list, so that list must be passed in again.
            resultsAdapter = new ResultsAdapter(results, getActivity());
            resultsList.setAdapter(resultsAdapter);

            searchBox.setHint("Search here");

            searchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    try {
                        SearchFragment.this.filterResults(s.toString().toLowerCase());
                        // Needed because filterResults assigned a new ArrayList. Without this call
                        // the adapter would keep showing the old list.
                        resultsAdapter.setIngredients(results);
                        resultsAdapter.notifyDataSetChanged();

                        try {
                            // An empty result list shows the no-results label, and any match hides
                            // it.
                            if (results.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else {
                                noResultsView.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        }


        return rootView;
    }

    // Keeps the activity's entries that contain the query, ignoring case
    private void filterResults(String query){
        try {
            query = query.toLowerCase();
            // A new list is made before categoryNames is read. If the cast or lookup then throws,
            // results is left empty rather than stale.
            results = new ArrayList<>();
            final ArrayList<String> categoryNames = ((MainActivity)getActivity()).categoryNames;
            for (String name : categoryNames) {
                // For example, the query "Wo" becomes "wo", and the name "Wood" becomes "wood" and
                // is kept.
                if (name.toLowerCase().contains(query)) {
                    results.add(name);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
