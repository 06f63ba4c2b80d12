/*
 * Reads and writes customers with their delivery address in the local database. Both lookups share
 * one left-joined query and map its current row into a Cadastro; consulta returns a raw cursor for
 * lists. Save writes the customer, then the address, records the change and commits in one
 * transaction, rolling back on a runtime error.
 */
package genericFutura.bd.cadastro;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.syrotix.lib.tipo.TiposCadastro;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.model.geral.Cadastro;

/**
 * Customers in the tables cadastro and cadastro_endereco.
 */
public class CadastroDB {

    /**
     * Ends in "where " so each caller appends its condition; the left join keeps customers without
     * an address, whose e.* columns come back null. carregar reads these columns by position, so
     * both must change together.
     */
    private static final String SELECT = "select c._id, c.nome, c.cnpj_cpf, c.e_mail, c.fisica_juridica, c.fk_transportadora"
            + ", c.fk_tabela_preco, e._id, e.cep, e.endereco, e.numero, e.bairro, e.cidade, e.uf"
            + " from cadastro c left join cadastro_endereco e on e.fk_cadastro = c._id where ";

    public Cadastro getCadastro(Integer pId) {
        // A null pId becomes the text "null" and matches no row.
        return carregar("c._id = ?", String.valueOf(pId));
    }

    public Cadastro getByCnpjCpf(String pCnpjCpf) {
        return carregar("c.cnpj_cpf = ?", pCnpjCpf);
    }

    /**
     * Reads the current row without moving the cursor, so it relies on select returning a cursor
     * already on its first row, or null when there is none; with several address rows only that
     * first joined row is used.
     */
    private Cadastro carregar(String pWhere, String pArg) {
        Cursor c = BaseDados.getInstance().select(SELECT + pWhere, new String[]{pArg});
        if (c == null) {
            return null;
        }
        Cadastro cadastro = new Cadastro();
        cadastro.setId(c.getInt(0));
        cadastro.setNome(c.getString(1));
        cadastro.setCnpj_cpf(c.getString(2));
        cadastro.setEmail(c.getString(3));
        // Stored as the enum ordinal, e.g. 1 maps to the second constant, so reordering the
        // constants changes what stored rows mean.
        cadastro.setFisica_juridicaTipo(c.isNull(4) ? null : TiposCadastro.CadastroFisicoJuridico.values()[c.getInt(4)]);
        cadastro.setTransportadora(c.isNull(5) ? null : c.getInt(5));
        cadastro.setTabelaPreco(c.isNull(6) ? null : c.getInt(6));
        // 0 when the customer has no address row, which Save then treats as a new address to
        // insert.
        cadastro.setEnderecoId(c.isNull(7) ? 0 : c.getInt(7));
        cadastro.setCep(c.getString(8));
        cadastro.setEndereco(c.getString(9));
        cadastro.setNumero(c.getString(10));
        cadastro.setBairro(c.getString(11));
        cadastro.setCidade(c.getString(12));
        cadastro.setUf(c.getString(13));
        c.close();
        return cadastro;
    }

    /**
     * Customers whose name or CPF/CNPJ contains the filter (all when it is null or blank).
     */
    public Cursor consulta(String pFiltro) {
        if (pFiltro == null || pFiltro.trim().isEmpty()) {
            return BaseDados.getInstance().select("select _id, nome, cnpj_cpf from cadastro order by nome", null);
        }
        // E.g. the filter " 123 " becomes "%123%", matching any name or CPF/CNPJ containing 123; a
        // % or _ typed by the user also acts as a wildcard.
        String filtro = "%" + pFiltro.trim() + "%";
        return BaseDados.getInstance().select("select _id, nome, cnpj_cpf from cadastro where nome like ? or cnpj_cpf like ? order by nome"
                , new String[]{filtro, filtro});
    }

    /**
     * Inserts or updates the customer and its delivery address (when any address field is
     * filled), queueing both in change.
     */
    public void Save(Cadastro pCadastro) {
        BaseDados bd = BaseDados.getInstance();
        bd.StartTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put("nome", pCadastro.getNome());
            valores.put("cnpj_cpf", pCadastro.getCnpj_cpf());
            valores.put("e_mail", pCadastro.getEmail());
            valores.put("fisica_juridica", pCadastro.getFisica_juridicaTipo() == null ? null : pCadastro.getFisica_juridicaTipo().ordinal());
            valores.put("fk_transportadora", pCadastro.getTransportadora());
            valores.put("fk_tabela_preco", pCadastro.getTabelaPreco());
            // Null or 0 means not yet stored; the new rowid is kept on the object so the address
            // below can reference it.
            if (pCadastro.getId() == null || pCadastro.getId() == 0) {
                pCadastro.setId((int) bd.insert("cadastro", valores));
            } else {
                bd.update("cadastro", valores, "_id = ?", new String[]{String.valueOf(pCadastro.getId())});
            }
            // When every address field is blank no address row is written, and a stored one is
            // left as it was.
            if (isEnderecoPreenchido(pCadastro)) {
                ContentValues endereco = new ContentValues();
                endereco.put("fk_cadastro", pCadastro.getId());
                endereco.put("cep", pCadastro.getCep());
                endereco.put("endereco", pCadastro.getEndereco());
                endereco.put("numero", pCadastro.getNumero());
                endereco.put("bairro", pCadastro.getBairro());
                endereco.put("cidade", pCadastro.getCidade());
                endereco.put("uf", pCadastro.getUf());
                if (pCadastro.getEnderecoId() == null || pCadastro.getEnderecoId() == 0) {
                    pCadastro.setEnderecoId((int) bd.insert("cadastro_endereco", endereco));
                } else {
                    bd.update("cadastro_endereco", endereco, "_id = ?", new String[]{String.valueOf(pCadastro.getEnderecoId())});
                }
            }
            // Called inside the transaction so the change queue commits or rolls back together
            // with the data.
            pCadastro.registrarChange();
            bd.CommitTransaction();
            // Back to BROWSING only after a successful commit.
            pCadastro.setState(BaseCadastro.BaseCadastroState.BROWSING);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; the rollback undoes both tables and the error is
            // rethrown to the caller.
            bd.RollbackTransaction();
            throw e;
        }
    }

    private boolean isEnderecoPreenchido(Cadastro pCadastro) {
        for (String campo : new String[]{pCadastro.getCep(), pCadastro.getEndereco(), pCadastro.getNumero(), pCadastro.getBairro(), pCadastro.getCidade(), pCadastro.getUf()}) {
            // A field holding only spaces counts as empty.
            if (campo != null && !campo.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
