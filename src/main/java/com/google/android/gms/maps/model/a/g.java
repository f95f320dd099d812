/*
 * Declares a remote interface over IInterface: overloads of a taking a double, float, int, LatLng
 * or boolean, argument-free getters, and a(g), which takes another instance and returns a boolean.
 */
package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface g extends IInterface {
   void a() throws RemoteException;

   void a(double value) throws RemoteException;

   void a(float value) throws RemoteException;

   void a(int value) throws RemoteException;

   void a(LatLng latLng) throws RemoteException;

   void a(boolean flag) throws RemoteException;

   boolean a(g other) throws RemoteException;

   String b() throws RemoteException;

   void b(float value) throws RemoteException;

   void b(int value) throws RemoteException;

   /**
    * Unlike the other methods here, c declares no RemoteException, so implementations cannot throw
    * that checked exception from it.
    */
   LatLng c();

   double d() throws RemoteException;

   float e() throws RemoteException;

   int f() throws RemoteException;

   int g() throws RemoteException;

   float h() throws RemoteException;

   boolean i() throws RemoteException;

   int j() throws RemoteException;
}
