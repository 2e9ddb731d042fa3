/*
 * Sends Wake-on-LAN magic packets from a background IntentService. Callers use wake or
 * startWakeService, which pack the computers into an Intent as JSON. onHandleIntent decodes them
 * on the service's worker thread and sends each one's packet to its IP and to the network's
 * broadcast address. With checkWifiNetwork set, it first waits five seconds and sends only if
 * Wi-Fi is still connected to the same SSID.
 */
package de.mivivan.shutdown.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import de.mivivan.shutdown.android.connection.NetworkUtils;
import de.mivivan.shutdown.android.model.Computer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.mivivan.android.base.init.AndroidServices;
import net.mivivan.android.base.init.Logger;

public class WolService extends IntentService {

    /**
     * One Gson instance serves both the caller side and the worker thread.
     */
    private static final Gson gson = new Gson();

    public static void wake(final Context context, final Computer computer) {
        // Wraps one computer in a list so a single wake goes through the same JSON path as a
        // batch.
        List<Computer> list = new ArrayList<>(1);
        list.add(computer);

        wake(context, list);
    }

    private static void wake(final Context context, final List<Computer> savedPcList) {
        startWakeService(context, savedPcList, false);
    }

    public static void startWakeService(final Context context, final List<Computer> savedPcList, final boolean checkWifi) {
        Intent intent = new Intent(context, WolService.class);
        // Computers travel as a JSON string in the extra, so the service rebuilds its own copies.
        intent.putExtra("savedPcInformation", gson.toJson(savedPcList));
        intent.putExtra("checkWifiNetwork", checkWifi);

        context.startService(intent);
    }

    public WolService() {
        super("WolService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // Only the Wi-Fi-triggered path asks for this check; manual wakes skip it.
        if (intent.getBooleanExtra("checkWifiNetwork", false)) {

            NetworkInfo networkInfo = AndroidServices.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Returns early when Wi-Fi is neither connected nor connecting.
            if (!networkInfo.isConnectedOrConnecting()) {
                return;
            }
            String ssid = AndroidServices.getWifiManager().getConnectionInfo().getSSID();

            try {
                // Waits 5 s for the connection to settle. If interrupted, the error is logged and
                // the checks still run.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Logger.error(e);
            }

            networkInfo = AndroidServices.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // After the wait, the network must be fully connected, not just connecting.
            if (!networkInfo.isConnected()) {
                return;
            }
            // A changed SSID means the device moved to another network during the wait, so nothing
            // is sent.
            if (!AndroidServices.getWifiManager().getConnectionInfo().getSSID().equals(ssid)) {
                return;
            }
        }

        // The TypeToken subclass supplies the generic List<Computer> type that Gson needs.
        List<Computer> savedPcList = gson.fromJson(intent.getStringExtra("savedPcInformation"), new WolServiceTypeToken(this).getType());

        // Computed once per intent and shared by every computer in the list.
        String address = NetworkUtils.getBroadcastAddress();

        for (Computer computer : savedPcList) {

            // Each send catches its own errors, so one bad MAC or IP does not stop the others.
            sendWolPacket(computer.getMac(), computer.getIp(), address);
        }
    }

    /**
     * Sends one magic packet directly to the IP and to the broadcast address, three rounds each.
     * Every failure is logged, never thrown.
     */
    private static void sendWolPacket(final String macAddress, final String ipAddress, final String broadcast) {
        DatagramSocket socket = null;
        DatagramSocket broadcastSocket = null;

        try {

            // An invalid MAC throws IllegalArgumentException here, and the catch below logs it.
            byte[] macBytes = macToBytes(macAddress);
            // Magic packet: 6 bytes 0xff followed by the MAC address repeated 16 times
            byte[] bytes = new byte[102];

            Arrays.fill(bytes, 0, 6, (byte) 0xff);
            // i runs over 6, 12, ..., 96, giving 16 copies that end exactly at byte 102.
            for (int i = 6; i < bytes.length; i += 6) {
                System.arraycopy(macBytes, 0, bytes, i, 6);
            }

            // A plain socket for the direct packet and a second one with broadcast enabled,
            // because sending to a broadcast address needs SO_BROADCAST.
            socket = new DatagramSocket();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(ipAddress), 9);

            broadcastSocket = new DatagramSocket();
            broadcastSocket.setBroadcast(true);
            DatagramPacket broadcastPacket = new DatagramPacket(bytes, bytes.length,
                    InetAddress.getByName(broadcast), 9);

            // Three rounds 250 ms apart, so six packets go out in all, on UDP port 9.
            for (int i = 0; i < 3; i++) {
                socket.send(packet);
                broadcastSocket.send(broadcastPacket);
                Thread.sleep(250L);
            }
        } catch (Exception e) {
            Logger.error("WOL Packet send error", e);
        } finally {
            // Closed also when a lookup, a send or the sleep fails.
            if (socket != null) {
                socket.close();
            }
            if (broadcastSocket != null) {
                broadcastSocket.close();
            }
        }
    }

    /**
     * Converts the mac address to a byte array.
     *
     * @param macAddress The mac address in the format XX:XX:XX:XX:XX:XX or XX-XX-XX-XX-XX-XX.
     * @return The byte array of the mac address.
     * @throws IllegalArgumentException if the mac address is not correct.
     */
    private static byte[] macToBytes(final String macAddress) {

        byte[] bytes = new byte[6];
        // Splits on ':' or '-', so "AA:BB-CC:DD:EE:FF" gives six parts too.
        String[] hex = macAddress.split("(\\:|\\-)");

        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }

        try {

            for (int i = 0; i < 6; i++) {
                // Each part is read as hex: "0A" gives 10, and "ff" gives 255, which stores as
                // byte -1.
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }
}
