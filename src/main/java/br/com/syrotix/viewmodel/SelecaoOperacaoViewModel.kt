/*
 * Holds the operating mode chosen on the selection screen and a remember-choice flag, both without
 * a value until the view sets them. confirmar writes them into the ParametrosDB parameters and
 * saves them.
 */
package br.com.syrotix.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import futura.android.geral.Tipos

import genericFutura.bd.cadastro.ParametrosDB

class SelecaoOperacaoViewModel : ViewModel() {
    enum class ModoApp {
        PDV, SERVER
    }

    private val _modoSelecionado = MutableLiveData<ModoApp>()
    val modoSelecionado: LiveData<ModoApp> = _modoSelecionado

    private val _lembrarEscolha = MutableLiveData<Boolean>()
    val lembrarEscolha: LiveData<Boolean> = _lembrarEscolha

    fun selecionarPdv() {
        _modoSelecionado.value = ModoApp.PDV
    }

    fun selecionarServer() {
        _modoSelecionado.value = ModoApp.SERVER
    }

    fun setLembrarEscolha(lembrar: Boolean) {
        _lembrarEscolha.value = lembrar
    }

    fun confirmar(context: Context) {
        val parametros = ParametrosDB.getInstance().LoadParametros(context)
        when (modoSelecionado.value) {
            ModoApp.PDV -> {
                parametros.modoOperacao = Tipos.OperacaoSistema.PDV

                // The cash-control settings are applied only when empresaInteger is set; otherwise
                // only the mode changes.
                if (parametros.empresaInteger != null) {
                    parametros.multiEmpresa = false
                    parametros.tipoPedidoBaixa = Tipos.PedidoBaixaTipo.PDV_CONTROLE_CAIXA
                    parametros.controleCaixa = true
                    parametros.pedidoBaixaUtiliza = true
                }
            }

            ModoApp.SERVER -> {
                parametros.modoOperacao = Tipos.OperacaoSistema.SERVER
                parametros.tipoPedidoBaixa = Tipos.PedidoBaixaTipo.FUTURA_SERVER
            }

            else -> {
                parametros.modoOperacao = Tipos.OperacaoSistema.NAO_SELECIONADO
                parametros.tipoPedidoBaixa = Tipos.PedidoBaixaTipo.FUTURA_SERVER
            }
        }

        // An unset flag is stored as false; the elvis fallback is never used because the branch
        // already requires a non-null true value.
        parametros.lembrarEscolhaOperacao = if (lembrarEscolha.value != null && lembrarEscolha.value!!) {
            lembrarEscolha.value ?: false
        } else {
            false
        }

        // Called once, after both the mode and the remember flag are set.
        parametros.Save()
    }
}
