package genericFutura.geral;

import android.app.Activity;
import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import futura.android.basedados.br.BaseDados;

/**
 * The PDV's register: loaded as ControleCaixa loads it (0 when none is open); the PDV screen opens
 * one where it starts.
 */
public class PDVControleCaixa extends ControleCaixa {

    /** Opens a register when none is open. */
    public static void abrirCaixa(Activity pActivity) {
        loadCaixaEmAberto(pActivity);
        if (getConfig().getCaixaId() != 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("data_abertura",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("aberto", 1);
        BaseDados.getInstance().insert("caixa", values);
        loadCaixaEmAberto(pActivity);
    }
}
