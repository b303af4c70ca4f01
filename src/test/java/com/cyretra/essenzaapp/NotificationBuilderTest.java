/*
 * Robolectric tests of NotificationBuilder.buildNotification, called both with and without an
 * explicit notification id. They read the tap intent through Robolectric's PendingIntent shadow
 * and toggle the default shared preferences that switch notifications and vibration. The last test
 * posts a notification, launches MainActivity with its tap intent, and checks that the module
 * opened and the notification was cancelled.
 */
package com.cyretra.essenzaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cyretra.essenzaapp.notifications.NotificationBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private static Intent tapIntent(Notification notification)
    {
        // The shadow hands back the Intent wrapped inside the PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void setPreference(String key, boolean value)
    {
        // commit writes synchronously, so the next build already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    @Test
    public void aNotificationCarriesTheMessageAndOpensItsModule()
    {
        // Module id 2 and notification id 7; the id comes back as the extra MainActivity uses to
        // cancel the notification.
        Notification notification = NotificationBuilder.buildNotification("Check-in opens at 9", 2, 7, context, false);
        assertEquals("CHANNEL_ID", notification.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_ID"));
        assertEquals("Essenza", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Check-in opens at 9", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Check-in opens at 9", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
        assertEquals(7, tapIntent(notification).getIntExtra("NOTIFICATION_INTENT_NOTIFICATION_ID_KEY", -1));
        // With the preferences at their defaults, the vibrate bit is set.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void thePreferencesTurnNotificationsAndVibrationOff()
    {
        setPreference("pref_enableNotifications", false);
        assertNull(NotificationBuilder.buildNotification("Hello", 2, context, false));
        // Passing true as the last argument still builds a notification while notifications are
        // switched off.
        assertNotNull(NotificationBuilder.buildNotification("Hello", 2, context, true));

        setPreference("pref_notificationVibrate", false);
        // Turning vibration off clears only the DEFAULT_VIBRATE bit, and the test checks just that
        // bit.
        assertEquals(0, NotificationBuilder.buildNotification("Hello", 2, context, true).defaults & Notification.DEFAULT_VIBRATE);
    }

    @Test
    public void twoNotificationsEachOpenTheirOwnModule()
    {
        Notification older = NotificationBuilder.buildNotification("Map updated", 1, context, false);
        Notification newer = NotificationBuilder.buildNotification("New events", 2, context, false);
        // Building the newer notification must leave the older one's module extra intact, so each
        // tap opens its own module.
        assertEquals(1, tapIntent(older).getIntExtra("NOTIFICATION_INTENT_ACTION_OPEN_MODULE_KEY", -1));
        assertEquals(2, tapIntent(newer).getIntExtra("NOTIFICATION_INTENT_ACTION_OPEN_MODULE_KEY", -1));
    }

    @Test
    public void tappingOpensTheModuleAndClearsTheNotification() throws Exception
    {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = NotificationBuilder.buildNotification("New events", 2, 7, context, false);
        manager.notify(7, notification);
        // A first launch with this intent makes onCreate run openFromNotification, as there is no
        // saved state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapIntent(notification)).setup().get();
        assertEquals("Events", activity.getSupportActionBar().getTitle());
        // Cancelled through the id 7 carried in the tap intent.
        assertNull(shadowOf(manager).getNotification(7));
        // The Events module sits at ListView position 3, after the header, Home and Campus Map.
        MainActivityTest.await(() -> MainActivityTest.drawerList(activity).getCheckedItemPosition() == 3);
    }
}
