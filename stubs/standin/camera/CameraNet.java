package standin.camera;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the network between the phone and its cameras: a SOCKS5 server on 127.0.0.1 for the JVM's
 * socksProxyHost/socksProxyPort settings (with socksNonProxyHosts empty every connection comes through it).
 * A connection to an address where a camera is reached ("192.168.58.1:3357", a camera's soft-AP address, or
 * its LAN address) goes to that stand-in camera's LAN port; one to this machine goes on as it was meant; any
 * other address is out of reach and refused, so nothing leaves this machine.
 */
public class CameraNet {
    private static final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private static int port;

    /** Starts the server once; its port is for socksProxyPort. */
    public static synchronized int start() throws IOException {
        if (port == 0) {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            port = server.getLocalPort();
            IermuCamera.daemon(() -> {
                while (true) {
                    Socket s = server.accept();
                    IermuCamera.daemon(() -> session(s));
                }
            });
        }
        return port;
    }

    /** From now on "host:port" reaches the camera on lanPort (null: no camera there any more). */
    public static void route(String hostPort, Integer lanPort) {
        if (lanPort == null) {
            routes.remove(hostPort);
        } else {
            routes.put(hostPort, lanPort);
        }
    }

    private static void session(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        in.readUnsignedByte(); // version 5, then the client's methods: it gets "no authentication"
        in.skipNBytes(in.readUnsignedByte());
        out.write(new byte[] {5, 0});
        byte[] head = new byte[4]; // 5, CONNECT, 0, address type
        in.readFully(head);
        byte[] addr = new byte[head[3] == 3 ? in.readUnsignedByte() : head[3] == 1 ? 4 : 16];
        in.readFully(addr);
        InetAddress host = head[3] == 3 ? InetAddress.getByName(new String(addr)) : InetAddress.getByAddress(addr);
        int p = in.readUnsignedShort();
        Integer lan = routes.get(host.getHostAddress() + ":" + p);
        Socket to = new Socket(Proxy.NO_PROXY);
        try {
            if (lan == null && !host.isLoopbackAddress()) {
                throw new IOException("unreachable " + host);
            }
            to.connect(lan == null ? new InetSocketAddress(host, p) : new InetSocketAddress(InetAddress.getLoopbackAddress(), lan));
        } catch (IOException e) {
            out.write(new byte[] {5, 5, 0, 1, 0, 0, 0, 0, 0, 0}); // connection refused
            s.close();
            return;
        }
        out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        IermuCamera.daemon(() -> pipe(to.getInputStream(), s, to));
        pipe(in, to, s);
    }

    private static void pipe(InputStream in, Socket to, Socket from) throws IOException {
        try {
            in.transferTo(to.getOutputStream());
        } finally {
            to.close();
            from.close();
        }
    }
}
