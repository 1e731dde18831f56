/*
 * Callback a view invokes once when its ad is closed.
 */
package ad.view.template;

public interface CloseListener {
    void onClose();
}
