/*
 * Holds only the callback type for a query's result and request code.
 */
package futura.android.consulta.dinamica.br;

public class DinamicaConsultaView {

    public interface DinamicaConsultaResult {
        void OnResult(Object resultado, Integer requestCode);
    }
}
