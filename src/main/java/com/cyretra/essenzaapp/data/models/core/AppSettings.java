/*
 * Holds the two values read from the config's settings object: the commerce API base URL, which
 * request paths are appended to, and an optional button text.
 */
package com.cyretra.essenzaapp.data.models.core;

import org.json.JSONObject;

public class AppSettings
{
    private final String apiUrl;
    private final String defaultCommerceButtonText;

    public AppSettings(JSONObject json)
    {
        apiUrl = json.optString("apiUrl");
        // The null fallback keeps a missing key apart from an empty text.
        defaultCommerceButtonText = json.optString("defaultCommerceButtonText", null);
    }

    public String getApiUrl()
    {
        return apiUrl;
    }

    public String getDefaultCommerceButtonText()
    {
        return defaultCommerceButtonText;
    }
}
