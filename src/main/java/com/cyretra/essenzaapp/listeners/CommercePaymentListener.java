/*
 * Payment form callbacks; onSubmitting marks a payment in flight, and MainActivity ends the form
 * on each of the other three.
 */
package com.cyretra.essenzaapp.listeners;

import com.cyretra.essenzaapp.data.models.core.CommerceTransactionResult;

public interface CommercePaymentListener
{
    void onSubmitting();
    void onSuccess(CommerceTransactionResult result);
    void onError(CommerceTransactionResult result);
    void onCancelled();
}
