// Stand-in for the guard server, the outside program that hands a licensed workflow server its
// hardware key (SecurityHandler.reGetGuardServiceReq reaches it through GuardServiceUtil). The real
// one cannot be had. This one listens on a TCP port, reads each request and always refuses it: the
// reply names the request and grants no key.
package guardserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A guard server that refuses every request. Start it with {@link #start(int)} (0 picks a free
 * port) or from the command line: <code>java guardserver.GuardServer &lt;port&gt;</code>.
 */
public class GuardServer implements Runnable {

    private final ServerSocket serverSocket;

    private GuardServer(int pPort) throws IOException {
        serverSocket = new ServerSocket(pPort, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Starts a guard server on a daemon thread of its own.
     *
     * @param pPort the port, 0 for a free one
     * @return the running server
     */
    public static GuardServer start(int pPort) throws IOException {
        GuardServer tServer = new GuardServer(pPort);
        Thread tThread = new Thread(tServer, "GuardServer-" + tServer.getPort());
        tThread.setDaemon(true);
        tThread.start();
        return tServer;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket tSocket = serverSocket.accept();
                try {
                    tSocket.getOutputStream().write(refuse(readRequest(tSocket.getInputStream())));
                    tSocket.getOutputStream().flush();
                } finally {
                    tSocket.close();
                }
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.err.println("GuardServer: " + e);
                }
            }
        }
    }

    /**
     * The bytes the client sent before pausing (the client sends its request in one write and then
     * waits for the reply).
     */
    private static String readRequest(InputStream pIn) throws IOException {
        StringBuilder tRequest = new StringBuilder();
        byte[] tBuffer = new byte[1024];
        do {
            int tRead = pIn.read(tBuffer);
            if (tRead < 0) {
                break;
            }
            tRequest.append(new String(tBuffer, 0, tRead, "UTF-8"));
        } while (pIn.available() > 0);
        return tRequest.toString();
    }

    private static byte[] refuse(String pRequest) throws IOException {
        return ("REFUSED " + pRequest).getBytes("UTF-8");
    }

    public static void main(String[] pArgs) throws Exception {
        GuardServer tServer = new GuardServer(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 0);
        System.out.println("GuardServer refusing every request on port " + tServer.getPort());
        tServer.run();
    }
}
