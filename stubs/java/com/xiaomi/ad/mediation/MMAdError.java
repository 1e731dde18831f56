// Stand-in for the Xiaomi ad mediation SDK's error (vendor SDK, not available here).
package com.xiaomi.ad.mediation;

public class MMAdError {
    /** The stand-in's codes: no ad for an empty placement id, and a show that cannot be rendered. */
    public static final int NO_AD = -100;
    public static final int RENDER_FAILED = -200;

    public int errorCode;
    public String externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
