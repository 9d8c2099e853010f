/*
 * Carries a profile between screens as a Parcelable. Its five fields are written in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.e2.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person measured: dob and createDate are epoch milliseconds.
 */
public class Profile implements Parcelable {
    private int id;
    private String name;
    private long dob;
    private long createDate;
    private boolean male;

    public Profile() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, string, long, long, byte), so adding a
     * field means changing both methods together.
     */
    protected Profile(Parcel in) {
        id = in.readInt();
        name = in.readString();
        dob = in.readLong();
        createDate = in.readLong();
        // Any nonzero byte reads back as male; writeToParcel writes 1 for male and 0 otherwise.
        male = in.readByte() != 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(dob);
        dest.writeLong(createDate);
        dest.writeByte((byte) (male ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDob() {
        return dob;
    }

    public void setDob(long dob) {
        this.dob = dob;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }
}
