/*
 * Talks to computers on port 15632 and hosts the phone's own ShutdownHttpServer. The public
 * request methods only enqueue Messages, so every HTTP call runs one after another on a dedicated
 * HandlerThread, created along with the lazily built singleton. Results come back as PcChange,
 * PcCommand or VersionMismatchEvent on the EventBus. Failures arrive through HttpClient's
 * StatusEvent and ErrorEvent.
 */
package de.mivivan.shutdown.android.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ShutdownMode;
import de.mivivan.shutdown.android.model.ShutdownSchedule;

import net.mivivan.android.base.init.Logger;

import java.net.BindException;

public class PcCommunicator extends Handler {
   private static PcCommunicator instance;
   private ShutdownHttpServer server = new ShutdownHttpServer();
   private HttpClient client = new HttpClient();

   /**
    * Synchronized so that two first callers cannot start two HandlerThreads.
    */
   public static synchronized PcCommunicator getInstance() {
      if(instance == null) {
         HandlerThread thread = new HandlerThread(PcCommunicator.class.getName());
         thread.start();
         instance = new PcCommunicator(thread.getLooper());
      }

      return instance;
   }

   private PcCommunicator(Looper looper) {
      super(looper);
   }

   @Override
   public void handleMessage(Message message) {
      String response;
      ShutdownSchedule schedule;
      PcRequest request;
      // Message codes: 1 quits, 2 fetches the counter, 3 sends a schedule, 4 triggers an immediate
      // action and 5 checks the version. Unknown codes are ignored.
      switch(message.what) {
      case 1:
         // Reached when the delayed message from scheduleQuit arrives, so quit runs on the handler
         // thread.
         this.quit();
         break;
      case 2:
         Computer counterComputer = (Computer)message.obj;
         response = this.client.get("http://" + counterComputer.getIp() + ":15632/counter", true);
         if(response != null) {
            schedule = ShutdownSchedule.fromJson(response);
            EventBus.getDefault().post(new PcChange(schedule, counterComputer.getIp()));
         }
         break;
      case 3:
         request = (PcRequest)message.obj;
         // The response to sending the state is not used.
         this.client.post("http://" + request.device.getIp() + ":15632/counter", request.state.toJson());
         break;
      case 4:
         request = (PcRequest)message.obj;
         // The mode's toString, lowercased, becomes the last path segment, and no body is sent.
         response = this.client.post("http://" + request.device.getIp() + ":15632/immediately/" + request.state.getShutdownMode().toString().toLowerCase(), null);
         if(response != null) {
            Logger.debug("PC did %s", request.state.getShutdownMode().toString().toLowerCase());
            schedule = ShutdownSchedule.fromJson(response);
            EventBus.getDefault().post(new PcCommand(schedule, request.device.getIp()));
         }
         break;
      case 5:
         Computer versionComputer = (Computer)message.obj;
         response = this.client.get("http://" + versionComputer.getIp() + ":15632/version", true);
         if(response != null) {
            // The version endpoint answers with a JSON string value, which Gson decodes to plain
            // text.
            String pcVersion = (new Gson()).fromJson(response, String.class);
            Logger.debug("PC version %s", pcVersion);
            // Any other version, a null parse result included, raises a VersionMismatchEvent.
            if(!"3.0.1".equals(pcVersion)) {
               EventBus.getDefault().post(new VersionMismatchEvent(pcVersion, "3.0.1", versionComputer.getIp()));
            }
         }
         break;
      default:
         break;
      }

   }

   public final void requestCounter(Computer computer) {
      this.sendMessage(this.obtainMessage(2, computer));
   }

   public final void sendState(ShutdownSchedule schedule, Computer computer) {
      this.sendMessage(this.obtainMessage(3, new PcRequest(computer, schedule)));
   }

   public final void sendAction(ShutdownMode mode, Computer computer) {
      // Only the mode of this schedule reaches the request, as the path segment built in
      // handleMessage.
      ShutdownSchedule schedule = new ShutdownSchedule(true, 0, 0, 0, mode);
      this.sendMessage(this.obtainMessage(4, new PcRequest(computer, schedule)));
   }

   public final void requestVersion(Computer computer) {
      this.sendMessage(this.obtainMessage(5, computer));
   }

   public final boolean startServer() {
      // True when the server was already running or started without a BindException.
      boolean started = true;
      if(!this.server.isAlive()) {
         try {
            this.server.start();
            Logger.debug("Start PC communication");
         } catch (BindException e) {
            started = false;
         }
      }

      return started;
   }

   private void stopServer() {
      if(this.server.isAlive()) {
         this.server.stop();
      }

   }

   public final void quit() {
      Logger.debug("Quit PC communication");
      // Drops a pending delayed quit so it does not run again after this one.
      this.removeMessages(1);
      this.stopServer();
   }

   public final void scheduleQuit() {
      if(this.server.isAlive()) {
         // Nothing is scheduled while the server is stopped. Otherwise quit runs after 3000 ms
         // unless an earlier quit removes the message.
         this.sendMessageDelayed(this.obtainMessage(1), 3000L);
      }

   }
}
