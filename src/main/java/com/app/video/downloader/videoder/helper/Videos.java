/*
 * Is a Parcelable search result. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is what Android uses to rebuild
 * instances, singly or as arrays. sqDefault and type have setters but no getters, yet both are
 * still parceled.
 */
package com.app.video.downloader.videoder.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search result: a video (type 0) or a song row (type 1), with its two thumbnail links.
 */
public class Videos implements Parcelable {

	private String id;
	private String title;
	private String sqDefault;
	private String hqDefault;
	private int type;

	public Videos() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSQDefault(String sqDefault) {
		this.sqDefault = sqDefault;
	}

	public String getHQDefault() {
		return hqDefault;
	}

	public void setHQDefault(String hqDefault) {
		this.hqDefault = hqDefault;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// Zero means there are no file descriptors among the parceled values.
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel pc, int flags) {
		pc.writeString(id);
		pc.writeString(title);
		pc.writeString(sqDefault);
		pc.writeString(hqDefault);
		// type is the only int. It is written last and must also be read last.
		pc.writeInt(type);
	}

	/**
	 * Reads with the same sequence of calls writeToParcel makes. Reordering either side would put
	 * a title into id.
	 */
	public Videos(Parcel pc) {
		id = pc.readString();
		title = pc.readString();
		sqDefault = pc.readString();
		hqDefault = pc.readString();
		type = pc.readInt();
	}

	/**
	 * Android finds this through the public static field named CREATOR, so the name must stay.
	 */
	public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
		public Videos createFromParcel(Parcel pc) {
			return new Videos(pc);
		}

		public Videos[] newArray(int size) {
			return new Videos[size];
		}
	};
}
