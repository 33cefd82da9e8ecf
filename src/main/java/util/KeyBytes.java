/*
 * Holds key bytes in an array that is cloned when the holder is built and again on every read, so
 * the held array never leaves the class.
 */
package util;

/**
 * Key material that no caller can change: it is copied in and copied out.
 */
public final class KeyBytes {
    private final byte[] bytes;

    private KeyBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static KeyBytes copyOf(byte[] bytes) {
        return new KeyBytes(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
