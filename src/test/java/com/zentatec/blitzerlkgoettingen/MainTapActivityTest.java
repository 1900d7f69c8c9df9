/*
 * Drives the list screen against the test backend: rows built from the sample reports,
 * pull-to-refresh and its failure toast, up- and down-votes with the comment dialog, and sharing.
 * Backend data and stored votes are set before open() so the first load shows them. Afterwards the
 * test reads back both the rows and what the backend received. The tall screen qualifier lets
 * every row be laid out.
 */
package com.zentatec.blitzerlkgoettingen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

/** The list: rows, refresh, votes with the comment dialog, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainTapActivityTest extends Host {

    private MainTapActivity activity;
    private RecyclerView list;

    private void open() throws Exception {
        activity = openList();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows without a bound holder, so this needs
     * all four rows laid out.
     */
    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /**
     * The EditText passed to setView sits as first child of the dialog's custom frame; pressing
     * the positive button runs the send handler.
     */
    private void answerDialog(String comment) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rowsShowTheReportsGreyOldOnesAndHideVotedButtons() throws Exception {
        // Row 0 is report b1, row 1 is b2 and row 3 is b4, as the later assertions show.
        backend.reports.get("b1").share = 5;
        backend.reports.get("b1").comments.add(new String[]{"Steht noch", "2026-12-17T10:00:00Z"});
        // Pre-marks b4 as voted, so row 3 must hide its down-vote.
        MainTapActivity.saveArray(new ArrayList<>(Collections.singletonList("b4")), "blitzerVotes", RuntimeEnvironment.getApplication());
        open();
        assertEquals("Mobiler Blitzer Kasseler Landstraße", text(0, R.id.content));
        assertEquals("5", text(0, R.id.countDisplay));
        assertEquals("1 Kommentar(e)", text(0, R.id.kommentare));
        // A row with comments gets a bold count; one without comments keeps no typeface at all.
        assertEquals(Typeface.BOLD, ((TextView) row(0, R.id.kommentare)).getTypeface().getStyle());
        assertEquals("0 Kommentar(e)", text(1, R.id.kommentare));
        assertNull(((TextView) row(1, R.id.kommentare)).getTypeface());
        assertEquals(View.VISIBLE, row(0, R.id.upVote).getVisibility());
        // Row 2 is expected grey with its up-vote hidden, though it was not voted.
        assertEquals(View.INVISIBLE, row(2, R.id.upVote).getVisibility());
        assertEquals(View.INVISIBLE, row(3, R.id.downVote).getVisibility());
        int grey = ((ColorDrawable) row(2, R.id.background).getBackground()).getColor();
        // Any of these three greys passes.
        assertTrue(Arrays.asList(0xFF616161, 0xFF757575, 0xFF546E7A).contains(grey));
    }

    @Test
    public void refreshLoadsAgainAndAFailureShowsTheToast() throws Exception {
        open();
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it lets
        // the test trigger a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout));
        // Changing the score between loads shows that refresh fetches again.
        backend.reports.get("b1").share = 9;
        refresh.onRefresh();
        waitFor(() -> text(0, R.id.countDisplay).equals("9"));
        // Stopping the backend makes the second refresh fail.
        backend.stop();
        refresh.onRefresh();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Fehler beim Laden der Blitzer. Internet-Verbindung überprüfen!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void votesCountAreSavedAndSendTheOptionalComment() throws Exception {
        open();
        // The count and the button state change at once, before any reply; the comment dialog is
        // then open and is answered below.
        row(0, R.id.upVote).performClick();
        assertEquals("1", text(0, R.id.countDisplay));
        assertEquals(View.INVISIBLE, row(0, R.id.downVote).getVisibility());
        answerDialog("Steht noch da");
        // An empty answer must send no comment request.
        row(3, R.id.upVote).performClick();
        answerDialog("");
        row(1, R.id.downVote).performClick();
        assertEquals("-1", text(1, R.id.countDisplay));
        // One list load, three votes and one comment make five requests.
        waitFor(() -> backend.requests.size() >= 5);
        // The extra sleep lets any unexpected b4 comment request arrive before its absence is
        // checked.
        Thread.sleep(300);
        assertEquals("Steht noch da", backend.reports.get("b1").comments.get(0)[0]);
        assertEquals(1, backend.reports.get("b1").share);
        assertEquals(-1, backend.reports.get("b2").share);
        assertFalse(backend.requests.contains("POST /v1/blitzer/b4/comments"));
        // Compared as sets, since stored votes lose their order.
        assertEquals(new HashSet<>(Arrays.asList("b1", "b2", "b4")), new HashSet<>(MainTapActivity.loadArray("blitzerVotes", activity)));
    }

    @Test
    public void shareFromARowVotesWithoutDialogAndOpensTheChooser() throws Exception {
        open();
        // A share opens the chooser with the report text, shows no dialog, and still counts as an
        // up-vote on the backend.
        row(0, R.id.shareView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Mobiler Blitzer Kasseler Landstraße", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> backend.reports.get("b1").share == 1);
    }
}
