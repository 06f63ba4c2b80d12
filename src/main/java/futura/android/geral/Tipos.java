/*
 * Enums for settings and operating modes; TipoLimiteDescontoFlex is the only one with display
 * text, which its toString returns.
 */
package futura.android.geral;

public class Tipos {

    public enum PedidoBaixaTipo {PDV_CONTROLE_CAIXA, FUTURA_SERVER}

    public enum OperacaoSistema {PDV, SERVER, NAO_SELECIONADO}

    /** Spinner positions are these ordinals: keep the order. */
    public enum TipoLimiteDescontoFlex {
        NAO_LIMITAR("Não limitar"),
        SALDO_FLEX("Limitar ao saldo flex");

        private final String mDescricao;

        TipoLimiteDescontoFlex(String pDescricao) {
            mDescricao = pDescricao;
        }

        @Override
        public String toString() {
            return mDescricao;
        }
    }

    public enum ControlaProcessoVenda {NAO}

    public enum TipoLeitorCodigoBarras {GOOGLE, BARCODE}
}
