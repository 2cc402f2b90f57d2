/*
 * Copies three databases bundled as raw resources into files under Constants.currentPath so that
 * the database classes can open them read-write. Each method creates the folder if it is absent
 * and decides whether to keep an existing file. It then streams the resource into the file in
 * 2048-byte chunks and closes both streams in finally. The methods are static synchronized, so
 * they share the class lock and no two copies run at once. They differ only in resource, file name
 * and keep rule.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.util.Log;

import com.dormerel.highteach.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库文件初始化类
 */
public final class DbInitializer {

	/**
	 * 导入字典到数据库
	 */
	public synchronized static void installDictionary(Context context) {
		String path = Constants.currentPath + "/highteach.db";
		// 检查数据库文件是否存在，并从应用资源中复制并保存
		File folder = new File(Constants.currentPath);
		// A folder that did not exist cannot hold the file, so the check below is skipped. mkdir
		// creates only the last path element.
		if (!folder.exists()) {
			// 创建文件夹
			folder.mkdir();
		} else {
			File dictionary = new File(path);
			if (dictionary.exists()) {
				// The size decides whether a file is kept. For example, a 400000-byte file is
				// deleted and copied again, while a 2000000-byte file is kept and nothing is
				// copied.
				if (dictionary.length() < 1000000) {
					dictionary.delete();
				} else {
					return;
				}
			}
		}
		Log.v("db load", "enter init");
		InputStream in = context.getResources().openRawResource(
				R.raw.highteach);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Log.v("db load", "enter try");
			byte[] buf = new byte[2048];
			int len;
			// read returns -1 at the end of the stream, which ends the loop. With this non-empty
			// buffer it does not return 0 before the end.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				Log.v("db load", "rest");
			}
			Log.v("db load", "all");
		} catch (FileNotFoundException e) {
			// This is thrown when the output file cannot be created, for example when mkdir
			// failed. No file was made, so there is nothing to delete.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete(); // a partial copy would pass the existence check at the next start
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
			}
			// The input is closed in its own try, so a failure while closing the output does not
			// leave the input open.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 导入练习题数据库
	 */
	public synchronized static void installPracticeDictionary(Context context) {
		String path = Constants.currentPath + "/highteach_practice.db";
		// 检查数据库文件是否存在，并从应用资源中复制并保存
		File folder = new File(Constants.currentPath);
		if (!folder.exists()) {
			// 创建文件夹
			folder.mkdir();
		} else {
			File dictionary = new File(path);
			if (dictionary.exists()) {
				// This is the same rule as for the dictionary, with a 100000-byte threshold.
				if (dictionary.length() < 100000) {
					dictionary.delete();
				} else {
					return;
				}
			}
		}
		InputStream in = context.getResources().openRawResource(
				R.raw.highteach_practice);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buf = new byte[2048];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete(); // a partial copy would pass the existence check at the next start
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 复制课文数据库
	 */
	public synchronized static void installBookDatabase(Context context) {
		String path = Constants.currentPath + "/highteach_book.db";
		// 检查数据库文件是否存在，并从应用资源中复制并保存
		File folder = new File(Constants.currentPath);
		if (!folder.exists()) {
			// 创建文件夹
			folder.mkdir();
		} else {
			// There is no size check here. Any existing book file is kept; a copy that fails is
			// deleted below, so it is made again at the next start.
			File dictionary = new File(path);
			if (dictionary.exists()) {
				return;
			}
		}
		Log.v("db load", "enter init");
		InputStream in = context.getResources().openRawResource(
				R.raw.highteach_book);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			Log.v("db load", "enter try");
			byte[] buf = new byte[2048];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				Log.v("db load", "rest");
			}
			Log.v("db load", "all");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			new File(path).delete(); // a partial copy would pass the existence check at the next start
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
