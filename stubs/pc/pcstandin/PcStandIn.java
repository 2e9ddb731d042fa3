/*
 * Stand-in for the computer-side application: an HTTP server on port 15632 that commands the machine
 * (shutdown timer, shutdown / reboot / hibernate at once) and pushes /change and /action to the phone.
 * It prints each action ("ACTION hibernate") instead of doing it. Only loopback addresses are used.
 */
package pcstandin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PcStandIn {
   private static final int PORT = 15632;
   private static final List<String> MODES = Arrays.asList("SHUTDOWN", "REBOOT", "HIBERNATE");

   private final String name;
   private final String mac;
   private volatile String version;
   private final String listenAddress;
   private final String phoneAddress;
   private final List<String> actions = new ArrayList<>();
   private HttpServer server;
   private Timer timer;
   private TimerTask countdown;

   // The schedule: while running, the remaining time follows from the deadline; while paused, from seconds.
   private boolean running;
   private long deadline;
   private long seconds;
   private String mode = "SHUTDOWN";

   public PcStandIn(String name, String mac, String version, String listenAddress, String phoneAddress) {
      this.name = name;
      this.mac = mac;
      this.version = version;
      this.listenAddress = loopback(listenAddress);
      this.phoneAddress = loopback(phoneAddress);
   }

   public static void main(String[] args) throws IOException {
      String[] values = {"Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2"};
      List<String> options = Arrays.asList("--name", "--mac", "--version", "--listen", "--phone");
      for (int i = 0; i + 1 < args.length; i += 2) {
         int index = options.indexOf(args[i]);
         if (index < 0) {
            throw new IllegalArgumentException("Unknown option " + args[i] + ", known: " + options);
         }
         values[index] = args[i + 1];
      }
      PcStandIn pc = new PcStandIn(values[0], values[1], values[2], values[3], values[4]);
      pc.start();
      System.out.println("PC stand-in \"" + values[0] + "\" listening on " + values[3] + ":" + PORT + ", phone " + values[4]);
   }

   public synchronized void start() throws IOException {
      timer = new Timer("pc-stand-in-timer", true);
      server = HttpServer.create(new InetSocketAddress(listenAddress, PORT), 0);
      server.createContext("/", this::handle);
      server.start();
   }

   public synchronized void stop() {
      server.stop(0);
      timer.cancel();
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public synchronized void setSchedule(boolean running, int hours, int minutes, int seconds, String mode) {
      this.running = running;
      this.seconds = hours * 3600L + minutes * 60L + seconds;
      this.deadline = System.currentTimeMillis() + this.seconds * 1000;
      this.mode = mode.toUpperCase();
      if (countdown != null) {
         countdown.cancel();
         countdown = null;
      }
      if (running) {
         countdown = new TimerTask() {
            @Override
            public void run() {
               runDown(this);
            }
         };
         timer.schedule(countdown, this.seconds * 1000);
      }
   }

   /** The current schedule as JSON, e.g. {"mRunning":true,"mHours":0,"mMinutes":0,"mSeconds":3,"mShutdownMode":"SHUTDOWN"}. */
   public synchronized String schedule() {
      long left = running ? Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000) : seconds;
      return scheduleJson(running, left, mode);
   }

   /** The actions done so far, lower case, in order: "shutdown", "reboot", "hibernate". */
   public synchronized List<String> actions() {
      return new ArrayList<>(actions);
   }

   /** POSTs the current schedule to the phone's /change; returns the phone's status code, or -1 if it could not be reached. */
   public int pushChange() {
      return push("/change", schedule());
   }

   private void runDown(TimerTask task) {
      String json;
      synchronized (this) {
         if (task != countdown) {
            return;
         }
         countdown = null;
         json = act(mode);
      }
      push("/action", json);
   }

   // Caller holds the lock: does the action (prints it) and leaves the timer stopped at zero.
   private String act(String actionMode) {
      setSchedule(false, 0, 0, 0, actionMode);
      actions.add(actionMode.toLowerCase());
      System.out.println("ACTION " + actionMode.toLowerCase());
      return schedule();
   }

   private void handle(HttpExchange exchange) throws IOException {
      String method = exchange.getRequestMethod();
      String path = exchange.getRequestURI().getPath();
      String body;
      if (method.equals("GET") && path.equals("/hello")) {
         JsonObject info = new JsonObject();
         info.addProperty("mName", name);
         info.addProperty("mMacAddress", mac);
         info.addProperty("mVersion", version);
         body = info.toString();
      } else if (method.equals("GET") && path.equals("/version")) {
         body = new JsonPrimitive(version).toString();
      } else if (method.equals("GET") && path.equals("/counter")) {
         body = schedule();
      } else if (method.equals("POST") && path.equals("/counter")) {
         String text;
         try (InputStream input = exchange.getRequestBody()) {
            text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
         }
         JsonObject json = JsonParser.parseString(text).getAsJsonObject();
         synchronized (this) {
            setSchedule(json.get("mRunning").getAsBoolean(), json.get("mHours").getAsInt(), json.get("mMinutes").getAsInt(),
                  json.get("mSeconds").getAsInt(), json.has("mShutdownMode") ? json.get("mShutdownMode").getAsString() : mode);
            body = schedule();
         }
      } else if (method.equals("POST") && path.startsWith("/immediately/")
            && MODES.contains(path.substring("/immediately/".length()).toUpperCase())) {
         synchronized (this) {
            body = act(path.substring("/immediately/".length()).toUpperCase());
         }
      } else {
         body = null;
      }
      byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=UTF-8");
      exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
      try (OutputStream output = exchange.getResponseBody()) {
         output.write(bytes);
      }
   }

   // The JSON goes raw into the query string (NanoHTTPD on the phone reads it as it is), so it must hold no spaces.
   private int push(String path, String json) {
      try {
         URL url = new URL("http://" + phoneAddress + ":" + PORT + path + "?" + json);
         HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("Accept", "application/json");
         connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
         connection.setConnectTimeout(1500);
         connection.setReadTimeout(5000);
         connection.setDoOutput(true);
         connection.getOutputStream().close();
         int code = connection.getResponseCode();
         connection.disconnect();
         System.out.println("PUSH " + path + " " + json + " -> " + code);
         return code;
      } catch (IOException e) {
         System.out.println("PUSH " + path + " " + json + " failed: " + e);
         return -1;
      }
   }

   private static String scheduleJson(boolean running, long left, String mode) {
      JsonObject json = new JsonObject();
      json.addProperty("mRunning", running);
      json.addProperty("mHours", left / 3600);
      json.addProperty("mMinutes", left / 60 % 60);
      json.addProperty("mSeconds", left % 60);
      json.addProperty("mShutdownMode", mode);
      return json.toString();
   }

   private static String loopback(String address) {
      try {
         if (!InetAddress.getByName(address).isLoopbackAddress()) {
            throw new IllegalArgumentException("Only loopback addresses are allowed: " + address);
         }
      } catch (IOException e) {
         throw new IllegalArgumentException(e);
      }
      return address;
   }
}
