/*
 * Shows one order (extra ORDER_ID) with OrderDetailsAdapter: summary, its cart lines and, while it
 * is not cancelled, a cancel row that calls cancelOrder. The screen listens to OrderManager's order
 * list: the list is usually cached already and answers at once, and after a cancel the manager
 * refetches it and tells every listener, so the order is bound again with its new status. The
 * screen closes when the order is not in the list.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.OrderDetailsAdapter;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;

import java.util.List;

public class OrderActivity extends AppCompatActivity implements OrderManager.NotificationListenerOrder {

    private int orderId;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // OrderListAdapter puts the id as an Integer, which getIntExtra reads back.
        orderId = getIntent().getIntExtra("ORDER_ID", 0);

        initViews();
        setupViews();
        // Registered here and removed in onDestroy.
        OrderManager.getInstance().getOrderListResponseModel(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderManager.getInstance().removeOrderChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.orderDetailsRecyclerView);
    }

    private void setupViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void orderListFetchedSuccessfully(List<OrderListResponseModel.OrderResponse> orderList) {
        OrderListResponseModel.OrderResponse order = OrderManager.getInstance().getOrder(orderId);
        if (order == null) {
            finish();
            return;
        }
        // A new adapter each time, since the adapter holds the order it was made with.
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(order, this);
        mRecyclerView.setAdapter(adapter);
        adapter.setDataSet(order.cart.getCartItems());
    }

    @Override
    public void orderListFetchFailed(String message) {
        // Only the first fetch reports failures, and without it there is no order to show.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    public void cancelOrder() {
        OrderManager.getInstance().cancelOrder(orderId, new OrderManager.NotificationOrderAction() {
            @Override
            public void orderActionCompletedSuccessfully() {
                // The refreshed order arrives through orderListFetchedSuccessfully.
                Toast.makeText(OrderActivity.this, "Order cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void orderActionFailed(String msg) {
                new AlertDialog.Builder(OrderActivity.this)
                        .setTitle("Error")
                        .setMessage(msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        }, true, this);
    }
}
