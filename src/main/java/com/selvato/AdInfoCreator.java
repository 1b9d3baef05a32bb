/*
 * Parcelable creator that rebuilds ParceledAdInfo objects from a Parcel and allocates arrays of
 * them.
 */
package com.selvato;

import android.os.Parcel;
import android.os.Parcelable;

final class AdInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new ParceledAdInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParceledAdInfo[size];
	}
}
