/*
 * Static JNI bindings into the cmsNative library, which the static block loads when the class is
 * first initialized. If loading fails, class initialization fails and none of these methods can be
 * called.
 */
package com.cms.iermu.cms;

public class cmsNative {
    static {
        System.loadLibrary("cmsNative");
    }

    public native static String getIpcApPwd(String vid);

    public native static String getIpcLogPwd(String vid);

    public native static String getPcsTokenS(String vid);

    public native static String getAppInfo(String ss);

    public native static String getAppInfoS(String ss);

    public native static String getAppInfoA(String ss);

    public native static int cmsCrcGet(byte[] pData, int nLen, long nCrc);

    public native static int pcm2adpcm(byte[] pi8PcmIn, int nPcmInLen, byte[] pi8AdpcmOut);

}
