/*
 * Defines the Binder interface through which a client asks for the image at a path to be
 * compressed, passing an ICompressInterface to be told the outcome. Proxy writes the token, the
 * path and the callback's binder into a Parcel. Stub.onTransact reads them back in that order,
 * turns the binder into an ICompressInterface and calls start. PicService returns an
 * implementation of Stub from onBind.
 */
package com.dortefen.certify;

public interface IRemote extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.dortefen.certify.IRemote {
        private static final java.lang.String DESCRIPTOR = "com.dortefen.certify.IRemote";

        /**
         * Attaching under DESCRIPTOR makes asInterface return this object directly inside the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local object is returned as is; a remote one is wrapped in a
         * Proxy.
         */
        public static com.dortefen.certify.IRemote asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortefen.certify.IRemote))) {
                return ((com.dortefen.certify.IRemote) iin);
            }
            return new com.dortefen.certify.IRemote.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_start: {
                    // The token is checked first, and the path must be read before the binder
                    // because that is the order the Proxy writes them.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.dortefen.certify.ICompressInterface _arg1;
                    // A null binder becomes a null callback, so start can receive null.
                    _arg1 = com.dortefen.certify.ICompressInterface.Stub.asInterface(data.readStrongBinder());
                    this.start(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortefen.certify.IRemote {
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
            public void start(java.lang.String path, com.dortefen.certify.ICompressInterface back) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // Sends the callback's binder, or null when no callback is given.
                    _data.writeStrongBinder((((back != null)) ? (back.asBinder()) : (null)));
                    // Blocks until the remote start returns; in PicService that happens once the
                    // worker thread is started, not after compression.
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void start(java.lang.String path, com.dortefen.certify.ICompressInterface back) throws android.os.RemoteException;
}
