/*
 * Persists settings objects by reflection as key/value rows and rebuilds them the same way. gravar
 * turns each eligible field into a row with its name and text value, aplicar parses rows back into
 * fields by type, and getCampos decides which fields qualify. LoadParametros reads the general
 * table first, then the device settings, whose getConfiguracaoMobileInteger value is handed to the
 * server settings' LoadDB; save writes the general and device tables in one transaction.
 */
package genericFutura.bd.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosDispositivo;

/**
 * Stores the settings in the local database, one row (chave, valor) per setting: the field name
 * and its value as text. Settings are the fields of type Boolean, Integer, Float, String or enum.
 */
public class ParametrosDB {

    /**
     * Rows here also carry an _id, grouping one set of key/value pairs per configuration id.
     */
    public static final String TABELA_CONFIGURACAO_SERVIDOR = "configuracao_mobile";

    private static ParametrosDB mInstance;

    /**
     * Lazily created on first call and reused afterwards.
     */
    public static ParametrosDB getInstance() {
        if (mInstance == null) {
            mInstance = new ParametrosDB();
        }
        return mInstance;
    }

    /** Loads the stored settings and makes them the current ones; null when nothing is stored. */
    public Parametros LoadParametros(Context pContext) {
        HashMap<String, String> valores = ler("parametros", null);
        // An empty general table means nothing was saved yet, so callers get null instead of
        // defaults.
        if (valores.isEmpty()) {
            return null;
        }
        Parametros parametros = new Parametros();
        aplicar(parametros, valores);
        // Device settings are applied before the next line, which reads the configuration id from
        // them.
        aplicar(parametros.getInstanceDispositivo(), ler("parametros_dispositivo", null));
        parametros.getInstanceServidor().LoadDB(parametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
        // Published as the current instance only after every part is loaded.
        Parametros.setInstance(parametros);
        return parametros;
    }

    public void save(Context pContext, Parametros pParametros) {
        BaseDados bd = BaseDados.getInstance();
        // Both tables commit together; a runtime failure in either rolls back both and is
        // rethrown.
        bd.StartTransaction();
        try {
            gravar(pParametros, "parametros", null);
            saveDispositivo(pParametros.getInstanceDispositivo());
            bd.CommitTransaction();
        } catch (RuntimeException e) {
            bd.RollbackTransaction();
            throw e;
        }
    }

    /**
     * Called on its own, it writes outside any transaction opened in this class.
     */
    public void saveDispositivo(ParametrosDispositivo pDispositivo) {
        gravar(pDispositivo, "parametros_dispositivo", null);
    }

    public void loadConfiguracaoServidor(Integer pId, Parametros pParametros) {
        // Overlays the rows of configuration pId onto pParametros; fields without a row keep their
        // value.
        aplicar(pParametros, ler(TABELA_CONFIGURACAO_SERVIDOR, pId));
    }

    public void saveConfiguracaoServidor(Integer pId, Parametros pParametros) {
        gravar(pParametros, TABELA_CONFIGURACAO_SERVIDOR, pId);
    }

    private HashMap<String, String> ler(String pTabela, Integer pId) {
        HashMap<String, String> valores = new HashMap<>();
        // The table name is concatenated and only the id is bound; a null pId reads every row of
        // the table. Like CadastroDB, this expects a cursor already on its first row or null, and
        // when a key appears twice the later row wins.
        Cursor cursor = BaseDados.getInstance().select("select chave, valor from " + pTabela
                + (pId == null ? "" : " where _id = ?"), pId == null ? null : new String[]{String.valueOf(pId)});
        if (cursor != null) {
            do {
                valores.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return valores;
    }

    private void gravar(Object pOrigem, String pTabela, Integer pId) {
        try {
            for (Field campo : getCampos(pOrigem)) {
                // Each field becomes its own row, written with CONFLICT_REPLACE: a row colliding
                // on the table's key or unique constraint is replaced, otherwise a new row is
                // added.
                Object valor = campo.get(pOrigem);
                ContentValues linha = new ContentValues();
                if (pId != null) {
                    linha.put("_id", pId);
                }
                linha.put("chave", campo.getName());
                // Enums are stored by name, not ordinal, e.g. BOBINA as "BOBINA"; a Float 1.5 as
                // "1.5"; null as SQL NULL.
                linha.put("valor", valor == null ? null
                        : valor instanceof Enum ? ((Enum<?>) valor).name() : String.valueOf(valor));
                BaseDados.getInstance().getDatabase()
                        .insertWithOnConflict(pTabela, null, linha, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void aplicar(Object pDestino, HashMap<String, String> pValores) {
        try {
            for (Field campo : getCampos(pDestino)) {
                // Fields with no stored row keep their current value, so the defaults of a new
                // object survive.
                if (!pValores.containsKey(campo.getName())) {
                    continue;
                }
                String texto = pValores.get(campo.getName());
                Class<?> tipo = campo.getType();
                // A stored NULL sets the field to null. Boolean.valueOf gives true only for "true"
                // in any case; a malformed number throws NumberFormatException and an unknown enum
                // name IllegalArgumentException.
                campo.set(pDestino, texto == null ? null
                        : tipo == Boolean.class ? Boolean.valueOf(texto)
                        : tipo == Integer.class ? Integer.valueOf(texto)
                        : tipo == Float.class ? Float.valueOf(texto)
                        : tipo.isEnum() ? Enum.valueOf((Class<Enum>) tipo, texto) : texto);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ArrayList<Field> getCampos(Object pObjeto) {
        ArrayList<Field> campos = new ArrayList<>();
        // Only fields declared on the runtime class itself, not inherited ones.
        for (Field campo : pObjeto.getClass().getDeclaredFields()) {
            Class<?> tipo = campo.getType();
            // Primitive boolean, int and float fields do not match the wrapper classes and are
            // skipped, as are static and final fields.
            if (!Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers())
                    && (tipo == Boolean.class || tipo == Integer.class || tipo == Float.class
                    || tipo == String.class || tipo.isEnum())) {
                // Lets reflection read and write private fields.
                campo.setAccessible(true);
                campos.add(campo);
            }
        }
        return campos;
    }
}
