package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the maps library's projection delegate interface, which no registry here serves:
 * the three calls that r sends over its Binder.
 */
public interface p extends IInterface {
   com.google.android.gms.a.j a(LatLng latLng) throws RemoteException;

   LatLng a(com.google.android.gms.a.j wrapper);

   VisibleRegion a() throws RemoteException;
}
