/*
 * Holds one customer row together with its delivery-address row, both as plain getters and
 * setters. The id and address id start at 0 and the person type starts as FISICO. registrarChange
 * reports the customer row under its own id, then the address row with the customer id as the
 * third argument. The address row is reported only when its id is above zero.
 */
package genericFutura.model.geral;

import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.sistema.BaseCadastro;

/**
 * A customer (table cadastro) with its delivery address (table cadastro_endereco).
 */
public class Cadastro extends BaseCadastro {

    /**
     * Starts at 0 and is passed as-is to registrarChange, so a customer still at 0 is reported
     * under id 0.
     */
    private Integer mId = 0;
    private String mNome;
    private String mCnpj_cpf;
    private String mEmail;
    /**
     * Defaults to FISICO, so a customer created without an explicit type counts as a natural
     * person.
     */
    private TiposCadastro.CadastroFisicoJuridico mFisica_juridicaTipo = TiposCadastro.CadastroFisicoJuridico.FISICO;
    private Integer mTransportadora;
    private Integer mTabelaPreco;
    /**
     * 0 or null marks a customer without an address row. registrarChange then reports only the
     * cadastro table.
     */
    private Integer mEnderecoId = 0;
    private String mCep;
    private String mEndereco;
    private String mNumero;
    private String mBairro;
    private String mCidade;
    private String mUf;

    public Integer getId() {
        return mId;
    }

    public void setId(Integer pId) {
        mId = pId;
    }

    public String getNome() {
        return mNome;
    }

    public void setNome(String pNome) {
        mNome = pNome;
    }

    public String getCnpj_cpf() {
        return mCnpj_cpf;
    }

    public void setCnpj_cpf(String pCnpj_cpf) {
        mCnpj_cpf = pCnpj_cpf;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String pEmail) {
        mEmail = pEmail;
    }

    public TiposCadastro.CadastroFisicoJuridico getFisica_juridicaTipo() {
        return mFisica_juridicaTipo;
    }

    public void setFisica_juridicaTipo(TiposCadastro.CadastroFisicoJuridico pFisica_juridicaTipo) {
        mFisica_juridicaTipo = pFisica_juridicaTipo;
    }

    public Integer getTransportadora() {
        return mTransportadora;
    }

    public void setTransportadora(Integer pTransportadora) {
        mTransportadora = pTransportadora;
    }

    public Integer getTabelaPreco() {
        return mTabelaPreco;
    }

    public void setTabelaPreco(Integer pTabelaPreco) {
        mTabelaPreco = pTabelaPreco;
    }

    public Integer getEnderecoId() {
        return mEnderecoId;
    }

    public void setEnderecoId(Integer pEnderecoId) {
        mEnderecoId = pEnderecoId;
    }

    public String getCep() {
        return mCep;
    }

    public void setCep(String pCep) {
        mCep = pCep;
    }

    public String getEndereco() {
        return mEndereco;
    }

    public void setEndereco(String pEndereco) {
        mEndereco = pEndereco;
    }

    public String getNumero() {
        return mNumero;
    }

    public void setNumero(String pNumero) {
        mNumero = pNumero;
    }

    public String getBairro() {
        return mBairro;
    }

    public void setBairro(String pBairro) {
        mBairro = pBairro;
    }

    public String getCidade() {
        return mCidade;
    }

    public void setCidade(String pCidade) {
        mCidade = pCidade;
    }

    public String getUf() {
        return mUf;
    }

    public void setUf(String pUf) {
        mUf = pUf;
    }

    /**
     * Reports the cadastro row with a null third argument, then the cadastro_endereco row with mId
     * as the third argument.
     */
    public void registrarChange() {
        registrarChange("cadastro", mId, null);
        // The null check must come first, because comparing a null Integer with > 0 unboxes it and
        // throws. For example, mEnderecoId 0 reports only the customer, while mEnderecoId 7 also
        // reports address row 7 under the customer's id.
        if (mEnderecoId != null && mEnderecoId > 0) {
            registrarChange("cadastro_endereco", mEnderecoId, mId);
        }
    }
}
