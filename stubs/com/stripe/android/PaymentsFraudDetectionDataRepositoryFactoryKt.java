// Stand-in for Stripe Payments' fraud detection factory: a setting that turns fraud detection on or off.
package com.stripe.android;

public final class PaymentsFraudDetectionDataRepositoryFactoryKt {
    public static volatile boolean fraudDetectionEnabled = true;

    public static boolean a() {
        return fraudDetectionEnabled;
    }
}
