package br.com.syrotix.view;

/** Opened by name only: an empty screen. */
public class LoginTokenActivity extends BaseActivityFuturaMobile {
}
