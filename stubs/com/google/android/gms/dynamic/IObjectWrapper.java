package com.google.android.gms.dynamic;

import android.os.IInterface;

/**
 * Stand-in for the maps library's object wrapper interface: an object handed across a Binder.
 */
public interface IObjectWrapper extends IInterface {
}
