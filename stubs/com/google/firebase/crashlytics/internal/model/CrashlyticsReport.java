// Stand-in for Crashlytics' CrashlyticsReport: a crash report with the two fields the sender encodes.
package com.google.firebase.crashlytics.internal.model;

public final class CrashlyticsReport {
    public final String sdkVersion;
    public final String installationUuid;

    public CrashlyticsReport(String sdkVersion, String installationUuid) {
        this.sdkVersion = sdkVersion;
        this.installationUuid = installationUuid;
    }
}
