/*
 * Asks the billing service whether the client named in the intent has paid, once when the screen
 * opens and again on each press of the verify button. A confirmed payment shows an unlock notice;
 * otherwise the status text shows the client id.
 */
package genericFutura.softlock.view;

import android.os.Bundle;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;
import cobranca.CobrancaStandIn;
import futura.android.mensage.br.MensagemView;
import genericFutura.view.BaseActivity;

/** Unlock by payment, over the billing service. */
public class SoftLockPaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_lock_payment);
        findViewById(R.id.btn_soft_lock_verificar).setOnClickListener(v -> verificarPagamento());
        verificarPagamento();
    }

    private void verificarPagamento() {
        // A missing extra gives client id 0, which is still sent to the check.
        int lClienteId = getIntent().getIntExtra("extra_cliente_id", 0);
        if (CobrancaStandIn.isPagamentoConfirmado(lClienteId, getIntent().getStringExtra("extra_username"),
                getIntent().getStringExtra("extra_password"))) {
            // finish is handed to the notice as its callback rather than called here.
            MensagemView.show(this, getString(R.string.soft_lock_desbloqueado), MensagemView.MensageTipo.AVISO,
                    this::finish);
        } else {
            ((TextView) findViewById(R.id.txt_soft_lock_status))
                    .setText(getString(R.string.soft_lock_pagamento_nao_confirmado, lClienteId));
        }
    }
}
