// Stand-in for the servers the app talks to and that can't be had here (the app's platform, certificate and
// authentication server, mobile-shield server, face-check server): one plain HTTP server on
// 127.0.0.1 that keeps its state in memory and computes each reply from the request.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 7003;
    private static HttpServer server;

    /**
     * Set while a server listens: a test sandbox with another Robolectric config loads these classes again, and
     * uses the running server; if that sandbox started it, it stops it when done, for the others to start theirs.
     */
    private static final String RUNNING = "standin.running";

    public static synchronized void start() throws IOException {
        if (server != null || Boolean.getBoolean(RUNNING)) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        CertHandlers.register(server);
        ShieldHandlers.register(server);
        FaceHandlers.register(server);
        PlatformHandlers.register(server);
        CardCodes.registerQrLogin(server);
        SettingCodes.registerDownloads(server);
        ChufangCodes.registerPharmacy(server);
        FamilyCodes.registerThirdVerify(server);
        FeedbackCodes.registerZhima(server);
        AccountCodes.registerHeads(server);
        SiTabCodes.registerPages(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(RUNNING, "true");
    }

    /** Stops the server if this copy of the class started it. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(RUNNING);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://" + HOST + ":" + PORT + "/");
    }
}
