/*
 * Static helpers for an Android app that cover device identity, file downloads, storage queries,
 * copying and deleting files, small text files and display strings. Downloads go through
 * downloadFile, which either writes the file anew or hands over to downResumeFile, which appends
 * from the current length with an HTTP Range request. Both report the running byte total to a
 * Handler as MSG_CHANGE_PROGRESS messages. Shared state lives outside the class: changeUriIp
 * rewrites Constant.URL_IP, night and changeUriIp read the "enspeakdictpref" preferences, and
 * device ids are cached through PrefUtil. Several writers call createFile first so parent
 * directories exist before a FileOutputStream opens the path.
 */
package com.dormerel.highteach.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class CommonUtil {

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns the device model URL-encoded as UTF-8 so it can go into a query string, e.g. a model
	 * "Pixel 7" becomes "Pixel+7"; if encoding throws, the raw model is returned.
	 */
	public static String getOSModel() {
		String model = android.os.Build.MODEL;
		try {
			model = URLEncoder.encode(model, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Maps the stored word playback speed to a label by exact == comparison with the floats 0.6,
	 * 0.8, 1.0 and 1.3. Any other stored speed, and any device below API 23, yields an empty
	 * string.
	 */
	public static String getSpeedStr_word(Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			return "";
		}
		float f = PrefUtil.get_PLAY_SPEED_WORD(context);
		if (f == (float) (0.6)) {
			return "慢速×2";
		} else if (f == (float) (0.8)) {
			return "慢速";
		} else if (f == (float) (1.0)) {
			return "标准语速";
		} else if (f == (float) (1.3)) {
			return "快速";
		}
		return "";
	}

	/**
	 * Ends the process at once when the application's debuggable flag is set, so when it returns
	 * at all it returns false; a failure reading the application info also yields false.
	 */
	public static boolean isAble(Context context) {
		try {
			boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			// exit if the app is debuggable
			if (isDebug) {
				System.exit(0);
			}
			return isDebug;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Computes a whole percentage by float division truncated to int, e.g. 50 of 200 gives 25%,
	 * and a completed 100% is shown as 99%. With sumNums zero, 0/0 is NaN and casts to 0, while a
	 * positive count gives Infinity, which casts to Integer.MAX_VALUE.
	 */
	public static String getPercentStr(long courentNums, long sumNums) {
		int per = (int) (((float) courentNums) / sumNums * 100);
		if (per == 100) {
			per = 99;
		}
		return per + "%";
	}

	/**
	 * @param url
	 *            文件地址
	 * @param storePath
	 *            存储地址
	 * @param ifOverView
	 *            若文件存在，是否覆盖
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String url, String storePath,
			boolean ifOverView, Handler handler, long initNumLen) {		
		// The handler must be non-null: it gets one MSG_CHANGE_PROGRESS message per read with the
		// running byte total in obj, and a null handler makes the first send throw, which the
		// catch turns into false.
		Log.v("info", "url:" + url);
		Log.v("info", "storePath" + storePath);
		// 先判断文件目录是否存在
		File file = new File(storePath);
		if (file.exists()) {
			if (!ifOverView) {
				// 目录存在，而且不需要覆盖，则表示继续下载
				return downResumeFile(url, storePath, handler, initNumLen);
			} else {
				// 如果要覆盖，则先删除该文件
				file.delete();
			}
		}
		// 判断不存在后，即重新建立该文件
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);

			InputStream input = conn.getInputStream();
			bis = new BufferedInputStream(input);

			// Progress continues from initNumLen, so a caller downloading several files can report
			// one running total.
			long accNumLen = initNumLen;

			// Opened in non-append mode, so this fresh download replaces any content at the path.
			bos = new BufferedOutputStream(
					new FileOutputStream(file, false));
			byte[] data = new byte[1024 * 100];
			int data_size = 0;
			while (-1 != (data_size = bis.read(data, 0, data.length))) {
				bos.write(data, 0, data_size);
				accNumLen += data_size;
				Message msg = new Message();
				msg.obj = accNumLen;
				msg.what = Constant.MSG_CHANGE_PROGRESS;
				handler.sendMessage(msg);
			}
			bos.flush();
			// The size check runs only after the flush, so file.length() counts every buffered
			// byte; the threshold is applied whatever length the server declared.
			if (file.length() < 10000L) {
				file.delete();
				// 判定下载失败，则删除该文件
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 断点续传下载文件
	 * 
	 * @param storePath
	 *            ：文件所在路径
	 */
	private static boolean downResumeFile(String url, String storePath,
			Handler handler, long initNumLen) {
		// Resumes by appending to whatever is already on disk, using the current file length as
		// the start of an HTTP Range request. Example: with 4000 bytes stored and a 206 reply, the
		// request asks for bytes=4000- and progress begins at initNumLen + 4000.
		Log.v("info", "download_resume_url:" + url);
		Log.v("info", "download_resume_storePath" + storePath);

		HttpURLConnection connection = null;
		try {
			File f = new File(storePath);
			if (!f.exists()) {
				// 本地文件不存在则新建
				f.createNewFile();
			}

			RandomAccessFile ras = new RandomAccessFile(new File(storePath),
					"rw");
			// 设置下载起点
			long nPos = ras.length();
			ras.seek(nPos);

			URL reqURL = new URL(url);
			connection = (HttpURLConnection) reqURL.openConnection();
			connection.setConnectTimeout(Constant.CONN_TIME_OUT);
			connection.setReadTimeout(Constant.READ_TIME_OUT);
			connection.setRequestProperty("User-Agent", "NetFox");
			connection.setRequestProperty("RANGE", "bytes=" + nPos + "-");

			// 缓冲设置
			byte[] buffer = new byte[1024 * 100];
			InputStream is = connection.getInputStream();
			// getInputStream has already sent the request, so the response code is known here;
			// setLength(0) also pulls the file pointer back to 0, so later writes start at the
			// beginning despite the earlier seek.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				ras.setLength(0);
				nPos = 0;
			}
			int count = 0;

			// Because nPos cancels out, this holds when the reported content length is zero or
			// less, including -1 for an unknown length, and success is then reported without
			// reading.
			if (nPos >= (connection.getContentLength() + nPos)) {
				return true;
			}

			long accNumLen = initNumLen + nPos;

			// 读入流
			while ((count = is.read(buffer)) != -1) {
				ras.write(buffer, 0, count);
				accNumLen += count;
				Message msg = new Message();
				msg.obj = accNumLen;
				msg.what = Constant.MSG_CHANGE_PROGRESS;
				handler.sendMessage(msg);
			}

			is.close();
			ras.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return true;
	}

	/**
	 * Reads the "night_day" mode: 1 forces night, 2 follows the clock through isNightTime, and any
	 * other value, including the default 0, means day.
	 */
	public static boolean night(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences(
				"enspeakdictpref",
				context.MODE_PRIVATE);

		if (userInfo.getInt("night_day", 0) == 1) {
			return true;
		}
		if (userInfo.getInt("night_day", 0) == 2) {
			return isNightTime();
		}
		return false;
	}

	/**
	 * Night covers hours 21 to 23 and 0 to 7 inclusive, so 07:59 still counts as night and 08:00
	 * does not.
	 */
	public static boolean isNightTime() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 21 || hour <= 7) {
			return true;

		}
		return false;
	}

	/**
	 * Rotates Constant.URL_IP through a fixed cycle of four server addresses, first to second to
	 * third to fourth and back. Any value outside the cycle restarts at the first. The choice is
	 * persisted under "ip_use11" with commit, which writes synchronously before returning.
	 */
	public static void changeUriIp(Context context) {
		// A server set with -Dhighteach.server is kept.
		if (System.getProperty("highteach.server") != null) return;
		SharedPreferences userInfo = context.getSharedPreferences(
				"enspeakdictpref",
				context.MODE_PRIVATE);
		if (Constant.URL_IP.equals("http://203.0.113.1:8080")) {
			Constant.URL_IP = "http://203.0.113.2:8080";
		} else if (Constant.URL_IP.equals("http://203.0.113.2:8080")) {
			Constant.URL_IP = "http://203.0.113.3:8080";
		} else if (Constant.URL_IP.equals("http://203.0.113.3:8080")) {
			Constant.URL_IP = "http://203.0.113.4:8080";
		} else {
			Constant.URL_IP = "http://203.0.113.1:8080";
		}
		userInfo.edit().putString("ip_use11", Constant.URL_IP).commit();
	}

	/**
	 * Hides server details before an error is shown: known server addresses become short aliases
	 * and one fixed word is removed, then everything before the first colon is dropped while the
	 * colon stays. Example: "java.net.ConnectException: timeout" yields ": timeout". Null input or
	 * any exception yields an empty string.
	 */
	public static String getExceptionShowStr(String msg) {
		try {
			if (msg == null) {
				return "";
			}
			msg = msg.replace("203.0.113.2", "ip1");
			msg = msg.replace("203.0.113.3", "ip2");
			msg = msg.replace("203.0.113.5", "ip3");
			msg = msg.replace("203.0.113.1", "ip4");
			msg = msg.replace("203.0.113.4", "ip5");
			msg = msg.replace("englishhighteach", "");
			int index = msg.indexOf(":");
			if (index != -1) {
				return msg.substring(index);
			}
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Matches user exactly and case-sensitively against the list, such as one from
	 * loadDestoryFromFile; a null list yields false, and user must be non-null whenever the list
	 * has entries.
	 */
	public static boolean isUserDesotry(ArrayList<String> destory, String user) {
		if (destory == null) {
			return false;
		}
		for (int i = 0; i < destory.size(); i++) {
			if (user.equals(destory.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only ensures the parent directory exists and leaves creating the file itself to the
	 * FileOutputStream that follows. The path must contain a '/', or substring(0, -1) throws.
	 */
	public static void createFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		} else {
			String dirPath = path.substring(0, path.lastIndexOf("/"));
			File aFile = new File(dirPath);
			if (!aFile.exists()) {
				boolean created = aFile.mkdirs();
				Log.e("info", created + "");
			}
		}
	}

	/**
	 * Shifts every char down by one code unit, undoing addSecret, e.g. "bcd" becomes "abc"; the
	 * cast wraps, so char 0 becomes 0xFFFF.
	 */
	public static String removeSecret(String content) {
		StringBuffer buffer = new StringBuffer();
		char[] cs = content.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			char c = (char) (cs[i] - 1);
			buffer.append(c + "");
		}
		return buffer.toString();
	}

	/**
	 * Shifts every char up by one code unit, e.g. "abc" becomes "bcd"; removeSecret restores the
	 * original.
	 */
	public static String addSecret(String content) {
		StringBuffer buffer = new StringBuffer();
		char[] cs = content.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			char c = (char) (cs[i] + 1);
			buffer.append(c + "");
		}
		return buffer.toString();
	}

	/**
	 * URL-decodes first and only then shifts back, so the input is the URL-encoded form of
	 * addSecret output; if decoding throws, the shift runs on the undecoded text.
	 */
	public static String removeAndDecode(String content) {
		try {
			content = URLDecoder.decode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(content);
	}

	/**
	 * Appends an underscore to the id from getUUID, e.g. "3582" becomes "3582_".
	 */
	public static String getUniqueStr(Context context, SharedPreferences sp) {
		String uuid = null;
		uuid = getUUID(context, sp);
		return uuid + "_";
	}

	/**
	 * Prefers the id stored under "udid"; otherwise it derives a short id, which getLocalMacAdd
	 * also saves through PrefUtil.saveUUID.
	 */
	public static String getUUID(Context context, SharedPreferences sp) {
		String uuid = sp.getString("udid", null);
		if (uuid != null) {
			return uuid;
		}
		return getLocalMacAdd(context);
	}

	private static String getLocalMacAdd(Context context) {
		return getLocalMacAdd(context, true);
	}

	/**
	 * From API 23 the telephony device id is read only when READ_PHONE_STATE is granted, while
	 * older versions read it directly; in both cases a null or empty id falls back to the Secure
	 * "android_id" setting.
	 */
	private static String getLocalMacAdd(Context context, boolean save) {
		String macSerial = null;
		if (Build.VERSION.SDK_INT >= 23) {

			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				macSerial = tm.getDeviceId();
			}
			if ((macSerial == null) || (TextUtils.isEmpty(macSerial))) {
				macSerial = Settings.Secure.getString(
						context.getContentResolver(), "android_id");
			}

		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			macSerial = imei;

			if ((macSerial == null) || (TextUtils.isEmpty(macSerial))) {
				macSerial = Settings.Secure.getString(
						context.getContentResolver(), "android_id");
			}
		}
		// With save set, only the first four characters are kept, e.g. "35824005" gives "3582",
		// and an id of four characters or fewer, or none, gives "u". Without save, the full id,
		// possibly null, is cached through save_MAC_INFO and returned.
		if (save) {
			String result = "u";
			if ((macSerial != null) && (!TextUtils.isEmpty(macSerial))
					&& (macSerial.length() > 4)) {
				result = macSerial.substring(0, 4);
			}
			PrefUtil.saveUUID(context, result);
			return result;
		} else {
			PrefUtil.save_MAC_INFO(context, macSerial);
			return macSerial;
		}
	}

	/**
	 * Returns the cached full identifier, deriving and caching it when the stored value is empty.
	 */
	public static String getLocalMacInfo(Context context) {
		String macInfo = PrefUtil.get_MAC_INFO(context);
		if (TextUtils.isEmpty(macInfo)) {
			return getLocalMacAdd(context, false);
		}
		return macInfo;
	}

	/**
	 * Copies a directory tree recursively; oldPath must name a directory, because listFiles
	 * returns null for a plain file. newPath is expected to end with a separator, since
	 * subdirectories are joined as newPath + name + separator. The first failed copy returns false
	 * and leaves what was already copied in place.
	 */
	public static boolean copyFileFolder(String oldPath, String newPath) {
		File file = new File(oldPath);
		if (!file.exists()) {
			return false;
		}
		File[] files = file.listFiles();

		File file2 = new File(newPath);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (!copyFileFolder(files[i].getPath() + File.separator,
						newPath + files[i].getName() + File.separator)) {
					return false;
				}
			} else {
				if (!copyFile(files[i].getPath(), newPath + File.separator
						+ files[i].getName())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Overwrites newPath with the bytes of oldPath after creating its parent directories; any
	 * exception, such as a missing source, yields false.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		createFile(newPath);
		try {
			InputStream inStream = new FileInputStream(oldPath);
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Opens a chat with a fixed account through a custom URI scheme; when no installed app handles
	 * it, startActivity throws and a short failure toast is shown instead.
	 */
	public static void startQQ(Activity activty) {
		try {
			String qqnumber = "123456789";// QQ号
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqnumber;
			activty.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));
		} catch (Exception e) {
			Toast.makeText(activty, "QQ启动失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Compares free external storage, in whole megabytes truncated by getSdStorge, with the
	 * required amount.
	 */
	public static boolean checkSdStorge(int mNeedStorageInMB) {
		return getSdStorge() >= mNeedStorageInMB;
	}

	/**
	 * Free space on primary external storage in megabytes, as available blocks times block size
	 * divided by 1024 twice; e.g. 262144 free blocks of 4096 bytes is 1073741824 bytes, giving
	 * 1024.
	 */
	@SuppressWarnings("deprecation")
	public static long getSdStorge() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * The same computation over the total block count, so it gives the volume's full size rather
	 * than its free space.
	 */
	public static long getSdStorge_full() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Formats free space at any path as a bracketed megabyte label; a path StatFs cannot read
	 * yields an empty string.
	 */
	@SuppressWarnings("deprecation")
	public static String getSdStorge(String path) {
		try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return "[ 剩余" + availableBlocks * blockSize / 1024 / 1024 + " M ]";
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory; a path that does not exist is left alone.
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i].getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * Decodes a drawable resource and writes it as a PNG named by its resource id under
	 * Constant.WORDS_DIR_PATH, rewriting the file on each call; returns that path, or null on any
	 * exception.
	 */
	public static String getDrawableFilePath(Context context, int id) {
		Bitmap bitmap = BitmapFactory
				.decodeResource(context.getResources(), id);
		String p = Constant.WORDS_DIR_PATH + "/" + id + ".png";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(p);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Counts direct entries only, files and subdirectories alike, without recursing; a missing
	 * path, a plain file or an unlistable directory gives 0.
	 */
	public static int getFolderExistFileCount(String folderPath) {
		try {
			File mImageFile = new File(folderPath);
			if (!mImageFile.exists()) {
				return 0;
			}
			if (mImageFile.isDirectory()) {
				return mImageFile.listFiles() == null ? 0 : mImageFile
						.listFiles().length;
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	/**
	 * Overwrites the counter file with the count as decimal text; every error is ignored.
	 */
	public static void inputDownloadCountToFile(int downloadcount) {
		try {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/qqhigh/temp.txt";
			createFile(filename);
			FileOutputStream fout = new FileOutputStream(filename);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "utf-8");
			BufferedWriter bWriter = new BufferedWriter(writer);
			bWriter.write(downloadcount + "");
			bWriter.flush();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the counter back, first seeding a missing file with 0; the first line is trimmed and
	 * parsed, and a read or parse failure yields 0.
	 */
	public static int loadDonwloadCountFromFile() {
		try {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/qqhigh/temp.txt";
			File f = new File(filename);
			if (!f.exists()) {
				createFile(filename);
				inputDownloadCountToFile(0);
			}
			FileInputStream fin = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(fin, "utf-8");
			BufferedReader bReader = new BufferedReader(reader);
			int downloadcout = Integer.valueOf(bReader.readLine().trim());
			bReader.close();
			reader.close();
			return downloadcout;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the installed version code, or -1 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Hex-encodes the MD5 digest of str's bytes in the platform default charset: each signed byte
	 * is moved into 0..255 and padded to two lowercase digits, e.g. -1 gives "ff" and 10 gives
	 * "0a". The result is 32 characters, or "" when the algorithm is unavailable.
	 */
	public static String getMD5Pwd(String str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		md.update(str.getBytes());
		byte[] md5 = md.digest();
		int i;
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < md5.length; offset++) {
			i = md5[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}
		return buf.toString();
	}

	/**
	 * Stores name and pwd as two lines, replacing earlier content; a name that holds a line break
	 * would push pwd onto a later line when read back.
	 */
	public static void saveUserInfoToFile(Context context, String name, String pwd) {
		try {
			// App-private storage: the file holds the password.
			String filename = context.getFilesDir()
					.getAbsolutePath() + "/qqloyuefu/temp.txt";
			createFile(filename);
			FileOutputStream fout = new FileOutputStream(filename);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "utf-8");
			BufferedWriter bWriter = new BufferedWriter(writer);
			bWriter.write(name + "\n" + pwd);
			bWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first two lines as name and pwd; a missing second line leaves pwd null, and a
	 * missing file returns null instead of an array.
	 */
	public static String[] loadUserInfoFromFile(Context context) {
		try {
			String filename = context.getFilesDir()
					.getAbsolutePath() + "/qqloyuefu/temp.txt";
			File f = new File(filename);
			FileInputStream fin = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(fin, "utf-8");
			BufferedReader bReader = new BufferedReader(reader);
			String name = bReader.readLine();
			String pwd = bReader.readLine();
			bReader.close();
			reader.close();
			return new String[] { name, pwd };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends one user per line, so repeated calls keep earlier entries and may store duplicates.
	 */
	public static void saveDestoryToFile(String user) {
		try {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/des/temp.txt";
			createFile(filename);
			FileOutputStream fout = new FileOutputStream(filename, true);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "utf-8");
			BufferedWriter bWriter = new BufferedWriter(writer);
			bWriter.write(user + "\n");
			bWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back every appended line, keeping only lines longer than four characters; a missing
	 * file gives an empty list, not null.
	 */
	public static ArrayList<String> loadDestoryFromFile() {
		ArrayList<String> users = new ArrayList<String>();
		try {
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/des/temp.txt";
			File f = new File(filename);
			FileInputStream fin = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(fin, "utf-8");
			BufferedReader bReader = new BufferedReader(reader);
			while (true) {
				String temp = bReader.readLine();
				if (temp == null) {
					break;
				}
				if (temp.length() > 4) {
					users.add(temp);
				}
			}
			bReader.close();
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * True only for lowercase ASCII letters; 'A' and letters outside ASCII give false.
	 */
	public static boolean isEnglish(char c) {
		return c >= 'a' && c <= 'z';
	}
}
