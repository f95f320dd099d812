/*
 * Client side of a Binder interface for map projections. Each call writes the interface token and
 * its arguments into a Parcel, sends it to the remote object with a fixed transaction code (1
 * from-screen, 2 to-screen, 3 visible region), rethrows any exception the remote side wrote, then
 * reads the result. Nullable parcelables travel behind an int flag, 1 followed by the object or 0
 * alone, and every call recycles both parcels in a finally block.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapperStub;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

class ProjectionDelegateProxy implements IProjectionDelegate {
   private IBinder remote;

   ProjectionDelegateProxy(IBinder remote) {
      this.remote = remote;
   }

   @Override
   public IObjectWrapper toScreenLocation(LatLng latLng) throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
         if(latLng != null) {
            data.writeInt(1);
            latLng.writeToParcel(data, 0);
         } else {
            data.writeInt(0);
         }
         // Flags 0 make this a blocking two-way call, so the reply is filled before transact
         // returns.
         this.remote.transact(2, data, reply, 0);
         // Must come before reading the result, because the reply starts with the remote side's
         // exception status.
         reply.readException();
         return ObjectWrapperStub.asInterface(reply.readStrongBinder());
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public LatLng fromScreenLocation(IObjectWrapper wrapper) {
      try {
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();
         try {
            data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
            // A null wrapper is sent as a null binder rather than behind a flag.
            data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? LatLng.CREATOR.createFromParcel(reply) : null;
         } finally {
            reply.recycle();
            data.recycle();
         }
      } catch (Throwable thrown) {
         // The signature declares no RemoteException, so any failure, checked or not, is rethrown
         // unchanged through rethrow.
         throw rethrow(thrown);
      }
   }

   @Override
   public VisibleRegion getVisibleRegion() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
         this.remote.transact(3, data, reply, 0);
         reply.readException();
         return reply.readInt() != 0 ? VisibleRegion.CREATOR.createFromParcel(reply) : null;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   // Rethrows any throwable, including checked ones, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased and never checked, so the original throwable propagates as is;
      // callers write throw rethrow(...) only to satisfy flow analysis, since this never returns.
      throw (T) thrown;
   }
}
