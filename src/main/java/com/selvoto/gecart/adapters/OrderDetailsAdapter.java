/*
 * Lays out one order's detail screen as a single list: an order summary at position 0, a static
 * header at 1, one row per cart line from position 2, and, unless the order is cancelled, an
 * action footer after the last line. getItemViewType and getItemCount share this position
 * arithmetic. onCreateViewHolder inflates a layout per type, and onBindViewHolder picks the
 * binding by the holder's exact class. The order comes in through the constructor and the cart
 * lines through setDataSet. The footer's cancel button calls back into the OrderActivity given at
 * construction.
 */
package com.selvoto.gecart.adapters;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.OrderActivity;
import com.selvoto.gecart.managers.ItemManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.db.CartItem;
import com.selvoto.gecart.models.db.Item;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.ViewHolder> {

    /**
     * Host screen, called when the footer's cancel button is tapped.
     */
    private final OrderActivity activity;
    /**
     * View type codes; their values only need to differ, because getItemViewType decides the row
     * order.
     */
    private static final int ORDER_SUMMARY = 0;
    private static final int ORDER_ACTION = 1;
    private static final int ORDER_ITEM_LIST_HEADER = 2;
    private static final int ORDER_ITEM_LIST_ITEM = 3;

    /**
     * Feeds the summary row and, through its status, decides whether the footer row exists.
     */
    private OrderListResponseModel.OrderResponse order;
    private List<CartItem> mDataSet = new ArrayList<>();

    public OrderDetailsAdapter(OrderListResponseModel.OrderResponse order, OrderActivity activity) {
        this.order = order;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ORDER_SUMMARY;

        if (position == 1)
            return ORDER_ITEM_LIST_HEADER;

        if (position == mDataSet.size() + 2)
            return ORDER_ACTION;

        return ORDER_ITEM_LIST_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == ORDER_SUMMARY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_layout_orders_list, parent, false);
            return new OrderSummaryViewHolder(view);
        }
        if (viewType == ORDER_ITEM_LIST_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_layout_order_items_list, parent, false);
            return new OrderItemViewHolder(view);
        }
        if (viewType == ORDER_ITEM_LIST_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_order_items_list_header, parent, false);
            return new ViewHolder(view);
        }
        if (viewType == ORDER_ACTION) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_order_items_list_footer, parent, false);
            return new OrderActionViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Exact class comparison, not instanceof, so the header's plain ViewHolder matches no
        // branch and stays as inflated.
        if (holder.getClass() == OrderItemViewHolder.class) {
            OrderItemViewHolder orderItemViewHolder = (OrderItemViewHolder) holder;
            // Subtracting 2 skips the summary and header rows, so position 2 reads the first cart
            // line.
            CartItem cartItem = mDataSet.get(position - 2);

            // The order's cart line holds only an item id. Name and MRP come from ItemManager's
            // copy of the item, not from the order; a row whose item is not cached stays unbound
            // and hidden, so it shows no recycled row's data.
            Item item = ItemManager.getInstance().getItemWithId(cartItem.getItem());
            orderItemViewHolder.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
            if (item == null)
                return;

            orderItemViewHolder.mItemNameTextView.setText(item.getName());
            // The quantity is shown as in the cart, in kg for a loose item: 2.5 shows as "2.5 Kg",
            // and the total uses the same quantity: 2.5 × 40 = 100.
            orderItemViewHolder.mItemQtyTextView.setText(Utilities.getQuantityString(cartItem.getQuantity(), item.getLooseAvailable()));
            // The rate and the total both use the item's MRP, not its selling price.
            orderItemViewHolder.mItemRateTextView.setText(Utilities.getRupeeString(item.getMrp()));
            orderItemViewHolder.mItemTotalTextView.setText(Utilities.getRupeeString(cartItem.getQuantity() * item.getMrp()));


        } else if (holder.getClass() == OrderSummaryViewHolder.class) {
            OrderSummaryViewHolder orderSummaryViewHolder = (OrderSummaryViewHolder) holder;
            orderSummaryViewHolder.mOrderIdTextView.setText(String.valueOf(order.modelId));
            orderSummaryViewHolder.mOrderAddressTextView.setText(order.deliverAddress.toString());
            orderSummaryViewHolder.mOrderAmountTextView.setText(Utilities.getRupeeString(order.cart.getAmountPayable()));
            // The struck-through gross total appears only when the cart has a discount. Otherwise
            // the text is cleared so that a recycled summary view shows nothing there.
            if (order.cart.getTotalDiscount() > 0)
                orderSummaryViewHolder.mOrderAmountTotalTextView.setText(Utilities.getRupeeString(order.cart.getTotalAmount()));
            else
                orderSummaryViewHolder.mOrderAmountTotalTextView.setText("");
            orderSummaryViewHolder.mOrderStatusTextView.setText(order.status);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the colour OrderManager returns for each status must be in a format it accepts.
            orderSummaryViewHolder.mOrderStatusTextView.setTextColor(Color.parseColor(OrderManager.getInstance().getOrderStatusColour(order.status)));
        } else if (holder.getClass() == OrderActionViewHolder.class) {
            OrderActionViewHolder orderActionViewHolder = (OrderActionViewHolder)holder;

            // The listener is set on bind, and cancelling is left entirely to the activity.
            orderActionViewHolder.mOrderCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.cancelOrder();
                }
            });
        }

    }

    @Override
    public int getItemCount() {

        // A cancelled order drops the footer: 3 lines give 5 rows instead of 6, so position 5, the
        // action row, is never requested.
        if (order.status.equalsIgnoreCase(OrderManager.ORDER_STATUS_CANCELED))
            return mDataSet.size() + 2;

        return mDataSet.size() + 3;
    }


    /**
     * Stores the caller's list and rebinds everything. The summary and header rows stay, so an
     * empty list still shows them.
     */
    public void setDataSet(List<CartItem> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * Base holder with no views of its own; it serves the header row and is the type the adapter
     * is declared with.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class OrderItemViewHolder extends ViewHolder {
        private final TextView mItemNameTextView;
        private final TextView mItemQtyTextView;
        private final TextView mItemRateTextView;
        private final TextView mItemTotalTextView;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            mItemNameTextView = itemView.findViewById(R.id.itemNameTextView);
            mItemQtyTextView = itemView.findViewById(R.id.itemQtyTextView);
            mItemRateTextView = itemView.findViewById(R.id.itemRateTextView);
            mItemTotalTextView = itemView.findViewById(R.id.itemTotalTextView);
        }
    }

    public class OrderSummaryViewHolder extends ViewHolder {
        public TextView mOrderIdTextView;
        public TextView mOrderAddressTextView;
        public TextView mOrderStatusTextView;
        public TextView mOrderAmountTextView;
        public TextView mOrderAmountTotalTextView;

        public OrderSummaryViewHolder(View itemView) {
            super(itemView);
            mOrderIdTextView = itemView.findViewById(R.id.orderIdTextView);
            mOrderStatusTextView = itemView.findViewById(R.id.statusTextView);
            mOrderAddressTextView = itemView.findViewById(R.id.orderAddressTextView);
            mOrderAmountTextView = itemView.findViewById(R.id.orderAmountTextView);
            mOrderAmountTotalTextView = itemView.findViewById(R.id.orderAmountTotalTextView);
            // Strike-through is set once, when the view is created, and persists across rebinds.
            mOrderAmountTotalTextView.setPaintFlags(mOrderAmountTotalTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public class OrderActionViewHolder extends ViewHolder {
        public Button mOrderCancelButton;

        public OrderActionViewHolder(View view) {
            super(view);
            mOrderCancelButton = view.findViewById(R.id.cancelButton);
        }
    }
}
