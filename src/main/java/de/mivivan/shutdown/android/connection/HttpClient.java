/*
 * Sends JSON HTTP requests through connections opened by OkHttp and returns the response body as a
 * string, or null when the request gives no usable answer. post and get differ only in method,
 * body and whether failures are reported, and both delegate to request. request posts a
 * StatusEvent for non-200 answers and an ErrorEvent for I/O failures on the default EventBus
 * rather than throwing. A malformed URL or an unknown HTTP method is turned into an
 * IllegalArgumentException.
 */
package de.mivivan.shutdown.android.connection;

import de.greenrobot.event.EventBus;

import net.mivivan.android.base.init.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpClient {
   private final com.squareup.okhttp.OkHttpClient factory;

   public HttpClient() {
      this.factory = new com.squareup.okhttp.OkHttpClient();
   }

   public final String post(String url, String json) {
      String response;

      try {
         // POST failures are always reported, and a null json sends no body at all.
         response = this.request(new URL(url), json == null ? null : json.getBytes("UTF-8"), "POST", "application/json; charset=UTF-8", true);
      } catch (MalformedURLException e) {
         throw new IllegalArgumentException(e);
      } catch (UnsupportedEncodingException e) {
         // If UTF-8 were unavailable, the error is only logged and null returned, just as for any
         // failed request.
         Logger.error(e);
         response = null;
      }

      return response;
   }

   public final String get(String url, boolean reportErrors) {
      String response;
      try {
         response = this.request(new URL(url), null, "GET", "application/json; charset=UTF-8", reportErrors);
      } catch (MalformedURLException e) {
         throw new IllegalArgumentException(e);
      }

      return response;
   }

   // Returns the response body on status 200, otherwise null; failures are posted as events if reportErrors is set.
   private String request(URL url, byte[] body, String method, String contentType, boolean reportErrors) {
      String response = null;
      HttpURLConnection connection = this.factory.open(url);
      try {
         connection.setRequestMethod(method);
      } catch (ProtocolException e) {
         throw new IllegalArgumentException(e);
      }

      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("Content-Type", contentType);
      // Connect timeout of 1500 ms; reading keeps the connection's default timeout.
      connection.setConnectTimeout(1500);

      OutputStream output = null;
      InputStream input = null;
      try {
         if(body != null) {
            // The body has to be written before connect and getResponseCode. Closing the stream
            // right away completes the upload, and the finally block covers the error path.
            output = connection.getOutputStream();
            output.write(body);
            output.close();
         }

         connection.connect();
         int responseCode = connection.getResponseCode();
         // Any code but 200, other 2xx codes included, leaves the result null.
         if(responseCode != 200) {
            if(reportErrors) {
               postStatus(responseCode, connection.getResponseMessage());
            }
         } else {
            input = connection.getInputStream();
            response = StreamUtils.readString(input);
         }
      } catch (IOException e) {
         if(reportErrors) {
            postError(e);
         }
      } finally {
         // Closing both streams here covers every exit path; a stream that was never opened is
         // still null.
         StreamUtils.closeQuietly(output);
         StreamUtils.closeQuietly(input);
      }

      return response;
   }

   private static void postStatus(int code, String message) {
      EventBus.getDefault().post(new StatusEvent(code, message));
   }

   private static void postError(Exception exception) {
      EventBus.getDefault().post(new ErrorEvent(exception));
   }
}
