/*
 * Checks that the search screen opens with its search field shown and that a one-character query
 * shows a hint instead of searching. A full query fetches results from the server, and tapping a
 * result opens the item's detail with its id. A screen launched with ACTION_SEARCH and a query
 * runs that search and shows the query in the search view. No login is needed for either test.
 */
package com.selvoto.gecart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.AppTestBase;
import com.selvoto.gecart.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Typing, or a launching search intent, searches on the server from 2 characters on; a result opens the item's detail. */
public class ItemsSearchActivityTest extends AppTestBase {

    @Test
    public void searchesFromTwoCharactersAndOpensAResult() {
        ItemsSearchActivity activity = Robolectric.buildActivity(ItemsSearchActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu may be inflated after setup, so the search item is waited for before it
        // is used.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        TextView message = activity.findViewById(R.id.messageTextView);
        RecyclerView results = activity.findViewById(R.id.search_result_list_recycler_view);
        // The text field being shown means the search view opens already expanded.
        assertTrue(search.findViewById(androidx.appcompat.R.id.search_src_text).isShown());

        // A single character gives the hint at once, which is why no wait is needed here.
        search.setQuery("c", false);
        assertEquals("Type at least 2 characters to search", message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());

        search.setQuery("carrot", false);
        // Waits for the result and for its row, since the row is looked up straight after.
        waitUntil(() -> results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Carrot", ((TextView) row.findViewById(R.id.item_name_view)).getText().toString());
        // The tap is on root_view, the row's clickable view, and starts the detail screen with
        // item id 3.
        row.findViewById(R.id.root_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("ITEM_ID", 0));
    }

    @Test
    public void searchesTheQueryItIsLaunchedWith() {
        // Launched the way the platform delivers a search: ACTION_SEARCH with the query in
        // SearchManager.QUERY.
        Intent intent = new Intent(context, ItemsSearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "carrot");
        ItemsSearchActivity activity = Robolectric.buildActivity(ItemsSearchActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.search_result_list_recycler_view);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Shows that the launch query is also placed in the search view, not only searched.
        assertEquals("carrot", search.getQuery().toString());
    }
}
