/*
 * Point-of-sale client registration screen. It sends new-sale and delivery-address navigation to
 * the point-of-sale activities and allows a new sale only while the cash register is open. One
 * check, isCaixaAbertoParaNovaVenda, runs silently to enable the new-sale option and with messages
 * when the unavailable notice is requested. Back goes to the point-of-sale client search, and the
 * drawer is disabled.
 */
package br.com.syrotix.view

import android.content.Intent
import android.util.Log

import futura.android.dialog.SubMenuDialog
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.geral.ControleCaixa
import genericFutura.geral.PDVControleCaixa

class PDVClientesCadastroView : ClientesCadastroView() {
    override val novaVendaActivityClass: Class<*>
        get() = PDVActivity::class.java
    override val clientesCadastroEnderecoEntregaActivityClass: Class<*>
        get() = PDVClientesCadastroEnderecoEntregaView::class.java

    override fun isNovaVendaEnabled(): Boolean {
        return isCaixaAbertoParaNovaVenda(false)
    }

    override fun showNovaVendaUnavailableMessage() {
        isCaixaAbertoParaNovaVenda(true)
    }

    /**
     * The intent carries the client id and the NOVO ordinal. CLEAR_TOP with SINGLE_TOP reuses a
     * PDVActivity already on the stack instead of opening another.
     */
    override fun criarNovaVendaIntent(pClienteId: Int): Intent {
        return Intent(this, PDVActivity::class.java)
            .putExtra("nova_venda_cliente_id", pClienteId)
            .putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * Without register control every sale is allowed. Otherwise it loads the open register, and a
     * caixaId of 0 counts as closed. Any exception also returns false. Messages appear only when
     * pMostrarMensagem is true.
     */
    private fun isCaixaAbertoParaNovaVenda(pMostrarMensagem: Boolean): Boolean {
        try {
            if (!ControleCaixa.isControlaCaixa()) {
                return true
            }
            PDVControleCaixa.loadCaixaEmAberto(this)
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
        voltarActivity(PDVClientesConsultaView::class.java)
    }

    override fun permiteNovaVendaComPedidoEmDigitacao(): Boolean {
        return true
    }

    override fun shouldEnableDrawer(): Boolean {
        return false
    }
}
