/*
 * Wraps one untyped delegate with an integer kind, and each method casts that delegate to the
 * single type it needs: a View for the keyboard methods, a ContentInfo or its Builder for content
 * methods, a CascadingPopup for menu hover, a ConnectivityManager, a ConcurrentHashMap cache, a
 * DrawContext for canvas transforms, or a LongSparseMap of recorded layout info. The constructors
 * pick the delegate and set the kind, with companion helpers choosing objects by platform version.
 * A method must only be called on an instance built for it; otherwise its cast fails with an
 * exception.
 */
package app.draw

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import app.animation.AnimationStates
import app.arrays.ArraySearch
import app.collection.DELETED
import app.collection.LongSparseMap
import app.descriptors.Descriptor
import app.geometry.Offset
import app.host.AnimatorHelper
import app.inputcontent.PlatformInputContent
import app.layout.AnimationState
import app.layout.LayoutInfo
import app.layout.RecordedInfo
import app.legacy.LegacyInputContent
import app.measure.sizeOf
import app.menu.CascadingPopup
import app.menu.MenuBuilder
import app.menu.MenuHoverTask
import app.menu.MenuItemHoverListener
import app.menu.MenuItemImpl
import app.physics.DensityValues
import app.schema.CacheKey
import app.scroll.Defaults
import app.tasks.ViewAction
import app.unit.Density
import app.viewcompat.ContentInfoBuilder
import app.viewcompat.ContentInfoHolder
import app.viewcompat.ContentInfoWrapper
import app.viewcompat.KeyboardControl
import app.viewcompat.WindowControllerApi23
import app.viewcompat.WindowControllerApi26
import app.viewcompat.WindowControllerApi30
import app.viewcompat.WindowControllerApi35
import app.viewcompat.WindowControllerBase
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

open class TaggedDelegate(val delegate: Any?, val kind: Int) :
    MenuItemHoverListener, ContentInfoBuilder, ContentInfoWrapper {

    /**
     * Kind 5 gets a LongSparseMap, as createAnimationStates expects; every other kind gets a
     * ConcurrentHashMap, as getCachedValue expects.
     */
    constructor(kind: Int) : this(
        if (kind == 5) LongSparseMap<Any?>() else ConcurrentHashMap<Any, Any>(16),
        kind,
    )

    /**
     * Kind 12; the delegate is the platform content object on API 25 and up, and the legacy one
     * below.
     */
    constructor(
        content: Uri,
        description: ClipDescription,
        linkUri: Uri?,
    ) : this(createClipDelegate(content, description, linkUri), kind = 12)

    constructor(
        density: Density,
    ) : this(createDensityValues(density), 15)

    constructor(view: View) : this(createInsetsDelegate(view), 9)

    /**
     * Kind 10 wraps a window controller that itself holds a kind 9 instance for the view.
     */
    constructor(view: View, window: Window) : this(createWindowDelegate(view, window), 10)

    /**
     * Kind 6 holds a ContentInfo.Builder for setExtras, setFlags, setLinkUri and build; kind 7
     * holds a built ContentInfo for the getters.
     */
    constructor(data: ClipData, source: Int) : this(ContentInfo.Builder(data, source), 6)

    constructor(info: ContentInfo) : this(info, 7)

    /**
     * Only kind 7 gets the custom text showing the wrapped ContentInfo; other kinds keep the
     * default object string.
     */
    override fun toString(): String =
        if (kind != 7) {
            super.toString()
        } else {
            "ContentInfoCompat{$delegate}"
        }

    /**
     * Does nothing when the delegate is null; otherwise hides the keyboard for the view's window
     * token with no flags.
     */
    fun hideKeyboard() {
        (delegate as View?)?.let { view ->
            val manager =
                view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The view itself is the target, after requesting focus, when it is in edit mode or a text
     * editor; otherwise the currently focused view in the root, falling back to the root's content
     * view. The action is posted only when the target's window has focus, so it runs later from
     * the view's message queue.
     */
    fun focusAndShowKeyboard() {
        (delegate as View?)?.let { view ->
            val target =
                if (view.isInEditMode || view.onCheckIsTextEditor()) {
                    view.apply { requestFocus() }
                } else {
                    view.rootView.findFocus()
                } ?: run { view.rootView.findViewById<View>(android.R.id.content) }
            target?.let { focusTarget ->
                if (focusTarget.hasWindowFocus()) {
                    focusTarget.post(ViewAction(focusTarget, 2))
                }
            }
        }
    }

    override fun setExtras(bundle: Bundle?) {
        (delegate as ContentInfo.Builder).setExtras(bundle)
    }

    override fun getFlags(): Int = (delegate as ContentInfo).flags

    override fun getClip(): ClipData = (delegate as ContentInfo).clip

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun getSource(): Int = (delegate as ContentInfo).source

    override fun getWrapped(): ContentInfo = delegate as ContentInfo

    /**
     * Clearing every callback on the popup's handler first leaves only the task posted below
     * pending. Menus are matched by identity, and a menu not among those shown posts nothing. The
     * next menu is the one after it, e.g. with shown menus [A, B, C], hovering in B passes C and
     * hovering in C passes null.
     */
    override fun onItemHoverEnter(
        menu: MenuBuilder,
        item: MenuItemImpl,
    ) {
        val popup = delegate as CascadingPopup
        val handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val menus = popup.shownMenus
        val menuIndex = menus.indexOfFirst { it.menu === menu }
        if (menuIndex == -1) return
        val nextMenu = if (menuIndex + 1 < menus.size) menus[menuIndex + 1] else null
        // Posted with the menu as its token so onItemHoverExit can cancel it. It runs 200 ms after
        // now.
        handler.postAtTime(
            MenuHoverTask(this, nextMenu, item, menu),
            menu,
            SystemClock.uptimeMillis() + 200L,
        )
    }

    /**
     * Wraps the built ContentInfo through the kind 7 constructor, so the holder's getters can read
     * it.
     */
    override fun build(): ContentInfoHolder =
        ContentInfoHolder(TaggedDelegate((delegate as ContentInfo.Builder).build()))

    override fun setFlags(flags: Int) {
        (delegate as ContentInfo.Builder).setFlags(flags)
    }

    override fun setLinkUri(uri: Uri?) {
        (delegate as ContentInfo.Builder).setLinkUri(uri)
    }

    /**
     * On API 23 and up the active network's capabilities decide, through getTransportTypes; below
     * that, a connected legacy network gives exactly one label.
     */
    fun getActiveNetworkTypes(): ArrayList<String> {
        val cm = delegate as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getTransportTypes(cm.getNetworkCapabilities(cm.activeNetwork))
        } else {
            @Suppress("DEPRECATION")
            val activeNetworkInfo = cm.getActiveNetworkInfo()

            val networkTypes = arrayListOf<String>()

            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                @Suppress("DEPRECATION")
                val type = activeNetworkInfo.getType()

                @Suppress("DEPRECATION")
                return arrayListOf(
                    when (type) {
                        ConnectivityManager.TYPE_WIFI,
                        ConnectivityManager.TYPE_WIMAX -> "wifi"
                        ConnectivityManager.TYPE_ETHERNET -> "ethernet"
                        ConnectivityManager.TYPE_MOBILE,
                        ConnectivityManager.TYPE_MOBILE_DUN,
                        ConnectivityManager.TYPE_MOBILE_HIPRI -> "mobile"
                        ConnectivityManager.TYPE_VPN -> "vpn"
                        ConnectivityManager.TYPE_BLUETOOTH -> "bluetooth"
                        else -> "other"
                    }
                )
            }

            // Reached only with no connected network, so the empty list becomes exactly [none].
            networkTypes.add(0, "none")
            return networkTypes
        }
    }

    /**
     * Two-level lookup: the outer map is keyed by descriptor and holds an inner map keyed by cache
     * key; a missing entry at either level gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCachedValue(
        descriptor: Descriptor,
        key: CacheKey,
    ): Any? =
        (delegate as ConcurrentHashMap<Any, Any>)
            .get(descriptor)
            ?.let { it as Map<Any, Any> }
            ?.get(key)

    companion object {
        @JvmField
        var cachedMethod: Method? = null

        private fun createClipDelegate(
            content: Uri,
            description: ClipDescription,
            linkUri: Uri?,
        ): Any {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                PlatformInputContent(content, description, linkUri)
            } else {
                LegacyInputContent(content, description, linkUri)
            }
        }

        // Sets referencePixels as the density times fixed factors, so doubling the density doubles
        // it.
        private fun createDensityValues(
            density: Density,
        ): Any {
            return DensityValues(0).apply {
                fillScale = Defaults.baseScale
                referencePixels = density.density * 386.0878f * 160f * 0.84f
            }
        }

        // API 30 and up get a KeyboardControl for the view; earlier versions get a kind 8
        // TaggedDelegate holding the view, whose keyboard methods cast it back to View.
        private fun createInsetsDelegate(view: View): Any {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                KeyboardControl(view, 8).also { it.view = view }
            } else {
                TaggedDelegate(view, 8)
            }
        }

        // The base comes from the View constructor, so createInsetsDelegate runs too. Checks go
        // from newest API level down and the first match wins, e.g. API 31 gets the API 30
        // controller and API 22 gets the base one.
        private fun createWindowDelegate(view: View, window: Window): Any {
            val base = TaggedDelegate(view)
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> WindowControllerApi35(window, base)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> WindowControllerApi30(window, base)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowControllerApi26(window, base)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> WindowControllerApi23(window, base)
                else -> WindowControllerBase(window, base)
            }
        }

        // Gives [none] when capabilities are null or lack internet. Otherwise each transport
        // present adds its label in the fixed order wifi, ethernet, vpn, mobile, bluetooth, so
        // several can appear, e.g. a VPN over Wi-Fi gives [wifi, vpn]; Wi-Fi Aware also adds wifi,
        // but only once.
        fun getTransportTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            val networkTypes = ArrayList<String>()

            if (
                capabilities == null ||
                    !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                networkTypes.add("none")
                return networkTypes
            }

            if (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI_AWARE,
                    )
            ) {
                networkTypes.add("wifi")
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                networkTypes.add("ethernet")
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                networkTypes.add("vpn")
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                networkTypes.add("mobile")
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                networkTypes.add("bluetooth")
            }

            // "other" is added only when no listed transport matched and the internet capability is
            // present.
            if (networkTypes.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                networkTypes.add("other")
            }

            if (networkTypes.isEmpty()) {
                networkTypes.add("none")
            }

            return networkTypes
        }
    }

    /**
     * Translating to the point, rotating, then translating back makes the point the pivot: it
     * stays fixed while everything else turns around it.
     */
    fun rotateAroundPoint(point: Offset, degrees: Float) {
        val canvas = (delegate as DrawContext).canvas
        canvas.translate(point.x, point.y)
        canvas.rotate(degrees)
        canvas.translate(-point.x, -point.y)
    }

    /**
     * Same pivot pattern for scaling, e.g. scale 2 about (10, 10) keeps (10, 10) fixed and sends
     * (20, 10) to (30, 10).
     */
    fun scaleAroundPoint(scaleX: Float, scaleY: Float, point: Offset) {
        val canvas = (delegate as DrawContext).canvas
        canvas.translate(point.x, point.y)
        canvas.scale(scaleX, scaleY)
        canvas.translate(-point.x, -point.y)
    }

    fun translate(x: Float, y: Float) {
        (delegate as DrawContext).canvas.translate(x, y)
    }

    /**
     * Shrinks the size by the insets and moves the origin by left and top, e.g. 100 x 80 with left
     * 10, top 5, right 20, bottom 5 becomes 70 x 70 drawn from (10, 5). The check runs before
     * anything changes, so oversized insets throw IllegalArgumentException and leave size and
     * canvas as they were.
     */
    fun resizeAndTranslate(left: Float, top: Float, right: Float, bottom: Float) {
        val drawContext = delegate as DrawContext

        val platformCanvas = drawContext.canvas
        val reducedSize =
            sizeOf(
                drawContext.size.width - (left + right),
                drawContext.size.height - (top + bottom),
            )
        require(reducedSize.width >= 0f && reducedSize.height >= 0f) {
            "Width and height must be greater than or equal to zero"
        }
        drawContext.size = reducedSize
        platformCanvas.translate(left, top)
    }

    /**
     * Builds one state per layout info of the target, starting from the delegate map of earlier
     * recorded info, and updates that map for the next call.
     */
    @Suppress("UNCHECKED_CAST")
    fun createAnimationStates(
        target: DrawContext,
        context: AnimatorHelper,
    ): AnimationStates {
        val currentMap = delegate as LongSparseMap<RecordedInfo>

        val layoutInfos = target.layoutInfos
        val newMap = LongSparseMap<AnimationState>(layoutInfos.size)
        val size = layoutInfos.size
        for (i in 0 until size) {
            val layoutInfo = layoutInfos[i]
            val currentInfo = currentMap.get(layoutInfo.key)
            val fromBounds: Long
            val fromScale: Long
            val snapBounds: Boolean
            // Never recorded: it starts from its current bounds and scale, so start and end match,
            // with snapping off.
            if (currentInfo == null) {
                fromBounds = layoutInfo.bounds
                fromScale = layoutInfo.scale
                snapBounds = false
            } else {
                fromBounds = currentInfo.bounds
                snapBounds = currentInfo.isClippedIn
                fromScale = context.resolveScale(currentInfo.parentKey)
            }
            newMap.put(
                layoutInfo.key,
                AnimationState(
                    layoutInfo.key,
                    layoutInfo.bounds,
                    layoutInfo.scale,
                    layoutInfo.placement,
                    layoutInfo.entering,
                    fromBounds,
                    fromScale,
                    snapBounds,
                    layoutInfo.alpha,
                    layoutInfo.clipBounds,
                    layoutInfo.clipShape,
                    layoutInfo.clip,
                ),
            )

            // A placed item's record is replaced with its current bounds and parent key, which the
            // next call reads as its start.
            if (layoutInfo.placement) {
                currentMap.put(
                    layoutInfo.key,
                    RecordedInfo(
                        layoutInfo.bounds,
                        layoutInfo.parentKey,
                        layoutInfo.placement,
                    ),
                )
            } else {
                // Marks the entry as removed instead of compacting the arrays.
                val removeIndex = ArraySearch.binarySearch(currentMap.keys, currentMap.size, layoutInfo.key)
                // The binary search needs the keys sorted over the first size entries; a negative
                // index means the key was never recorded, and nothing changes. An entry already
                // DELETED is skipped, so garbage is set only when a live entry is removed.
                if (
                    removeIndex >= 0 &&
                    currentMap.values[removeIndex] !== DELETED
                ) {
                    currentMap.values[removeIndex] = DELETED
                    currentMap.garbage = true
                }
            }
        }

        return AnimationStates(
            newMap,
            target,
        )
    }
}
