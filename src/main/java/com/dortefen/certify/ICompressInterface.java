/*
 * Defines a Binder callback with one method, onFinish(needJudge, url, error), that can be invoked
 * across processes. Proxy writes the interface token, the boolean as an int and the two strings
 * into a Parcel and transacts. Stub.onTransact checks the token, reads the values back in the same
 * order and calls the local onFinish. PicService calls onFinish to report a compression result to
 * whoever passed this callback to IRemote.start.
 */
package com.dortefen.certify;

public interface ICompressInterface extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.dortefen.certify.ICompressInterface {
        private static final java.lang.String DESCRIPTOR = "com.dortefen.certify.ICompressInterface";

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object to callers in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when it lives in this process,
         * and otherwise a Proxy that marshals calls.
         */
        public static com.dortefen.certify.ICompressInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortefen.certify.ICompressInterface))) {
                return ((com.dortefen.certify.ICompressInterface) iin);
            }
            return new com.dortefen.certify.ICompressInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers descriptor queries without touching onFinish.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFinish: {
                    // Fails unless the token written by the Proxy matches; reads must then follow
                    // the write order: int, string, string.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any non-zero int reads as true; the Proxy writes 1 or 0.
                    _arg0 = (0 != data.readInt());
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.onFinish(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than these two go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortefen.certify.ICompressInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onFinish(boolean needJudge, java.lang.String url, java.lang.String error) throws android.os.RemoteException {
                // Both parcels are recycled in finally, so they return to the pool even when the
                // transaction throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((needJudge) ? (1) : (0)));
                    _data.writeString(url);
                    _data.writeString(error);
                    // Flags 0 make this a blocking call; readException rethrows any exception the
                    // remote side recorded.
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onFinish(boolean needJudge, java.lang.String url, java.lang.String error) throws android.os.RemoteException;
}
