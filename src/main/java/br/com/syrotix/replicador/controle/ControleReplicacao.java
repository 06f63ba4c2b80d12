/*
 * A replication request carries an operation type, a progress message, a show-dialog flag (true
 * unless turned off) and a completion callback. Subclasses set the type and message in their
 * constructors. execute records this instance as the latest for its type in a static map, then
 * hands it to ReplicadorSincronoRunnable, which reads the fields back. getUltimaReplicacao returns
 * that latest instance.
 */
package br.com.syrotix.replicador.controle;

import android.app.Activity;

import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import futura.android.application.br.ApplicationContext;

import java.util.EnumMap;

/** A replication request: the operation, its progress message and what to call when it ends. */
public class ControleReplicacao {
	/** The last control executed for each operation (the PDV's event log reads the last send). */
	private static final EnumMap<ReplicadorSincronoRunnable.OperacaoTipo, ControleReplicacao> mUltimas = new EnumMap<>(ReplicadorSincronoRunnable.OperacaoTipo.class);

	private String mMensagem;
	private ReplicadorSincronoRunnable.OperacaoTipo mTipo;
	private boolean mShowDialog = true;
	private ReplicadorSincronoRunnable.ReplicacaoFinalizada mOnFinalizada;

	public String getMensagem() {
		return mMensagem;
	}

	public void setMensagem(String pMensagem) {
		mMensagem = pMensagem;
	}

	/**
	 * The resource string is resolved at once through the application context.
	 */
	public void setMensagem(int pMensagemId) {
		mMensagem = ApplicationContext.get().getString(pMensagemId);
	}

	public ReplicadorSincronoRunnable.OperacaoTipo getTipo() {
		return mTipo;
	}

	public void setTipo(ReplicadorSincronoRunnable.OperacaoTipo pTipo) {
		mTipo = pTipo;
	}

	public boolean isShowDialog() {
		return mShowDialog;
	}

	public void setShowDialog(boolean pShowDialog) {
		mShowDialog = pShowDialog;
	}

	public ReplicadorSincronoRunnable.ReplicacaoFinalizada getOnFinalizada() {
		return mOnFinalizada;
	}

	public void setOnFinalizada(ReplicadorSincronoRunnable.ReplicacaoFinalizada pOnFinalizada) {
		mOnFinalizada = pOnFinalizada;
	}

	/**
	 * Being static synchronized, this uses the class monitor. That is the same lock execute takes,
	 * so reads and writes of the map never overlap.
	 */
	public static synchronized ControleReplicacao getUltimaReplicacao(ReplicadorSincronoRunnable.OperacaoTipo pTipo) {
		return mUltimas.get(pTipo);
	}

	public void execute(Activity pActivity) {
		synchronized (ControleReplicacao.class) {
			// The control is recorded before it runs, so getUltimaReplicacao returns it while it
			// is in progress. A null type makes EnumMap.put throw NullPointerException, so the
			// type must be set before execute.
			mUltimas.put(mTipo, this);
		}
		new ReplicadorSincronoRunnable(this).executar(pActivity);
	}
}
