package com.zentatec.blitzerlkgoettingen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.robolectric.*;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backendstub.BackendStub;

/** The host's part for the tests and the start: the backend stand-in with the sample data, and waiting for replies. */
public abstract class Host {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(Paths.get("stubs/server/sample.tsv")).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("blitzer_plus", Context.MODE_PRIVATE);
    }

    /** Idles the paused main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Opens the list screen and waits for the sample's four rows. */
    public static MainTapActivity openList() throws InterruptedException {
        MainTapActivity activity = Robolectric.buildActivity(MainTapActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 4);
        return activity;
    }
}
