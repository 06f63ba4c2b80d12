/*
 * A checked exception that carries only a message.
 */
package futura.android.basedados.br.exception;

public class FuturaException extends Exception {

    public FuturaException(String pMensagem) {
        super(pMensagem);
    }
}
