/*
 * Registers this device with the backend on first start through a Retrofit call and, if the server
 * returns a user, stores that user's id and the "logged_in2" flag in the "blitzer_plus"
 * preferences. BootUpActivity reads the same flag on later starts to skip this screen. After
 * storing them, it sends the push token to the server and opens MainTapActivity.
 */
package com.zentatec.blitzerlkgoettingen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zentatec.blitzerlkgoettingen.backend.UserAPI;
import com.zentatec.blitzerlkgoettingen.entity.User;
import com.zentatec.blitzerlkgoettingen.firebase.MyFirebaseMessagingService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Einrichten ..");
        
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.speedcam-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        
        UserAPI userApi = retrofit.create(UserAPI.class);
        
        final Call<User> call = userApi.createUser("Android");
        // enqueue sends the request in the background, and Retrofit delivers both callbacks on the
        // main thread, so they may show Toasts and start activities directly.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                SharedPreferences settings = getSharedPreferences("blitzer_plus", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Retrofit returns a null body for non-2xx responses, so a server error lands in
                // the else branch and nothing is stored.
                if (response.body() != null) {
                    editor.putBoolean("logged_in2", true);
                    editor.putString("userID", response.body().getId());
                    // apply() updates the in-memory preferences at once, so settings already
                    // holds the new userID.
                    editor.apply();
                    String token = FirebaseInstanceId.getInstance().getToken();
                    MyFirebaseMessagingService.sendRegistrationToServer(token, settings);
                    Intent intent = new Intent(getApplicationContext(), MainTapActivity.class);
                    startActivity(intent);
                    // Finishing removes the setup screen, so Back from the main screen does not
                    // return here.
                    finish();
                    
                } else {
                    Toast.makeText(LoginActivity.this, "Problem beim Einrichten. Internet-Verbindung überprüfen!", Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // No retry is made; the request runs again only when this activity is created
                // again.
                Toast.makeText(LoginActivity.this, "Problem beim Einrichten. Internet-Verbindung überprüfen!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
