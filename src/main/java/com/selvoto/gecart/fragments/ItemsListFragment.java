/*
 * Shows one sub category's items and their cart quantities, and keeps them current only while the
 * fragment is resumed. The sub category id travels in the arguments that newInstance sets, and
 * getSubCategory reads it back from there. Each resume registers with ItemManager and asks it to
 * sync that sub category's items; it also joins CartManager when a token is stored. onPause undoes
 * both registrations. Items reach the adapter through itemsListChanged and the cart through
 * cartChanged.
 */
package com.selvoto.gecart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.ItemsListAdapter;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.SubCategory;

import java.util.List;

/**
 * One tab of ItemsActivity: the items of one sub category, with the quantity each has in the cart.
 * While resumed it listens to ItemManager for its sub category's items and, when a customer is
 * logged in, to CartManager for the cart.
 */
public class ItemsListFragment extends Fragment implements ItemManager.NotificationListenerItem,
        CartManager.NotificationListenerCart {

    /**
     * Key of the sub category id in the fragment's arguments bundle.
     */
    private static final String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    private ItemsListAdapter mAdapter;

    /**
     * The id goes in the arguments rather than a field, because the framework restores arguments
     * when it recreates the fragment.
     */
    public static ItemsListFragment newInstance(int subCategoryId) {
        ItemsListFragment fragment = new ItemsListFragment();
        Bundle args = new Bundle();
        args.putInt(SUB_CATEGORY_ID, subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_items_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter for each created view; listener callbacks arriving before onCreateView
        // would find it unset.
        mAdapter = new ItemsListAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ItemManager.getInstance().addItemListener(this, getContext());
        ItemManager.getInstance().syncItemsList(getSubCategory(), getContext(), false);
        // Cart quantities are followed only for a logged-in customer, judged by a non-empty stored
        // token.
        if (!SharedPreferenceManager.getInstance().getPerishableToken(getContext()).equals("")) {
            CartManager.getInstance(getContext()).addCartChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ItemManager.getInstance().removeItemListener(this);
        // Removed without the token check, so a cart listener added before a logout is still taken
        // off here.
        CartManager.getInstance(getContext()).removeCartChangedListener(this);
    }

    @Override
    public void itemsListChanged(List<Item> newList, Context context) {
        mAdapter.setDataSet(newList);
    }

    @Override
    public SubCategory getSubCategory() {
        // Part of the item listener interface: the sub category is looked up again on every call
        // from the id in the arguments, not cached.
        return ItemManager.getInstance().getSubCategoryWithId(getArguments().getInt(SUB_CATEGORY_ID));
    }

    @Override
    public void cartChanged(Cart cart) {
        // The adapter gets the whole cart and works out each item's quantity from it.
        mAdapter.setCart(cart);
    }
}
