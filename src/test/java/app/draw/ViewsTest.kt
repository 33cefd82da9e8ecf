/*
 * Exercises the roles of TaggedDelegate and related helpers on Android views and services under
 * Robolectric: the soft keyboard, window controllers, content info, input content, network
 * transports, cascading submenu delays, layout animation starts, a two-level cache and
 * density-based fling values. Each test builds the delegate through the constructor form for its
 * role. Where a result depends on work queued on the main looper, the test advances the looper
 * before asserting.
 */
package app.draw

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.collection.LongSparseMap
import app.descriptors.Descriptor
import app.host.AnimatorHelper
import app.inputcontent.PlatformInputContent
import app.layout.AnimationState
import app.layout.LayoutInfo
import app.menu.CascadingPopup
import app.menu.MenuBuilder
import app.menu.MenuItemImpl
import app.physics.DensityValues
import app.schema.CacheKey
import app.scroll.Defaults
import app.unit.Density
import app.viewcompat.KeyboardControl
import app.viewcompat.WindowControllerApi35
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun keyboardShowsForTheFocusedEditorAndHides() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val editText = EditText(activity)
        activity.setContentView(editText)
        controller.windowFocusChanged(true)
        val inputMethods = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        // Showing is checked only after the main looper is idled, which runs any work the call
        // queued there.
        TaggedDelegate(editText, 8).focusAndShowKeyboard()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(inputMethods.isSoftInputVisible)
        // With a null view, hiding does nothing and the keyboard stays up, and showing with a null
        // view leaves it hidden.
        TaggedDelegate(null, 8).hideKeyboard()
        assertTrue(inputMethods.isSoftInputVisible)
        TaggedDelegate(editText, 8).hideKeyboard()
        assertFalse(inputMethods.isSoftInputVisible)
        TaggedDelegate(null, 8).focusAndShowKeyboard()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(inputMethods.isSoftInputVisible)

        // The single-argument form holds the view inside a KeyboardControl, and that view is the
        // same instance that was passed in.
        assertSame(editText, (TaggedDelegate(editText).delegate as KeyboardControl).view)
    }

    @Test
    fun windowDelegateHoldsTheControllerForTheApiLevel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = EditText(activity)
        // A view together with a window gives a WindowControllerApi35 that holds that window.
        val controller = TaggedDelegate(view, activity.window).delegate as WindowControllerApi35
        assertSame(activity.window, controller.window)
        assertEquals(9, controller.base.kind)
    }

    @Test
    fun contentInfoIsBuiltAndWrapped() {
        val clip = ClipData.newPlainText("label", "text")
        val link = Uri.parse("https://example.org/page")
        val extras = Bundle().apply { putString("key", "value") }
        // The delegate acts as a builder: flags, link and extras are set before build. The link
        // and extras are then read back from the wrapped platform ContentInfo.
        val builder = TaggedDelegate(clip, ContentInfo.SOURCE_CLIPBOARD)
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT)
        builder.setLinkUri(link)
        builder.setExtras(extras)

        val wrapper = builder.build().wrapper
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, wrapper.getFlags())
        assertSame(clip, wrapper.getClip())
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, wrapper.getSource())
        assertEquals(link, wrapper.getWrapped().linkUri)
        assertEquals("value", wrapper.getWrapped().extras!!.getString("key"))
        assertTrue(wrapper.toString().startsWith("ContentInfoCompat{"))
    }

    @Test
    fun inputContentCarriesItsThreeValues() {
        val content = Uri.parse("content://app/image")
        val description = ClipDescription("image", arrayOf("image/png"))
        val link = Uri.parse("https://example.org/image")
        // The content URI and link come back equal, and the description comes back as the very
        // instance that was passed in.
        val info = (TaggedDelegate(content, description, link).delegate as PlatformInputContent).info
        assertEquals(content, info.contentUri)
        assertSame(description, info.description)
        assertEquals(link, info.linkUri)
    }

    @Test
    fun networkTypesFollowTheActiveNetworksCapabilities() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // With the internet capability, each transport present is listed by name, in the order
        // wifi then vpn.
        assertEquals(listOf("wifi", "vpn"), TaggedDelegate(manager, 0).getActiveNetworkTypes())

        val noInternet = ShadowNetworkCapabilities.newInstance()
        shadowOf(noInternet).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Without the internet capability the result is none, even with a wifi transport. Internet
        // with no transport gives other, and null capabilities give none.
        assertEquals(listOf("none"), TaggedDelegate.getTransportTypes(noInternet))
        val noTransport = ShadowNetworkCapabilities.newInstance()
        shadowOf(noTransport).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        assertEquals(listOf("other"), TaggedDelegate.getTransportTypes(noTransport))
        assertEquals(listOf("none"), TaggedDelegate.getTransportTypes(null))
    }

    @Test
    fun menuHoverShowsTheSubmenuAfter200MillisecondsUnlessCancelled() {
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        val first = MenuBuilder()
        val second = MenuBuilder()
        val submenu = MenuBuilder()
        popup.shownMenus += listOf(CascadingPopup.ShownMenu(first), CascadingPopup.ShownMenu(second))
        val hover = TaggedDelegate(popup, 0)
        val item = MenuItemImpl(submenu, true)
        fun shown() = popup.shownMenus.map { it.menu }

        // Leaving the item before the delay ends cancels the pending submenu, so 300 ms later the
        // shown menus are unchanged.
        hover.onItemHoverEnter(first, item)
        hover.onItemHoverExit(first, RoboMenuItem())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf(first, second), shown())

        // Hovering from a menu that is not among the shown menus changes nothing, even after 300
        // ms.
        hover.onItemHoverEnter(MenuBuilder(), item)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf(first, second), shown())

        hover.onItemHoverEnter(first, item)
        // After 199 ms nothing has changed. On the 200th millisecond every menu after the hovered
        // one is replaced, so second gives way to the submenu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199))
        assertEquals(listOf(first, second), shown())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(first, submenu), shown())
    }

    @Test
    fun animationStatesStartFromWhatTheLastCallRecorded() {
        val animations = TaggedDelegate(5)
        val target = DrawContext(CanvasDrawScope())
        val helper = object : AnimatorHelper {
            override fun resolveScale(parentKey: Long) = parentKey * 10
        }
        // Only key, bounds and placement vary. The same key fills the first and third slots, and 7
        // is passed last.
        fun layout(key: Long, bounds: Long, placed: Boolean) =
            LayoutInfo(key, bounds, key, placed, false, 1f, 0L, null, false, 7L)
        fun states(vararg infos: LayoutInfo): LongSparseMap<AnimationState> {
            target.layoutInfos = infos.toList()
            return animations.createAnimationStates(target, helper).states
        }

        // With no earlier record, a state starts from its own bounds, 100, and a fromScale of 1,
        // which equals the key.
        val first = states(layout(1, 100, true), layout(2, 200, true))
        assertEquals(100L, first.get(1)!!.fromBounds)
        assertEquals(1L, first.get(1)!!.fromScale)

        // Key 1 starts from the 100 recorded by the first call rather than its new 150. Its
        // fromScale of 70 matches the helper's ten times the 7 passed last. Key 2 starts from its
        // recorded 200 even though it is now unplaced.
        val second = states(layout(1, 150, true), layout(2, 250, false))
        assertEquals(100L, second.get(1)!!.fromBounds)
        assertEquals(70L, second.get(1)!!.fromScale)
        assertEquals(200L, second.get(2)!!.fromBounds)

        // After the call in which key 2 was unplaced, no earlier record is used, so key 2 starts
        // from its own 300 and a fromScale of 2.
        val third = states(layout(2, 300, true))
        assertEquals(300L, third.get(2)!!.fromBounds)
        assertEquals(2L, third.get(2)!!.fromScale)
    }

    @Test
    fun cacheFindsTheValueUnderDescriptorAndKey() {
        val cache = TaggedDelegate(0)
        // The delegate is a ConcurrentHashMap from descriptor to an inner map from CacheKey to
        // value. A new but equal Descriptor finds the entry.
        @Suppress("UNCHECKED_CAST")
        (cache.delegate as ConcurrentHashMap<Any, Any>)[Descriptor("users")] = mapOf(CacheKey("id") to "value")
        assertEquals("value", cache.getCachedValue(Descriptor("users"), CacheKey("id")))
        // A miss at either level, descriptor or key, gives null instead of throwing.
        assertNull(cache.getCachedValue(Descriptor("orders"), CacheKey("id")))
        assertNull(cache.getCachedValue(Descriptor("users"), CacheKey("name")))
    }

    @Test
    fun flingValuesScaleWithTheDensity() {
        fun values(density: Float) =
            TaggedDelegate(object : Density {
                override val density = density
                override val fontScale = 1f
            }).delegate as DensityValues
        // Reference pixels grow linearly with density, doubling when density goes from 1 to 2,
        // while fillScale stays at the shared default.
        assertEquals(2 * values(1f).referencePixels, values(2f).referencePixels)
        assertEquals(Defaults.baseScale, values(2f).fillScale)
    }
}
