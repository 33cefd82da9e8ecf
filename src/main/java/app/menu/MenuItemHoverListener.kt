/*
 * Callbacks for the pointer entering and leaving a menu item; exit gets a platform MenuItem, enter
 * the app's MenuItemImpl.
 */
package app.menu

import android.view.MenuItem

/**
 * Hover over the items of a cascading menu.
 */
interface MenuItemHoverListener {
    fun onItemHoverExit(menu: MenuBuilder, item: MenuItem)

    fun onItemHoverEnter(menu: MenuBuilder, item: MenuItemImpl)
}
