package genericFutura.softlock.view;

import android.os.Bundle;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;
import cobranca.CobrancaStandIn;
import futura.android.mensage.br.MensagemView;
import genericFutura.view.BaseActivity;

/** Unlock by payment, over the billing service. */
public class SoftLockPaymentActivity extends BaseActivity {

    private int mClienteId;
    private String mUsername;
    private String mPassword;
    private TextView mTxtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_lock_payment);
        mClienteId = getIntent().getIntExtra("extra_cliente_id", 0);
        mUsername = getIntent().getStringExtra("extra_username");
        mPassword = getIntent().getStringExtra("extra_password");
        mTxtStatus = findViewById(R.id.txt_soft_lock_status);
        findViewById(R.id.btn_soft_lock_verificar).setOnClickListener(v -> verificarPagamento());
        verificarPagamento();
    }

    private void verificarPagamento() {
        if (CobrancaStandIn.isPagamentoConfirmado(mClienteId, mUsername, mPassword)) {
            MensagemView.show(this, getString(R.string.soft_lock_desbloqueado), MensagemView.MensageTipo.AVISO,
                    this::finish);
        } else {
            mTxtStatus.setText(getString(R.string.soft_lock_pagamento_nao_confirmado, mClienteId));
        }
    }
}
