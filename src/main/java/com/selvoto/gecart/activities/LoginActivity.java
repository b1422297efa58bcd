/*
 * Signs a customer in with a phone number and an access code. The phone number arrives in the
 * launching intent, and the sign-in button validates both fields and sends an auth request. A
 * successful reply must still pass a terms dialog before successfullyLoggedIn stores the returned
 * token, customer, shop and cart and replaces the task with MainActivity. A separate link asks the
 * server to resend the access code to the entered number. Both requests show the shared progress
 * dialog and dismiss it in their success and error callbacks.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.CartManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.managers.SharedPreferenceManager;
import com.selvoto.gecart.models.request.AuthRequestModel;
import com.selvoto.gecart.models.request.ResendAccessKeyRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.models.response.AuthResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

public class LoginActivity extends AppCompatActivity {

    private Button mButtonSignIn;
    private EditText mPhoneNumberField, mAccessCodeField;
    private TextView mResendAccessCodeTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Set up the toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();
        setUpViews();
        setListeners();
    }

    private void initViews(){

        mButtonSignIn = findViewById(R.id.email_sign_in_button);
        mPhoneNumberField = findViewById(R.id.phone_number);
        mAccessCodeField = findViewById(R.id.access_code);
        mResendAccessCodeTextView = findViewById(R.id.resend_access_code);
    }

    private void setUpViews(){
        // The number comes from the EXTRA_PHONE_NUMBER extra of the launching intent; if it is
        // missing, a toast is shown and the activity finishes.
        String phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (phoneNumber == null){
           Toast.makeText(this,  "Phone number not found", Toast.LENGTH_SHORT).show();
           finish();
        }

        mPhoneNumberField.setText(phoneNumber);
    }

    private void setListeners(){
        mButtonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Invalid input stops here, with the field error already set by validateInputs,
                // before the button is disabled or any request is sent.
                if (!validateInputs()){
                    return;
                }
                mButtonSignIn.setEnabled(false);
                ProgressDialogManager.getInstance(LoginActivity.this).setProgressMessage("Logging in...").show();
                AuthRequestModel model = new AuthRequestModel(mPhoneNumberField.getText().toString(),
                        mAccessCodeField.getText().toString());

                // The callback is raw-typed, so success receives only the base model;
                // successfullyLoggedIn casts it to AuthResponseModel later.
                APIManager.getApiService(LoginActivity.this).authRequest(model)
                        .enqueue(new CustomRetrofitCallback(LoginActivity.this) {
                    @Override
                    public void success(final APIBaseResponseModel response) {
                        ProgressDialogManager.getInstance(null).dismiss();
                     // Login finishes only when the user taps Agree. Cancel closes the dialog,
                     // stores nothing and enables the button again.
                     new AlertDialog.Builder(LoginActivity.this)
                             .setTitle("Terms & Conditions")
                          .setMessage(Constants.TERMS_AND_CONDITIONS)
                        .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                   
                                    // response is captured from success, which is why that
                                    // parameter is declared final.
                                    successfullyLoggedIn(response);
                                }
                            })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mButtonSignIn.setEnabled(true);
                            }
                        })
                        .create()
                     .show();
                    }

                    @Override
                    public void error(String message) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        // The button is enabled again on error, so the user can retry. It stays
                        // disabled from tap until a reply arrives.
                        mButtonSignIn.setEnabled(true);
                       new AlertDialog.Builder(LoginActivity.this)
                     .setTitle("Error")
                     .setMessage(message)
                     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        }).create().show();

                    }
                });

            }
        });

        mResendAccessCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read once into a final local so the success toast names the number
                // the code was requested for, even if the field is edited meanwhile. No input
                // validation runs before this request.
                final String phone = mPhoneNumberField.getText().toString();
                ProgressDialogManager.getInstance(LoginActivity.this).setProgressMessage("Sending access code...").show();
                APIManager.getApiService(LoginActivity.this).resendAccessCode(new ResendAccessKeyRequestModel(phone))
                        .enqueue(new CustomRetrofitCallback<APIBaseResponseModel>(LoginActivity.this) {
                    @Override
                    public void success(APIBaseResponseModel response) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        Toast.makeText(LoginActivity.this, "Access code sent to " + phone, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(String message) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        new AlertDialog.Builder(LoginActivity.this)
                                .setTitle("Error")
                                .setMessage(message)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                    }
                });
            }
        });
    }

    private void successfullyLoggedIn(APIBaseResponseModel response){

        Intent mainActivityIntent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
        // MainActivity becomes its root and Back cannot return to login.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivityIntent);

        // Precondition: the auth reply must be an AuthResponseModel, or this cast throws
        // ClassCastException.
        AuthResponseModel authResponseModel = (AuthResponseModel) response;
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance();
        // ItemsActivity checks this stored token before it listens for cart changes.
        sharedPreferenceManager.storePerishableToken(authResponseModel.getData().getToken(),
                LoginActivity.this);
        sharedPreferenceManager.storeCustomer(authResponseModel.getData().getCustomer(),
                LoginActivity.this);
        sharedPreferenceManager.storeShop(authResponseModel.getData().getShop(),
                LoginActivity.this);
        CartManager.getInstance(LoginActivity.this).saveCart(authResponseModel.getData().getCart());
        finish();
    }

    /**
     * Checks run in order and stop at the first failure, which gets the error text and focus. They
     * reject an empty phone, then a phone whose length is not exactly 10 characters (a 9-character
     * entry fails), then an empty access code, then a code that does not start with
     * Constants.PASSWORD_PREFIX.
     */
    private boolean validateInputs(){

        if (mPhoneNumberField.getText().toString().equals("")){
            mPhoneNumberField.setError("Enter phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }

        // Only the length is checked, so any 10 characters the field accepts pass.
        if (mPhoneNumberField.getText().length() != 10){
            mPhoneNumberField.setError("Enter 10 digit phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }

        if (mAccessCodeField.getText().toString().equals("")){
            mAccessCodeField.setError("Enter access code");
            mAccessCodeField.requestFocus();
            return false;
        }

        // The error text is fixed while the check reads Constants.PASSWORD_PREFIX, so changing
        // that constant also means changing this message.
        if (!mAccessCodeField.getText().toString().startsWith(Constants.PASSWORD_PREFIX)){
            mAccessCodeField.setError("Access code should start with 82");
            mAccessCodeField.requestFocus();
            return false;
        }

        return true;
    }
}
