/*
 * Builds SQL in filters: pOperador ' and ', pCampo 'id' and [1, 2] give ' and id in (1,2)'.
 */
package futura.android.basedados.br;

import android.text.TextUtils;

import java.util.ArrayList;

public class BaseDadosUtil {

    /** "pOperador pCampo in (v1,v2,...)". */
    public static String SetFiltroIntegerIn(String pCampo, String pOperador, ArrayList<Integer> pValores) {
        return pOperador + pCampo + " in (" + TextUtils.join(",", pValores) + ")";
    }
}
