/*
 * Lists the units of one term and downloads each unit's audio, judging a unit complete by
 * comparing its on-disk size with a fixed expected size. confirmDownload checks network and
 * storage, then shows a dialog. startDownload runs UnitDownloadTask on a new thread. downloadAudio
 * builds a unit's URL and path for downloadFile, which either streams a fresh copy or hands off to
 * resumeDownload for an HTTP Range request. Both add to the shared downloadedBytes and post code 2
 * messages to downloadHandler. finishExam records a quiz and deducts points, and
 * updateDownloadAllButton shows the batch button only when points or quiz count allow it.
 */
package com.dormerel.highteach.bsd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.DownloadProgressDialog;
import com.dormerel.loader.DownloadCallback;
import com.dormerel.loader.PointsManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BsdUnitActivity extends BaseActivity implements DownloadCallback {

    // 设定的各单元的总大小(字节)
    int[][] unitSizes = { { 4025396, 2493994, 1664763, 2032985, 3546833, 2876845 },
        			{ 2266206, 1888789, 1665181, 1584933, 1816064, 1509700 },
        			{ 2904848, 3110066, 3391352, 3378396, 816724, 1660583 },
        			{ 1646582, 1610637, 1908433, 1735398, 1990144, 1950020 },
        			{ 3229602, 2907356, 2928254, 2536626, 2547075, 2429628 },
        			{ 3733661, 1752116, 3835225, 2603499, 3588211, 3013935 },
        			{ 2735574, 2520743, 3482467, 3110066, 2909027, 3156877 },
        			{ 4141589, 3942223, 4300414, 3739930, 3367947, 2611023 }};
    /**
     * Indexed by term and filled in onCreate from R.array.bsdCountArray; it bounds the loops in
     * updateDownloadAllButton and getRemainingBytes, so it must be set before they run.
     */
    public int[] unitCounts;
    
    // 各单元的标题
    String[] unitTitles;
    
    //正在显示哪个模块
    int termIndex;
    
    // -1表示无记录
    int savedUnitIndex;
    
    int textColor;
    /**
     * Indexed by termIndex to title the top bar.
     */
    private String[] unitTitleNames = {"必修1（仅单词）","必修2（仅单词）","必修3（仅单词）","必修4（仅单词）","必修5（仅单词）","选修6（仅单词）", "选修7（仅单词）","选修8（仅单词）"};
    /**
     * Built in onCreate from the dark or light line bitmap and set as the list divider.
     */
    Drawable divider = null;
    
    // 各种对象
    private ListView unitListView;
    private UnitListAdapter unitAdapter;
    /**
     * Created in onCreate; refreshAdapter dismisses it when present.
     */
    DownloadProgressDialog progressDialog;
    private Button downloadAllButton;
    
    // 各种属性
    private boolean darkMode;
    /**
     * Lets onResume skip the list refresh that onCreate has just done.
     */
    private boolean firstResume = true;
    
    /**
     * Built during activity construction, so messages sent from the download thread are handled on
     * the thread that created the activity.
     */
    Handler downloadHandler = new UnitHandler(this);
    
    // 已下载
    int downloadedBytes;
    /**
     * Batch counters: completedCount rises after each finished file, and failedCount rises in
     * downloadAudio on each failure.
     */
    int retryCount;
    int failedCount;
    int completedCount;
    
    // 总大小
    int totalBytes;
    
    /**
     * 下载中断后，提示继续下载
     */
    final void showResumeDialog(final int unitIndex, final boolean downloadAll) {
    	UnitDownloadDialog alertDialog = new UnitDownloadDialog(this, this, unitIndex, downloadAll);
    	String progress;
    	// The percentage base depends on scope: the whole batch uses totalBytes, one unit uses its
    	// fixed size, e.g. 1000000 bytes against term 0 unit 0's 4025396.
    	if (downloadAll) {
    		progress = AppUtils.percent(downloadedBytes, totalBytes);
    	} else {
    		progress = AppUtils.percent(downloadedBytes, unitSizes[termIndex][unitIndex]);
    	}
    	String alertMessage = "已下载（" + progress + "），部分文件下载中断，点击下方按钮，可以继续下载。";
    	alertDialog.showCommonAligned(alertMessage, "继续下载", "取消", false);
    }
    
    /**
     * 下载新文件
     * @param replace 是否替换已有文件，否则继续下载已有文件
     */
    private boolean downloadFile(final String urlStr, final String localPath, final boolean replace) {
    	
    	// An existing file is either continued through resumeDownload, whose result is returned
    	// directly, or deleted so the new download starts from nothing.
    	File file = new File(localPath);
    	
    	if (file.exists()) {
    		if (!replace) {
    			return this.resumeDownload(urlStr, localPath);
    		} else {
    			// 删除原有文件
    			file.delete();
    		}
    	}
    	
		// Stays true unless an exception is thrown or the finished file is too short.
		boolean result = true;
	    InputStream is = null;
	    BufferedOutputStream os = null;
	    
		byte[] buffer = null;
		try {
			URL url = new URL(urlStr);
	        URLConnection connection = url.openConnection();
	        // 20 s to connect and 40 s per read; a stalled server makes a read throw and the
	        // method returns false.
	        connection.setConnectTimeout(20000);
	        connection.setReadTimeout(40000); 
	        
	        is = new BufferedInputStream(connection.getInputStream());
		    // false opens the file for overwriting rather than appending.
		    os = new BufferedOutputStream(new FileOutputStream(file, false));

		    // 102400-byte chunks.
		    buffer = new byte[1024 * 100];
		    
		    int length = 0;
		    
			while ((length = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, length);
				
				// downloadedBytes is not reset here, so across several files it carries the
				// running total; each chunk posts that total as a code 2 message.
				downloadedBytes += length;
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				downloadHandler.sendMessage(message);
			}
			// Flushing first lets file.length see every buffered byte before the size check.
			os.flush();
			
			// A body under 10000 bytes is deleted and reported as failure, e.g. a 5000-byte reply.
			if (file.length() < 10 * 1000) {
				file.delete();
				result = false;
			}
			
			completedCount++;
			
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			// Both streams are closed whatever happened, and close errors are ignored so the
			// result already set stands.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
    }
    
    /**
     * Counts the .pep file if it exists, otherwise the .mp3, otherwise 0; only one of the two is
     * ever counted.
     */
    private static int unitFileSize(final int termIndex, final int unitIndex) {
		int totalSize = 0;
		
		// E.g. term 1 unit 3 gives currentPath + "/bsd_unit1_3.pep".
		String fileName = Constants.currentPath + "/bsd_unit" + termIndex + "_" + unitIndex + ".pep";
		File file = new File(fileName);
		if (file.exists()) {
			totalSize += file.length();
		} else { 
			String mp3Name = Constants.currentPath + "/bsd_unit" + termIndex + "_" + unitIndex + ".mp3";
			File mp3File = new File(mp3Name);
			if (mp3File.exists()) {
				totalSize += mp3File.length();
			} 
		}
		
		
		return totalSize;
	}
    
    // 使用Range功能，根据原有的文件大小决定下载范围
    private boolean resumeDownload(final String urlStr, final String localPath) {
    	// Declared outside the try so the finally block can disconnect it.
    	HttpURLConnection connection = null;
        try {
        	File file = new File(localPath);
        	if (!file.exists()) {
        		// An empty file makes the offset 0, so the request asks for the whole resource.
        		file.createNewFile();
        	}
            RandomAccessFile outputFile = new RandomAccessFile(new File(localPath), "rw");
            long downloadSize = outputFile.length(); // 本地已经下载的文件大小
            // Seeking to the end makes new bytes append after the part already on disk.
            outputFile.seek(downloadSize);
            
            // 继续
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
    		connection.setReadTimeout(40000); 
            connection.setRequestProperty("User-Agent", "NetFox");
            // Asks for everything from the current length on, e.g. "bytes=1500000-" for a
            // 1500000-byte partial file.
            connection.setRequestProperty("RANGE", "bytes=" + downloadSize + "-");
            byte[] buffer = new byte[1024 * 100];
            
            InputStream inStream = connection.getInputStream();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
            	// Truncating also moves the file pointer back to 0, so the full body is written
            	// from the start.
            	outputFile.setLength(0);
            	// Those bytes were counted when confirmDownload seeded downloadedBytes from the
            	// file length, and they will now arrive again.
            	downloadedBytes -= downloadSize;
            }
            // 已经下载完成  
        	if (downloadSize >= (downloadSize + connection.getContentLength())) {
        		return true;
        	}
            
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
            	outputFile.write(buffer, 0, length);
            	downloadedBytes += length;
            	// 发送消息
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				downloadHandler.sendMessage(message);
            }
            
            inStream.close();
            outputFile.close();
            // 完成
            completedCount++;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) { 
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
            	connection.disconnect(); //将Http连接关掉
            }
        }
    }
    
    /**
     * Returns at once; the network work runs on the new thread, since Android forbids network IO
     * on the main thread.
     */
    public final void startDownload(final int unitIndex, final int termIndex, final boolean allUnits, final boolean replace) {
    	UnitDownloadTask downloadTask = new UnitDownloadTask(this, unitIndex, termIndex, allUnits, replace);
    	new Thread(downloadTask).start();
	}
    
    /**
     * 下载之前的确认
     * @param unitIndex
     */
    public final void confirmDownload(final int unitIndex, final boolean replace) {

		// Network is checked before storage, and no dialog appears unless both pass.
		if (!this.isNetworkAvailable()) {
			this.showToast("网络连接失败");
		} else if (!AppUtils.hasEnoughSpace(8)) {
			this.showToast("存储空间不足");
		} else {
			final String message;

			UnitExamDialog alertDialog = new UnitExamDialog(this, context, replace, unitIndex);

			// Uses the activity's termIndex field, not a parameter.
			String filePath = Constants.currentPath + "/bsd_unit" + termIndex + "_" + unitIndex + ".pep";					
			File file = new File(filePath);
			if (replace) {
				// The file is fetched whole again, so progress starts from 0.
				downloadedBytes = 0;
				String alertMessage = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
    			alertDialog.showCommonAligned(alertMessage, "重新下载", "取消", false);
			} else {
				if (file.exists()) {
					// Seeding progress from the partial file lets the resumed download continue
					// counting from there.
					downloadedBytes = (int) file.length();

					// E.g. term 0 unit 0 expects 4025396 bytes; a 1025396-byte partial file leaves
					// 3000000.
					int remainBytes = unitSizes[termIndex][unitIndex] - downloadedBytes;
					message = "你已下载该单元的部分文件（" + AppUtils.percent(downloadedBytes, unitSizes[termIndex][unitIndex]) + "），剩余文件"
							+ "总大小为：" + formatSize(remainBytes);
				} else {
					message = "本单元的单词列表、配音等文件总大小为：" + formatSize(unitSizes[termIndex][unitIndex]);
					downloadedBytes = 0;
				}
				String alertMessage = message;
				// Only the wording changes with the network type; the dialog is the same.
				if (this.isWifiConnected()) {
					alertMessage += " ，当前为wifi网络，可放心下载。";
				} else {
					alertMessage += " ，请留意您的手机流量。";
				}
				
				alertDialog.showCommonAligned(alertMessage, "下载", "取消", false);
			}
		}
	}
    
    /**
     * 单元是否下载
     * @param unitIndex
     * @return
     */
    public final boolean isUnitDownloaded(final int termIndex, final int unitIndex) {
		// 先根据大小
    	return unitFileSize(termIndex, unitIndex) >= unitSizes[termIndex][unitIndex];
	}
    
    /**
	 * 下载配音文件（mp3），配音文件一般与单词配套使用<br>
	 * 注意网络IO需要在异步线程中进行。Android中网络请求不能放在主线程中。
	 */
	public final boolean downloadAudio(final int termIndex, final int unitIndex, final boolean replace) {
		// E.g. term 3 unit 2 fetches serverUrl + "/englishhighteach/bsd_term3/unit2.mp3" but saves
		// it under the .pep name, which unitFileSize checks first.
		String urlHead = Constants.serverUrl + "/englishhighteach/bsd_term" + termIndex;
		String fileUrl = urlHead + "/unit" + unitIndex + ".mp3";
		String targetFile = Constants.currentPath + "/bsd_unit" + termIndex + "_" + unitIndex + ".pep";
		boolean result = this.downloadFile(fileUrl, targetFile, replace);
		// A failure adds to failedCount and calls AppUtils.switchServer with this activity.
		if (!result) {
			failedCount++;
			AppUtils.switchServer(this);
    	}
		return result;
	}
    
    /**
     * 获得音频资源ID
     * @param unitIndex，从0开始
     * @return
     */
    public final int getUnitResourceId(final int unitIndex) {
    	// One id per term, naming that term's first unit resource.
    	int[] ids = {R.raw.bsd_unit_word00_00,R.raw.bsd_unit_word01_00,R.raw.bsd_unit_word02_00,
    			R.raw.bsd_unit_word03_00,R.raw.bsd_unit_word04_00,R.raw.bsd_unit_word05_00, 
    			R.raw.bsd_unit_word06_00, R.raw.bsd_unit_word07_00};
    	// Finds a unit by offset, e.g. termIndex 2 and unitIndex 3 give R.raw.bsd_unit_word02_00 +
    	// 3, so a term's unit resources must have consecutive ids.
    	return ids[this.termIndex] + unitIndex;
    }

	/**
	 * Empty; the points service's answer is not used here.
	 */
	@Override
	public final void onPointsResult(final int progress) {
	}

	/**
	 * Also empty: a failed spend changes nothing, and finishExam has already lowered the local
	 * count either way.
	 */
	@Override
	public final void onPointsFailed() {
	}

	public final void refreshAdapter() {
		try {
			// May be null if called before onCreate; any exception in this method is swallowed.
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
			unitAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	// 更新
	public final void updateDownloadAllButton() {
		// Needs points above 0 or more than 5 recorded quizzes, i.e. at least 6.
		if (getMyPoints() > 0 || prefs.getInt("examcount", 0) > 5) {
			boolean isAllDownloaded = true;
			// Stops at the first unit whose file is short or missing.
			for (int i = 0; i < unitCounts[termIndex]; i++) {
				if (!this.isUnitDownloaded(termIndex, i)) {
					isAllDownloaded = false;
					break;
				}
			}
			if (!isAllDownloaded) {
				// 全部下载按钮
				downloadAllButton.setVisibility(View.VISIBLE);
				// A new listener is attached each time the button is shown.
				downloadAllButton.setOnClickListener(new DownloadClickListener(this));
			} else {
				// 将按钮隐藏
				downloadAllButton.setVisibility(View.GONE);
			}
		} else {
			// 既没有积分，也没有做过5次以上的小测
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 完成该单元的答题处理
	 */
	public final void finishExam() {
		// Pre-increments the shared counter and writes the new value.
		AppUtils.writeCounter(++HomeGroupActivity.sharedIndex);
		
		// 记录小测次数
		int examCount = prefs.getInt("examcount", 0);
		examCount++;
		// commit writes synchronously, so the new count is stored before the method goes on.
		prefs.edit().putInt("examcount", examCount).commit();
		// Asks the points service to spend 5; its callbacks on this activity do nothing.
		PointsManager.getInstance(this).spendPoints(5, this);
		
		int points = prefs.getInt("mypoints", 0);
		// 扣5分
		points -= 5;
		// The local mirror never goes below 0, e.g. 3 points become 0, not -2.
		if (points < 0) {
			points = 0;
		}
		prefs.edit().putInt("mypoints", points).commit();
		
	}


	/**
	 * 获得剩余下载的字节数
	 * @return
	 */
	public final int getRemainingBytes() {
		// Sums expected minus on-disk size over the term's units; e.g. for term 0 with two units,
		// only unit 0 complete and unit 1 absent, the result is 2493994.
		int totalBytes = 0;
		int loadedBytes = 0;
		for (int i = 0; i < unitCounts[termIndex]; i++) {
			loadedBytes += unitFileSize(termIndex, i);
			totalBytes += unitSizes[termIndex][i];
		}
		return totalBytes - loadedBytes;
	}

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        // 根据是否为夜间模式切换不同的背景
        darkMode = AppUtils.isNightMode(context);
        View rootView = findViewById(R.id.content_layout);
        if (darkMode) {
        	Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
        	divider = new BitmapDrawable(bmp);
        	textColor = this.getResources().getColor(R.color.dark_select_text_color);
        	rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
        	Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.line);
        	divider = new BitmapDrawable(bmp);
        	textColor = this.getResources().getColor(R.color.text_color_common);
        	rootView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
        
        // 获得上一级传递过来的变量信息
        termIndex = this.getIntent().getExtras().getInt("termIndex");
        
        downloadAllButton = (Button) findViewById(R.id.unit_download_all);
        // A per-term key such as "bsd_2"; -1 when nothing is stored.
        savedUnitIndex = prefs.getInt("bsd_" + termIndex, -1);

        unitListView = (ListView) findViewById(R.id.unit_listview);
        unitListView.setDivider(divider);
        // 添加适配器
        unitAdapter = new UnitListAdapter(this);
        unitListView.setAdapter(unitAdapter);
        unitListView.setOnItemClickListener(new UnitItemClickListener(this));
        progressDialog = new DownloadProgressDialog(this);
        
        // 解析Array
        unitCounts = this.getResources().getIntArray(R.array.bsdCountArray);
        
        // Finds the term's title array by offset from bsd0_units, so the term arrays must have
        // consecutive ids.
        int unitsId = termIndex + R.array.bsd0_units;
        unitTitles = context.getResources().getStringArray(unitsId);
        
        // 标题栏展示
        this.setupTopBar(unitTitleNames[termIndex]);

        // 更新
        this.updateDownloadAllButton();
        
        // The first list refresh; the first onResume skips its own.
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so quizzes or downloads done elsewhere show up.
        this.updateDownloadAllButton();
        // Skipped once because onCreate has just refreshed the list.
        if (!firstResume){
        	unitAdapter.notifyDataSetChanged();
        }
        firstResume = false;
    }

}
