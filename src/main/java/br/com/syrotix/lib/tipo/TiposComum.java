package br.com.syrotix.lib.tipo;

public class TiposComum {

    /** Compared by ordinal with the server's STATUS: keep the order. */
    public enum PedidoStatus {DIGITACAO, ABERTO, BAIXADO, FATURADO, CANCELADO}

    public enum ProcessoPedidoSituacao {FINALIZADO}
}
