// Stand-in for Crashlytics' report sender: encodes a report to the JSON bytes that would be sent.
package com.google.firebase.crashlytics.internal.send;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class DataTransportCrashlyticsReportSender {
    public static byte[] a(CrashlyticsReport report) {
        try {
            return new JSONObject()
                    .put("sdkVersion", report.sdkVersion)
                    .put("installationUuid", report.installationUuid)
                    .toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
