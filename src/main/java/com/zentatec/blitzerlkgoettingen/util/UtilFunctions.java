/*
 * Static helpers: reading the admin flag from the preferences, and sharing a report's text through
 * the system chooser.
 */
package com.zentatec.blitzerlkgoettingen.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zentatec.blitzerlkgoettingen.entity.Blitzer;

public class UtilFunctions {

    public static boolean isAdmin(SharedPreferences prefs) {
        // An absent flag counts as non-admin.
        return prefs.getBoolean("admin", false);
    }

    public static void shareBlitzer(Blitzer blitzer, Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, blitzer.getText());
        sendIntent.setType("text/plain");
        // The chooser shows the app picker every time, titled with the given label.
        context.startActivity(Intent.createChooser(sendIntent, "Blitzer teilen"));
    }
}
