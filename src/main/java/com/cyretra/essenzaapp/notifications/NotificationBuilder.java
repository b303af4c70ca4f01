/*
 * Builds the notification the app posts; tapping it opens MainActivity, which can be told which
 * module to open and which notification id it came from. Both public overloads first check the
 * enable-notifications preference unless the caller forces the notification, and return null when
 * that preference is off, so callers must check for null before posting. The builder then sets
 * text, icon, auto-cancel, lights and, depending on a second preference, vibration, and attaches
 * the PendingIntent from createContentIntent.
 */
package com.cyretra.essenzaapp.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.cyretra.essenzaapp.MainActivity;
import com.cyretra.essenzaapp.util.Logger;

import edu.missouriwestern.orientation.R;

public class NotificationBuilder
{
    public static Notification buildNotification(String message, int gotoModuleWithId, int notificationId, Context context, boolean ignoreUserPreferenceAndForceNotification)
    {
        // The preferences are read once and used for both the enable check and the vibrate check
        // below.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(ignoreUserPreferenceAndForceNotification)
            Logger.debug("Esseza.EssenzaNotificationBuilder", "ignoreUserPreferenceAndForceNotification is true, ignoring the user preference and building the notification regardless.");
        else
        {
            // A missing preference defaults to true, so notifications are on until the user turns
            // them off.
            boolean userNotificationsAllowed = prefs.getBoolean(context.getString(R.string.pref_enableNotifications), true);
            if(!userNotificationsAllowed)
            {
                Logger.debug("Esseza.EssenzaNotificationBuilder", "Notifications are disabled, exiting buildNotification method returning null.");
                return null;
            }
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "CHANNEL_ID")
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentText(message)
                .setAutoCancel(true)
                .setTicker(message);

        // Also defaults to true when unset; when false, only the DEFAULT_LIGHTS set on the builder
        // above remains.
        boolean useSystemDefaults = prefs.getBoolean(context.getString(R.string.pref_notificationVibrate), true);
        if(useSystemDefaults) {
            // setDefaults replaces the earlier flags rather than adding to them, so DEFAULT_LIGHTS
            // is repeated here to keep the lights.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        else {
            // disable vibrate
            mBuilder.setVibrate(null);
        }

        PendingIntent contentIntent = createContentIntent(gotoModuleWithId, notificationId, context);
        mBuilder.setContentIntent(contentIntent);

        return mBuilder.build();
    }

    /**
     * Passes -1 as the notification id, which createContentIntent treats as "no id", so no
     * notification-id extra is added.
     */
    public static Notification buildNotification(String message, int gotoModuleWithId, Context context, boolean ignoreUserPreferenceAndForceNotification)
    {
        return buildNotification(message, gotoModuleWithId, -1, context, ignoreUserPreferenceAndForceNotification);
    }

    private static PendingIntent createContentIntent(int gotoModuleWithId, int clearNotificationIdOnViewing, Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);

        // -1 is the "not set" value for both ids; each extra is added only when its id is
        // something else.
        if(gotoModuleWithId != -1)
        {
            // put a module id to go to
            intent.putExtra("NOTIFICATION_INTENT_ACTION_OPEN_MODULE_KEY", gotoModuleWithId);
        }
        if(clearNotificationIdOnViewing != -1)
        {
            // put a notification id to clear status
            intent.putExtra("NOTIFICATION_INTENT_NOTIFICATION_ID_KEY", clearNotificationIdOnViewing);
        }
        // The data names the module and notification ids, so each notification gets a PendingIntent
        // of its own; FLAG_UPDATE_CURRENT only refreshes one built for the same pair.
        intent.setAction("NOTIFICATION_INTENT_ACTION_OPEN_MODULE_KEY");
        intent.setData(Uri.parse("essenza://notification/" + gotoModuleWithId + "/" + clearNotificationIdOnViewing));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
