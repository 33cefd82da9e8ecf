// Stand-in for Stripe's FraudDetectionEnabledProvider: tells whether fraud detection is on.
package com.stripe.android.core.frauddetection;

public interface FraudDetectionEnabledProvider {
    boolean provideFraudDetectionEnabled();
}
