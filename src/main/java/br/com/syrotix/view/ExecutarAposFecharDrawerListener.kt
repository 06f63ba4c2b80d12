/*
 * Runs an action once, after the drawer finishes closing.
 */
package br.com.syrotix.view

import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

class ExecutarAposFecharDrawerListener(private val drawer: DrawerLayout, private val action: () -> Unit) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerClosed(drawerView: View) {
        // Removing itself first limits the action to the first close after registration.
        drawer.removeDrawerListener(this)
        // Posting runs the action after this close callback returns.
        drawer.post { action.invoke() }
    }
}
