package genericFutura.geral;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.geral.Parametros;

/**
 * The cash register: whether the settings control it, and the one open on this device (table
 * caixa).
 */
public class ControleCaixa {

    public static class CaixaConfig {

        private Integer mCaixaId = 0;

        public Integer getCaixaId() {
            return mCaixaId;
        }

        public void setCaixaId(Integer pCaixaId) {
            mCaixaId = pCaixaId;
        }
    }

    protected static final CaixaConfig mConfig = new CaixaConfig();

    public static boolean isControlaCaixa() {
        return Boolean.TRUE.equals(Parametros.getInstace().getControleCaixa());
    }

    public static CaixaConfig getConfig() {
        return mConfig;
    }

    /**
     * Loads the open register (the latest one with aberto = 1); 0 when none is open.
     */
    public static void loadCaixaEmAberto(Activity pActivity) {
        Cursor cursor = BaseDados.getInstance().select(
                "select _id from caixa where aberto = ? order by _id desc limit 1",
                new String[]{"1"});
        if (cursor == null) {
            mConfig.setCaixaId(0);
            return;
        }
        try {
            mConfig.setCaixaId(cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }

    /**
     * Closes the open register; false when none is open.
     */
    public static boolean fecharCaixa() {
        Integer caixaId = mConfig.getCaixaId();
        if (caixaId == null || caixaId == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("aberto", 0);
        values.put("data_fechamento",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        BaseDados.getInstance().update("caixa", values, "_id = ?",
                new String[]{String.valueOf(caixaId)});
        mConfig.setCaixaId(0);
        return true;
    }
}
