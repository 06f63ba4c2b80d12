/*
 * Holds the local build number and, once the worker fills it, the server's update info.
 * VerificacarAtualizacao installs a callback and executes the request. On success the callback
 * compares the two builds and shows either the available build with its address or an up-to-date
 * notice.
 */
package br.com.syrotix.replicador.controle;

import android.app.Activity;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import com.embarcadero.javaandroid.DSProxy;

import futura.android.mensage.br.MensagemView;

/** Asks the server for the newest published build and tells whether it is newer than this one. */
public class ControleReplicacaoAtualizacao extends ControleReplicacao {
	/**
	 * This defaults to 0 when setBuild is never called, so any positive server build counts as
	 * newer.
	 */
	private int mBuild;
	private DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns mAtualizacao;

	public ControleReplicacaoAtualizacao() {
		setMensagem(R.string.verificando_atualizacao);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ATUALIZACAO);
	}

	public void setBuild(int pBuild) {
		mBuild = pBuild;
	}

	public void setAtualizacao(DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns pAtualizacao) {
		mAtualizacao = pAtualizacao;
	}

	public void VerificacarAtualizacao(final Activity pActivity) {
		setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
			@Override
			public void OnSucesso() {
				// With a local build of 120, a server build of 121 shows the update message, while
				// 120 shows the up-to-date notice.
				if (mAtualizacao.pBuild > mBuild)
					MensagemView.show(pActivity, pActivity.getString(R.string.atualizacao_disponivel, mAtualizacao.pBuild, mAtualizacao.pUrl), MensagemView.MensageTipo.AVISO);
				else
					MensagemView.show(pActivity, R.string.versao_atualizada, MensagemView.MensageTipo.AVISO);
			}

			@Override
			public void OnErro(String Mensagem) {
				MensagemView.show(pActivity, Mensagem, MensagemView.MensageTipo.ERRO);
			}
		});
		execute(pActivity);
	}
}
