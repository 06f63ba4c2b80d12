package br.com.syrotix.controleacesso;

/** Stored by name in usuario_permissao.modulo. */
public enum FuturaMobileModulo {
    SysModulo_FuturaMobile
}
