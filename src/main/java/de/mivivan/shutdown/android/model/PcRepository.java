/*
 * Process-wide store of computers. Saved computers persist as a set of JSON strings in app
 * preferences, under the Computer class's simple name; active computers live only in memory. The
 * instance is created when the class loads and reads the saved set at that point. Every add or
 * remove rewrites the whole stored set, and changes to the active list post PcEvent.EVENT. Methods
 * are synchronized on the instance, but the two list getters return the internal lists themselves,
 * not copies.
 */
package de.mivivan.shutdown.android.model;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.mivivan.android.base.App;

public final class PcRepository {

    private static PcRepository instance = new PcRepository();
    private final Gson gson = new Gson();

    private final List<Computer> activeComputers = new ArrayList<>();
    private final List<Computer> savedComputers = new ArrayList<>();

    private PcRepository() {
        loadSavedComputers();
    }

    public static PcRepository getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadSavedComputers() {
        // The stored set has no order, so the list is sorted again once corrupt entries are gone.
        Set<String> computers = App.getPreferences().getStringSet(Computer.class.getSimpleName(), new TreeSet<String>());
        // Entries lacking an IP, MAC or name are removed in a separate pass, because removing them
        // while looping over savedComputers would throw ConcurrentModificationException.
        for (String json : computers) {
            savedComputers.add(gson.fromJson(json, Computer.class));
        }

        List<Computer> corrupted = new ArrayList<>();

        for (Computer computer : savedComputers) {
            if (computer.getIp() == null || computer.getMac() == null || computer.getName() == null) {
                corrupted.add(computer);
            }
        }

        for (Computer computer : corrupted) {
            // removeSavedComputer also rewrites the stored set, so corrupt entries disappear from
            // preferences too.
            removeSavedComputer(computer);
        }
        Collections.sort(savedComputers);
    }

    /**
     * A computer already present by equals (same IP, MAC and name) is ignored. Otherwise the list
     * is re-sorted and the stored set is rebuilt from every saved computer.
     */
    public final synchronized void addSavedComputer(Computer computer) {
        if (!savedComputers.contains(computer)) {
            savedComputers.add(computer);
            Collections.sort(savedComputers);
            Set<String> computers = new HashSet<>();

            for (Computer savedComputer : savedComputers) {
                computers.add(savedComputer.toJson());
            }

            App.getPreferences().putStringSet(Computer.class.getSimpleName(), computers);
        }
    }

    public final synchronized void removeSavedComputer(Computer computer) {
        if (savedComputers.contains(computer)) {
            savedComputers.remove(computer);
            Set<String> computers = new HashSet<>();

            for (Computer savedComputer : savedComputers) {
                computers.add(savedComputer.toJson());
            }

            App.getPreferences().putStringSet(Computer.class.getSimpleName(), computers);
        }
    }

    /**
     * Duplicates here are judged by MAC and name only, so a known machine at a new IP is not added
     * again. An existing entry with a null MAC or name throws NullPointerException.
     */
    public final synchronized void addActiveComputer(Computer computer) {
        for (Computer activeComputer : activeComputers) {
            if (activeComputer.getMac().equals(computer.getMac()) && activeComputer.getName().equals(computer.getName())) {
                // computer already in list
                return;
            }
        }

        activeComputers.add(computer);
        Collections.sort(activeComputers);
        EventBus.getDefault().post(PcEvent.EVENT);
    }

    /**
     * Empties the active list, starts a new scan whose flag is true when not on a Wi-Fi network,
     * and notifies listeners.
     */
    public final synchronized void disconnectAll() {
        activeComputers.clear();
        NetworkScanner.getInstance().startScan(!NetworkUtils.isWifiNetwork());
        EventBus.getDefault().post(PcEvent.EVENT);
    }

    public final synchronized List<Computer> getActiveComputers() {
        return activeComputers;
    }

    public final synchronized List<Computer> getSavedComputers() {
        return savedComputers;
    }

    /**
     * Returns a new list of IPs in the order of the saved list.
     */
    public final synchronized List<String> getSavedIps() {
        List<String> ipAddresses = new ArrayList<>();

        for (Computer computer : savedComputers) {
            ipAddresses.add(computer.getIp());
        }

        return ipAddresses;
    }
}
