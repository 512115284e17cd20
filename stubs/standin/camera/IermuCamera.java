package standin.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.channelrtc.medialivesender.LiveSenderControl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.cloud.Device;

/**
 * Stand-in for an iermu camera (the device and its firmware's command set), one model reached three ways as the
 * app reaches a real one: a userCmd handed on by the cloud's PCS method=control (userCmd, status), the LAN
 * protocol that cmsNetUtils speaks (serveLan: TCP on 127.0.0.1, and the M-SEARCH answer of cmsUtils.SendMSearchMessage
 * over UDP), and the RTMP command channel of the Baidu live sender (set LiveSenderControl.CAMERA to it).
 *
 * What it keeps: its parameter blocks N (74/N answers block N, 75/N stores it; in the switch blocks 40, 43 and 47 a
 * byte 0xFF leaves the byte as it was), the blocks saved to flash (65/3; a reboot 65/1 goes back to them), the phones
 * registered for alarm push (72/4 lists, 72/5 adds, 72/6 removes), power (72/12 off, 72/13 on, block 40 byte 2),
 * AP mode (72/11: it leaves the network, so the cloud no longer reaches it), the pan-tilt-zoom position (71/x,
 * params {1, step, 1}), the email-alarm notice 77/4 (byte 108, kept as byte 27 of block 16) and the records on its
 * NAS (66/21 lists those starting in the asked span). A command it does not know is refused; a block it does not
 * have is answered empty (the app takes that for too old a firmware).
 * The LAN login takes the LAN password of its model (the rule of stubs/native/cmsNative.c) or its owner's uid
 * (block 59, as SetupDevActivity leaves it).
 */
public class IermuCamera implements LiveSenderControl.Camera, Device {
    static final int FIRMWARE = 2104;
    static final String MODEL = "3";

    public final String id;
    final byte[] mac;
    private final Map<Integer, byte[]> params = new HashMap<>();
    private final Map<Integer, byte[]> flash = new HashMap<>();
    private final List<byte[]> pushList = new ArrayList<>();
    private final List<int[]> nasRecords = new ArrayList<>(); // {start (camera time), seconds, size in MB as float bits}
    public int reboots, pan, tilt, zoom;
    public boolean apMode;
    public int lanPort, searchPort;

    public IermuCamera(String id) {
        this.id = id;
        mac = Arrays.copyOfRange(ByteBuffer.allocate(8).putLong(Long.parseLong(id)).array(), 2, 8);
        defaults();
        flash.putAll(copy(params));
    }

    private void defaults() {
        ByteBuffer version = ByteBuffer.allocate(122).order(ByteOrder.LITTLE_ENDIAN);
        version.putInt(32, FIRMWARE).putInt(36, ((2015 - 1984) << 26) | (6 << 22) | (18 << 17));
        version.position(64);
        version.put(InetAddress.getLoopbackAddress().getAddress()).put(mac);
        params.put(3, version.array());
        ByteBuffer debug = ByteBuffer.allocate(72).putShort((short) FIRMWARE).put((byte) 18).put((byte) 0).putInt(72 << 16);
        debug.put(Arrays.copyOf("home-wifi".getBytes(), 32)).put(mac);
        params.put(48, debug.array());
        params.put(5, ByteBuffer.allocate(16).putShort(6, (short) 25).putShort(10, (short) 400).put(13, (byte) 1).array());
        params.put(55, ByteBuffer.allocate(8).putShort((short) 4000).putShort((short) 100).putShort((short) 1000)
                .putShort((short) 100).array());
        params.put(49, ByteBuffer.allocate(4).putInt(1000).array());
        params.put(12, ByteBuffer.allocate(178).putShort(176, (short) 25).array());
        params.put(16, ByteBuffer.allocate(32).put(6, (byte) 2).put(27, (byte) 2).array());
        params.put(40, new byte[] {0, 8, 0, 0});
        params.put(41, new byte[8]);
        params.put(43, new byte[] {(byte) 0x81, 0, 0, 0, 0, 0, 0, 0});
        params.put(47, new byte[] {1, 0, 0, 0});
        params.put(51, new byte[] {0, 1, 1, 1, 1, 1, 0, 0});
        params.put(60, new byte[] {0, 1, 1, 0});
        params.put(62, new byte[153]);
    }

    /** The camera's block N as it runs now (a copy). */
    public synchronized byte[] param(int n) {
        byte[] b = params.get(n);
        return b == null ? null : b.clone();
    }

    /** Block N as saved to flash (a copy). */
    public synchronized byte[] saved(int n) {
        byte[] b = flash.get(n);
        return b == null ? null : b.clone();
    }

    /** The push registrations, each "imsi/userid/channelid". */
    public synchronized List<String> pushTargets() {
        List<String> out = new ArrayList<>();
        for (byte[] r : pushList) {
            out.add(text(r, 0, 32) + "/" + text(r, 32, 32) + "/" + text(r, 64, 32));
        }
        return out;
    }

    /** The camera recorded to its NAS: from start, given in camera time, for seconds, sizeMb big. */
    public synchronized void record(int start, int seconds, float sizeMb) {
        nasRecords.add(new int[] {start, seconds, Float.floatToIntBits(sizeMb)});
    }

    /** Status bits as the cloud reports them: 1 online, 4 switched on. */
    public synchronized int status() {
        return apMode ? 0 : 1 | (params.get(40)[2] == 0 ? 4 : 0);
    }

    /** A userCmd {"main_cmd","sub_cmd","param_len","params" (hex)} answered with its userData (same keys), or null. */
    public synchronized String userCmd(String cmd) {
        JSONObject c = JSON.parseObject(cmd);
        int main = c.getIntValue("main_cmd"), sub = c.getIntValue("sub_cmd");
        String hex = c.getString("params") == null ? "" : c.getString("params");
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] out = apMode ? null : command(main, sub, in);
        if (out == null) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (byte v : out) {
            s.append(String.format("%02x", v & 0xFF));
        }
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("main_cmd", main);
        m.put("sub_cmd", sub);
        m.put("param_len", out.length);
        m.put("params", s.toString());
        return JSON.toJSONString(m);
    }

    /** The RTMP command channel: a userCmd for this camera. */
    public String onUserCmd(String devId, String accessToken, String cmdName, String userData) {
        return id.equals(devId) ? userCmd(userData) : null;
    }

    /** Carries out main/sub with its parameters: the answer's parameters, or null when it refuses. */
    synchronized byte[] command(int main, int sub, byte[] b) {
        switch (main) {
        case 74:
            return params.containsKey(sub) ? params.get(sub).clone() : new byte[0];
        case 75:
            byte[] old = params.get(sub);
            if (old != null && (sub == 40 || sub == 43 || sub == 47)) {
                for (int i = 0; i < b.length && i < old.length; i++) {
                    if (b[i] != (byte) 0xFF) {
                        old[i] = b[i];
                    }
                }
            } else {
                params.put(sub, b.clone());
            }
            return params.get(sub).clone();
        case 65:
            if (sub == 1) {
                reboots++;
                params.clear();
                params.putAll(copy(flash));
            } else if (sub == 3) {
                flash.clear();
                flash.putAll(copy(params));
            } else {
                return null;
            }
            return new byte[0];
        case 72:
            return execute(sub, b);
        case 71:
            int step = b.length > 1 ? b[1] : 1;
            if (sub == 1 || sub == 2) {
                tilt += sub == 1 ? step : -step;
            } else if (sub == 3 || sub == 4) {
                pan += sub == 4 ? step : -step;
            } else if (sub == 11 || sub == 12) {
                zoom = Math.max(0, zoom + (sub == 11 ? step : -step));
            } else {
                return null;
            }
            return new byte[0];
        case 77:
            if (sub != 4 || b.length < 128) {
                return null;
            }
            params.get(16)[27] = b[108];
            return b.clone();
        case 66:
            return sub == 0x15 && b.length >= 28 ? nasList(b) : null;
        default:
            return null;
        }
    }

    private byte[] execute(int sub, byte[] b) {
        switch (sub) {
        case 4:
            ByteBuffer list = ByteBuffer.allocate(4 + 96 * pushList.size()).putInt(pushList.size());
            for (byte[] r : pushList) {
                list.put(r);
            }
            return list.array();
        case 5:
        case 6:
            if (b.length < (sub == 5 ? 96 : 32)) {
                return null;
            }
            for (Iterator<byte[]> i = pushList.iterator(); i.hasNext();) {
                if (text(i.next(), 0, 32).equals(text(b, 0, 32))) {
                    i.remove();
                }
            }
            if (sub == 5) {
                pushList.add(Arrays.copyOf(b, 96));
            }
            return new byte[0];
        case 11:
            apMode = true;
            return new byte[0];
        case 12:
        case 13:
            params.get(40)[2] = (byte) (sub == 13 ? 0 : 3);
            return new byte[0];
        case 14:
            params.clear();
            defaults();
            return new byte[0];
        default:
            return null;
        }
    }

    // the records starting from b[12..15] to b[24..27] (camera time, low byte first), laid out as cmsMenu.getRecList reads
    private byte[] nasList(byte[] b) {
        ByteBuffer q = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        List<int[]> found = new ArrayList<>();
        for (int[] r : nasRecords) {
            if (Integer.compareUnsigned(r[0], q.getInt(12)) >= 0 && Integer.compareUnsigned(r[0], q.getInt(24)) <= 0) {
                found.add(r);
            }
        }
        int n = found.size();
        ByteBuffer out = ByteBuffer.allocate(12 + 28 * n).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0, n).putInt(4, 0).putInt(8, q.getInt(12));
        for (int i = 0; i < n; i++) {
            int[] r = found.get(i);
            out.put(12 + i, (byte) 1).putInt(12 + 4 * n + 4 * i, r[0]).putInt(12 + 8 * n + 4 * i, r[1])
                    .putInt(12 + 12 * n + 4 * i, r[2]).putInt(12 + 16 * n + 4 * i, 1);
        }
        return out.array();
    }

    /** Starts the camera's LAN side on 127.0.0.1: the command port (lanPort) and the search answer (searchPort, UDP). */
    public synchronized void serveLan() throws IOException {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final DatagramSocket search = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        lanPort = server.getLocalPort();
        searchPort = search.getLocalPort();
        daemon(() -> {
            while (true) {
                final Socket s = server.accept();
                daemon(() -> lanSession(s));
            }
        });
        daemon(() -> {
            byte[] buf = new byte[1024];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                search.receive(p);
                String st = new String(p.getData(), 0, p.getLength(), "UTF-8");
                if (st.contains("ST: iermu:all") || st.contains("ST: iermu:" + id)) {
                    byte[] a = searchAnswer().getBytes("UTF-8");
                    search.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                }
            }
        });
    }

    synchronized String searchAnswer() {
        return id + "/iermu" + MODEL + "/mode=" + (apMode ? 2 : 1) + "/led=" + (params.get(43)[1] == 0 ? 2 : 0) + "/err=0";
    }

    // one connection: int32 length | main | sub | result | params, a login (0/0, user 32 + password 32 bytes) first
    private void lanSession(Socket s) throws IOException {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            boolean login = false;
            while (true) {
                byte[] b = new byte[in.readInt() - 12];
                int main = in.readInt(), sub = in.readInt();
                in.readInt();
                in.readFully(b);
                byte[] answer;
                if (!login) {
                    login = main == 0 && b.length >= 64 && lanPassword(text(b, 32, 32));
                    answer = login ? new byte[0] : null;
                } else {
                    answer = command(main, sub, b);
                }
                out.writeInt(12 + (answer == null ? 0 : answer.length));
                out.writeInt(main);
                out.writeInt(sub);
                out.writeInt(answer == null ? 1 : 0);
                if (answer != null) {
                    out.write(answer);
                }
                out.flush();
                if (!login) {
                    return;
                }
            }
        }
    }

    private synchronized boolean lanPassword(String pwd) {
        String model = MODEL.repeat(8);
        return pwd.equals(model) || params.containsKey(59) && pwd.equals(text(params.get(59), 0, 20)) && !pwd.isEmpty();
    }

    private static String text(byte[] b, int off, int len) {
        return new String(b, off, Math.min(len, b.length - off)).trim();
    }

    private static Map<Integer, byte[]> copy(Map<Integer, byte[]> m) {
        Map<Integer, byte[]> out = new HashMap<>();
        for (Map.Entry<Integer, byte[]> e : m.entrySet()) {
            out.put(e.getKey(), e.getValue().clone());
        }
        return out;
    }

    private interface Loop {
        void run() throws IOException;
    }

    private static void daemon(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // connection closed
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
