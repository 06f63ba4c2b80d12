package br.com.syrotix.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.UUID;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.consulta.online.view.ConsultaOnLineView;
import br.com.syrotix.controle.ControleActivityFuturaMobile;

import genericFutura.view.BaseActivity;

/**
 * Base of the app's screens: keeps the objects a screen puts in onSaveObjects across its
 * recreation, and answers the drawer which menu item the screen belongs to.
 */
@SuppressLint("Registered")
public class BaseActivityFuturaMobile extends BaseActivity {

    private static final String SAVED_OBJECTS_KEY = "base_activity_saved_objects";
    private static final String SAVED_FRAGMENTS_KEY = "base_activity_saved_fragments";

    // Objects cannot go into a Bundle: they wait here, under the key the Bundle carries.
    private static final HashMap<String, HashMap<String, Object>> sObjetosSalvos = new HashMap<>();

    private HashMap<String, Object> mObjetos;
    private Bundle mFragments;
    private boolean mSavedInstance;
    private Intent mStartingIntent;
    private String mChaveObjetos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartingIntent = getIntent();
        ActivityCacheManager.addActivity(this);

        if (savedInstanceState != null) {
            mSavedInstance = true;
            mObjetos = sObjetosSalvos.remove(savedInstanceState.getString(SAVED_OBJECTS_KEY));
            mFragments = savedInstanceState.getBundle(SAVED_FRAGMENTS_KEY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mObjetos = new HashMap<>();
        mFragments = new Bundle();
        onSaveObjects();

        if (mChaveObjetos != null) {
            sObjetosSalvos.remove(mChaveObjetos);
        }
        mChaveObjetos = UUID.randomUUID().toString();
        sObjetosSalvos.put(mChaveObjetos, mObjetos);
        outState.putString(SAVED_OBJECTS_KEY, mChaveObjetos);
        outState.putBundle(SAVED_FRAGMENTS_KEY, mFragments);
    }

    @Override
    protected void onDestroy() {
        ActivityCacheManager.removeActivity(this);
        // A screen that is not coming back leaves nothing waiting for it.
        if (isFinishing() && mChaveObjetos != null) {
            sObjetosSalvos.remove(mChaveObjetos);
        }
        super.onDestroy();
    }

    /**
     * Subclasses put here, with putObject / putFragment, what they read back in onCreate.
     */
    protected void onSaveObjects() {
    }

    public void putObject(String pKey, Object pObject) {
        mObjetos.put(pKey, pObject);
    }

    public void putFragment(String pKey, Fragment pFragment) {
        if (pFragment != null && pFragment.isAdded()) {
            getSupportFragmentManager().putFragment(mFragments, pKey, pFragment);
        }
    }

    public boolean hasSavedInstance() {
        return mSavedInstance;
    }

    public Object popObject(String pKey) {
        return mObjetos != null ? mObjetos.remove(pKey) : null;
    }

    public Fragment popFragment(String pKey) {
        if (mFragments == null || !mFragments.containsKey(pKey)) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().getFragment(mFragments, pKey);
        mFragments.remove(pKey);
        return fragment;
    }

    /**
     * Takes the focus off the focused field, so a value bound on focus change is written.
     */
    public void clearFocus() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * The intent this screen was created with; onNewIntent does not change it.
     */
    public Intent getStartingIntent() {
        return mStartingIntent;
    }

    public boolean isActivityAtual(ControleActivityFuturaMobile.AppMenuItem pItem) {
        return getClass() == pItem.getActivityClass();
    }

    public boolean isSubActivity(ControleActivityFuturaMobile.AppMenuItem pItem) {
        Class[][] subActivities = pItem.getSubActivities();
        if (subActivities != null) {
            for (Class[] cadeia : subActivities) {
                for (Class subActivity : cadeia) {
                    if (subActivity == getClass()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An online query belongs to the menu item whose screen opened it.
     */
    public boolean isSubActivityCnsOnline(ControleActivityFuturaMobile.AppMenuItem pItem) {
        if (this instanceof ConsultaOnLineView && pItem.getActivityClass() != null) {
            return pItem.getActivityClass().getName()
                    .equals(((ConsultaOnLineView) this).getParametros().getCnsActivity());
        }
        return false;
    }

    public void onOpenMenuItemActivity(ControleActivityFuturaMobile.AppMenuItem pItem) {
        if (pItem.getActivityClass() == null || isActivityAtual(pItem)) {
            return;
        }
        startActivity(new Intent(this, pItem.getActivityClass()));
    }
}
