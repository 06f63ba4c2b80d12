package genericFutura.bd.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosDispositivo;

/**
 * Stores the settings in the local database, one row (chave, valor) per setting: the field
 * name and its value as text. Settings are the fields of type Boolean, Integer, Float, String
 * or an enum.
 */
public class ParametrosDB {

    public static final String TABELA_PARAMETROS = "parametros";

    public static final String TABELA_DISPOSITIVO = "parametros_dispositivo";

    public static final String TABELA_CONFIGURACAO_SERVIDOR = "configuracao_mobile";

    private static ParametrosDB mInstance;

    public static ParametrosDB getInstance() {
        if (mInstance == null) {
            mInstance = new ParametrosDB();
        }
        return mInstance;
    }

    /**
     * Loads the stored settings and makes them the current ones; null when nothing is stored.
     */
    public Parametros LoadParametros(Context pContext) {
        HashMap<String, String> valores = ler("select chave, valor from " + TABELA_PARAMETROS, new String[]{});
        if (valores.isEmpty()) {
            return null;
        }
        Parametros parametros = new Parametros();
        aplicar(parametros, valores);
        aplicar(parametros.getInstanceDispositivo(),
                ler("select chave, valor from " + TABELA_DISPOSITIVO, new String[]{}));
        parametros.getInstanceServidor().LoadDB(parametros.getInstanceDispositivo().getConfiguracaoMobileInteger());
        Parametros.setInstance(parametros);
        return parametros;
    }

    public void save(Context pContext, Parametros pParametros) {
        BaseDados bd = BaseDados.getInstance();
        bd.StartTransaction();
        try {
            gravar(pParametros, TABELA_PARAMETROS, null);
            gravar(pParametros.getInstanceDispositivo(), TABELA_DISPOSITIVO, null);
            bd.CommitTransaction();
        } catch (RuntimeException e) {
            bd.RollbackTransaction();
            throw e;
        }
    }

    public void saveDispositivo(ParametrosDispositivo pDispositivo) {
        gravar(pDispositivo, TABELA_DISPOSITIVO, null);
    }

    public void loadConfiguracaoServidor(Integer pId, Parametros pParametros) {
        aplicar(pParametros, ler("select chave, valor from " + TABELA_CONFIGURACAO_SERVIDOR + " where _id = ?",
                new String[]{String.valueOf(pId)}));
    }

    public void saveConfiguracaoServidor(Integer pId, Parametros pParametros) {
        gravar(pParametros, TABELA_CONFIGURACAO_SERVIDOR, pId);
    }

    private HashMap<String, String> ler(String pSql, String[] pArgs) {
        HashMap<String, String> valores = new HashMap<>();
        Cursor cursor = BaseDados.getInstance().select(pSql, pArgs);
        if (cursor != null) {
            do {
                valores.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        }
        return valores;
    }

    private void gravar(Object pOrigem, String pTabela, Integer pId) {
        SQLiteDatabase db = BaseDados.getInstance().getDatabase();
        try {
            for (Field campo : getCampos(pOrigem)) {
                Object valor = campo.get(pOrigem);
                ContentValues linha = new ContentValues();
                if (pId != null) {
                    linha.put("_id", pId);
                }
                linha.put("chave", campo.getName());
                linha.put("valor", valor == null ? null
                        : valor instanceof Enum ? ((Enum<?>) valor).name() : String.valueOf(valor));
                db.insertWithOnConflict(pTabela, null, linha, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void aplicar(Object pDestino, HashMap<String, String> pValores) {
        try {
            for (Field campo : getCampos(pDestino)) {
                if (!pValores.containsKey(campo.getName())) {
                    continue;
                }
                String texto = pValores.get(campo.getName());
                Class<?> tipo = campo.getType();
                Object valor;
                if (texto == null) {
                    valor = null;
                } else if (tipo == Boolean.class) {
                    valor = Boolean.valueOf(texto);
                } else if (tipo == Integer.class) {
                    valor = Integer.valueOf(texto);
                } else if (tipo == Float.class) {
                    valor = Float.valueOf(texto);
                } else if (tipo.isEnum()) {
                    valor = Enum.valueOf((Class<Enum>) tipo, texto);
                } else {
                    valor = texto;
                }
                campo.set(pDestino, valor);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private java.util.ArrayList<Field> getCampos(Object pObjeto) {
        java.util.ArrayList<Field> campos = new java.util.ArrayList<>();
        for (Field campo : pObjeto.getClass().getDeclaredFields()) {
            Class<?> tipo = campo.getType();
            if (Modifier.isStatic(campo.getModifiers()) || Modifier.isFinal(campo.getModifiers())
                    || !(tipo == Boolean.class || tipo == Integer.class || tipo == Float.class
                    || tipo == String.class || tipo.isEnum())) {
                continue;
            }
            campo.setAccessible(true);
            campos.add(campo);
        }
        return campos;
    }
}
