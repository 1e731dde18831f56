/*
 * A dialog that lets the user type a redeem code. onCreate builds it from the cdkey_dialog layout,
 * sizes the window to 90% of the screen width and lets an outside tap cancel it. A click on either
 * button fades the tapped view in. The submit button hands a non-empty code to the registered
 * CdKeyListener, and the close button dismisses the dialog.
 */
package app.deeplink;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

//自定义Dialog类
public class CdKeyDialog extends Dialog implements View.OnClickListener {
    //布局加载器
    public LayoutInflater inflater;
    //输入兑奖码的输入框
    public EditText keyInput;
    //关闭按钮
    public ImageView closeButton;
    //兑换按钮
    public ImageView submitButton;
    //自定义的弹框监听事件
    public CdKeyListener listener;

    //构造方法
    public CdKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    //初始化View
    public void initView() {
        Context context = getContext();
        context.getPackageName();
        //设置Dialog的布局
        inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}, 20));
        // With a null parent, the layout root's own layout params are not resolved against any
        // container. setContentView below attaches the tree to the dialog.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.cdkey_dialog, null);
        closeButton = root.findViewById(R.id.cdkey_close);
        keyInput = root.findViewById(R.id.cdkey_input);
        submitButton = root.findViewById(R.id.cdkey_submit);
        //添加监听器
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The views are found and their listeners are wired before setContentView, so the fields
        // are set before the dialog can be clicked.
        setContentView(root);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //设置dialog的宽度为屏幕宽度的指定比例
    public void setWidthRatio(float widthRatio) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        double width = getContext().getResources().getDisplayMetrics().widthPixels;
        //设置高度为包裹内容
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The cast truncates. A 1080 px wide screen with ratio 0.9 gives 972 px, and a 1081 px
        // screen gives 972.9, which becomes 972.
        params.width = (int) (width * widthRatio);
        window.setAttributes(params);
    }

    //监听器的设置
    public void setListener(CdKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so the content exists before the window is resized.
        initView();
        setWidthRatio(0.9f);
        //点击外部是否隐藏弹框
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // Whichever view was tapped fades from fully transparent to opaque over 300 ms as click
        // feedback.
        float[] alphas = {0f, 1.0f};
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, alphas);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        //按钮的点击
        if (view.getId() == R.id.cdkey_submit) {
            String key = keyInput.getText().toString();
            // An empty field only shows a short toast and reaches no listener. Whitespace-only
            // text is not empty to TextUtils.isEmpty, so it is passed on.
            if (TextUtils.isEmpty(key)) {
                Toast.makeText(getContext(), StringDecoder2.decryptString(new byte[]{}, 200), Toast.LENGTH_SHORT).show();
            } else {
                // With no listener set, a non-empty code is dropped without any message.
                if (listener != null) {
                    listener.startUseCDKey(key);
                }
            }

        } else if (view.getId() == R.id.cdkey_close) {
            dismiss();
        }
    }

    //接口的定义
    public interface CdKeyListener {
        /**
         * Receives the raw text of the input box, which is never empty when called from onClick.
         */
        void startUseCDKey(String key);
    }

}
