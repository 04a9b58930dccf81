/*
 * Rebuilds ShareRequest objects from a Parcel through ShareRequest's Parcel constructor and makes
 * typed ShareRequest arrays for Parcelable unpacking.
 */
package com.bralazo.papapa.share;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareRequestCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new ShareRequest(source);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new ShareRequest[size];
	}
}
