package br.com.syrotix.viewmodel

import br.com.syrotix.architecture.SuspendableCallback
import genericFutura.model.geral.Cadastro

/** The customer with that document, or a new one holding it and the person type it implies. */
fun cadastroSetup(
    cnpjCpf: String,
    observableEvents: CadastroClienteViewModel,
    customerRegisterCallback: SuspendableCallback<String>
) = with(observableEvents) {
    this.customerRegisterCallback = customerRegisterCallback
    cadastro = (if (cnpjCpf.isBlank()) null else cadastroDB.getByCnpjCpf(cnpjCpf)) ?: Cadastro().also {
        it.cnpj_cpf = cnpjCpf
        cadastro = it
        configurarTipoPessoa(cnpjCpf)
    }
}
