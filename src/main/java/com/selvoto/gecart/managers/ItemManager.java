/*
 * Caches categories, sub categories and items in the default Realm database and keeps registered
 * listeners up to date with that cache. A single shared instance holds two listener lists: one for
 * categories, and one for item listeners that each name the sub category they follow. The sync
 * methods fetch data with Retrofit, delete cached rows the server no longer returns, upsert the
 * new rows and then push fresh Realm queries to the matching listeners. Search results go into the
 * same cache, but only the per-call search listener is told about them. Every database access
 * opens its own Realm.getDefaultInstance() rather than holding one.
 */
package com.selvoto.gecart.managers;

import android.content.Context;
import android.widget.Toast;

import com.selvoto.gecart.models.db.Category;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.models.db.SubCategory;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.CategoryResponseModel;
import com.selvoto.gecart.models.response.ItemResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

// this class manages all the items and categories in a singleton class
public class ItemManager{
    // registered listeners
    private List<NotificationListenerCategory> categoryListeners = new ArrayList<>();
    /**
     * Each entry is asked for its sub category at notify time, so a listener whose
     * getSubCategory() result changes later is matched against the new value.
     */
    private List<NotificationListenerItem> itemListeners = new ArrayList<>();
    public static final String ITEM_ID = "ITEM_ID";
    /**
     * Created lazily by the first getInstance() call and then returned to every later caller, so
     * both listener lists are shared process-wide.
     */
    private static ItemManager ourInstance;

    public static ItemManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ItemManager();
        }
        return ourInstance;
    }

    // this listener listens for change in items in every sub category
    public interface NotificationListenerItem {
        // this method is invoked every time items are changed in a sub category
        void itemsListChanged(List<Item> newList, Context context);

        // this method returns which sub category items are being listened
        SubCategory getSubCategory();
    }

    // this listener listens for change in sub categories in a category
    public interface NotificationListenerSubCategory {
        // this method is invoked every time a sub category list is changed
        void subCategoryListChanged(List<SubCategory> newList);

        // this method returns which category sub-categories are being listened
        Category getCategory();
    }

    // this listener listens for the result of an item search
    public interface ListenerSearch {
        // this method is invoked when search is successful
        void searchResult(List<Item> items, Date searchAt);

        // this method is invoked if search is failed due to an error
        void searchFailed(String error);
    }

    // this listener listens changes in category list
    public interface NotificationListenerCategory {
        // this method is invoked every time a category list is changed
        void categoryListChanged(List<Category> newList);
    }

    // private empty constructor as singleton pattern
    private ItemManager() {
    }

    /**
     * this method can be invoked to add a category listener to be notified when category list is changed
     * when category list is changed calls {@link NotificationListenerCategory#categoryListChanged(List)}
     * @param notificationListenerCategory a category listener
     * @see NotificationListenerCategory
     */
    public void addCategoryListener(NotificationListenerCategory
                                            notificationListenerCategory) {
        // A listener that is already registered is neither added again nor sent another initial
        // list; a new one is sent every cached category at once, synchronously on the calling
        // thread.
        if (!categoryListeners.contains(notificationListenerCategory)) {
            categoryListeners.add(notificationListenerCategory);
            // receiving the initial category list
            categoryListeners.get(categoryListeners.size() - 1)
                    .categoryListChanged(Realm.getDefaultInstance()
                            .where(Category.class).findAll());
        }

    }

    /**
     * this method can be invoked to remove a category listener
     *
     * @param notificationListenerCategory a category listener
     * @see NotificationListenerCategory
     */
    public void removeCategoryListener(NotificationListenerCategory
                                               notificationListenerCategory) {
        categoryListeners.remove(notificationListenerCategory);
    }

    /**
     * this method can be invoked to add a item listener to be notified when item list is changed
     * in a particular sub category
     *
     * @param notificationListenerItem an item listener
     * @see NotificationListenerItem
     */
    public void addItemListener(NotificationListenerItem notificationListenerItem, Context context) {
        // Unlike the category listener, the initial item list is delivered on every call, even
        // when the listener was already registered.
        if (!itemListeners.contains(notificationListenerItem)) {
            itemListeners.add(notificationListenerItem);
        }
        // receiving the initial item list of the sub category
        SubCategory subCategory = notificationListenerItem.getSubCategory();
        // A listener whose sub category is null is still registered and gets no initial list;
        // notifyItemChangeToAllListeners later sends it the items of every sub category that
        // syncs.
        if (subCategory != null)
            notificationListenerItem
                    .itemsListChanged(Realm.getDefaultInstance()
                            .where(Item.class).equalTo(Item.fieldSubCategory + "." + SubCategory.fieldModelId, subCategory.getModelId())
                            .findAll(), context);
    }

    /**
     * this method can be invoked to remove a item listener from all the item listener class
     * that are listening item list changed
     *
     * @param notificationListenerItem an item listener
     * @see NotificationListenerItem
     */
    public void removeItemListener(NotificationListenerItem notificationListenerItem) {
        itemListeners.remove(notificationListenerItem);
    }

    /**
     * this method can be invoked to sync category list from server
     *
     */
    public void sync(Context context) {
        // syncing categories from server
        syncCategoryList(context);
    }

    /**
     * this method can be invoked to remove all the category and item listeners
     *
     */
    public void removeAllListener() {
        // New empty lists replace the old ones, so a notify loop already iterating the old list
        // finishes over the old entries.
        categoryListeners = new ArrayList<>();
        itemListeners = new ArrayList<>();
    }

    /**
     * this method retrieves a category from DB by its id
     *
     * @param id is the category id to retrieve category from DB
     * @see Category
     */
    public Category getCategoryWithId(int id) {
        // findFirst() gives null when no cached category has this modelId.
        return Realm.getDefaultInstance().where(Category.class)
                .equalTo(Category.fieldModelId, id)
                .findFirst();
    }

    /**
     * this method retrieves an item from DB by its id
     *
     * @param id is the item id to retrieve item from DB
     * @see Item
     */
    public Item getItemWithId(int id) {
        return Realm.getDefaultInstance().where(Item.class)
                .equalTo(Item.fieldModelId, id)
                .findFirst();
    }

    /**
     * this method retrieves a sub category from DB by its id
     *
     * @param id is the sub category id to retrieve sub category from DB
     * @see SubCategory
     */
    public SubCategory getSubCategoryWithId(int id) {
        // Returns null when the sub category is not cached; searchItemsFromServer relies on this
        // and stores such items with no sub category.
        return Realm.getDefaultInstance().where(SubCategory.class)
                .equalTo(SubCategory.fieldModelId, id)
                .findFirst();
    }

    /**
     * this method can be invoked to filter all cached items
     *
     * @param with is the name or description of the item to search
     */
    public List<Item> getItemsFiltered(String with) {
        // Both fields are matched as case-insensitive substrings, e.g. with "app" matches an item
        // named "Apple" or one whose description holds "APP"; the query runs only over cached
        // items.
        return Realm.getDefaultInstance().where(Item.class)
                .beginGroup()
                .contains(Item.fieldName, with, Case.INSENSITIVE)
                .or()
                .contains(Item.fieldDescription, with, Case.INSENSITIVE)
                .endGroup()
                .findAll();
    }

    /**
     * this method returns the sub categories of a category
     *
     * @param category is the category whose sub categories are returned
     */
    public List<SubCategory> getSubCategories(Category category) {
        // Reads straight from the given category object, so category must not be null.
        return category.getSubCategories();
    }

    /**
     * this method is used to clear the cached categories, sub categories, items and item images
     */
    public void clearCache() {
        // All four deletions run in one transaction, so either every cached type is emptied or, if
        // one fails, none is; listeners are not notified.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Category.class).findAll().deleteAllFromRealm();
                realm.where(SubCategory.class).findAll().deleteAllFromRealm();
                realm.where(Item.class).findAll().deleteAllFromRealm();
                realm.where(ItemImage.class).findAll().deleteAllFromRealm();
            }
        });
    }

    private void saveCategories(List<Category> categories, Context context) {
        // saving categories
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Upserts by primary key in a single transaction: existing rows with the same id are
        // overwritten and new ones inserted.
        realm.copyToRealmOrUpdate(categories);
        realm.commitTransaction();
    }

    /**
     * this method is used to search items on the server
     */
    public void searchItemsFromServer(final Context context, String query, Date searchAt, final ListenerSearch listenerSearch) {
        // Results go to the one listenerSearch passed in, not to the registered item listeners.
        Call<ItemResponseModel> searchItems = APIManager.getApiService(context).searchItemList(Constants.SHOP_ID, query);
        searchItems.enqueue(new CustomRetrofitCallback<ItemResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                ItemResponseModel model = (ItemResponseModel) res;
                List<Item> items = model.getData();
                // assigning the sub category of every item from its category id
                for (Item item : items) {
                    // item.getCategory() is used as a sub category id; if no cached sub category
                    // has it, null is set and the item matches no sub category query.
                    SubCategory subCategory = getSubCategoryWithId(item.getCategory());
                    item.setSubCategory(subCategory);
                }
                // Saving happens before the callback, so the cache already holds the results when
                // searchResult runs; searchAt is passed back unchanged so the caller can tell
                // which request answered.
                saveItems(items);
                listenerSearch.searchResult(model.getData(), searchAt);
            }

            @Override
            public void error(String errorMessage) {
                // On failure nothing is written to the cache.
                listenerSearch.searchFailed(errorMessage);
            }
        });
    }

    // this method saves the given items
    private void saveItems(List<Item> items) {
        // saving items
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(items);
        realm.commitTransaction();
    }

    // this method syncs the category list from network
    private void syncCategoryList(final Context context) {
        // getting all categories from network
        Call<CategoryResponseModel> getCategoryList = APIManager.getApiService(context).getCategoryList(Constants.SHOP_ID);
        // On success the steps run in a fixed order: record the server time, delete stale
        // categories, upsert the new ones, then notify, so listeners never see a list still
        // holding deleted rows.
        getCategoryList.enqueue(new CustomRetrofitCallback<CategoryResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                CategoryResponseModel model = (CategoryResponseModel) res;
                // received categories from network
                TimeManager.get().serverTime(model.getTime());
                List<Category> newCategories = model.getData();
                List<Category> oldCategories = Realm.getDefaultInstance().where(Category.class)
                        .findAll();

                // A cached category is deleted when the fresh list holds no object equal to it by
                // Category.equals; each deletion is its own transaction.
                for (final Category category : oldCategories) {
                    if (!newCategories.contains(category)) {
                        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                category.deleteFromRealm();
                            }
                        });
                    }
                }

                // Runs after the deletions so that categories kept by the server are overwritten
                // in place rather than removed.
                saveCategories(newCategories, context);

                // notifying other components that category is changed
                notifyCategoryChangeToAllListeners();
            }

            @Override
            public void error(String errorMessage) {
                // On error only a toast is shown; the cache keeps its previous contents and no
                // listener is called.
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void syncItemsList(final SubCategory subCategory, final Context context, boolean shouldShowToast) {
        // subCategory must be non-null, since its id is read here before the request is sent.
        Call<ItemResponseModel> getItemList = APIManager.getApiService(context).getItemList(Constants.SHOP_ID, subCategory.getModelId());
        // The toast appears before the request is enqueued, whatever its outcome.
        if (shouldShowToast)
            Toast.makeText(context, "Fetching products list of " + subCategory.getName(), Toast.LENGTH_SHORT).show();
        getItemList.enqueue(new CustomRetrofitCallback<ItemResponseModel>(context) {
            @Override
            public void success(APIBaseResponseModel res) {
                ItemResponseModel model = (ItemResponseModel) res;
                // received item list from network
                List<Item> newItems = model.getData();
                List<Item> oldItems = Realm.getDefaultInstance().where(Item.class)
                        .equalTo(Item.fieldSubCategory + "." + SubCategory.fieldModelId, subCategory.getModelId()).findAll();
                // Only items cached under this sub category are candidates for removal; an item is
                // deleted when newItems holds no object equal to it.
                for (final Item item : oldItems) {
                    if (!newItems.contains(item)) {
                        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                item.deleteFromRealm();
                            }
                        });
                    }
                }
                // Each fetched item is linked to the sub category before saving, so the
                // "subCategory.modelId" query in addItemListener and in the notify step finds it.
                for (Item item : newItems) {
                    item.setSubCategory(subCategory);
                }
                saveItems(newItems);
                // notifying other components that items are changed
                notifyItemChangeToAllListeners(subCategory, context);
            }

            @Override
            public void error(String errorMessage) {
                // handle failure response
                Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * run() is called directly, so each listener is invoked synchronously on the current thread in
     * registration order; each one receives a freshly queried category list.
     */
    private void notifyCategoryChangeToAllListeners() {
        for (final NotificationListenerCategory listener : categoryListeners) {
            // fetch the new category list from cache and notify
            final RealmResults<Category> categories = Realm.getDefaultInstance().where(Category.class).findAll();
            new Runnable() {
                @Override
                public void run() {
                    listener.categoryListChanged(categories);
                }
            }.run();
        }
    }

    private void notifyItemChangeToAllListeners(final SubCategory subCategory, final Context context) {
        for (final NotificationListenerItem listener : itemListeners) {
            // A listener matches when it follows this sub category's id or follows none; e.g.
            // after syncing id 4, listeners on 4 and those returning null are called, while one on
            // 7 is not.
            if (listener.getSubCategory()==null||listener.getSubCategory().getModelId() == subCategory.getModelId()) {
                new Runnable() {
                    @Override
                    public void run() {
                        // The list is re-queried from the cache for each listener, so every one
                        // sees what saveItems just committed.
                        RealmResults<Item> items = Realm.getDefaultInstance().where(Item.class)
                                .equalTo(Item.fieldSubCategory + "." + SubCategory.fieldModelId, subCategory.getModelId()).findAll();
                        listener.itemsListChanged(items, context);
                    }
                }.run();
            }
        }
    }

}
