/*
 * Keeps the app's settings in one shared instance that getInstace builds lazily. It first asks
 * ParametrosDB to load the settings, then falls back to a default object if none was installed.
 * Each instance owns a ParametrosDispositivo for device-local connection data and a
 * ParametrosServidor bound to itself, which reads the device's flag and writes these same fields.
 * Three setters also call notifyFieldChange with the property name. validar checks the
 * fiscal-printing pairs and Save hands the whole object to ParametrosDB.
 */
package genericFutura.model.geral;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.geral.Tipos;

import genericFutura.bd.cadastro.ParametrosDB;

/** The app's settings; ParametrosDB stores each field of type Boolean, Integer, Float, String or enum. */
public class Parametros extends BaseCadastro {

    /** Called when the device's "use the server configuration" flag changes. */
    public interface IOnChangeUsaConfiguracaoServidorListener {
        /**
         * trackedProperty and data are the arguments a listener receives with each change.
         */
        void onChange(String trackedProperty, Object data);
    }

    /**
     * Shared for the whole process. It stays null until getInstace or setInstance fills it, and
     * every caller of getInstace receives this same object.
     */
    private static Parametros mInstance;

    /**
     * The Boolean fields default to false but their setters accept null. Code that reads them
     * through Boolean.TRUE.equals treats null as off instead of failing on unboxing.
     */
    private Boolean mCpfCnpjNulo = false;

    private Tipos.PedidoBaixaTipo mTipoPedidoBaixa = Tipos.PedidoBaixaTipo.FUTURA_SERVER;

    private Tipos.OperacaoSistema mModoOperacao = Tipos.OperacaoSistema.NAO_SELECIONADO;

    private Boolean mLembrarEscolhaOperacao = false;

    /**
     * Has no default, so it stays null until loaded. Pedido.Novo copies it into each new order.
     */
    private Integer mEmpresaInteger;

    private String mEmpresaFantasia;

    private Boolean mMultiEmpresa = false;

    private Boolean mControleCaixa = false;

    private Boolean mPedidoBaixaUtiliza = false;

    private Boolean mControlaUsuario = false;

    private Boolean mUtilizaVendedorPorItem = false;

    private Boolean mBloquearDadosPadrao = false;

    private Boolean mUtilizaSistemaFlex = false;

    private Integer mTabelaPrecoFlexPadraoInteger;

    /**
     * Defaults to 0, unlike the flex price table id, which stays null until set.
     */
    private Integer mLimiteDescontoFlexInteger = 0;

    private Tipos.ControlaProcessoVenda mControlaProcessoVenda = Tipos.ControlaProcessoVenda.NAO;

    /**
     * Pedido.Novo copies this into each new order's price table. A null value here leaves new
     * orders without one.
     */
    private Integer mTabelaPrecoPadraoInteger;

    /**
     * Defaults to CADASTRO, meaning the customer's own price table is preferred when it has one.
     */
    private ParametrosTipos.OrigemDadosTipo mOrigemDados = ParametrosTipos.OrigemDadosTipo.CADASTRO;

    private ParametrosTipos.CalculoEstoqueVendaTipo mCalculoEstoqueVenda = ParametrosTipos.CalculoEstoqueVendaTipo.NAO_CALCULA;

    private Boolean mAgrupamentoProduto = false;

    private Boolean mUtilizaProdutoCodigoCaixa = false;

    /**
     * Both masks default to a pattern with thousands grouping and exactly two decimal places.
     */
    private String mCasasDecimaisMask = "#,##0.00";

    private String mCasasDecimaisMonetarioMask = "#,##0.00";

    /**
     * The lock values are nullable Floats; null means no limit has been loaded.
     */
    private Float mTravaValorItem;

    private Float mTravaQuantidadeItem;

    private Tipos.TipoLeitorCodigoBarras mTipoLeitorCodigoBarras = Tipos.TipoLeitorCodigoBarras.GOOGLE;

    private Boolean mUtilizaImpressoraBluetooth = false;

    private String mImpressoraBluetooth;

    /**
     * 0 means no layout. getLayoutFuturaMobile also maps null to 0.
     */
    private Integer mLayoutFuturaMobileInteger = 0;

    private ParametrosTipos.TipoEnvioEmail mTipoEnvioEmail = ParametrosTipos.TipoEnvioEmail.APLICATIVO_EMAIL;

    private Integer mEmailInteger;

    private Boolean mUtilizaImpressaoNfce = false;

    private Boolean mUtilizaImpressaoNfe = false;

    /**
     * Both series numbers stay null until loaded. validar rejects the matching print option while
     * its series is null.
     */
    private Integer mSerieNfce;

    private Integer mSerieNfe;

    /**
     * Created once per Parametros and returned by getInstanceDispositivo. getServidor_Id_Cliente
     * reads its client id.
     */
    private final ParametrosDispositivo mInstanceDispositivo = new ParametrosDispositivo();

    /**
     * Receives this instance so that its LoadDB can check the device flag and overwrite these
     * fields, and its Save can store them.
     */
    private final ParametrosServidor mInstanceServidor = new ParametrosServidor(this);

    private IOnChangeUsaConfiguracaoServidorListener mOnChangeConfiguracaoServidorListener;

    /** The stored settings, or defaults when none are stored. */
    public static Parametros getInstace() {
        // When nothing is cached, the stored settings are loaded first. mInstance is not assigned
        // here; loading is expected to install an instance through setInstance.
        if (mInstance == null) {
            ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());
        }
        // Checked a second time because loading may leave mInstance unset. In that case a default
        // object with the field defaults above is used.
        if (mInstance == null) {
            mInstance = new Parametros();
        }
        return mInstance;
    }

    /**
     * Replaces the shared instance for every later getInstace call. Passing null makes the next
     * getInstace load again.
     */
    public static void setInstance(Parametros pParametros) {
        mInstance = pParametros;
    }

    public ParametrosDispositivo getInstanceDispositivo() {
        return mInstanceDispositivo;
    }

    public ParametrosServidor getInstanceServidor() {
        return mInstanceServidor;
    }

    public void setOnChangeConfiguracaoServidorListener(IOnChangeUsaConfiguracaoServidorListener pListener) {
        mOnChangeConfiguracaoServidorListener = pListener;
    }

    /**
     * Delegates to the device part, which defaults the client id to 0.
     */
    public Integer getServidor_Id_Cliente() {
        return mInstanceDispositivo.getServidor_Id_Cliente();
    }

    /** The description of the default flex price table, from table tabela_preco. */
    public String getTabelaPrecoFlexPadraoDescricao() {
        // With no flex table chosen there is nothing to look up, so null is returned without
        // querying.
        if (mTabelaPrecoFlexPadraoInteger == null) {
            return null;
        }
        // Passes the id as text together with table tabela_preco, key column _id and column
        // descricao.
        return BaseDados.getInstance().getLoockup(String.valueOf(mTabelaPrecoFlexPadraoInteger),
                "tabela_preco", "_id", "descricao", null);
    }

    public LayoutFuturaMobile getLayoutFuturaMobile() {
        // Null is turned into 0 before calling the int constructor, because unboxing null would
        // throw. Each call builds a new LayoutFuturaMobile.
        return new LayoutFuturaMobile(mLayoutFuturaMobileInteger == null ? 0 : mLayoutFuturaMobileInteger);
    }

    /** Fiscal printing needs its series. */
    public void validar() throws Exception {
        // Boolean.TRUE.equals keeps a null flag from throwing and treats it as off. NFC-e is
        // checked first, so when both series are missing only the NFC-e error is raised.
        if (Boolean.TRUE.equals(mUtilizaImpressaoNfce) && mSerieNfce == null) {
            throw new ExceptionRes(R.string.nfce_erro_sem_serie);
        }
        if (Boolean.TRUE.equals(mUtilizaImpressaoNfe) && mSerieNfe == null) {
            throw new ExceptionRes(R.string.nfe_erro_sem_serie);
        }
    }

    public void Save() {
        // Saves the whole settings object. The device part is saved separately through
        // ParametrosDispositivo.Save.
        ParametrosDB.getInstance().save(ApplicationContext.get(), this);
    }

    public Boolean getCpfCnpjNulo() {
        return mCpfCnpjNulo;
    }

    public void setCpfCnpjNulo(Boolean pCpfCnpjNulo) {
        mCpfCnpjNulo = pCpfCnpjNulo;
    }

    public Tipos.PedidoBaixaTipo getTipoPedidoBaixa() {
        return mTipoPedidoBaixa;
    }

    public void setTipoPedidoBaixa(Tipos.PedidoBaixaTipo pTipoPedidoBaixa) {
        mTipoPedidoBaixa = pTipoPedidoBaixa;
    }

    public Tipos.OperacaoSistema getModoOperacao() {
        return mModoOperacao;
    }

    public void setModoOperacao(Tipos.OperacaoSistema pModoOperacao) {
        mModoOperacao = pModoOperacao;
    }

    public Boolean getLembrarEscolhaOperacao() {
        return mLembrarEscolhaOperacao;
    }

    public void setLembrarEscolhaOperacao(Boolean pLembrarEscolhaOperacao) {
        mLembrarEscolhaOperacao = pLembrarEscolhaOperacao;
    }

    public Integer getEmpresaInteger() {
        return mEmpresaInteger;
    }

    public void setEmpresaInteger(Integer pEmpresaInteger) {
        mEmpresaInteger = pEmpresaInteger;
    }

    public String getEmpresaFantasia() {
        return mEmpresaFantasia;
    }

    public Boolean getMultiEmpresa() {
        return mMultiEmpresa;
    }

    public void setMultiEmpresa(Boolean pMultiEmpresa) {
        mMultiEmpresa = pMultiEmpresa;
    }

    public Boolean getControleCaixa() {
        return mControleCaixa;
    }

    public void setControleCaixa(Boolean pControleCaixa) {
        mControleCaixa = pControleCaixa;
    }

    public Boolean getPedidoBaixaUtiliza() {
        return mPedidoBaixaUtiliza;
    }

    public void setPedidoBaixaUtiliza(Boolean pPedidoBaixaUtiliza) {
        mPedidoBaixaUtiliza = pPedidoBaixaUtiliza;
    }

    public Boolean getControlaUsuario() {
        return mControlaUsuario;
    }

    public Boolean getUtilizaVendedorPorItem() {
        return mUtilizaVendedorPorItem;
    }

    public void setUtilizaVendedorPorItem(Boolean pUtilizaVendedorPorItem) {
        mUtilizaVendedorPorItem = pUtilizaVendedorPorItem;
    }

    public Boolean getBloquearDadosPadrao() {
        return mBloquearDadosPadrao;
    }

    public Boolean getUtilizaSistemaFlex() {
        return mUtilizaSistemaFlex;
    }

    public void setUtilizaSistemaFlex(Boolean pUtilizaSistemaFlex) {
        mUtilizaSistemaFlex = pUtilizaSistemaFlex;
    }

    public Integer getTabelaPrecoFlexPadraoInteger() {
        return mTabelaPrecoFlexPadraoInteger;
    }

    public void setTabelaPrecoFlexPadraoInteger(Integer pTabelaPrecoFlexPadraoInteger) {
        mTabelaPrecoFlexPadraoInteger = pTabelaPrecoFlexPadraoInteger;
        // Only this setter, setLayoutFuturaMobileInteger and setEmailInteger call
        // notifyFieldChange. The other setters here assign silently.
        notifyFieldChange("TabelaPrecoFlexPadraoInteger", pTabelaPrecoFlexPadraoInteger);
    }

    public Integer getLimiteDescontoFlexInteger() {
        return mLimiteDescontoFlexInteger;
    }

    public void setLimiteDescontoFlexInteger(Integer pLimiteDescontoFlexInteger) {
        mLimiteDescontoFlexInteger = pLimiteDescontoFlexInteger;
    }

    public Tipos.ControlaProcessoVenda getControlaProcessoVenda() {
        return mControlaProcessoVenda;
    }

    public Integer getTabelaPrecoPadraoInteger() {
        return mTabelaPrecoPadraoInteger;
    }

    public ParametrosTipos.OrigemDadosTipo getOrigemDados() {
        return mOrigemDados;
    }

    public void setOrigemDados(ParametrosTipos.OrigemDadosTipo pOrigemDados) {
        mOrigemDados = pOrigemDados;
    }

    public ParametrosTipos.CalculoEstoqueVendaTipo getCalculoEstoqueVenda() {
        return mCalculoEstoqueVenda;
    }

    public Boolean getAgrupamentoProduto() {
        return mAgrupamentoProduto;
    }

    public void setAgrupamentoProduto(Boolean pAgrupamentoProduto) {
        mAgrupamentoProduto = pAgrupamentoProduto;
    }

    public Boolean getUtilizaProdutoCodigoCaixa() {
        return mUtilizaProdutoCodigoCaixa;
    }

    public void setUtilizaProdutoCodigoCaixa(Boolean pUtilizaProdutoCodigoCaixa) {
        mUtilizaProdutoCodigoCaixa = pUtilizaProdutoCodigoCaixa;
    }

    public String getCasasDecimaisMask() {
        return mCasasDecimaisMask;
    }

    public String getCasasDecimaisMonetarioMask() {
        return mCasasDecimaisMonetarioMask;
    }

    public Float getTravaValorItem() {
        return mTravaValorItem;
    }

    public Float getTravaQuantidadeItem() {
        return mTravaQuantidadeItem;
    }

    public Tipos.TipoLeitorCodigoBarras getTipoLeitorCodigoBarras() {
        return mTipoLeitorCodigoBarras;
    }

    public Boolean getUtilizaImpressoraBluetooth() {
        return mUtilizaImpressoraBluetooth;
    }

    public void setUtilizaImpressoraBluetooth(Boolean pUtilizaImpressoraBluetooth) {
        mUtilizaImpressoraBluetooth = pUtilizaImpressoraBluetooth;
    }

    public String getImpressoraBluetooth() {
        return mImpressoraBluetooth;
    }

    public void setImpressoraBluetooth(String pImpressoraBluetooth) {
        mImpressoraBluetooth = pImpressoraBluetooth;
    }

    public Integer getLayoutFuturaMobileInteger() {
        return mLayoutFuturaMobileInteger;
    }

    public void setLayoutFuturaMobileInteger(Integer pLayoutFuturaMobileInteger) {
        mLayoutFuturaMobileInteger = pLayoutFuturaMobileInteger;
        // Notifies under the property name LayoutFuturaMobileInteger, passing the raw value, which
        // may be null.
        notifyFieldChange("LayoutFuturaMobileInteger", pLayoutFuturaMobileInteger);
    }

    public ParametrosTipos.TipoEnvioEmail getTipoEnvioEmail() {
        return mTipoEnvioEmail;
    }

    public void setTipoEnvioEmail(ParametrosTipos.TipoEnvioEmail pTipoEnvioEmail) {
        mTipoEnvioEmail = pTipoEnvioEmail;
    }

    public Integer getEmailInteger() {
        return mEmailInteger;
    }

    public void setEmailInteger(Integer pEmailInteger) {
        mEmailInteger = pEmailInteger;
        // Notifies under the property name EmailInteger with the new value.
        notifyFieldChange("EmailInteger", pEmailInteger);
    }

    public Boolean getUtilizaImpressaoNfce() {
        return mUtilizaImpressaoNfce;
    }

    public void setUtilizaImpressaoNfce(Boolean pUtilizaImpressaoNfce) {
        mUtilizaImpressaoNfce = pUtilizaImpressaoNfce;
    }

    public Boolean getUtilizaImpressaoNfe() {
        return mUtilizaImpressaoNfe;
    }

    public void setUtilizaImpressaoNfe(Boolean pUtilizaImpressaoNfe) {
        mUtilizaImpressaoNfe = pUtilizaImpressaoNfe;
    }

    public Integer getSerieNfce() {
        return mSerieNfce;
    }

    public Integer getSerieNfe() {
        return mSerieNfe;
    }
}
