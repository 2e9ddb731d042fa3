/*
 * Holds a computer's details decoded from JSON by Gson, which fills the private fields directly.
 * JSON keys must match the field names as written, for example mName and mMacAddress.
 */
package de.mivivan.shutdown.android.model;

import com.google.gson.Gson;

public class ComputerInfo {

    private String mName;
    private String mMacAddress;
    private String mVersion;

    public static ComputerInfo fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, ComputerInfo.class);
    }

    private ComputerInfo() {
    }

    public final String getMacAddress() {
        return mMacAddress;
    }

    public final String getName() {
        return mName;
    }
}
