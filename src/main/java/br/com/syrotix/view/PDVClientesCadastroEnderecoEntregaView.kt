/*
 * Point-of-sale delivery-address screen that goes back to point-of-sale client registration and
 * keeps the drawer disabled.
 */
package br.com.syrotix.view

class PDVClientesCadastroEnderecoEntregaView : ClientesCadastroEnderecoEntregaView() {
    override fun voltar() {
        voltarActivity(PDVClientesCadastroView::class.java)
    }

    override fun shouldEnableDrawer(): Boolean {
        return false
    }
}
