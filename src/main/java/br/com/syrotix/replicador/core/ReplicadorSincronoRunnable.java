/*
 * executar shows an indeterminate, non-cancellable progress dialog on the calling thread when the
 * control asks for one, then starts a new thread. run picks the replicator call from the control's
 * type and casts the control to the matching subclass. It then disconnects and decides success.
 * Dismissal and the callback are posted to the main looper.
 */
package br.com.syrotix.replicador.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.controle.*;

import futura.android.application.br.ExceptionRes;
import futura.android.util.br.FuncoesUteis;

import genericFutura.replicador.controle.ControleReplicacaoGetRegistros;

/**
 * Runs a control's operation on a ReplicadorSincrono in a background thread, with a progress
 * dialog showing the control's message unless the control turns it off, then calls the control's
 * OnSucesso, or OnErro with the recorded error, on the UI thread.
 */
public class ReplicadorSincronoRunnable implements Runnable {

	public enum OperacaoTipo {
		ENVIAR, ENVIAR_EMAIL, NOTA_FISCAL_IMEDIATA, CONSULTAR_ESTOQUE, ENVIAR_FOTOS, ATUALIZACAO, GET_REGISTROS
	}

	public interface ReplicacaoFinalizada {
		void OnSucesso();

		void OnErro(String Mensagem);
	}

	private final ControleReplicacao mControle;
	/**
	 * This handler is bound to the main looper. It goes to ReplicadorSincrono and also carries the
	 * final callback back to the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog mDialog;

	public ReplicadorSincronoRunnable(ControleReplicacao pControle) {
		mControle = pControle;
	}

	public void executar(Activity pActivity) {
		if (mControle.isShowDialog())
			mDialog = ProgressDialog.show(pActivity, null, mControle.getMensagem(), true, false);
		new Thread(this).start();
	}

	@Override
	public void run() {
		ReplicadorSincrono vReplicador = new ReplicadorSincrono(mHandler);
		String vErro = null;
		try {
			// A control whose class does not match its type fails its cast. A null type fails the
			// switch. Both are caught and reported through OnErro.
			switch (mControle.getTipo()) {
				case ENVIAR:
					vReplicador.EnviarRegistros((ControleReplicacaoEnvioRegistro) mControle);
					((ControleReplicacaoEnvioRegistro) mControle).setResultado(vReplicador.getLogEnvio());
					break;
				case ENVIAR_EMAIL:
					vReplicador.EnviarEmail((ControleReplicacaoEnviarEmail) mControle);
					break;
				case NOTA_FISCAL_IMEDIATA:
					vReplicador.NotaFiscalImediata((ControleReplicacaoNotaFiscalImediata) mControle);
					break;
				case CONSULTAR_ESTOQUE:
					ControleReplicacaoConsultaEstoque vConsulta = (ControleReplicacaoConsultaEstoque) mControle;
					vConsulta.setEstoque(vReplicador.ConsultarEstoque(vConsulta.getProdutoId(), vConsulta.getEmpresaId()));
					break;
				case ENVIAR_FOTOS:
					vReplicador.SendFotos((ControleReplicacaoProdutoCameraImagem) mControle);
					break;
				case ATUALIZACAO:
					((ControleReplicacaoAtualizacao) mControle).setAtualizacao(vReplicador.getAtualizacao());
					break;
				case GET_REGISTROS:
					// It connects only when the connection test fails. If connecting also fails,
					// it throws the resource message.
					if (!vReplicador.TestConexao() && !vReplicador.Conectar())
						throw new ExceptionRes(R.string.impossivel_conectar);
					ControleReplicacaoGetRegistros vGetRegistros = (ControleReplicacaoGetRegistros) mControle;
					vGetRegistros.setResult(vReplicador.ReceberGetItens(vGetRegistros.getSQL()));
			}
		} catch (Exception ex) {
			vErro = FuncoesUteis.getExceptionMessage(ex);
		}
		vReplicador.Desconectar();
		// No exception and a set status means failure with the status message. An exception means
		// failure with its message, whatever the status.
		final boolean vSucesso = vErro == null && vReplicador.getStatus() == null;
		final String vMensagemErro = vErro == null && !vSucesso ? vReplicador.getStatus().getMensagem() : vErro;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog is dismissed before the callback runs. A control without a callback
				// only has its dialog closed.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				if (mControle.getOnFinalizada() == null)
					return;
				if (vSucesso)
					mControle.getOnFinalizada().OnSucesso();
				else
					mControle.getOnFinalizada().OnErro(vMensagemErro);
			}
		});
	}
}
