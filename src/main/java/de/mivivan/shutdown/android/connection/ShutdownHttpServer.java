/*
 * NanoHTTPD server on port 15632 through which computers push events to the phone. POST requests
 * are routed by path if Accept is application/json and Content-Type is exactly application/json;
 * charset=UTF-8. /action becomes a PcCommand and /change a PcChange, both carrying the sender's
 * address and posted on the EventBus. Every GET gets 404 and other methods 400.
 */
package de.mivivan.shutdown.android.connection;

import de.greenrobot.event.EventBus;
import fi.iki.elonen.NanoHTTPD;
import de.mivivan.shutdown.android.model.ShutdownSchedule;

import net.mivivan.android.base.init.Logger;

import java.io.IOException;
import java.net.BindException;
import java.util.Map;

public final class ShutdownHttpServer extends NanoHTTPD {

   // Binds the phone's Wi-Fi address only, so a computer-side application on the same machine can use 15632 too.
   public ShutdownHttpServer() {
      super(NetworkUtils.getLocalAddress().getHostAddress(), 15632);
   }

   @Override
   public final Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> params, Map<String, String> files) {
      // NanoHTTPD puts the client IP into the headers under remote-addr; it becomes the pcId of
      // the posted events.
      String host = headers.get("remote-addr");
      Response response;
      switch(method) {
      case POST:
         String accept = headers.get("Accept");
         // Tries the given casing first, then lowercase, as the header map may hold either.
         if(headers.get("Accept") == null) {
            accept = headers.get("accept");
         }

         String contentType = headers.get("Content-Type");
         if(headers.get("Content-Type") == null) {
            contentType = headers.get("content-type");
         }

         // Accept is compared ignoring case, but Content-Type must match exactly, so charset=utf-8
         // gets a 400.
         if(accept != null && accept.equalsIgnoreCase("application/json")) {
            if(contentType != null && "application/json; charset=UTF-8".equals(contentType)) {
               // The JSON schedule is taken from the params entry NanoHttpd.QUERY_STRING.
               response = handleAction(uri, params.get("NanoHttpd.QUERY_STRING"), host);
            } else {
               response = new Response(Response.Status.BAD_REQUEST, "text/plain", "Wrong Content-Type, only 'application/json; charset=UTF-8' is supported.");
            }
         } else {
            response = new Response(Response.Status.BAD_REQUEST, "text/plain", "Only 'application/json' is supported.");
         }
         break;
      case GET:
         response = resourceNotFound();
         break;
      default:
         response = new Response(Response.Status.BAD_REQUEST, "text/plain", "Only GET and POST supported.");
         break;
      }

      return response;
   }

   // A port already in use is reported to the caller, other start errors are only logged.
   @Override
   public final void start() throws BindException {
      try {
         super.start();
      } catch (BindException e) {
         // Rethrown so that PcCommunicator.startServer can return false when the port is taken.
         throw e;
      } catch (IOException e) {
         Logger.error(e);
      }

   }

   private static Response handleAction(String uri, String json, String host) {
      boolean handled = true;
      // Paths are matched ignoring case, so /ACTION is handled too.
      if("/action".equalsIgnoreCase(uri)) {
         ShutdownSchedule schedule = ShutdownSchedule.fromJson(json);
         Logger.debug("PC did %s", schedule.getShutdownMode());
         EventBus.getDefault().post(new PcCommand(schedule, host));
      } else if("/change".equalsIgnoreCase(uri)) {
         ShutdownSchedule schedule = ShutdownSchedule.fromJson(json);
         Logger.debug("PC changed %s", schedule.toJson());
         EventBus.getDefault().post(new PcChange(schedule, host));
      } else {
         handled = false;
      }

      Response response;
      if(handled) {
         response = new Response(Response.Status.OK, "text/plain", "Success");
      } else {
         // A valid POST to any other path gets 404.
         response = new Response(Response.Status.NOT_FOUND, "text/plain", "No option found.");
      }

      return response;
   }

   private static Response resourceNotFound() {
      return new Response(Response.Status.NOT_FOUND, "text/plain", "No resource found.");
   }
}
