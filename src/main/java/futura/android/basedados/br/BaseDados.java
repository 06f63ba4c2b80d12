/*
 * A single SQLiteOpenHelper for the process: getInstance creates it lazily from the application
 * context, and reset closes it so the next call opens a new one. Every helper goes through
 * getWritableDatabase. select and getLoockup answer null for no rows, and a cursor from select
 * stands on its first row and is closed by the caller. Each StartTransaction needs one
 * CommitTransaction or RollbackTransaction after it.
 */
package futura.android.basedados.br;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import futura.android.application.br.ApplicationContext;

/**
 * The app's local SQLite database "futura.db", created from the asset script "schema.sql".
 */
public class BaseDados extends SQLiteOpenHelper {

    private static BaseDados mInstance;

    private final Context mContext;

    private BaseDados(Context pContext) {
        super(pContext, "futura.db", null, 1);
        mContext = pContext;
    }

    public static synchronized BaseDados getInstance() {
        if (mInstance == null) {
            mInstance = new BaseDados(ApplicationContext.get());
        }
        return mInstance;
    }

    /** Closes the database and forgets the instance. */
    public static synchronized void reset() {
        if (mInstance != null) {
            mInstance.close();
            mInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase pDb) {
        try (InputStream entrada = mContext.getAssets().open("schema.sql")) {
            // The \\A delimiter makes Scanner return the whole script as one token, which is then
            // split on semicolons. Empty pieces, such as the one after the last semicolon, are
            // skipped, since execSQL runs one statement per call.
            for (String comando : new Scanner(entrada, "UTF-8").useDelimiter("\\A").next().split(";")) {
                if (!comando.trim().isEmpty()) {
                    pDb.execSQL(comando);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase pDb, int pVersaoAntiga, int pVersaoNova) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Returns null when the query gives no row; otherwise a cursor already on its first row.
     */
    public Cursor select(String pSql, String[] pArgs) {
        Cursor cursor = getDatabase().rawQuery(pSql, pArgs);
        // moveToFirst both tests for a row and positions on it, so callers read columns without
        // moving first.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public boolean isExists(String pTabela, Integer pId) {
        // Selects _id by _id, which only tests that the row exists; a null pId is looked up as the
        // text null.
        return getLoockup(String.valueOf(pId), pTabela, "_id", "_id", null) != null;
    }

    /**
     * The value of pCampoResultado in the first row of pTabela whose pCampoChave equals
     * pValorChave (and that matches pWhereExtra when given); null when there is none.
     */
    public String getLoockup(String pValorChave, String pTabela, String pCampoChave,
                             String pCampoResultado, String pWhereExtra) {
        // Only the key value is bound; the names and pWhereExtra go into the text as given. For
        // example, ('5', 'cadastro', '_id', 'nome', null) gives select nome from cadastro where
        // _id = ? with argument 5.
        String sql = "select " + pCampoResultado + " from " + pTabela + " where " + pCampoChave + " = ?";
        if (pWhereExtra != null && !pWhereExtra.trim().isEmpty()) {
            sql += " and (" + pWhereExtra + ")";
        }
        Cursor cursor = select(sql, new String[]{pValorChave});
        if (cursor == null) {
            return null;
        }
        String resultado = cursor.getString(0);
        cursor.close();
        return resultado;
    }

    public void execRawSQL(String pSql) {
        getDatabase().execSQL(pSql);
    }

    public long insert(String pTabela, ContentValues pValores) {
        return getDatabase().insertOrThrow(pTabela, null, pValores);
    }

    public int update(String pTabela, ContentValues pValores, String pWhere, String[] pArgs) {
        return getDatabase().update(pTabela, pValores, pWhere, pArgs);
    }

    public int delete(String pTabela, String pWhere, String[] pArgs) {
        return getDatabase().delete(pTabela, pWhere, pArgs);
    }

    public void StartTransaction() {
        getDatabase().beginTransaction();
    }

    public void CommitTransaction() {
        // Marking success before endTransaction commits; RollbackTransaction leaves out the mark,
        // so endTransaction rolls back.
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
    }

    public void RollbackTransaction() {
        getDatabase().endTransaction();
    }
}
