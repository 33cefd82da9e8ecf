// Stand-in for Stripe Financial Connections' fraud detection factory: a setting that turns fraud
// detection on or off, and the last error reported to it.
package com.stripe.android.financialconnections.utils;

import com.stripe.android.core.exception.StripeException;

public final class FinancialConnectionsFraudDetectionRepositoryFactoryKt {
    public static volatile boolean fraudDetectionEnabled = true;
    public static volatile StripeException reported;

    public static boolean a() {
        return fraudDetectionEnabled;
    }

    public static void b(StripeException stripeException) {
        reported = stripeException;
    }
}
