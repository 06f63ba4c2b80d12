package genericFutura.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import futura.android.basedados.br.BaseDados;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;

public class ConsultaView {

    /** Lists the sellers of that type; the chosen one's id goes to OnResult with pView's id. */
    public static void ConsultaVendedor(final View pView, Activity pActivity,
                                        TiposCadastro.CadastroTipoVendedor pTipo,
                                        final DinamicaConsultaView.DinamicaConsultaResult pResult) {
        final ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> nomes = new ArrayList<>();
        Cursor cursor = BaseDados.getInstance().select(
                "select _id, coalesce(fantasia, nome) from vendedor where tipo = ? order by 2",
                new String[]{String.valueOf(pTipo.ordinal())});
        if (cursor != null) {
            do {
                ids.add(cursor.getInt(0));
                nomes.add(cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        }
        new AlertDialog.Builder(pActivity)
                .setTitle(R.string.consulta_vendedor_titulo)
                .setItems(nomes.toArray(new String[0]),
                        (dialog, which) -> pResult.OnResult(ids.get(which), pView.getId()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
