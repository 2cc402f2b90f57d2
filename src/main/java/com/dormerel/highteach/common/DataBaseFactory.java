/*
 * Copies the bundled databases out of the app's raw resources into the directory named by
 * Constant.WORDS_DIR_PATH, so that SQLite can open them by path. The four static methods follow
 * one pattern. Each creates the directory if it is missing. Otherwise it skips the copy when the
 * target file already exists, and for three of the methods that file must also meet a size
 * threshold. It then streams the raw resource into the file in 2 KB chunks. DataBaseHelper.open
 * and DataBookQueryHelper.open call these methods before opening the files. Three of the methods
 * are synchronized on the class, so those three never copy at the same time, while
 * initPractice_examword holds no lock.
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
 * 管理词库数据
 * 
 */
public class DataBaseFactory {

	/**
	 * 将词库数据从res/raw中读取出来并写入词库目录
	 * @param context
	 */
	synchronized public static void init(final Context context) {
		String path = Constant.WORDS_DIR_PATH + "/highteach.db";
		File file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()){
			// When the directory has just been created, the file check is skipped because no file
			// can be there yet. mkdir creates only the last path segment, so the parent directory
			// must already exist.
			file.mkdir();

		}else {

			File file_in = new File(path);
			if (file_in.exists()){
				// A file under 1,000,000 bytes is taken as incomplete and deleted so it is copied
				// again. For example, a 400,000-byte file is replaced, while a 2,000,000-byte file
				// makes the method return at once.
				if (file_in.length()<1000*1000) {
					file_in.delete();
				}else {
					return;
				}
			} 
		}
		Log.v("db load", "enter init");
		// The resource is opened outside the try, so a failure to open it reaches the caller as an
		// exception and no output file is created.
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.highteach);

		{
			OutputStream os = null;
			try {
				os = new FileOutputStream(path);
				byte buf[] = new byte[1024 * 2];
				int len;
				Log.v("db load", "enter try");
				// read returns -1 at end of stream, which ends the loop, and only the len bytes
				// actually read are written, so the last short chunk is not padded.
				while ((len = inputStream.read(buf)) > 0) {
					os.write(buf, 0, len);
					Log.v("db load", "rest");
				}
				Log.v("db load", "all");

			} catch (FileNotFoundException e) {
				// Here the output file could not be created, so nothing was written and there is
				// nothing to delete.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				new File(path).delete(); // a partial copy would pass the check at the next start
			} finally {
				// Both streams are closed whether or not the copy succeeded. Each close has its
				// own try, so a failure closing the output still lets the input be closed.
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 将练习题库从res/raw中读取出来并写入词库目录
	 * @param context
	 */
	synchronized public static void initPractice(final Context context) {
		String path = Constant.WORDS_DIR_PATH + "/highteach_practice.db";
		File file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()){
			file.mkdir();

		}else {

			File file_in = new File(path);
			if (file_in.exists()){
				// The practice database uses a lower threshold of 100,000 bytes. A 50,000-byte
				// file is recopied and a 150,000-byte file is kept.
				if (file_in.length()<100* 1000) {
					file_in.delete();
					
				}else {
					return;
				}
			} 
		}
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.highteach_practice);

		{
			OutputStream os = null;
			try {
				os = new FileOutputStream(path);
				byte buf[] = new byte[1024 * 2];
				int len;
				while ((len = inputStream.read(buf)) > 0) {
					os.write(buf, 0, len);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				new File(path).delete(); // a partial copy would pass the check at the next start
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	
	}
	
	/**
	 * 将听力练习题库从res/raw中读取出来并写入词库目录
	 * @param context
	 */
	public static void initPractice_examword(final Context context) {
		// Copies the listen_high resource with the same 100,000-byte rule as initPractice, but
		// without the class lock.
		String path = Constant.WORDS_DIR_PATH + "/highteach_practice_word_01.db";
		File file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()){
			file.mkdir();

		}else {

			File file_in = new File(path);
			if (file_in.exists()){
				if (file_in.length()<100* 1000) {
					file_in.delete();
					
				}else {
					return;
				}
			} 
		}
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.listen_high);

		{
			OutputStream os = null;
			try {
				os = new FileOutputStream(path);
				byte buf[] = new byte[1024 * 2];
				int len;
				while ((len = inputStream.read(buf)) > 0) {
					os.write(buf, 0, len);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				new File(path).delete(); // a partial copy would pass the check at the next start
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	
	}
	

	synchronized public static void initBook(final Context context) {
		String path = Constant.WORDS_DIR_PATH + "/highteach_book.db";
		File file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()){
			file.mkdir();

		}else {

			File file_in = new File(path);
			if (file_in.exists()){
				// Unlike the other three methods, any existing book file is kept whatever its
				// size.
				return;
			} 
		}
		Log.v("db load", "enter init");
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.highteach_book);

		{
			OutputStream os = null;
			try {
				os = new FileOutputStream(path);
				byte buf[] = new byte[1024 * 2];
				int len;
				Log.v("db load", "enter try");
				while ((len = inputStream.read(buf)) > 0) {
					os.write(buf, 0, len);
					Log.v("db load", "rest");
				}
				Log.v("db load", "all");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				new File(path).delete(); // a partial copy would pass the check at the next start
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (IOException e) {
				}
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
