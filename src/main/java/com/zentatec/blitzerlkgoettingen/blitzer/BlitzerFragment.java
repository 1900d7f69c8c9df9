/*
 * Shows a pull-to-refresh list of entries loaded from a REST backend. onAttach stores the host
 * context and requires the host to implement the listener interface. onCreateView then builds the
 * adapter around the shared `blitzers` list and that listener, and starts the first load.
 * reloadData sends an asynchronous Retrofit request keyed by the stored userID. Its callback
 * refills that same list object in place and notifies the adapter, so the list must never be
 * replaced. A swipe repeats the same load, and every callback path stops the refresh spinner.
 */
package com.zentatec.blitzerlkgoettingen.blitzer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zentatec.blitzerlkgoettingen.MainTapActivity;
import com.zentatec.blitzerlkgoettingen.R;
import com.zentatec.blitzerlkgoettingen.backend.BlitzerAPI;
import com.zentatec.blitzerlkgoettingen.entity.Blitzer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class BlitzerFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach. The adapter gets this value when the view is
     * created and keeps its own final reference, so clearing this field does not clear the
     * adapter's copy.
     */
    private OnListFragmentInteractionListener mListener;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Host context saved in onAttach; the Toasts in the network callbacks use it.
     */
    private Context context;

    private MyBlitzerRecyclerViewAdapter blitzerAdapter;
    /**
     * The one list object shared with the adapter. reloadData clears and refills it, so assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<Blitzer> blitzers = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BlitzerFragment() {
    }

    @SuppressWarnings("unused")
    public static BlitzerFragment newInstance(int columnCount) {
        return new BlitzerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blitzer_list, container, false);
        refreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        // Set the adapter
        Context context = view.getContext();
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The votes argument is the list saved under "blitzerVotes". The adapter checks it to hide
        // the vote buttons on entries already voted on, and adds IDs to it when a vote is cast.
        blitzerAdapter = new MyBlitzerRecyclerViewAdapter(blitzers, mListener, getResources().obtainTypedArray(R.array.loading_colors), getResources().obtainTypedArray(R.array.grey_colors), MainTapActivity.loadArray("blitzerVotes", getContext()));
        recyclerView.setAdapter(blitzerAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        // Loads once on every view creation, before any swipe.
        reloadData();
        return view;
    }

    private void reloadData() {
        // A new Retrofit client is built on every call. The userID comes from the "blitzer_plus"
        // preferences and is an empty string if none is stored.
        new Retrofit.Builder()
                .baseUrl("https://api.radar-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BlitzerAPI.class)
                .getBlitzer(getActivity().getSharedPreferences("blitzer_plus", Context.MODE_PRIVATE).getString("userID", ""))
                .enqueue(new Callback<List<Blitzer>>() {
                    @Override
                    public void onResponse(Call<List<Blitzer>> call, Response<List<Blitzer>> response) {
                        // Stops the spinner first so it ends on success, on an empty body and on
                        // failure alike.
                        refreshLayout.setRefreshing(false);
                        // The list is cleared before the body is checked. A null body therefore
                        // leaves an empty list and a Toast, and the notify below still removes the
                        // old rows.
                        blitzers.clear();
                        if (response.body() != null) {
                            blitzers.addAll(response.body());
                        } else
                            Toast.makeText(context, "Fehler beim Laden der Blitzer. Internet-Verbindung überprüfen!", Toast.LENGTH_LONG).show();
                        blitzerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<List<Blitzer>> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        // An exception from showing the Toast is reported to Crashlytics instead
                        // of escaping the callback.
                        try {
                            Toast.makeText(context, "Fehler beim Laden der Blitzer. Internet-Verbindung überprüfen!", Toast.LENGTH_LONG).show();
                        }catch (Exception e){
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                });

    }



    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        context=context1;
        // Attaching to a host that does not implement the listener fails immediately, so mListener
        // is never left null after a successful attach.
        if (context1 instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context1;
        } else {
            throw new RuntimeException(context1.toString()
                    + " must implement OnCommentFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The adapter calls upVote with addComment true from the up-vote button and with false from
     * the share icon.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Blitzer item);

        void downVote(Blitzer item);

        void upVote(Blitzer item, boolean addComment);

        void showDetails(Blitzer item);
    }

}
