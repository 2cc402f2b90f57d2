/*
 * Lists the units of one term and downloads each unit's audio files, tracking progress in bytes.
 * startDownload runs a DownloadTask on a new thread. downloadTerm fetches one file through
 * downloadFile, or through resumeDownload when a partial file exists. Both add to downloadedBytes
 * and post what=2 messages to handler. Completion and remaining sizes come from summing the files
 * on disk and comparing the total with the fileSizes table. Points and a stored download count
 * decide whether the download-all button appears.
 */
package com.dormerel.highteach.second;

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
import com.dormerel.highteach.common.CommonDialog;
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

/**
 * 单元列表页面
 */
public class UnitActivity extends BaseActivity implements DownloadCallback {
	// 列表分隔线背景
	Drawable dividerDrawable = null;
	// 是否是夜间模式
	private boolean isDarkMode = false;
	// 文字颜色
	int textColor;
	// 单元列表
	private ListView listView;
	// 下载
	private Button downloadAllButton;
	/**
	 * Expected total bytes of each unit's files, indexed [termIndex][unitIndex], with 10 rows of
	 * 5. isUnitDownloaded, the progress percentages and the remaining-size figures all compare the
	 * local file sizes against these entries.
	 */
	int[][] fileSizes = { 
			{ 3912655, 4233752, 4915548, 3954137, 5618137 }, 
			{ 4532802, 4458928, 4714510, 4847734, 4583374 },
			{ 5860449, 4683581, 5675502, 4681700, 4835404 },
			{ 5339045, 5527336, 4629380, 5295264, 5013036 },
			{ 5374739, 5241619, 5484245, 5013832, 4914357 },
			{ 11313584, 9372341, 12442371, 10588184, 8976533 },
			{ 6913229, 7455471, 6044911, 5999957, 6404750 },
			{ 10206639, 10246060, 10028303, 9887869, 8942655 },
			{ 4563200, 4362423, 4095347, 4141140, 4165608 },
			{ 4680997, 4766680,4410369 ,3866709 ,4895097 }};
	// 重试次数
	int retryCount;
	// 成功数
	int finishedCount;
	// 失败数
	int failedCount;
	// 单元名称
	String[] unitTitles;
	// 每册单元数
	public int[] termCounts;
	// 册别
	int termIndex;
	/**
	 * The value stored under "rjb_" plus the term index, or -1 when none is stored.
	 */
	int savedRjbIndex;
	// 下载进度处理对象
	DownloadProgressDialog downloadDialog;
	// 总共下载的字节数
	int totalBytes;
	// 已下载字节数
	int downloadedBytes;
	// 适配器
	private UnitListAdapter adapter;
	// 第一次获焦
	private boolean firstResume = true;
	
	/**
	 * Receives the what=2 progress messages that the download loops post from the worker thread,
	 * with downloadedBytes as obj.
	 */
	Handler handler = new UnitActivityHandler(this);

	/**
	 * 下载中断后弹出继续下载的提示框
	 * @param unitNumber 单元序号
	 * @param useTotalBytes 是否按本次下载的总字节数计算进度
	 */
	final void showResumeDialog(int unitNumber, boolean useTotalBytes) {
		// The percentage is taken against totalBytes when useTotalBytes is set, otherwise against
		// this unit's fileSizes entry.
		new DownloadConfirmDialog(this, this, unitNumber, useTotalBytes).showCommonAligned(useTotalBytes
				? "已下载（" + AppUtils.percent(downloadedBytes, totalBytes) + "），部分文件下载中断，点击下方按钮，可以继续下载。"
				: "已下载（" + AppUtils.percent(downloadedBytes, fileSizes[termIndex][unitNumber])
						+ "），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载", "取消", false);
	}

	/** 文件下载 **/
	private boolean downloadFile(String fileSrc, String filePath, boolean forceReDownload) {
		BufferedOutputStream bufferedOutputStream = null;
		File file = new File(filePath);
		boolean result = true;
		// An existing file is deleted and fetched again when forceReDownload is set. Otherwise it
		// is continued by appending from its current length.
		if (file.exists()) {
			if (forceReDownload) {
				file.delete();
			} else {
				
				return resumeDownload(fileSrc, filePath);
			}
		}
		BufferedInputStream bufferedInputStream = null;
		try {
			URL url = new URL(fileSrc);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			InputStream fileInputStream = connection.getInputStream();
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			// The false flag truncates, so the file is written from scratch.
			FileOutputStream fileOutputStream = new FileOutputStream(file, false);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			byte[] reader = new byte[1024 * 100];
			int len = 0;
			while ((len = bufferedInputStream.read(reader, 0, reader.length)) != -1) {
				 bufferedOutputStream.write(reader, 0, len);
				 // downloadedBytes keeps adding across files, and a progress message is posted
				 // after every chunk of up to 100 KB.
				 downloadedBytes += len;
				 Message message = new Message();
				 message.obj = downloadedBytes;
				 message.what = 2;
				 handler.sendMessage(message);
			}
			bufferedOutputStream.flush();
			// A file under 10000 bytes is deleted and reported as failed.
			if (file.length() < 10000) {
				file.delete();
				result = false;
			}
			// This count grows whenever the stream ends without an exception, even if the size
			// check above has just set result to false.
			finishedCount += 1;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			// Both streams are closed whatever happened, and errors while closing are ignored.
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (final IOException e) {
				}
			}
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (final IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * 获取单元已下载文件的总大小：单词、课文讲解、课文三类文件之和
	 * @param termIndex 册别
	 * @param unitIndex 单元序号
	 */
	private static int getDownloadedSize(int termIndex, int unitIndex) {
		// For each of the three file kinds, the .pep name is tried first and .mp3 is the fallback.
		// Missing files add nothing. For example, unittext .pep of 1200000, no unit_text_lan file
		// and unit .mp3 of 2500000 give 3700000.
		int totalSize = 0;
		String filePath = Constants.currentPath + "/unittext" + termIndex + "_" + unitIndex + ".pep";
		File file = null;
		file = new File(filePath);
		if (file.exists()) {
			totalSize = totalSize + (int) file.length();
		} else {
			filePath = Constants.currentPath + "/unittext" + termIndex + "_" + unitIndex + ".mp3";
			file = new File(filePath);
			if (file.exists()) {
				totalSize = totalSize + (int) file.length();
			}
		}
		filePath = Constants.currentPath + "/unit_text_lan" + termIndex + "_" + unitIndex + ".pep";
		file = new File(filePath);
		if (file.exists()) {
			totalSize = totalSize + (int) file.length();
		} else {
			filePath = Constants.currentPath + "/unit_text_lan" + termIndex + "_" + unitIndex + ".mp3";
			file = new File(filePath);
			if (file.exists()) {
				totalSize = totalSize + (int) file.length();
			}
		}
		filePath = Constants.currentPath + "/unit" + termIndex + "_" + unitIndex + ".pep";
		file = new File(filePath);
		if (file.exists()) {
			totalSize = totalSize + (int) file.length();
		} else {
			filePath = Constants.currentPath + "/unit" + termIndex + "_" + unitIndex + ".mp3";
			file = new File(filePath);
			if (file.exists()) {
				totalSize = totalSize + (int) file.length();
			}
		}
		return totalSize;
	}

	/**
	 * Continues a partial file by asking the server for the bytes after its current length and
	 * appending them.
	 */
	private boolean resumeDownload(String fileSrc, String path) {
		boolean result=true;
		HttpURLConnection connection = null;
		try {
			File f = new File(path);
			if (!f.exists()) {
				// A missing file is created empty, so start is 0 and the request asks for the
				// whole file.
				f.createNewFile();
			}
			RandomAccessFile threadFile = new RandomAccessFile(new File(path),"rw");// 以读写方式打开已下载的部分文件

			long start = threadFile.length();

			threadFile.seek(start);// 跳到已下载数据的末尾继续写入

			connection = (HttpURLConnection) new URL(fileSrc).openConnection();
			
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			connection.setRequestProperty("User-Agent", "NetFox");
			String sProperty = "bytes="
					+ start;
			// This requests from byte start to the end. With 1048576 bytes on disk the header is
			// "bytes=1048576-".
			connection.setRequestProperty("RANGE", sProperty+"-");
			byte[] buffer = new byte[1024 * 100];
			int offset = 0;
			if (connection.getResponseCode() == 416) { // Range past the end: the file is already whole
				return true;
			}
			InputStream fo=connection.getInputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				threadFile.setLength(0);
				// The whole body rewrites the file, so the bytes already counted for it are taken
				// back out of downloadedBytes. setLength(0) also moves the write position back to
				// 0.
				downloadedBytes -= start;
			}
			// This holds only when the server reports a positive length. An unknown length (-1) or
			// 0 skips writing and still returns true.
			if(start<start+connection.getContentLength()){// 将剩余的网络数据写入到文件
				while ((offset = fo.read(buffer)) != -1) {
					threadFile.write(buffer, 0, offset);
					downloadedBytes += offset;
					Message message = new Message();
					message.obj = downloadedBytes;
					message.what = 2;
					handler.sendMessage(message);
				}
				fo.close();
				threadFile.close();
				finishedCount += 1;
			}
			else {
				return true;
			}
		} catch (FileNotFoundException nfe) {
			// 文件未找到时按失败处理
			nfe.printStackTrace();
			result=false;
		} catch (Exception e) {
			e.printStackTrace();
			result=false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * The download methods do blocking network I/O, so they run on this separate thread and never
	 * on the main thread.
	 */
	public final void startDownload(int unitIndex, int termIndex, boolean downloadAll, boolean forceReDownload) {
		DownloadTask downloadTask = new DownloadTask(this, unitIndex, termIndex, downloadAll, forceReDownload);
		new Thread(downloadTask).start();
	}

	/**
	 * 是否确认下载单击事件
	 * 
	 * @param unitNumber
	 * @param reDownload
	 */
	public final void confirmDownload(int unitNumber, boolean reDownload) {
		// do/while(false) lets each failed check break out and skip the dialog.
		do {
			if (!isNetworkAvailable()) {
				showToast("网络连接失败");
				break;
			}
			if (!AppUtils.hasEnoughSpace(8)) {
				showToast("存储空间不足");
				break;
			}
			CommonDialog dialogHelper = new DownloadLimitDialog(this, context, reDownload, unitNumber);
			if (reDownload) {
				// The files are fetched whole again, so progress starts from 0.
				downloadedBytes = 0;
				dialogHelper.showCommonAligned("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
			} else {
				// Whether a unit counts as partly downloaded is decided by the unittext .pep file
				// alone.
				String filePath = Constants.currentPath + "/unittext" + termIndex + "_" + unitNumber + ".pep";
				File file = new File(filePath);
				String message;
				if (file.exists()) {
					// Progress is seeded with the bytes already on disk. For example, 4233752
					// expected minus 1000000 on disk leaves 3233752 to report.
					downloadedBytes = getDownloadedSize(termIndex, unitNumber);
					int remainingSize = fileSizes[termIndex][unitNumber] - downloadedBytes;
					message = "你已下载该单元的部分文件（" + AppUtils.percent(downloadedBytes, fileSizes[termIndex][unitNumber])
							+ "），剩余文件总大小为：" + formatSize(remainingSize);
				} else {
					message = "该单元需下载的文件总大小为：" + formatSize(fileSizes[termIndex][unitNumber]);
					downloadedBytes = 0;
				}
				if (isWifiConnected()) {
					message = message + "（包括单词、课文、高清发音、翻译、讲解、配套练习题等），当前为wifi网络，可放心下载。";
				} else {
					message = message + "（包括单词、课文、高清发音、翻译、讲解、配套练习题等），请留意您的手机流量。";
				}
				dialogHelper.showCommonAligned(message, "下载", "取消", false);
			}
		} while (false);
	}

	/**
	 * 判断单元是否已经下载完毕
	 */
	public final boolean isUnitDownloaded(int termIndex, int unitIndex) {
		// A unit counts as complete once its files on disk reach or pass the expected total.
		return getDownloadedSize(termIndex, unitIndex) >= fileSizes[termIndex][unitIndex];
	}

	/**
	 * 下载指定册别、单元的某类文件
	 * @param fileType 文件类型关键字：如unittext
	 * @param term 册别
	 * @param unit 单元序号
	 * @param forceRedownload 是否强制重新下载
	 */
	public final boolean downloadTerm(String fileType, int term, int unit, boolean forceRedownload) {
		// The remote file is serverUrl + "/englishhighteach/term" + term + fileType + unit +
		// ".mp3", saved as currentPath + fileType + term + "_" + unit + ".pep". For
		// getDownloadedSize to find it, fileType must include the leading slash, as in
		// "/unittext".
		String remoteFilePath = Constants.serverUrl + "/englishhighteach/term" + term;
		boolean successed;
		successed = downloadFile(remoteFilePath + fileType + unit + ".mp3", Constants.currentPath + fileType + term
				+ "_" + unit + ".pep", forceRedownload);
		// Each failure bumps failedCount and calls AppUtils.switchServer before returning.
		if (!successed) {
			failedCount += 1;
			AppUtils.switchServer(this);
		}
		return successed;
	}

	/**
	 * The points callbacks are left empty, so spendPoints results are not acted on here.
	 */
	@Override
	public final void onPointsResult(int progress) {

	}

	@Override
	public final void onPointsFailed() {

	}

	/**
	 * 更新ListView的Adapter
	 */
	public final void refreshAdapter() {
		// The progress dialog is dismissed before the list refreshes. Any exception is only
		// logged.
		try {
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断当前册别的单元是否全部下载完毕，未下载完则弹出下载按钮
	 */
	public final void updateDownloadButton() {
		boolean downloaded = true;
		// Units are checked only when points are above 0 or downloadcount is above 4. Otherwise
		// downloaded stays true and the button is hidden.
		if (getMyPoints() > 0 || prefs.getInt("downloadcount", 0) > 4) {
			for (int i = 0; i < termCounts[termIndex]; i++) {
				if (!isUnitDownloaded(termIndex, i)) {
					downloaded = false;
					break;
				}
			}
		}
		if (!downloaded) {
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new DownloadClickListener(this));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 扣除10积分：用于下载本课程
	 */
	public final void purchaseDownload() {
		int downloadcount = prefs.getInt("downloadcount", 0) + 1;
		// commit() writes the preference synchronously before the counter update below.
		prefs.edit().putInt("downloadcount", downloadcount).commit();
		// 更新序列号
		HomeGroupActivity.sharedIndex++;
		AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
		// Alongside the PointsManager call, the locally stored "mypoints" drops by 10 and is
		// floored at 0. For example, 6 becomes 0.
		PointsManager.getInstance(this).spendPoints(10, this);
		int myPoints = prefs.getInt("mypoints", 0);
		myPoints = myPoints - 10;
		if (myPoints < 0) {
			myPoints = 0;
		}
		prefs.edit().putInt("mypoints", myPoints).commit();
	}

	// 剩余文件大小
	public final int getRemainingSize() {
		// 已下载文件大小
		int downloadedSize = 0;
		// Sums over every unit of the current term. A unit whose files exceed its expected size
		// lowers the total for the others.
		int totalSize = 0;
		// 遍历给定册别的单元文件
		for (int i = 0; i < termCounts[termIndex]; i++) {
			// 已下载：
			downloadedSize += getDownloadedSize(termIndex, i);
			// 总大小：
			totalSize += fileSizes[termIndex][i];
		}
		return totalSize - downloadedSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		// Night mode selects the dark divider, text color and background. Otherwise the light set
		// is used.
		isDarkMode = AppUtils.isNightMode(context);
		View contentLayout = findViewById(R.id.content_layout);
		if (isDarkMode) {
			Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			dividerDrawable = new BitmapDrawable(temp);
			textColor = getResources().getColor(R.color.dark_select_text_color);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.line);
			dividerDrawable = new BitmapDrawable(temp);
			textColor = getResources().getColor(R.color.text_color_common);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		firstResume = true;
		// 获取当前册别
		termIndex = getIntent().getExtras().getInt("termIndex");
		// 单元下载按钮
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		// Terms 0 to 4 are labelled 必修 and later ones 选修, each numbered from 1. For example, index
		// 5 shows "选修  6".
		if (termIndex < 5) {
			setupTopBar("必修  " + (termIndex + 1));
		} else {
			setupTopBar("选修  " + (termIndex + 1));
		}
		savedRjbIndex = prefs.getInt("rjb_" + termIndex, -1);
		// 配置ListView
		listView = (ListView) findViewById(R.id.unit_listview);
		listView.setDivider(dividerDrawable);
		// 配置ListViewAdapter
		adapter = new UnitListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UnitItemClickListener(this));
		// 下载进度类
		downloadDialog = new DownloadProgressDialog(this);
		// 每册单元数，及根据册序号获取单元名称集合
		termCounts = getResources().getIntArray(R.array.termCountArray);
		// The array is picked by adding termIndex to the id of book_units_names_1, so the later
		// terms' arrays need consecutive resource ids following it.
		unitTitles = context.getResources().getStringArray(termIndex + R.array.book_units_names_1);
		// Refreshes the list once termCounts and unitTitles are loaded.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The download button is rechecked on every resume. The list refresh is skipped on the first
	 * resume because onCreate has just refreshed it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateDownloadButton();
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

}
