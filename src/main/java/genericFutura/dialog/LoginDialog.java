package genericFutura.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.controleacesso.FuturaMobileModulo;
import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;

import genericFutura.controleacesso.ControleAcesso;
import genericFutura.model.geral.Usuario;

/**
 * Asks user and password and checks them against table usuario: a match with the module's
 * permission makes that user the current one, closes and tells a screen that is a Listener; a
 * mismatch or a user without the permission shows an error and keeps the dialog open.
 */
public class LoginDialog {

    /** A screen that goes on once a user has logged in. */
    public interface Listener {
        void onLogin();
    }

    /** Shows the form pLayoutLogin; pLayoutDialog is not used. */
    public void ShowLogin(final Activity pActivity, int pLayoutDialog, int pLayoutLogin, FuturaMobileModulo pModulo) {
        final View view = pActivity.getLayoutInflater().inflate(pLayoutLogin, null);
        final AlertDialog dialog = new AlertDialog.Builder(pActivity)
                .setTitle(R.string.login_titulo)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.login_entrar, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            Usuario usuario = getUsuario(
                    ((EditText) view.findViewById(R.id.edit_usuario)).getText().toString().trim(),
                    ((EditText) view.findViewById(R.id.edit_senha)).getText().toString());
            if (usuario == null) {
                MensagemView.show(pActivity, R.string.login_invalido, MensagemView.MensageTipo.ERRO);
                return;
            }
            ControleAcesso.getInstance().setUser_current(usuario);
            if (!ControleAcesso.getInstance().permicao(pModulo)) {
                ControleAcesso.getInstance().logout();
                MensagemView.show(pActivity, R.string.login_sem_permissao, MensagemView.MensageTipo.ERRO);
                return;
            }
            dialog.dismiss();
            if (pActivity instanceof Listener) {
                ((Listener) pActivity).onLogin();
            }
        }));
        dialog.show();
    }

    private Usuario getUsuario(String pLogin, String pSenha) {
        Cursor cursor = BaseDados.getInstance().select(
                "select _id, nome, fk_funcionario from usuario where login = ? and senha = ?",
                new String[]{pLogin, pSenha});
        if (cursor == null) {
            return null;
        }
        Usuario usuario = new Usuario(cursor.getInt(0), cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getInt(2));
        cursor.close();
        return usuario;
    }
}
