/*
 * Volley request that POSTs the payment JSON to the configured API URL with commerce/transaction
 * appended, and turns the response body into a CommerceTransactionResult. The body is decoded with
 * the charset named in the response headers, falling back to PROTOCOL_CHARSET.
 */
package com.cyretra.essenzaapp.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.cyretra.essenzaapp.data.models.core.CommerceTransactionResult;
import com.cyretra.essenzaapp.data.session.AppSession;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a payment to the commerce API; an answer that is not a JSON object is a ParseError.
 */
public class CommerceTransactionRequest extends JsonRequest<CommerceTransactionResult>
{
    public CommerceTransactionRequest(Response.Listener<CommerceTransactionResult> listener, Response.ErrorListener errorListener, JSONObject json)
    {
        // The path is appended with no separator, so apiUrl must end with a slash, and AppSession
        // must have loaded or getAppSettings returns null.
        super(Method.POST, AppSession.getInstance().getAppSettings().getApiUrl() + "commerce/transaction", json.toString(), listener, errorListener);
    }

    @Override
    protected Response<CommerceTransactionResult> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Any JSON object is a success at this level, a decline included; the listener tells
            // them apart only through isSuccess.
            return Response.success(new CommerceTransactionResult(new JSONObject(body)), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch(UnsupportedEncodingException | JSONException ex)
        {
            // Volley delivers this to the error listener instead of the success one.
            return Response.error(new ParseError(ex));
        }
    }
}
