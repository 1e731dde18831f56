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
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

public class AgeTipsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView ageAppropriateTips;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    private Dialog cancelDialog;
    private View rootView = null;
    public int flag = 0;
    public int companyIndex = 0;
    private final String TAG = StringDecoder.decode(new byte[]{}, 106);

    private void closeDialog() {
        AgeTipsManager.getInstance(this).close();
        if (AgeTipsManager.getInstance(this).listener != null) {
            AgeTipsManager.getInstance(this).listener.onClosed();
        }
        finish();
    }

    private Dialog createMyDialog(Context context, String str, String str2, String str3, View.OnClickListener onClickListener, View.OnClickListener view, View.OnClickListener onClickListener2) {
        Dialog dialog = new SizedDialog(context, 330.0f, -2.0f, 2131492929, 2131755748);
        dialog.setContentView(2131492929);
        TextView textView2 = (TextView) dialog.findViewById(2131296535);
        Button button = (Button) dialog.findViewById(2131296392);
        Button button2 = (Button) dialog.findViewById(2131296391);
        ImageView imageView = (AppCompatImageView) dialog.findViewById(2131296522);
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        textView2.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        button.setText(str2);
        button2.setText(str3);
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
        }
        if (view != null) {
            button2.setOnClickListener(view);
        }
        if (onClickListener2 != null) {
            imageView.setOnClickListener(onClickListener2);
        }
        return dialog;
    }

    private SpannableStringBuilder createSpannableString(int mode) {
        String extraAgreement = AgeClass.getInstance().getExtraAgreement();
        String string = TextUtils.isEmpty(extraAgreement)
                ? getResources().getString(2131689647)
                : getResources().getString(2131689648);
        // Offsets and lengths of the clickable links inside the text
        int secondStart = 14;
        int thirdStart = 21;
        int thirdLength = 8;
        int linkLength = 6;
        int firstStart;
        if (mode == 1) {
            string = TextUtils.isEmpty(extraAgreement)
                    ? getResources().getString(2131689534)
                    : getResources().getString(2131689535);
            firstStart = 2;
            thirdStart = 12;
            secondStart = 7;
            thirdLength = 6;
            linkLength = 4;
        } else {
            firstStart = 7;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string);
        if (TextUtils.isEmpty(extraAgreement)) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 147))),
                    firstStart, firstStart + linkLength, 34);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 72))),
                    secondStart, secondStart + linkLength, 34);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 141))),
                    firstStart, firstStart + linkLength, 34);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 154))),
                    secondStart, secondStart + linkLength, 34);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(SecondaryStringDecoder.decode(new byte[]{}, 172))),
                    thirdStart, thirdStart + thirdLength, 34);
        }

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

    private int getAgreementFlag() {
        int agreementFlag = AgreementManager.getInstance().getAgreementFlag();
        if (agreementFlag == -1) {
            agreementFlag = 6;
        }
        return agreementFlag;
    }

    private void showCancelDialog(final int flag) {
        EventReporter.report(StringDecoder.decode(new byte[]{}, 90));
        this.cancelDialog = createMyDialog(this, "", getString(2131689501), getString(2131689543),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.report(StringDecoder.decode(new byte[]{}, 173));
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
                int i = flag;
                AgeTipsActivity.this.cancelDialog.cancel();
                if (i == 3 || i == 6) {
                    AgeTipsActivity.this.closeDialog();
                } else {
                    AgeTipsActivity.this.rootView.setVisibility(0);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report(StringDecoder.decode(new byte[]{}, 121));
                AgeTipsActivity.this.cancelDialog.cancel();
                AgeTipsActivity.this.rootView.setVisibility(0);
            }
        });
        this.cancelDialog.setCancelable(false);
        this.cancelDialog.setCanceledOnTouchOutside(false);
        this.cancelDialog.show();
        this.rootView.setVisibility(4);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getTag() != null) {
            int intValue = ((Integer) view.getTag()).intValue();
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue == 3) {
                        EventReporter.report(StringDecoder.decode(new byte[]{}, 110));
                        int agreementFlag = getAgreementFlag();
                        if (agreementFlag == 5 || agreementFlag == 6) {
                            showCancelDialog(agreementFlag);
                        } else {
                            closeDialog();
                        }
                    }
                } else {
                    EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 35));
                    AgeTipsManager.getInstance(this).confirm();
                    if (AgeTipsManager.getInstance(this).listener != null) {
                        AgeTipsManager.getInstance(this).listener.onConfirmed();
                    }
                    finish();
                }
            } else {
                EventReporter.report(SecondaryStringDecoder.decode(new byte[]{}, 5));

                int agreementFlag2 = getAgreementFlag();
                if (agreementFlag2 == 2 || agreementFlag2 == 3 || agreementFlag2 == 5
                        || agreementFlag2 == 6) {
                    showCancelDialog(agreementFlag2);
                } else {
                    closeDialog();
                }
            }
        } else if (view.getId() == 2131297073) {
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
        if (!(getApplicationInfo().targetSdkVersion < 28 || Build.VERSION.SDK_INT < 26
                || Build.VERSION.SDK_INT >= 28)) {
            LogUtils.log(SecondaryStringDecoder.decode(new byte[]{}, 17),
                    SecondaryStringDecoder.decode(new byte[]{}, 78));
        } else {
            setRequestedOrientation(AgeClass.getInstance().getScreenOrientation());
        }
        AgeClass.getInstance().prepareActivity(this);
        super.onCreate(bundle);
        setContentView(2131492900);
        this.rootView = findViewById(2131297072);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(17);
        TextView textView = (TextView) findViewById(2131297769);
        TextView textView2 = (TextView) findViewById(2131297770);
        TextView textView3 = (TextView) findViewById(2131297771);
        textView.setVisibility(8);
        textView2.setVisibility(8);
        textView3.setVisibility(8);
        String[] tipTypes = AgeClass.getInstance().getTipTypes();
        if (tipTypes == null || tipTypes.length <= 0) {
            textView2.setVisibility(0);
            textView2.setText(
                    getResources().getString(2131689651) + getResources().getString(2131689652));
        } else {
            for (int i = 0; i < AgeClass.getInstance().getTipTypes().length; i++) {
                String str = AgeClass.getInstance().getTipTypes()[i];
                if (str.contains(StringDecoder.decode(new byte[]{}, 220))) {
                    textView2.setVisibility(0);
                    textView2.setText(
                            getResources().getString(2131689651) + getResources().getString(2131689652));
                }
                if (str.contains(SecondaryStringDecoder.decode(new byte[]{}, 234))) {
                    textView.setVisibility(0);
                    textView.setText(
                            getResources().getString(2131689649) + getResources().getString(2131689650));
                }
                if (str.contains(StringDecoder.decode(new byte[]{}, 83))) {
                    textView3.setVisibility(0);
                    textView3.setText(
                            getResources().getString(2131689653) + getResources().getString(2131689654));
                }
            }
        }
        this.companyIndex = getIntent().getIntExtra(SecondaryStringDecoder.decode(new byte[]{}, 140), 0);
        TextView textView4 = (TextView) findViewById(2131297768);
        textView4.setMovementMethod(LinkMovementMethod.getInstance());
        textView4.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        this.closeBtn = (Button) findViewById(2131297075);
        this.closeBtn.setTag(Integer.valueOf(1));
        this.nagativeBtn = (Button) findViewById(2131297074);
        this.nagativeBtn.setTag(3);
        this.positiveBtn = (Button) findViewById(2131297077);
        this.positiveBtn.setTag(2);
        this.ageAppropriateTips = (ImageView) findViewById(2131297073);
        LogUtils.log(SecondaryStringDecoder.decode(new byte[]{}, 50),
                SecondaryStringDecoder.decode(new byte[]{}, 122)
                        + AgeClass.getInstance().getAgeLevel());

        int ageLevel = AgeClass.getInstance().getAgeLevel();
        this.flag = ageLevel;
        if (ageLevel == 1) {
            this.ageAppropriateTips.setVisibility(0);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(2131230934));
        } else if (ageLevel == 2) {
            this.ageAppropriateTips.setVisibility(0);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(2131230936));
        } else if (ageLevel != 3) {
            this.ageAppropriateTips.setVisibility(8);
        } else {
            this.ageAppropriateTips.setVisibility(0);
            this.ageAppropriateTips.setImageDrawable(getResources().getDrawable(2131230935));
        }

        this.closeBtn.setOnClickListener(this);
        this.nagativeBtn.setOnClickListener(this);
        this.positiveBtn.setOnClickListener(this);
        this.ageAppropriateTips.setOnClickListener(this);
        int agreementFlag = getAgreementFlag();
        if (agreementFlag == 4 || agreementFlag == 5 || agreementFlag == 6) {
            this.nagativeBtn.setVisibility(0);
        } else {
            this.nagativeBtn.setVisibility(8);
        }

        DeviceUtils.setupWindow(this);
        EventReporter.report(StringDecoder.decode(new byte[]{}, 111));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // back-button
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
