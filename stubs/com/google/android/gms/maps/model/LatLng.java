package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maps library's LatLng: a point in degrees, written to a Parcel as two doubles.
 */
public final class LatLng implements Parcelable {
   /** Reads a LatLng back from a Parcel. */
   public static final Reader CREATOR = new Reader();

   public final double latitude;
   public final double longitude;

   public LatLng(double latitude, double longitude) {
      // Stored as given; the library clamps and wraps.
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeDouble(latitude);
      out.writeDouble(longitude);
   }

   public static final class Reader {
      public LatLng createFromParcel(Parcel in) {
         return new LatLng(in.readDouble(), in.readDouble());
      }
   }
}
