package br.com.syrotix.interactor

import br.com.syrotix.tipo.TipoMovimento

import genericFutura.model.geral.TipoPagamento

/**
 * A payment of an order: its type, whether money comes in or goes out, and the amount.
 */
class PagamentoEntity(val tipoPagamento: TipoPagamento, val tipoMovimento: TipoMovimento, var valor: Double)
