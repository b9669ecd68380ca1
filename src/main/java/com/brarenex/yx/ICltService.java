/*
 * Defines a single binder call that returns a string from a service, usable in the same process or
 * across processes. Stub is the service side: onTransact reads the transaction code and runs
 * getServiceText. Proxy is the client side and packs each call into parcels. asInterface picks
 * between them: it returns the local object when the binder lives in this process, and a Proxy
 * otherwise. Both sides must write and read the parcels in the same order: interface token, then
 * exception status, then the string.
 */
package com.brarenex.yx;

public interface ICltService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.brarenex.yx.ICltService {
        private static final java.lang.String DESCRIPTOR = "com.brarenex.yx.ICltService";

        /**
         * Proxy and Stub must agree on this code, the first one open to user calls.
         */
        static final int TRANSACTION_getServiceText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.brarenex.yx.ICltService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // A local hit returns the implementation itself, so same-process calls skip parceling.
            if (((iin != null) && (iin instanceof com.brarenex.yx.ICltService))) {
                return ((com.brarenex.yx.ICltService) iin);
            }
            return new com.brarenex.yx.ICltService.Stub.Proxy(obj);
        }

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
                case TRANSACTION_getServiceText: {
                    // Checks the token the proxy wrote with writeInterfaceToken and throws if it
                    // does not match.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getServiceText();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes this stub does not handle go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.brarenex.yx.ICltService {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public java.lang.String getServiceText() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so the reply parcel is filled when
                    // transact returns.
                    remote.transact(Stub.TRANSACTION_getServiceText, _data, _reply, 0);
                    // Rethrows any exception the service wrote before the string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Runs even when transact throws, so both pooled parcels are always returned.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    public java.lang.String getServiceText() throws android.os.RemoteException;
}
