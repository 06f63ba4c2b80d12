/*
 * Keeps a screen's objects and fragments across recreation. onSaveInstanceState empties both
 * holders, calls onSaveObjects so a subclass refills them with putObject and putFragment, and
 * writes the fragment bundle into the saved state. The object map is handed to the next instance
 * through onRetainCustomNonConfigurationInstance. onCreate reads both back, and the subclass takes
 * them out with popObject and popFragment. Each screen is also registered with
 * ActivityCacheManager from onCreate to onDestroy, and it can tell whether it belongs to a given
 * menu item.
 */
package br.com.syrotix.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.consulta.online.view.ConsultaOnLineView;
import br.com.syrotix.controle.ControleActivityFuturaMobile;

import genericFutura.view.BaseActivity;

/**
 * Base of the app's screens: what a screen puts in onSaveObjects survives its recreation.
 */
@SuppressLint("Registered")
public class BaseActivityFuturaMobile extends BaseActivity {

    /**
     * The key under which the fragment bundle is stored in the saved state.
     */
    private static final String FRAGMENTS = "base_activity_fragments";

    /**
     * Replaced by a new map on each save, so an object is carried over only if the subclass puts
     * it again during that save.
     */
    private HashMap<String, Object> mObjetos = new HashMap<>();
    private Bundle mFragments = new Bundle();
    /**
     * True only for an instance created from saved state.
     */
    private boolean mSavedInstance;
    private Intent mStartingIntent;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartingIntent = getIntent();
        ActivityCacheManager.addActivity(this);
        if (savedInstanceState != null) {
            mSavedInstance = true;
            mFragments = savedInstanceState.getBundle(FRAGMENTS);
            // The retained map exists only after a configuration change. After the process is
            // recreated it is null, so mObjetos stays empty and every popObject returns null.
            if (getLastCustomNonConfigurationInstance() != null)
                mObjetos = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fresh holders before onSaveObjects runs, so the saved state contains only what the
        // subclass puts during this save.
        mObjetos = new HashMap<>();
        mFragments = new Bundle();
        onSaveObjects();
        outState.putBundle(FRAGMENTS, mFragments);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the map filled by the latest onSaveObjects.
        return mObjetos;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration in onCreate.
        ActivityCacheManager.removeActivity(this);
        super.onDestroy();
    }

    /** Subclasses put here, with putObject / putFragment, what they read back in onCreate. */
    protected void onSaveObjects() {
    }

    public void putObject(String pKey, Object pObject) {
        mObjetos.put(pKey, pObject);
    }

    public void putFragment(String pKey, Fragment pFragment) {
        // A null fragment, or one not added to the manager, is skipped silently, and popFragment
        // later returns null for its key.
        if (pFragment != null && pFragment.isAdded())
            getSupportFragmentManager().putFragment(mFragments, pKey, pFragment);
    }

    public boolean hasSavedInstance() {
        return mSavedInstance;
    }

    public Object popObject(String pKey) {
        // Removing the entry means each object is read once; a second pop of the same key returns
        // null.
        return mObjetos.remove(pKey);
    }

    public Fragment popFragment(String pKey) {
        // Returns null when nothing was stored under the key during the last save.
        return mFragments.containsKey(pKey) ? getSupportFragmentManager().getFragment(mFragments, pKey) : null;
    }

    /** Takes the focus off the focused field, so a value bound on focus change is written. */
    public void clearFocus() {
        View view = getCurrentFocus();
        if (view != null)
            view.clearFocus();
    }

    /** The intent this screen was created with; onNewIntent does not change it. */
    public Intent getStartingIntent() {
        return mStartingIntent;
    }

    public boolean isActivityAtual(ControleActivityFuturaMobile.AppMenuItem pItem) {
        // Compares exact classes, so a subclass of the item's screen does not count as that
        // screen.
        return getClass() == pItem.getActivityClass();
    }

    public boolean isSubActivity(ControleActivityFuturaMobile.AppMenuItem pItem) {
        // Sub-activities come as chains of classes; a match anywhere in any chain counts. A null
        // list means there are none.
        if (pItem.getSubActivities() != null)
            for (Class[] cadeia : pItem.getSubActivities())
                for (Class subActivity : cadeia)
                    if (subActivity == getClass())
                        return true;
        return false;
    }

    /** An online query belongs to the menu item whose screen opened it. */
    public boolean isSubActivityCnsOnline(ControleActivityFuturaMobile.AppMenuItem pItem) {
        // Matches only online query screens, by comparing the item screen's fully qualified class
        // name with the name stored in the query's parameters.
        return this instanceof ConsultaOnLineView
                && pItem.getActivityClass().getName().equals(((ConsultaOnLineView) this).getParametros().getCnsActivity());
    }

    public void onOpenMenuItemActivity(ControleActivityFuturaMobile.AppMenuItem pItem) {
        // Starts nothing when this screen already is the item's screen.
        if (!isActivityAtual(pItem))
            startActivity(new Intent(this, pItem.getActivityClass()));
    }
}
