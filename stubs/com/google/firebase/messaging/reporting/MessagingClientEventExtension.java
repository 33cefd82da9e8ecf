// Stand-in for Firebase Messaging's MessagingClientEventExtension: an event that encodes its own fields.
package com.google.firebase.messaging.reporting;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class MessagingClientEventExtension {
    public final long projectNumber;
    public final String messageId;

    public MessagingClientEventExtension(long projectNumber, String messageId) {
        this.projectNumber = projectNumber;
        this.messageId = messageId;
    }

    /** The project number in 8 bytes, then the message id in UTF-8. */
    public byte[] toByteArray() {
        byte[] id = messageId.getBytes(StandardCharsets.UTF_8);
        // Plain concatenation, whereas Firebase's class encodes the event as a protocol buffer.
        return ByteBuffer.allocate(8 + id.length).putLong(projectNumber).put(id).array();
    }
}
