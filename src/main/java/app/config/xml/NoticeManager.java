/*
 * Holds the settings for a full-screen notice screen in a lazily created singleton, fills them
 * once from an XML asset, and builds the screen's view from them. loadConfig reads the XML, which
 * may be Base64-encoded twice. It copies each top-level element's text into params under its tag
 * name, then converts those strings into typed fields through getParamOr and the parse helpers.
 * createNoticeView, applyFullScreen and applyDisplayCutout read the fields back, mostly through
 * getInstance() rather than this, so loadConfig must run on the singleton for the view to reflect
 * the XML. The update button built in createNoticeView chains getCachedType, resolveActionUrl and
 * showNoticeDialog.
 */
package app.config.xml;

import app.asset.loader.AppLog;
import app.asset.loader.AssetLoader;
import app.asset.loader.Base64Codec;
import app.asset.loader.DeviceUtils;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.codec.literal.TextDecoder;
import app.device.ids.ConfigReader;
import app.api.request.UpdateConfig;
import app.sdk.host.AppContext;
import app.ui.view.AutoSizeTextView;
import toast.DensityUtils;
import app.loader.debug.DebugAction;
import com.device.info.DeviceInfo;
import com.config.ConfigManager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Settings are public mutable fields initialised below. loadConfig passes most current values as
 * the parse defaults, so a key missing from the XML leaves a field at its initial value here.
 */
public class NoticeManager {

    public String key = "";
    /**
     * Used as loadConfig's fallback when its timeout key is absent. That fallback is read through
     * getInstance(), so on the singleton an absent key keeps 1000.
     */
    public int timeout = 1000;
    /**
     * Raw XML values keyed by element name. android.util.ArrayMap needs API 19, which is why
     * getParamOr reads it only at KITKAT or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public ArrayMap<String, String> params = new ArrayMap<>();
    public boolean loadingEnabled;
    public String header;
    public String subtitle;
    public String imageName;
    public String url;
    public String linkText;
    public int statusCode;
    public boolean dialogEnabled = true;
    public boolean toastEnabled = true;
    public boolean fullScreen = false;
    public boolean closeOnTouch = false;
    public int actionType;
    public boolean logEnabled = true;
    public String title;
    public int retryCount;
    /**
     * createNoticeView uses this as the text block's bottom margin in pixels. The value -1,
     * loadConfig's default, selects the 30 dp margin instead. Before loadConfig runs the field is
     * 0, which gives a zero margin.
     */
    public int fontSize;
    public boolean autoClose = true;
    public boolean hasUpdate = false;
    public boolean showAds = true;
    public String[] splitItems;
    public int delayMs;
    public List<String> itemList;
    public boolean hasSplash = false;
    /**
     * createNoticeView applies this as the text color of every overlay text view. loadConfig
     * parses it from hex and falls back to Color.BLACK.
     */
    public int backgroundColor;
    public boolean showPrivacy = true;
    public String footerText;
    /**
     * Set at the very start of loadConfig, before anything is read, so a load that throws part-way
     * is not attempted again on a later call.
     */
    public boolean configLoaded = false;
    public String notice;
    public boolean forceUpdate = false;
    public String iconPath = "";
    public String iconName = "";
    public boolean legacyMode = false;
    public boolean readyFlag = false;
    public boolean debugMode = false;
    public boolean useCache = false;
    public boolean splashEnabled = false;
    public boolean featureFlag = false;

    /**
     * Created on the first getInstance() call and reused afterwards; createNoticeView and
     * applyFullScreen read their settings from here rather than from the instance they are called
     * on.
     */
    public static NoticeManager instance;

    /**
     * Returns the same object on every call once the first call has created it.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * Public, so separate instances can be made. Their fields are independent of the singleton
     * that the view-building code reads.
     */
    public NoticeManager() {
    }

    public String getTitle() {
        return title;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setLoadingEnabled(boolean enableLoading) {
        this.loadingEnabled = enableLoading;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getHeader() {
        return header;
    }

    public void setReserved(String reserved) {
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    /**
     * Returns the stored value only when the key exists with a non-null value, and only on API
     * 19+. Otherwise it returns defaultValue. With a non-null default the result is therefore
     * never null.
     */
    public final String getParamOr(String key, String defaultValue) {
        String returnValue = defaultValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getParams().containsKey(key) && (getParams().get(key) != null)) {
                returnValue = getParams().get(key);
            }
        }

        return returnValue;
    }

    /**
     * Always builds with isFullScreen true, which lets the update button stay visible when
     * getCachedType returns 1, 2 or 3.
     */
    public View createView(Context context, boolean isLoading) {
        return createNoticeView(context, isLoading, true);
    }

    public void setSubtitle(String paramValue) {
        subtitle = paramValue;
    }

    public void ignoreNotice(String paramValue) {
    }

    public String[] getSplitItems() {
        return splitItems;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setHeader(String paramValue) {
        header = paramValue;
    }

    public String getKey() {
        return this.key;
    }

    public String getIconName() {
        return iconName;
    }

    public void setHasUpdate(boolean paramValue) {
        hasUpdate = paramValue;
    }

    public void setShowPrivacy(boolean paramValue) {
        showPrivacy = paramValue;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }


    /**
     * Returns a black full-size ImageView while loading. It returns null when the singleton's
     * fullScreen flag is set. Otherwise it inflates either a layout found by name or the built-in
     * act_ad layout, and only the built-in layout gets the image and text overlay. Any non-null
     * result gets the corner-tap touch listener.
     */
    public View createNoticeView(final Context context, boolean isLoading, boolean isFullScreen) {

        AppLog.logNotice(TextDecoder.decodeLiteral(new byte[]{}, 86), TextDecoder.decodeLiteral(new byte[]{}, 49));

        View noticeView = null;
        // Loading placeholder: an empty ImageView filling its parent with a black background; no
        // image is set.
        if (isLoading) {
            ViewGroup.LayoutParams paramsFF = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView progressBar = new ImageView(context);
            noticeView = progressBar;
            progressBar.setScaleType(ImageView.ScaleType.FIT_XY);
            progressBar.setLayoutParams(paramsFF);
            progressBar.setBackgroundColor(Color.BLACK);
        } else {
            // When fullScreen is true nothing is built, noticeView stays null, and the method
            // returns null with no touch listener attached.
            if (!NoticeManager.getInstance().isFullScreen()) {
                // The scale type comes from a string setting read by DeviceUtils. An unmatched
                // value keeps FIT_XY, so both the second match and no match give the same result.
                String scaleType = DeviceUtils.getStringValue(context, StringDecoder.decodeLiteral(new byte[]{}, 179));

                ImageView.ScaleType type = ImageView.ScaleType.FIT_XY;
                if (scaleType.equals(StringDecoder.decodeLiteral(new byte[]{}, 111))) {
                    type = ImageView.ScaleType.FIT_CENTER;
                } else if (scaleType.equals(TextDecoder.decodeLiteral(new byte[]{}, 250))) {
                    type = ImageView.ScaleType.FIT_XY;
                } else if (scaleType.equals(StringDecoder.decodeLiteral(new byte[]{}, 235))) {
                    type = ImageView.ScaleType.CENTER_CROP;
                }

                Resources resource = context.getResources();
                String pkgName = context.getPackageName();
                // Looks up a layout by name in the app's own package. getIdentifier returns 0 when
                // no such resource exists, which sends control to the built-in layout.
                int resId = resource.getIdentifier(TextDecoder.decodeLiteral(new byte[]{}, 100),
                        StringDecoder.decodeLiteral(new byte[]{}, 28), pkgName);

                // A layout found by name is used as inflated; the scale type, image, text overlay
                // and hashIdB label below apply only to the built-in layout.
                if (resId > 0) {
                    noticeView = View.inflate(context, resId, null);
                } else {
                    noticeView = View.inflate(context, R.layout.act_ad, null);
                    ImageView imageView = noticeView.findViewById(R.id.imgAd);

                    imageView.setScaleType(type);
                    // FIT_XY stretches the image, so the view is also made to fill its FrameLayout
                    // parent; the other scale types keep the layout's own size.
                    if (type == ImageView.ScaleType.FIT_XY) {
                        FrameLayout.LayoutParams paramCF = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(paramCF);
                    }

                    // The url setting is treated as a path inside the APK assets. When it is
                    // non-empty the image comes from there, and the aspect-ratio drawables are not
                    // used.
                    String assetPath = getInstance().getUrl();
                    if (!TextUtils.isEmpty(assetPath)) {
                        Bitmap image = null;
                        try {
                            // An IOException on open or decode only prints the stack trace,
                            // leaving the view with the layout's own image. The stream is closed
                            // only on success.
                            InputStream is = context.getAssets().open(assetPath);
                            image = BitmapFactory.decodeStream(is);
                            is.close();
                            imageView.setImageBitmap(image);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // With no asset path, a bundled drawable is picked by screen shape, using
                        // the shorter and longer pixel sides whatever the orientation.
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        int height = context.getResources().getDisplayMetrics().heightPixels;

                        String where = StringDecoder.decodeLiteral(new byte[]{}, 4);
                        String szInfo = where + width + StringDecoder.decodeLiteral(new byte[]{}, 218) + height;
                        AppLog.logNotice(StringDecoder.decodeLiteral(new byte[]{}, 64), szInfo);

                        double minV = Math.min(width, height);
                        double maxV = Math.max(width, height);
                        double aspectRatio =DeviceUtils.aspectRatio(minV, maxV,1);
                        szInfo = StringDecoder.decodeLiteral(new byte[]{}, 102) + aspectRatio;
                        AppLog.logNotice(StringDecoder.decodeLiteral(new byte[]{}, 218), szInfo);

                        int resource_id = -1;

                        // A ratio under 0.8 picks bg_ad4, otherwise bg_ad. Whether a 1080×2400
                        // screen lands below 0.8 depends on how DeviceUtils.aspectRatio combines
                        // the two sides. The same 0.8 threshold decides cutout use in
                        // applyDisplayCutout.
                        if(aspectRatio<0.8)
                        {
                            resource_id = R.drawable.bg_ad4;
                        }else {
                            resource_id = R.drawable.bg_ad;
                        }

                        if(resource_id>0){
                            imageView.setImageResource(resource_id);
                        }

                    }
                    // The container for the overlay. All its existing children are removed further
                    // down and rebuilt in a fixed order.
                    LinearLayout llAdText = noticeView.findViewById(R.id.llAdText);
                    // Both values are converted from dp: 6 dp is the side margin, and 30 dp is the
                    // bottom margin used when fontSize is -1.
                    int imagePaddingLeftRight = DensityUtils.dpToPx(context, 6.0F);
                    int imagePaddingBottom = DensityUtils.dpToPx(context, 30.0F);

                    int textSizeDP = 12;
                    // Text size is 12 sp in portrait and 14 sp in landscape; it is passed to every
                    // AutoSizeTextView below.
                    int orientation = context.getResources().getConfiguration().orientation; // 화면상태체크
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        textSizeDP = 14;
                    }

                    // The whole text overlay is built only when hasSplash is true. Otherwise
                    // llAdText keeps whatever the layout declares.
                    boolean existSplash = getInstance().isHasSplash();
                    if (existSplash) {
                        // A fontSize other than -1 is used directly as the bottom margin in
                        // pixels, with no dp conversion. For example 48 gives 48 px, while -1
                        // gives 30 dp.
                        if(getInstance().getFontSize()!=-1){
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) llAdText.getLayoutParams();
                            lp.setMargins(imagePaddingLeftRight, 0, imagePaddingLeftRight,getInstance().getFontSize());
                            llAdText.setLayoutParams(lp);
                        }else{
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) llAdText.getLayoutParams();
                            lp.setMargins(imagePaddingLeftRight, 0, imagePaddingLeftRight, imagePaddingBottom);
                            llAdText.setLayoutParams(lp);
                        }

                        // A plain TextView label in bold 16 sp, showing the txt_type2_1 string.
                        // Its visibility is decided later by nVisibility.
                        TextView tvLabelPrivacy = new TextView(context);
                        tvLabelPrivacy.setMaxLines(1);
                        tvLabelPrivacy.setGravity(Gravity.CENTER);
                        tvLabelPrivacy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvLabelPrivacy.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvLabelPrivacy.setText(context.getResources().getString(R.string.txt_type2_1));
                        tvLabelPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                        // Starts GONE and, 100 ms after posting, copies the label's visibility. By
                        // then nVisibility has been applied, so this view and tvPrivacy2 show or
                        // hide together with the label.
                        final AutoSizeTextView tvPrivacy1 = new AutoSizeTextView(context);
                        tvPrivacy1.setMaxLines(1);
                        tvPrivacy1.setGravity(Gravity.CENTER);
                        tvPrivacy1.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvPrivacy1.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvPrivacy1.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvPrivacy1.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvPrivacy1.setVisibility(View.GONE);
                        tvPrivacy1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        tvPrivacy1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvPrivacy1.setVisibility(tvLabelPrivacy.getVisibility());
                            }
                        }, 100);

                        final AutoSizeTextView tvPrivacy2 = new AutoSizeTextView(context);
                        tvPrivacy2.setMaxLines(1);
                        tvPrivacy2.setGravity(Gravity.CENTER);
                        tvPrivacy2.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvPrivacy2.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvPrivacy2.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvPrivacy2.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvPrivacy2.setVisibility(View.GONE);
                        tvPrivacy2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        tvPrivacy2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvPrivacy2.setVisibility(tvLabelPrivacy.getVisibility());
                            }
                        }, 100);

                        final AutoSizeTextView tvPrivacy3 = new AutoSizeTextView(context);
                        tvPrivacy3.setMaxLines(1);
                        tvPrivacy3.setGravity(Gravity.CENTER);
                        tvPrivacy3.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvPrivacy3.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvPrivacy3.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvPrivacy3.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvPrivacy3.setVisibility(View.GONE);
                        tvPrivacy3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        // Unlike the first two, this view and the ones that follow are switched to
                        // VISIBLE after 100 ms unconditionally. Views that are not added to
                        // llAdText below are not displayed whatever that change does.
                        tvPrivacy3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvPrivacy3.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                        final AutoSizeTextView tvSubPrivacy = new AutoSizeTextView(context);
                        tvSubPrivacy.setMaxLines(1);
                        tvSubPrivacy.setGravity(Gravity.CENTER);
                        tvSubPrivacy.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvSubPrivacy.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvSubPrivacy.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvSubPrivacy.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvSubPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        tvSubPrivacy.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvSubPrivacy.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                        final AutoSizeTextView tvNotice = new AutoSizeTextView(context);
                        tvNotice.setMaxLines(1);
                        tvNotice.setGravity(Gravity.CENTER);
                        tvNotice.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvNotice.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvNotice.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvNotice.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        tvNotice.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvNotice.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                        final AutoSizeTextView tvLinkText = new AutoSizeTextView(context);
                        tvLinkText.setMaxLines(1);
                        tvLinkText.setGravity(Gravity.CENTER);
                        tvLinkText.setTextColor(context.getResources().getColor(android.R.color.black));
                        tvLinkText.setMaxTextSize(DensityUtils.dpToPx(context, 14.0F));
                        tvLinkText.setMinTextSize(DensityUtils.dpToPx(context, 8.0F));
                        tvLinkText.setMargin(DensityUtils.dpToPx(context, 6.0F));
                        tvLinkText.setVisibility(View.GONE);
                        tvLinkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeDP);
                        tvLinkText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvLinkText.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                        // description1's character count is the reference width used to centre all
                        // three optional lines below.
                        String description1 = context.getResources().getString(R.string.txt_type2_desc1);
                        tvPrivacy1.setText(description1);
                        tvPrivacy2.setText(R.string.txt_type2_desc2);

                        // The footer text and the title are joined with a separator literal into
                        // one line for tvSubPrivacy.
                        String sub1 = getInstance().getFooterText() + StringDecoder.decodeLiteral(new byte[]{}, 54) + getInstance().getTitle();
                        if (!TextUtils.isEmpty(sub1)) {
                            int valueLength = sub1.length();
                            float elength = 0;
                            while (--valueLength >= 0) { // -연산을 초반에두면 첫 오프셋도 계산됨 그래서 -1부터
                                int codePoint = sub1.charAt(valueLength);
                                // Digits and ASCII letters (65–90, 97–122) count as half a unit
                                // each. Every other character counts as one unit, including
                                // spaces, punctuation and non-Latin letters. For example "AB12 x"
                                // gives 0.5×5 + 1 = 3.5.
                                if (!(Character.isDigit(codePoint) || (codePoint >= 65 && codePoint <= 90) || (codePoint >= 97 && codePoint <= 122))) {
                                    elength = elength + 1;
                                } else {
                                    //숫자나 영문자일 경우
                                    elength = (float) (elength + 0.5);
                                }
                            }
                            // The line is padded only when it is narrower than description1. Pad
                            // count = (length − weight) / 2 + 1, truncated. For example, length 20
                            // and weight 3.5 give 9.25, so 9 copies of the pad literal go on each
                            // side.
                            if (description1.length() > elength) {
                                float blength = (description1.length() - elength) / 2 + 1;
                                int beforeL = (int) blength;
                                if (beforeL > 0) {
                                    StringBuffer strBfr = new StringBuffer();
                                    for (int i = 0; i < beforeL; i++) {
                                        strBfr.append(TextDecoder.decodeLiteral(new byte[]{}, 35));
                                    }
                                    // The same pad string is added before and after, so the text
                                    // stays centred within the description's width.
                                    sub1 = strBfr.toString() + sub1 + strBfr.toString();
                                }
                            }
                            tvSubPrivacy.setText(sub1);
                        }

                        // The same width estimate and padding as above, applied to the subtitle
                        // joined with the header for tvNotice; only the pad literal differs.
                        String sub2 = getInstance().getSubtitle() + StringDecoder.decodeLiteral(new byte[]{}, 2) + getInstance().getHeader();
                        if (!TextUtils.isEmpty(sub2)) {
                            int valueLength = sub2.length();
                            float elength = 0;
                            while (--valueLength >= 0) { // -연산을 초반에두면 첫 오프셋도 계산됨 그래서 -1부터
                                int codePoint = sub2.charAt(valueLength);
                                if (!(Character.isDigit(codePoint) || (codePoint >= 65 && codePoint <= 90) || (codePoint >= 97 && codePoint <= 122))) {
                                    elength = elength + 1;
                                } else {
                                    //숫자나 영문자일 경우
                                    elength = (float) (elength + 0.5);
                                }
                            }
                            if (description1.length() > elength) {
                                float blength = (description1.length() - elength) / 2 + 1;
                                int beforeL = (int) blength;
                                if (beforeL > 0) {
                                    StringBuffer strBfr = new StringBuffer();
                                    for (int i = 0; i < beforeL; i++) {
                                        strBfr.append(TextDecoder.decodeLiteral(new byte[]{}, 249));
                                    }
                                    sub2 = strBfr.toString() + sub2 + strBfr.toString();
                                }
                            }
                            tvNotice.setText(sub2);
                        }

                        // The notice text gets the same padding. The computed pad count is also
                        // logged before it is used.
                        String sub3 = getInstance().getNotice();
                        if (!TextUtils.isEmpty(sub3)) {
                            int valueLength = sub3.length();
                            float elength = 0;
                            while (--valueLength >= 0) { // -연산을 초반에두면 첫 오프셋도 계산됨 그래서 -1부터
                                int codePoint = sub3.charAt(valueLength);
                                if (!(Character.isDigit(codePoint) || (codePoint >= 65 && codePoint <= 90) || (codePoint >= 97 && codePoint <= 122))) {
                                    elength = elength + 1;
                                } else {
                                    //숫자나 영문자일 경우
                                    elength = (float) (elength + 0.5);
                                }
                            }
                            if (description1.length() > elength) {
                                float blength = (description1.length() - elength) / 2 + 1;
                                int beforeL = (int) blength;
                                AppLog.logInfo(StringDecoder.decodeLiteral(new byte[]{}, 76), TextDecoder.decodeLiteral(new byte[]{}, 155) + beforeL);
                                if (beforeL > 0) {
                                    StringBuffer strBfr = new StringBuffer();
                                    for (int i = 0; i < beforeL; i++) {
                                        strBfr.append(StringDecoder.decodeLiteral(new byte[]{}, 83));
                                    }
                                    sub3 = strBfr.toString() + sub3 + strBfr.toString();
                                }
                            }
                            tvPrivacy3.setText(sub3);
                        }


                        // Every overlay text view is recoloured with backgroundColor, replacing
                        // the black set when each view was created.
                        tvLabelPrivacy.setTextColor(getInstance().getBackgroundColor());
                        tvPrivacy1.setTextColor(getInstance().getBackgroundColor());
                        tvPrivacy2.setTextColor(getInstance().getBackgroundColor());
                        tvPrivacy3.setTextColor(getInstance().getBackgroundColor());
                        tvSubPrivacy.setTextColor(getInstance().getBackgroundColor());
                        tvNotice.setTextColor(getInstance().getBackgroundColor());
                        tvLinkText.setTextColor(getInstance().getBackgroundColor());

                        // The label and the first two description lines appear only when
                        // description1 is non-empty and showPrivacy is true; otherwise all three
                        // are GONE.
                        int nVisibility = (tvPrivacy1.getText().length() > 0 && getInstance().isShowPrivacy()) ? View.VISIBLE : View.GONE;

                        tvLabelPrivacy.setVisibility(nVisibility);
                        tvPrivacy1.setVisibility(nVisibility);
                        tvPrivacy2.setVisibility(nVisibility);

                        LinearLayout.LayoutParams lTextParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Clears whatever the layout put in llAdText so the views are added only
                        // in the order below.
                        llAdText.removeAllViews();

                        // actionType is read once here and captured by the click listener. A later
                        // change to the stored setting does not affect an already built view.
                        final int actionType = getInstance().getCachedType();

                        ImageView updateButton = new ImageView(context);

                        // Values 1, 2 and 3 pick one of three button drawables; any other value
                        // hides the button.
                        switch (actionType) {
                            case 1: {
                                updateButton.setVisibility(View.VISIBLE);
                                updateButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_update2));
                            }
                            break;
                            case 2: {
                                updateButton.setVisibility(View.VISIBLE);
                                updateButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_update1));
                            }
                            break;
                            case 3: {
                                updateButton.setVisibility(View.VISIBLE);
                                updateButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_update));
                            }
                            break;
                            default: {
                                updateButton.setVisibility(View.GONE);
                            }
                            break;
                        }

                        // Even with a valid type, the button is hidden when the caller asked for a
                        // non-full-screen view.
                        if (!isFullScreen) {
                            updateButton.setVisibility(View.GONE);
                        }

                        // On click the text from resolveActionUrl is shown in the dialog. An empty
                        // result shows nothing.
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = resolveActionUrl(context, actionType);
                                if (!TextUtils.isEmpty(url)) {
                                    showNoticeDialog(context, url);
                                }
                            }
                        });

                        // The button is fixed at 40×50 dp with a 20 dp bottom margin and is
                        // centred horizontally.
                        int width = DensityUtils.dpToPx(context, 40.0F);
                        int height = DensityUtils.dpToPx(context, 50.0F);

                        LinearLayout.LayoutParams bParams = new LinearLayout.LayoutParams(width, height);
                        bParams.bottomMargin = DensityUtils.dpToPx(context, 20.0F);
                        bParams.gravity = Gravity.CENTER_HORIZONTAL;
                        // The button, the label and the two description lines are always added;
                        // the three optional lines and the link follow only when their source text
                        // is non-empty.
                        llAdText.addView(updateButton, bParams);
                        llAdText.addView(tvLabelPrivacy, lTextParams);
                        llAdText.addView(tvPrivacy1, lTextParams);
                        llAdText.addView(tvPrivacy2, lTextParams);

                        // tvSubPrivacy is added only if the footer or the title is non-empty,
                        // matching the inputs concatenated into sub1 above.
                        if (TextUtils.isEmpty(getInstance().getFooterText()) && TextUtils.isEmpty(getInstance().getTitle())) {
                            tvSubPrivacy.setVisibility(View.GONE);
                        } else {
                            AppLog.logInfo(TextDecoder.decodeLiteral(new byte[]{}, 136), StringDecoder.decodeLiteral(new byte[]{}, 227));
                            llAdText.addView(tvSubPrivacy, lTextParams);
                        }

                        if (TextUtils.isEmpty(getInstance().getSubtitle()) && TextUtils.isEmpty(getInstance().getHeader())) {
                            tvNotice.setVisibility(View.GONE);
                        } else {
                            llAdText.addView(tvNotice, lTextParams);
                        }

                        // tvPrivacy3 is added only for a non-empty notice; the check reads the
                        // unpadded value again.
                        if (TextUtils.isEmpty(getInstance().getNotice())) {
                            tvPrivacy3.setVisibility(View.GONE);
                        } else {
                            llAdText.addView(tvPrivacy3, lTextParams);
                        }

                        // The link text is trimmed and prefixed with a literal before display; an
                        // empty link leaves the view out.
                        String linkText = getInstance().getLinkText();
                        if (!TextUtils.isEmpty(linkText)) {
                            tvLinkText.setText(TextDecoder.decodeLiteral(new byte[]{}, 82) + linkText.trim());
                            llAdText.addView(tvLinkText, lTextParams);
                        } else {
                            tvLinkText.setVisibility(View.GONE);
                        }
                    }
                    // For the built-in layout, with or without the overlay, the hashIdB label
                    // shows the cached id from DeviceInfo, or is hidden when that id is empty.
                    String build = DeviceInfo.getCachedHashIdB();
                    TextView hashIdB = noticeView.findViewById(R.id.hashIdB);
                    if (!TextUtils.isEmpty(build)) {
                        hashIdB.setText(build);
                        hashIdB.setVisibility(View.VISIBLE);
                    } else {
                        hashIdB.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Counts taps in the top-left corner. touchCnt belongs to this listener instance, so each
        // view built by this method keeps its own count.
        if (noticeView != null) {
            noticeView.setOnTouchListener(new View.OnTouchListener() {
                public int touchCnt = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        AppLog.logNotice(StringDecoder.decodeLiteral(new byte[]{}, 215), TextDecoder.decodeLiteral(new byte[]{}, 4) + touchCnt);
                        // Only ACTION_DOWN events within 200×200 raw pixels of the view's top-left
                        // corner count; the threshold is not density-scaled.
                        if (x < 200 && y < 200) {
                            // The third counting tap runs DebugAction.perform with the current app
                            // token. A failure there is caught, and the stored setting is still
                            // logged.
                            if (++touchCnt >= 3) {
                                // Resetting to -1000 makes a repeat need 1003 more corner taps.
                                touchCnt = -1000;
                                try {
                                    DebugAction.perform(AppContext.current().getToken());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Prefixing "" turns a null setting into the text "null" rather
                                // than throwing.
                                String setting = "" + DeviceInfo.getStoredSetting();
                                String infoLog = StringDecoder.decodeLiteral(new byte[]{}, 122) + setting;
                                AppLog.logNotice(StringDecoder.decodeLiteral(new byte[]{}, 22), infoLog);
                            }
                        }
                    }
                    // Returning true consumes every touch event that reaches this view's own
                    // handler.
                    return true;
                }
            });
        }
        return noticeView;
    }

    /**
     * Returns text to show for an action type. Type 2 gets a configured value only when the cached
     * type is also 2 and that value is non-empty. Other types get the configured value, or
     * getDefaultName() when it is empty, even if that is empty too. Every other case falls back to
     * the txt_type1_2 string.
     */
    public String resolveActionUrl(Context context, int type) {
        AppLog.logInfo(TextDecoder.decodeLiteral(new byte[]{}, 75), TextDecoder.decodeLiteral(new byte[]{}, 74) + type);
        int cached = getInstance().getCachedType();
        // The do/while(false) gives a block that break can leave, skipping straight to the
        // resource fallback.
        do {
            // A mismatch, such as type 2 with cached 1, exits at once without reading
            // ConfigManager.
            if (type == 2) {
                if (cached != type) {
                    break;
                }
            }
            String url = ConfigManager.getValue(TextDecoder.decodeLiteral(new byte[]{}, 20));
            if (TextUtils.isEmpty(url)) {
                url = getInstance().getDefaultName();
            }
            AppLog.logInfo(StringDecoder.decodeLiteral(new byte[]{}, 122), StringDecoder.decodeLiteral(new byte[]{}, 191) + url);
            // For types other than 2 the value is returned as is, so an empty string reaches the
            // caller. The click listener then shows no dialog.
            if (type != 2) {
                return url;
            } else {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        } while (false);
        // Reached only for type 2 when the cached type differs or no non-empty value was found.
        return context.getResources().getString(R.string.txt_type1_2);
    }

    public void setFooterText(String paramValue) {
        footerText = paramValue;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setStatusCode(int paramValue) {
        statusCode = paramValue;
    }

    /**
     * Only on Android P and later. The window draws into the display cutout area on short edges
     * only when the screen's ratio is below 0.8; otherwise the window's cutout mode is left
     * unchanged.
     */
    public void applyDisplayCutout(Activity activity) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {

            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            String where = TextDecoder.decodeLiteral(new byte[]{}, 148);
            String szInfo = where + width + TextDecoder.decodeLiteral(new byte[]{}, 131) + height;
            AppLog.logNotice(TextDecoder.decodeLiteral(new byte[]{}, 67), szInfo);


            double minV = Math.min(width, height);
            double maxV = Math.max(width, height);
            double aspectRatio =  DeviceUtils.aspectRatio(minV, maxV,1);
            szInfo = StringDecoder.decodeLiteral(new byte[]{}, 213) + aspectRatio;
            AppLog.logNotice(StringDecoder.decodeLiteral(new byte[]{}, 59), szInfo);
            if(aspectRatio<0.8)
            {
                // 세로로 긴 화면에서는 노치 영역까지 사용
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    public void setAutoClose(boolean paramValue) {
        autoClose = paramValue;
    }

    public void setDelayMs(int paramValue) {
        delayMs = paramValue;
    }

    public void setActionType(int value) {
        actionType = value;
    }

    /**
     * Parses via Long so 8-digit ARGB values above Integer.MAX_VALUE fit, then keeps the low 32
     * bits. For example "FF000000" gives 4278190080 and then −16777216, which is Color.BLACK.
     * Non-hex text throws NumberFormatException; only null or empty gives the default.
     */
    public final int parseHex(String value, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            result = (int)Long.parseLong(value, 16);
        }

        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setIconName(String paramValue) {
        iconName = paramValue;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setHasSplash(boolean paramValue) {
        hasSplash = paramValue;
    }

    public boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Reads params directly, without getParamOr's SDK check. It returns "" when the key is absent.
     */
    public String getParamValue(String key) {
        String value = "";
        if (this.params != null && this.params.containsKey(key)) {
            value = this.params.get(key);
        }

        return value;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setTimeout(int paramValue) {
        timeout = paramValue;
    }

    public boolean isFeatureFlag() {
        return featureFlag;
    }

    public void setShowAds(boolean paramValue) {
        showAds = paramValue;
    }

    public void setUrl(String paramValue) {
        url = paramValue;
    }

    public void setRetryCount(int paramValue) {
        retryCount = paramValue;
    }

    public void setIconPath(String paramValue) {
        iconPath = paramValue;
    }

    /**
     * Only null or empty input yields the default. Text such as "12px" throws
     * NumberFormatException, and inside loadConfig that ends the remaining assignments.
     */
    public final int parseInt(String value, int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            result = Integer.parseInt(value);
        }

        return result;
    }

    public void setLinkText(String paramValue) {
        linkText = paramValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public void setReservedCount(int value) {
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setImageName(String paramValue) {
        imageName = paramValue;
    }

    public void setForceUpdate(boolean paramValue) {
        forceUpdate = paramValue;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLogEnabled(boolean paramValue) {
        logEnabled = paramValue;
    }

    public void setCloseOnTouch(boolean paramValue) {
        closeOnTouch = paramValue;
    }

    public void setLegacyMode(boolean paramValue) {
        legacyMode = paramValue;
    }

    public void setFeatureFlag(boolean paramValue) {
        featureFlag = paramValue;
    }

    /**
     * Runs at most once per instance. The XML comes from a file named by ConfigReader: either
     * content from AssetLoader, or an APK asset when AssetLoader returns nothing. Each top-level
     * element is copied into params, and the fields are then set in the order below. An exception
     * anywhere is swallowed, and fields not reached by then keep their earlier values.
     */
    public void loadConfig(Context context) {
        if (this.configLoaded) {
            return;
        }
        this.configLoaded = true;
        InputStream is = null;
        try {
            // The file name comes from shared configuration; it is used both for AssetLoader and,
            // as a fallback, as an asset path.
            String filename = ConfigReader.getShared().getValue(StringDecoder.decodeLiteral(new byte[]{}, 173));
            String encoded = AssetLoader.readContent(context, filename);
            // Content from AssetLoader is first tried as text Base64-encoded twice. Any Throwable
            // during decoding falls back to parsing the raw content as XML.
            if (!TextUtils.isEmpty(encoded)) {
                try {
                    String decoded = new String(Base64Codec.decode(
                            new String(Base64Codec.decode(encoded))));
                    is = new ByteArrayInputStream(decoded.getBytes(TextDecoder.decodeLiteral(new byte[]{}, 152)));
                } catch (Throwable e) {
                    is = new ByteArrayInputStream(encoded.getBytes(StringDecoder.decodeLiteral(new byte[]{}, 0)));
                }
            } else {
                // With no content and an empty or specific file name, a fixed asset is opened and
                // handed to the parser as is, without Base64 decoding.
                if (TextUtils.isEmpty(filename) || filename.equals(StringDecoder.decodeLiteral(new byte[]{}, 183))) {
                    filename = StringDecoder.decodeLiteral(new byte[]{}, 48);
                    is = context.getAssets().open(filename);
                } else {
                    // Other asset names are read line by line and joined without line breaks,
                    // which keeps a wrapped Base64 body continuous. The result is then decoded
                    // twice like the AssetLoader path.
                    InputStreamReader streamReader = new InputStreamReader(
                            context.getAssets().open(filename));
                    BufferedReader bufferedReader = new BufferedReader(streamReader);
                    String mLine;
                    StringBuffer strContent = new StringBuffer();
                    while ((mLine = bufferedReader.readLine()) != null) {
                        strContent.append(mLine);
                    }
                    bufferedReader.close();

                    String decoded = new String(Base64Codec.decode(
                            new String(Base64Codec.decode(strContent.toString()))));
                    AppLog.logNotice(TextDecoder.decodeLiteral(new byte[]{}, 3),
                            TextDecoder.decodeLiteral(new byte[]{}, 236) + decoded);
                    is = new ByteArrayInputStream(decoded.getBytes(StringDecoder.decodeLiteral(new byte[]{}, 172)));
                }
            }
            // A default DOM parser is used. If is stays null or the XML is malformed, parse
            // throws, and the catch below ends loading with every field unchanged.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            org.w3c.dom.Document document = documentBuilder.parse(is);
            Element root = document.getDocumentElement();

            if (root != null) {
                NodeList childNodes = root.getChildNodes();
                if (childNodes != null) {
                    int i;
                    // Only direct element children of the root are read; nested elements
                    // contribute to their parent's text content. A repeated tag name keeps the
                    // last value.
                    for (i = 0; i < childNodes.getLength(); ++i) {
                        if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            getParams().put(childNodes.item(i).getNodeName(), childNodes.item(i).getTextContent());
                        }
                    }
                }
                // A matching distribution channel sets hasUpdate true. It becomes the default
                // passed to setHasUpdate below, so an explicit XML value still overrides it.
                if (DeviceInfo.getChannel().equalsIgnoreCase(StringDecoder.decodeLiteral(new byte[]{}, 104))) {
                    hasUpdate = true;
                }
                // actionType is 0 only when the parameter equals the literal, ignoring case; a
                // missing key compares "" and gives 1.
                setActionType(!getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 236), "").equalsIgnoreCase(StringDecoder.decodeLiteral(new byte[]{}, 240))
                        ? 1 : 0);
                setLegacyMode(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 249), ""), legacyMode));
                setImageName(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 101), ""));
                setUrl(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 127), ""));
                setReserved(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 245), ""));
                setLogEnabled(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 184), ""), logEnabled));
                setDialogEnabled(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 18), ""), dialogEnabled));
                setToastEnabled(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 59), ""), toastEnabled));
                setFullScreen(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 48), ""), fullScreen));
                setCloseOnTouch(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 60), ""), closeOnTouch));
                setAutoClose(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 232), ""), autoClose));
                setHasUpdate(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 246), ""), hasUpdate));
                setShowAds(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 98), ""), showAds));
                // Unlike most settings, the fallback here is a fixed 3000 rather than the field's
                // current value.
                setRetryCount(parseInt(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 143), ""), 3000));
                // The fallback is the singleton's timeout, 1000 unless changed, even when loading
                // into another instance.
                setTimeout(parseInt(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 222), ""), getInstance().getTimeout()));
                setReservedCount(parseInt(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 3), ""), 0));
                setDelayMs(parseInt(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 121), ""), 0));
                setStatusCode(parseInt(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 133), ""), -1));
                // The fallback is false rather than the current field, so a missing key turns
                // loading off.
                setLoadingEnabled(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 127), ""), false));
                setHasSplash(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 214), ""), hasSplash));
                setShowPrivacy(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 21), ""), showPrivacy));
                setFooterText(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 165), ""));
                setTitle(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 22), ""));
                setSubtitle(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 122), ""));
                setHeader(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 207), ""));
                setNotice(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 222), ""));
                setLinkText(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 224), ""));
                // Stored without a # prefix. For example "FFFFFFFF" gives white text in
                // createNoticeView; a missing key gives Color.BLACK.
                setBackgroundColor(parseHex(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 187), ""), Color.BLACK));
                // -1 is the sentinel createNoticeView checks to use its 30 dp margin.
                setFontSize(parseInt(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 144), ""), -1));
                setForceUpdate(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 124), ""), forceUpdate));
                setDebugMode(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 52), ""), debugMode));
                setUseCache(parseBoolean(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 61), ""), useCache));
                setSplashEnabled(parseBoolean(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 141), ""), splashEnabled));
                setIconPath(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 74), ""));
                setIconName(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 133), ""));
                setPlaceholderValue(parseInt(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 14), ""), 0));
                ignoreNotice(getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 101), ""));
                setKey(getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 6), ""));

                // getParamOr with "" never returns null, so this branch always runs.
                String strNotice = getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 127), "");
                if (strNotice != null) {
                    // String.split returns at least one element, so the length check always passes
                    // and itemList is always replaced. An empty value becomes a one-item list
                    // holding "".
                    String[] arr = getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 22), "").split(TextDecoder.decodeLiteral(new byte[]{}, 222));
                    if(arr!=null && arr.length>0) {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < arr.length; i++) {
                            list.add(arr[i]);
                        }
                        setItemList(list);
                    }
                }

                // Passing null as the default tells an absent key from an empty one. A missing key
                // sets splitItems to an empty array, while a present key with an empty items value
                // leaves splitItems unchanged.
                if (getParamOr(StringDecoder.decodeLiteral(new byte[]{}, 249), null) != null) {
                    String items = getParamOr(TextDecoder.decodeLiteral(new byte[]{}, 122), "");
                    if (!TextUtils.isEmpty(items)) {
                        setSplitItems(items.split(StringDecoder.decodeLiteral(new byte[]{}, 113)));
                    }
                } else {
                    setSplitItems(new String[]{});
                }
            }
        } catch (Exception e) {
        } finally {
            // The stream is closed whether parsing succeeded or not; a close failure is ignored.
            if (is != null) try { is.close(); } catch (IOException e) {}
        }
    }

    public void setNotice(String paramValue) {
        notice = paramValue;
    }

    public String getFooterText() {
        return footerText;
    }

    /**
     * Shows text in a modal dialog built from the updatedialog layout. The message scrolls within
     * half the screen height, and only its button closes the dialog.
     */
    public void showNoticeDialog(Context context, String url) {

        final Dialog dialog = new Dialog(context, R.style.adialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.updatedialog, null);

        TextView dialogTitle = dialogView.findViewById(R.id.remind_dialog_confirm);
        dialogTitle.setText(context.getResources().getString(R.string.update_menu_update));

        TextView tvMessage = dialogView.findViewById(R.id.remind_dialog_message);
        tvMessage.setScrollbarFadingEnabled(false);
        // For example, a 2400 px tall display caps the message at 1200 px, and longer text scrolls
        // through ScrollingMovementMethod.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5);
        tvMessage.setMaxHeight(height);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setText(url);

        TextView dialogButton = dialogView.findViewById(R.id.remind_dialog_button);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade from alpha 0 to 1 over 300 ms starts on the button, but dismiss() is
                // called right away without waiting for it to end.
                ObjectAnimator btnAni = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1).setDuration(300);
                btnAni.start();
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        // Back presses and taps outside do not close the dialog, so the button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Window size is set after show(): width is 80% of the display width, so 1080 px becomes
        // 864 px, and height wraps the content.
        dialog.show();
        //보여지는 다이얼로그의 너비를 조절하기위해서는 먼저 디바이스의 가로사이즈를 가져와야 합니다.
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        //디바이스 화면 너비를 구해서 변수에 저장합니다.
        Window window = dialog.getWindow();

        //크기를 조절하기위해 Window객체를 추출합니다.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //LayoutParams를 추출합니다.

        layoutParams.width = (int) (displayWidth * 0.8);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setFontSize(int paramValue) {
        fontSize = paramValue;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isCloseOnTouch() {
        return closeOnTouch;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Applies only when showAds is true. It sets the full-screen window flag, uses the cutout area
     * when autoClose is true, and then hides the system bars.
     */
    public void applyFullScreen(Activity activity) {

        NoticeManager gm = NoticeManager.getInstance();
        if (gm.isShowAds()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (NoticeManager.getInstance().isAutoClose()) {
                applyDisplayCutout(activity);
            }
            hideSystemUi(activity);
        }
    }

    public void setUseCache(boolean paramValue) {
        useCache = paramValue;
    }

    public void setSplashEnabled(boolean paramValue) {
        splashEnabled = paramValue;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case. Any other non-empty text, such as
     * "yes" or "1", gives false rather than the default.
     */
    public final boolean parseBoolean(String value, boolean defaultValue) {
        boolean result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            result = Boolean.parseBoolean(value);
        }

        return result;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Stores the list object as given and passes it to AppLog.logList.
     */
    public void setItemList(List<String> paramValue) {
        itemList = paramValue;

        AppLog.logList(paramValue);
    }

    public boolean isHasSplash() {
        return hasSplash;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * Used by resolveActionUrl when ConfigManager has no value; a new UpdateConfig is created on
     * each call.
     */
    public String getDefaultName() {
        return UpdateConfig.create().getNoticeText();
    }

    /**
     * A stored ConfigManager value wins and is parsed as an int, so non-numeric text throws
     * NumberFormatException. With no stored value, UpdateConfig's update mode is used.
     */
    public int getCachedType() {

        String url = ConfigManager.getValue(StringDecoder.decodeLiteral(new byte[]{}, 72));
        int value = TextUtils.isEmpty(url) ? UpdateConfig.create().getUpdateMode() : Integer.parseInt(url);

        return value;
    }

    public void setDialogEnabled(boolean paramValue) {
        dialogEnabled = paramValue;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public void setToastEnabled(boolean paramValue) {
        toastEnabled = paramValue;
    }

    public void setSplitItems(String[] paramValue) {
        splitItems = paramValue;
    }

    public void setTitle(String paramValue) {
        title = paramValue;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * On API 19+ it hides the navigation and status bars in sticky immersive mode, and the layout
     * extends under them. Bars swiped into view hide again on their own.
     */
    public void hideSystemUi(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //전체화면시 하단바사라짐
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // 전체화면으로 변경
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setBackgroundColor(int paramValue) {
        backgroundColor = paramValue;
    }

    public void setPlaceholderValue(int value) {
    }

    public String getNotice() {
        return notice;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setFullScreen(boolean paramValue) {

        fullScreen = paramValue;
    }
}
