/*
 * Each open call reads a comma-separated address list, picks the entry at companyIndex, and starts
 * WebViewActivity with that address as an extra. The first two lists come from the config keys
 * userAgreementUrl and privacyPolicyUrl, and the third from AgeClass.
 */
package sdk.platform.api.core.agreement;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.config.ConfigManager;
import com.dravomex.WebViewActivity;

import app.crypto.strings.StringDecoder2;
import sdk.platform.api.core.config.AgeClass;

/**
 * The user agreement, the privacy policy and the extra agreement, opened in the app's browser. Each
 * address in the config may list one page per company, comma-separated; the company index picks one.
 */
public class AgreementManager {
    private static final AgreementManager instance = new AgreementManager();

    public static AgreementManager getInstance() {
        return instance;
    }

    /** How leaving the age tips screen is asked about (config agreementFlag), or -1 when unset. */
    public int getAgreementFlag() {
        String flag = ConfigManager.getValue("agreementFlag");
        // Surrounding spaces are trimmed; a value that isn't a number throws
        // NumberFormatException.
        return TextUtils.isEmpty(flag) ? -1 : Integer.parseInt(flag.trim());
    }

    public void openPrimaryAgreement(Activity activity, int companyIndex) {
        open(activity, ConfigManager.getValue("userAgreementUrl"), companyIndex);
    }

    public void openSecondaryAgreement(Activity activity, int companyIndex) {
        open(activity, ConfigManager.getValue("privacyPolicyUrl"), companyIndex);
    }

    public void openExtraAgreement(Activity activity, int companyIndex) {
        open(activity, AgeClass.getInstance().getExtraAgreement(), companyIndex);
    }

    private void open(Activity activity, String urls, int companyIndex) {
        if (TextUtils.isEmpty(urls)) {
            // An empty or missing list opens nothing and gives the caller no sign of it.
            return;
        }
        String[] pages = urls.split(",");
        // An out-of-range index falls back to the first page. With "a, b", index 1 gives "b",
        // while index 5 or -1 gives "a". Trailing empty entries are dropped by split, but "a,,b"
        // keeps an empty address at index 1.
        String url = pages[companyIndex >= 0 && companyIndex < pages.length ? companyIndex : 0].trim();
        // The browser reads its address under this (hidden) key
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra(StringDecoder2.decryptString(new byte[]{}, 234), url));
    }
}
