package br.com.syrotix.lib.tipo;

public class TiposPedido {

    /** Read back from stored ordinals: keep the order. */
    public enum PedidoSituacao {NAO_CONFERIDO, CONFERIDO}

    public enum PedidoOrigem {VENDAS_EXTERNAS, TABLET}

    public enum PedidoEntregaStatus {SEM_ENTREGA}
}
