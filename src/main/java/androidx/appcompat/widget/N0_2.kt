package androidx.appcompat.widget

import android.view.MenuItem
import app.menu.MenuBuilder
import app.menu.MenuItemImpl

/**
 * Hover over the items of a cascading menu: n when an item is entered, d when it is left.
 */
interface N0_2 {
    fun d(menu: MenuBuilder, item: MenuItem)

    fun n(menu: MenuBuilder, item: MenuItemImpl)
}
