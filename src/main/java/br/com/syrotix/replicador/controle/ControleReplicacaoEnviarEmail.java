/*
 * Carries the inputs for one e-mail-sending replication operation. The constructor tags the object
 * with the ENVIAR_EMAIL operation type and a fixed progress message. The caller then fills in the
 * e-mail id, the attachment stream with its file name, the e-mail address, the subject and the
 * body text through the setters. Whoever runs the operation reads them back through the getters.
 */
package br.com.syrotix.replicador.controle;

import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import com.embarcadero.javaandroid.TStream;

public class ControleReplicacaoEnviarEmail extends ControleReplicacao   {

    /**
     * Boxed Integer, so it stays null until setEmailId is called, unlike an int field that would
     * default to 0.
     */
    private Integer mEmailId;
    /**
     * Attachment content as a TStream; its name is kept separately in mNomeArquivo, and the two
     * are set independently.
     */
    private TStream mArquivo;
    private String mNomeArquivo;
    private String mEmailEnvio;
    private String mTituloEmail;
    private String mCorpoTexto;

    /**
     * Uses a literal message rather than a string resource, unlike the other controls here; the
     * type is what selects the e-mail operation.
     */
    public ControleReplicacaoEnviarEmail()
    {
        super();
        setMensagem("Enviando e-mail");
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR_EMAIL);
    }

    public Integer getEmailId() {
        return mEmailId;
    }

    public void setEmailId(Integer emailId) {
        this.mEmailId = emailId;
    }

    public TStream getArquivo() {
        return mArquivo;
    }

    public void setArquivo(TStream arquivo) {
        this.mArquivo = arquivo;
    }

    public String getNomeArquivo() {
        return mNomeArquivo;
    }

    public void setNomeArquivo(String nomeArquivo) {
        this.mNomeArquivo = nomeArquivo;
    }

    public String getEmailEnvio() {
        return mEmailEnvio;
    }

    public void setEmailEnvio(String emailEnvio) {
        this.mEmailEnvio = emailEnvio;
    }

    public String getTituloEmail() {
        return mTituloEmail;
    }

    public void setTituloEmail(String tituloEmail) {
        this.mTituloEmail = tituloEmail;
    }

    public String getCorpoTexto() {
        return mCorpoTexto;
    }

    public void setCorpoTexto(String corpoTexto) {
        this.mCorpoTexto = corpoTexto;
    }


}
