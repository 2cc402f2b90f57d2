/*
 * Static helpers shared by the app's screens for progress text, device and storage information,
 * file copying and deletion, a persisted counter, day/night theming and server selection.
 * isNightMode reads the "enspeakdictpref" preferences that CommonDialog and LoadingDialog also
 * read when picking colors. readCounter and writeCounter share one text file on external storage,
 * and readCounter creates it through writeCounter when it is missing. copyDirectory walks a folder
 * tree and hands each file to copyFile; both rely on ensureDirectory to create the parent folders
 * first. switchServer rewrites the shared Constants.serverUrl and saves it to preferences.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

/**
 * 工具类
 *
 */
public final class AppUtils {
    
	/**
	 * @param now 当前进度
	 * @param max 最大进度
	 * @return 返回一个百分比文本，精确到整数。
	 */
    public static String percent(long now,long max){
    	// The ratio is taken in float and truncated toward zero, e.g. now=1, max=3 gives 33.33 and
    	// then 33.
    	int percent = (int) (now*1.0f/max*100);
    	// A finished task shows "99%", never "100%"; e.g. now=max gives 99. Values above 100 are
    	// returned unchanged.
    	if(percent==100)percent=99;
    	return percent+"%";
    }
    
    /**
     * Returns a short prefix plus "_", e.g. "abcd_". The prefix is computed once and cached in
     * preferences under "udid", so later calls return the same text without querying the device.
     */
    public static String getUdidPrefix(Context context,SharedPreferences mShared) {
    	
    	String device_id = mShared.getString("udid", null);// 读取SharedPreferences里存的
    	if (device_id == null) {// 如果没取到，就用下面的方法取, 并存储提到文件里。
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		device_id = tm.getDeviceId();
    		if (TextUtils.isEmpty(device_id)) {
    			  // The Android ID is used only when telephony gives a null or empty ID.
    			  device_id = Settings.Secure.getString(context.getContentResolver(),
    		                Settings.Secure.ANDROID_ID);
    		}
    	
    		// Only IDs longer than four characters are cut. For example "abcdef" becomes "abcd",
    		// while "abcd", a shorter ID or an empty one becomes "u".
    		if (!TextUtils.isEmpty(device_id) && device_id.length() > 4) {
    			device_id = device_id.substring(0, 4);//取前四个字符
			}else {
				device_id = "u";
			}
    	  
    		// commit() writes synchronously, so the cached value is stored before this method
    		// returns.
    		mShared.edit().putString("udid", device_id).commit();
    	}
    	return String.valueOf(device_id)+"_";
	}
    
  
	/**
	 * @param path 文件路径
	 * 判断文件路径是否存在，不存在则创建
	 */
	public static void ensureDirectory(String path) {
		// The path is treated as a file path, and only its parent folder is created. For example
		// ".../qqhigh/temp.txt" creates ".../qqhigh". The path must contain '/', since
		// substring(0, -1) throws. Nothing is done when the path already exists.
		File f = new File(path);
		if(!f.exists()){
			String dir_path = path.substring(0, path.lastIndexOf("/"));
			File dir = new File(dir_path);
			if(!dir.exists()){
				boolean created = dir.mkdirs();
				Log.e("info",String.valueOf(created));
			}
		}	
	}
	
	/**
     * 判断当前时间是否为夜间
     * @return 夜间true，白天false
     */
    public static boolean isNightTime() {
		boolean isNightTime = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Hours 21–23 and 0–7 count as night, so 7:59 is night and 8:00 is day.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 21 || calendar.get(Calendar.HOUR_OF_DAY) <= 7) { //区间
            isNightTime = true ;
        }
        return isNightTime;
	}
	
	
	/**
	 * 取得存储卡可用的空间 单位：M
	 */
	public static boolean hasEnoughSpace(int needSpace) {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		// needSpace is in MB. Free bytes are available blocks times block size, divided down to
		// whole MiB. For example 3000 blocks of 4096 bytes is 12,288,000 bytes, which gives 11, so
		// a request for 12 returns false.
		StatFs fs = new StatFs(path.getPath());
		// 获取block的数量
		long count = fs.getAvailableBlocks();
		// 获取可以操作的Size
		long size = fs.getBlockSize();
		// 计算空闲空间
		if (count * size / 1024L / 1024L < needSpace) {
			return false;
		} else {
			return true;
		}
	}

	
	/**
     * 判断是否是夜间模式
     * @return 夜间模式返回true，日间模式返回false
     */
    public static boolean isNightMode(Context context) {
        boolean isNightMode = false;
        final SharedPreferences preferences = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
        // "night_day" defaults to 0. A value of 1 forces night, 2 follows the clock through
        // isNightTime, and any other value means day.
        final int mode = preferences.getInt("night_day", 0);
        if (mode == 1 || (mode == 2 && isNightTime())) {// 手动点了夜间 或者 自动在晚上
            isNightMode = true;
        }
        return isNightMode;
    }
	
	
	/**
	 * sourcePath is expected to be a directory, and targetPath should end with a separator,
	 * because child folder targets are built by plain concatenation. Copying stops at the first
	 * failure and returns false; files copied before that stay in place.
	 */
	public static boolean copyDirectory(String sourcePath, String targetPath) {
		File file = new File(sourcePath);
		if (!file.exists()) {
			return false;
		}
		
		File[] files = file.listFiles();
		// 复制文件夹
		File file2 = new File(targetPath);
		if (!file2.exists()) {//文件夹路径不存在
			file2.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Both the source and target of a subfolder get a trailing separator, which keeps
				// the concatenation rule for the next level.
				if (!copyDirectory(files[i].getPath() + File.separator,targetPath + files[i].getName() + File.separator)) {
					return false;
				}
			} else {
				if (!copyFile(files[i].getPath(),targetPath + File.separator + files[i].getName())) {
					return false;
				}
			}
		}
		
		return true;
	}

	
	
	
	/**
	 * 从文件中读取计数器
	 * @return 最近一次从文件中读取的计数器的值
	 */
	public static int readCounter() {
        // If the file is missing, it is first created holding 0 and then read back. Any exception
        // before parsing, such as an empty or non-numeric file, leaves the result at 0.
        int counter = 0;
        try {
	        File txt_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/qqhigh/temp.txt");
	        if (!txt_file.exists()) {
	        	AppUtils.ensureDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/qqhigh/temp.txt");
	        	AppUtils.writeCounter(counter);
			}
	        FileInputStream freader = new FileInputStream(txt_file);  
	        InputStreamReader isr = new InputStreamReader(freader, "utf-8");  
	        BufferedReader br = new BufferedReader(isr);  
	        String line = br.readLine();
	        // Only the first line is parsed, after trimming whitespace.
	        counter = Integer.valueOf(line.trim());
	        br.close();
	        isr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}  
        return counter;
	}
	
	
	/**
	 * 将字符串所有字符后退一个 例如：a-z才适用
	 * @param oldStr
	 * @return
	 */
	public static String shiftCharsBack(String oldStr) {
		// Each UTF-16 code unit is lowered by one, e.g. "bcd" becomes "abc" and 'a' becomes '`'.
		// Empty input returns an empty string.
		StringBuffer newStrBuff = new StringBuffer();
		char[] strChars = oldStr.toCharArray();
		for (int i = 0; i < strChars.length; i++) {
			strChars[i] = (char) (strChars[i] - 1);
			newStrBuff.append(String.valueOf(strChars[i]));
		}
		return newStrBuff.toString();
	}
	
	
	
	/**
	 * 将计数器的值写入文件，数据持久化
	 * @param counter 要保存的值
	 */
	public static void writeCounter(int counter) {
		// Writes the decimal value with no newline. Any exception is swallowed, so a failed write
		// reports nothing to the caller.
		try {
			String welTxtPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/qqhigh/temp.txt";
			AppUtils.ensureDirectory(welTxtPath);
			// FileOutputStream truncates an existing file, so the old value is replaced, not
			// appended to.
			FileOutputStream fout = new FileOutputStream(welTxtPath);
			OutputStreamWriter osw = new OutputStreamWriter(fout,"utf-8");  
			BufferedWriter bf = new BufferedWriter(osw);  
			String value = String.valueOf(counter);
			bf.write(value);
			bf.flush();  
			bf.close();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 切换服务器，并保存当前使用的服务器地址
	 */
	public static void switchServer(Context context) {
		// A server set with -Dhighteach.server is kept.
		if (System.getProperty("highteach.server") != null) return;
		// Each call moves Constants.serverUrl one step through a fixed cycle of six URLs. After
		// the last one it wraps to the first, and any URL outside the cycle also restarts at the
		// first.
		final SharedPreferences preferences = context.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
		if (Constants.serverUrl.equals("http://203.0.113.1:8080")) {
			Constants.serverUrl ="http://203.0.113.2:8080";
		}else if(Constants.serverUrl.equals("http://203.0.113.2:8080")){
			Constants.serverUrl ="http://203.0.113.3:8080";
		}else if (Constants.serverUrl.equals("http://203.0.113.3:8080")) {
			Constants.serverUrl ="http://mirror-a.example:8080";
		}else if (Constants.serverUrl.equals("http://mirror-a.example:8080")) {
			Constants.serverUrl ="http://203.0.113.4:8080";
		}else if (Constants.serverUrl.equals("http://203.0.113.4:8080")) {
			Constants.serverUrl ="http://mirror-b.example:8080";
		} else{// 其余情况切换回第一个服务器
			Constants.serverUrl ="http://203.0.113.1:8080";
		}
		
		// The chosen URL is saved under "ip_use10"; commit() writes it synchronously.
		preferences.edit().putString("ip_use10", Constants.serverUrl).commit();
	}
	
	
	
	/**
	 * Parent folders of newPath are created first. The data is copied in 1 KB chunks until read()
	 * returns -1. Any exception, such as a missing source, returns false.
	 */
	private static boolean copyFile(String oldPath, String newPath) {
		//判断目标文件是否存在
		AppUtils.ensureDirectory(newPath);
		try {  
           InputStream inStream = new FileInputStream(oldPath); 
           FileOutputStream fs = new FileOutputStream(newPath);  
           byte[] buffer = new byte[1024];  
           int length;  
           while ((length = inStream.read(buffer)) > 0) {  
               fs.write(buffer, 0, length);  
            }  
           inStream.close();  
           fs.close();
           return true;
       }  
       catch (Exception e) {  
    	   return false;
       }  
	}
	
	
	//解码URL
	public static String decodeUrl(String url) {
		// Percent-escapes are decoded as UTF-8, and then every character is shifted back by one,
		// e.g. "%62c" becomes "bc" and then "ab". If decoding throws, the shift is still applied
		// to the raw input.
		try {
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = shiftCharsBack(url);
		return url;
	}
	
	
	//取手机存储卡剩余空间，如：[ 剩余12866 M ]
	public static String getFreeSpaceText(String dir) {
		// Returns "" when StatFs fails, e.g. for a path that is not mounted. Otherwise the size is
		// whole MiB, truncated.
		String str = "";
		try {
			StatFs stat = new StatFs(dir);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long size = availableBlocks * blockSize / 1024L / 1024L;
			str = "[ 剩余"+size+" M ]";
		} catch (Exception e) {
			
		}
		return str;
	}
	
	 /**
	  * 删除文件夹或文件
	  */
	 public static void deleteRecursively(String path){
		 // Deletion is depth-first: children are removed before their folder, because File.delete
		 // fails on a non-empty directory. A missing path does nothing, and failed deletes are
		 // ignored.
		 File file=new File(path);
		 if(file.isFile()){
			 file.delete();
			 return;
		 }
		 if(file.isDirectory()){
			 File[] files=file.listFiles();
			 if(files==null||files.length==0){
				 file.delete();
				 return;
			 }else{
				for(int i=0;i<files.length;i++){
					deleteRecursively(files[i].getAbsolutePath());
				}
				file.delete();
			 }
			 
		 }
	 }

	/**
	 * 文件夹下面文件个数
	 * @param path
	 * @return
	 */
	 public static int countFiles(String path){
		 // Counts only the direct entries, files and subfolders alike, without recursion. A
		 // missing path or a plain file gives 0.
		 int count=0;
		 try{
			 File file=new File(path);
			 if(file.exists()&&file.isDirectory()){
				 if(file.listFiles()!=null)count=file.listFiles().length;
			 }
		 }catch(Exception e){
		 }
		 return count;
	 }
	 
}
