/*
 * Lets the user choose between the PDV mode and the server mode, then opens the screen for that
 * mode. onCreate binds the views, resolves the theme stroke colors and wires each card so that it
 * updates both its own highlight and the view model choice, then asks for the required
 * permissions. Each onResume reloads the parameters. If none exist it opens the token screen;
 * otherwise it runs the server configuration, then access control, which leads either to the login
 * dialog or straight to the terminal checks. The confirm button calls confirmar, then opens
 * PDVActivity or MainView and finishes this screen.
 */
package br.com.syrotix.view

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.syrotix.controleacesso.FuturaMobileModulo
import br.com.syrotix.genericmodel.R
import br.com.syrotix.viewmodel.SelecaoOperacaoViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import futura.android.mensage.br.MensagemView
import futura.android.sys.permissao.SysPermissaoControle
import futura.android.util.br.FuncoesUteis
import genericFutura.bd.cadastro.ParametrosDB
import genericFutura.controle.ControleCNPJsLiberados
import genericFutura.controleacesso.ControleAcesso
import genericFutura.controleterminal.ControleUsoTerminal
import genericFutura.dialog.LoginDialog
import genericFutura.geral.ControleConfiguracaoServidor
import genericFutura.model.geral.Parametros
import genericFutura.view.BaseActivity

class SelecaoOperacaoActivity : BaseActivity(), LoginDialog.Listener {
    /**
     * The inline factory ignores modelClass and always builds a SelecaoOperacaoViewModel, so the
     * unchecked cast only holds while this delegate requests that type.
     */
    private val selecaoOperacaoViewModel: SelecaoOperacaoViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SelecaoOperacaoViewModel() as T
        }
    }

    private lateinit var cardPdv: MaterialCardView
    private lateinit var cardServer: MaterialCardView
    private lateinit var checkPdv: ImageView
    private lateinit var checkServer: ImageView
    private lateinit var checkEscolha: CheckBox
    private lateinit var btnConfirmar: MaterialButton

    /**
     * Both colors stay 0 until onCreate resolves them, so selectCard must not run before that.
     */
    private var selectedStrokeColor: Int = 0
    private var defaultStrokeColor: Int = 0

    /**
     * Reloaded on every onResume; the non-null assertions further down rely on it having loaded at
     * least once.
     */
    private var f_Parametros: Parametros? = null
    /**
     * Set to true only in the OnSucesso callback of the permission request.
     */
    private var PermissoesObrigatorias = false
    private val SysPermicao = SysPermissaoControle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FuncoesUteis.setViewScreen(
            this, R.layout.activity_selecao_operacao,
            FuncoesUteis.getOrientation(this)
        )

        // 1) Linkar as views corretamente
        cardPdv = findViewById(R.id.cardPdv)
        cardServer = findViewById(R.id.cardServer)
        checkPdv = findViewById(R.id.checkPdv)
        checkServer = findViewById(R.id.checkServer)
        checkEscolha = findViewById(R.id.checkEscolha)
        btnConfirmar = findViewById(R.id.btnConfirmar)

        // 2) Obter cores do tema
        selectedStrokeColor = getThemeColor(R.attr.highlight_text_color)
        // 0.15 * 255 is 38.25, truncated to 38, so the unselected stroke is the card text color at
        // alpha 38 out of 255.
        defaultStrokeColor = ColorUtils.setAlphaComponent(
            getThemeColor(R.attr.cardMainTextColor), (0.15 * 255).toInt()
        )

        // 3) Aplicar visual inicial
        cardPdv.strokeColor = defaultStrokeColor
        cardServer.strokeColor = defaultStrokeColor

        // 4) Listeners de seleção de card via ViewModel
        cardPdv.setOnClickListener {
            // The card highlight lives in the activity and is not derived from the view model, so
            // both calls must stay paired.
            selectCard(true)
            selecaoOperacaoViewModel.selecionarPdv()
        }
        cardServer.setOnClickListener {
            selectCard(false)
            selecaoOperacaoViewModel.selecionarServer()
        }
        checkEscolha.setOnCheckedChangeListener { _, isChecked ->
            selecaoOperacaoViewModel.setLembrarEscolha(isChecked)
        }

        // 5) Botão de confirmar: grava preferência e navega
        btnConfirmar.setOnClickListener {
            // confirmar runs before modoSelecionado is read. Any value other than PDV, null
            // included, falls through to MainView.
            selecaoOperacaoViewModel.confirmar(this)
            // Navegação baseada no modo selecionado
            if (selecaoOperacaoViewModel.modoSelecionado.value == br.com.syrotix.viewmodel.SelecaoOperacaoViewModel.ModoApp.PDV) {
                startActivity(Intent(this, PDVActivity::class.java))
                // Finishing removes this screen from the back stack, so pressing back on the next
                // screen does not return here.
                finish()
            } else {
                startActivity(Intent(this, MainView::class.java))
                finish()
            }
        }

        // Requested on every creation. If the request fails, OnErro shows a message whose OK
        // button closes the activity.
        VerificaPermissoesObrigatorias()
    }

    /**
     * Keeps exactly one check icon visible and one card highlighted. GONE also frees the hidden
     * icon's layout space.
     */
    private fun selectCard(isPdv: Boolean) {
        if (isPdv) {
            checkPdv.visibility = View.VISIBLE
            checkServer.visibility = View.GONE
            cardPdv.strokeColor = selectedStrokeColor
            cardServer.strokeColor = defaultStrokeColor
        } else {
            checkServer.visibility = View.VISIBLE
            checkPdv.visibility = View.GONE
            cardServer.strokeColor = selectedStrokeColor
            cardPdv.strokeColor = defaultStrokeColor
        }
    }

    /**
     * With resolveRefs set to true, attribute references are followed, so data holds the final
     * value and is read as a color int.
     */
    private fun getThemeColor(attr: Int): Int {
        val tv = TypedValue()
        theme.resolveAttribute(attr, tv, true)
        return tv.data
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onResume() {
        super.onResume()
        // Reloading here lets the screen pick up parameters saved by the token screen once the
        // user returns from it.
        f_Parametros = ParametrosDB.getInstance().LoadParametros(this)
        if (f_Parametros != null) {
            executeControleConfiguracaoServidor()
            carregaControleAcesso()
        } else {
            abrirToken()
        }

        // Marca "lembrar escolha" e seleciona o card do servidor por padrão
        checkEscolha.isChecked = true
        cardServer.performClick()

    }


    fun abrirToken() {
        // The token screen opens on top without finishing this activity, so onResume runs again
        // when it closes.
        startActivity(Intent(this, TokenView::class.java).putExtra(NavigationDrawerView.VOLTAR_EXTRA_NAME, true))
    }


    fun VerificaPermissoesObrigatorias() {
        val permissions: ArrayList<String> = ArrayList<String>()

        // Below Android 13 the storage permissions are requested. From 13 on, POST_NOTIFICATIONS
        // is requested instead, since that permission exists only from API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        permissions.add(Manifest.permission.READ_PHONE_STATE)
        permissions.add(Manifest.permission.CAMERA)
        permissions.add(Manifest.permission.VIBRATE)
        permissions.add(Manifest.permission.READ_CONTACTS)
        permissions.add(Manifest.permission.WRITE_CONTACTS)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        SysPermicao.SolicitarPermissao(this, permissions, object : SysPermissaoControle.OnPermissaoFinish {
            override fun OnSucesso() {
                PermissoesObrigatorias = true
            }

            override fun OnErro() {
                MensagemView.show(
                    this@SelecaoOperacaoActivity,
                    getString(R.string.ErroPermissoes),
                    MensagemView.MensageTipo.ERRO,
                    MensagemView.OnMensageClickOK { finish() }
                )
            }
        })
    }

    private fun executeControleConfiguracaoServidor() {
        ControleConfiguracaoServidor.execute(
            this,
            f_Parametros!!.getInstanceDispositivo(),
            false,
            object : ControleConfiguracaoServidor.Listener {
                // Success and cancel take the same path: save the device instance, reload the
                // parameters, then continue to access control. An exception at any step shows its
                // message and stops before access control runs.
                override fun onSucesso() {
                    try {
                        f_Parametros!!.getInstanceDispositivo().Save(false)
                        ParametrosDB.getInstance().LoadParametros(this@SelecaoOperacaoActivity)
                        carregaControleAcesso()
                    } catch (e: Exception) {
                        MensagemView.show(
                            this@SelecaoOperacaoActivity,
                            FuncoesUteis.getExceptionMessage(e),
                            MensagemView.MensageTipo.ERRO
                        )
                    }
                }

                override fun onCancel() {
                    try {
                        f_Parametros!!.getInstanceDispositivo().Save(false)
                        ParametrosDB.getInstance().LoadParametros(this@SelecaoOperacaoActivity)
                        carregaControleAcesso()
                    } catch (e: Exception) {
                        MensagemView.show(
                            this@SelecaoOperacaoActivity,
                            FuncoesUteis.getExceptionMessage(e),
                            MensagemView.MensageTipo.ERRO
                        )
                    }
                }

                // On an error only the message is shown, and access control is not reached.
                override fun onErro(pErro: Exception) {
                    MensagemView.show(
                        this@SelecaoOperacaoActivity,
                        FuncoesUteis.getExceptionMessage(pErro),
                        MensagemView.MensageTipo.ERRO
                    )
                }
            })
    }


    fun carregaControleAcesso() {
        // The login dialog appears only when user control is on and no user is logged in. Its
        // completion comes back through onLogin.
        if (ControleAcesso.getInstance().isControla_user && ControleAcesso.getInstance().user_current == null) {
            LoginDialog().ShowLogin(
                this,
                genericFutura.view.R.layout.activity_login,
                R.layout.login,
                FuturaMobileModulo.SysModulo_FuturaMobile
            )
        } else {
            validaControleTerminal()
        }
    }

    /** With a login the terminal checks run after it. */
    override fun onLogin() {
        validaControleTerminal()
    }

    private fun validaControleTerminal() {
        // A client id of 0 returns early, so neither the terminal check nor the CNPJ check starts.
        val idCliente = f_Parametros!!.servidor_Id_Cliente
        if (idCliente == 0) {
            return
        }
        // The terminal validation is started first and the CNPJ check right after it; this method
        // does not wait for either one.
        ControleUsoTerminal(
            getSupportFragmentManager(),
            idCliente,
            "vendasExternas".equals("DEV", true)
        ).validaUsoTerminal()
        ControleCNPJsLiberados(this).execute()
    }
}
