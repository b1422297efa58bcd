/*
 * Shows a final summary of the order and places it: the address, item count, charges, time slot,
 * and payment and delivery choices. The choices arrive as intent extras keyed by constants from
 * OrderNoteActivity and AddressListAdapter, and the cart comes from CartManager. Placing an order
 * first syncs the cart with the server, then posts a create-order request. If the response carries
 * Razorpay order details, the Razorpay checkout opens, and its result callbacks report the payment
 * back to the server. The create-order response is kept in a field between those steps, because
 * the payment callback needs its model id.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvoto.gecart.R;
import com.selvoto.gecart.adapters.AddressListAdapter;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.AddressManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.managers.ShopManager;
import com.selvoto.gecart.models.DeliveryType;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.models.db.Address;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.models.request.CreateOrderRequestModel;
import com.selvoto.gecart.models.request.OrderRazorPaySuccessReqModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.OrderCreateResponseModel;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;
import com.selvoto.gecart.utilities.Utilities;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

import retrofit2.Call;

public class OrderPreviewActivity extends AppCompatActivity implements PaymentResultListener {

    private static final String TAG = "OrderPreviewActivity";

    private TextView mAddressNameText;
    private TextView mAddressDetailsText;

    private TextView mItemsCountTextView;
    private TextView mDeliveryChargeTextView;
    private TextView mOrderTotalTextView;
    private TextView mTotalYouPayTextView;
    private TextView mRoundOffTextView;
    private TextView mOrderSpecialDiscountTextView;

    private TextView mTimeSlotTextView;
    private TextView mPaymentOptionTextView;
    private TextView mDeliveryOptionTextView;

    private Button mPlaceOrderButton;

    /**
     * Cart loaded once in init; it feeds the summary and supplies the delivery type id sent with
     * the order.
     */
    private Cart cart;
    /**
     * Time slot model id passed from OrderNoteActivity; 0 when the extra is absent.
     */
    private int preferredTimeSlotId;
    private String preferredPaymentOption;
    private String preferredDeliveryOption;
    /**
     * Address id chosen through AddressListAdapter; 0 when the extra is absent.
     */
    private int chosenAddressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);
        setSupportActionBar(findViewById(R.id.toolbar));
        init();
        initViews();
        setupViews();
        setListeners();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Preloads the Razorpay checkout before startPayment needs it.
        Checkout.preload(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        // Consumes every menu item, not only Up; Up closes this screen and returns to the previous
        // one.
        return true;
    }

    private void init(){
        preferredTimeSlotId = getIntent().getIntExtra(OrderNoteActivity.PREFERRED_TIME_SLOT, 0);
        preferredPaymentOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_PAYMENT_OPTION);
        preferredDeliveryOption = getIntent().getStringExtra(OrderNoteActivity.PREFERRED_DELIVERY_OPTION);
        chosenAddressId = getIntent().getIntExtra(AddressListAdapter.SELECTED_ADDRESS_ID, 0);
        cart = CartManager.getInstance(this).getCurrentCart();
    }

    private void initViews(){
        mPlaceOrderButton = findViewById(R.id.placeOrderButton);
        mAddressNameText = findViewById(R.id.addressNameText);
        mAddressDetailsText = findViewById(R.id.addressDetailsText);
        mItemsCountTextView = findViewById(R.id.mItemsCountTextView);
        mDeliveryChargeTextView = findViewById(R.id.mDeliveryChargeTextView);
        mOrderTotalTextView = findViewById(R.id.mOrderTotalTextView);
        mTotalYouPayTextView = findViewById(R.id.mTotalYouPayTextView);
        mRoundOffTextView = findViewById(R.id.mRoundOffTextView);
        mOrderSpecialDiscountTextView = findViewById(R.id.mOrderSpecialDiscountTextView);
        mTimeSlotTextView = findViewById(R.id.mTimeSlotTextView);
        mPaymentOptionTextView = findViewById(R.id.mPaymentOptionTextView);
        mDeliveryOptionTextView = findViewById(R.id.mDeliveryOptionTextView);

    }

    private void setupViews(){
        Address address = AddressManager.getInstance().getAddressWithId(chosenAddressId);
        if(address!=null){
            mAddressNameText.setText(address.getName());
            String detailsText = "";
            if(address.getAddressLine1()!=null){
                detailsText += address.getAddressLine1() + ", ";
            }
            if(address.getAddressLine2()!=null){
                detailsText += address.getAddressLine2() + ", ";
            }
            if(address.getCity()!=null){
                detailsText += address.getCity() + ", ";
            }
            if(address.getDistrict()!=null){
                detailsText += address.getDistrict() + ", ";
            }
            if(address.getPincode()!=null){
                detailsText += address.getPincode() + ", ";
            }
            if(address.getMobile()!=null){
                detailsText += address.getMobile();
            }
            mAddressDetailsText.setText(detailsText);
        }


        if(cart!=null){
            mItemsCountTextView.setText(cart.getCartItems().size() + "");
            // The delivery charge applies only while the payable amount is below the delivery
            // type's threshold. With a threshold of 500 and a charge of 40, a payable 450 shows 40
            // and a total of 490, while a payable 500 shows 0 and a total of 500. No matching
            // delivery type means no charge.
            Float deliveryCharge = 0f;
            DeliveryType deliveryType = OrderManager.getInstance().getDeliveryType(cart.getDeliveryTypeId());
            if(deliveryType!=null){
                if(cart.getAmountPayable() < deliveryType.deliveryThreshold) {
                    deliveryCharge = deliveryType.deliveryCharge;
                }
            }
            mDeliveryChargeTextView.setText(Utilities.getRupeeString(deliveryCharge));
            // The order total is the gross amount less item discounts; the offer discount and the
            // round-off are shown negated, as deductions.
            mOrderTotalTextView.setText(Utilities.getRupeeString(cart.getTotalAmount().floatValue() - cart.getTotalDiscount().floatValue()));
            mOrderSpecialDiscountTextView.setText(Utilities.getRupeeString(-cart.getOfferDiscountAmount()));
            mRoundOffTextView.setText(Utilities.getRupeeString(-cart.getRoundedAmount()));
            // The amount to pay is the cart's payable amount plus the delivery charge worked out
            // above.
            mTotalYouPayTextView.setText(Utilities.getRupeeString(cart.getAmountPayable().floatValue() + deliveryCharge));
        }

        // The time slot is looked up by id, and an unknown id leaves its view unchanged. The
        // payment and delivery texts are shown exactly as passed.
        TimeSlot timeSlot = OrderManager.getInstance().getTimeSlot(preferredTimeSlotId);
        if(timeSlot!=null){
            mTimeSlotTextView.setText(timeSlot.toString());
        }
        mPaymentOptionTextView.setText(preferredPaymentOption);
        mDeliveryOptionTextView.setText(preferredDeliveryOption);
    }

    private void setListeners(){

        mPlaceOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so repeated taps cannot start a second sync and order while one is
                // pending. Each failure path re-enables it, while a successful order leaves it
                // disabled.
                mPlaceOrderButton.setEnabled(false);
                // The cart is synced with the server before ordering, and placeOrderAction
                // receives the synced cart.
                CartManager.getInstance(OrderPreviewActivity.this).syncCartWithServer(new CartManager.CartSyncResponse() {
                    @Override
                    public void cartSyncedSuccessfully(Cart cart) {
                        placeOrderAction(cart);
                    }

                    @Override
                    public void cartSyncFailed(String errorMessage) {
                        mPlaceOrderButton.setEnabled(true);
                        new AlertDialog.Builder(OrderPreviewActivity.this)
                                .setTitle("Error")
                                .setMessage(errorMessage)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create()
                                .show();
                    }
                }, OrderPreviewActivity.this);
            }
        });

    }

    /**
     * Builds the order from two carts: the cart id comes from the synced cart passed in, while the
     * delivery type id comes from the cart field loaded in init. The notes read "Delivery Option:
     * X, Payment option: Y, " followed by the saved free-text note.
     */
    private void placeOrderAction(Cart cart){

        String orderNotes = "";
        orderNotes += "Delivery Option: " + preferredDeliveryOption + ", ";
        orderNotes += "Payment option: " + preferredPaymentOption + ", ";
        orderNotes += SharedPreferenceManager.getInstance().getOrderNote(this);

        CreateOrderRequestModel createOrderRequestModel = new CreateOrderRequestModel(
                (int)cart.getModelId(),
                chosenAddressId,
                orderNotes,
                preferredTimeSlotId,
                this.cart.getDeliveryTypeId(), preferredPaymentOption
        );

        Call<OrderCreateResponseModel> orderCreateResponseModelCall = APIManager.getApiService(this).createOrder(createOrderRequestModel);
        // The progress dialog is shown before the call is queued, and both callbacks dismiss it
        // first.
        ProgressDialogManager.getInstance(this).setProgressMessage("Placing your order...").show();
        orderCreateResponseModelCall.enqueue(new CustomRetrofitCallback(this) {
            @Override
            public void success(APIBaseResponseModel responseModel) {
                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                // The local cart is cleared as soon as the server creates the order, before any
                // online payment, so nothing here restores it if payment later fails.
                CartManager.getInstance(OrderPreviewActivity.this).clearCart();
                OrderCreateResponseModel orderCreateResponseModel = ((OrderCreateResponseModel) responseModel);
                // Kept in a field because onPaymentSuccess needs its modelId after the checkout
                // returns.
                mRazorPayOrder = orderCreateResponseModel.getData();
                OrderCreateResponseModel.RazorPay razorPay = mRazorPayOrder.razorPay;
                // A missing Razorpay block, a null orderId or a null token means the order is
                // treated as needing no online payment and is reported done at once.
                if((razorPay==null) || (razorPay.orderId==null) || (razorPay.token==null)){
                    createOrderSuccessAction();
                    return;
                }
                startPayment(razorPay);
            }

            @Override
            public void error(String error) {
                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                mPlaceOrderButton.setEnabled(true);
                createOrderFailedAction(error);
            }
        });
    }

    /**
     * Shows the message in a dialog whose OK button only dismisses it; the screen stays open.
     */
    private void createOrderFailedAction(String message){
        new AlertDialog.Builder(OrderPreviewActivity.this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    private void createOrderSuccessAction(){
        createOrderSuccessAction("Your order placed successfully.");
    }

    /**
     * Clears the saved order note so the next order starts blank. On OK it returns to MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which drops the activities above an existing MainActivity
     * instance in the task.
     */
    private void createOrderSuccessAction(String msg){
        SharedPreferenceManager.getInstance().storeOrderNote("", this);

        new AlertDialog.Builder(OrderPreviewActivity.this)
                .setTitle("Success")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }

    /**
     * Set in placeOrderAction's success callback before startPayment runs; onPaymentSuccess reads
     * its modelId.
     */
    private OrderCreateResponseModel.OrderCreateResponse mRazorPayOrder;

    /**
     * The server-issued token is used as the Razorpay key id, and the server's order id is passed
     * as order_id, so checkout pays that specific order. The shop name labels the checkout.
     */
    public void startPayment(OrderCreateResponseModel.RazorPay razorPay) {
        final Checkout co = new Checkout();
        co.setKeyID(razorPay.token);
        co.setImage(R.mipmap.ic_launcher);

        try {
            JSONObject options = new JSONObject();
            options.put("name", ShopManager.getInstance().getShop(this).getShopName());
            options.put("order_id", razorPay.orderId);

            co.open(this, options);
        } catch (Exception e) {
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
            createOrderSuccessAction("Order placed successfully, But error in initiating payment. Contact our customer support for details.");
        }
    }

    /**
     * Razorpay's success callback reports the payment id to the server for the created order, and
     * only after that is the order shown as complete. If the update fails, the failure dialog is
     * shown instead and the saved note is kept.
     */
    @Override
    public void onPaymentSuccess(String paymentId) {
        OrderRazorPaySuccessReqModel orderRazorPaySuccessReqModel = new OrderRazorPaySuccessReqModel(paymentId);
        Call<APIBaseResponseModel> apiBaseResponseModelCall = APIManager.getApiService(OrderPreviewActivity.this).razorPaySuccess(mRazorPayOrder.modelId, orderRazorPaySuccessReqModel);
        ProgressDialogManager.getInstance(this).setProgressMessage("Updating payment details...").show();
        apiBaseResponseModelCall.enqueue(new CustomRetrofitCallback(this) {
            @Override
            public void success(APIBaseResponseModel responseModel) {
                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                createOrderSuccessAction();
            }

            @Override
            public void error(String error) {
                ProgressDialogManager.getInstance(OrderPreviewActivity.this).dismiss();
                createOrderFailedAction("Failed to update payment details to server, contact our customer support for details.");
            }
        });
    }

    @Override
    public void onPaymentError(int code, String description) {
        createOrderFailedAction("Order created successfully, But payment failed with error: " + description);
    }
}
