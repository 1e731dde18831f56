/*
 * Binder interface whose Stub.asInterface returns either the object already registered in the
 * binder's own process or a Proxy2 that forwards calls across processes. Proxy2.getIdentifier
 * writes an interface token and three strings, sends them as transaction code 1, and returns the
 * string from the reply. Any failure makes it return null.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import app.crypto.strings.StringDecoder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IOaidInterface extends IInterface {

    abstract class Stub extends Binder implements IOaidInterface {
        public static class Proxy2 implements IOaidInterface {
            public IBinder mRemote;

            public Proxy2(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getIdentifier(String str, String str2, String str3) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Binder services usually check this token before reading the arguments that
                    // follow it.
                    data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, 42));
                    data.writeString(str);
                    data.writeString(str2);
                    data.writeString(str3);
                    // Code 1 with flags 0 is a blocking call that expects a reply. The remote side
                    // reads the three strings in the order they were written.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side reported. Together with the catch
                    // below, this turns every failure into a null result.
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // Both parcels come from the shared pool and go back to it on every path,
                    // including errors.
                    data.recycle();
                    reply.recycle();
                }
            }
        }

        public static IOaidInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from this same process yields its local object, which is cast and called
            // directly without marshalling. Any other binder is wrapped in Proxy2.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(StringDecoder.decode(new byte[]{}, 133));
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IOaidInterface)) {
                return new Proxy2(iBinder);
            }
            return (IOaidInterface) queryLocalInterface;
        }
    }
}
