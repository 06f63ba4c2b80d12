package genericFutura.view;

import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/**
 * Image viewer screen.
 */
public class ImageCompatView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vazia);
        setTitle(R.string.imagem_titulo);
    }
}
