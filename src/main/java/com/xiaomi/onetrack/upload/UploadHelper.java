/*
 * Drains locally stored events in pages. It first checks a switch, network connectivity and that
 * the store is not empty. It then repeatedly purges expired events, fetches a batch from
 * EventDatabase and splits each record by HttpHelper.checkRedirects on its app id. One group is
 * deleted and the other is marked uploaded. The loop ends on an empty batch, on the last page, or
 * at the page cap.
 */
package com.xiaomi.onetrack.upload;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.storage.EventDatabase;
import com.xiaomi.onetrack.storage.model.EventRecord;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SwitchUtil;

import java.util.ArrayList;

/**
 * 上传帮助类
 *
 */
public class UploadHelper {
    private static final String TAG = null;

    /**
     * 客户端自行上传
     */
    public static void upload() {
        try {
            // Returns before touching the store when any gate fails, so a blocking switch or an
            // offline device leaves all stored events in place.
            if (!canUpload()) return;
            Logger.log(StringDecoder.decode(new byte[]{}, 98),
                    StringDecoder.decode(new byte[]{}, 18));
            // The loop runs i from 0 through 20 inclusive, so one call handles at most 21 batches;
            // anything left waits for a later call.
            int max = 20;    // 最多处理21个包
            for (int i = 0; i <= max; i++) {
                // The purge runs before every query, so each page is read from the store as it
                // stands after that purge.
                EventDatabase.getInstance().removeExpiredEvents();
                EventBatch batch = EventDatabase.getInstance().queryEvents();
                // A null batch, a null event list and an empty list all mean nothing is left, and
                // each ends the pass.
                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    Logger.log(StringDecoder2.decode(new byte[]{-21, -124, -24, -124, -19, -125, -28, -79,
                                    -63, -83, -62, -93, -57, -94, -48}, 187),
                            StringDecoder2.decode(new byte[]{}, 243));
                    return;
                }
                ArrayList<Integer> uploadedList = new ArrayList<>();
                ArrayList<Integer> duplicatedList = new ArrayList<>();
                // Each list collects the record's type value, not the record itself, and those
                // values are what deleteEvents and markEventsUploaded receive.
                for (EventRecord e : batch.events) {
                    boolean uploaded = HttpHelper.checkRedirects(e.getAppId());
                    int type = e.getType();
                    if (uploaded) {
                        uploadedList.add(type);
                    } else {
                        duplicatedList.add(type);
                    }
                }
                // The size guards skip the database calls when a group is empty.
                if (uploadedList.size() > 0) {
                    EventDatabase.getInstance().deleteEvents(uploadedList);
                }
                if (duplicatedList.size() > 0) {
                    EventDatabase.getInstance().markEventsUploaded(duplicatedList);
                }
                if (batch.isLast) {     // 是否最后一页，没有下一页则退出
                    Logger.log(StringDecoder.decode(new byte[]{}, 131),
                            StringDecoder.decode(new byte[]{}, 41));
                    return;
                }
            }
        } catch (Throwable e) {
            // Any exception or error from the store or the network aborts the whole pass. Only its
            // message is logged and nothing is rethrown, so unprocessed events stay stored for the
            // next call.
            Logger.log(StringDecoder2.decode(new byte[]{}, 101),
                    StringDecoder2.decode(new byte[]{}, 250) + e.getMessage());
        }
    }

    /**
     * Checks run in this order: an enabled switch blocks uploading, then lack of connectivity,
     * then an event count of zero; true is returned only when all three pass.
     */
    private static boolean canUpload() {
        if (SwitchUtil.isEnabled(StringDecoder.decode(new byte[]{}, 133))) {
            Logger.log(StringDecoder.decode(new byte[]{}, 21),
                    StringDecoder.decode(new byte[]{}, 82));
            return false;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.log(StringDecoder.decode(new byte[]{}, 252),
                    StringDecoder.decode(new byte[]{}, 153));
            return false;
        }
        long count = EventDatabase.getInstance().getEventCount();
        if (count == 0L) {
            Logger.log(StringDecoder2.decode(new byte[]{}, 31),
                    StringDecoder2.decode(new byte[]{}, 38));
            return false;
        }
        return true;
    }

}
