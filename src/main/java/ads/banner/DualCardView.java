/*
 * Shows every ad of one group that has native material as cards in one horizontal row, splitting
 * the width evenly between them. It attaches itself through the given host, then passes each card
 * a host that adds the card to this row. Closing any card, or the row, closes all the cards,
 * removes the row and fires the close listener once.
 */
package ads.banner;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;
import ad.view.template.AdInteractionListener;
import ad.view.template.CloseListener;
import app.ad.view.AdContentImpl;
import toast.ViewUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The two ads of one group side by side, each as a card; closing one closes both. */
public class DualCardView extends LinearLayout implements AdInteractionListener {
    private final List<NativeDefaultView> cards = new ArrayList<>();
    private CloseListener closeListener;

    public DualCardView(Context context, String groupKey) {
        super(context);
        setOrientation(HORIZONTAL);
        for (AdData ad : BannerManager.getInstance().getGroupAds(groupKey)) {
            AdContentImpl content = (AdContentImpl) BannerManager.getInstance().getAdContent(ad);
            // Ads of the group whose material has not arrived get no card.
            if (content == null) {
                continue;
            }
            NativeDefaultView card = new NativeDefaultView(context, content);
            // Each card's close button closes the whole row.
            card.setOnCloseListener(new CloseListener() {
                @Override
                public void onClose() {
                    onRenderSuccess();
                }
            });
            cards.add(card);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    @Override
    public void onMaterialLoaded(AdHost adHost) {
        // The first card's ad type picks the container; with no cards the type is "".
        adHost.attachView(this, cards.isEmpty() ? "" : cards.get(0).getAdType());
        // each card is shown inside this view, side by side
        AdHost inside = new AdHost(adHost.getActivity()) {
            @Override
            public void attachView(View view, String type) {
                // A zero width and a weight of 1 give every card an equal share of the row.
                addView(view, new LinearLayout.LayoutParams(0, -2, 1f));
            }
        };
        for (NativeDefaultView card : cards) {
            card.onMaterialLoaded(inside);
        }
    }

    @Override
    public void onRenderSuccess() {
        // The list is copied and emptied and each card's listener is cleared before the cards
        // close, so that closing them does not come back into this close.
        List<NativeDefaultView> open = new ArrayList<>(cards);
        cards.clear();
        for (NativeDefaultView card : open) {
            card.setOnCloseListener(null);
            card.onRenderSuccess();
        }
        ViewUtils.removeFromParent(this);
        if (closeListener != null) {
            closeListener.onClose();
            // The listener is cleared after it runs, so the close is reported only once.
            closeListener = null;
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
