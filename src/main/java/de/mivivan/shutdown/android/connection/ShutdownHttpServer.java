package de.mivivan.shutdown.android.connection;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.model.ShutdownSchedule;

import net.mivivan.android.base.init.Logger;

import java.io.IOException;
import java.net.BindException;
import java.util.Map;

public final class ShutdownHttpServer extends a.a.a.a_2 {

   @Override
   public final a.a.a.k a(String uri, a.a.a.j method, Map<String, String> headers, Map<String, String> params, String host) {
      a.a.a.k response;
      switch(method) {
      case POST:
         String accept = headers.get("Accept");
         if(headers.get("Accept") == null) {
            accept = headers.get("accept");
         }

         String contentType = headers.get("Content-Type");
         if(headers.get("Content-Type") == null) {
            contentType = headers.get("content-type");
         }

         if(accept != null && accept.equalsIgnoreCase("application/json")) {
            if(contentType != null && "application/json; charset=UTF-8".equals(contentType)) {
               response = handleAction(uri, params.get("NanoHttpd.QUERY_STRING"), host);
            } else {
               response = new a.a.a.k(a.a.a.l.BAD_REQUEST, "text/plain", "Wrong Content-Type, only \'application/json; charset=UTF-8\' is supported.");
            }
         } else {
            response = new a.a.a.k(a.a.a.l.BAD_REQUEST, "text/plain", "Only \'application/json\' is supported.");
         }
         break;
      case GET:
         response = resourceNotFound();
         break;
      default:
         response = new a.a.a.k(a.a.a.l.BAD_REQUEST, "text/plain", "Only GET and POST supported.");
         break;
      }

      return response;
   }

   // A port already in use is reported to the caller, other start errors are only logged.
   @Override
   public final void a() throws BindException {
      try {
         super.a();
      } catch (BindException e) {
         throw e;
      } catch (IOException e) {
         Logger.error(e);
      }

   }

   private static a.a.a.k handleAction(String uri, String json, String host) {
      boolean handled = true;
      if("/action".equalsIgnoreCase(uri)) {
         ShutdownSchedule schedule = ShutdownSchedule.fromJson(json);
         Logger.debug("PC did %s", new Object[]{schedule.getShutdownMode()});
         EventBus.getDefault().post(new PcCommand(schedule, host));
      } else if("/change".equalsIgnoreCase(uri)) {
         ShutdownSchedule schedule = ShutdownSchedule.fromJson(json);
         Logger.debug("PC changed %s", new Object[]{schedule.toJson()});
         EventBus.getDefault().post(new PcChange(schedule, host));
      } else {
         handled = false;
      }

      a.a.a.k response;
      if(handled) {
         response = new a.a.a.k(a.a.a.l.OK, "text/plain", "Success");
      } else {
         response = new a.a.a.k(a.a.a.l.NOT_FOUND, "text/plain", "No option found.");
      }

      return response;
   }

   private static a.a.a.k resourceNotFound() {
      return new a.a.a.k(a.a.a.l.NOT_FOUND, "text/plain", "No resource found.");
   }
}
