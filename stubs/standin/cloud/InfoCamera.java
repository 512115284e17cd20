package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for an iermu camera that is online and switched on, answering only the device-info command 74/3
 * (the 122-byte version block: firmware version and build date little-endian at 32 and 36, IP at 64, and at
 * 68 the 6-byte MAC that the device id is made of). Other commands get an answer without parameters.
 */
public class InfoCamera implements Device {
    static final int FIRMWARE = 2104;
    static final int BUILD_DATE = ((2015 - 1984) << 26) | (6 << 22) | (18 << 17);
    final long deviceId;

    public InfoCamera(String deviceId) {
        this.deviceId = Long.parseLong(deviceId);
    }

    public int status() {
        return 5;
    }

    public String userCmd(String cmd) {
        JSONObject c = JSON.parseObject(cmd);
        int main = c.getIntValue("main_cmd"), sub = c.getIntValue("sub_cmd");
        ByteBuffer b = ByteBuffer.allocate(main == 74 && sub == 3 ? 122 : 0);
        if (b.capacity() > 0) {
            b.order(ByteOrder.LITTLE_ENDIAN).putInt(32, FIRMWARE).putInt(36, BUILD_DATE);
            b.position(64);
            b.put(InetAddress.getLoopbackAddress().getAddress());
            b.put(ByteBuffer.allocate(8).putLong(deviceId).array(), 2, 6);
        }
        return JSON.toJSONString(BaiduCloud.map("main_cmd", main, "sub_cmd", sub, "param_len", b.capacity(),
                "params", BaiduCloud.hex(b.array())));
    }
}
