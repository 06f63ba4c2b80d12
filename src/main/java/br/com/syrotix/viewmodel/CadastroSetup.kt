package br.com.syrotix.viewmodel

import br.com.syrotix.architecture.SuspendableCallback
import genericFutura.model.geral.Cadastro

/**
 * Prepares the register screen: the customer with that document, or a new one holding the
 * document and the person type it implies. The callback is the one voltar/cancelar report to.
 */
fun cadastroSetup(
    cnpjCpf: String,
    observableEvents: CadastroClienteViewModel,
    customerRegisterCallback: SuspendableCallback<String>
) = with(observableEvents) {
    this.customerRegisterCallback = customerRegisterCallback
    // A blank document matches no customer: a new one is prepared.
    val existente = if (cnpjCpf.isBlank()) null else cadastroDB.getByCnpjCpf(cnpjCpf)
    if (existente != null) {
        cadastro = existente
    } else {
        cadastro = Cadastro().apply { cnpj_cpf = cnpjCpf }
        configurarTipoPessoa(cnpjCpf)
    }
}
