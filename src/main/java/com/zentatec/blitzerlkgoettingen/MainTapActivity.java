/*
 * Hosts the report list fragment and answers its callbacks: sharing a report, opening its details,
 * and voting. A vote enqueues a Retrofit request and, at once and whatever the server answers,
 * adds the report ID to the locally stored "blitzerVotes" set. Up-votes can add an optional
 * comment through a dialog. loadArray and saveArray keep string lists as string sets in the
 * "blitzer_plus" preferences, the same file the messaging service reads the user ID from.
 */
package com.zentatec.blitzerlkgoettingen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zentatec.blitzerlkgoettingen.backend.BlitzerAPI;
import com.zentatec.blitzerlkgoettingen.blitzer.BlitzerFragment;
import com.zentatec.blitzerlkgoettingen.blitzer.details.DetailBlitzerActivity;
import com.zentatec.blitzerlkgoettingen.entity.Blitzer;
import com.zentatec.blitzerlkgoettingen.entity.Status;
import com.zentatec.blitzerlkgoettingen.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainTapActivity extends AppCompatActivity implements BlitzerFragment.OnListFragmentInteractionListener {

    /**
     * Shared by every vote and comment call. The reply body is discarded, and HTTP error replies
     * also land in onResponse and are dropped. Only failures that reach onFailure, such as network
     * or parse errors, are recorded.
     */
    private final Callback<Status> ignoreReply = new Callback<Status>() {
        @Override
        public void onResponse(Call<Status> call, Response<Status> response) {
        }

        @Override
        public void onFailure(Call<Status> call, Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the list fragment itself; replacing it again
        // would discard the restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BlitzerFragment())
                    .commit();
        }
    }

    /**
     * Builds a fresh Retrofit client on each call. The relative paths in BlitzerAPI resolve
     * against this base URL, and Retrofit rejects a base URL without its trailing slash.
     */
    private BlitzerAPI blitzerAPI() {
        return new Retrofit.Builder()
                .baseUrl("https://api.radar-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BlitzerAPI.class);
    }

    /**
     * Reads the ID stored at registration, falling back to the empty default when none is stored.
     */
    private String userID() {
        return getSharedPreferences("blitzer_plus", MODE_PRIVATE).getString("userID", "");
    }

    /**
     * value is +1 or -1 from the two callers. The ID is recorded before any reply arrives, so a
     * failed request still counts as voted here. Adding the same ID twice leaves one entry, since
     * the list is saved as a set.
     */
    private void vote(Blitzer item, int value) {
        blitzerAPI().vote(item.getId(), userID(), value).enqueue(ignoreReply);
        ArrayList<String> votes = loadArray("blitzerVotes", this);
        votes.add(item.getId());
        saveArray(votes, "blitzerVotes", this);
    }

    @Override
    public void onListFragmentInteraction(Blitzer item) {
        UtilFunctions.shareBlitzer(item, this);
    }

    @Override
    public void downVote(Blitzer item) {
        vote(item, -1);
    }

    @Override
    public void upVote(final Blitzer item, boolean addComment) {
        // The vote is sent before the dialog opens, so cancelling the dialog still keeps the
        // up-vote.
        vote(item, 1);
        if (!addComment)
            return;
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Kommentar hinzufügen (optional)")
                .setView(input)
                .setPositiveButton("Senden", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming means a blank entry such as "  " sends no comment; the dialog
                        // then just closes.
                        String text = input.getText().toString().trim();
                        if (!text.isEmpty())
                            blitzerAPI().addComment(item.getId(), userID(), text).enqueue(ignoreReply);
                    }
                })
                .setNegativeButton("Abbrechen", null)
                .show();
    }

    @Override
    public void showDetails(Blitzer item) {
        Intent intent = new Intent(this, DetailBlitzerActivity.class);
        // Blitzer is Parcelable, so the whole report travels in the intent under the "blitzer"
        // key.
        intent.putExtra("blitzer", item);
        startActivity(intent);
    }

    /**
     * Goes through a HashSet, so order is lost and duplicates collapse. A missing key gives an
     * empty list: loading "blitzerVotes" before any vote yields [].
     */
    public static ArrayList<String> loadArray(String arrayName, Context context) {
        return new ArrayList<>(context.getSharedPreferences("blitzer_plus", MODE_PRIVATE).getStringSet(arrayName, new HashSet<String>()));
    }

    /**
     * Replaces the whole stored set with the list's distinct entries. apply() writes to disk
     * asynchronously, but later reads in this process already see the new set.
     */
    public static void saveArray(ArrayList<String> array, String arrayName, Context context) {
        context.getSharedPreferences("blitzer_plus", MODE_PRIVATE).edit()
                .putStringSet(arrayName, new HashSet<>(array))
                .apply();
    }
}
