/*
 * Point-of-sale client search screen. It opens client records and new sales in the point-of-sale
 * activities and allows a new sale only while the cash register is open. It also decides where
 * back leads. voltar defaults to PDVActivity, uses cnsOnlineViewClass for the online query
 * screens, and otherwise finds the current class in the ControleActivityFuturaMobile.ITEMS menu
 * table. The drawer is disabled.
 */
package br.com.syrotix.view

import android.content.Intent
import android.database.Cursor
import android.util.Log

import br.com.syrotix.consulta.online.view.ConsultaOnLineItemView
import br.com.syrotix.consulta.online.view.ConsultaOnLineView
import br.com.syrotix.controle.ControleActivityFuturaMobile

import futura.android.dialog.SubMenuDialog
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.geral.ControleCaixa

class PDVClientesConsultaView : ClientesConsultaView() {
    override val clientesCadastroActivityClass: Class<*>
        get() = PDVClientesCadastroView::class.java
    override val novaVendaActivityClass: Class<*>
        get() = PDVActivity::class.java

    /**
     * Client id plus the NOVO ordinal. CLEAR_TOP with SINGLE_TOP brings an existing PDVActivity
     * forward with this intent instead of stacking a new one.
     */
    override fun criarNovaVendaIntent(pClienteId: Int): Intent {
        return Intent(this, PDVActivity::class.java)
            .putExtra("nova_venda_cliente_id", pClienteId)
            .putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * The online item screen returns to ConsultaOnLineView. Any other screen must be a
     * ConsultaOnLineView whose parametros name the target class. A failed cast or failed class
     * lookup falls back to MainView.
     */
    private val cnsOnlineViewClass: Class<*>
        get() {
            return try {
                if ((this as Any) is ConsultaOnLineItemView) {
                    return ConsultaOnLineView::class.java
                }
                Class.forName(((this as Any) as ConsultaOnLineView).parametros.cnsActivity)
            } catch (e: Exception) {
                Log.d(this.javaClass.simpleName, "getCnsOnlineViewClass")
                MainView::class.java
            }
        }

    override fun abrirActivityCliente(mCursor: Cursor) {
        val clienteIntent = Intent(this, PDVClientesCadastroView::class.java).apply {
            // The cursor must have an _id column and already be on the selected row.
            putExtra("id", mCursor.getInt(mCursor.getColumnIndex("_id")))
            // The operation is put as the enum value itself, not its ordinal, so the receiving
            // screen reads it as a serializable extra.
            putExtra("operacao", SubMenuDialog.SubMenuTipo.VISUALIZAR)
        }
        abrirActivity(clienteIntent)
    }

    override fun isNovaVendaEnabled(): Boolean {
        return isCaixaAbertoParaNovaVenda(false)
    }

    /**
     * Running the check with messages stops the sale and tells the user when the register is
     * closed or cannot be loaded.
     */
    override fun abrirNovaVenda(pClienteId: Int) {
        if (!isCaixaAbertoParaNovaVenda(true)) {
            return
        }
        startActivity(criarNovaVendaIntent(pClienteId))
    }

    /**
     * Without register control every sale is allowed. Otherwise it loads the open register, and
     * caixaId 0 means closed: it returns false and, if pMostrarMensagem is set, shows the
     * closed-register warning. Any exception also returns false.
     */
    private fun isCaixaAbertoParaNovaVenda(pMostrarMensagem: Boolean): Boolean {
        try {
            if (!ControleCaixa.isControlaCaixa()) {
                return true
            }
            ControleCaixa.loadCaixaEmAberto(this)
            val caixaAberto = ControleCaixa.getConfig().caixaId != 0
            if (!caixaAberto && pMostrarMensagem) {
                MensagemView.show(this, R.string.caixa_fechado, MensagemView.MensageTipo.AVISO)
            }
            return caixaAberto
        } catch (e: Exception) {
            Log.d(this.javaClass.simpleName, "isCaixaAbertoParaNovaVenda", e)
            if (pMostrarMensagem) {
                MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            }
            return false
        }
    }

    override fun voltar() {
        var c: Class<*>
        try {
            // PDVActivity is the target when no rule below matches. If that class cannot be
            // loaded, back does nothing.
            c = Class.forName("br.com.syrotix.view.PDVActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            return
        }
        // The comparison is on the exact class, so subclasses of the online query screens go
        // through the menu lookup instead.
        if (this.javaClass == ConsultaOnLineView::class.java || this.javaClass == ConsultaOnLineItemView::class.java) {
            c = cnsOnlineViewClass
            voltarActivity(c)
            return
        }

        var appMenuItem: ControleActivityFuturaMobile.AppMenuItem
        var i = 0
        val n = ControleActivityFuturaMobile.ITEMS.size
        // Checks each menu item in order. A screen that is the item's own activity goes back to
        // PDVActivity.
        while (i < n) {
            appMenuItem = ControleActivityFuturaMobile.ITEMS[i]
            if (appMenuItem.activityClass == this.javaClass) {
                voltarActivity(c)
                return
            }
            if (null != appMenuItem.subActivities) {
                var ii = 0
                val nn = appMenuItem.subActivities.size
                // subActivities holds chains of screens. A match at position 0 returns to the menu
                // item's activity. A match further on returns to the previous entry in the same
                // chain; for example, a match at [1][2] returns to [1][1].
                while (ii < nn) {
                    var iii = 0
                    val nnn = appMenuItem.subActivities[ii].size
                    while (iii < nnn) {
                        if (appMenuItem.subActivities[ii][iii] == this.javaClass) {
                            if (iii == 0) {
                                c = appMenuItem.activityClass
                                voltarActivity(c)
                                return
                            } else {
                                c = appMenuItem.subActivities[ii][iii - 1]
                                voltarActivity(c)
                                return
                            }
                        }
                        iii++
                    }
                    ii++
                }
            }
            i++
        }
        // No menu item matched, so c is still PDVActivity.
        voltarActivity(c)
    }

    override fun shouldEnableDrawer(): Boolean {
        return false
    }
}
