package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the maps library's object wrapper factory: the wrapper for a binder, null for null.
 */
public final class ObjectWrapperStub {
   private ObjectWrapperStub() {
   }

   public static IObjectWrapper asInterface(final IBinder binder) {
      if (binder == null) {
         return null;
      }
      IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
      if (local instanceof IObjectWrapper) {
         return (IObjectWrapper) local;
      }
      return new IObjectWrapper() {
         @Override
         public IBinder asBinder() {
            return binder;
         }
      };
   }
}
