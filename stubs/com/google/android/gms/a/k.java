package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the maps library's object wrapper factory: the wrapper for a binder, null for null.
 */
public final class k {
   private k() {
   }

   public static j a(final IBinder binder) {
      if (binder == null) {
         return null;
      }
      IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if (local instanceof j) {
         return (j) local;
      }
      return new j() {
         @Override
         public IBinder asBinder() {
            return binder;
         }
      };
   }
}
