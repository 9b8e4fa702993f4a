/*
 * A Parcelable.Creator for RegInfo whose createFromParcel and newArray each pass their argument
 * straight to a public helper method.
 */
package com.htc.lib1.cs.pns;

import android.os.Parcel;
import android.os.Parcelable;

final class RegInfoCreator implements Parcelable.Creator<RegInfo> {
	@Override
	public RegInfo createFromParcel(Parcel in) {
		return parseRegInfo(in);
	}

	@Override
	public RegInfo[] newArray(int size) {
		return newRegInfoArray(size);
	}
	
	public RegInfo parseRegInfo(Parcel in)
	{
		return null;
	}
	 
	public RegInfo[] newRegInfoArray(int size)
	{
		return null;
	}

}
