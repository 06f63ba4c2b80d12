package genericFutura.model.geral;

import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.bd.cadastro.ParametrosDB;

/** The server's configuration for this device (configuracao_mobile, id = configuracaoMobileInteger). */
public class ParametrosServidor extends BaseCadastro {

    private final Parametros mParametros;

    private Integer mId;

    public ParametrosServidor(Parametros pParametros) {
        mParametros = pParametros;
    }

    public void setId(Integer pId) {
        mId = pId;
    }

    /** When the device follows the server configuration, its stored values replace the settings. */
    public void LoadDB(Integer pId) {
        mId = pId;
        if (pId != null && Boolean.TRUE.equals(mParametros.getInstanceDispositivo().getUsaConfigServidor())) {
            ParametrosDB.getInstance().loadConfiguracaoServidor(pId, mParametros);
        }
    }

    /** Stores the settings as this configuration and queues it for the server. */
    public void Save() {
        ParametrosDB.getInstance().saveConfiguracaoServidor(mId, mParametros);
        registrarChange(ParametrosDB.TABELA_CONFIGURACAO_SERVIDOR, mId, null);
    }
}
