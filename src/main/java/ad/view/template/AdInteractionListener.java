/*
 * Declares the callbacks an ad view reports for rendering, material loading with its host, and
 * clicks, plus registration of a close listener.
 */
package ad.view.template;

import ads.adapter.base.AdHost;

public interface AdInteractionListener {
    void onRenderSuccess();
    void onMaterialLoaded(AdHost adHost);
    void onClick();
    public void setOnCloseListener(CloseListener onCloseListener);
}
