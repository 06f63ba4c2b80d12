/*
 * Each of the four public lookups chooses a title and a query. Sellers and price tables come from
 * the local database through consultar; print layouts and e-mail accounts come from the server
 * through consultarServidor. Both fill two lists in step, ids and descriptions, and pass them to
 * listar. listar shows the descriptions in a dialog; a pick uses its position in both lists, and
 * cancelling calls nothing.
 */
package genericFutura.view;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import java.util.ArrayList;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposCadastro;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;
import futura.android.basedados.br.BaseDados;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;
import genericFutura.replicador.controle.ControleReplicacaoGetRegistros;

/**
 * Lists id and description rows to choose from; the chosen row's id goes to OnResult with pView's
 * id, and a lookup field pView shows its description.
 */
public class ConsultaView {

    /** Lists the sellers of that type. */
    public static void ConsultaVendedor(final View pView, Activity pActivity,
                                        TiposCadastro.CadastroTipoVendedor pTipo,
                                        final DinamicaConsultaView.DinamicaConsultaResult pResult) {
        // The seller type is matched by its enum ordinal; the trade name is shown, or the name
        // when it is null, and rows are sorted by that text.
        consultar(pView, pActivity, R.string.consulta_vendedor_titulo,
                "select _id, coalesce(fantasia, nome) from vendedor where tipo = ? order by 2",
                new String[]{String.valueOf(pTipo.ordinal())}, pResult);
    }

    /** Lists the local price tables. */
    public static void ConsultaTabelaPreco(View pView, Activity pActivity,
                                           DinamicaConsultaView.DinamicaConsultaResult pResult) {
        // No placeholders, so no arguments are passed.
        consultar(pView, pActivity, R.string.configuracao_tabela_preco_flex,
                "select _id, descricao from tabela_preco order by 2", null, pResult);
    }

    /** Lists the server's print layouts. */
    public static void ConsultaLayoutImpressao(View pView, Activity pActivity,
                                               DinamicaConsultaView.DinamicaConsultaResult pResult) {
        // Server queries must return columns named ID and DESCRICAO, the keys consultarServidor
        // reads.
        consultarServidor(pView, pActivity, R.string.configuracao_layout_impressao,
                "select ID, DESCRICAO from LAYOUT_IMPRESSAO order by DESCRICAO", pResult);
    }

    /** Lists the server's e-mail accounts. */
    public static void ConsultaEmailConta(View pView, Activity pActivity,
                                          DinamicaConsultaView.DinamicaConsultaResult pResult) {
        consultarServidor(pView, pActivity, R.string.configuracao_email_conta,
                "select ID, DESCRICAO from EMAIL_CONTA order by DESCRICAO", pResult);
    }

    private static void consultar(View pView, Activity pActivity, int pTitulo, String pSQL, String[] pArgs,
                                  DinamicaConsultaView.DinamicaConsultaResult pResult) {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> descricoes = new ArrayList<>();
        Cursor cursor = BaseDados.getInstance().select(pSQL, pArgs);
        // A null cursor leaves both lists empty, and an empty dialog is still shown; the do-while
        // reads the current row before moving.
        if (cursor != null) {
            do {
                ids.add(cursor.getInt(0));
                descricoes.add(cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        }
        listar(pView, pActivity, pTitulo, ids, descricoes, pResult);
    }

    /** The rows come from the server's query; a failure shows its message and lists nothing. */
    private static void consultarServidor(final View pView, final Activity pActivity, final int pTitulo, String pSQL,
                                          final DinamicaConsultaView.DinamicaConsultaResult pResult) {
        // A new request for each call, carrying the SQL and the callbacks below.
        final ControleReplicacaoGetRegistros registros = new ControleReplicacaoGetRegistros();
        registros.setSQL(pSQL);
        registros.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                // Any failure while reading the rows, such as a null result or a missing key, is
                // shown through OnErro instead of a list.
                try {
                    ArrayList<Integer> ids = new ArrayList<>();
                    ArrayList<String> descricoes = new ArrayList<>();
                    TJSONArray linhas = registros.getResult();
                    for (int i = 0; i < linhas.size(); i++) {
                        TJSONObject linha = linhas.getJSONObject(i);
                        ids.add(linha.getInt("ID"));
                        descricoes.add(linha.getString("DESCRICAO"));
                    }
                    listar(pView, pActivity, pTitulo, ids, descricoes, pResult);
                } catch (Exception e) {
                    OnErro(FuncoesUteis.getExceptionMessage(e));
                }
            }

            @Override
            public void OnErro(String pMensagem) {
                MensagemView.show(pActivity, pMensagem, MensagemView.MensageTipo.ERRO);
            }
        });
        registros.execute(pActivity);
    }

    private static void listar(final View pView, Activity pActivity, int pTitulo, final ArrayList<Integer> pIds,
                               final ArrayList<String> pDescricoes,
                               final DinamicaConsultaView.DinamicaConsultaResult pResult) {
        new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setItems(pDescricoes.toArray(new String[0]), (dialog, which) -> {
                    // Only a Getlookup view shows the chosen description; any view still gets the
                    // callback.
                    if (pView instanceof Getlookup) {
                        ((Getlookup) pView).setAutoFitTextViewText(pDescricoes.get(which));
                    }
                    // Passing the view's id lets one handler tell which field asked.
                    pResult.OnResult(pIds.get(which), pView.getId());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
