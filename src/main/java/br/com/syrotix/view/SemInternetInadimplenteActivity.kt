/*
 * Shows a screen with a retry button and an exit button. Retry checks the network. When connected,
 * it resolves a customer id, opens SoftLockPaymentActivity with that id and fixed credential
 * extras, then closes itself; otherwise it shows a warning and stays open. Exit closes the app's
 * activities in this task.
 */
package br.com.syrotix.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import genericFutura.geral.DadosCliente
import genericFutura.model.geral.Parametros
import genericFutura.softlock.view.SoftLockPaymentActivity
import genericFutura.view.BaseActivity

class SemInternetInadimplenteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sem_internet_inadimplente)

        supportActionBar?.hide()

        val btnRetentar = findViewById<Button>(R.id.btn_sem_internet_retentar)
        val btnSair = findViewById<Button>(R.id.btn_sem_internet_sair)

        btnRetentar.setOnClickListener {
            if (FuncoesUteis.isConnectedToNetWork(this)) {
                // Antes de abrir a tela de desbloqueio, garante que o cliente_id
                // esteja populado a partir de DadosCliente
                // ou, em último caso, de Dispositivo.getServidor_Id_Cliente().
                var clienteId = DadosCliente.getIdCliente()
                // 0 means no id. The fallback only runs when Parametros and its device instance
                // both exist; otherwise 0 is still sent. For example, if getIdCliente() returns 0
                // and servidor_Id_Cliente converts to 15, the intent carries 15.
                if (clienteId == 0) {
                    val parametros = Parametros.getInstace()
                    if (parametros != null && parametros.instanceDispositivo != null) {
                        clienteId = parametros.instanceDispositivo.servidor_Id_Cliente.toInt()
                    }
                }

                val intent = Intent(this, SoftLockPaymentActivity::class.java)
                intent.putExtra("extra_cliente_id", clienteId)     // Int
                intent.putExtra("extra_username", "SOFTLOCK")      // String
                intent.putExtra("extra_password", "PASSWORD_PLACEHOLDER")     // String
                startActivity(intent)
                // Finishing here means going back from the payment screen does not return to this
                // one.
                finish()
            } else {
                MensagemView.show(
                    this,
                    "Ainda sem conexão com a internet. Verifique sua rede e tente novamente.",
                    MensagemView.MensageTipo.AVISO
                )
            }
        }

        btnSair.setOnClickListener {
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity()
        }
    }
}
