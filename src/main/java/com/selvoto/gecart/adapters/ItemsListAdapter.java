/*
 * Binds a list of Item objects to rows that show the name, description, price, a struck-through
 * MRP, stock status, the first image and the quantity already in the cart. The host supplies the
 * items through setDataSet and the current cart through setCart. Each call replaces the held
 * reference and rebinds every row, and each bind reads the cart again to fill in the quantity. The
 * plus and minus buttons hand the item to the CartManager singleton, and a tap on the row opens
 * ItemDetailActivity for that item's model id.
 */
package com.selvoto.gecart.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.ItemDetailActivity;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.ShopManager;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.db.ItemImage;
import com.selvoto.gecart.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.ViewHolder> {

    /**
     * Held for the adapter's lifetime and used for dp conversion, resource and shop lookups,
     * CartManager calls and starting the detail screen.
     */
    private final Context context;
    private List<Item> mDataSet = new ArrayList<>();
    /**
     * Null until setCart is called; while it is null every row shows a quantity of "0".
     */
    private Cart cart;

    public ItemsListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_layout_items_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final Item item = mDataSet.get(position);
        List<ItemImage> images = item.getImages();


        // Only the first row gets 10dp of padding on all sides; the others, a recycled first-row
        // view too, get the layout's 8dp. dp2px scales by screen density, so on a density-2 screen
        // 10dp is 20 pixels.
        int padding = (int) Utilities.dp2px(context, position == 0 ? 10 : 8);
        holder.mRootView.setPadding(padding, padding, padding, padding);
        holder.mItemNameTextView.setText(item.getName());
        holder.mItemDescTextView.setText(item.getDescription());
        // The stock line is hidden when the app name resource or the current shop's name equals
        // one of two fixed shop names, ignoring case; the || chain stops at the first match.
        if(context.getResources().getString(R.string.app_name).equalsIgnoreCase("KS Store")||ShopManager.getInstance().getShop(context).getShopName().equalsIgnoreCase("KS Store")|| context.getResources().getString(R.string.app_name).equalsIgnoreCase("GDS")||ShopManager.getInstance().getShop(context).getShopName().equalsIgnoreCase("GDS")){
            holder.mItemStockTextView.setVisibility(View.GONE);
        }
        holder.mItemStockTextView.setText(item.getDescription());
        holder.mItemPriceTextView.setText(Utilities.getRupeeString(item.getPrice()));
        // This second setText decides what the stock view finally shows, replacing the text set
        // two lines earlier.
        holder.mItemStockTextView.setText(Utilities.getStockStatusString(item.getStock()));
        holder.mItemMrpTextView.setText(item.getMrpString());

        // Only the first image is shown, its relative URL appended to a fixed base prefix, with a
        // default photo while loading. Items without images get the bundled no-image drawable, so
        // a recycled row never keeps the previous item's picture.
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

        // The cart line is matched by the item's model id. A missing cart and a missing line both
        // show "0"; otherwise the line's quantity is formatted with the item's loose-availability
        // flag.
        if (cart != null) {
            CartItem cartItem = cart.getCartItemWithItemId(item.getModelId());
            if (cartItem == null) {
                holder.mItemCartCountTextView.setText("0");
            } else {
                holder.mItemCartCountTextView.setText(Utilities.getQuantityString(cartItem.getQuantity(), item.getLooseAvailable()));
            }
        } else {
            holder.mItemCartCountTextView.setText("0");
        }

        // Both branches set visibility explicitly because a recycled row may carry the other
        // state.
        if(item.getIsCutTypeEnabled()){
            holder.mCartMinusButton.setVisibility(View.GONE);
            holder.mCartPlusButton.setVisibility(View.GONE);
        }else {
            holder.mCartMinusButton.setVisibility(View.VISIBLE);
            holder.mCartPlusButton.setVisibility(View.VISIBLE);
        }


        // Listeners are rebuilt on every bind so that they capture this position's item. A tap
        // never changes the count text directly; the new quantity shows once the row is bound
        // again, for example after setCart.
        holder.mCartPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLoggedInForCarting returns false, the tap does nothing further in this
                // adapter.
                if (CartManager.getInstance(context).isLoggedInForCarting(context))
                    CartManager.getInstance(context)
                            .increaseCartCountExternal(item, context);
            }
        });

        holder.mCartMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CartManager.getInstance(context).isLoggedInForCarting(context))
                    CartManager.getInstance(context)
                            .reduceCartCountExternal(item, context);
            }
        });

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ItemDetailActivity.class);
                intent.putExtra(ItemManager.ITEM_ID, item.getModelId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null list would make getItemCount
     * throw.
     */
    public void setDataSet(List<Item> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so that every quantity is read again from the new cart.
     */
    public void setCart(Cart cart) {
        this.cart = cart;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout mRootView;
        final TextView mItemNameTextView;
        final TextView mItemDescTextView;
        final TextView mItemMrpTextView;
        final TextView mItemPriceTextView;
        final TextView mItemCartCountTextView;
        final ImageView mItemImageView;
        final ImageButton mCartPlusButton;
        final ImageButton mCartMinusButton;
        final TextView mItemStockTextView;
        final RelativeLayout mItemPriceLayout;

        ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.root_view);
            mItemNameTextView = itemView.findViewById(R.id.item_name_view);
            mItemDescTextView = itemView.findViewById(R.id.item_desc_view);
            mItemStockTextView = itemView.findViewById(R.id.item_stock_view);
            mItemMrpTextView = itemView.findViewById(R.id.item_mrp_view);
            // The strike-through flag is added once per inflated view and stays for every later
            // bind of that view.
            mItemMrpTextView.setPaintFlags(mItemMrpTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mItemPriceTextView = itemView.findViewById(R.id.item_selling_price_view);
            mItemCartCountTextView = itemView.findViewById(R.id.item_qty_view);
            mItemImageView = itemView.findViewById(R.id.item_image_view);
            mCartPlusButton = itemView.findViewById(R.id.itemCartPlusButton);
            mCartMinusButton = itemView.findViewById(R.id.itemCartMinusButton);
            mItemPriceLayout = itemView.findViewById(R.id.itemPriceLayout);
        }
    }


}
