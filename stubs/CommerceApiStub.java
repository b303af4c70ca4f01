/*
 * Stand-in for the commerce API, a payment (billing) service that is not rebuilt here: a JDK HTTP
 * server on loopback, at the port of the bundled config's apiUrl, for tests and runs. It answers
 * each POSTed payment with {"success", "message"}: a blank card field is refused by name, and every
 * payment is declined unless the caller has switched approval on.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class CommerceApiStub
{
    private static final String[] CARD_FIELDS = {"card_number", "cvv", "expiration_month", "expiration_year", "zipcode"};
    private final HttpServer server;
    private volatile boolean approving;
    private volatile JSONObject lastPayment;

    public CommerceApiStub(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/commerce/transaction", this::handle);
        server.start();
    }

    public void setApproving(boolean approving)
    {
        this.approving = approving;
    }

    public JSONObject getLastPayment()
    {
        return lastPayment;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            JSONObject payment = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastPayment = payment;
            respond(exchange, 200, answer(payment));
        }
        catch(JSONException ex)
        {
            respond(exchange, 400, "{}");
        }
    }

    private String answer(JSONObject payment) throws JSONException
    {
        JSONObject answer = new JSONObject().put("success", false);
        for(String field : CARD_FIELDS)
            if(payment.optString(field).trim().isEmpty())
                return answer.put("message", "Missing card field: " + field).toString();
        String card = payment.getString("card_number");
        String amount = payment.optString("amount");
        if(approving)
            return answer.put("success", true).put("message", "Payment of " + amount + " approved.").toString();
        return answer.put("message", "Card ending " + card.substring(Math.max(0, card.length() - 4)) + " declined for " + amount + ".").toString();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try(OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
