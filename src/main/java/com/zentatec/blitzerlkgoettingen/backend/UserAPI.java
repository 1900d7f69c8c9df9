/*
 * Declares the user endpoints: registering a new user, whose reply carries the user ID, and
 * sending that user's push token. Both post form-encoded fields.
 */
package com.zentatec.blitzerlkgoettingen.backend;

import com.zentatec.blitzerlkgoettingen.entity.Status;
import com.zentatec.blitzerlkgoettingen.entity.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserAPI {

    @FormUrlEncoded
    @POST("user")
    Call<User> createUser(@Field("os") String os);

    @FormUrlEncoded
    @POST("user/token")
    Call<Status> sendToken(@Field("userID") String userID, @Field("token") String token);
}
