/*
 * Searches items on the server as the user types and lists the results. The SearchView is built in
 * onCreateOptionsMenu, and every text change runs refreshItemsList. That method either clears the
 * list for input under 2 characters or sends a request through ItemManager. Two fields shared by
 * requests and callbacks keep the screen consistent: mSearchCounter counts pending requests so the
 * progress bar hides only after the last reply, and mSearchResultAt drops replies older than what
 * is shown. A query from a search intent goes into the SearchView when the menu is built or, for
 * later intents, in onNewIntent.
 */
package com.selvoto.gecart.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.SearchItemsListAdapter;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.models.db.Item;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ItemsSearchActivity extends AppCompatActivity {

    private SearchItemsListAdapter mAdapter;
    private RecyclerView mSearchResultRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mMessageTextView;
    private SearchView searchView;
    /**
     * Number of search requests still awaiting a reply; it is raised once per request and lowered
     * once per success or failure.
     */
    private int mSearchCounter = 0;
    /**
     * Time of the result now shown, or of the last clear; null until the first of either.
     */
    private Date mSearchResultAt = null;
    // The query of a launching search intent, put into the search view once the menu builds it.
    private String mLaunchQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_items_search);
        // Set up the toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            mLaunchQuery = intent.getStringExtra(SearchManager.QUERY);

        }

        initViews();
        setupViews();

    }

    private void initViews(){

        mSearchResultRecyclerView = findViewById(R.id.search_result_list_recycler_view);
        mProgressBar = findViewById(R.id.progressBar);
        mMessageTextView = findViewById(R.id.messageTextView);
    }
    private void setupViews(){
        mSearchResultRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mSearchResultRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchItemsListAdapter(this);
        mSearchResultRecyclerView.setAdapter(mAdapter);
    }


    private void refreshItemsList(String text) {
        // Short input clears the list and stamps mSearchResultAt with the current time. Any reply
        // still pending from an earlier longer query then counts as older and is ignored, so it
        // cannot refill the list.
        if (text.length() < 2) {
            mAdapter.setDataSet(Collections.<Item>emptyList());
            mSearchResultAt = new Date();
            mMessageTextView.setText("Type at least 2 characters to search");
            mMessageTextView.setVisibility(View.VISIBLE);
            return;
        }

        mMessageTextView.setVisibility(View.GONE);
        mSearchCounter += 1;
        mProgressBar.setVisibility(View.VISIBLE);
        ItemManager.getInstance().searchItemsFromServer(this, text, new Date(), new ItemManager.ListenerSearch() {
            @Override
            public void searchResult(List<Item> items, Date searchedAt) {
                updateSearchCounterUI();
                // The counter is lowered before this guard, so even a discarded reply lets the bar
                // hide. If a reply for "ab" stamped t1 arrives after the reply for "abc" stamped
                // t2 later than t1, its searchedAt is before mSearchResultAt and it is dropped.
                if (mSearchResultAt != null && searchedAt.before(mSearchResultAt)) {
                    return;
                }
                mSearchResultAt = searchedAt;
                mAdapter.setDataSet(items);
                if (items.isEmpty()) {
                    mMessageTextView.setText("No items found with that search");
                    mMessageTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void searchFailed(String reason) {
                updateSearchCounterUI();
            }
        });
    }

    private void updateSearchCounterUI() {
        mSearchCounter -= 1;
        // The bar hides only when no request is pending; with two in flight, the first reply
        // leaves 1 and the bar stays visible.
        if (mSearchCounter <= 0) {
            mSearchCounter = 0;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // searchView exists only after onCreateOptionsMenu has run. Setting the text fires
            // onQueryTextChange and so the search, and false keeps the query from being submitted.
            searchView.setQuery(query,false);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the options menu from XML
        getMenuInflater().inflate(R.menu.menu_item_search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Make the searchView already activated at start
        searchView.setIconified(false);
        searchView.onActionViewExpanded();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; the search
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                refreshItemsList(newText);
                return false;
            }
        });
        // The launch query is applied here because searchView does not yet exist when onCreate
        // stores it.
        if (mLaunchQuery != null) {
            searchView.setQuery(mLaunchQuery, false);
        }
        // Return true to display menu
        return true;
    }
}
