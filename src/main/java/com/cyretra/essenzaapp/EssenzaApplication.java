/*
 * Loads the bundled config into the AppSession singleton when the process starts, logging a read
 * or parse failure instead of rethrowing it, so later readers of the session can find null
 * settings or client. It also registers the notification channel and exposes the module colour
 * array that drawer rows are tinted from.
 */
package com.cyretra.essenzaapp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.cyretra.essenzaapp.data.session.AppSession;
import com.cyretra.essenzaapp.util.Logger;

import edu.missouriwestern.orientation.R;

import java.io.IOException;

import org.json.JSONException;

public class EssenzaApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        try
        {
            AppSession.getInstance().load(this);
        }
        catch(IOException | JSONException ex)
        {
            Logger.error("Essenza.EssenzaApplication", "Error loading the bundled config!", ex);
        }

        // Channels exist only from API 26, where a notification shows only if its channel id, here
        // "CHANNEL_ID", has been registered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("CHANNEL_ID", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public int[] getModuleColors()
    {
        return getResources().getIntArray(R.array.module_colors);
    }
}
