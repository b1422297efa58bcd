/*
 * Shows the splash layout for 1.5 seconds and then replaces itself with either the registration
 * screen or the main screen. The choice depends on whether a perishable token is stored, and it is
 * made once in onCreate, before the timer starts.
 */
package com.selvoto.gecart.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvoto.gecart.R;
import com.selvoto.gecart.managers.SharedPreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    private Intent nextIntent;
    /**
     * The timer is kept as a field so onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // An empty stored token sends the user to registration; any other value goes straight to
        // the main screen.
        if(SharedPreferenceManager.getInstance().getPerishableToken(this).equalsIgnoreCase("")) {
            nextIntent = new Intent(this, RegisterActivity.class);
        } else {
            nextIntent = new Intent(this, MainActivity.class);
        }

        timer = new Timer();
        // TimerTask runs on the timer's own background thread after 1500 ms, not on the UI thread.
        timer.schedule(new TimerTask(){
            public void run() {
                SplashActivity.this.startActivity(nextIntent);
                SplashActivity.this.finish();
            }
        }, 1500);
    }

    // Ends the timer's thread, and its task too when the splash is left before it runs.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
