/*
 * Holds a single search query string. It is passed between components as a Parcelable and stored
 * as JSON by Gson through its public field.
 */
package com.app.video.downloader.videoder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Suggestion implements Parcelable {
    public String query;

    /**
     * Equality depends only on query; the lookups in SuggestionHelper rely on this for
     * deduplication and removal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass())
            return false;
        final Suggestion s = (Suggestion) o;
        return s.query.equals(query);
    }

    @Override
    public String toString() {
        return query + " " + query;
    }

    public Suggestion() {
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel carries only query, which the Parcel constructor reads back in the same
        // order.
        parcel.writeString(query);

    }
    public Suggestion(Parcel parcel) {
        query = parcel.readString();

    }

    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel parcel) {
            return new Suggestion(parcel);
        }

        @Override
        public Suggestion[] newArray(int i) {
            return new Suggestion[i];
        }
    };
}
