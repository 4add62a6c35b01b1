package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the APM agent's servers (TestinAgent: config, collector and update check), added to the
 * stand-in program's HttpServer under /apm. It keeps every posted body with its "Tag" header, answers the
 * config request with the switch {@link #up} (-1 is the server's "MAU over limit") and the update check
 * with {@link #versionCode}.
 */
public class ApmCollector implements HttpHandler {
    public static final String PATH = "/apm";
    /** The config answer's "up": -1 turns the agent's reporting off. */
    public volatile int up = 0;
    /** The newest version code the update check offers. */
    public volatile int versionCode = 0;
    private final List<String[]> posts = new ArrayList<String[]>();
    private final int port;

    private ApmCollector(int port) {
        this.port = port;
    }

    public static ApmCollector install(HttpServer http) {
        ApmCollector collector = new ApmCollector(http.getAddress().getPort());
        http.createContext(PATH, collector);
        return collector;
    }

    /** Points the agent's setting "testin.server" at this collector. */
    public void applySettings() {
        System.setProperty("testin.server", "http://127.0.0.1:" + port + PATH);
    }

    /** The bodies posted so far with this tag (register, config, submore, sdkcatch, subapm). */
    public synchronized List<String> posted(String tag) {
        List<String> bodies = new ArrayList<String>();
        for (String[] post : posts) {
            if (post[0].equals(tag)) {
                bodies.add(post[1]);
            }
        }
        return bodies;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals(PATH + "/api/apm/checkup")) {
            answer = "{\"data\":{\"versionName\":\"" + versionCode + ".0\",\"versionCode\":\"" + versionCode
                    + "\",\"msg\":\"version " + versionCode + "\",\"url\":\"http://127.0.0.1:" + port + PATH
                    + "/download/" + versionCode + "\"}}";
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String tag = exchange.getRequestHeaders().getFirst("Tag");
            synchronized (this) {
                posts.add(new String[]{tag == null ? "" : tag, read(exchange.getRequestBody())});
            }
            answer = "config".equals(tag)
                    ? "{\"en\":0,\"cv\":1,\"up\":" + up + ",\"to\":3,\"rc\":10}"
                    : "{\"en\":0}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
