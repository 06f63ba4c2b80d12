/*
 * Base of records with an editing state, which starts as BROWSING, and field-change listeners that
 * subclasses notify through notifyFieldChange. registrarChange writes through the BaseDados
 * singleton to the change table, the queue that ReplicadorEnvio reads and deletes from.
 */
package futura.android.basedados.br.sistema;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import futura.android.basedados.br.BaseDados;

/**
 * Base of the records kept in the local database: the editing state, listeners of field
 * changes and the queueing of changed rows for replication.
 */
public abstract class BaseCadastro {

    public enum BaseCadastroState {LOADING, BROWSING, INSERTING}

    public interface FieldOnChangeListener {
        void onChange(String trackedProperty, Object data);
    }

    private BaseCadastroState mState = BaseCadastroState.BROWSING;

    private final ArrayList<FieldOnChangeListener> mFieldOnChangeListeners = new ArrayList<>();

    public BaseCadastroState getState() {
        return mState;
    }

    public void setState(BaseCadastroState pState) {
        mState = pState;
    }

    public void addFieldOnChangeListener(FieldOnChangeListener pListener) {
        mFieldOnChangeListeners.add(pListener);
    }

    public void removeFieldOnChangeListener(FieldOnChangeListener pListener) {
        mFieldOnChangeListeners.remove(pListener);
    }

    protected void notifyFieldChange(String pProperty, Object pData) {
        // Looping over a copy lets a listener add or remove listeners during a notification
        // without a ConcurrentModificationException; such changes count from the next
        // notification.
        for (FieldOnChangeListener listener : new ArrayList<>(mFieldOnChangeListeners)) {
            listener.onChange(pProperty, pData);
        }
    }

    /** Queues the row for replication in the table change, unless it is already queued. */
    protected void registrarChange(String pTabela, Integer pPkValue, Integer pPkMasterValue) {
        BaseDados bd = BaseDados.getInstance();
        // At most one change row is kept per table and key: a second edit of a queued row adds
        // nothing, and its pk_master_value is not written.
        Cursor cursor = bd.select("select _id from change where table_name = ? and pk_value = ?",
                new String[]{pTabela, String.valueOf(pPkValue)});
        if (cursor != null) {
            cursor.close();
            return;
        }
        ContentValues valores = new ContentValues();
        valores.put("table_name", pTabela);
        valores.put("pk_value", pPkValue);
        valores.put("pk_master_value", pPkMasterValue);
        bd.insert("change", valores);
    }
}
