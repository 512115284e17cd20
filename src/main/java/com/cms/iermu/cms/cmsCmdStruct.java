/*
 * Mutable holder for one command: main code, sub code and parameter bytes.
 */
package com.cms.iermu.cms;

public class cmsCmdStruct {

    public int cmsMainCmd;
    public byte cmsSubCmd;

    public byte[] bParams;

    /**
     * Starts with both codes at -1 and no parameter array.
     */
    public cmsCmdStruct(){
        cmsMainCmd = -1;
        cmsSubCmd = -1;
        bParams = null;
    }
}
