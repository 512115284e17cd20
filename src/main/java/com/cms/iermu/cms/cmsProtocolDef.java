package com.cms.iermu.cms;

// 摄像机协议常量
public class cmsProtocolDef {
	// 上传日志的类型
	public static final short LOG_REGDEV = 1;
	public static final short LOG_SEND_CMD = 2;
	public static final short LOG_SEND_CMD_BY_PCS = 3;

	// 74/N 参数块的最小长度(下标为N，只有版本信息块3有要求)
	public static final int[] PARA3_DATA_LEN = {0, 0, 0, 122};
}
