/*
 * Wraps rich input content, a content URI with its clip description and optional link URI, in a
 * platform InputContentInfo built once at construction.
 */
package app.inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class PlatformInputContent(content: Uri, description: ClipDescription, linkUri: Uri?) {
    val info = InputContentInfo(content, description, linkUri)
}
