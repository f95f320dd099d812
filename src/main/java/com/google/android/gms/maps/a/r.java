package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

class r implements p {
   private IBinder a;

   r(IBinder remote) {
      this.a = remote;
   }

   @Override
   public com.google.android.gms.a.j a(LatLng latLng) throws RemoteException {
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
         this.a.transact(2, data, reply, 0);
         reply.readException();
         return com.google.android.gms.a.k.a(reply.readStrongBinder());
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public LatLng a(com.google.android.gms.a.j wrapper) {
      try {
         LatLng result = null;
         Parcel data = Parcel.obtain();
         Parcel reply = Parcel.obtain();
         try {
            data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
            data.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
            this.a.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? LatLng.a.a(reply) : result;
         } finally {
            reply.recycle();
            data.recycle();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public VisibleRegion a() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         data.writeInterfaceToken("com.google.android.gms.maps.internal.IProjectionDelegate");
         this.a.transact(3, data, reply, 0);
         reply.readException();
         return reply.readInt() != 0 ? VisibleRegion.a.a(reply) : null;
      } finally {
         reply.recycle();
         data.recycle();
      }
   }

   @Override
   public IBinder asBinder() {
      return this.a;
   }

   // Rethrows any throwable, including checked ones, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
