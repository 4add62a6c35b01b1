/*
 * Stand-in for the push SDK's report server: a context on the stand-in program's HTTP server that keeps
 * every body cn.jpush.android.util.ReportSender posts (a JSON array of reports) and answers 200.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushReports {
    /** the path ReportSender's setting jpush.report.url points at: http://127.0.0.1:port + PATH */
    public static final String PATH = "/jpush/report";
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    private PushReports() {
    }

    public static PushReports install(HttpServer http) {
        PushReports reports = new PushReports();
        http.createContext(PATH, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                reports.bodies.add(body.toString(StandardCharsets.UTF_8));
            } catch (IOException e) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        return reports;
    }

    /** the posted bodies, oldest first */
    public List<String> bodies() {
        return bodies;
    }
}
