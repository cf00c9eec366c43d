package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's push (long connection) server, part of {@link StubServer}.
 * One message per line, both directions: Base64(AES/ECB/PKCS5Padding(json)) + "\n".
 * Incoming: heartbeat and user_location (each binds the connection to its token's user).
 * Outgoing: {"type":..., "authorization":..., "data":{...}}.
 */
public class PushServer {

    private final StubServer server;
    private final SecretKeySpec key;
    private final ServerSocket serverSocket;
    /** user id -> that user's open connections */
    private final Map<String, Set<Conn>> connections = new ConcurrentHashMap<>();

    PushServer(StubServer server, int port, String aesKey) throws IOException {
        this.server = server;
        this.key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    void start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Conn conn = new Conn(socket);
                    Thread t = new Thread(conn::run, "push-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (!serverSocket.isClosed()) server.log("push accept failed: " + e);
                }
            }
        }, "push-accept");
        acceptor.start();
    }

    String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** Sends {"type", "authorization", "data"} to every connection of the user; returns how many got it. */
    int push(String userId, String type, JsonElement data) {
        Set<Conn> set = connections.get(userId);
        if (set == null) return 0;
        int sent = 0;
        for (Conn conn : new ArrayList<>(set)) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", type);
            msg.addProperty("authorization", conn.token);
            if (data != null) msg.add("data", data);
            if (conn.send(msg)) sent++;
        }
        server.log("push " + type + " to user " + userId + " (" + sent + " connection(s))");
        return sent;
    }

    /** Forgets every connection of a closed account. */
    void dropUser(String userId) {
        Set<Conn> set = connections.remove(userId);
        if (set != null) for (Conn conn : set) conn.userId = null;
    }

    private class Conn {
        final Socket socket;
        String userId;
        String token;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            server.log("push connection from " + socket.getRemoteSocketAddress());
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) continue;
                    handle(line);
                }
            } catch (IOException e) {
                // dropped by the client
            } finally {
                unbind();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                server.log("push connection closed " + socket.getRemoteSocketAddress());
            }
        }

        private void handle(String line) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(decrypt(line)).getAsJsonObject();
            } catch (Exception e) {
                server.log("push: undecodable line ignored: " + line);
                return;
            }
            String type = StubServer.str(msg, "type");
            String auth = StubServer.str(msg, "authorization");
            String uid = auth == null ? null : server.userIdForToken(auth);
            if (uid != null) bind(uid, auth);
            server.log("push in " + type + " from user " + uid);
            if ("heartbeat".equals(type)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("type", "heartbeat");
                reply.addProperty("authorization", auth);
                send(reply);
            } else if ("user_location".equals(type) && uid != null && msg.has("data") && msg.get("data").isJsonObject()) {
                server.userLocation(uid, msg.getAsJsonObject("data"));
            }
        }

        private void bind(String uid, String auth) {
            if (uid.equals(userId)) {
                token = auth;
                return;
            }
            unbind();
            userId = uid;
            token = auth;
            connections.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(this);
        }

        private void unbind() {
            if (userId == null) return;
            Set<Conn> set = connections.get(userId);
            if (set != null) set.remove(this);
            userId = null;
        }

        synchronized boolean send(JsonObject msg) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((encrypt(msg.toString()) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                unbind();
                return false;
            }
        }
    }
}
