/*
 * Hosts a Unity player view and serves as the Java side of a native bridge. Native code calls the
 * JniBridge methods here to report analytics, request rewarded videos and interstitials, and close
 * ads, and the activity replies through native methods such as registerCallBack2 and sendSqcp.
 * onCreate registers the activity with native code and adds the Unity view. 1.5 s later it reads
 * remote config to add floating icons, open the banner, start music and listen for a status
 * response that sets a margin and the interstitial interval. Ad results flow from adevent into
 * AdResultCall, which starts a 5-second window in which onJniCallPlaque opens nothing. A
 * self-reposting mRunnable on mHandler, started after 60 s and cleared in onDestroy, opens the
 * periodic interstitial.
 */
package com.android.boot;

import sdk.base.helper.MusicManager;
import sdk.base.helper.ResourceHelper;
import app.sdk.host.AppContext;
import app.asset.loader.MmkvStore;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import toast.DensityUtils;
import sdk.core.game.GameSdk;
import sdk.core.game.AdEvent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdavik.views.FloatButton;
import com.galdavik.views.PrivacyHelper;
import com.galdavik.views.TipHelper;
import com.telvirix.NativeBridge;
import com.gamebase.BaseUnityActivity;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseUnityActivity implements JniBridge {

    static {
        // Loads the native library before any native method below runs, including registerCallBack
        // in onCreate; without it those calls fail with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * True only when native code passes exactly "true" to isDrop(String); any other string,
     * including "TRUE", clears it.
     */
    public boolean isDrop;
    public int level;
    /**
     * Cleared on every tick of the 5-second timer started after a video result and restored in
     * onFinish; while false, onJniCallPlaque drops interstitial requests.
     */
    private boolean isCanPlayPlaque = true;
    /**
     * Holds the result of isOpenRoundPlaque: true only for a status response with code 200 and a
     * nonzero "cp".
     */
    public boolean isRoundPlaque;
    private Handler mHandler;
    /**
     * Lets only the first onResume defer the music resume.
     */
    private boolean isFirst = true;
    /**
     * Interval in seconds of the repeating interstitial, read from "data.cp" of the status
     * response; it stays 0 until a response parses, so until then the loop opens nothing.
     */
    private int roundPlaqueTime = 0;
    /**
     * Static, so it is shared by every instance; written by onResume and onPause and read by
     * mRunnable to skip ads while in the background.
     */
    public static boolean isPaused = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Gives native code this object so it can call back into the JniBridge methods.
        registerCallBack(this);
        mHandler = new Handler();
        fakeDex(getApplicationContext());
        fakeApp(getApplication());
        setContentView(ResourceHelper.getLayoutId(this, "game_activity_main"));

        final LinearLayout unityContainer = findViewById(ResourceHelper.getViewId(this, "mosads_UnityView"));
        final View root = mUnityPlayer.getView();

        // The Unity view is attached only when the player returns one.
        if (root != null) {
            unityContainer.addView(root);
        }


        // Posted to the main looper, so everything in this block, including the config reads, runs
        // on the UI thread 1500 ms after onCreate.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String email = GameSdk.getInstance().getConfigVigameValue("Email");
                if (!TextUtils.isEmpty(email)) {
                    showFeedbackFloatIcon(MainActivity.this);
                }
                String isShowPrivacy = GameSdk.getInstance().getConfigVigameValue("isShowPrivacy");
                // Matching ignores case, so "TRUE" or "true" shows the icon and any other value
                // does not.
                if (isShowPrivacy.equalsIgnoreCase("true")) {
                    showPrivacyIcon(MainActivity.this);
                }
                String isShowMore = GameSdk.getInstance().getConfigVigameValue("isShowMore");
                if (isShowMore.equalsIgnoreCase("true")) {
                    showMoreGameFloatIcon(MainActivity.this);
                }

                GameSdk.getInstance().initGameConfig(0);
                AppContext.getInstance().setStatusListener(new NativeBridge.StatusResponseListener() {

                    @Override
                    public void onResponse(final String response, final int status) {

                        // Layout params and view order change here, so the work is moved to the UI
                        // thread whatever thread delivers the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isOpenRoundPlaque also stores roundPlaqueTime, which mRunnable
                                // reads on its next pass.
                                isRoundPlaque = isOpenRoundPlaque(response);
                                Log.d("SHLog", "var1 = " + response + "---var2 = " + status);
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) unityContainer.getLayoutParams();
                                String value = GameSdk.getInstance().getConfigValue("db");
                                // Only a "db" value of "0" adds the 50 dp bottom margin; the Unity
                                // view is then brought in front of its siblings.
                                if (value.equalsIgnoreCase("0")) {
                                    lp.bottomMargin= DensityUtils.dpToPx(AppContext.getInstance().getContext(),50);
                                }

                                unityContainer.setLayoutParams(lp);
                                mUnityPlayer.getView().bringToFront();

                                Log.d("var1 =", "-----------------");
                                // Both values default to "0" when the config is empty, so the
                                // native call always receives non-empty strings.
                                String djcp = "0";
                                if (!TextUtils.isEmpty(GameSdk.getInstance().getConfigValue("djcp"))) {
                                    djcp = GameSdk.getInstance().getConfigValue("djcp");
                                    Log.d("var1 =", "djcp " + djcp);
                                }

                                String pm = "0";
                                if (!TextUtils.isEmpty(GameSdk.getInstance().getConfigValue("pm"))) {
                                    pm = GameSdk.getInstance().getConfigValue("pm");
                                    Log.d("var1 =", "pm " + pm);
                                }
                                // Order matters to the native side: pm first, then djcp.
                                sendSqcp(pm, djcp);
                            }
                        });
                    }
                });

                GameSdk.getInstance().openAd("banner");

                // Music starts only when bgm.mp3 is at the asset root; it loops, the toggle icon
                // appears, and "isMusic" is set true on every launch, overwriting a choice made
                // earlier.
                boolean bgm = checkIfBgmExists(MainActivity.this);
                if (bgm) {
                    MusicManager.getInstance(MainActivity.this).play("bgm.mp3", true);
                    showMusicSw(MainActivity.this);
                    MmkvStore.putBoolean("isMusic", true);
                }
            }
        }, 1500);

        // The interstitial loop begins 60 s after onCreate; both this start and the loop's reposts
        // use mHandler, so onDestroy cancels both.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRepeatingTask();
            }
        }, 60000);

    }


    @Override
    public void onTJ(String eventName, String keyValue) {
        // Event names not listed below are ignored; level finish and fail pass "1" as the second
        // argument.
        if (eventName.equals("app_loading_show") || eventName.equals("app_home_show")) {
            GameSdk.getInstance().TJCustomEvent(eventName);
        } else if (eventName.equals("StartLevel")) {
            GameSdk.getInstance().startLevel(keyValue);
        } else if (eventName.equals("FinishLevel")) {
            GameSdk.getInstance().finishLevel(keyValue, "1");
        } else if (eventName.equals("FailLevel")) {
            GameSdk.getInstance().failLevel(keyValue, "1");
        } else if (eventName.equals("self_Start")) {
            GameSdk.getInstance().TJCustomEvent(eventName, keyValue);
        }

    }

    @Override
    public void onTJ1(String eventName, String key, String value) {
        // Wraps the single key and value in a one-entry map for the custom event.
        HashMap<String, String> maps = new HashMap<>();
        maps.put(key, value);
        GameSdk.getInstance().TJCustomEvent(eventName, maps);
    }

    @Override
    public void isDrop(String fKey) {
        if (fKey.equals("true")) {
            isDrop = true;
        } else {
            isDrop = false;
        }
        Log.i("SHLog", "isDrop = " + isDrop);
    }

    @Override
    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJniCall(String fKey) {
        Logger.log("视频:" + fKey);
        // When the video is not ready, the toast is shown and "false" is reported to native code
        // at once with the same key, so the game gets an answer either way.
        boolean isReady = GameSdk.adController.isAdReady(fKey);
        if (!isReady) {
            Toast.makeText(getApplicationContext(), "广告未准备好", Toast.LENGTH_SHORT).show();
            registerCallBack2("false", fKey);
        } else {
            Logger.log("播放视频:" + fKey);
            GameSdk.getInstance().openAd(fKey);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super; it schedules the exit dialog. Other keys go to super, but its
        // result is discarded and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // On the first resume, the music resume is deferred 10 s, well after the 1.5 s setup in
        // onCreate; later resumes act at once when "isMusic" is true.
        if (isFirst) {
            ThreadUtil.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MmkvStore.getBoolean("isMusic", false)) {
                        MusicManager.getInstance(AppContext.getInstance().getContext()).resume();
                    }
                }
            }, 10000);
            isFirst = false;
        } else {
            if (MmkvStore.getBoolean("isMusic", false)) {
                MusicManager.getInstance(AppContext.getInstance().getContext()).resume();
            }

        }
    }


    @Override
    public void onJniCallMsg(final String fKey, final int var2) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Shows the ad only if it is ready, with no failure report. The size is half the
                // screen width by a quarter of its height; on a 1080x2400 screen the call receives
                // 540, 600, 270 and 1800.
                if (GameSdk.getInstance().isAdReady(fKey)) {

                    AppLog.logNotice("SHLog", "宽=" + getScreenWidth(getApplicationContext()));
                    AppLog.logNotice("SHLog", "高=" + getScreenHeight(getApplicationContext()));
                    int printWidth = getScreenWidth(getApplicationContext()) / 2;
                    int printHeight = getScreenHeight(getApplicationContext()) / 4;
                    GameSdk.getInstance().openYsAdLimitSize(fKey, printWidth, printHeight, printWidth / 2, printHeight * 3, 1);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Sets the flag before pausing music, so mRunnable stops opening ads from this point on.
        isPaused = true;
        if (MmkvStore.getBoolean("isMusic", false)) {
            MusicManager.getInstance(AppContext.getInstance().getContext()).pause();
        }
    }


    @Override
    protected void onDestroy() {
        // The repeating loop and its pending start end with the activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    public native void sendSqcp(String pm, String djcp);


    /**
     * Reports a rewarded-video outcome as "true" or "false" together with the ad name; called from
     * onJniCall and AdResultCall.
     */
    public native void registerCallBack2(String result, String adName);


    private native void fakeDex(Context context);

    private native void fakeApp(Application app);

    public native void BackGame();

    public native void registerCallBack(Object obj);


    /**
     * 广告回调函数
     */
    @Override
    public void AdResultCall(boolean isSuccess, final AdEvent data) {

        // Only "video" symbols are handled. Success and failure both start the 5-second
        // interstitial block; success is reported after 500 ms, failure at once.
        if (data == null) {
            return;
        }
        if (data.getSymbol().equalsIgnoreCase("video")) {
            startTimer();
            if (isSuccess) {
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("视频registerCallBack2:true");
                        registerCallBack2("true", data.getTitle());
                    }
                }, 500);
            } else {
                Logger.log("视频registerCallBack2:false");
                registerCallBack2("false", data.getTitle());
            }
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(AdEvent data) {
        Logger.log("视频adevent");
        if (data == null) {
            return;
        }
        String adType = data.getTitle();
        String placement = data.getPlacement();

        int adResult = data.getMode();
        AppLog.logInfo("LayaWbActivity", "广告回调 code:" + data.getKind() + ",adName:" + adType);
        // A kind of 6 with title "extra_fail" calls BackGame regardless of the precision checks
        // that follow.
        if (data.getKind() == 6) {
            if (adType.equals("extra_fail")) {
                BackGame();
            }
        }

        // Only precision 3 with a non-banner placement reaches AdResultCall. Mode 0 counts as
        // success only for "video"; a nonzero mode goes to AdResultCall as a failure, which then
        // ignores anything that is not video.
        if (data.getPrecision() == 0) {
            return;
        }
        if (data.getPrecision() == 3 && !placement.equals("banner")) {
            AppLog.logInfo("LayaWbActivity", "广告回调 adResult:" + adResult);
            if (adResult == 0) {

                if (data.getSymbol().equalsIgnoreCase("video")) {
                    AdResultCall(true, data);
                }


            } else {
                AdResultCall(false, data);
            }


        }

    }


    private void exit() {
        // The Handler binds to the calling thread's looper; onKeyDown runs on the main thread, so
        // the exit dialog opens there 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GameSdk.getInstance().openExitGame();
            }
        }, 500);
    }

    /**
     * Lists only the top-level asset entries and needs an exact, case-sensitive name match; an
     * IOException yields false.
     */
    public boolean checkIfBgmExists(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] fileList = assetManager.list("");
            for (String fileName : fileList) {
                if (fileName.equals("bgm.mp3")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Each call creates a new timer. CountDownTimer ticks right after start, so the flag is false
     * from the start until onFinish about 5 s later. With overlapping timers, the first to finish
     * restores the flag and the next tick of another clears it again.
     */
    private void startTimer() {
        //第一个参数表示总时间，第二个参数表示间隔时间
        CountDownTimer mTimer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCanPlayPlaque = false;
                AppLog.logNotice("SHlog", "isCanPlayPlaque =" + isCanPlayPlaque);
            }

            @Override
            public void onFinish() {
                isCanPlayPlaque = true;
            }
        };

        mTimer.start();
    }


    @Override
    public void onJniCallPlaque(final String msg, int time) {
        Logger.log(msg);
        AppLog.logNotice("SHlog", msg + "-isCanPlayPlaque =" + isCanPlayPlaque + "time = " + time);
        // While blocked, the request is dropped with no retry. A nonzero time is a delay in
        // milliseconds, and the flag is checked only now, not when the delayed open runs.
        if (isCanPlayPlaque) {
            if (time == 0) {
                GameSdk.getInstance().openAd(msg);
            } else {
                ThreadUtil.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameSdk.getInstance().openAd(msg);
                    }
                }, time);
            }
        }
    }

    @Override
    public void onJniCallCloseMsg(String fKey) {
        GameSdk.getInstance().closeAd(fKey);
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Returns the pixel height from the default display's metrics; getScreenWidth does the
        // same for width.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void startRepeatingTask() {
        // The first pass runs at once on the calling thread, the main thread when started from
        // onCreate; later passes are reposted on mHandler.
        mRunnable.run();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("SHLog", roundPlaqueTime + "roundPlaqueTime===");
            // Being paused skips only the ad; the loop still reposts itself.
            if (!isPaused) {

                if (roundPlaqueTime != 0) {

                    GameSdk.getInstance().openAd("active_plaqueA");
                }
            }

            // The delay is roundPlaqueTime seconds, so a "cp" of 30 repeats every 30000 ms. A
            // value of 0 opens no ad but keeps the loop checking every second, so a later nonzero
            // value from isOpenRoundPlaque still takes effect.
            mHandler.postDelayed(mRunnable, Math.max(roundPlaqueTime, 1) * 1000); //每 roundPlaqueTime 秒重复执行
        }
    };


    /**
     * Example: {"code":200,"data":{"cp":30}} sets roundPlaqueTime to 30 and returns true.
     * roundPlaqueTime is stored before code is checked, so a nonzero cp with code 500 still drives
     * the loop while false is returned. A missing key throws, is caught, leaves roundPlaqueTime
     * unchanged and returns false.
     */
    private boolean isOpenRoundPlaque(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            int code = jsonObject.getInt("code");
            JSONObject datajson = jsonObject.getJSONObject("data");
            roundPlaqueTime = datajson.getInt("cp");
            Log.i("SHlog", "roundPlaqueTime = " + roundPlaqueTime);
            if (code != 200) {
                return false;
            } else {
                return roundPlaqueTime != 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The floating icons share x = 20 and are separated vertically: feedback at 240, privacy at
     * 340, more games at 440 and music at 850.
     */
    public static void showFeedbackFloatIcon(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int emailLayoutId = ResourceHelper.getLayoutId(AppContext.getInstance().getContext(), "feedback_view");
                final int emailIconId = ResourceHelper.getViewId(AppContext.getInstance().getContext(), "email");
                FloatButton floatButton = new FloatButton(AppContext.getInstance().getContext(), emailLayoutId, emailIconId);
                floatButton.show(20, 240);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = GameSdk.getInstance().getConfigVigameValue("Email");
                        String qq = GameSdk.getInstance().getConfigVigameValue("QQ");
                        // Shows the QQ value when one is configured and falls back to the email
                        // otherwise.
                        final String textTip = !TextUtils.isEmpty(qq) ? GameSdk.getInstance().getConfigVigameValue("QQ") : email;
                        TipHelper tip = new TipHelper(AppContext.getInstance().getContext());
                        tip.showTip("提示", textTip);
                    }
                });
            }
        });
    }

    public static void showMoreGameFloatIcon(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int moreLayoutId = ResourceHelper.getLayoutId(AppContext.getInstance().getContext(), "more_view");
                final int moreIconId = ResourceHelper.getViewId(AppContext.getInstance().getContext(), "iv_more_game");
                FloatButton floatButton = new FloatButton(AppContext.getInstance().getContext(), moreLayoutId, moreIconId);
                floatButton.show(20, 440);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSdk.getInstance().openMoreGame();
                    }
                });
            }
        });
    }

    public void showPrivacyIcon(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int privacyLayoutId = ResourceHelper.getLayoutId(AppContext.getInstance().getContext(), "privacy_view");
                final int privacyIconId = ResourceHelper.getViewId(AppContext.getInstance().getContext(), "float_button_image");
                FloatButton floatButton = new FloatButton(AppContext.getInstance().getContext(), privacyLayoutId, privacyIconId);
                floatButton.show(20, 340);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A privacy dialog is created on each click and opened with
                        // showPrivacy(false).
                        PrivacyHelper privacy = new PrivacyHelper(AppContext.getInstance().getContext());
                        privacy.showPrivacy(false);
                    }
                });
            }
        });
    }

    /**
     * The toggle follows the player's actual isPlaying state, not the stored flag. It swaps the
     * icon, resumes or pauses playback, and stores the new "isMusic" value that onResume and
     * onPause read.
     */
    public void showMusicSw(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int musicLayoutId = ResourceHelper.getLayoutId(AppContext.getInstance().getContext(), "customize_musicsw");
                final int musicIconId = ResourceHelper.getViewId(AppContext.getInstance().getContext(), "customize_music_icon");
                FloatButton floatButton = new FloatButton(AppContext.getInstance().getContext(), musicLayoutId, musicIconId);
                floatButton.show(20, 850);
                floatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lookup searches inside the clicked floating view for the icon by the
                        // same id used to build it.
                        ImageView imageView = v.findViewById(musicIconId);
                        if (!MusicManager.getInstance(AppContext.getInstance().getContext()).isPlaying()) {
                            imageView.setImageResource(ResourceHelper.getDrawableId(AppContext.getInstance().getContext(), "customize_musicon"));
                            MusicManager.getInstance(AppContext.getInstance().getContext()).resume();
                            MmkvStore.putBoolean("isMusic", true);
                        } else {
                            imageView.setImageResource(ResourceHelper.getDrawableId(AppContext.getInstance().getContext(), "customize_musicoff"));
                            MusicManager.getInstance(AppContext.getInstance().getContext()).pause();
                            MmkvStore.putBoolean("isMusic", false);
                        }
                    }
                });
            }
        });
    }

}
