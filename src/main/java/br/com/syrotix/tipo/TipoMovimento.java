/*
 * Its only constant is ENTRADA; PagamentoEntity takes it as tipoMovimento.
 */
package br.com.syrotix.tipo;

public enum TipoMovimento {ENTRADA}
