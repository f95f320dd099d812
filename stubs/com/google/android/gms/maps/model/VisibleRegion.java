package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * Stand-in for the maps library's VisibleRegion: the four corners of the shown map and its
 * bounds, read from a Parcel in that order, each point as LatLng writes it.
 */
public final class VisibleRegion {
   /** Reads a VisibleRegion back from a Parcel. */
   public static final Reader CREATOR = new Reader();

   public final LatLng nearLeft;
   public final LatLng nearRight;
   public final LatLng farLeft;
   public final LatLng farRight;
   public final LatLngBounds latLngBounds;

   public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
      this.nearLeft = nearLeft;
      this.nearRight = nearRight;
      this.farLeft = farLeft;
      this.farRight = farRight;
      this.latLngBounds = latLngBounds;
   }

   public static final class Reader {
      public VisibleRegion createFromParcel(Parcel in) {
         return new VisibleRegion(LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in),
               new LatLngBounds(LatLng.CREATOR.createFromParcel(in), LatLng.CREATOR.createFromParcel(in)));
      }
   }
}
