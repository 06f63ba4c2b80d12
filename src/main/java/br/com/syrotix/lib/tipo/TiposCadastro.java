/*
 * Two nested enums: CadastroTipoVendedor and CadastroFisicoJuridico.
 */
package br.com.syrotix.lib.tipo;

public class TiposCadastro {

    public enum CadastroTipoVendedor {INTERNO, EXTERNO}

    public enum CadastroFisicoJuridico {JURIDICO, FISICO}
}
