package br.com.syrotix.view

/**
 * What the PDV code field is taking: a product code.
 */
enum class CheckoutTypingState {
    CODIGO
}
