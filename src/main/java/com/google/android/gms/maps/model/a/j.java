/*
 * Declares a remote interface over IInterface: setters overloaded as a, b, c and d taking floats,
 * a LatLng, LatLngBounds, IObjectWrapper or boolean; getters returning float, int, boolean,
 * String, LatLng or LatLngBounds; and a(j), which takes another instance and returns a boolean.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface j extends IInterface {
   void a() throws RemoteException;

   void a(float value) throws RemoteException;

   void a(float first, float second) throws RemoteException;

   void a(LatLng latLng) throws RemoteException;

   void a(LatLngBounds bounds) throws RemoteException;

   void a(IObjectWrapper wrapper) throws RemoteException;

   void a(boolean flag) throws RemoteException;

   boolean a(j other) throws RemoteException;

   String b() throws RemoteException;

   void b(float value) throws RemoteException;

   /**
    * c and f are the only methods here that declare no RemoteException, so implementations cannot
    * throw that checked exception from them.
    */
   LatLng c();

   void c(float value) throws RemoteException;

   float d() throws RemoteException;

   void d(float value) throws RemoteException;

   float e() throws RemoteException;

   LatLngBounds f();

   float g() throws RemoteException;

   float h() throws RemoteException;

   boolean i() throws RemoteException;

   float j() throws RemoteException;

   int k() throws RemoteException;
}
