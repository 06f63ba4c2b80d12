/*
 * Shows one print-related settings section, chosen by the EXTRA_SECAO intent extra, which sets
 * both the title and the checks run on exit; a missing extra means SECAO_PEDIDO. onCreate loads
 * Parametros from the database or a default instance and hands it to the fragment through
 * onGetParametros. voltar checks the section and only then calls salvarEFinalizar, which may save
 * the server configuration, then saves and reloads the parameters and finishes.
 */
package br.com.syrotix.view;

import android.os.Bundle;

import br.com.syrotix.fragment.configuracoes.ConfiguracaoImpressaoDetalheFrag;
import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosTipos;

public class ConfiguracaoImpressaoDetalheView extends NavigationDrawerView implements ConfiguracaoImpressaoDetalheFrag.Listener {

    /**
     * Intent keys: the section number, and a boolean telling whether a fiscal series is available
     * for the NFC-e and NF-e sections.
     */
    public static final String EXTRA_SECAO = "configuracao_impressao_secao";
    public static final String EXTRA_FISCAL_SERIE_DISPONIVEL = "configuracao_impressao_fiscal_serie_disponivel";

    /**
     * Section numbers carried in EXTRA_SECAO; SECAO_PADRAO and SECAO_PEDIDO both get the default
     * title.
     */
    public static final int SECAO_PADRAO = 0;
    public static final int SECAO_PEDIDO = 1;
    public static final int SECAO_MINI_IMPRESSORA = 2;
    public static final int SECAO_NFCE = 3;
    public static final int SECAO_NFE = 4;
    public static final int SECAO_EMAIL = 5;
    public static final int SECAO_CERTIFICADO_A1 = 6;

    private Parametros mParametros;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is not restored here, so each creation reads the database again.
        mParametros = ParametrosDB.getInstance().LoadParametros(this);
        if (mParametros == null) {
            mParametros = Parametros.getInstace();
        }

        int secao = getIntent().getIntExtra(EXTRA_SECAO, SECAO_PEDIDO);
        setTitle(getTituloSecao(secao));
    }

    @Override
    public Parametros onGetParametros() {
        return mParametros;
    }

    @Override
    protected void voltar() {
        clearFocus();

        try {
            int secao = getIntent().getIntExtra(EXTRA_SECAO, SECAO_PEDIDO);
            // The certificate section closes with no check and no save.
            if (secao == SECAO_CERTIFICADO_A1) {
                finish();
                return;
            }

            // The email section with direct sending needs an email account id; without one, the
            // error is shown and nothing is saved.
            if (secao == SECAO_EMAIL
                    && mParametros.getTipoEnvioEmail() == ParametrosTipos.TipoEnvioEmail.ENVIO_DIRETO
                    && mParametros.getEmailInteger() == null) {
                MensagemView.show(this,
                        R.string.configuracao_impressao_email_conta_obrigatoria,
                        MensagemView.MensageTipo.ERRO);
                return;
            }

            // Example: secao 4 with getUtilizaImpressaoNfe TRUE and the series extra false or
            // absent shows nfe_erro_sem_serie, while secao 3 shows nfce_erro_sem_serie. With the
            // flag off or null, no series is required.
            if (isSecaoFiscal(secao) && getUtilizaFiscal(secao) && !isSerieFiscalDisponivel()) {
                int mensagem = secao == SECAO_NFCE ? R.string.nfce_erro_sem_serie : R.string.nfe_erro_sem_serie;
                MensagemView.show(this, mensagem, MensagemView.MensageTipo.ERRO);
                return;
            }

            salvarEFinalizar();
        } catch (Exception e) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    /**
     * Null flags count as false, and this method returns false for every section other than NFC-e
     * and NF-e.
     */
    private boolean getUtilizaFiscal(int secao) {
        if (secao == SECAO_NFCE) {
            return Boolean.TRUE.equals(mParametros.getUtilizaImpressaoNfce());
        }
        if (secao == SECAO_NFE) {
            return Boolean.TRUE.equals(mParametros.getUtilizaImpressaoNfe());
        }
        return false;
    }

    private boolean isSerieFiscalDisponivel() {
        return getIntent().getBooleanExtra(EXTRA_FISCAL_SERIE_DISPONIVEL, false);
    }

    private void salvarEFinalizar() throws Exception {
        Integer configuracaoMobileId = mParametros
                .getInstanceDispositivo()
                .getConfiguracaoMobileInteger();

        // The server configuration is saved only outside the fiscal sections and for a real id.
        // For example, secao 2 with id 7 sets the server instance id to 7 and saves it before
        // ParametrosDB.save, while a null or 0 id skips this step.
        if (deveSalvarConfiguracaoMobileServidor() && configuracaoMobileId != null && configuracaoMobileId != 0) {
            mParametros.getInstanceServidor().setId(configuracaoMobileId);
            mParametros.getInstanceServidor().Save();
        }

        // Exceptions from these saves reach voltar, which shows them and keeps the screen open.
        ParametrosDB.getInstance().save(this, mParametros);
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());

        finish();
    }

    private boolean deveSalvarConfiguracaoMobileServidor() {
        int secao = getIntent().getIntExtra(EXTRA_SECAO, SECAO_PEDIDO);
        return secao != SECAO_NFCE && secao != SECAO_NFE;
    }

    private int getTituloSecao(int secao) {
        switch (secao) {
            case SECAO_EMAIL:
                return R.string.configuracao_impressao_email_titulo;
            case SECAO_NFCE:
                return R.string.configuracao_impressao_nfce_titulo;
            case SECAO_NFE:
                return R.string.configuracao_impressao_nfe_titulo;
            case SECAO_MINI_IMPRESSORA:
                return R.string.configuracao_impressao_mini_impressora;
            case SECAO_CERTIFICADO_A1:
                return R.string.configuracao_nfe_certificado_titulo;
            default:
                return R.string.configuracao_impressao_pedido_titulo;
        }
    }

    private boolean isSecaoFiscal(int secao) {
        return secao == SECAO_NFCE || secao == SECAO_NFE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_impressao_detalhe;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }
}
