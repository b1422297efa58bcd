/*
 * Collects a name, phone number and location, checks them, and sends a registration request to the
 * API. On success it opens the login screen with the entered phone number; on error it re-enables
 * the sign-up button and shows the returned message in a dialog. A separate link skips
 * registration, opens the main screen and closes this one. onCreate must bind the views before it
 * attaches the listeners, because the listeners read those fields.
 */
package com.selvoto.gecart.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.APIManager;
import com.selvoto.gecart.managers.ProgressDialogManager;
import com.selvoto.gecart.models.request.RegisterRequestModel;
import com.selvoto.gecart.models.response.APIBaseResponseModel;
import com.selvoto.gecart.utilities.Constants;
import com.selvoto.gecart.utilities.CustomRetrofitCallback;

public class RegisterActivity extends AppCompatActivity {

    private Button mButtonSignUp;
    private EditText mPhoneNumberField,mLocationField,mNameField;
    private TextView mContinueWithoutLoginLinkTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This works because the toolbar was installed as the action bar on the line above;
        // without it getSupportActionBar() could return null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The order of these calls matters: setListeners dereferences the fields that initViews
        // assigns, so calling it first would throw a NullPointerException.
        initViews();
        setUpViews();
        setListeners();
    }

    private void initViews() {
        mButtonSignUp = findViewById(R.id.sign_up_button);
        mPhoneNumberField = findViewById(R.id.phone_number);
        mLocationField = findViewById(R.id.location_et);
        mNameField = findViewById(R.id.name_et);
        mContinueWithoutLoginLinkTV = findViewById(R.id.continue_with_out_login_text_view);
    }

    private void setUpViews() {
    }

    private void setListeners() {
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid input ends the click here; validateInputs has already put the error on
                // the first bad field and focused it.
                if (!validateInputs())
                    return;
                // The button stays disabled while the request is in flight, so repeated taps
                // cannot send duplicate registrations; only the error callback turns it back on.
                mButtonSignUp.setEnabled(false);

                ProgressDialogManager.getInstance(RegisterActivity.this).setProgressMessage("Please wait while we sent the OTP to your mobile...").show();
                // The constructor takes phone, name and location in that order, which differs from
                // the order of the on-screen checks.
                RegisterRequestModel requestModel = new RegisterRequestModel(mPhoneNumberField.getText().toString(), mNameField.getText().toString(), mLocationField.getText().toString());
                // Every registration is sent with the one shop id, Constants.SHOP_ID.
                APIManager.getApiService(RegisterActivity.this).register(requestModel, Constants.SHOP_ID).enqueue(new CustomRetrofitCallback(RegisterActivity.this) {
                    @Override
                    public void success(APIBaseResponseModel apiBaseResponseModel) {
                        // The phone number is read from the field again at callback time, not
                        // taken from the request. This activity is not finished, so Back returns
                        // to it.
                        ProgressDialogManager.getInstance(null).dismiss();
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        // The number travels under the platform's standard
                        // Intent.EXTRA_PHONE_NUMBER key, so LoginActivity has to read that same
                        // key.
                        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, mPhoneNumberField.getText().toString());
                        RegisterActivity.this.startActivity(intent);
                    }

                    @Override
                    public void error(String errorMessage) {
                        ProgressDialogManager.getInstance(null).dismiss();
                        mButtonSignUp.setEnabled(true);
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setTitle("Error")
                                .setMessage(errorMessage)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            // The empty handler means OK only closes the dialog,
                                            // leaving the form as typed so the user can retry.
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }
                                )

                                .create()
                                .show();
                    }
                });
            }
        });

        mContinueWithoutLoginLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                // Finishing removes registration from the back stack, so Back from the main screen
                // does not return here.
                RegisterActivity.this.finish();
            }
        });

    }

    /**
     * Checks run in a fixed order (name, phone present, phone length, location) and stop at the
     * first failure. A field holding only spaces counts as non-empty, since nothing is trimmed.
     */
    private boolean validateInputs() {
        if(mNameField.getText().toString().equals("")) {
            mNameField.setError("Please enter your name");
            mNameField.requestFocus();
            return false;
        }
        if(mPhoneNumberField.getText().toString().equals("")) {
            mPhoneNumberField.setError("Enter phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }
        // An empty field was already caught above, so this rejects lengths 1–9 and 11 or more. For
        // example "98765" has 5 characters and fails here. The check counts characters, not
        // digits.
        if(mPhoneNumberField.getText().length() != 10){
            mPhoneNumberField.setError("Enter 10 digit phone number");
            mPhoneNumberField.requestFocus();
            return false;
        }
        if(mLocationField.getText().toString().equals("")) {
            mLocationField.setError("Please enter your location");
            mLocationField.requestFocus();
            return false;
        }
        return true;
    }
}
