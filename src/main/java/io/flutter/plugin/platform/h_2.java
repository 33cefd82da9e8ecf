package io.flutter.plugin.platform;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Builds a ContentInfo: d makes the builder, and g, h and i set its flags, link URI and extras.
 */
public final class h_2 {
    public static ContentInfo.Builder d(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void g(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void h(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void i(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
