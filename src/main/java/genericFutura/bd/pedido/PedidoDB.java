/*
 * Loads and saves orders with their items in the local database. getPedido fills an existing
 * Pedido in two reads, header then items ordered by sequence, holding it in LOADING meanwhile.
 * Save writes header and items in one transaction, queues each in change, and deletes stored items
 * no longer on the object. Enums are stored as ordinals and dates as text in one fixed pattern,
 * converted by the helpers at the end.
 */
package genericFutura.bd.pedido;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.model.pedido.Pedido;
import genericFutura.model.pedido.PedidoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Orders in the tables pedido and pedido_item.
 */
public class PedidoDB {

    private static PedidoDB mInstance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized PedidoDB getInstance() {
        if (mInstance == null) {
            mInstance = new PedidoDB();
        }
        return mInstance;
    }

    /**
     * Dates are stored as text in the pattern yyyy-MM-dd HH:mm:ss in the device time zone;
     * Locale.US keeps the text independent of the device language. One formatter serves every read
     * and write of this instance.
     */
    private final SimpleDateFormat mFormatoData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public Cursor getPedidos() {
        // Newest first by id; the left join keeps orders without a customer, with a null name.
        return BaseDados.getInstance().select("select p._id, p.nro_pedido, c.nome, p.total, p.status from pedido p"
                + " left join cadastro c on c._id = p.fk_cadastro order by p._id desc", null);
    }

    /**
     * Loads the order and its items into pPedido, which ends in BROWSING.
     */
    public void getPedido(Integer pId, Pedido pPedido) throws Exception {
        Cursor c = BaseDados.getInstance().select("select _id, nro_ficha, nro_pedido, codigo_integracao, data_emissao, data_cancelamento"
                + ", motivo_cancelamento, status, processo_situacao, situacao, origem, entrega_status, controle_itens, fk_sys_usuario"
                + ", fk_sys_ultimo_usuario_edicao, fk_empresa, fk_cadastro, fk_transportadora, fk_tabela_preco, fk_tipo_pedido"
                + ", fk_vendedor, fk_vendedor_externo, total, seu_numero from pedido where _id = ?", new String[]{String.valueOf(pId)});
        // When no row is found pPedido is left untouched and the exception names the id.
        if (c == null) {
            throw new Exception("Pedido " + pId + " não encontrado");
        }
        // Kept in LOADING while fields are set; the finally restores BROWSING even if a read or
        // date parse fails midway.
        pPedido.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            pPedido.setId(c.getInt(0));
            pPedido.setNroFicha(c.getString(1));
            pPedido.setNroPedido(c.getString(2));
            pPedido.setCodigo_Integracao(getInteger(c, 3));
            pPedido.setDataEmissao(getData(c, 4));
            pPedido.setDataCancelamento(getData(c, 5));
            pPedido.setMotivoCancelamento(c.getString(6));
            pPedido.setStatus(getEnum(c, 7, TiposComum.PedidoStatus.values()));
            pPedido.setStatus(getEnum(c, 8, TiposComum.ProcessoPedidoSituacao.values()));
            pPedido.setSituacao(getEnum(c, 9, TiposPedido.PedidoSituacao.values()));
            pPedido.setOrigem(getEnum(c, 10, TiposPedido.PedidoOrigem.values()));
            pPedido.setEntregaStatus(getEnum(c, 11, TiposPedido.PedidoEntregaStatus.values()));
            pPedido.setControleItens(getInteger(c, 12));
            pPedido.setSysUsuarioInteger(getInteger(c, 13));
            pPedido.setSysUltimoUsuarioEdicaoInteger(getInteger(c, 14));
            pPedido.setEmpresaInteger(getInteger(c, 15));
            pPedido.setCadastroInteger(getInteger(c, 16));
            pPedido.setTransportadoraInteger(getInteger(c, 17));
            pPedido.setTabelaPrecoInteger(getInteger(c, 18));
            pPedido.setTipoPedidoInteger(getInteger(c, 19));
            pPedido.setVendedorInteger(getInteger(c, 20));
            pPedido.setVendedorExternoInteger(getInteger(c, 21));
            pPedido.setTotalPedido(c.getFloat(22));
            pPedido.setSeuNumero(getInteger(c, 23));
            // Closed here because c is reused for the item query.
            c.close();

            // Cleared first so loading into the same Pedido again does not duplicate items.
            pPedido.getPedidoItens().clear();
            c = BaseDados.getInstance().select("select _id, fk_produto, sequencia, quantidade, valor_unitario, desconto, fk_tabela_preco"
                    + ", codigo_integracao from pedido_item where fk_pedido = ? order by sequencia", new String[]{String.valueOf(pId)});
            // An order with no items gets no cursor and keeps an empty list.
            if (c != null) {
                do {
                    PedidoItem item = new PedidoItem();
                    item.setId(c.getInt(0));
                    item.setFk_pedidoInteger(pPedido.getId());
                    // Column 1 is the product, 6 the price table and 3 the quantity; the item is
                    // built in LOADING state.
                    item.carregarProduto(c.getInt(1), null, null, getInteger(c, 6), c.getFloat(3), BaseCadastro.BaseCadastroState.LOADING);
                    item.setSequencia(getInteger(c, 2));
                    // A NULL unit price stays null instead of 0.
                    item.setUnitValor(c.isNull(4) ? null : c.getFloat(4));
                    item.setDesconto(c.getFloat(5));
                    item.setCodigo_Integracao(getInteger(c, 7));
                    // Each item is linked back to pPedido before it joins the list.
                    item.setOnCalculo(pPedido);
                    pPedido.getPedidoItens().add(item);
                } while (c.moveToNext());
                c.close();
            }
        } finally {
            pPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
        }
    }

    /**
     * Writes the order and its items (a new one gets its id here), drops stored items no longer in
     * it, and queues the order and each item in change.
     */
    public void Save(Pedido pPedido) {
        BaseDados bd = BaseDados.getInstance();
        bd.StartTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("nro_ficha", pPedido.getNroFicha());
            v.put("nro_pedido", pPedido.getNroPedido());
            v.put("seu_numero", pPedido.getSeuNumero());
            v.put("codigo_integracao", pPedido.getCodigo_Integracao());
            v.put("data_emissao", formatar(pPedido.getDataEmissao()));
            v.put("data_cancelamento", formatar(pPedido.getDataCancelamento()));
            v.put("motivo_cancelamento", pPedido.getMotivoCancelamento());
            v.put("status", ordinal(pPedido.getStatus()));
            v.put("processo_situacao", ordinal(pPedido.getProcessoSituacao()));
            v.put("situacao", ordinal(pPedido.getSituacao()));
            v.put("origem", ordinal(pPedido.getOrigem()));
            v.put("entrega_status", ordinal(pPedido.getEntregaStatus()));
            v.put("controle_itens", pPedido.getControleItens());
            v.put("fk_sys_usuario", pPedido.getSysUsuarioInteger());
            v.put("fk_sys_ultimo_usuario_edicao", pPedido.getSysUltimoUsuarioEdicaoInteger());
            v.put("fk_empresa", pPedido.getEmpresaInteger());
            v.put("fk_cadastro", pPedido.getCadastroInteger());
            v.put("fk_transportadora", pPedido.getTransportadoraInteger());
            v.put("fk_tabela_preco", pPedido.getTabelaPrecoInteger());
            v.put("fk_tipo_pedido", pPedido.getTipoPedidoInteger());
            v.put("fk_vendedor", pPedido.getVendedorInteger());
            v.put("fk_vendedor_externo", pPedido.getVendedorExternoInteger());
            v.put("total", pPedido.getTotalPedido());
            // Null or 0 means a new order; the returned rowid becomes its id before any item is
            // written, since the items reference it.
            if (pPedido.getId() == null || pPedido.getId() == 0) {
                pPedido.setId((int) bd.insert("pedido", v));
            } else {
                bd.update("pedido", v, "_id = ?", new String[]{String.valueOf(pPedido.getId())});
            }
            // Queued only after the id is known.
            pPedido.registrarChange();

            // The IN list starts with the literal 0 so it is never empty: for items 5 and 9 the
            // delete becomes "fk_pedido = ? and _id not in (0,?,?)" with args [order id, 5, 9];
            // with no items every stored item of the order is deleted.
            StringBuilder ids = new StringBuilder("0");
            ArrayList<String> vArgs = new ArrayList<>();
            // The order id comes first to match the fk_pedido placeholder; item ids follow in the
            // same order as the ? appended in the loop.
            vArgs.add(String.valueOf(pPedido.getId()));
            for (PedidoItem item : pPedido.getPedidoItens()) {
                ContentValues vi = new ContentValues();
                vi.put("fk_pedido", pPedido.getId());
                vi.put("fk_produto", item.getProdutoInteger());
                vi.put("sequencia", item.getSequencia());
                vi.put("quantidade", item.getQuantidade());
                vi.put("valor_unitario", item.getUnitValor());
                vi.put("desconto", item.getDesconto());
                vi.put("total", item.getTotal());
                vi.put("fk_tabela_preco", item.getTabelaPrecoInteger());
                vi.put("codigo_integracao", item.getCodigo_Integracao());
                // Keeps the in-memory item pointing at the order id, which is new when the order
                // was just inserted.
                item.setFk_pedidoInteger(pPedido.getId());
                // Null or 0 means a new item, inserted so its id can join the keep-list.
                if (item.getId() == null || item.getId() == 0) {
                    item.setId((int) bd.insert("pedido_item", vi));
                } else {
                    bd.update("pedido_item", vi, "_id = ?", new String[]{String.valueOf(item.getId())});
                }
                item.registrarChange();
                item.setState(BaseCadastro.BaseCadastroState.BROWSING);
                ids.append(",?");
                vArgs.add(String.valueOf(item.getId()));
            }
            // Runs after the loop so items inserted just now are kept too.
            bd.delete("pedido_item", "fk_pedido = ? and _id not in (" + ids + ")"
                    , vArgs.toArray(new String[0]));
            bd.CommitTransaction();
            // The order goes to BROWSING only after commit; its items were set inside the loop.
            pPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
        } catch (RuntimeException e) {
            // A runtime failure rolls back the order, items, deletions and change rows, and is
            // rethrown.
            bd.RollbackTransaction();
            throw e;
        }
    }

    private static Integer getInteger(Cursor pCursor, int pIndice) {
        return pCursor.isNull(pIndice) ? null : pCursor.getInt(pIndice);
    }

    private Date getData(Cursor pCursor, int pIndice) throws ParseException {
        // Text not in the stored pattern throws ParseException, which getPedido passes on.
        return pCursor.isNull(pIndice) ? null : mFormatoData.parse(pCursor.getString(pIndice));
    }

    private String formatar(Date pData) {
        return pData == null ? null : mFormatoData.format(pData);
    }

    private static <T> T getEnum(Cursor pCursor, int pIndice, T[] pValores) {
        // Maps a stored ordinal to its constant, e.g. 2 to the third; a value beyond the array
        // throws ArrayIndexOutOfBoundsException.
        return pCursor.isNull(pIndice) ? null : pValores[pCursor.getInt(pIndice)];
    }

    private static Integer ordinal(Enum<?> pValor) {
        // Inverse of getEnum; null is written as NULL in the column.
        return pValor == null ? null : pValor.ordinal();
    }
}
