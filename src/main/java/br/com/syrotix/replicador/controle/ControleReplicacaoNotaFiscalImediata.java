/*
 * Holds the request and the results of generating a fiscal note for an order. The caller sets the
 * order id, model, CPF/CNPJ, e-mail, emission type and flags, then builds the request object with
 * getJSONIn or getJSONInGeraNotaFiscalImediato. Both go through one private builder and differ
 * only in the rule for the EMAIL pair. The XML, PDF, error text and order status are stored
 * through setters and then read back. The status and emission-type helpers compare those stored
 * values.
 */
package br.com.syrotix.replicador.controle;

import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TStream;

public class ControleReplicacaoNotaFiscalImediata extends ControleReplicacao {

    /**
     * Codes for mTipoEmissao; isTipoEmissaoPDF matches only 1, so any other value counts as not
     * PDF.
     */
    public static final int TIPO_EMISSAO_XML = 0;
    public static final int TIPO_EMISSAO_PDF = 1;

    /**
     * Values meant for mModelo; setModelo stores any int without checking it against these.
     */
    public static final int MODELO_NFE = 24;
    public static final int MODELO_NFCE = 33;

    private int mPedidoID;
    private int mModelo;
    /**
     * Both start as "", and their setters turn null into "", so the JSON pairs and the blank check
     * never see null.
     */
    private String mCPFCNPJ = "";
    private String mEmail = "";
    private int mTipoEmissao;
    private boolean mSomenteGerar;
    private boolean mIncluirEmailMesmoVazio;
    /**
     * Null until set, so both isPedidoBaixado and isPedidoFaturado return false before that.
     */
    private TiposComum.PedidoStatus mPedidoStatus;
    private String mXML;
    private TStream mPDF;
    private String mErros;

    public ControleReplicacaoNotaFiscalImediata()
    {
        super();
        setMensagem("Gerando Nota Fiscal");
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.NOTA_FISCAL_IMEDIATA);
    }

    public int getPedidoID() {
        return mPedidoID;
    }

    public void setPedidoID(int pedidoID) {
        this.mPedidoID = pedidoID;
    }

    public int getModelo() {
        return mModelo;
    }

    public void setModelo(int modelo) {
        this.mModelo = modelo;
    }

    public String getCPFCNPJ() {
        return mCPFCNPJ;
    }

    public void setCPFCNPJ(String CPFCNPJ) {
        this.mCPFCNPJ = CPFCNPJ == null ? "" : CPFCNPJ;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email == null ? "" : email;
    }

    public int getTipoEmissao() {
        return mTipoEmissao;
    }

    public void setTipoEmissao(int tipoEmissao) {
        this.mTipoEmissao = tipoEmissao;
    }

    public boolean isSomenteGerar() {
        return mSomenteGerar;
    }

    public void setSomenteGerar(boolean somenteGerar) {
        this.mSomenteGerar = somenteGerar;
    }

    public boolean isIncluirEmailMesmoVazio() {
        return mIncluirEmailMesmoVazio;
    }

    public void setIncluirEmailMesmoVazio(boolean incluirEmailMesmoVazio) {
        this.mIncluirEmailMesmoVazio = incluirEmailMesmoVazio;
    }

    public TiposComum.PedidoStatus getPedidoStatus() {
        return mPedidoStatus;
    }

    public void setPedidoStatus(TiposComum.PedidoStatus pedidoStatus) {
        this.mPedidoStatus = pedidoStatus;
    }

    public String getXML() {
        return mXML;
    }

    public void setXML(String pXML) {
        this.mXML = pXML;
    }

    public TStream getPDF() {
        return mPDF;
    }

    public void setPDF(TStream pPDF) {
        this.mPDF = pPDF;
    }

    public String getErros() {
        return mErros;
    }

    public void setErros(String erros) {
        this.mErros = erros;
    }

    public boolean isPedidoBaixado() {
        return mPedidoStatus == TiposComum.PedidoStatus.BAIXADO;
    }

    public boolean isPedidoFaturado() {
        return mPedidoStatus == TiposComum.PedidoStatus.FATURADO;
    }

    public boolean isTipoEmissaoPDF() {
        return mTipoEmissao == TIPO_EMISSAO_PDF;
    }

    /**
     * Leaves out EMAIL unless mIncluirEmailMesmoVazio is true, even when an e-mail address is
     * filled in.
     */
    public TJSONObject getJSONIn()
    {
        return getJSONIn(false);
    }

    public TJSONObject getJSONInGeraNotaFiscalImediato()
    {
        return getJSONIn(true);
    }

    private TJSONObject getJSONIn(boolean isGeraNFImediato)
    {
        TJSONObject jsonIn = new TJSONObject();
        // The first five pairs are always added, whatever the flags or field values.
        jsonIn.addPairs("ID_PEDIDO", mPedidoID);
        jsonIn.addPairs("MODELO", mModelo);
        jsonIn.addPairs("CPFCNPJ", mCPFCNPJ);
        jsonIn.addPairs("TIPO_EMISSAO", mTipoEmissao);
        jsonIn.addPairs("SOMENTEGERAR", mSomenteGerar);

        // O Email só é enviado na geração imediata quando preenchido,
        // ou sempre (mesmo vazio) quando for exigida a sua inclusão.
        if ((isGeraNFImediato && !isNullOrBlank(mEmail)) || mIncluirEmailMesmoVazio) {
            jsonIn.addPairs("EMAIL", mEmail);
        }
        return jsonIn;
    }

    /**
     * trim strips leading and trailing characters up to U+0020, so a value made only of spaces or
     * tabs counts as blank.
     */
    private boolean isNullOrBlank(final String s) {
        return s == null || s.trim().isEmpty();
    }

}
