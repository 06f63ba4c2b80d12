/*
 * Collects ids from the local change table into Registros so that an ENVIAR replication can send
 * exactly those rows. Each Busca method queries change for rows whose table_name is an entity
 * table and whose pk_value is that entity's id. It then adds child rows whose pk_master_value
 * points to the parent, appending each _id in query order. Nothing filters duplicates, so
 * overlapping or repeated calls append the same id again. The static enviarPendentesAoAbrirApp
 * gathers every pending row and sends it silently, at most once while its static flag stays set.
 */
package br.com.syrotix.replicador.controle;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.util.br.FuncoesUteis;

import java.util.ArrayList;

public class ControleReplicacaoEnvioRegistro extends ControleReplicacao {

    /**
     * Static, so it is shared by every instance and kept while the class stays loaded. It is set
     * only after the pending search completes. An early return, such as no activity or no network,
     * or an exception before that point, leaves it false so a later call tries again.
     */
    private static boolean VerificadoNestaAbertura = false;

    private static final String TAG = "CtlRplEnvioRegistro";

    /**
     * Change-table _id values to send, in append order; cleared only by clearRegistros.
     */
    protected ArrayList<Integer> Registros = new ArrayList<Integer>();
    /**
     * Order ids collected by BuscaPedidosRecalculo, kept apart from the change-row ids in
     * Registros.
     */
    protected ArrayList<Integer> RegistrosRecalculo = new ArrayList<Integer>();
    /**
     * Null until setResultado is called.
     */
    protected ArrayList<ReplicadorLogEnvio> Resultado = null;
    protected BaseDados Bd;

    /**
     * Envia os registros pendentes ao abrir o app, sem exibir diálogo.
     * Somente será verificado uma única vez por abertura do app.
     */
    public synchronized static void enviarPendentesAoAbrirApp(Activity activity) {
        // The method is synchronized on the class, so concurrent callers cannot both pass this
        // check before the flag is set further down.
        if (VerificadoNestaAbertura)
            return;

        if (activity == null || activity.isFinishing())
            return;

        // Checked separately from isFinishing, because an activity can already be destroyed.
        if (activity.isDestroyed())
            return;

        if (!FuncoesUteis.isConnectedToNetWork(activity))
            return;

        try {
            ControleReplicacaoEnvioRegistro controle = new ControleReplicacaoEnvioRegistro();
            controle.clearRegistros();
            controle.clearRegistrosRecalculo();
            // Appends every change-row id; the boolean says only whether the query returned a
            // cursor.
            boolean registrosEncontrados = controle.BuscaRegistroPendente();

            // Set before the found check, so a launch with nothing pending still uses up the
            // single check.
            VerificadoNestaAbertura = true;

            if (!registrosEncontrados)
                return;

            // Runs with no dialog and empty callbacks, so the user sees neither success nor error.
            // Only exceptions thrown synchronously up to execute reach the catch below.
            controle.setShowDialog(false);
            controle.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
                @Override
                public void OnSucesso() {

                }

                @Override
                public void OnErro(String Mensagem) {

                }
            });
            controle.execute(activity);
        } catch (Exception e) {
            Log.e(TAG, "Nao foi possivel enviar os registros pendentes ao abrir o app.", e);
        }
    }

    public ControleReplicacaoEnvioRegistro() {
        super();
        // The message comes from a string resource, and the ENVIAR type makes this the
        // record-sending operation.
        setMensagem(R.string.enviando_registros);
        setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR);
        // If getting the database instance throws, the error is logged and Bd is left null, so
        // construction itself never fails on it.
        try {
            Bd = BaseDados.getInstance();
        } catch (Exception e) {
            Bd = null;
            Log.e("[CtlRplEnvioRegistro]", "[BD]", e);
        }

    }

    public ArrayList<Integer> getRegistros() {
        return Registros;
    }

    public ArrayList<Integer> getRegistrosRecalculo() {
        return RegistrosRecalculo;
    }

    public ArrayList<ReplicadorLogEnvio> getResultado() {
        return Resultado;
    }

    public void setResultado(ArrayList<ReplicadorLogEnvio> resultado) {
        this.Resultado = resultado;
    }

    /**
     * The check short-circuits: for -1 the existence query is never run and nothing is added. For
     * 15 the id is added only if a pedido row with id 15 exists.
     */
    public void BuscaPedidosRecalculo(Integer PedidoID) {
        if (PedidoID >= 0 && Bd.isExists("pedido", PedidoID)) {
            RegistrosRecalculo.add(PedidoID);
        }
    }

    /**
     * Appends the list header's change rows, matched by pk_value, then its item rows, matched by
     * pk_master_value on produto_lista_item. Header ids therefore come before item ids.
     */
    public void BuscaProdutoLista(Integer ProdutoListaID) {
        Cursor cursor = Bd.select("select _id from change where  (table_name = ?) and (pk_value = ? ) order by _id"
                , new String[]{"produto_lista", String.valueOf(ProdutoListaID)});

        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }

        cursor = Bd.select("select _id from change where (table_name = ?) and (pk_master_value = ? ) order by _id"
                , new String[]{"produto_lista_item", String.valueOf(ProdutoListaID)});

        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Appends change ids in this order: the order header, then each order item followed at once by
     * that item's garnish rows, then the order's customer. For example, header 7, item 8 with
     * garnishes 9 and 10, and item 11 give 7, 8, 9, 10, 11, then the cadastro ids.
     */
    public void BuscaPedidos(Integer PedidoID) throws Exception {
        Cursor cursor = Bd.select(
                "select _id from change where  (table_name = ?) and (pk_value = ? ) order by _id",
                new String[]{"pedido", String.valueOf(PedidoID)}
        );

        // Lista o Pedido Principal
        if ((null != cursor) && cursor.moveToFirst()) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (null != cursor && cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // Lista os Itens de Pedido ligados ao Pedido Principal
        cursor = Bd.select(
                "select _id, pk_value from change where (table_name = ?) and (pk_master_value = ? ) order by _id",
                new String[]{"pedido_item", String.valueOf(PedidoID)}
        );
        if ((null != cursor) && cursor.moveToFirst()) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

                // Lista as Guarnições ligados ao Pedido Item
                Cursor cursor2 = Bd.select(
                        "select _id from change where (table_name = ?) and (pk_master_value = ? ) order by _id",
                        new String[]{"pedido_item_guarnicao", cursor.getString(cursor.getColumnIndexOrThrow("pk_value"))}
                );
                if ((null != cursor2) && cursor2.moveToFirst()) {
                    do {
                        Registros.add(cursor2.getInt(cursor2.getColumnIndexOrThrow("_id")));
                    } while (cursor2.moveToNext());
                    if (cursor2 != null) {
                        cursor2.close();
                        cursor2 = null;
                    }
                }

            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // The order's fk_cadastro comes from Bd.getLoockup and is parsed with Integer.valueOf.
        // Text that is not an integer throws NumberFormatException, which this method's throws
        // clause lets propagate.
        BuscaCadastro(Integer.valueOf(Bd.getLoockup(String.valueOf(PedidoID), "pedido", "_id", "fk_cadastro", null)));
    }

    /**
     * Only the order header's change rows are taken here; items, garnishes and the customer are
     * not included.
     */
    public void BuscaPedidoConferencia(Integer PedidoID) {

        Cursor cursor = Bd.select(
                "select _id from change where (table_name = ?) and (pk_value = ?) order by _id",
                new String[]{"pedido", String.valueOf(PedidoID)}
        );
        if ((null != cursor) && cursor.moveToFirst()) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (null != cursor && cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Appends the customer's own change rows, then its addresses by pk_master_value. These queries
     * have no ORDER BY, so the order within each group is whatever SQLite returns.
     */
    public void BuscaCadastro(int id) {
        Cursor cursor = Bd.select("select _id from change where table_name = ? and pk_value = ?", new String[]{"cadastro", String.valueOf(id)});
        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }
        cursor = Bd.select("select _id from change where table_name = ? and pk_master_value = ?", new String[]{"cadastro_endereco", String.valueOf(id)});
        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }

        // Group-sale links are not found through pk_master_value. The data table is searched by
        // fk_cadastro first, and then one change query runs per link row, matched on that row's
        // own _id as pk_value.
        cursor = Bd.select("select _id from cadastro_grupo_venda_item where fk_cadastro = ?", new String[]{String.valueOf(id)});
        if (cursor != null) {
            do {
                Cursor cursor2 = Bd.select("select _id from change where table_name = ? and pk_value = ?", new String[]{"cadastro_grupo_venda_item", String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id")))});
                if (cursor2 != null) {
                    do {
                        Registros.add(cursor2.getInt(cursor2.getColumnIndexOrThrow("_id")));
                    } while (cursor2.moveToNext());
                    cursor2.close();
                    cursor2 = null;
                }
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }
    }

    /**
     * Same header-then-items pattern as BuscaProdutoLista, for reposicao and reposicao_item.
     */
    public void BuscaReposicao(int id) {

        Cursor cursor = Bd.select("select _id from change where  (table_name = ?) and (pk_value = ? ) order by _id"
                , new String[]{"reposicao", String.valueOf(id)});
        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }

        cursor = Bd.select("select _id from change where (table_name = ?) and (pk_master_value = ? ) order by _id"
                , new String[]{"reposicao_item", String.valueOf(id)});
        if (cursor != null) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
            cursor = null;
        }
    }

    public boolean BuscaRegistroPendente() {
        // Takes every row of change in ascending _id order, with no table filter.
        Cursor cursor = Bd.select("select _id from change order by _id", new String[]{});
        if (null != cursor) {
            do {
                Registros.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Depends only on whether select returned a cursor, not on how many ids were added.
        return (null != cursor);
    }

    public void clearRegistros() {
        Registros.clear();
    }

    public void clearRegistrosRecalculo() {
        RegistrosRecalculo.clear();
    }

}
