package genericFutura.model.geral;

import genericFutura.bd.cadastro.ParametrosDB;

/** The server's configuration for this device (configuracao_mobile, id = configuracaoMobileInteger). */
public class ParametrosServidor {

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

    /** Stores the settings as this configuration. */
    public void Save() {
        ParametrosDB.getInstance().saveConfiguracaoServidor(mId, mParametros);
    }
}
