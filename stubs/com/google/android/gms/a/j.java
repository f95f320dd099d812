package com.google.android.gms.a;

import android.os.IInterface;

/**
 * Stand-in for the maps library's object wrapper interface: an object handed across a Binder.
 */
public interface j extends IInterface {
}
