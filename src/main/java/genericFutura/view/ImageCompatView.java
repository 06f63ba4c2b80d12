package genericFutura.view;

/** Opened by name only: an empty screen. */
public class ImageCompatView extends BaseActivity {
}
