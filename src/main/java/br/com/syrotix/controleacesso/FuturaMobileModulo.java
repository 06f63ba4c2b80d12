package br.com.syrotix.controleacesso;

/**
 * The access modules of the app: a user reaches a module when table usuario_permissao holds
 * the module's name for that user.
 */
public enum FuturaMobileModulo {
    SysModulo_FuturaMobile
}
