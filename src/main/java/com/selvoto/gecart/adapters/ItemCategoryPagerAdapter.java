/*
 * Gives one page per subcategory, titled with its name. Each page is an ItemsListFragment built
 * from that subcategory's model id, and the list is detached from Realm when the adapter is
 * constructed.
 */
package com.selvoto.gecart.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selvoto.gecart.fragments.ItemsListFragment;
import com.selvoto.gecart.models.db.SubCategory;

import io.realm.Realm;

import java.util.List;

public class ItemCategoryPagerAdapter extends FragmentPagerAdapter {
    private List<SubCategory> subCategories;


    public ItemCategoryPagerAdapter(FragmentManager fm, List<SubCategory> subCategories) {
        super(fm);
        // copyFromRealm makes detached in-memory copies, so pages and titles read plain objects.
        // Changes made in Realm afterwards are not reflected.
        this.subCategories = Realm.getDefaultInstance().copyFromRealm(subCategories);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no fragment for the position yet, so each call
        // creates a new fragment from the id.
        return ItemsListFragment.newInstance(subCategories.get(position).getModelId());
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return subCategories.get(position).getName();
    }
}
