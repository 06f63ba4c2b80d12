package genericFutura.geral;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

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
    }

    private static final CaixaConfig mConfig = new CaixaConfig();

    public static boolean isControlaCaixa() {
        return Boolean.TRUE.equals(Parametros.getInstace().getControleCaixa());
    }

    public static CaixaConfig getConfig() {
        return mConfig;
    }

    /** Loads the latest open register; 0 when none is open. */
    public static void loadCaixaEmAberto(Activity pActivity) {
        Cursor cursor = BaseDados.getInstance().select(
                "select _id from caixa where aberto = ? order by _id desc", new String[]{"1"});
        mConfig.mCaixaId = cursor == null ? 0 : cursor.getInt(0);
        if (cursor != null)
            cursor.close();
    }

    /** Closes the open register; false when none is open. */
    public static boolean fecharCaixa() {
        if (mConfig.mCaixaId == 0)
            return false;
        ContentValues values = new ContentValues();
        values.put("aberto", 0);
        BaseDados.getInstance().update("caixa", values, "_id = ?", new String[]{String.valueOf(mConfig.mCaixaId)});
        mConfig.mCaixaId = 0;
        return true;
    }
}
