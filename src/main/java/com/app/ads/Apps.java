/*
 * Holds one promoted app's details and carries them through Parcels, Gson and the JSON parsed in
 * AdService. Two instances are equal when their app_pkg values match, and list lookups and
 * duplicate checks rely on that.
 */
package com.app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Apps implements Parcelable {

	public String app_name;
	public String app_desc;
	public String app_pkg;
	public String app_link;
	public String app_type;
	public String banner;
	public String ad_banner;
	public String logo_link;
	public ArrayList<String> screenshots;

	public Apps() {
	}

	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pc, int flags) {
		pc.writeString(app_name);
		pc.writeString(app_desc);
		pc.writeString(app_pkg);
		pc.writeString(app_link);
		pc.writeString(app_type);
		pc.writeString(banner);
		pc.writeString(ad_banner);
		pc.writeString(logo_link);
		pc.writeList(screenshots);
	}

	public static final Parcelable.Creator<Apps> CREATOR = new Parcelable.Creator<Apps>() {
		public Apps createFromParcel(Parcel pc) {
			return new Apps(pc);
		}

		public Apps[] newArray(int size) {
			return new Apps[size];
		}
	};

	public Apps(Parcel pc) {
		app_name = pc.readString();
		app_desc = pc.readString();
		app_pkg = pc.readString();
		app_link = pc.readString();
		app_type = pc.readString();
		banner = pc.readString();
		ad_banner = pc.readString();
		logo_link = pc.readString();
		screenshots = new ArrayList<String>();
		pc.readList(screenshots, String.class.getClassLoader());
	}

	@Override
	public String toString() {
		return this.app_name + " " + this.app_desc;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && getClass() == obj.getClass())
			return (((Apps) obj).app_pkg.equals(this.app_pkg));
		else
			return false;
	}
}
