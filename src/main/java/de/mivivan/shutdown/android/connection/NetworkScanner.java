/*
 * Scans the local subnet for computers by probing candidate hosts in parallel and registering each
 * computer found in PcRepository. startScanHosts submits one ScanTask per host to a fresh thread
 * pool and shuts the pool so it drains. It then starts a ScanFinisher thread that waits for the
 * pool, clears the executor and posts the sticky FINISHED event. A non-null executor is what
 * isScanning reports, so a start while a scan runs is ignored.
 */
package de.mivivan.shutdown.android.connection;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.model.PcRepository;

import net.mivivan.android.base.init.Logger;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkScanner {
   private static NetworkScanner instance = new NetworkScanner();
   ExecutorService executor;
   final PcProbe probe = new PcProbe();

   private NetworkScanner() {
   }

   public static NetworkScanner getInstance() {
      return instance;
   }

   // Saved hosts first, then the neighbours of the own address (1 to 254), alternating upwards and downwards, until 50 hosts are collected.
   private static List<String> collectCandidates(boolean savedOnly) {
      int offset = 1;
      ArrayList<String> hosts = new ArrayList<>();
      hosts.addAll(PcRepository.getInstance().getSavedIps());
      if(!savedOnly) {
         InetAddress localAddress = NetworkUtils.getLocalAddress();
         if(localAddress != null) {
            String[] parts = localAddress.getHostAddress().split("\\.");
            if(parts.length == 4) {
               int lastPart = Integer.parseInt(parts[3]);
               String prefix = parts[0] + "." + parts[1] + "." + parts[2] + ".";

               // Example: with own address .10 and no saved hosts, offsets 1 to 9 add .11/.9 up to
               // .19/.1. From offset 10 only upward hosts qualify, ending with .11 to .51 plus .1
               // to .9, which is 50 hosts. One pass can add two hosts, so the list can reach 51.
               while(hosts.size() < 50) {
                  String above = prefix + (lastPart + offset);
                  if(lastPart + offset < 255 && !hosts.contains(above)) {
                     hosts.add(above);
                  }

                  String below = prefix + (lastPart - offset);
                  if(lastPart - offset > 0 && !hosts.contains(below)) {
                     hosts.add(below);
                  }

                  offset++;
               }

               // Drops the own address if it came in through the saved list.
               hosts.remove(localAddress.getHostAddress());
            }
         }
      }

      return hosts;
   }

   public final void startScan(boolean savedOnly) {
      this.startScanHosts(collectCandidates(savedOnly));
   }

   public final void startScanHosts(List<String> hosts) {
      if(!this.isScanning() && hosts != null && NetworkUtils.isWifiConnected()) {
         // Eight threads per core, e.g. 32 on four cores. A new pool is needed per scan because a
         // shut-down pool cannot take tasks again.
         this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 8);
         Logger.debug("post network scanner start");
         EventBus.getDefault().postSticky(ScanEvent.START);

         for(String host : hosts) {
            this.executor.execute(new ScanTask(this, host));
         }

         // shutdown lets the queued probes finish but accepts no new ones, which lets
         // ScanFinisher's awaitTermination return.
         this.executor.shutdown();
         new Thread(new ScanFinisher(this)).start();
      }
   }

   public final void stopScan() {
      if(this.executor != null) {
         // shutdownNow interrupts running probes and drops queued ones.
         this.executor.shutdownNow();
         this.executor = null;
      }

   }

   public final boolean isScanning() {
      return this.executor != null;
   }
}
