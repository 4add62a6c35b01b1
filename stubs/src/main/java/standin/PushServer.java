package standin;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Stand-in for the app's push server: the long TCP connection that CoreService opens (settings
 * ediandian.push.host / ediandian.push.port). It listens on 127.0.0.1 and speaks newline-delimited
 * JSON text lines ({"method","code","con"}). It sends PING a second after connect and every 30 s; a driver
 * names itself in its reply {"method":"OK",...,"con":{"id":...}}, after which push(driverId, line)
 * reaches it.
 */
public class PushServer {
    private static final String PING = "{\"method\":\"PING\",\"code\":0,\"con\":{}}";

    private final int port;
    private ServerSocket serverSocket;
    private ScheduledExecutorService pinger;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile BiConsumer<String, String> onLine;

    /** One client connection and the driver id it gave in its PING reply (null until then). */
    private class Conn {
        final Socket socket;
        volatile String driverId;

        Conn(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void read() {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty()) continue;
                    learnDriver(line);
                    BiConsumer<String, String> listener = onLine;
                    if (listener != null) listener.accept(driverId, line);
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        private void learnDriver(String line) {
            try {
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                JsonElement con = json.get("con");
                if (json.has("method") && "OK".equals(json.get("method").getAsString())
                        && con != null && con.isJsonObject() && con.getAsJsonObject().has("id")
                        && !con.getAsJsonObject().get("id").isJsonNull()) {
                    driverId = con.getAsJsonObject().get("id").getAsString();
                }
            } catch (RuntimeException notJson) {
                // not a JSON object: only handed to the listener
            }
        }
    }

    /** @param port the port to listen on, 0 for a free one */
    public PushServer(int port) {
        this.port = port;
    }

    /** Starts listening on 127.0.0.1 and returns the bound port. */
    public int start() {
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("push server: cannot listen on " + port, e);
        }
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "push-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> pushAll(PING), 30, 30, TimeUnit.SECONDS);
        Thread acceptor = new Thread(this::acceptLoop, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Conn conn = new Conn(serverSocket.accept());
                conns.add(conn);
                Thread reader = new Thread(conn::read, "push-conn");
                reader.setDaemon(true);
                reader.start();
                // a second after connecting, as the client reads only once its connect has completed
                pinger.schedule(() -> conn.send(PING), 1, TimeUnit.SECONDS);
            } catch (IOException closed) {
                return;
            }
        }
    }

    public void stop() {
        if (pinger != null) pinger.shutdownNow();
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    /** Sends the line to every connection that named itself as this driver. */
    public void push(String driverId, String line) {
        for (Conn conn : conns) {
            if (driverId.equals(conn.driverId)) conn.send(line);
        }
    }

    public void pushAll(String line) {
        for (Conn conn : conns) {
            conn.send(line);
        }
    }

    /** Drops every client connection as a failing network does (reset, not a clean close); the server keeps listening. */
    public void dropConnections() {
        for (Conn conn : conns) {
            try {
                conn.socket.setSoLinger(true, 0);
            } catch (IOException ignored) {
            }
            conn.close();
        }
    }

    /** Ids of the connected drivers that have answered a PING. */
    public Set<String> drivers() {
        Set<String> ids = new HashSet<>();
        for (Conn conn : conns) {
            if (conn.driverId != null) ids.add(conn.driverId);
        }
        return ids;
    }

    /** Called with (the connection's driver id or null, the line) for each line a client sends. */
    public void setOnLine(BiConsumer<String, String> onLine) {
        this.onLine = onLine;
    }
}
