/*
 * Holds the logged-in user and answers whether that user may open a module, consulting
 * usuario_permissao only when the settings turn user control on.
 */
package genericFutura.controleacesso;

import android.database.Cursor;

import br.com.syrotix.controleacesso.FuturaMobileModulo;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.Usuario;

public class ControleAcesso {

    private static ControleAcesso mInstance;

    private Usuario mUser_current;

    public static ControleAcesso getInstance() {
        if (mInstance == null) {
            mInstance = new ControleAcesso();
        }
        return mInstance;
    }

    public boolean isControla_user() {
        // A null setting counts as off.
        return Boolean.TRUE.equals(Parametros.getInstace().getControlaUsuario());
    }

    public Usuario getUser_current() {
        return mUser_current;
    }

    public void setUser_current(Usuario pUsuario) {
        mUser_current = pUsuario;
    }

    /** With user control on, the current user needs a row for the module in usuario_permissao. */
    public boolean permicao(FuturaMobileModulo pModulo) {
        // With control off every module is allowed, even when no user is logged in.
        if (!isControla_user()) {
            return true;
        }
        if (mUser_current == null) {
            return false;
        }
        Cursor cursor = BaseDados.getInstance().select(
                "select _id from usuario_permissao where fk_usuario = ? and modulo = ?",
                new String[]{String.valueOf(mUser_current.getId()), pModulo.name()});
        // A null cursor is taken as no permission row for this user and module; otherwise the
        // cursor is closed and only its existence matters.
        if (cursor == null) {
            return false;
        }
        cursor.close();
        return true;
    }

    public void logout() {
        mUser_current = null;
    }
}
