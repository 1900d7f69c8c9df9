/*
 * Detail screen for one entry, passed as a Parcelable under "blitzer" in the intent extras.
 * onCreate sets up the tabbed ViewPager and toolbar only when extras are present. The pages can
 * read the entry through getBlitzer, and onMapReady places a marker when the entry has
 * coordinates. The options menu shows the entry's share count and hides delete for users who are
 * not admins. Delete sends a backend request that closes the screen only on success.
 */
package com.zentatec.blitzerlkgoettingen.blitzer.details;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.zentatec.blitzerlkgoettingen.R;
import com.zentatec.blitzerlkgoettingen.backend.BlitzerAPI;
import com.zentatec.blitzerlkgoettingen.blitzer.details.comments.CommentFragment;
import com.zentatec.blitzerlkgoettingen.blitzer.details.comments.CommentItem;
import com.zentatec.blitzerlkgoettingen.blitzer.details.main.SectionsPagerAdapter;
import com.zentatec.blitzerlkgoettingen.entity.Blitzer;
import com.zentatec.blitzerlkgoettingen.entity.Status;
import com.zentatec.blitzerlkgoettingen.util.UtilFunctions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DetailBlitzerActivity extends AppCompatActivity implements OnMapReadyCallback, CommentFragment.OnCommentFragmentInteractionListener{

    /**
     * Set only when the map reports ready; nothing else here assigns it.
     */
    private GoogleMap mMap;
    private Toolbar toolbar;
    private Blitzer blitzer;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_blitzer);
        Bundle bundle=getIntent().getExtras();
        // Without extras the pager, tabs and toolbar are never set up and blitzer stays null.
        if(bundle!=null) {
            blitzer = bundle.getParcelable("blitzer");

            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager(), this);

            // Set up the ViewPager with the sections adapter.
            ViewPager viewPager = findViewById(R.id.view_pager);
            viewPager.setAdapter(sectionsPagerAdapter);

            TabLayout tabs = findViewById(R.id.tabs);
            tabs.setupWithViewPager(viewPager);
            toolbar=findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Called after setSupportActionBar, so the entry text becomes the toolbar's title.
            setTitle(blitzer.getText());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem point_menu=menu.findItem(R.id.vote_points);
        if(point_menu!=null){
            // The count is read once when the menu is built, so it shows the value passed in the
            // intent.
            point_menu.setTitle(String.valueOf(blitzer.getShare()));
        }
        // Admin status comes from the "blitzer_plus" preferences; for everyone else the delete
        // item is hidden.
        if(!UtilFunctions.isAdmin(getSharedPreferences("blitzer_plus", Context.MODE_PRIVATE))){
            MenuItem delete_blitzer = menu.findItem(R.id.action_delete_blitzer);
            if(delete_blitzer!=null)
                delete_blitzer.setVisible(false);
        }
        this.menu=menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share_blitzer) {
            UtilFunctions.shareBlitzer(blitzer, this);
            return true;
        }else if (id == R.id.action_delete_blitzer) {
            deleteBlitzer();
            return true;
        }else if (id == R.id.vote_points) {
            Toast.makeText(this, "Diese Zahl gibt an, wie hilfreich der Blitzer ist.", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the stored userID and the entry ID. Only a successful reply closes the activity; an
     * error status or a network failure keeps it open and shows a Toast.
     */
    private void deleteBlitzer(){
        // Builds a new Retrofit client each time. The userID defaults to an empty string when none
        // is stored.
        new Retrofit.Builder()
                .baseUrl("https://api.radar-service.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BlitzerAPI.class)
                .deleteBlitzer(getSharedPreferences("blitzer_plus", Context.MODE_PRIVATE).getString("userID", ""), blitzer.getId())
                .enqueue(new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                        // A non-2xx reply is routed to onFailure with a null Throwable; onFailure
                        // never reads the Throwable.
                        if (response.isSuccessful()) finish();
                        else onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {
                        Toast.makeText(DetailBlitzerActivity.this, "Konnte den Blitzer nicht löschen", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        // A latitude or longitude of exactly zero counts as no position. For example, latitude
        // 51.5 with longitude 0 gets no marker and no camera move.
        if (blitzer!=null && blitzer.getLatitude()!=0 && blitzer.getLongitude()!=0) {
            LatLng pos = new LatLng(blitzer.getLatitude(), blitzer.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(pos);
            markerOptions.title(blitzer.getText());
            mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 13));
        }
    }

    /**
     * Comment taps are received but deliberately produce no action on this screen.
     */
    @Override
    public void onListFragmentInteraction(CommentItem item) {

    }

    /**
     * Returns the entry from the intent, or null when the activity was started without extras.
     */
    public Blitzer getBlitzer() {
        return blitzer;
    }
}
