/*
 * Works out the phone's Wi-Fi address and broadcast address from the WifiManager DHCP info, and
 * checks connectivity. The DHCP ints are split into octets lowest byte first. The local address is
 * the interface address whose text equals that formatted IP; it is cached in a static field and
 * looked up again while it stays null.
 */
package de.mivivan.shutdown.android.connection;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.mivivan.android.base.init.AndroidServices;
import net.mivivan.android.base.init.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtils {
   /**
    * Filled at class load, and null if no interface matched at that time.
    */
   private static InetAddress localAddress = findLocalAddress();

   // Finds the interface address that matches the IP assigned by the Wi-Fi DHCP server.
   private static InetAddress findLocalAddress() {
      Enumeration<NetworkInterface> interfaces;
      try {
         interfaces = NetworkInterface.getNetworkInterfaces();
      } catch (SocketException e) {
         Logger.error(e);
         return null;
      }

      String wifiIp = formatIp(toOctets(AndroidServices.getWifiManager().getDhcpInfo().ipAddress));

      while(interfaces.hasMoreElements()) {
         Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();

         while(addresses.hasMoreElements()) {
            InetAddress address = addresses.nextElement();
            if(address.getHostAddress().equals(wifiIp)) {
               return address;
            }
         }
      }

      return null;
   }

   private static int[] toOctets(int value) {
      // The DHCP int keeps the first octet in its lowest byte, so 0x0A01A8C0 gives 192, 168, 1,
      // 10.
      int[] octets = new int[4];
      octets[0] = value & 255;
      int shifted = value >>> 8;
      octets[1] = shifted & 255;
      shifted = shifted >>> 8;
      octets[2] = shifted & 255;
      octets[3] = shifted >>> 8 & 255;
      return octets;
   }

   private static String formatIp(int[] octets) {
      return octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
   }

   private static String computeBroadcast() {
      int[] netmask = toOctets(AndroidServices.getWifiManager().getDhcpInfo().netmask);
      int[] ip = toOctets(AndroidServices.getWifiManager().getDhcpInfo().ipAddress);
      int[] hostMask = new int[4];

      for(int i = 0; i < 4; ++i) {
         hostMask[i] = 255 - netmask[i];
      }

      String broadcast = "";

      for(int i = 0; i < 4; ++i) {
         broadcast = broadcast + (ip[i] | hostMask[i]) + ".";
      }

      // Removes the trailing dot that the loop leaves.
      broadcast = broadcast.substring(0, broadcast.length() - 1);
      Logger.debug("Broadcast %s", broadcast);
      return broadcast;
   }

   public static InetAddress getLocalAddress() {
      if(localAddress == null) {
         localAddress = findLocalAddress();
      }

      return localAddress;
   }

   public static String getBroadcastAddress() {
      // Recomputed from the current DHCP info on every call, unlike the cached local address.
      return computeBroadcast();
   }

   public static boolean isWifiConnected() {
      NetworkInfo activeNetworkInfo = AndroidServices.getConnectivityManager().getActiveNetworkInfo();
      // True when the active network, of whatever type, is connected.
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
   }

   public static boolean isWifiNetwork() {
      // Reads the state of the network of type Wi-Fi in particular.
      return AndroidServices.getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
   }
}
