/*
 * Lists delivery types inside a dialog. Tapping a row stores that type in CartManager and closes
 * the dialog. The list is empty until setDataSet supplies one.
 */
package com.selvoto.gecart.adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.models.DeliveryType;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTypeListAdapter extends RecyclerView.Adapter<DeliveryTypeListAdapter.ViewHolder> {
    private List<DeliveryType> mDataSet;
    /**
     * The dialog hosting this list, closed as soon as a type is picked.
     */
    private final Dialog dialog;


    public DeliveryTypeListAdapter(Dialog dialog) {
        this.dialog = dialog;
        mDataSet = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout_delivery_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DeliveryType item = mDataSet.get(position);

        holder.tvName.setText(item.name);
        // The listener is re-set on every bind and captures the type at this position, so a
        // recycled row selects the type it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored before the dialog closes, so whatever runs when the dialog
                // is dismissed can already see the new type.
                CartManager.getInstance(holder.itemView.getContext()).setDeliveryType(item);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void setDataSet(List<DeliveryType> dataSet) {
        // The list reference is kept as given and the whole list is redrawn.
        this.mDataSet = dataSet;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
