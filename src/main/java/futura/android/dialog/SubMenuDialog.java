/*
 * Offers operations as a plain list dialog labelled by each SubMenuTipo's description and hands
 * the tapped one to the listener. A tap closes the dialog by itself, and a dialog closed with no
 * tap calls nothing. Callers choose which options appear and in what order.
 */
package futura.android.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class SubMenuDialog {

    /** The ordinal travels as the "operacao" Intent extra: keep the order. */
    public enum SubMenuTipo {
        NOVO("Novo"),
        EDITAR("Editar"),
        VISUALIZAR("Visualizar"),
        COPIAR_PEDIDO("Copiar pedido");

        private final String mDescricao;

        SubMenuTipo(String pDescricao) {
            mDescricao = pDescricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public interface OnSubMenuListener {
        void onSubMenuSelecionado(SubMenuTipo pSubMenu);
    }

    public static void show(Activity pActivity, final SubMenuTipo[] pOpcoes, final OnSubMenuListener pListener) {
        String[] nomes = new String[pOpcoes.length];
        for (int i = 0; i < pOpcoes.length; i++) {
            nomes[i] = pOpcoes[i].toString();
        }
        new AlertDialog.Builder(pActivity)
                .setItems(nomes, (dialog, which) -> pListener.onSubMenuSelecionado(pOpcoes[which]))
                .show();
    }
}
