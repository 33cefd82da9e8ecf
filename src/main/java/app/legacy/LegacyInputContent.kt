package app.legacy

import android.content.ClipDescription
import android.net.Uri

/**
 * Holds the input content below API 25, where InputContentInfo is not used.
 */
class LegacyInputContent(val content: Uri, val description: ClipDescription, val linkUri: Uri?)
