package com.jd.wxsq.jztrade.bean;

/**
 * 地区(省、市、区县、街道)
 *
 * Two divisions with the same id are equal, so a division built from a saved address id finds
 * the listed one. toString gives the name, which the spinners and wheels show.
 */
public class Division {

    private int mId;

    private String mName;

    public Division(int id) {
        this(id, null);
    }

    public Division(int id, String name) {
        this.mId = id;
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Division && ((Division) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return mName;
    }
}
