/*
 * Android rebuilds the object through the static CREATOR, which must be public and named exactly
 * that. The reading constructor is package-private, so only code in this package can read one from
 * a Parcel.
 */
package com.selvato;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad info carried in a Parcel: the site id, the ad server's base URL and the user agent, read
 * in the order writeToParcel writes them.
 */
public final class ParceledAdInfo implements Parcelable {

	public static final Parcelable.Creator CREATOR = new AdInfoCreator();

	private final int siteId;
	private final String baseUrl;
	private final String userAgent;

	ParceledAdInfo(Parcel source) {
		// Reads an int and then two strings, the order writeToParcel writes them; changing one
		// side alone misreads every later field.
		this.siteId = source.readInt();
		this.baseUrl = source.readString();
		this.userAgent = source.readString();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(siteId);
		dest.writeString(baseUrl);
		dest.writeString(userAgent);
	}
}
