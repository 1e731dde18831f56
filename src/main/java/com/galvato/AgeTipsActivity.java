/*
 * Shows an age-rating notice with up to three tip paragraphs, an age-level icon, tappable
 * agreement links and close, negative and positive buttons, then reports the user's choice to
 * AgeTipsManager. onCreate builds the screen from AgeClass settings and tags the buttons 1, 2 and
 * 3 so that one onClick can route them. The agreement flag from AgreementManager decides whether
 * the negative button is shown and whether leaving first opens a confirmation dialog, during which
 * the main view is hidden. The manager's confirm or close runs, and its listener is told if one is
 * set, before finish on the paths that end the activity.
 */
package com.galvato;

import sdk.agetips.AgeTipsManager;
import app.dialog.SizedDialog;
import app.core.text.codec.strings.SecondaryStringDecoder;
import app.crypto.strings.StringDecoder;
import sdk.platform.api.core.agreement.AgreementManager;
import sdk.platform.api.core.config.AgeClass;
import sdk.platform.api.core.report.EventReporter;
import app.asset.loader.DeviceUtils;
import sdk.platform.api.internal.util.LogUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.boot.R;

public class AgeTipsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView ageAppropriateTips;
    private Button closeBtn;
    private Button negativeBtn;
    private Button positiveBtn;
    /**
     * Built by showCancelDialog; its button listeners reach the dialog through this field to
     * cancel it, which works because the field is assigned before show() makes the buttons usable.
     */
    private Dialog cancelDialog;
    /**
     * Assigned in onCreate; made INVISIBLE while cancelDialog is up and VISIBLE again when the
     * user backs out of that dialog without leaving.
     */
    private View rootView = null;
    /**
     * Age level copied from AgeClass in onCreate; passed to getAgeTipsContent when the age icon is
     * tapped.
     */
    public int flag = 0;
    /**
     * Read from the launching intent in onCreate, 0 when the extra is absent; every agreement link
     * reads it at click time.
     */
    public int companyIndex = 0;
    private final String TAG = StringDecoder.decode(new byte[]{}, 106);

    /**
     * Ends the flow without confirming: the manager is closed, onClosed goes to the listener only
     * when one is registered, then the activity finishes.
     */
    private void closeDialog() {
        AgeTipsManager.getInstance(this).close();
        if (AgeTipsManager.getInstance(this).listener != null) {
            AgeTipsManager.getInstance(this).listener.onClosed();
        }
        finish();
    }

    /**
     * Creates the confirmation dialog; its message always comes from createSpannableString(1), and
     * a null listener leaves that button or the close icon with no click handler.
     */
    private Dialog createMyDialog(Context context, String title, String agreeText, String leaveText, View.OnClickListener onAgreeListener, View.OnClickListener onLeaveListener, View.OnClickListener onCloseListener) {
        Dialog dialog = new SizedDialog(context, 330.0f, -2.0f, R.layout.age_tips_dialog, R.style.AgeTipsDialog);
        dialog.setContentView(R.layout.age_tips_dialog);
        TextView messageView = dialog.findViewById(R.id.age_tips_dialog_message);
        Button agreeButton = dialog.findViewById(R.id.age_tips_dialog_agree);
        Button leaveButton = dialog.findViewById(R.id.age_tips_dialog_leave);
        ImageView closeView = dialog.findViewById(R.id.age_tips_dialog_close);
        // Without LinkMovementMethod the ClickableSpans in the message would not react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        agreeButton.setText(agreeText);
        leaveButton.setText(leaveText);
        if (onAgreeListener != null) {
            agreeButton.setOnClickListener(onAgreeListener);
        }
        if (onLeaveListener != null) {
            leaveButton.setOnClickListener(onLeaveListener);
        }
        if (onCloseListener != null) {
            closeView.setOnClickListener(onCloseListener);
        }
        return dialog;
    }

    /**
     * Builds the link text: mode 1 picks the dialog text and its offsets, any other mode the
     * main-screen text. A non-empty extra agreement picks the "extra" string variant and adds a
     * third colored, clickable link. The offsets are fixed character positions in those string
     * resources, so editing the strings means updating these numbers.
     */
    private SpannableStringBuilder createSpannableString(int mode) {
        String extraAgreement = AgeClass.getInstance().getExtraAgreement();
        String text = TextUtils.isEmpty(extraAgreement)
                ? getResources().getString(R.string.age_tips_agreement)
                : getResources().getString(R.string.age_tips_agreement_extra);
        // Offsets and lengths of the clickable links inside the text
        int secondStart = 14;
        int thirdStart = 21;
        int thirdLength = 8;
        int linkLength = 6;
        int firstStart;
        if (mode == 1) {
            text = TextUtils.isEmpty(extraAgreement)
                    ? getResources().getString(R.string.age_tips_dialog_text)
                    : getResources().getString(R.string.age_tips_dialog_text_extra);
            // Worked ranges for mode 1: first link covers characters 2 to 6 (2+4), second 7 to 11,
            // third, only with an extra agreement, 12 to 18 (12+6).
            firstStart = 2;
            thirdStart = 12;
            secondStart = 7;
            thirdLength = 6;
            linkLength = 4;
        } else {
            // Worked ranges for mode 0: first link 7 to 13 (7+6), second 14 to 20, third 21 to 29
            // (21+8).
            firstStart = 7;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        // Only two ranges are colored when no extra agreement is set; otherwise all three are,
        // each span parsing its own color string.
        if (TextUtils.isEmpty(extraAgreement)) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 147))),
                    firstStart, firstStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 72))),
                    secondStart, secondStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 141))),
                    firstStart, firstStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 154))),
                    secondStart, secondStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 172))),
                    thirdStart, thirdStart + thirdLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // First link: reports an event, then opens the primary agreement for the current
        // companyIndex; updateDrawState sets the link color and removes the default underline.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                EventReporter.report(StringDecoder.decode(new byte[]{}, 76));
                AgreementManager.getInstance().openPrimaryAgreement(AgeTipsActivity.this, AgeTipsActivity.this.companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 196)));
                textPaint.setUnderlineText(false);
            }
        }, firstStart, firstStart + linkLength, 0);

        // Second link opens the secondary agreement and reports afterwards, the reverse of the
        // first link's order.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementManager.getInstance().openSecondaryAgreement(AgeTipsActivity.this, AgeTipsActivity.this.companyIndex);
                EventReporter.report(StringDecoder.decode(new byte[]{}, 143));
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 36)));
                textPaint.setUnderlineText(false);
            }
        }, secondStart, linkLength + secondStart, 0);

        // The third link only exists when an extra agreement is configured
        if (!TextUtils.isEmpty(extraAgreement)) {
            // Third link, added only when an extra agreement is configured, so its range is never
            // applied to the shorter text variants.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AgreementManager.getInstance().openExtraAgreement(
                            AgeTipsActivity.this, AgeTipsActivity.this.companyIndex);
                    EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 115));
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    super.updateDrawState(textPaint);
                    textPaint.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 165)));
                    textPaint.setUnderlineText(false);
                }
            }, thirdStart, thirdLength + thirdStart, 0);
        }
        return spannableStringBuilder;
    }

    /**
     * An unset flag (-1) is treated as 6, so by default the negative button is visible and both
     * the close and negative buttons go through the confirmation dialog.
     */
    private int getAgreementFlag() {
        int agreementFlag = AgreementManager.getInstance().getAgreementFlag();
        if (agreementFlag == -1) {
            agreementFlag = 6;
        }
        return agreementFlag;
    }

    /**
     * Shows a confirmation dialog and hides the main view. Agree confirms exactly like the
     * positive button; leave closes the activity for flags 3 and 6 but otherwise just restores the
     * main view; the X icon always restores it. Example: flag 5 from the negative button, then
     * leave, returns to the main screen; flag 6 instead closes.
     */
    private void showCancelDialog(final int flag) {
        EventReporter.report(StringDecoder.decode(new byte[]{}, 90));
        this.cancelDialog = createMyDialog(this, "", getString(R.string.age_tips_dialog_agree), getString(R.string.age_tips_dialog_leave),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.report(StringDecoder.decode(new byte[]{}, 173));
                        // The dialog is cancelled before confirm and finish so it is not still
                        // showing when the activity finishes.
                        AgeTipsActivity.this.cancelDialog.cancel();
                        AgeTipsManager.getInstance(AgeTipsActivity.this).confirm();
                        if (AgeTipsManager.getInstance(AgeTipsActivity.this).listener != null) {
                            AgeTipsManager.getInstance(AgeTipsActivity.this).listener.onConfirmed();
                        }
                        AgeTipsActivity.this.finish();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 183));
                AgeTipsActivity.this.cancelDialog.cancel();
                if (flag == 3 || flag == 6) {
                    AgeTipsActivity.this.closeDialog();
                } else {
                    AgeTipsActivity.this.rootView.setVisibility(View.VISIBLE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report(StringDecoder.decode(new byte[]{}, 121));
                AgeTipsActivity.this.cancelDialog.cancel();
                AgeTipsActivity.this.rootView.setVisibility(View.VISIBLE);
            }
        });
        // With both disabled the dialog can only be dismissed through its three buttons, each of
        // which either restores rootView or ends the flow, so the main view is never left hidden.
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.setCanceledOnTouchOutside(false);
        this.cancelDialog.show();
        // INVISIBLE keeps the main view's space in the window while the dialog covers it.
        this.rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes by Integer tag: 1 is close, 2 positive, 3 negative, and any other tag does nothing.
     * Untagged views are matched by id, which covers only the age icon.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getTag() != null) {
            int tag = (Integer) view.getTag();
            if (tag != 1) {
                if (tag != 2) {
                    if (tag == 3) {
                        EventReporter.report(StringDecoder.decode(new byte[]{}, 110));
                        int agreementFlag = getAgreementFlag();
                        // Negative path: flags 5 and 6 ask first; flag 4, the other value for
                        // which this button is shown, closes directly.
                        if (agreementFlag == 5 || agreementFlag == 6) {
                            showCancelDialog(agreementFlag);
                        } else {
                            closeDialog();
                        }
                    }
                } else {
                    // Positive path confirms with the manager, tells the listener when present,
                    // and finishes without any dialog.
                    EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 35));
                    AgeTipsManager.getInstance(this).confirm();
                    if (AgeTipsManager.getInstance(this).listener != null) {
                        AgeTipsManager.getInstance(this).listener.onConfirmed();
                    }
                    finish();
                }
            } else {
                EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 5));

                int agreementFlag = getAgreementFlag();
                // Close path asks first for flags 2, 3, 5 and 6. Example: flag 2 opens the dialog,
                // and leave there restores the main view because 2 is neither 3 nor 6.
                if (agreementFlag == 2 || agreementFlag == 3 || agreementFlag == 5
                        || agreementFlag == 6) {
                    showCancelDialog(agreementFlag);
                } else {
                    closeDialog();
                }
            }
        } else if (view.getId() == R.id.age_tips_icon) {
            // Uses the age level stored in flag; an empty or null content string makes the tap do
            // nothing.
            String tipsContent = AgeClass.getInstance().getAgeTipsContent(this, this.flag);
            if (!TextUtils.isEmpty(tipsContent)) {
                AgeClass.getInstance().openAgeTipsContent(this, tipsContent);
            }
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity,
              // androidx.core.app.ComponentActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        // Orientation is not forced on API 26-27 when targeting API 28 or higher
        if (!(getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.P || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
            LogUtils.log(SecondaryStringDecoder.decode(new byte[]{}, 17),
                    SecondaryStringDecoder.decode(new byte[]{}, 78));
        } else {
            setRequestedOrientation(AgeClass.getInstance().getScreenOrientation());
        }
        AgeClass.getInstance().prepareActivity(this);
        super.onCreate(bundle);
        setContentView(R.layout.age_tips_activity);
        this.rootView = findViewById(R.id.age_tips_root);
        // Full width, wrapped height, centered: the window is sized like a dialog rather than
        // filling the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        TextView ageRangeView = findViewById(R.id.age_tips_text1);
        TextView gameTipView = findViewById(R.id.age_tips_text2);
        TextView spendingTipView = findViewById(R.id.age_tips_text3);
        // All three tip views start hidden so that only the types found below, or the default, are
        // shown.
        ageRangeView.setVisibility(View.GONE);
        gameTipView.setVisibility(View.GONE);
        spendingTipView.setVisibility(View.GONE);
        String[] tipTypes = AgeClass.getInstance().getTipTypes();
        // With no tip types configured, only the game tip is shown.
        if (tipTypes == null || tipTypes.length <= 0) {
            gameTipView.setVisibility(View.VISIBLE);
            gameTipView.setText(
                    getResources().getString(R.string.age_tips_text2_title) + getResources().getString(R.string.age_tips_text2_body));
        } else {
            for (int i = 0; i < AgeClass.getInstance().getTipTypes().length; i++) {
                // Each entry is tested with contains against three markers, so one entry can turn
                // on several views, and a repeated marker just sets the same text again.
                String tipType = AgeClass.getInstance().getTipTypes()[i];
                if (tipType.contains(StringDecoder.decode(new byte[]{}, 220))) {
                    gameTipView.setVisibility(View.VISIBLE);
                    gameTipView.setText(
                            getResources().getString(R.string.age_tips_text2_title) + getResources().getString(R.string.age_tips_text2_body));
                }
                if (tipType.contains(SecondaryStringDecoder.decode(new byte[]{}, 234))) {
                    ageRangeView.setVisibility(View.VISIBLE);
                    ageRangeView.setText(
                            getResources().getString(R.string.age_tips_text1_title) + getResources().getString(R.string.age_tips_text1_body));
                }
                if (tipType.contains(StringDecoder.decode(new byte[]{}, 83))) {
                    spendingTipView.setVisibility(View.VISIBLE);
                    spendingTipView.setText(
                            getResources().getString(R.string.age_tips_text3_title) + getResources().getString(R.string.age_tips_text3_body));
                }
            }
        }
        // Read before the agreement text is built, though the links only use it when clicked.
        this.companyIndex = getIntent().getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 140), 0);
        TextView agreementView = findViewById(R.id.age_tips_agreement);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        this.closeBtn = findViewById(R.id.age_tips_close);
        // These tags are the values onClick switches on; changing one means changing its branch
        // there.
        this.closeBtn.setTag(1);
        this.negativeBtn = findViewById(R.id.age_tips_negative);
        this.negativeBtn.setTag(3);
        this.positiveBtn = findViewById(R.id.age_tips_positive);
        this.positiveBtn.setTag(2);
        this.ageAppropriateTips = findViewById(R.id.age_tips_icon);
        LogUtils.log(SecondaryStringDecoder.decode(new byte[]{}, 50),
                SecondaryStringDecoder.decode(new byte[]{}, 122)
                        + AgeClass.getInstance().getAgeLevel());

        int ageLevel = AgeClass.getInstance().getAgeLevel();
        this.flag = ageLevel;
        // Levels 1, 2 and 3 show their own drawable; any other level hides the icon, which then
        // cannot receive the click listener attached below.
        if (ageLevel == 1) {
            this.ageAppropriateTips.setVisibility(View.VISIBLE);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.age_level_1));
        } else if (ageLevel == 2) {
            this.ageAppropriateTips.setVisibility(View.VISIBLE);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.age_level_2));
        } else if (ageLevel != 3) {
            this.ageAppropriateTips.setVisibility(View.GONE);
        } else {
            this.ageAppropriateTips.setVisibility(View.VISIBLE);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.age_level_3));
        }

        this.closeBtn.setOnClickListener(this);
        this.negativeBtn.setOnClickListener(this);
        this.positiveBtn.setOnClickListener(this);
        this.ageAppropriateTips.setOnClickListener(this);
        int agreementFlag = getAgreementFlag();
        // The negative button appears only for flags 4, 5 and 6, which includes the unset -1
        // through getAgreementFlag.
        if (agreementFlag == 4 || agreementFlag == 5 || agreementFlag == 6) {
            this.negativeBtn.setVisibility(View.VISIBLE);
        } else {
            this.negativeBtn.setVisibility(View.GONE);
        }

        DeviceUtils.setupWindow(this);
        EventReporter.report(StringDecoder.decode(new byte[]{}, 111));
    }

    /**
     * Consuming the back key means the screen can only be left through its buttons; every other
     * key takes the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // back-button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Touches not handled by any view are reported as unconsumed instead of going to the default
     * Activity handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
