/*
 * Handles the broadcasts that ReceiverRegistry registers it for: when the action equals either of
 * two decoded action names, it writes one log entry whose message is one of two decoded labels,
 * picked by comparing the action with a third decoded constant. Nothing else is read from the
 * intent.
 */
package com.xiaomi.onetrack.core;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.Logger;

public final class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(StringDecoder2.decode(new byte[]{}, 220))
                || action.equals(StringDecoder.decode(new byte[]{}, 125))) {
            String mode = action.equals(StringDecoder2.decode(new byte[]{}, 114))
                    ? StringDecoder.decode(new byte[]{}, 189)
                    : StringDecoder.decode(new byte[]{}, 56);
            Logger.log(StringDecoder2.decode(new byte[]{}, 3), mode);
        }
    }
}
