/*
 * Immutable description of a computer by IP, MAC address and name. It is serialized with Gson for
 * storage and for fragment arguments. Equality and hashing use all three fields, while ordering
 * uses the name only.
 */
package de.mivivan.shutdown.android.model;

import com.google.gson.Gson;

public class Computer implements Comparable<Computer> {

    private static final Gson GSON = new Gson();

    private final String mIp;
    private final String mMac;
    private final String mName;

    public Computer(ComputerInfo info, String ipAddress) {
        mIp = ipAddress;
        mMac = info.getMacAddress();

        if (info.getName() != null) {
            mName = info.getName();
        } else {
            // With no name in the info, a default name is built from the saved-computer count plus
            // one; for example, two saved computers give "Computer 3".
            mName = "Computer " + (PcRepository.getInstance().getSavedComputers().size() + 1);
        }
    }

    public Computer(String ip, String name, String mac) {
        mIp = ip;
        mName = name;
        mMac = mac;
    }

    public final String getIp() {
        return mIp;
    }

    public final String getName() {
        return mName;
    }

    public final String getMac() {
        return mMac;
    }

    public final String toJson() {
        return GSON.toJson(this);
    }

    /**
     * Compares null-safely, field by field: IP, then MAC, then name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Computer)) {
            return false;
        }

        Computer computer = (Computer) o;

        if (mIp != null ? !mIp.equals(computer.mIp) : computer.mIp != null) {
            return false;
        }

        if (mMac != null ? !mMac.equals(computer.mMac) : computer.mMac != null) {
            return false;
        }

        if (mName != null ? !mName.equals(computer.mName) : computer.mName != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = mIp != null ? mIp.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mMac != null ? mMac.hashCode() : 0);
        return result;
    }

    /**
     * The order is reversed because the other name is compared to this one, so sorting puts
     * "Office" before "Laptop". A null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Computer another) {
        return another.mName.compareTo(mName);
    }
}
