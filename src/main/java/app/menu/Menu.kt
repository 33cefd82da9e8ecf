/*
 * Models cascading popup menus: CascadingPopup keeps the ordered list of open menus, and
 * MenuHoverTask is a Runnable, runnable on the popup's handler, that cuts that list back and then
 * appends a submenu.
 */
package app.menu

import android.os.Handler
import app.draw.TaggedDelegate

class MenuBuilder

class MenuItemImpl(val subMenu: MenuBuilder?, val isEnabled: Boolean)

/**
 * shownMenus lists the open menus in the order they were shown, each submenu after its parent.
 */
class CascadingPopup(val handler: Handler) {
    val shownMenus = mutableListOf<ShownMenu>()

    class ShownMenu(val menu: MenuBuilder)
}

/**
 * Closes nextMenu and every menu shown after it, then shows the submenu of an enabled item after
 * menu. The delegate holds the CascadingPopup.
 */
class MenuHoverTask(
    val delegate: TaggedDelegate,
    val nextMenu: CascadingPopup.ShownMenu?,
    val item: MenuItemImpl,
    val menu: MenuBuilder,
) : Runnable {
    override fun run() {
        val shownMenus = (delegate.delegate as CascadingPopup).shownMenus
        // indexOf compares with equals, which ShownMenu does not override, so only the same
        // instance matches; a null or already closed nextMenu gives -1 and nothing is removed.
        val nextIndex = shownMenus.indexOf(nextMenu)
        if (nextIndex >= 0) {
            // Clearing the subList view removes those entries from shownMenus itself.
            shownMenus.subList(nextIndex, shownMenus.size).clear()
        }
        if (item.isEnabled && item.subMenu != null) {
            // If menu is no longer shown, indexOfFirst gives -1 and the submenu is inserted at
            // index 0.
            val menuIndex = shownMenus.indexOfFirst { it.menu === menu }
            shownMenus.add(menuIndex + 1, CascadingPopup.ShownMenu(item.subMenu))
        }
    }
}
