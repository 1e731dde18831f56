/*
 * Binder interface with one call, getOaid, which Proxy2 sends as transaction code 1 and answers
 * with the string in the reply. When the call fails, the stack trace is printed and null is
 * returned. Stub registers itself under a descriptor when it is built. Its asInterface hands back
 * a local IOaidProvider as it is and wraps any other binder in Proxy2.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * OAID服务提供者
 */
public interface IOaidProvider extends IInterface {

    String getOaid();

    static class Proxy2 implements IOaidProvider {
        private IBinder mRemote;

        public Proxy2(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        @Override
        public String getOaid() {
            String oaid = null;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 11));
                // A blocking two-way call carrying only the interface token, so the reply holds
                // just an exception marker and the string.
                mRemote.transact(1, data, reply, 0);
                reply.readException();
                oaid = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Recycling follows the try rather than a finally. Catching Throwable ensures control
            // still reaches these lines.
            reply.recycle();
            data.recycle();

            return oaid;
        }
    }

    public static abstract class Stub extends Binder implements IOaidProvider {

        public Stub() {
            // Attaching this stub under a descriptor makes queryLocalInterface with that same
            // descriptor return this object in its own process.
            attachInterface(this, StringDecoder2.decryptString(new byte[]{}, 214));
        }

        /**
         * This is an instance method, so calling it needs a Stub. A null binder gives null.
         */
        public IOaidProvider asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iIn = iBinder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 145));
            if (iIn == null || !(iIn instanceof IOaidProvider)) {
                return new Proxy2(iBinder);
            } else {
                return (IOaidProvider) iIn;
            }
        }
    }
}
