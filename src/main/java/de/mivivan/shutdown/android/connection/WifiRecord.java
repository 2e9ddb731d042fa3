/*
 * Value that Gson stores for each Wi-Fi network: its name and the epoch-millisecond time
 * WifiHistory recorded it.
 */
package de.mivivan.shutdown.android.connection;

public class WifiRecord {
   private final String mWifiName;
   private final long mTimestamp;

   WifiRecord(String wifiName, long timestamp) {
      this.mWifiName = wifiName;
      this.mTimestamp = timestamp;
   }

   public final String getWifiName() {
      return this.mWifiName;
   }

   public final long getTimestamp() {
      return this.mTimestamp;
   }
}
