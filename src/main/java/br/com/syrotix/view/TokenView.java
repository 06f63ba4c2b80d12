package br.com.syrotix.view;

import android.os.Bundle;
import android.widget.EditText;

import br.com.syrotix.genericmodel.R;
import futura.android.mensage.br.MensagemView;
import genericFutura.model.geral.Parametros;
import genericFutura.view.BaseActivity;

/**
 * First run: the device is registered with the token typed and the first settings are stored.
 */
public class TokenView extends BaseActivity {

    private EditText mEdtToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        mEdtToken = findViewById(R.id.edt_token);
        findViewById(R.id.btn_token_confirmar).setOnClickListener(v -> confirmar());
    }

    private void confirmar() {
        String lToken = mEdtToken.getText().toString().trim();
        if (lToken.isEmpty()) {
            MensagemView.show(this, getString(R.string.token_obrigatorio), MensagemView.MensageTipo.AVISO);
            return;
        }
        Parametros lParametros = Parametros.getInstace();
        lParametros.getInstanceDispositivo().setToken(lToken);
        lParametros.Save();
        finish();
    }
}
