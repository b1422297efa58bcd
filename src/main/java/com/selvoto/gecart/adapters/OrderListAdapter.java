/*
 * Shows a list of orders, one row each with the id, delivery address, payable amount, a
 * struck-through gross total when discounted, and a status coloured by OrderManager. The host
 * replaces the whole list through setDataSet. Tapping a row opens OrderActivity for that order
 * with a shared-element transition from the row.
 */
package com.selvoto.gecart.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.activities.OrderActivity;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 before the first setDataSet.
     */
    private List<OrderListResponseModel.OrderResponse> mDataSet = new ArrayList<>();


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout_orders_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final OrderListResponseModel.OrderResponse order = mDataSet.get(position);
        holder.mOrderIdTextView.setText(String.valueOf(order.modelId));
        holder.mOrderAddressTextView.setText(order.deliverAddress.toString());
        holder.mOrderAmountTextView.setText(Utilities.getRupeeString(order.cart.getAmountPayable()));
        // Clearing the text when there is no discount keeps a recycled row from showing another
        // order's total.
        if (order.cart.getTotalDiscount() > 0)
            holder.mOrderAmountTotalTextView.setText(Utilities.getRupeeString(order.cart.getTotalAmount()));
        else
            holder.mOrderAmountTotalTextView.setText("");

        holder.mOrderStatusTextView.setText(order.status);
        // Color.parseColor throws for a string it cannot parse, so each status must map to a
        // colour string it accepts.
        holder.mOrderStatusTextView.setTextColor(Color.parseColor(OrderManager.getInstance().getOrderStatusColour(order.status)));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OrderActivity.class);
                // The order reaches OrderActivity only as its model id under the key "ORDER_ID".
                intent.putExtra("ORDER_ID", order.modelId);
                // The row itself is the shared element, named "orderSummary". The cast requires
                // the row's context to be an Activity; otherwise it throws ClassCastException.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation((Activity)(v.getContext()), holder.view, "orderSummary");
                v.getContext().startActivity(intent, options.toBundle());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    /**
     * Keeps the given list reference and redraws every row; a null list would make getItemCount
     * throw.
     */
    public void setDataSet(List<OrderListResponseModel.OrderResponse> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mOrderIdTextView;
        public TextView mOrderAddressTextView;
        public TextView mOrderStatusTextView;
        public TextView mOrderAmountTextView;
        public TextView mOrderAmountTotalTextView;
        /**
         * The whole row view, kept as the click target and as the transition source.
         */
        public View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            mOrderIdTextView = itemView.findViewById(R.id.orderIdTextView);
            mOrderAddressTextView = itemView.findViewById(R.id.orderAddressTextView);
            mOrderStatusTextView = itemView.findViewById(R.id.statusTextView);
            mOrderAmountTextView = itemView.findViewById(R.id.orderAmountTextView);
            mOrderAmountTotalTextView = itemView.findViewById(R.id.orderAmountTotalTextView);
            // Strike-through is applied once per inflated view and persists across rebinds.
            mOrderAmountTotalTextView.setPaintFlags(mOrderAmountTotalTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
