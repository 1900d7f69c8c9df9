/*
 * Declares the report endpoints as Retrofit calls relative to the caller's base URL: listing
 * reports for a user, voting, reading and adding comments, and deleting a report. Writes send
 * form-encoded fields and get a Status body back.
 */
package com.zentatec.blitzerlkgoettingen.backend;

import com.zentatec.blitzerlkgoettingen.blitzer.details.comments.CommentItem;
import com.zentatec.blitzerlkgoettingen.entity.Blitzer;
import com.zentatec.blitzerlkgoettingen.entity.Status;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BlitzerAPI {

    @GET("blitzer")
    Call<List<Blitzer>> getBlitzer(@Query("userID") String userID);

    /**
     * value carries the vote's sign as an int, +1 or -1 from MainTapActivity.
     */
    @FormUrlEncoded
    @POST("blitzer/{id}/vote")
    Call<Status> vote(@Path("id") String id, @Field("userID") String userID, @Field("value") int value);

    @GET("blitzer/{id}/comments")
    Call<List<CommentItem>> getComments(@Path("id") String id);

    @FormUrlEncoded
    @POST("blitzer/{id}/comments")
    Call<Status> addComment(@Path("id") String id, @Field("userID") String userID, @Field("text") String text);

    @DELETE("blitzer/{id}")
    Call<Status> delete(@Path("id") String id, @Query("userID") String userID);

    // Retrofit takes no @Path after a @Query.
    default Call<Status> deleteBlitzer(String userID, String id) {
        // Only reorders the arguments; the request is the same DELETE with userID as a query
        // parameter.
        return delete(id, userID);
    }
}
