/*
 * Loads the comments of the report held by the host activity once its view exists, and shows them
 * in a plain list with one row per comment. The adapter is set empty first and filled when the
 * Retrofit reply arrives. A failed reply, or one without a body, shows a toast instead. Row taps
 * go to the host through the listener bound in onAttach.
 */
package com.zentatec.blitzerlkgoettingen.blitzer.details.comments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.zentatec.blitzerlkgoettingen.backend.BlitzerAPI;
import com.zentatec.blitzerlkgoettingen.blitzer.details.DetailBlitzerActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The comments of the report shown by the host {@link DetailBlitzerActivity}, which MUST
 * implement the {@link OnCommentFragmentInteractionListener} interface.
 */
public class CommentFragment extends ListFragment {

    /**
     * Set in onAttach, before any view exists, so row clicks can rely on it.
     */
    private OnCommentFragmentInteractionListener mListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // simple_list_item_1 renders each row with CommentItem.toString, that is, the text, a
        // newline and the relative time.
        final ArrayAdapter<CommentItem> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        // Builds a fresh client for each view. The report ID comes from the host, so the cast
        // throws ClassCastException under any other activity.
        new Retrofit.Builder()
                .baseUrl("https://api.radar-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BlitzerAPI.class)
                .getComments(((DetailBlitzerActivity) requireActivity()).getBlitzer().getId())
                .enqueue(new Callback<List<CommentItem>>() {
                    @Override
                    public void onResponse(Call<List<CommentItem>> call, Response<List<CommentItem>> response) {
                        // Retrofit leaves the body null for non-2xx replies, so those are routed
                        // to the failure path with a null throwable.
                        if (response.body() != null)
                            adapter.addAll(response.body());
                        else
                            onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<List<CommentItem>> call, Throwable t) {
                        // The reply may arrive after the fragment is detached, when getContext
                        // returns null; the toast is then skipped.
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Fehler beim Laden der Kommentare. Internet-Verbindung überprüfen!", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The items are the adapter's CommentItem objects, so the cast holds.
        mListener.onListFragmentInteraction((CommentItem) l.getItemAtPosition(position));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time rather than on the first click.
        if (context instanceof OnCommentFragmentInteractionListener) {
            mListener = (OnCommentFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCommentFragmentInteractionListener");
        }
    }

    public interface OnCommentFragmentInteractionListener {
        void onListFragmentInteraction(CommentItem item);
    }
}
