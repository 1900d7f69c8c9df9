/*
 * Checks start-up routing and registration against the test backend. A fresh install is sent to
 * login, and a stored login flag is sent to the list. A successful registration stores the user
 * and posts the token, while a failed one keeps the login screen. The messaging service sends
 * nothing without a user ID.
 */
package com.zentatec.blitzerlkgoettingen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zentatec.blitzerlkgoettingen.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Launch routing, registration, push token. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Host {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bootUpOpensLoginOnAFreshInstallAndTheListOnceLoggedIn() {
        BootUpActivity boot = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        assertTrue(boot.isFinishing());
        assertEquals(LoginActivity.class.getName(), opened(boot));
        // commit writes synchronously, so the second BootUpActivity surely reads the flag.
        prefs().edit().putBoolean("logged_in2", true).commit();
        assertEquals(MainTapActivity.class.getName(), opened(Robolectric.buildActivity(BootUpActivity.class).setup().get()));
    }

    @Test
    public void registrationStoresTheUserSendsTheTokenAndOpensTheList() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Registration runs over the network asynchronously, so the test waits for the activity to
        // finish.
        waitFor(login::isFinishing);
        assertTrue(prefs().getBoolean("logged_in2", false));
        assertEquals(MainTapActivity.class.getName(), opened(login));
        String userID = prefs().getString("userID", null);
        // The token goes out in its own request, so it needs its own wait.
        waitFor(() -> backend.tokens.get(userID) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.tokens.get(userID));
    }

    @Test
    public void failedRegistrationShowsTheToastAndStays() throws Exception {
        // With the backend stopped, the registration request fails.
        backend.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Problem beim Einrichten. Internet-Verbindung überprüfen!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(prefs().contains("logged_in2"));
    }

    @Test
    public void noTokenIsSentWhileTheUserIdIsUnset() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token");
        // There is nothing to wait for, so a short sleep gives a stray request time to arrive
        // before the empty check.
        Thread.sleep(300);
        assertTrue(backend.requests.isEmpty());
    }
}
