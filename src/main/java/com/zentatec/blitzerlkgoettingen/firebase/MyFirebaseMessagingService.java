/*
 * Forwards each new push token from Firebase to the backend, tied to the user ID kept in the
 * "blitzer_plus" preferences. The static sender needs no service instance, only the token and the
 * preferences, and it sends nothing until a user ID is stored. The reply body is ignored, and
 * failures are recorded in Crashlytics.
 */
package com.zentatec.blitzerlkgoettingen.firebase;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.zentatec.blitzerlkgoettingen.backend.UserAPI;
import com.zentatec.blitzerlkgoettingen.entity.Status;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Firebase calls this when the token is created or replaced.
        sendRegistrationToServer(token, getSharedPreferences("blitzer_plus", MODE_PRIVATE));
    }

    /**
     * Sends the push token with the stored userID; nothing is sent before registration set it.
     */
    public static void sendRegistrationToServer(String token, SharedPreferences settings) {
        // A null default, unlike the lookup in MainTapActivity, separates an unset ID from a
        // stored one.
        String userID = settings.getString("userID", null);
        if (userID == null)
            return;
        new Retrofit.Builder()
                .baseUrl("https://api.speedcam-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserAPI.class)
                .sendToken(userID, token)
                .enqueue(new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {
                        // Only failures are logged; a success or HTTP error reply is dropped.
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
    }
}
