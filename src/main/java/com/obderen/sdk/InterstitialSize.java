/*
 * Fixed interstitial ad sizes, each with a width, a height and a numeric ad type id. A parcel
 * carries only the ordinal, and InterstitialSizeCreator turns it back into a constant through
 * cloneValues(). The order of the constants is therefore what identifies a size across a parcel.
 */
package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

public enum InterstitialSize implements Parcelable
{
    /**
     * Constructor arguments are width, height and adTypeId; for example SIZE_320x480 has ad type
     * id 7.
     */
    SIZE_300x250(300, 250, 6), SIZE_320x480(320, 480, 7), SIZE_480x320(480, 320, 8), SIZE_768x1024(
			    768, 1024, 9), SIZE_1024x768(1024, 768, 10);

    private int adTypeId;

    private int width;

    private int height;

    public static final Parcelable.Creator<InterstitialSize> CREATOR;

    static
    {
        EnumSet.of(SIZE_300x250, SIZE_320x480, SIZE_480x320, SIZE_768x1024, SIZE_1024x768);
        CREATOR = new InterstitialSizeCreator();
    }

    /**
     * Returns the constants in declaration order, so index i holds the constant whose ordinal is
     * i.
     */
    public static InterstitialSize[] cloneValues()
    {
        return values().clone();
    }
    
    private InterstitialSize(int width, int height, int adTypeId)
    {
        this.width = width;
        this.height = height;
        this.adTypeId = adTypeId;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final String toString()
    {
        // For example, SIZE_300x250 gives "[InterstitialSize width=300 height=250 adTypeId=6]".
        return String.format((new StringBuilder()).append("[InterstitialSize").append(" width=%d").append(" height=%d")
		       .append(" adTypeId=%d").append("]").toString(), new Object[] {
		      Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(adTypeId)
    });
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(ordinal());
    }
}
