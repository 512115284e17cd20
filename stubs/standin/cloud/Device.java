package standin.cloud;

/**
 * The seam between the stand-in cloud and a camera: what the cloud sees of a camera that is online
 * (BaiduCloud.connect). The stand-in camera of the camera-settings work plugs in here; InfoCamera is the
 * smallest one.
 */
public interface Device {
    /** Status bits as the cloud reports them: 1 online, 4 switched on. */
    int status();

    /** Answers a userCmd {"main_cmd","sub_cmd","param_len","params" (hex)} with its userData (the same keys), or null. */
    String userCmd(String cmd);
}
