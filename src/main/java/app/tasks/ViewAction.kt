/*
 * Runnable that acts on a view according to its kind; every kind other than 2 does nothing when
 * run.
 */
package app.tasks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Kind 2 shows the soft keyboard for the view.
 */
class ViewAction(val view: View, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) {
            val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flags 0 asks for no special show behaviour.
            manager.showSoftInput(view, 0)
        }
    }
}
