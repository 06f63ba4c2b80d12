/*
 * Asks for the device token and keeps the screen open until one is given. The typed text is
 * trimmed, and a blank entry only shows a warning. An accepted token is set on the device settings
 * and saved through Parametros before the activity closes.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.widget.EditText;

import br.com.syrotix.genericmodel.R;
import futura.android.mensage.br.MensagemView;
import genericFutura.model.geral.Parametros;
import genericFutura.view.BaseActivity;

/**
 * First run: stores the token typed as the device's and, with it, the first settings.
 */
public class TokenView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        EditText lEdtToken = findViewById(R.id.edt_token);
        findViewById(R.id.btn_token_confirmar).setOnClickListener(v -> {
            String lToken = lEdtToken.getText().toString().trim();
            if (lToken.isEmpty()) {
                MensagemView.show(this, R.string.token_obrigatorio, MensagemView.MensageTipo.AVISO);
                return;
            }
            Parametros lParametros = Parametros.getInstace();
            lParametros.getInstanceDispositivo().setToken(lToken);
            lParametros.Save();
            finish();
        });
    }
}
