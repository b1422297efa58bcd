/*
 * Shows cart entries as rows. Each entry holds only an item id, which is resolved through
 * ItemManager at bind time. A row shows the item's name, its price, MRP and discount multiplied by
 * the cart quantity, its first image loaded with Picasso, and a quantity label. Plus and minus
 * buttons change the cart through CartManager, but only when isLoggedInForCarting allows it.
 * setDataSet replaces the list and redraws.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartItemsListAdapter extends RecyclerView.Adapter<CartItemsListAdapter.ViewHolder> {

    private final Context context;
    private List<CartItem> mDataSet;

    /**
     * The list starts empty, so nothing is drawn until setDataSet is called.
     */
    public CartItemsListAdapter(Context context) {
        this.context = context;
        mDataSet = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout_cart_preview_screen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CartItem cartItem = mDataSet.get(position);
        // The cart entry stores only an item id; if that item is not found, the row is left
        // unbound and hidden, so a recycled row's data is neither shown nor tapped.
        final Item item = ItemManager.getInstance().getItemWithId(cartItem.getItem());
        holder.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item==null)
            return;
        List<ItemImage> images = item.getImages();
        // Each amount is the per-unit value times the quantity. For example, price 25.0 and
        // quantity 3 give 75.0, and its string "75.0" is what getRupeeString formats.
        Float price = item.getPrice()*cartItem.getQuantity();
        Float discount = item.getDiscount()*cartItem.getQuantity();
        Float mrp = item.getMrp()*cartItem.getQuantity();
        // Only the first row gets 10dp padding on every side; the others, a recycled first-row
        // view too, get the layout's 8dp.
        int padding = (int) Utilities.dp2px(context, position == 0 ? 10 : 8);
        holder.mRootView.setPadding(padding, padding,padding,padding);

        holder.mItemNameTextView.setText(item.getName());
        holder.mItemPriceTextView.setText(Utilities.getRupeeString(price.toString()));
        holder.mItemMrpTextView.setText(Utilities.getRupeeString(mrp.toString()));
        holder.mItemDiscountTextView.setText(Utilities.getRupeeString(discount.toString()));
        // Only the first image is shown; its stored path is appended to a fixed host to form the
        // URL.
        if(images.size() > 0) {
            String imageUrl = "http://shop.example"+images.get(0).getImageUrl();
            Picasso.get().load(imageUrl).placeholder(R.drawable.photo_default).into(holder.mItemImageView);
        } else {
            // An item without images loads a local drawable, which is also its placeholder.
            Picasso.get().load(R.drawable.no_image_availiable).placeholder(R.drawable.no_image_availiable).into(holder.mItemImageView);
        }
        if (cartItem == null) {
            holder.mItemCartCountTextView.setText("0");
        } else {
            // The label is built from the quantity together with the item's loose-available value
            // by getQuantityString, so the same number can read differently for loose items.
            holder.mItemCartCountTextView.setText(Utilities.getQuantityString(cartItem.getQuantity(), item.getLooseAvailable()));
        }

        // Listeners are replaced on every bind and capture this row's item, so a recycled row
        // changes the item it now shows.
        holder.mCartPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons do nothing unless the cart check passes. The quantity shown changes
                // only when a new data set is bound.
                if(CartManager.getInstance(context).isLoggedInForCarting(context)) {
                    CartManager.getInstance(context).increaseCartCountExternal(item, context);
                }
            }
        });
        holder.mCartMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CartManager.getInstance(context).isLoggedInForCarting(context)) {
                    CartManager.getInstance(context).reduceCartCountExternal(item, context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setDataSet(List<CartItem> dataSet) {
        this.mDataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Each inflated row looks up its views once, and later binds reuse those references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRootView;
        TextView mItemNameTextView;
        ImageView mItemImageView;
        ImageButton mCartPlusButton, mCartMinusButton;
        TextView mItemCartCountTextView;
        TextView mItemPriceTextView;
        TextView mItemMrpTextView;
        TextView mItemDiscountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mItemNameTextView = itemView.findViewById(R.id.item_name_view);
            mItemMrpTextView = itemView.findViewById(R.id.item_mrp_view);
            mItemDiscountTextView = itemView.findViewById(R.id.item_discount_view);
            mItemPriceTextView = itemView.findViewById(R.id.item_selling_price_view);
            mItemCartCountTextView = itemView.findViewById(R.id.item_qty_view);
            mItemImageView = itemView.findViewById(R.id.item_image_view);
            mCartPlusButton = itemView.findViewById(R.id.itemCartPlusButton);
            mCartMinusButton = itemView.findViewById(R.id.itemCartMinusButton);
        }
    }
}
