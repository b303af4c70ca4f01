/*
 * Wraps a commerce API JSON answer; each accessor queries the held object when called, so nothing
 * is parsed up front.
 */
package com.cyretra.essenzaapp.data.models.core;

import java.util.Collections;

import org.json.JSONObject;

/**
 * The commerce API's answer: {"success": boolean, "message": string}. A missing success counts as
 * a failure.
 */
public class CommerceTransactionResult
{
    private static final String GENERIC_ERROR_MESSAGE = "The payment could not be completed. Please try again later.";
    private final JSONObject json;

    public CommerceTransactionResult(JSONObject json)
    {
        this.json = json;
    }

    public static CommerceTransactionResult getGenericErrorResult()
    {
        // Carries only a message key, so isSuccess returns false for it.
        return new CommerceTransactionResult(new JSONObject(Collections.singletonMap("message", GENERIC_ERROR_MESSAGE)));
    }

    public boolean isSuccess()
    {
        return json.optBoolean("success");
    }

    public String getMessage()
    {
        // An answer with no message gives an empty string, which the toast then shows as blank.
        return json.optString("message");
    }

    public String toJsonString()
    {
        return json.toString();
    }
}
