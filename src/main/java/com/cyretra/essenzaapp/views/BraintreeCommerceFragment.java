/*
 * Card-payment form shown as a fragment. newInstance stores the payment arguments as a JSON
 * string, together with the amount parsed from them, in the fragment arguments. onCreateView binds
 * the fields and the two buttons. Confirm copies those arguments, adds the formatted card fields
 * and sends them as a CommerceTransactionRequest on a Volley queue. Every outcome is reported to
 * the CommercePaymentListener: onSuccess or onError from the response listeners, and onCancelled
 * from cancel or the cancel button. The listener is kept in a field, not in the arguments, so
 * setPaymentListener must have been called on this instance before any button is pressed.
 */
package com.cyretra.essenzaapp.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyretra.essenzaapp.listeners.CommercePaymentListener;
import com.cyretra.essenzaapp.data.session.AppSession;
import com.cyretra.essenzaapp.data.models.core.CommerceTransactionResult;
import com.cyretra.essenzaapp.requests.CommerceTransactionRequest;
import com.cyretra.essenzaapp.util.FormFieldFormatter;
import com.cyretra.essenzaapp.util.IconUtils;
import com.cyretra.essenzaapp.util.KeyboardUtils;
import com.cyretra.essenzaapp.util.Logger;

import edu.missouriwestern.orientation.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BraintreeCommerceFragment extends Fragment
{
    private TextView cardIconView;
    private TextView amountLabel;
    private EditText cardNumberField, monthField, yearField, cvcField, zipField;
    private Button confirmButton, cancelButton;
    private RequestQueue requestQueue;
    private CommercePaymentListener paymentListener;
    /**
     * Set when a submission starts and never cleared in this class; while true, cancel() does
     * nothing.
     */
    private boolean submitting = false;
    private View loadingView;
    private View formContainer;

    public static BraintreeCommerceFragment newInstance(JSONObject paymentArgs, CommercePaymentListener paymentListener)
    {
        BraintreeCommerceFragment fragment = new BraintreeCommerceFragment();
        fragment.setPaymentListener(paymentListener);
        Bundle args = new Bundle();
        args.putString("Payment_Args", paymentArgs.toString());
        // Stored as a double; parseAmount yields 0.0 if the arguments have no readable amount.
        args.putDouble("Amount", parseAmount(paymentArgs));
        fragment.setArguments(args);
        return fragment;
    }

    private static double parseAmount(JSONObject paymentArgs)
    {
        // For example, {"amount": 12.5} gives 12.5, while arguments without an "amount" key throw,
        // the error is logged and 0.00 is returned.
        double amount = 0.00;
        try
        {
            amount = paymentArgs.getDouble("amount");
        }
        catch(JSONException ex)
        {
            Logger.error("Essenza.BraintreeCommerceTransactionFragment", "Error parsing JSON object to get amount!", ex);
        }

        return amount;
    }

    public void setPaymentListener(CommercePaymentListener paymentListener)
    {
        this.paymentListener = paymentListener;
    }

    private String getPaymentArgs()
    {
        return getArguments().getString("Payment_Args");
    }

    private BigDecimal getAmount()
    {
        // BigDecimal.valueOf goes through Double.toString, so 12.5 becomes exactly 12.5 rather
        // than its binary expansion.
        return BigDecimal.valueOf(getArguments().getDouble("Amount"));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // While the form is visible the keyboard resizes the layout so the fields stay reachable;
        // onPause switches back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardUtils.hideSoftKeyboard(getActivity());


        // The queue only exists after the first submission. cancelAll(this) drops requests tagged
        // with this fragment, and start() relaunches the dispatchers.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.start();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the queue's dispatcher threads, which would otherwise outlive this form.
        if(requestQueue != null)
            requestQueue.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // All views must be looked up before the helper calls below, since each of them
        // dereferences these fields.
        View view = inflater.inflate(R.layout.fragment_braintree_commerce_transaction, container, false);
        cardIconView = (TextView)view.findViewById(R.id.ic_commerce_header_card);
        amountLabel = (TextView)view.findViewById(R.id.commerce_payment_amount_label);
        cardNumberField = (EditText)view.findViewById(R.id.txtCreditCard);
        monthField = (EditText)view.findViewById(R.id.txtMonth);
        yearField = (EditText)view.findViewById(R.id.txtYear);
        cvcField = (EditText)view.findViewById(R.id.txtCvc);
        zipField = (EditText)view.findViewById(R.id.txtZip);
        confirmButton = (Button)view.findViewById(R.id.confirm_commerce_transaction_button);
        cancelButton = (Button)view.findViewById(R.id.cancel_commerce_transaction_button);
        loadingView = view.findViewById(R.id.commerce_transaction_loading);
        formContainer = view.findViewById(R.id.commerce_form_container);

        IconUtils.setIcon(getActivity(), cardIconView, "fa-credit-card");
        applyButtonText();

        updateAmountLabel();
        bindConfirmButton();
        bindCancelButton();
        return view;
    }

    private void applyButtonText()
    {
        // The session setting replaces the layout's button text only when it is non-null and
        // non-empty.
        String buttonText = AppSession.getInstance().getAppSettings().getDefaultCommerceButtonText();
        if(buttonText != null && !buttonText.isEmpty())
            confirmButton.setText(buttonText);
    }

    private void updateAmountLabel()
    {
        // Formats with the default locale's currency; in a US locale, 12.5 shows as "$12.50".
        amountLabel.setText(NumberFormat.getCurrencyInstance().format(getAmount()));
    }

    private void bindCancelButton()
    {
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Calls onCancelled directly, without the submitting check that cancel() applies.
                paymentListener.onCancelled();
            }
        });
    }

    private void bindConfirmButton()
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitTransaction();
            }
        });
    }

    /**
     * Public entry point for the host; once a submission has started, it is ignored and no
     * cancellation is reported.
     */
    public void cancel()
    {
        if(submitting)
            return;

        paymentListener.onCancelled();
    }

    private void submitTransaction()
    {
        // Disables confirm and swaps the form for the loading view before the request is built, so
        // a second tap cannot send a duplicate.
        submitting = true;
        confirmButton.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        formContainer.setVisibility(View.GONE);
        paymentListener.onSubmitting();
        String cardNumber = cardNumberField.getText().toString();
        String cvcNumber = cvcField.getText().toString();
        String zipNumber = zipField.getText().toString();
        String expirationMonth = monthField.getText().toString();
        String expirationYear = yearField.getText().toString();

        try
        {
            // Re-parses the stored string, so each submission starts from the original arguments
            // and the card fields are added to a fresh object.
            JSONObject json = new JSONObject(getPaymentArgs());
            json.put("card_number", FormFieldFormatter.format(cardNumber));
            json.put("cvv", FormFieldFormatter.format(cvcNumber));
            json.put("expiration_month", FormFieldFormatter.format(expirationMonth));
            json.put("expiration_year", FormFieldFormatter.format(expirationYear));
            json.put("zipcode", FormFieldFormatter.format(zipNumber));
            sendTransactionRequest(json);
        }
        catch(JSONException ex)
        {
            Logger.error("Essenza.BraintreeCommerceTransactionFragment", "Error parsing JSON from module", ex);
            // A JSON failure is reported as the same generic error a network failure gets.
            paymentListener.onError(CommerceTransactionResult.getGenericErrorResult());
        }
    }

    private void sendTransactionRequest(JSONObject paymentArgs)
    {
        // create the request queue if necessary
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());

        // The request calls back into the inner listeners below, which forward to paymentListener.
        CommerceTransactionRequest request = new CommerceTransactionRequest(new TransactionSuccessListener(), new TransactionErrorListener(), paymentArgs);
        requestQueue.add(request);
    }

    private class TransactionSuccessListener implements Response.Listener<CommerceTransactionResult>
    {
        @Override
        public void onResponse(CommerceTransactionResult response)
        {
            Logger.info("TransactionListener", String.format("onResponse. success: %s, result json: %s", response.isSuccess(), response.toJsonString()));
            // A response that arrives but reports failure goes to onError with the server's own
            // result, whereas transport failures get the generic result.
            if(!response.isSuccess())
            {
                paymentListener.onError(response);
            }
            else
            {
                paymentListener.onSuccess(response);
            }
        }
    }

    private class TransactionErrorListener implements Response.ErrorListener
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Volley failures such as timeouts or HTTP errors land here; getCause() may be null.
            Logger.error("TransactionErrorListener", "Error making commeerce transaction request to our API. Message: " + error.getMessage(), error.getCause());
            paymentListener.onError(CommerceTransactionResult.getGenericErrorResult());
        }
    }
}
