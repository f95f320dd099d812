package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for the maps library's projection delegate interface, which no registry here serves:
 * the three calls that ProjectionDelegateProxy sends over its Binder.
 */
public interface IProjectionDelegate extends IInterface {
   IObjectWrapper toScreenLocation(LatLng latLng) throws RemoteException;

   /**
    * Declares no RemoteException, unlike the library's.
    */
   LatLng fromScreenLocation(IObjectWrapper wrapper);

   VisibleRegion getVisibleRegion() throws RemoteException;
}
