// Stand-in for Firebase's LibraryVersionComponent: only its interface for reading a version from a context.
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
