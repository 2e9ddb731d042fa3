/*
 * Remembers when each Wi-Fi network name was last recorded, stored as a set of Gson JSON strings
 * in the app preferences under the key WifiRecord. setPendingSsid stores a name; a later
 * recordPendingSsid consumes it, updates the in-memory map and rewrites the whole set. The map is
 * loaded once, when the singleton is created.
 */
package de.mivivan.shutdown.android.connection;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.mivivan.android.base.App;

public final class WifiHistory {
   private static final Gson gson = new Gson();
   private static final WifiHistory INSTANCE = new WifiHistory();
   private final Map<String, WifiRecord> records = new HashMap<>();

   public static WifiHistory getInstance() {
      return INSTANCE;
   }

   private WifiHistory() {
      this.loadRecords();
   }

   private synchronized void loadRecords() {
      for(String json : App.getPreferences().getStringSet(WifiRecord.class.getSimpleName(), new TreeSet<String>())) {
         WifiRecord record = gson.fromJson(json, WifiRecord.class);
         // Keyed by name, so if several stored entries share one name, the last one read wins.
         this.records.put(record.getWifiName(), record);
      }

   }

   public final WifiRecord getRecord(String wifiName) {
      return this.records.get(wifiName);
   }

   // Stores the pending SSID unless it was already recorded within the last minute.
   public final synchronized void recordPendingSsid() {
      String ssid = App.getPreferences().getString("pendingSSID");
      if(ssid != null) {
         // Removed before the time check, so a pending name skipped below is not retried.
         App.getPreferences().remove("pendingSSID");
         long now = System.currentTimeMillis();
         if(this.records.containsKey(ssid)) {
            // Example: recorded at time t and pending again at t + 30000 ms; 30000 < 60000, so the
            // old record stays and nothing is saved.
            if(now - this.records.get(ssid).getTimestamp() < 60000L) {
               return;
            }

            this.records.remove(ssid);
         }

         WifiRecord record = new WifiRecord(ssid, now);
         this.records.put(ssid, record);
         this.saveRecords();
      }

   }

   public static void setPendingSsid(String ssid) {
      App.getPreferences().putString("pendingSSID", ssid);
   }

   private void saveRecords() {
      Set<String> jsonRecords = new HashSet<>();

      for(String ssid : this.records.keySet()) {
         jsonRecords.add(gson.toJson(this.records.get(ssid)));
      }

      // Replaces the stored set as a whole.
      App.getPreferences().putStringSet(WifiRecord.class.getSimpleName(), jsonRecords);
   }
}
