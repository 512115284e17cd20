package com.mirivia.mrhaosi.update;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	/** 把path处的文件下载到外部存储，下载进度显示在pd上 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), "mrhaosi.apk");
		try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		}
		return file;
	}
}
