/*
 * Enumerates the checkout typing states; CODIGO is the only one.
 */
package br.com.syrotix.view

enum class CheckoutTypingState { CODIGO }
