/*
 * Opens the details screen by tapping a list row, then checks the toolbar title, the two tabs, the
 * map marker and camera, and the comment tab. It also checks the menu's score, share and
 * admin-only delete. Each open builds a fresh list screen and starts the details activity from the
 * intent the tap produced.
 */
package com.zentatec.blitzerlkgoettingen.blitzer.details;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.*;
import com.google.android.material.tabs.TabLayout;
import com.zentatec.blitzerlkgoettingen.*;
import com.zentatec.blitzerlkgoettingen.blitzer.details.comments.CommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Details, delete and share from the menu: a row tap opens the details screen of its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DetailBlitzerActivityTest extends Host {

    private static DetailBlitzerActivity open(int position) throws Exception {
        MainTapActivity main = openList();
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position).findViewById(R.id.background).performClick();
        // The intent from the row tap carries the report, so the details screen shows that row's
        // report.
        DetailBlitzerActivity activity = Robolectric.buildActivity(DetailBlitzerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /**
     * Relies on the fragment manager listing the map page first and the comments page second.
     */
    private static Fragment tab(DetailBlitzerActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position);
    }

    private static GoogleMap map(DetailBlitzerActivity activity) {
        // Only sees the map if the callback ran before getMapAsync returned; otherwise null is
        // returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab(activity, 0)).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    private static Menu menu(DetailBlitzerActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void showsTheTitleTheTabsAndTheMarker() throws Exception {
        DetailBlitzerActivity activity = open(0);
        assertEquals("Mobiler Blitzer Kasseler Landstraße", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Kommentare", tabs.getTabAt(1).getText());
        GoogleMap map = map(activity);
        // Row 0's report places the marker and camera target at its coordinates, with zoom 13.
        assertEquals(51.5413, map.markers.get(0).getPosition().latitude, 0);
        assertEquals(9.9158, map.camera.target.longitude, 0);
        assertEquals(13, map.camera.zoom, 0);
        // Row 3's report gets neither a marker nor a camera.
        map = map(open(3));
        assertTrue(map.markers.isEmpty());
        assertNull(map.camera);
    }

    @Test
    public void commentsTabListsTheComments() throws Exception {
        // Added before opening, so the tab's single fetch returns it.
        backend.reports.get("b1").comments.add(new String[]{"Steht noch da", "2026-12-17T10:00:00Z"});
        CommentFragment comments = (CommentFragment) tab(open(0), 1);
        waitFor(() -> comments.getListView().getChildCount() == 1);
        // The row shows CommentItem.toString: the text, a newline, then the relative time, which
        // varies, so only the prefix is checked.
        assertTrue(((TextView) comments.getListView().getChildAt(0)).getText().toString().startsWith("Steht noch da\n"));
    }

    @Test
    public void menuShowsTheScoreSharesAndHidesDeleteFromNonAdmins() throws Exception {
        backend.reports.get("b1").share = 3;
        DetailBlitzerActivity activity = open(0);
        Menu menu = menu(activity);
        // The menu title shows the report's share score; without the admin flag, delete stays
        // hidden.
        assertEquals("3", menu.findItem(R.id.vote_points).getTitle());
        assertFalse(menu.findItem(R.id.action_delete_blitzer).isVisible());
        // Tapping the score explains it in a toast.
        menu.performIdentifierAction(R.id.vote_points, 0);
        assertEquals("Diese Zahl gibt an, wie hilfreich der Blitzer ist.", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.id.action_share_blitzer, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Mobiler Blitzer Kasseler Landstraße", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adminDeletesTheReportAndTheScreenClosesOrTheToastShows() throws Exception {
        // The flag is set before opening, so the menu is built with delete visible.
        prefs().edit().putBoolean("admin", true).commit();
        DetailBlitzerActivity activity = open(0);
        // Both screens are opened while the backend is up, so the second can later fail only on
        // its delete.
        DetailBlitzerActivity failing = open(1);
        menu(activity).performIdentifierAction(R.id.action_delete_blitzer, 0);
        waitFor(activity::isFinishing);
        assertNull(backend.reports.get("b1"));
        // Stopping the backend makes the second delete fail: a toast shows and the screen stays
        // open.
        backend.stop();
        menu(failing).performIdentifierAction(R.id.action_delete_blitzer, 0);
        waitFor(() -> "Konnte den Blitzer nicht löschen".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.isFinishing());
    }
}
