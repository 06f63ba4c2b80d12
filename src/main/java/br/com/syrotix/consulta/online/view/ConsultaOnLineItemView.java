package br.com.syrotix.consulta.online.view;

/** One record of an online query; back returns to the query. */
public class ConsultaOnLineItemView extends ConsultaOnLineView {
}
