/*
 * Walks the user through four dialogs to cancel an order: fiscal queue configuration,
 * justification, printer type and paper type. executar keeps the listeners of the last three
 * dialogs and opens the first. Each Respostas method then opens the next dialog with its stored
 * listener. The paper-type answer sets the order to CANCELADO with the kept justification and the
 * current date, saves it and runs the callback.
 */
package genericFutura.geral;

import android.app.Activity;

import java.util.Date;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.dialog.EnumSelectorDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.pedido.PedidoDB;
import genericFutura.dialog.FilaDocFiscalConfigDialog;
import genericFutura.dialog.JustificativaCancelamentoDialog;
import genericFutura.model.pedido.Pedido;

/**
 * Cancels an order: asks the fiscal document queue config, the justification, the printer type and
 * the paper type, one after the other, then stores the order cancelled with its reason (PedidoDB
 * queues it in change).
 */
public class PedidoCancelamento {

    public enum Operacao {CANCELAR_PEDIDO, CANCELAR_BAIXA}

    public enum TipoImpressora {MINI_IMPRESSORA, IMPRESSORA_SERVIDOR}

    public interface ConfigListener {
        void onSetConfigId(int pConfigId);
    }

    public interface JustificativaListener {
        void onSetJustificativa(String pJustificativa);
    }

    public interface TipoImpressoraListener {
        void onSetTipoImpressora(TipoImpressora pTipoImpressora);
    }

    public interface TipoPapelListener {
        void onSetTipoPapel(ReplicadorConfig.ReplicadorTipoPapel pTipoPapel);
    }

    private final Activity mActivity;
    private final Pedido mPedido;
    private final Runnable mOnCancelado;

    /**
     * Set by executar and read by the Respostas steps, so executar must run before any step.
     */
    private JustificativaCancelamentoDialog.Listener mJustificativaDialogListener;
    private EnumSelectorDialog.OnSingleChoiceSelectionListener mTipoImpressoraDialogListener;
    private EnumSelectorDialog.OnSingleChoiceSelectionListener mTipoPapelDialogListener;

    /**
     * Kept between the justification step and the final save; still null if the save runs without
     * onSetJustificativa.
     */
    private String mJustificativa;

    public PedidoCancelamento(Activity pActivity, Pedido pPedido, Runnable pOnCancelado) {
        mActivity = pActivity;
        mPedido = pPedido;
        mOnCancelado = pOnCancelado;
    }

    public void executar(FilaDocFiscalConfigDialog.Listener pConfigDialogListener,
                         JustificativaCancelamentoDialog.Listener pJustificativaDialogListener,
                         EnumSelectorDialog.OnSingleChoiceSelectionListener pTipoImpressoraDialogListener,
                         EnumSelectorDialog.OnSingleChoiceSelectionListener pTipoPapelDialogListener) {
        mJustificativaDialogListener = pJustificativaDialogListener;
        mTipoImpressoraDialogListener = pTipoImpressoraDialogListener;
        mTipoPapelDialogListener = pTipoPapelDialogListener;
        FilaDocFiscalConfigDialog.show(mActivity, pConfigDialogListener);
    }

    /**
     * The answers of the questions, each one asking the next.
     */
    public class Respostas implements ConfigListener, JustificativaListener, TipoImpressoraListener, TipoPapelListener {
        @Override
        public void onSetConfigId(int pConfigId) {
            // Moves on to the justification dialog with the listener stored by executar.
            JustificativaCancelamentoDialog.show(mActivity, mJustificativaDialogListener);
        }

        @Override
        public void onSetJustificativa(String pJustificativa) {
            mJustificativa = pJustificativa;
            // Offers every TipoImpressora value through EnumSelectorDialog.
            EnumSelectorDialog.show(mActivity, R.string.cancelamento_tipo_impressora, TipoImpressora.values(),
                    mTipoImpressoraDialogListener);
        }

        @Override
        public void onSetTipoImpressora(TipoImpressora pTipoImpressora) {
            EnumSelectorDialog.show(mActivity, R.string.cancelamento_tipo_papel,
                    ReplicadorConfig.ReplicadorTipoPapel.values(), mTipoPapelDialogListener);
        }

        @Override
        public void onSetTipoPapel(ReplicadorConfig.ReplicadorTipoPapel pTipoPapel) {
            try {
                // Status, reason and date are all set before Save, so the saved order carries all
                // three together.
                mPedido.setStatus(TiposComum.PedidoStatus.CANCELADO);
                mPedido.setMotivoCancelamento(mJustificativa);
                mPedido.setDataCancelamento(new Date());
                PedidoDB.getInstance().Save(mPedido);
            } catch (Exception e) {
                // On a failed save the error is shown and mOnCancelado is not run, though the
                // fields set above stay on the order object.
                MensagemView.show(mActivity, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                return;
            }
            // Runs only after Save returned without an exception.
            mOnCancelado.run();
        }
    }

    /**
     * Created with the instance; as an inner class it reaches the activity, the order and the
     * stored listeners of this PedidoCancelamento.
     */
    private final Respostas mRespostas = new Respostas();

    public Respostas getRespostas() {
        return mRespostas;
    }
}
