/*
 * Builds one PartnerClientModule per element of the config's modules array, in array order.
 */
package com.cyretra.essenzaapp.data.models.core;

import com.cyretra.essenzaapp.data.models.modules.PartnerClientModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PartnerClient
{
    private final ArrayList<PartnerClientModule> modules = new ArrayList<>();

    public PartnerClient(JSONArray modulesJson) throws JSONException
    {
        // A non-object element or a module missing a required field throws, aborting the whole
        // load.
        for(int i = 0; i < modulesJson.length(); i++)
            modules.add(new PartnerClientModule(modulesJson.getJSONObject(i)));
    }

    public ArrayList<PartnerClientModule> getModules()
    {
        // The list itself is returned, so callers share it.
        return modules;
    }
}
