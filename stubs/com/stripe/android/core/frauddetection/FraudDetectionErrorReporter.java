// Stand-in for Stripe's FraudDetectionErrorReporter: hears of fraud detection errors.
package com.stripe.android.core.frauddetection;

import com.stripe.android.core.exception.StripeException;

public interface FraudDetectionErrorReporter {
    void reportFraudDetectionError(StripeException stripeException);
}
