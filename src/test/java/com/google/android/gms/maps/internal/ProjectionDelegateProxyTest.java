/*
 * Checks ProjectionDelegateProxy against an in-process Binder whose onTransact answers three
 * transaction codes the way the maps service would. Screen points cross as Point binders holding x
 * and y in thousandths of a degree, so a LatLng turns into a Point and back with exact numbers.
 * Service runs in the same process, so readStrongBinder returns the very Point object that was
 * written, which is what lets the casts work. Setting broken makes every transaction reply with an
 * exception, and the proxy is expected to rethrow it.
 */
package com.google.android.gms.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProjectionDelegateProxy over a local Binder that plays the maps service: a screen point is
 * the wrapper of a Binder holding x and y, one pixel per thousandth of a degree.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectionDelegateProxyTest {
	/**
	 * Interface token each transaction must carry; enforceInterface rejects data written under any
	 * other token.
	 */
	private static final String PROJECTION = "com.google.android.gms.maps.internal.IProjectionDelegate";

	/** A screen point handed across as an object wrapper. */
	static final class Point extends Binder implements IObjectWrapper {
		final int x;
		final int y;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
			// Registers the point under the wrapper token, so ObjectWrapperStub.asInterface finds
			// it through queryLocalInterface and returns it as is.
			attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** The host's projection. */
	static final class Service extends Binder {
		/**
		 * When set, every transaction is answered with an IllegalStateException before its code is
		 * looked at.
		 */
		boolean broken;

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			data.enforceInterface(PROJECTION);
			if (broken) {
				reply.writeException(new IllegalStateException("map not ready"));
				return true;
			}
			reply.writeNoException();
			switch (code) {
			// Screen point to LatLng: y is latitude and x is longitude, so Point(125, 250) comes
			// back as 0.25, 0.125. The leading 1 marks a non-null result.
			case 1:
				Point point = (Point) data.readStrongBinder();
				reply.writeInt(1);
				new LatLng(point.y / 1000.0, point.x / 1000.0).writeToParcel(reply, 0);
				return true;
			case 2:
				LatLng latLng = data.readInt() != 0 ? LatLng.CREATOR.createFromParcel(data) : null;
				// Rounds to the nearest thousandth, so LatLng(0.25, 0.125) becomes Point(125,
				// 250).
				reply.writeStrongBinder(new Point((int) Math.round(latLng.longitude * 1000), (int) Math.round(latLng.latitude * 1000)));
				return true;
			case 3:
				reply.writeInt(1);
				// Corners in VisibleRegion's read order: near-left, near-right, far-left,
				// far-right, then the bounds' south-west and north-east.
				for (double[] corner : new double[][] { { 0, 0 }, { 0, 0.54 }, { 0.96, 0 }, { 0.96, 0.54 }, { 0, 0 }, { 0.96, 0.54 } }) {
					new LatLng(corner[0], corner[1]).writeToParcel(reply, 0);
				}
				return true;
			}
			// Unknown codes return false, so the Binder reports the transaction as not handled.
			return false;
		}
	}

	@Test
	public void aLatLngBecomesAScreenPointAndBackAndTheVisibleRegionIsRead() throws Exception {
		ProjectionDelegateProxy projection = new ProjectionDelegateProxy(new Service());
		IObjectWrapper wrapper = projection.toScreenLocation(new LatLng(0.25, 0.125));
		Point point = (Point) wrapper;
		assertEquals(125, point.x);
		assertEquals(250, point.y);
		LatLng back = projection.fromScreenLocation(wrapper);
		assertEquals(0.25, back.latitude, 1e-9);
		assertEquals(0.125, back.longitude, 1e-9);

		// Each assertion checks a slot whose value differs from the slots read next to it, so
		// corners read out of order show up here.
		VisibleRegion region = projection.getVisibleRegion();
		assertEquals(0.54, region.nearRight.longitude, 1e-9);
		assertEquals(0.96, region.farLeft.latitude, 1e-9);
		assertEquals(0.96, region.latLngBounds.northeast.latitude, 1e-9);
		assertEquals(0.0, region.latLngBounds.southwest.longitude, 1e-9);
	}

	@Test
	public void aFailureWrittenIntoTheReplyComesOutOfTheCall() throws Exception {
		Service service = new Service();
		service.broken = true;
		ProjectionDelegateProxy projection = new ProjectionDelegateProxy(service);
		// The proxy's binder must be the service object itself.
		assertSame(service, projection.asBinder());
		try {
			projection.fromScreenLocation(new Point(1, 2));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("map not ready", e.getMessage());
		}
		try {
			projection.getVisibleRegion();
			fail();
		} catch (IllegalStateException e) {
			assertEquals("map not ready", e.getMessage());
		}
		// A null binder gives a null wrapper, not a wrapper around null.
		assertNull(com.google.android.gms.dynamic.ObjectWrapperStub.asInterface(null));
	}
}
