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
 * Binds a view property to a property of a source object, resolved by name at run time
 * (get&lt;Name&gt; or is&lt;Name&gt;, set&lt;Name&gt;). The view shows the source's value at once and again
 * whenever a BaseCadastro source reports a field change; in TWO_WAY mode the view's changes are
 * written back through the source's setter.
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
    private static void bind(final Property pTarget, final Object pSource, final String pSourceProperty,
                             BindingMode pMode, final ToStringConverter pConverter) {
        // Set while the view is written from the source, so that the view's own change events
        // are not written back.
        final boolean[] atualizando = {false};
        final Runnable atualizarView = () -> {
            Object valor = invoke(pSource, getter(pSource.getClass(), pSourceProperty));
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
        if (pMode == BindingMode.TWO_WAY) {
            pTarget.setOnChange(() -> {
                if (!atualizando[0]) {
                    Object valor = pTarget.getValue();
                    invoke(pSource, setter(pSource.getClass(), "set" + pSourceProperty, valor), valor);
                }
            });
        }
    }

    private static Method getter(Class<?> pClasse, String pPropriedade) {
        for (String nome : new String[]{"get" + pPropriedade, "is" + pPropriedade}) {
            try {
                return pClasse.getMethod(nome);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new IllegalArgumentException("Propriedade " + pPropriedade + " não encontrada em " + pClasse.getName());
    }

    /** The one-parameter method of that name whose parameter takes the value. */
    private static Method setter(Class<?> pClasse, String pNome, Object pValor) {
        for (Method metodo : pClasse.getMethods()) {
            if (metodo.getName().equals(pNome) && metodo.getParameterTypes().length == 1) {
                Class<?> tipo = metodo.getParameterTypes()[0];
                if (pValor == null ? !tipo.isPrimitive() : box(tipo).isInstance(pValor))
                    return metodo;
            }
        }
        throw new IllegalArgumentException("Método " + pNome + " não encontrado em " + pClasse.getName());
    }

    private static Class<?> box(Class<?> pTipo) {
        if (!pTipo.isPrimitive()) return pTipo;
        if (pTipo == boolean.class) return Boolean.class;
        if (pTipo == int.class) return Integer.class;
        if (pTipo == long.class) return Long.class;
        if (pTipo == float.class) return Float.class;
        if (pTipo == double.class) return Double.class;
        return Object.class;
    }

    private static Object invoke(Object pAlvo, Method pMetodo, Object... pArgs) {
        try {
            return pMetodo.invoke(pAlvo, pArgs);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** A property of a view named by the caller (e.g. "Text"), written through its setter. */
    private static class ViewProperty extends Property<Object> {

        private final View mView;
        private final String mPropriedade;

        ViewProperty(View pView, String pPropriedade) {
            mView = pView;
            mPropriedade = pPropriedade;
        }

        @Override
        public Object getValue() {
            return invoke(mView, getter(mView.getClass(), mPropriedade));
        }

        @Override
        public void setValue(Object pValue) {
            invoke(mView, setter(mView.getClass(), "set" + mPropriedade, pValue), pValue);
        }
    }
}
