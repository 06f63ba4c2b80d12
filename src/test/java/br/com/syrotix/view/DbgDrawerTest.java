package br.com.syrotix.view;

import android.app.Activity;
import android.view.View;
import org.junit.Test;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import futura.android.util.br.customizacoes.Getlookup;
import genericFutura.model.geral.Parametros;

public class DbgDrawerTest extends TesteBase {
    @Test
    public void dbg() {
        ConfiguracaoImpressoraView a = iniciar(ConfiguracaoImpressoraView.class, intent(ConfiguracaoImpressoraView.class));
        Getlookup g = a.findViewById(R.id.getlookLayoutImpressora);
        g.setValor(5);
        boolean r = g.requestFocus();
        System.out.println("DBG req=" + r + " focused=" + g.isFocused() + " enabled=" + g.isEnabled() + " focusable=" + g.isFocusable() + " fitm=" + g.isFocusableInTouchMode() + " cur=" + a.getCurrentFocus() + " w=" + g.getWidth() + " listener=" + g.getOnFocusChangeListener());
        System.out.println("DBG root=" + g.getRootView() + " decor=" + a.getWindow().getDecorView() + " ff=" + a.getWindow().getDecorView().findFocus()+" wincur="+a.getWindow().getCurrentFocus()+" cls="+a.getWindow().getClass());
        a.clearFocus();
        System.out.println("DBG after=" + a.getParametros().getLayoutFuturaMobileInteger() + " inst=" + (a.getParametros() == Parametros.getInstace()));
    }
}
