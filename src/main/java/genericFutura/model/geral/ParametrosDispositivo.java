/*
 * Holds the device-local connection data: server address and port (defaulting to localhost and
 * 8080), client id 0, a token, the id of the server configuration to follow, and the flag for
 * following it. The flag is paired with a Trackable. Save writes this part through
 * ParametrosDB.saveDispositivo and can then reload all settings.
 */
package genericFutura.model.geral;

import bindroid.trackers.Trackable;

import futura.android.application.br.ApplicationContext;
import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.bd.cadastro.ParametrosDB;

public class ParametrosDispositivo extends BaseCadastro {

    private Integer mConfiguracaoMobileInteger;

    private String mServidorEndereco = "localhost";

    private Integer mServidorPorta = 8080;

    /**
     * Defaults to 0 and is what Parametros.getServidor_Id_Cliente returns.
     */
    private Integer mServidor_Id_Cliente = 0;

    private String mToken;

    private Boolean mUsaConfigServidor = false;

    private final Trackable mUsaConfigServidorTrackable = new Trackable();

    public Integer getConfiguracaoMobileInteger() {
        return mConfiguracaoMobileInteger;
    }

    public void setConfiguracaoMobileInteger(Integer pConfiguracaoMobileInteger) {
        mConfiguracaoMobileInteger = pConfiguracaoMobileInteger;
    }

    public String getServidorEndereco() {
        return mServidorEndereco;
    }

    /**
     * Returns int, so a null port would throw when unboxed. The field defaults to 8080.
     */
    public int getServidorPorta() {
        return mServidorPorta;
    }

    public Integer getServidor_Id_Cliente() {
        return mServidor_Id_Cliente;
    }

    public void setServidor_Id_Cliente(Integer pServidor_Id_Cliente) {
        mServidor_Id_Cliente = pServidor_Id_Cliente;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String pToken) {
        mToken = pToken;
    }

    public Boolean getUsaConfigServidor() {
        return mUsaConfigServidor;
    }

    public Trackable getUsaConfigServidorTrackable() {
        return mUsaConfigServidorTrackable;
    }

    /** pRecarregar also reloads the whole settings afterwards. */
    public void Save(boolean pRecarregar) {
        // Saving runs first, so any reload happens after the device data is written.
        ParametrosDB.getInstance().saveDispositivo(this);
        if (pRecarregar) {
            ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        }
    }
}
