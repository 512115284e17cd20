package com.cms.iermu;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 文件工具
public class FileUtils {

	// 把输入流写到SD卡的 strPath/strName
	public File inputSD(String strPath, String strName, InputStream in) {
		File dir = new File(Environment.getExternalStorageDirectory(), strPath);
		dir.mkdirs();
		File file = new File(dir, strName);
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			int iLen;
			while ((iLen = in.read(buf)) > 0)
				out.write(buf, 0, iLen);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
