package com.zentatec.blitzerlkgoettingen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class BootUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this);
        SharedPreferences settings = getSharedPreferences("blitzer_plus", MODE_PRIVATE);
        // Only a successful registration in LoginActivity sets this flag, so the first run, or any
        // run after a failed registration, goes to login.
        if (settings.getBoolean("logged_in2", false)) {
            // we are logged in
            startActivity(new Intent(this, MainTapActivity.class));
        } else {
            // we are not logged in - this is the first start of the App -> register User
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing keeps this screen out of the back stack.
        finish();
    }
}
