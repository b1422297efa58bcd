/*
 * Builds a dialog whose list is filled once, when the dialog is constructed. The adapter is given
 * the dialog itself, so a pick made in the adapter can close it.
 */
package com.selvoto.gecart.dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.DeliveryTypeListAdapter;
import com.selvoto.gecart.managers.OrderManager;

/**
 * Lists OrderManager's delivery types; picking one stores it on the cart (DeliveryTypeListAdapter)
 * and closes the dialog.
 */
public class DeliveryTypeDialog extends Dialog {

    public DeliveryTypeDialog(Context context) {
        super(context);
        setTitle("Select delivery type");
        setContentView(R.layout.dialog_delivery_type);
        RecyclerView recyclerView = findViewById(R.id.deliveryTypeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter holds this dialog, which is how a selection reaches dismiss.
        DeliveryTypeListAdapter adapter = new DeliveryTypeListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The types are handed to the adapter once here; nothing in the dialog asks OrderManager
        // for them again while it is open.
        adapter.setDataSet(OrderManager.getInstance().getDeliveryTypes());
    }
}
