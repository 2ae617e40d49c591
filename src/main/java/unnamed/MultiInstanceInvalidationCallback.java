/*
 * Defines a Binder interface that delivers invalidated table names across processes, with a Stub
 * that receives calls and a Proxy that sends them. asInterface returns the local object when the
 * binder lives in the same process and wraps a remote binder in a Proxy otherwise. The Proxy
 * writes the descriptor token and the names into a Parcel, and the Stub's onTransact checks that
 * token, reads the names back and calls onInvalidation.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
  // Called with the names of the invalidated tables.
  void onInvalidation(final String[] tableNames) throws RemoteException;

  public static abstract class Stub extends Binder implements MultiInstanceInvalidationCallback {
    /**
     * Both sides must use the same descriptor, since enforceInterface in the receiving Stub
     * rejects a parcel whose interface token differs.
     */
    private static final String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

    static final int TRANSACTION_onInvalidation = IBinder.FIRST_CALL_TRANSACTION + 0;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static MultiInstanceInvalidationCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof MultiInstanceInvalidationCallback) {
        return (MultiInstanceInvalidationCallback) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onInvalidation: {
          final String[] _arg0;
          _arg0 = data.createStringArray();
          this.onInvalidation(_arg0);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    public static class Proxy implements MultiInstanceInvalidationCallback {
      public IBinder mRemote;

      public Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onInvalidation(final String[] tableNames) throws RemoteException {
        final Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringArray(tableNames);
          // FLAG_ONEWAY sends without waiting for the remote side, so no reply parcel is passed
          // and remote failures are not reported back to the caller.
          mRemote.transact(Stub.TRANSACTION_onInvalidation, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }
}
