// Stands in for the bindroid binding library (its UiBinder), written from its callers.
package bindroid.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Method;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.utils.Property;
import futura.android.basedados.br.sistema.BaseCadastro;

/**
 * Binds a view property to a source's property named at run time (get/is, set): the view shows the
 * source's value at once and on each BaseCadastro field change; TWO_WAY writes the view's changes back.
 */
public class UiBinder {

    public static void bind(Property pTarget, Object pSource, String pSourceProperty, BindingMode pMode) {
        bind(pTarget, pSource, pSourceProperty, pMode, null);
    }

    public static void bind(View pRoot, int pViewId, String pViewProperty, Object pSource,
                            String pSourceProperty, BindingMode pMode) {
        bind(new ViewProperty(pRoot.findViewById(pViewId), pViewProperty), pSource, pSourceProperty, pMode, null);
    }

    public static void bind(Activity pActivity, int pViewId, String pViewProperty, Object pSource,
                            String pSourceProperty, BindingMode pMode, ToStringConverter pConverter) {
        bind(new ViewProperty(pActivity.findViewById(pViewId), pViewProperty), pSource, pSourceProperty, pMode, pConverter);
    }

    @SuppressWarnings("unchecked")
    private static void bind(Property pTarget, Object pSource, String pSourceProperty, BindingMode pMode,
                             ToStringConverter pConverter) {
        // Set while the view is written from the source, so its change events are not written back.
        boolean[] atualizando = {false};
        Runnable atualizarView = () -> {
            Object valor = get(pSource, pSourceProperty);
            atualizando[0] = true;
            try {
                pTarget.setValue(pConverter == null ? valor : pConverter.convertToTarget(valor));
            } finally {
                atualizando[0] = false;
            }
        };
        atualizarView.run();
        if (pSource instanceof BaseCadastro)
            ((BaseCadastro) pSource).addFieldOnChangeListener((property, data) -> atualizarView.run());
        if (pMode == BindingMode.TWO_WAY)
            pTarget.setOnChange(() -> {
                if (!atualizando[0]) set(pSource, pSourceProperty, pTarget.getValue());
            });
    }

    private static Object get(Object pAlvo, String pPropriedade) {
        try {
            return invoke(pAlvo, pAlvo.getClass().getMethod("get" + pPropriedade));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(pPropriedade);
        }
    }

    /** Through the set&lt;Name&gt; overload whose parameter takes the value. */
    private static void set(Object pAlvo, String pPropriedade, Object pValor) {
        for (Method metodo : pAlvo.getClass().getMethods())
            if (metodo.getName().equals("set" + pPropriedade) && metodo.getParameterTypes().length == 1) {
                try {
                    invoke(pAlvo, metodo, pValor);
                    return;
                } catch (IllegalArgumentException ignorada) {
                    // the parameter does not take the value
                }
            }
        throw new IllegalArgumentException(pPropriedade);
    }

    private static Object invoke(Object pAlvo, Method pMetodo, Object... pArgs) {
        try {
            return pMetodo.invoke(pAlvo, pArgs);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static class ViewProperty extends Property<Object> {

        private final View mView;
        private final String mPropriedade;

        ViewProperty(View pView, String pPropriedade) {
            mView = pView;
            mPropriedade = pPropriedade;
        }

        @Override
        public Object getValue() {
            return get(mView, mPropriedade);
        }

        @Override
        public void setValue(Object pValue) {
            set(mView, mPropriedade, pValue);
        }
    }
}
