/*
 * Compatibility types for views and windows: builder and wrapper contracts around the platform
 * ContentInfo, a KeyboardControl delegate that can hold a view, and a chain of window controllers,
 * one class per API level.
 */
package app.viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.Window
import app.draw.TaggedDelegate

interface ContentInfoBuilder {
    fun setExtras(bundle: Bundle?)

    fun setFlags(flags: Int)

    fun setLinkUri(uri: Uri?)

    /**
     * The result comes back inside a ContentInfoHolder around a ContentInfoWrapper.
     */
    fun build(): ContentInfoHolder
}

interface ContentInfoWrapper {
    fun getFlags(): Int

    fun getClip(): ClipData

    fun getSource(): Int

    /**
     * Returns the platform ContentInfo, which exists from API 31.
     */
    fun getWrapped(): ContentInfo
}

class ContentInfoHolder(val wrapper: ContentInfoWrapper)

class KeyboardControl(view: View, kind: Int) : TaggedDelegate(view, kind) {
    /**
     * Starts null and is separate from the view given to the TaggedDelegate constructor.
     */
    var view: View? = null
}

/**
 * The window controllers for each API level, each extending the one below it. base is the kind-9
 * delegate of the window's view.
 */
open class WindowControllerBase(val window: Window, val base: TaggedDelegate)

/**
 * Each level adds only a constructor that passes window and base up, so every controller shares
 * the same two fields.
 */
open class WindowControllerApi23(window: Window, base: TaggedDelegate) : WindowControllerBase(window, base)

open class WindowControllerApi26(window: Window, base: TaggedDelegate) : WindowControllerApi23(window, base)

open class WindowControllerApi30(window: Window, base: TaggedDelegate) : WindowControllerApi26(window, base)

class WindowControllerApi35(window: Window, base: TaggedDelegate) : WindowControllerApi30(window, base)
