/*
 * Shows a dialog that displays the internal seller of a pedido and lets the user change it through
 * a lookup. newInstance keeps permitirAlteracao in the arguments and hands over the pedido through
 * setOnAttach. onAttach reads the flag back and takes the host activity as Listener when it
 * implements it. onCreateView falls back to the PDV's current sale, then inflates the layout,
 * registers the click handlers, binds the lookup to the pedido's seller properties and applies the
 * visibility and enable rules. A click opens ConsultaView's seller search with this fragment as
 * result handler. OnResult writes the chosen code into the pedido and notifies the listener, which
 * is notified again on dismiss.
 */
package br.com.syrotix.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import bindroid.BindingMode
import bindroid.ui.AutofitTextViewTextPropertyInteger
import bindroid.ui.UiBinder
import bindroid.utils.Property
import br.com.syrotix.lib.tipo.TiposCadastro
import br.com.syrotix.viewmodel.PDVViewModel
import futura.android.basedados.br.sistema.BaseCadastro
import futura.android.consulta.dinamica.br.DinamicaConsultaView
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import futura.android.util.br.customizacoes.Getlookup
import genericFutura.model.geral.Parametros
import genericFutura.model.pedido.Pedido
import genericFutura.view.ConsultaView

class SelecionarVendedorDialogFragment: CardDialogFragment(), View.OnClickListener,
    DinamicaConsultaView.DinamicaConsultaResult {

    companion object {
        fun newInstance(
            pedido: Pedido,
            permitirAlteracao: Boolean
        ) = SelecionarVendedorDialogFragment().apply {
            // permitirAlteracao is kept in the arguments, so a fragment the system recreates
            // (rotation) still has it. Until attach, pedido stays null.
            arguments = Bundle().apply { putBoolean("permitirAlteracao", permitirAlteracao) }
            setOnAttach {
                this@apply.pedido = pedido
            }
        }
    }

    interface Listener {
        fun onVendedoresPedidoAlterados()
    }

    /**
     * Stays false until onAttach reads it from the arguments, so every click is ignored before
     * then.
     */
    private var permitirAlteracao: Boolean = false
    private var pedido: Pedido? = null
    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity becomes the listener only if it implements Listener. onDetach clears
        // it, so the dialog keeps no reference to a detached activity.
        listener = if (context is Listener) context else null
        permitirAlteracao = arguments?.getBoolean("permitirAlteracao") ?: false
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Recreated by the system, the fragment has lost its pedido: it takes the PDV's current sale.
        if (pedido == null) pedido = (activity as? PDVActivity)?.let { ViewModelProvider(it)[PDVViewModel::class.java].pedido.value }
        val view = inflater.inflate(R.layout.dialog_selecionar_vendedor, container, false)
        iniciarComponentes(view)
        dataBinding(view)
        configurarCampos(view)
        return view
    }

    private fun iniciarComponentes(view: View) = view.run {
        val vendedorInterno = findViewById<View>(R.id.app_vendedor)
        vendedorInterno.setOnClickListener(this@SelecionarVendedorDialogFragment)
        val vendedorExterno = findViewById<View>(R.id.app_vendedor_externo)
        vendedorExterno.setOnClickListener(this@SelecionarVendedorDialogFragment)
    }

    /**
     * With no pedido, the whole binding is skipped and the lookup keeps its layout text. The
     * finally block returns the pedido to BROWSING even when a bind throws.
     */
    private fun dataBinding(view: View) = pedido?.run {
        setState(BaseCadastro.BaseCadastroState.LOADING)
        try {
            // TWO_WAY keeps the lookup's integer and the pedido's VendedorInteger in step in both
            // directions.
            UiBinder.bind(
                AutofitTextViewTextPropertyInteger(
                    view.findViewById<Getlookup>(R.id.app_vendedor),
                    Property.OnBlinding.FOCUS
                ),
                this,
                "VendedorInteger",
                BindingMode.TWO_WAY
            )
            // ONE_WAY only pushes the pedido's VendedorFantasia into the same view's text
            // property; edits on screen never write it back.
            UiBinder.bind(
                view,
                R.id.app_vendedor,
                "AutoFitTextViewText",
                this,
                "VendedorFantasia",
                BindingMode.ONE_WAY
            )
        } finally {
            setState(BaseCadastro.BaseCadastroState.BROWSING)
        }
    }

    private fun configurarCampos(view: View) {
        val vendedorInterno: View = view.findViewById(R.id.containerVendedor)
        val vendedorExterno: View = view.findViewById(R.id.contaierVendedorExterno)

        // The internal container is hidden when utilizaVendedorPorItem is on. The external one is
        // always hidden here, whatever the parameters say.
        vendedorInterno.visibility = if (Parametros.getInstace().utilizaVendedorPorItem) View.GONE else View.VISIBLE
        vendedorExterno.visibility = View.GONE

        // Net effect: the internal container is enabled only when changes are allowed and
        // bloquearDadosPadrao is off. The external one always ends disabled.
        FuncoesUteis.SetEnableAllItens(vendedorInterno, permitirAlteracao)
        FuncoesUteis.SetEnableAllItens(vendedorExterno, permitirAlteracao)

        if (permitirAlteracao && Parametros.getInstace().bloquearDadosPadrao) {
            FuncoesUteis.SetEnableAllItens(vendedorInterno, false)
            FuncoesUteis.SetEnableAllItens(vendedorExterno, false)
        } else {
            FuncoesUteis.SetEnableAllItens(vendedorExterno, false)
        }
    }

    override fun onClick(view: View) {
        // Even when the containers are disabled, this guard keeps a dialog without permission from
        // opening the seller lookup.
        if (!permitirAlteracao) return
        when(view.id) {
            R.id.app_vendedor ->
                ConsultaView.ConsultaVendedor(view,
                    requireActivity(),
                    TiposCadastro.CadastroTipoVendedor.INTERNO,
                    this
                )
            R.id.app_vendedor_externo ->
                ConsultaView.ConsultaVendedor(view,
                    requireActivity(),
                    TiposCadastro.CadastroTipoVendedor.EXTERNO,
                    this)
        }

    }

    /**
     * id is matched against the two lookup view ids. A value that is not an Int, or a setter that
     * throws, lands in the catch and is shown as an error message.
     */
    override fun OnResult(value: Any, id: Int) {
        try {
            when(id) {
                R.id.app_vendedor -> pedido?.vendedorInteger = value as Int
                R.id.app_vendedor_externo -> pedido?.vendedorExternoInteger = value as Int
            }
            // Focus returns to the lookup that was changed, and then the host is told at once.
            view?.findViewById<View>(id)?.requestFocus()
            listener?.onVendedoresPedidoAlterados()
        } catch (ve: Exception) {
            MensagemView.show(requireActivity(), ve.message,
                MensagemView.MensageTipo.ERRO)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is notified on every dismiss, even if nothing changed. After a selection, it
        // therefore hears the event twice.
        listener?.onVendedoresPedidoAlterados()
        super.onDismiss(dialog)
    }

}
