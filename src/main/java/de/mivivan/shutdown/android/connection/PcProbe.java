/*
 * Checks whether a host answers the /hello endpoint on port 15632 and turns the reply into a
 * Computer. register adds a found computer to both the saved and the active lists of PcRepository.
 */
package de.mivivan.shutdown.android.connection;

import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ComputerInfo;
import de.mivivan.shutdown.android.model.PcRepository;

public final class PcProbe {
   private final HttpClient client = new HttpClient();

   public final Computer probe(String host) {
      // reportErrors false keeps hosts that don't answer during a scan from posting error events.
      String response = this.client.get(String.format("http://%s:%d/hello", host, 15632), false);
      Computer computer;
      if(response != null) {
         computer = new Computer(ComputerInfo.fromJson(response), host);
      } else {
         computer = null;
      }

      return computer;
   }

   public static void register(Computer computer) {
      // Null results and computers lacking an IP or a MAC are skipped.
      if(computer != null && computer.getIp() != null && computer.getMac() != null) {
         PcRepository.getInstance().addSavedComputer(computer);
         PcRepository.getInstance().addActiveComputer(computer);
      }

   }
}
