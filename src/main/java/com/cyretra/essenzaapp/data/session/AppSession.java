/*
 * Process-wide singleton holding the settings and partner client parsed from the bundled config.
 * The getters return null until load succeeds; the application calls load in onCreate. If the
 * modules fail to parse after the settings succeeded, settings stay set while the client remains
 * null.
 */
package com.cyretra.essenzaapp.data.session;

import android.content.Context;

import com.cyretra.essenzaapp.data.models.core.AppSettings;
import com.cyretra.essenzaapp.data.models.core.PartnerClient;

import edu.missouriwestern.orientation.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppSession instance = new AppSession();
    private AppSettings appSettings;
    private PartnerClient partnerClient;

    public static AppSession getInstance()
    {
        return instance;
    }

    /**
     * Reads the settings and the partner client's modules from the bundled config, res/raw/config.json.
     */
    public void load(Context context) throws IOException, JSONException
    {
        // try-with-resources closes the stream even when parsing throws.
        try(InputStream in = context.getResources().openRawResource(R.raw.config))
        {
            // The \A delimiter matches only at the input start, so next() returns the whole file
            // as one token.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            appSettings = new AppSettings(config.getJSONObject("settings"));
            // Settings are assigned first, so a failure here leaves them set.
            partnerClient = new PartnerClient(config.getJSONArray("modules"));
        }
    }

    public AppSettings getAppSettings()
    {
        return appSettings;
    }

    public PartnerClient getPartnerClient()
    {
        return partnerClient;
    }
}
