/*
 * Collects the checkout choices that come before address selection: a delivery time slot, a
 * payment option and a delivery option, each picked from a read-only dropdown, plus a free-text
 * order note. onCreate binds the views, fills the dropdowns and the saved note, then wires the
 * continue button. That order matters because the setup and listener methods use the fields bound
 * in initViews. On continue, the inputs are validated, the chosen delivery type is written to the
 * current cart and the note is saved to shared preferences. The choices then travel as extras to
 * AddressListActivity.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.OrderManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.DeliveryType;
import com.selvoto.gecart.models.TimeSlot;
import com.selvoto.gecart.models.db.Cart;
import com.selvoto.gecart.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OrderNoteActivity extends AppCompatActivity {

    /**
     * Extra key for the chosen time slot's model id (an int), not its label; OrderPreviewActivity
     * reads this key with a default of 0.
     */
    public static final String PREFERRED_TIME_SLOT = "PREFERRED_TIME_SLOT";

    /**
     * Extra key for the payment option label exactly as shown in the dropdown; the three labels
     * below are the only choices the dropdown offers.
     */
    public static final String PREFERRED_PAYMENT_OPTION = "PREFERRED_PAYMENT_OPTION";
    private static final String PAYMENT_OPTION_COD = "Cash on delivery";
    private static final String PAYMENT_OPTION_CARD_OD = "Card on delivery";
    private static final String PAYMENT_OPTION_NET_BANKING = "Net banking";

    /**
     * Extra key for the delivery option text exactly as shown in its dropdown.
     */
    public static final String PREFERRED_DELIVERY_OPTION = "PREFERRED_DELIVERY_OPTION";

    private Button mContinueButton;
    private AutoCompleteTextView mTimeSlotTextview;
    private AutoCompleteTextView mPaymentOptionsTextview;
    private AutoCompleteTextView mDeliveryOptionsTextview;
    private EditText mOrderNoteEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_note);
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setUpViews();
        setListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the screen closes whenever the stored
        // perishable token is empty.
        if (SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")){
            finish();
        }
    }

    private void initViews(){
        mContinueButton = findViewById(R.id.orderNoteSaveButton);
        mOrderNoteEditText = findViewById(R.id.orderNoteEditText);
        mTimeSlotTextview = findViewById(R.id.timeSpinner);
        mPaymentOptionsTextview = findViewById(R.id.paymentSpinner);
        mDeliveryOptionsTextview = findViewById(R.id.deliveryOptionsSpinner);
    }

    /**
     * Labels come from each TimeSlot's toString(). validateInputs later maps the chosen label back
     * to a TimeSlot through OrderManager.getTimeSlot(String), so both must produce matching text.
     */
    private void setUpTimeListView(){
        List<TimeSlot> timeSlots = OrderManager.getInstance().getTimeSlots();
        List<String> items = new ArrayList<>();
        for(TimeSlot timeSlot: timeSlots){
            items.add(timeSlot.toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        mTimeSlotTextview.setAdapter(adapter);
        // A null key listener stops typing, so the text can only come from a dropdown pick; the
        // click and focus listeners open the list instead of the keyboard.
        mTimeSlotTextview.setKeyListener(null);
        mTimeSlotTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mTimeSlotTextview.showDropDown();
            }
        });
        // Focus opens the list too, so a field reached by focus rather than a tap still shows its
        // choices, including after requestFocus in validateInputs.
        mTimeSlotTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mTimeSlotTextview.showDropDown();
                }
            }
        });
    }

    private void setUpDeliveryOptionsListView(){
        List<DeliveryType> items = OrderManager.getInstance().getDeliveryTypes();
        // The adapter holds DeliveryType objects, so each row shows DeliveryType.toString(). On
        // continue, that text is resolved back with getDeliveryType(String).
        ArrayAdapter<DeliveryType> adapter = new ArrayAdapter<DeliveryType>(this, android.R.layout.simple_dropdown_item_1line, items);
        mDeliveryOptionsTextview.setAdapter(adapter);
        // Same read-only dropdown setup as the time slot field.
        mDeliveryOptionsTextview.setKeyListener(null);
        mDeliveryOptionsTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mDeliveryOptionsTextview.showDropDown();
            }
        });
        mDeliveryOptionsTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mDeliveryOptionsTextview.showDropDown();
                }
            }
        });
        // Pre-selects the delivery type already stored on the current cart. Passing false to
        // setText fills the field without filtering, so the dropdown does not pop open. If the
        // cart's id matches no type, the field stays empty and validation will ask for a choice.
        Cart cart = CartManager.getInstance(this).getCurrentCart();
        DeliveryType deliveryType = OrderManager.getInstance().getDeliveryType(cart.getDeliveryTypeId());
        if(deliveryType!=null){
            mDeliveryOptionsTextview.setText(deliveryType.name, false);
        }
    }

    /**
     * Payment options are fixed labels here, not loaded from OrderManager; the chosen label is
     * passed on as plain text.
     */
    private void setUpPaymentOptionsListView(){
        List<String> items = new ArrayList<>();
        items.add(PAYMENT_OPTION_COD);
        items.add(PAYMENT_OPTION_CARD_OD);
        items.add(PAYMENT_OPTION_NET_BANKING);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, items);
        mPaymentOptionsTextview.setAdapter(adapter);
        mPaymentOptionsTextview.setKeyListener(null);
        mPaymentOptionsTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                mPaymentOptionsTextview.showDropDown();
            }
        });
        mPaymentOptionsTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Utilities.hideKeyBoard(OrderNoteActivity.this);
                if (hasFocus) {
                    mPaymentOptionsTextview.showDropDown();
                }
            }
        });
    }



    private void setUpViews(){
        // Restores the note saved on an earlier visit; OrderPreviewActivity clears it after an
        // order succeeds.
        mOrderNoteEditText.setText(SharedPreferenceManager.getInstance().getOrderNote(this));

        setUpTimeListView();
        setUpPaymentOptionsListView();
        setUpDeliveryOptionsListView();

    }


    private void setListeners(){
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!validateInputs()){
                    return;
                }

                // A delivery text that matches no DeliveryType leaves the cart's delivery type
                // unchanged, but the text itself is still sent as an extra.
                String chosenDeliveryOption = mDeliveryOptionsTextview.getText().toString();
                DeliveryType deliveryType = OrderManager.getInstance().getDeliveryType(chosenDeliveryOption);
                if(deliveryType!=null){
                    CartManager.getInstance(view.getContext()).setDeliveryType(deliveryType);
                }
                // Not null here, because validateInputs already rejected any label getTimeSlot
                // could not resolve; the getModelId call below depends on that.
                TimeSlot timeSlot = OrderManager.getInstance().getTimeSlot(mTimeSlotTextview.getText().toString());
                // Store order note.
                SharedPreferenceManager.getInstance().storeOrderNote(mOrderNoteEditText.getText().toString(), OrderNoteActivity.this);

                Intent intent = new Intent(OrderNoteActivity.this, AddressListActivity.class);
                intent.putExtra(AddressListActivity.FROM_CART, true);
                intent.putExtra(PREFERRED_TIME_SLOT, timeSlot.getModelId());
                intent.putExtra(PREFERRED_PAYMENT_OPTION, mPaymentOptionsTextview.getText().toString());
                intent.putExtra(PREFERRED_DELIVERY_OPTION, chosenDeliveryOption);
                startActivity(intent);
            }
        });
    }

    /**
     * Checks the fields from top to bottom and stops at the first problem, putting the error and
     * focus on that field. Each later failure clears the errors on the fields above it, so a stale
     * message does not linger once that field passes. On success all three errors are cleared.
     */
    private boolean validateInputs(){

        if(mTimeSlotTextview.getText().toString().equals("")){
            mTimeSlotTextview.setError("Please select your preferred delivery time slot");
            mTimeSlotTextview.requestFocus();
            return false;
        }

        // A non-empty label is still rejected when no TimeSlot matches it.
        TimeSlot timeSlot = OrderManager.getInstance().getTimeSlot(mTimeSlotTextview.getText().toString());

        if(timeSlot==null){
            mTimeSlotTextview.setError("Invalid time delivery time slot chosen");
            mTimeSlotTextview.requestFocus();
            return false;
        }

        if(mPaymentOptionsTextview.getText().toString().equals("")){
            mTimeSlotTextview.setError(null);
            mPaymentOptionsTextview.setError("Please select your preferred payment option");
            mPaymentOptionsTextview.requestFocus();
            return false;
        }

        if(mDeliveryOptionsTextview.getText().toString().equals("")){
            mDeliveryOptionsTextview.setError("Please select your preferred delivery option");
            mTimeSlotTextview.setError(null);
            mPaymentOptionsTextview.setError(null);
            mDeliveryOptionsTextview.requestFocus();
            return false;
        }

        mTimeSlotTextview.setError(null);
        mPaymentOptionsTextview.setError(null);
        mDeliveryOptionsTextview.setError(null);
        return true;
    }
}
