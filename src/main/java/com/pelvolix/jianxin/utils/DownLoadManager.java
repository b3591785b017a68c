/*
 * Downloads a URL into the external storage root under the URL's last path segment, blocking the
 * caller and feeding byte counts to a ProgressDialog.
 */
package com.pelvolix.jianxin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.os.Environment;

/**
 * 下载更新文件
 */
public class DownLoadManager {

	/**
	 * 从服务器下载文件到外部存储，下载中更新进度条
	 * @param path 文件地址（文件名取地址的最后一段，如 update.apk）
	 * @param pd 进度条
	 * @return 下载好的文件
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 获取文件的大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(Environment.getExternalStorageDirectory(),
				path.substring(path.lastIndexOf("/") + 1));
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		// Interrupting the calling thread ends the loop early, and the partly written file is
		// still returned.
		while (!Thread.currentThread().isInterrupted() && (len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// 获取当前下载量
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		conn.disconnect();
		return file;
	}

}
