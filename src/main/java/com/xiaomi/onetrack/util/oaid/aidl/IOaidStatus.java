/*
 * Binder interface for an identifier service, covering support, the identifier value, reset and a
 * limited flag. Stub.Proxy2 sends each remote call as its own transaction: isSupported uses code
 * 2, getOaid code 3 and reset code 6. Each one writes only the interface token and recycles both
 * parcels afterwards. Failures are swallowed, so isSupported falls back to false, getOaid to null,
 * and reset just returns. isLimited makes no remote call.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOaidStatus extends IInterface {

    boolean isSupported();

    String getOaid();

    void reset();

    boolean isLimited();


    abstract class Stub extends Binder implements IOaidStatus {

        public static class Proxy2 implements IOaidStatus {
            private IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean supported = false;
                try {
                    data.writeInterfaceToken(StringDecoder2.decryptString(new byte[]{}, 255));
                    // Code 2 expects an exception marker followed by an int in the reply.
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // the service answers 0 when the identifier is supported
                    if (reply.readInt() == 0) {
                        supported = true;
                    }
                } catch (Throwable e) {
                    // A transport or remote failure leaves supported at its initial false.
                    e.printStackTrace();
                }
                reply.recycle();
                data.recycle();

                return supported;
            }

            @Override
            public String getOaid() {
                String oaid = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 174));
                    // Code 3 returns the identifier string after the exception marker.
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    // The result stays null if any step above throws.
                    oaid = reply.readString();
                } catch (Throwable e) {
                    // the service call failed, so no OAID is returned
                }
                reply.recycle();
                data.recycle();

                return oaid;
            }

            @Override
            public void reset() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.decryptString(new byte[]{}, 150));
                    // Code 6 expects no payload back; readException only surfaces a remote error,
                    // which the catch then drops.
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (Throwable e) {
                    // a failed reset is ignored
                }
                reply.recycle();
                data.recycle();
            }
        }
    }
}
