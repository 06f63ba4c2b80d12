/*
 * Base screen that shows at most one quick progress dialog at a time and can observe user events,
 * passing this activity and a callback that finishes it.
 */
package genericFutura.view

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.observarEventosUsuario

open class BaseActivity : AppCompatActivity() {

    /**
     * Null whenever no quick progress dialog is showing.
     */
    private var progressoRapido: AlertDialog? = null

    fun observeBaseUserEvents(events: BaseUserObservableEvents) = observarEventosUsuario(this, this, events) { finish() }

    open fun showProgressoRapido(msg: String) {
        // Closing the previous dialog first keeps repeated calls from stacking dialogs.
        hideProgressoRapido()
        progressoRapido = AlertDialog.Builder(this).setMessage(msg).setView(ProgressBar(this))
            .setCancelable(false).show()
    }

    open fun hideProgressoRapido() {
        progressoRapido?.dismiss()
        progressoRapido = null
    }
}
