// Part of the stand-in for the Xiaomi game-centre SDK (see MiCommplatform).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
