/*
 * One entry of the config's modules array, with a required id and name; getInt and getString throw
 * JSONException when either is missing.
 */
package com.cyretra.essenzaapp.data.models.modules;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerClientModule
{
    /**
     * Notifications and the drawer both find the module by this id.
     */
    private final int id;
    private final String name;
    private final JSONObject paymentArgs;

    public PartnerClientModule(JSONObject json) throws JSONException
    {
        id = json.getInt("id");
        name = json.getString("name");
        // Null when the key is absent or not a JSON object.
        paymentArgs = json.optJSONObject("paymentArgs");
    }

    public int getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Null for a module that takes no payment.
     */
    public JSONObject getPaymentArgs()
    {
        return paymentArgs;
    }
}
