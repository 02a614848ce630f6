// Stand-in for the app's auth server, which can't be had here; not part of the app.
// java -cp GSON_JAR stubs/AuthServer.java PORT KEY TOKEN: answers on 127.0.0.1:PORT a 6-digit code for
// the current 90 s window (MainActivity's serverTimer), or err_001 to a wrong token or time.
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AuthServer {
  static final int WINDOW = 90;

  public static void main(String[] args) throws Exception {
    String key = args[1], token = args[2];
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/auth/xMtkntWveZiCCC", exchange -> {
      int status = 200;
      String result;
      try {
        JsonObject body = new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), UTF_8), JsonObject.class);
        String[] parts = decrypt(body.get("token").getAsString(), key).split("\\|\\|\\|", -1);
        long now = System.currentTimeMillis() / 1000;
        boolean valid = parts.length == 3 && parts[0].equals(token) && Math.abs(now - Long.parseLong(parts[2])) < WINDOW;
        result = valid ? code(parts[0] + "|||" + parts[1], now / WINDOW) : "err_001";
        System.out.println("device " + parts[1] + ": " + (valid ? "code sent" : "refused"));
      } catch (Exception e) {
        status = 400;
        result = "err_001";
        System.out.println("unreadable request: " + e);
      }
      byte[] reply = new Gson().toJson(Map.of("result", result)).getBytes(UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
    System.out.println("auth server stand-in on http://127.0.0.1:" + args[0] + "/");
  }

  /** As AuthCrypt encrypts: AES/CBC/PKCS5, the key's first 16 chars as IV, Base64 with line breaks. */
  static String decrypt(String base64, String key) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
        new IvParameterSpec(key.substring(0, 16).getBytes(UTF_8)));
    return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), UTF_8);
  }

  /** RFC 6238's code: HMAC-SHA1 of the window counter, dynamically truncated to 6 digits. */
  static String code(String secret, long counter) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
    byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
    int offset = hash[hash.length - 1] & 0xf;
    return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1_000_000);
  }
}
