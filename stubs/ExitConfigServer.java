/*
 * Stand-in for the exit-config server behind Constant.EXIT_URL (the maker's ad service, which
 * can't be had): serves stubs/exit-config (e.txt and the promotion image "promo") with
 * python3 -m http.server on 127.0.0.1:8765. The image has no file ending, so it goes out as
 * application/octet-stream, which URL.getContent() hands back as an InputStream on the JVM.
 */
package stubs;

import java.io.IOException;
import java.net.Socket;

public final class ExitConfigServer {

    public static final String URL = "http://127.0.0.1:8765/e.txt";

    private ExitConfigServer() {
    }

    /** Starts the server and waits until it answers. */
    public static Process start() throws IOException, InterruptedException {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8765",
                "--bind", "127.0.0.1", "--directory", "stubs/exit-config")
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return server;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new IOException("exit-config stand-in did not start");
    }
}
