/*
 * Lists the signed-in customer's orders with OrderListAdapter; a tap opens OrderActivity. The
 * screen registers with OrderManager on every resume (a repeat registration is ignored), is shown
 * the cached list at once and then refetches silently, so an order placed or cancelled since shows
 * up. The listener is removed in onDestroy.
 */
package com.selvoto.gecart.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.OrderListAdapter;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.response.OrderListResponseModel;

import java.util.List;

public class OrderListActivity extends AppCompatActivity implements OrderManager.NotificationListenerOrder {

    private RecyclerView mRecyclerView;
    private TextView mNoOrdersTextView;
    private OrderListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            Toast.makeText(this, "Login to see your orders", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Shows the cached list (or fetches it the first time), then asks for a fresh one that
        // reaches every registered listener.
        OrderManager.getInstance().getOrderListResponseModel(this, this);
        OrderManager.getInstance().refreshOrderListResponseModel(false, this);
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
        mRecyclerView = findViewById(R.id.orderListRecyclerView);
        mNoOrdersTextView = findViewById(R.id.tvNoOrders);
    }

    private void setupViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void orderListFetchedSuccessfully(List<OrderListResponseModel.OrderResponse> orderList) {
        mAdapter.setDataSet(orderList);
        if (orderList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mNoOrdersTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoOrdersTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void orderListFetchFailed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
