/*
 * Shows search results as rows with the name, description, selling price, a struck-through MRP and
 * the first item image. The host fills it through setDataSet, which rebinds every row. Tapping a
 * row opens ItemDetailActivity for that item and finishes the screen hosting the list. Unlike
 * ItemsListAdapter, these rows carry no cart controls or stock line.
 */
package com.selvoto.gecart.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.ItemDetailActivity;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsListAdapter extends RecyclerView.Adapter<SearchItemsListAdapter.ViewHolder> {

    /**
     * Used for dp conversion and to start and then finish the host screen, so it must be an
     * Activity.
     */
    private final Context context;
    private List<Item> mDataSet = new ArrayList<>();

    public SearchItemsListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout_search_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Positions index the list directly; there are no header rows.
        final Item item = mDataSet.get(position);
        List<ItemImage> images = item.getImages();

        // As in the item list, only the first row receives the 10dp padding, the others 8dp.
        int padding = (int) Utilities.dp2px(context, position == 0 ? 10 : 8);
        holder.mRootView.setPadding(padding, padding, padding, padding);
        holder.mItemNameTextView.setText(item.getName());
        holder.mItemDescTextView.setText(item.getDescription());
        holder.mItemPriceTextView.setText(Utilities.getRupeeString(item.getPrice()));
        holder.mItemMrpTextView.setText(item.getMrpString());

        // Only the first image is loaded, its relative URL appended to a fixed base prefix. Items
        // without images get the bundled no-image drawable, so a recycled row never keeps an old
        // picture.
        if (images.size() > 0) {
            Picasso.get()
                    .load("http://shop.example" + images.get(0).getImageUrl())
                    .placeholder(R.drawable.photo_default)
                    .into(holder.mItemImageView);
        } else {
            Picasso.get()
                    .load(R.drawable.no_image_availiable)
                    .placeholder(R.drawable.no_image_availiable)
                    .into(holder.mItemImageView);
        }

        // Rebuilt on every bind so that the listener captures this position's item.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The host is finished right after the detail screen starts, so Back from the
                // detail screen does not return to these results. The cast throws
                // ClassCastException if the context is not an Activity.
                Intent intent = new Intent(context, ItemDetailActivity.class);
                intent.putExtra(ItemManager.ITEM_ID, item.getModelId());
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Replaces the list by reference and rebinds all rows; a null list would make getItemCount
     * throw.
     */
    public void setDataSet(List<Item> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRootView;
        public TextView mItemNameTextView;
        public TextView mItemDescTextView;
        public TextView mItemMrpTextView;
        public TextView mItemPriceTextView;
        public TextView mItemCartCountTextView;
        public ImageView mItemImageView;

        /**
         * Views are looked up once per inflated row rather than on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mItemNameTextView = itemView.findViewById(R.id.item_name_view);
            mItemDescTextView = itemView.findViewById(R.id.item_desc_view);
            mItemMrpTextView = itemView.findViewById(R.id.item_mrp_view);
            // The strike-through flag is added once here and persists for every later bind of this
            // view.
            mItemMrpTextView.setPaintFlags(mItemMrpTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mItemPriceTextView = itemView.findViewById(R.id.item_selling_price_view);
            mItemCartCountTextView = itemView.findViewById(R.id.item_qty_view);
            mItemImageView = itemView.findViewById(R.id.item_image_view);
        }
    }
}
