/*
 * Loads network images into ImageViews through a process-wide cache, and can save a downloaded
 * image to external storage; both paths use one blocking download helper. A cache hit is applied
 * at once on the calling thread, while a miss starts a new thread that downloads, decodes, caches
 * and then posts the bitmap to the main looper. Failures are logged through LogTools, not thrown.
 */
package com.pelvolix.jianxin.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 网络图片加载与保存
 */
public class BitMapxUtils {

	private static final String TAG = "BitMapxUtils";

	// 已加载图片的内存缓存
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Bound to the main looper, so the posted display step runs on the UI thread whatever thread
	 * did the download.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 从服务器获取图片显示
	 * @param context 上下文
	 * @param url 图片地址
	 * @param imageView 显示图片的控件，为 null 时不处理
	 */
	public static void setImageView(Context context, final String url,
			final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The map is a plain HashMap, so every read and write goes through this lock; it has no
		// size limit and keeps each bitmap until clearCache.
		synchronized (cache) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		// Two calls for the same uncached URL both download, and the later put replaces the
		// earlier bitmap.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data = download(url);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					if (bitmap == null) {
						LogTools.e(TAG, "图片解析失败：" + url);
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
					// 回到主线程显示
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					LogTools.e(TAG, "图片加载失败：" + url + " " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * 下载图片保存至本地 /ccbtrust/huodong.jpg（在子线程中调用）
	 * @param url 图片地址
	 */
	public static void saveImageUrl(String url) {
		// The request runs on the caller's thread, so on Android this must be called off the main
		// thread; each call overwrites the same file.
		try {
			byte[] data = download(url);
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/ccbtrust/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(dir,
					"huodong.jpg"));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogTools.e(TAG, "图片保存失败：" + url + " " + e.getMessage());
		}
	}

	/**
	 * 清理图片的缓存
	 */
	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * 读取地址的全部内容
	 */
	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any final status of 300 or more becomes an IOException carrying the code, e.g. "HTTP
			// 404".
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

}
