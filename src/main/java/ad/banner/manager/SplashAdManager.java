/*
 * Shows a full-screen splash ad through the MMAdSplash mediation SDK and passes its lifecycle
 * events to an AdData request or, when no request is stored, to AdData.postEvent keyed by
 * placement id. load or loadWithHost stores the request, and loadSplash then picks an activity and
 * builds a FrameLayout container. It attaches that container to the host or to a container found
 * through BannerManager, and then starts the SDK load. Listener callbacks read the shared fields
 * through static accessors at the moment they fire, and close, skip and error each end in dismiss.
 * dismiss notifies the request or posts a DISMISS event, then removes the container from its
 * parent.
 */
package ad.banner.manager;

import ads.adapter.base.AdController;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.BannerManager;
import app.asset.loader.AppLog;
import app.config.xml.NoticeManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import toast.ViewUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * One shared instance holds the current placementId, container and request. Each load overwrites
 * them, so callbacks from an earlier load act on whatever the latest load stored.
 */
public class SplashAdManager {
	/**
	 * Created lazily by getInstance; being public, it can also be read or replaced directly.
	 */
	public static SplashAdManager instance;
	public String placementId;
	/**
	 * Replaced with a new FrameLayout on every loadSplash that finds an activity; dismiss detaches
	 * it from its parent.
	 */
	public FrameLayout container;
	/**
	 * Null when loadSplash is called without going through load or loadWithHost. Every branch then
	 * falls back to AdData.postEvent with placementId.
	 */
	public AdData request;

    /**
     * Prefix joined to the front of each log message this class writes.
     */
    public String logTag = StringDecoder.decryptString(new byte[]{ (byte) 0x14, (byte) 0x60, (byte) 0xaf, (byte) 0x61, (byte) 0xb6, (byte) 0xe0, (byte) 0xab, (byte) 0xc6, (byte) 0x9a, (byte) 0x51 }, 197);

    /**
	 * 获取单例
	 */

	public static SplashAdManager getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new SplashAdManager();
		}
		return instance;
	}

	public void onPrepared(AdData request) {
		// Compares by identity, so only the exact object stored by the latest load triggers
		// dismiss. A null or stale request does nothing.
		if (request != null && request == this.request) {
			dismiss();
		}
	}

    /**
	 * 加载广告
	 */	

	public void load(AdData request) {
		// Stored before loadSplash runs so that the no-activity error path and the listener
		// callbacks can reach it.
		this.request = request;
		loadSplash(request.getPlacementId(), null);
	}

    /**
	 * 加载广告（带 Host 容器版本）
	 */

	public void loadWithHost(AdData request, AdHost host) {
		// Same order as load: the request must be stored first, because loadSplash and its
		// callbacks read the field rather than taking the request as an argument.
		this.request = request;
		loadSplash(request.getPlacementId(), host);
	}

	/**
	 * Loads and displays one splash ad for potId, using the host's activity and container when a
	 * host is given, or the app's current activity and a BannerManager container otherwise.
	 */
	public final void loadSplash(String potId, AdHost host) {
		Activity activity;
		if (host != null) {
			activity = host.getActivity();
		} else {
			activity = AppContext.getInstance().getCurrentActivity();
		}

		// Set before the activity check so the error event posted on the no-activity path carries
		// this id.
		this.placementId = potId;
		// Without an activity no SDK object is built: the error goes to the request, or an ERROR
		// event is posted, and dismiss then destroys the request.
		if (activity == null) {
			if (this.request != null) {
				this.request.reportError(StringDecoder2.decryptString(new byte[]{ (byte) 0xb9, (byte) 0xf3, (byte) 0xb0, (byte) 0x9b, (byte) 0xa9, (byte) 0xea, (byte) 0x9c, (byte) 0xe6, (byte) 0x9e, (byte) 0xd9, (byte) 0x8e, (byte) 0xc8, (byte) 0x8e, (byte) 0xb9, (byte) 0x94, (byte) 0xf5, (byte) 0xac, (byte) 0xdd, (byte) 0x9c, (byte) 0xbf }, 63), StringDecoder.decryptString(new byte[]{ (byte) 0x2b, (byte) 0x5b, (byte) 0xa8, (byte) 0x5f, (byte) 0xb6, (byte) 0xed, (byte) 0x9b, (byte) 0xe8, (byte) 0xa6, (byte) 0xac }, 138), "", "");
			} else {
				AdData.postEvent(StringDecoder.decryptString(new byte[]{ (byte) 0x01, (byte) 0x7e, (byte) 0xa1, (byte) 0x15, (byte) 0xeb, (byte) 0xd8, (byte) 0xfc, (byte) 0xe5, (byte) 0xb1, (byte) 0x94, (byte) 0xed, (byte) 0x8b, (byte) 0xfc, (byte) 0x39, (byte) 0xd5, (byte) 0xfa }, 191), AdData.AdEventType.ERROR, this.placementId);
			}

			dismiss(); return;
		}

        String loadMessage = this.logTag + StringDecoder2.decryptString(new byte[]{ (byte) 0xcc, (byte) 0xe6, (byte) 0x99, (byte) 0x85, (byte) 0xd1, (byte) 0x96, (byte) 0xee, (byte) 0xcb, (byte) 0xee, (byte) 0xc0, (byte) 0x8f, (byte) 0xf1, (byte) 0xac, (byte) 0x06, (byte) 0xc5, (byte) 0xdd, (byte) 0x83, (byte) 0xd0, (byte) 0xdb, (byte) 0xba, (byte) 0xb9, (byte) 0xbd, (byte) 0x96, (byte) 0x8a, (byte) 0xb2, (byte) 0x16, (byte) 0x09, (byte) 0xe2, (byte) 0xaf, (byte) 0xb0, (byte) 0xb9 }, 173) + this.placementId;
		AppLog.logInfo(StringDecoder2.decryptString(new byte[]{ (byte) 0x66, (byte) 0xf6, (byte) 0x11, (byte) 0xd6, (byte) 0x17, (byte) 0xd9, (byte) 0x1d, (byte) 0xd5, (byte) 0xcc, (byte) 0xc6, (byte) 0x77, (byte) 0xc5, (byte) 0x23, (byte) 0xf5, (byte) 0xcb, (byte) 0xfa, (byte) 0x5e, (byte) 0xc1, (byte) 0x11, (byte) 0xd5 }, 230), loadMessage);

		// The SDK ad object is bound to the chosen activity and placement id; it is a local, so
		// nothing here keeps a reference after load returns.
		MMAdSplash splashAd = new MMAdSplash(activity, this.placementId);
		MMAdConfig adConfig = new MMAdConfig();

		// Portrait 1080 by 1920 image size, deep links allowed and a splash timeout of 6000 passed
		// to the SDK.
		adConfig.imageHeight = 1920;
		adConfig.imageWidth = 1080;
		adConfig.supportDeeplink = true;
		adConfig.splashAdTimeOut = 6000;
		adConfig.setSplashActivity(activity);

		// A fresh container per load; a previous container stays attached until dismiss removes
		// it.
		container = new FrameLayout(activity);

		try {
			// With a host, the host decides where the container goes, and no placeholder view is
			// added.
			if (host != null) {
				host.attachView(container, StringDecoder2.decryptString(new byte[]{ (byte) 0x97, (byte) 0xec, (byte) 0x3b, (byte) 0x1d, (byte) 0xa6, (byte) 0xdc, (byte) 0xa8, (byte) 0xa7, (byte) 0x90, (byte) 0x51 }, 80));
			} else {
				// A placeholder view from NoticeManager fills the container (-1, -1 is
				// MATCH_PARENT) when one is returned.
				View banner_default = NoticeManager.getInstance().createView(AppContext.getInstance().getContext(), false);
				if (banner_default != null) {
					container.addView(banner_default, new FrameLayout.LayoutParams(-1, -1));
				}

				// The container is added, filling both dimensions, to a parent found by label
				// through BannerManager.
				ViewGroup g = BannerManager.getInstance().findContainer(StringDecoder2.decryptString(new byte[]{ (byte) 0xc9, (byte) 0xe6, (byte) 0xe0, (byte) 0xd5, (byte) 0x06 }, 184));
				g.addView(container, new ViewGroup.LayoutParams(-1, -1));
			}

			// Reached only if attaching succeeded, so a failure above leaves the SDK config
			// without a splash container.
			adConfig.setSplashContainer(container);

			// Color for the slogan text
			adConfig.sloganColor = 0xffffffff;
		} catch (Throwable b) {
			// Any failure while attaching is printed and swallowed, and the load below still runs.
			b.printStackTrace();
		}
      
        String startMessage = this.logTag + StringDecoder2.decryptString(new byte[]{ (byte) 0xde, (byte) 0xa7, (byte) 0x7c, (byte) 0xbd, (byte) 0x4c, (byte) 0xcf, (byte) 0x8e, (byte) 0xab, (byte) 0xea, (byte) 0xf0, (byte) 0xf3, (byte) 0xea, (byte) 0x25, (byte) 0xde, (byte) 0xe5, (byte) 0xb1, (byte) 0x58, (byte) 0x99 }, 214);
		AppLog.logNotice(StringDecoder2.decryptString(new byte[]{ (byte) 0xa9, (byte) 0x4e, (byte) 0xd2, (byte) 0xeb, (byte) 0x31, (byte) 0x05, (byte) 0xfe, (byte) 0xd3, (byte) 0x29, (byte) 0xbc, (byte) 0xaf, (byte) 0x70, (byte) 0x8d, (byte) 0x5b, (byte) 0xd6, (byte) 0x23, (byte) 0x31, (byte) 0xa6 }, 66), startMessage);

		// The listener holds SplashAdManager.this and reads the request and placement id through
		// the static accessors each time a callback fires.
		splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
			@Override
			public void onAdClicked() {
                String message = SplashAdManager.getLogTag(SplashAdManager.this) + StringDecoder2.decryptString(new byte[]{(byte) 0xed, (byte) 0x90, (byte) 0x95, (byte) 0xc5, (byte) 0x05, (byte) 0xd0, (byte) 0x94, (byte) 0x93, (byte) 0xdd, (byte) 0x84, (byte) 0x95, (byte) 0x95, (byte) 0x05, (byte) 0x86, (byte) 0xa1, (byte) 0xd0, (byte) 0x15, (byte) 0x9d}, 218);
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{(byte) 0xd3, (byte) 0x29, (byte) 0xc5, (byte) 0x04, (byte) 0x97, (byte) 0x55}, 46), message);
                // Forwards the click to the request, or posts a CLICK event under the placement id
                // when no request is stored.
                if (SplashAdManager.getRequest(SplashAdManager.this) != null) {
                    SplashAdManager.getRequest(SplashAdManager.this).onClicked();
                } else {
                    AdData.postEvent(StringDecoder.decryptString(new byte[]{(byte) 0x39, (byte) 0x4e, (byte) 0xdb, (byte) 0x0f, (byte) 0x41, (byte) 0xcc, (byte) 0xb0, (byte) 0x75, (byte) 0x92, (byte) 0x24}, 227), AdData.AdEventType.CLICK, SplashAdManager.getPlacementId(SplashAdManager.this));
                }
            }

			@Override
			public void onAdDismissed() {
                String message = SplashAdManager.getLogTag(SplashAdManager.this) + StringDecoder.decryptString(new byte[]{(byte) 0x0c, (byte) 0xd5, (byte) 0xfb, (byte) 0xd1, (byte) 0x73, (byte) 0xd4, (byte) 0xfd, (byte) 0x5c, (byte) 0x9c, (byte) 0xef, (byte) 0x14, (byte) 0x6c, (byte) 0x43, (byte) 0x53, (byte) 0x6b, (byte) 0xa9, (byte) 0xa9}, 145);
                AppLog.logNotice(StringDecoder.decryptString(new byte[]{(byte) 0x03, (byte) 0x76, (byte) 0xaf, (byte) 0x5f, (byte) 0xf8, (byte) 0x6c}, 187), message);
                // The request is told it closed before dismissAd destroys it, so onClosed runs on
                // a live request.
                if (SplashAdManager.getRequest(SplashAdManager.this) != null) {
                    SplashAdManager.getRequest(SplashAdManager.this).onClosed();
                }
                SplashAdManager.dismissAd(SplashAdManager.this);
            }

			@Override
			public void onAdShow() {
                String message = SplashAdManager.getLogTag(SplashAdManager.this) + StringDecoder2.decryptString(new byte[]{(byte) 0xb4, (byte) 0x0e, (byte) 0x7f, (byte) 0xbb, (byte) 0xb7, (byte) 0xf4, (byte) 0x3b, (byte) 0x87, (byte) 0x56, (byte) 0x6d, (byte) 0xf2, (byte) 0xaa, (byte) 0x6c, (byte) 0x6c, (byte) 0x82, (byte) 0x15, (byte) 0xce, (byte) 0x92, (byte) 0x18, (byte) 0x8e, (byte) 0x9d, (byte) 0x65, (byte) 0xfb, (byte) 0x04, (byte) 0x46, (byte) 0xea}, 33);
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{(byte) 0x9b, (byte) 0x24, (byte) 0xe6, (byte) 0x6f, (byte) 0xc0, (byte) 0x4a, (byte) 0xb0, (byte) 0x17, (byte) 0xda, (byte) 0xe2, (byte) 0x26, (byte) 0xd7, (byte) 0xc6, (byte) 0x7f, (byte) 0xd7, (byte) 0xe9, (byte) 0xa0, (byte) 0x4d, (byte) 0xb6}, 198), message);
                // Two notifications in a fixed order: show started, then shown. The fallback posts
                // SHOW then SHOWN in the same order.
                if (SplashAdManager.getRequest(SplashAdManager.this) != null) {
                    SplashAdManager.getRequest(SplashAdManager.this).onShowStarted();
                    SplashAdManager.getRequest(SplashAdManager.this).onShown();
                } else {
                    AdData.postEvent(StringDecoder.decryptString(new byte[]{(byte) 0xc6, (byte) 0x56, (byte) 0xbd, (byte) 0xdd, (byte) 0x27, (byte) 0xef, (byte) 0xba, (byte) 0x91, (byte) 0xd2, (byte) 0x9e}, 197), AdData.AdEventType.SHOW, SplashAdManager.getPlacementId(SplashAdManager.this));
                    AdData.postEvent(StringDecoder.decryptString(new byte[]{}, 191), AdData.AdEventType.SHOWN, SplashAdManager.getPlacementId(SplashAdManager.this));
                }
            }

			@Override
			public void onAdSkip() {
                String message = SplashAdManager.getLogTag(SplashAdManager.this) + StringDecoder2.decryptString(new byte[]{(byte) 0x6d, (byte) 0xd9, (byte) 0x33, (byte) 0xb6, (byte) 0x17, (byte) 0xaf, (byte) 0xb6, (byte) 0xd4, (byte) 0x09, (byte) 0x82, (byte) 0x40, (byte) 0xf6, (byte) 0x40, (byte) 0x58, (byte) 0x3e, (byte) 0xff, (byte) 0x67, (byte) 0x86, (byte) 0x99, (byte) 0xb2, (byte) 0xd2, (byte) 0x05, (byte) 0xc6, (byte) 0xba, (byte) 0xf7, (byte) 0x0a, (byte) 0xab, (byte) 0x0d}, 115);
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{(byte) 0xf7, (byte) 0x3c, (byte) 0x14, (byte) 0x09, (byte) 0x76, (byte) 0x25, (byte) 0xb1, (byte) 0x51, (byte) 0x79, (byte) 0xe0, (byte) 0x3a, (byte) 0xf1, (byte) 0x54, (byte) 0x52, (byte) 0xaa, (byte) 0x65, (byte) 0x11, (byte) 0x9c, (byte) 0xa9, (byte) 0x66, (byte) 0xea, (byte) 0x72, (byte) 0x83, (byte) 0xeb, (byte) 0x64}, 31), message);
                // A skip is handled the same as a dismissal: the request gets onClosed, then the
                // ad is torn down.
                if (SplashAdManager.getRequest(SplashAdManager.this) != null) {
                    SplashAdManager.getRequest(SplashAdManager.this).onClosed();
                }
                SplashAdManager.dismissAd(SplashAdManager.this);
            }

			@Override
			public void onError(MMAdError msg) {
                // Log line built from errorCode, externalErrorCode and errorMessage, each joined
                // after a decoded label.
                String message = SplashAdManager.getLogTag(SplashAdManager.this) + StringDecoder2.decryptString(new byte[]{(byte) 0xb7, (byte) 0x03, (byte) 0x02, (byte) 0x07, (byte) 0xb3, (byte) 0x03, (byte) 0x02, (byte) 0x25, (byte) 0xb7, (byte) 0x11, (byte) 0x13, (byte) 0x59, (byte) 0xb9, (byte) 0x56, (byte) 0xad, (byte) 0x23, (byte) 0x40, (byte) 0x94, (byte) 0x9c, (byte) 0xfb, (byte) 0x4b, (byte) 0x5f}, 69) + msg.errorCode + StringDecoder2.decryptString(new byte[]{(byte) 0xd8, (byte) 0x45, (byte) 0x79, (byte) 0x5a, (byte) 0x55, (byte) 0xc6, (byte) 0x05, (byte) 0x6c, (byte) 0xc4, (byte) 0x69, (byte) 0xf4, (byte) 0x16, (byte) 0xa3, (byte) 0x78, (byte) 0x9d, (byte) 0x87, (byte) 0x26, (byte) 0xcd, (byte) 0x3e, (byte) 0x60}, 147) + msg.externalErrorCode + StringDecoder2.decryptString(new byte[]{(byte) 0x4a, (byte) 0x67, (byte) 0xe6, (byte) 0x14, (byte) 0x48, (byte) 0x6d, (byte) 0xb6, (byte) 0x7f, (byte) 0xf7, (byte) 0xd1, (byte) 0xb4, (byte) 0x20, (byte) 0x09, (byte) 0x61, (byte) 0x55, (byte) 0xef, (byte) 0x63, (byte) 0x8e}, 253) + msg.errorMessage;
                AppLog.logNotice(StringDecoder2.decryptString(new byte[]{(byte) 0x4f, (byte) 0xe0, (byte) 0x6b, (byte) 0x52, (byte) 0x98, (byte) 0x3d, (byte) 0x98, (byte) 0x26, (byte) 0x91, (byte) 0xed, (byte) 0xc6, (byte) 0xcd, (byte) 0x5b, (byte) 0xa2, (byte) 0x63, (byte) 0xe5, (byte) 0x1c, (byte) 0xa2, (byte) 0xa3}, 93), message);
                if (SplashAdManager.getRequest(SplashAdManager.this) != null) {
                    // reportError gets a label, an empty field, the SDK errorCode as a string, and
                    // a detail string joining externalErrorCode and errorMessage.
                    SplashAdManager.getRequest(SplashAdManager.this).reportError(StringDecoder2.decryptString(new byte[]{(byte) 0xc6, (byte) 0x66, (byte) 0x51, (byte) 0xd1, (byte) 0x92, (byte) 0xdb, (byte) 0x62, (byte) 0xf4, (byte) 0x9f, (byte) 0xd6, (byte) 0xe5, (byte) 0xe3, (byte) 0xd6, (byte) 0xb4, (byte) 0xcb, (byte) 0x31, (byte) 0x7e, (byte) 0xdb, (byte) 0xe6, (byte) 0x29}, 61), "", String.valueOf(msg.errorCode), StringDecoder2.decryptString(new byte[]{(byte) 0xd2, (byte) 0x8c, (byte) 0x52, (byte) 0xf6, (byte) 0xd4, (byte) 0xad, (byte) 0x5a, (byte) 0xac, (byte) 0x49, (byte) 0xb5, (byte) 0x04, (byte) 0x9d}, 211) + msg.externalErrorCode + StringDecoder.decryptString(new byte[]{(byte) 0xc0, (byte) 0xfa, (byte) 0xac, (byte) 0x23, (byte) 0x20, (byte) 0xbf, (byte) 0xe1, (byte) 0xbc, (byte) 0xd9, (byte) 0x23, (byte) 0x6b, (byte) 0x21, (byte) 0xab, (byte) 0x14, (byte) 0xd2, (byte) 0x43}, 241) + msg.errorMessage);
                } else {
                    AdData.postEvent(StringDecoder2.decryptString(new byte[]{(byte) 0xa7, (byte) 0xcd, (byte) 0x79, (byte) 0x0b, (byte) 0x03, (byte) 0xcd, (byte) 0x68, (byte) 0xfa, (byte) 0x9d, (byte) 0xd5, (byte) 0xfd, (byte) 0xe2, (byte) 0xde, (byte) 0x04, (byte) 0xed, (byte) 0xf6}, 121), AdData.AdEventType.ERROR, SplashAdManager.getPlacementId(SplashAdManager.this));
                }
                // Teardown runs after every error, whether or not a request was stored.
                SplashAdManager.dismissAd(SplashAdManager.this);
            }
		});
	}

	/**
	 * 销毁广告并清理
	 */

	public final void dismiss() {
		// With a request, the event is tracked under its ad type and the request is destroyed. The
		// field is not cleared, so later calls still see the same object.
		if (this.request != null) {
			AdController.getInstance().trackEvent(this.request.getAdType());
			this.request.destroy();
		} else {
			AdData.postEvent(StringDecoder.decryptString(new byte[]{ (byte) 0x8a, (byte) 0xa8, (byte) 0x5e, (byte) 0xca, (byte) 0x51, (byte) 0xac, (byte) 0x65, (byte) 0xd3, (byte) 0xc2, (byte) 0xa9, (byte) 0x2b, (byte) 0xc5, (byte) 0xbd }, 38), AdData.AdEventType.DISMISS, this.placementId);
		}

		// Detaches the current container from whatever parent it was added to, either the host's
		// view or the BannerManager container.
		ViewUtils.removeFromParent(this.container);
	}

    /**
     * Static accessors give the anonymous listener the instance's current state; each reads the
     * field at call time.
     */
    public static void dismissAd(SplashAdManager manager) {
        manager.dismiss();
    }

    public static String getPlacementId(SplashAdManager manager) {
        return manager.placementId;
    }

    public static String getLogTag(SplashAdManager manager) {
        return manager.logTag;
    }

    public static AdData getRequest(SplashAdManager manager) {
        return manager.request;
    }

}
