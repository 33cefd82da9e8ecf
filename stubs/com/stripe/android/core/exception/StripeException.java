// Stand-in for Stripe's StripeException: an error of the Stripe SDK.
package com.stripe.android.core.exception;

public class StripeException extends Exception {
    public StripeException(String message) {
        super(message);
    }
}
