package futura.android.consulta.dinamica.br;

/**
 * The maker's dynamic lookup screen; only its result callback is used here.
 */
public class DinamicaConsultaView {

    public interface DinamicaConsultaResult {
        void OnResult(Object resultado, Integer requestCode);
    }
}
