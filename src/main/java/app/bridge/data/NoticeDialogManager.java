/*
 * Parses a JSON notice configuration once into ActionInfo items and a queue of their codes sorted
 * high to low. It then shows those notices one at a time as full-screen dialogs on the current
 * activity. showNextNotice takes the highest remaining code, picks the item whose count matches it
 * and removes both from shared state. Depending on the item's level and counters kept in
 * PreferenceStore, it either shows the dialog after a one-second delay or moves on to the next
 * code. The dialog's button either exits the whole app or asks for the next notice, so notices
 * chain through repeated showNextNotice calls until the code queue is empty.
 */
package app.bridge.data;

import app.sdk.host.AppContext;
import app.config.xml.NoticeManager;
import app.bus.registry.PromoService;
import app.bus.registry.ServiceRegistry;
import app.asset.loader.AppLog;
import app.asset.loader.ThreadUtil;
import app.asset.loader.PreferenceStore;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds all parse and queue state, so every caller sees the same progress
 * through the notices.
 */
public class NoticeDialogManager {

    /**
     * Used both as the log tag and, through getTitle(), as the PreferenceStore name under which
     * shown-state counters are kept.
     */
    public static String TAG = StringDecoder.decryptString(new byte[]{}, 198);
    /**
     * Latest dialog built by showDialog; showNextNotice dismisses it before moving on, and the
     * click handler cancels it.
     */
    public Dialog dialog;
    /**
     * Item chosen by the last showNextNotice call; the delayed show runnables read this field when
     * they run, not when they were posted.
     */
    public ActionInfo currentItem;
    /**
     * Set after the first parseConfig call finishes, even for an empty or unmatched config, so
     * later configs are never parsed.
     */
    public boolean parsed;
    /**
     * Parsed items keyed by a string field of each JSON entry; showNextNotice removes each item as
     * it is taken.
     */
    public HashMap<String, ActionInfo> itemsByKey = new HashMap<>();
    /**
     * Filled with one code per parsed entry, then replaced in showNextNotice by the codes still
     * waiting.
     */
    public List<Integer> codes = new ArrayList<>();
    /**
     * Pending codes in descending order; index 0 is the next code to match against an item's
     * count.
     */
    public Integer[] sortedCodes;
    public Object[] rawCodes;

    /**
     * 单例模式
     */
    public static NoticeDialogManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NoticeDialogManager getInstance() {
        if (instance == null) {
            instance = new NoticeDialogManager();
        }
        return instance;
    }

    /**
     * 解析json配置,提取notice的信息数据内容
     *
     * @param config json配置信息
     */
    public final void parseConfig(String config) {
        // A NumberFormatException from any parseInt below leaves the method before this flag is
        // set, so the next call parses again.
        if (parsed) return;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                String setting = root.toString();
                // Items are read only when the re-serialised JSON text contains this marker;
                // otherwise nothing is stored and sortedCodes stays unset.
                if (setting.contains(StringDecoder2.decryptString(new byte[]{73, 69, 56, 111, 81, 83, 57, 104, 68, 110, 111, 84, 99, 66, 85, 61, 10}, 76))) {
                    JSONArray array = root.optJSONObject(StringDecoder.decryptString(new byte[]{}, 172)).optJSONArray(StringDecoder2.decryptString(new byte[]{}, 147));
                    AppLog.logNotice(TAG, StringDecoder2.decryptString(new byte[]{}, 60) + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        ActionInfo actionInfo = new ActionInfo();
                        JSONObject object = array.optJSONObject(i);
                        actionInfo.setTag(object.optString(StringDecoder2.decryptString(new byte[]{}, 154), StringDecoder.decryptString(new byte[]{}, 208)));
                        actionInfo.setUrl(object.optString(StringDecoder.decryptString(new byte[]{}, 157), ""));
                        actionInfo.setTitle(object.optString(StringDecoder2.decryptString(new byte[]{}, 207), StringDecoder.decryptString(new byte[]{}, 113)));
                        // Count, level, retry count, priority and code are read as strings and
                        // parsed, so a missing key falls back to the given default string.
                        actionInfo.setCount(Integer.parseInt(object.optString(StringDecoder2.decryptString(new byte[]{}, 216), StringDecoder2.decryptString(new byte[]{}, 84))));
                        int level = Integer.parseInt(object.optString(StringDecoder2.decryptString(new byte[]{}, 195), StringDecoder.decryptString(new byte[]{}, 98)));
                        actionInfo.setLevel(level);
                        // Only level 1003 uses a retry limit, so the retry count is read only for
                        // that level.
                        if (level == 1003) {
                            actionInfo.setRetryCount(Integer.parseInt(object.optString(StringDecoder2.decryptString(new byte[]{}, 59), StringDecoder2.decryptString(new byte[]{}, 54))));
                        }
                        actionInfo.setPriority(Integer.parseInt(object.optString(StringDecoder2.decryptString(new byte[]{}, 29), StringDecoder.decryptString(new byte[]{}, 148))));
                        // A duplicate key replaces the earlier item in the map, while its code is
                        // still added to codes below.
                        itemsByKey.put(object.optString(StringDecoder2.decryptString(new byte[]{}, 107), StringDecoder2.decryptString(new byte[]{}, 170)), actionInfo);
                        codes.add(Integer.parseInt(object.optString(StringDecoder2.decryptString(new byte[]{}, 59), StringDecoder2.decryptString(new byte[]{}, 237))));
                    }
                    // codes holds Integer values, so the cast in toIntegerArray succeeds for every
                    // element.
                    rawCodes = codes.toArray();
                    //先转成数组再进行降序排序
                    sortedCodes = toIntegerArray(rawCodes);
                    AppLog.logNotice(TAG, StringDecoder2.decryptString(new byte[]{}, 203) + rawCodes.length + StringDecoder2.decryptString(new byte[]{}, 27) + sortedCodes.length);
                    // Swaps whenever a later value is larger; for example [3, 7, 5] becomes [7, 3,
                    // 5] after i = 0 and [7, 5, 3] after i = 1.
                    for (int i = 0; i < sortedCodes.length; i++) {
                        for (int j = i + 1; j < sortedCodes.length; j++) {
                            if (sortedCodes[i] < sortedCodes[j]) {
                                int temp = sortedCodes[i];
                                sortedCodes[i] = sortedCodes[j];
                                sortedCodes[j] = temp;
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        parsed = true;
    }

    /**
     * 将对象数组转成Integer数组
     */
    public Integer[] toIntegerArray(Object[] objects) {
        // Casts each element in order; an element that is not an Integer throws
        // ClassCastException, and an empty input gives an empty array.
        Integer[] integers = new Integer[objects.length];
        for (int index = 0; index <= integers.length - 1; index++) {
            integers[index] = (Integer) objects[index];
        }
        return integers;
    }

    /**
     * 显示下一个Item的信息
     *
     * @param config 配置信息
     */
    public void showNextNotice(String config) {
        if (dialog != null) {
            dialog.dismiss();
        }
        parseConfig(config);
        // hasValidConfig runs first and needs stored items, so sortedCodes is only read when the
        // parse loop has stored at least one item.
        if (hasValidConfig(config) && sortedCodes.length > 0) {
            codes = new ArrayList<>(Arrays.asList(sortedCodes));
            currentItem = null;
            // Finds the item whose count equals the highest pending code; if several match, the
            // last one in the map's iteration order is kept.
            for (Map.Entry<String, ActionInfo> entry : itemsByKey.entrySet()){
                if (entry.getValue().getCount() == codes.get(0)) {
                    currentItem = entry.getValue();
                }
            }
            AppLog.logNotice(TAG, StringDecoder2.decryptString(new byte[]{}, 183) + codes);
            // The head code is dropped even when no item matched it, so each call shortens the
            // queue and the recursive calls end once it is empty.
            codes.remove(0);
            if (null != currentItem) itemsByKey.remove(currentItem.getTag());
            sortedCodes = toIntegerArray(codes.toArray());
            AppLog.logNotice(TAG, StringDecoder.decryptString(new byte[]{}, 73) + sortedCodes);
            if (null != currentItem) {
                AppLog.logNotice(TAG, StringDecoder2.decryptString(new byte[]{}, 208) + currentItem.getTag() + StringDecoder2.decryptString(new byte[]{}, 7) + currentItem.getLevel());
                // Level checks, preference writes and dialog creation run on the main thread; a
                // level other than 1001, 1002 or 1003 stops the chain without showing anything.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (currentItem.getLevel()) {
                            case 1001:
                                // Level 1001 shows a notice only once per install, using a boolean
                                // flag stored per tag.
                                boolean isAlreadyShow = PreferenceStore.getBoolean(getTitle(), StringDecoder2.decryptString(new byte[]{}, 9) + currentItem.getTag(), false);
                                if (!isAlreadyShow) {
                                    PreferenceStore.setBoolean(getTitle(), StringDecoder.decryptString(new byte[]{}, 161) + currentItem.getTag(), true);
                                    // Shows after a 1000 ms delay; if showNextNotice runs again in
                                    // that time, the dialog shows whatever currentItem then holds.
                                    ThreadUtil.runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);

                                } else {
                                    // Already shown, so the next code is tried at once.
                                    showNextNotice(config);
                                }
                                break;
                            case 1002:
                                //每一天只提示用户一次，将提示当天的日期存储起来
                                int alreadyShownDay = PreferenceStore.getInt(getTitle(), StringDecoder.decryptString(new byte[]{}, 54) + currentItem.getTag(), -1);
                                Calendar today = Calendar.getInstance();
                                // Year times 1000 plus day of year (1 to 366) gives a distinct
                                // number for each calendar day; day 45 of a year Y becomes Y*1000
                                // + 45.
                                int currentDay = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
                                if (alreadyShownDay == -1 || alreadyShownDay != currentDay) {
                                    PreferenceStore.setInt(getTitle(), StringDecoder2.decryptString(new byte[]{}, 227) + currentItem.getTag(), currentDay);
                                    AppLog.logNotice(getTitle(), StringDecoder.decryptString(new byte[]{}, 165) + PreferenceStore.getInt(getTitle(), StringDecoder.decryptString(new byte[]{}, 241), 0));
                                    ThreadUtil.runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);
                                } else {
                                    showNextNotice(config);
                                }
                                break;
                            case 1003:
                                // Level 1003 shows a notice up to its retry count in total; with a
                                // retry count of 2 it shows when the stored counter is 0 and 1,
                                // then skips.
                                int alreadyShownCount = PreferenceStore.getInt(getTitle(), StringDecoder.decryptString(new byte[]{}, 249) + currentItem.getTag(), 0);
                                if (alreadyShownCount < currentItem.getRetryCount()) {
                                    PreferenceStore.setInt(getTitle(), StringDecoder2.decryptString(new byte[]{}, 16) + currentItem.getTag(), alreadyShownCount + 1);
                                    AppLog.logNotice(getTitle(), StringDecoder.decryptString(new byte[]{}, 39) + PreferenceStore.getInt(getTitle(), StringDecoder.decryptString(new byte[]{}, 92) + currentItem.getTag(), 0));
                                    ThreadUtil.runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(currentItem, config);
                                        }
                                    }, 1000);
                                } else {
                                    showNextNotice(config);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            } else {
                // No item's count matched the removed code, so the next code is tried right away.
                showNextNotice(config);
            }

        }
    }

    /**
     * 判断是否有有效的notice配置信息
     *
     * @param config 配置信息
     * @return true if has a valid config
     */
    public boolean hasValidConfig(String config) {
        // Returns true only for a non-empty config that parses as JSON, contains the marker text
        // and has left items in itemsByKey.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                String setting = object.toString();
                if (setting.contains(StringDecoder.decryptString(new byte[]{}, 203))) {
                    return !itemsByKey.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            AppLog.logDebug(TAG, StringDecoder.decryptString(new byte[]{}, 38));
        }
        return false;
    }

    /**
     * 显示notice对话框
     */
    public void showDialog(final ActionInfo item, final String config) {
        final Activity context = AppContext.getInstance().getCurrentActivity();
        // isDestroyed needs API 17 (JELLY_BEAN_MR1), and a finishing or destroyed activity cannot
        // host a dialog, so nothing is shown then.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !context.isFinishing() && !context.isDestroyed()) {
            HashMap<String, String> event = new HashMap<>();
            event.put(StringDecoder2.decryptString(new byte[]{}, 240), item.getTag());
            event.put(StringDecoder2.decryptString(new byte[]{}, 42), StringDecoder.decryptString(new byte[]{}, 202));
            reportEvent(context, event);
            // The dialog cannot be cancelled by back or outside taps, so the confirm button is the
            // only way to close it.
            NoticeManager.getInstance().hideSystemUi(context);
            dialog = new Dialog(context, R.style.NoticeDialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout layout;
            // Action type 0 picks the landscape layout; any other value picks the portrait one.
            if (NoticeManager.getInstance().getActionType() == 0) {
                layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.notice_dialog_landscape, null);
            } else {
                layout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.notice_dialog_portrait, null);
            }
            titleView = layout.findViewById(R.id.notice_dialog_title);
            messageView = layout.findViewById(R.id.notice_dialog_message);
            confirmButton = layout.findViewById(R.id.notice_dialog_confirm_button);
            // The title view gets the item's url and the message view its title, and the title
            // view scrolls when its text is long.
            titleView.setText(item.getUrl());
            messageView.setText(item.getTitle());
            titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Priority 1 labels the button for exit and priority 2 for next; any other priority
            // keeps the layout's own label and the click only cancels.
            if (item.getPriority() == 1) {
                confirmButton.setText(R.string.notice_dialog_exit);
            } else if (item.getPriority() == 2) {
                confirmButton.setText(R.string.notice_dialog_next);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getPriority() == 1) {
                        exitApp(NoticeDialogManager.this);
                    } else if (item.getPriority() == 2) {
                        showNextNotice(config);
                    }
                    // Cancels whatever dialog the field holds at click time, after the exit or
                    // next action has started.
                    getDialog(NoticeDialogManager.this).cancel();
                }
            });
            // Fills the window, then centres the content container with full width and wrapped
            // height.
            dialog.setContentView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LinearLayout contentContainer = layout.findViewById(R.id.notice_dialog_content_container);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentContainer.setLayoutParams(titleParams);
            dialog.show();
        }
    }

    public static void reportEvent(Context context, HashMap<String, String> map) {
        PromoService promoService = ServiceRegistry.promoService;
        // The event is sent only when a promo service has been registered; otherwise it is
        // dropped.
        if (promoService != null) {
            promoService.show(context, StringDecoder.decryptString(new byte[]{}, 129)
                    , map);
        }
    }

    /**
     * Gives anonymous inner classes the store name shared by all shown-state counters.
     */
    public static String getTitle() {
        return TAG;
    }

    public Button confirmButton;
    public TextView titleView;
    public TextView messageView;

    /**
     * 退出应用
     */
    public final void clearTasksAndExit() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // The service name string is decoded at runtime and the result is cast to ActivityManager.
        ActivityManager am = (ActivityManager) activity.getSystemService(StringDecoder.decryptString(new byte[]{}, 207));
        // AppTask listing exists from API 21 (LOLLIPOP); on older versions only the current
        // activity is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
            if (appTaskList != null) {
                for (ActivityManager.AppTask task : appTaskList) {
                    AppLog.logNotice(TAG, StringDecoder2.decryptString(new byte[]{}, 149) + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Ends the process after the tasks and activity are finished, so nothing after this call
        // runs.
        System.exit(0);
    }

    /**
     * Static accessors let the anonymous click listener reach instance state and methods through
     * an explicit instance argument.
     */
    public static ActionInfo getCurrentItem(NoticeDialogManager instance) {
        return instance.currentItem;
    }

    public static Dialog getDialog(NoticeDialogManager instance) {
        return instance.dialog;
    }

    public static void exitApp(NoticeDialogManager instance) {
        instance.clearTasksAndExit();
    }
}
