package futura.android.basedados.br;

import android.text.TextUtils;

import java.util.ArrayList;

public class BaseDadosUtil {

    /**
     * Builds "pCampo in (v1,v2,...)", preceded by pOperador (e.g. "and ").
     */
    public static String SetFiltroIntegerIn(String pCampo, String pOperador, ArrayList<Integer> pValores) {
        return pOperador + pCampo + " in (" + TextUtils.join(",", pValores) + ")";
    }
}
