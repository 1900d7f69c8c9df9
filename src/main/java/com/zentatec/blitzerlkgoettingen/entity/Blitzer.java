/*
 * Holds one report as parsed from JSON and passes it between screens as a Parcelable. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.zentatec.blitzerlkgoettingen.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Blitzer implements Parcelable {

    private String id;
    private String text;
    private int share;
    private int comments;
    private Date time;
    private double latitude;
    private double longitude;

    /**
     * Reads id, text, share, comments, time, latitude, longitude. Swapping two reads of the same
     * type would silently mix values, and swapping reads of different types would corrupt the
     * rest.
     */
    protected Blitzer(Parcel in) {
        id = in.readString();
        text = in.readString();
        share = in.readInt();
        comments = in.readInt();
        // time travels as epoch milliseconds and is rebuilt as a new Date.
        time = new Date(in.readLong());
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android looks up this static field by name to rebuild reports from a parcel; newArray serves
     * typed array creation.
     */
    public static final Creator<Blitzer> CREATOR = new Creator<Blitzer>() {
        @Override
        public Blitzer createFromParcel(Parcel in) {
            return new Blitzer(in);
        }

        @Override
        public Blitzer[] newArray(int size) {
            return new Blitzer[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeInt(share);
        dest.writeInt(comments);
        dest.writeLong(time.getTime());
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getShare() {
        return share;
    }

    /**
     * share is the score shown in the list's count, and it is the only field that can change after
     * loading.
     */
    public void setShare(int share) {
        this.share = share;
    }

    public int getComments() {
        return comments;
    }

    public Date getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
