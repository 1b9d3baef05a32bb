/*
 * Rebuilds an InterstitialSize by reading the ordinal that writeToParcel() wrote and indexing
 * cloneValues(); an out-of-range int throws ArrayIndexOutOfBoundsException.
 */
package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class InterstitialSizeCreator implements Parcelable.Creator<InterstitialSize>
{
    @Override
    public final InterstitialSize createFromParcel(Parcel parcel)
    {
        return InterstitialSize.cloneValues()[parcel.readInt()];
    }

    @Override
    public final InterstitialSize[] newArray(int size)
    {
        return new InterstitialSize[size];
    }
}
