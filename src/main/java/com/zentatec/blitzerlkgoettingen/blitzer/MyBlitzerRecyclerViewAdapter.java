/*
 * Binds each entry of the caller's list to a card row and forwards taps to the listener. The entry
 * list and the votes list are held by reference, not copied. The fragment's in-place refills
 * appear after notifyDataSetChanged, and IDs added here are visible to every other holder of the
 * votes list. Entries older than the end of yesterday get a dark colour and no vote buttons. Newer
 * entries show the buttons unless their ID is already in votes. A vote updates the displayed count
 * and the entry object itself before the listener is told.
 */
package com.zentatec.blitzerlkgoettingen.blitzer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentatec.blitzerlkgoettingen.R;
import com.zentatec.blitzerlkgoettingen.entity.Blitzer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Blitzer} and makes a call to the
 * specified {@link BlitzerFragment.OnListFragmentInteractionListener}.
 */
public class MyBlitzerRecyclerViewAdapter extends RecyclerView.Adapter<MyBlitzerRecyclerViewAdapter.ViewHolder> {

    private final List<Blitzer> mValues;
    private final BlitzerFragment.OnListFragmentInteractionListener mListener;
    /**
     * Colour resources indexed at random on every bind; Color.BLACK is the fallback when an entry
     * is not a colour.
     */
    private TypedArray colors, darkColors;
    /**
     * IDs of entries voted on. Bind reads it and the vote clicks append to it.
     */
    private ArrayList<String> votes;

    public MyBlitzerRecyclerViewAdapter(List<Blitzer> items, BlitzerFragment.OnListFragmentInteractionListener listener,
                                        TypedArray colors, TypedArray darkColors, ArrayList<String> votes) {
        mValues = items;
        mListener = listener;
        this.colors = colors;
        this.darkColors = darkColors;
        this.votes = votes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_blitzer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click listeners created below read mItem rather than position, so they act on
        // whatever entry this holder was last bound to.
        holder.mItem = mValues.get(position);
        Blitzer blitzer = mValues.get(position);
        holder.mContentView.setText(blitzer.getText());
        holder.count.setText(blitzer.getShare() + "");
        holder.kommentare.setText(blitzer.getComments() + " Kommentar(e)");
        if(blitzer.getComments()>0)
            holder.kommentare.setTypeface(null, Typeface.BOLD);
        else
            holder.kommentare.setTypeface(null, Typeface.NORMAL);
        // Math.random() lies in [0,1), so the cast gives an index from 0 to length-1. For example,
        // with 5 colours, 0.93 × 5 = 4.65, which becomes index 4. Each rebind picks again, so a
        // row can change colour when scrolled back into view.
        int color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
        holder.background.setBackgroundColor(color);

        PrettyTime time = new PrettyTime();
        holder.time.setText(time.format(blitzer.getTime()));
        // The cutoff is built from now: the time is set to 23:59 today, keeping the current
        // seconds, and then moved back one day. If it is 10:15:30 on day D, the cutoff is 23:59:30
        // on day D-1. An entry from 20:00 on D-1 counts as old; one from 23:59:45 on D-1 does not.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.add(Calendar.DATE, -1);
        Date endOfYesterday = cal.getTime();
        if (blitzer.getTime().before(endOfYesterday)) {
            color = darkColors.getColor((int) (Math.random() * darkColors.length()), Color.BLACK);
            holder.background.setBackgroundColor(color);
            holder.upVote.setVisibility(View.INVISIBLE);
            holder.downVote.setVisibility(View.INVISIBLE);
        } else {
            // Both visibilities are set on every path because a recycled row keeps whatever
            // visibility its previous entry left.
            if (!votes.contains(holder.mItem.getId())) {
                holder.upVote.setVisibility(View.VISIBLE);
                holder.downVote.setVisibility(View.VISIBLE);
            }else{
                holder.upVote.setVisibility(View.INVISIBLE);
                holder.downVote.setVisibility(View.INVISIBLE);
            }
        }
        // Listeners are replaced on every bind, so each one captures this holder's current state.
        holder.upVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // The ID is recorded and the buttons hidden before the listener is called. The
                    // share change is made on the list's own entry object, so a later rebind shows
                    // the new count even without a reload.
                    votes.add(holder.mItem.getId());
                    holder.upVote.setVisibility(View.INVISIBLE);
                    holder.downVote.setVisibility(View.INVISIBLE);
                    holder.mItem.setShare(holder.mItem.getShare() + 1);
                    holder.count.setText(holder.mItem.getShare() + "");
                    mListener.upVote(holder.mItem, true);
                }
            }
        });
        holder.downVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    votes.add(holder.mItem.getId());
                    holder.upVote.setVisibility(View.INVISIBLE);
                    holder.downVote.setVisibility(View.INVISIBLE);
                    // Mirrors the up-vote path but lowers the count by one.
                    holder.mItem.setShare(holder.mItem.getShare() - 1);
                    holder.count.setText(holder.mItem.getShare() + "");
                    mListener.downVote(holder.mItem);
                }
            }
        });
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon first reports an upVote with addComment false, leaving the count
                // and the votes list untouched, and then reports the interaction.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.upVote(holder.mItem, false);
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.showDetails(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's view lookups once per inflated layout; only mItem changes between binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView, count, time, kommentare;
        public final ImageView upVote, downVote, shareView;
        public final CardView cardView;
        public final RelativeLayout background;
        public Blitzer mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
            cardView = view.findViewById(R.id.card_view);
            shareView = view.findViewById(R.id.shareView);
            upVote = view.findViewById(R.id.upVote);
            downVote = view.findViewById(R.id.downVote);
            time = view.findViewById(R.id.timeStamp);
            count = view.findViewById(R.id.countDisplay);
            background = view.findViewById(R.id.background);
            kommentare = view.findViewById(R.id.kommentare);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
