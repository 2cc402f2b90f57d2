/*
 * Unit list screen for one term that downloads, resumes and re-downloads each unit's two files
 * into Constants.currentPath. requestDownload checks network and space, then shows a
 * RedownloadDialog. The work itself runs in DownloadTask on a background thread, which calls
 * downloadUnitFiles and then downloadFile; downloadFile either streams a fresh copy or hands off
 * to resumeDownload for an HTTP range request. Progress is kept in downloadedBytes and posted to
 * handler as message 2, and a unit's completion is judged only by comparing file sizes on disk
 * with the fixed table unitSizes.
 */
package com.dormerel.highteach.wys;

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

public class WysUnitActivity extends BaseActivity implements DownloadCallback {

	private ListView unitListView;
	private UnitListAdapter adapter;
	String[] unitNames;
	private boolean darkTheme;
	int lastUsedIndex;
	/**
	 * Running byte count for the current download. It is set by requestDownload, raised chunk by
	 * chunk on the worker thread, and shown as a percentage in showResumeDownloadDialog.
	 */
	int downloadedBytes;
	int textColor;
	int totalBytes;
	int termIndex;
	int completedCount;
	int failedCount;
	int retryCount;
	DownloadProgressDialog progressDialog;
	private Button downloadAllButton;
	/**
	 * Expected total bytes per unit, indexed [term][unit] for 8 terms of 6 units. A unit counts as
	 * complete once its two files together reach this size; for example, term 0 unit 0 needs
	 * 3876394 bytes.
	 */
	int[][] unitSizes = {
			{ 3876394, 3907741, 4087881, 3732825, 5009690, 3492290 },
			{ 3989371, 4857577, 4070246, 4176460, 4909412, 3855129 },
			{ 2942926, 3804131, 4136827, 3491707, 3565477, 2700884 },
			{ 4013275, 3541243, 5380212, 4306892, 3767098, 3240260 },
			{ 4199813, 3729766, 2856283, 3248329, 2931569, 3171895 },
			{ 3327846, 5114234, 5304168, 3764824, 5074790, 4279749 },
			{ 4882212, 4508557, 3995722, 4335940, 3663235, 3317792 },
			{ 2762265, 2919059, 3043298, 3249874, 2108113, 3100558 } };
	Drawable divider = null;
	Handler handler = new UnitHandler(this);

	/**
	 * 提示继续下载中断的文件
	 */
	final void showResumeDownloadDialog(int unitIndex, boolean downloadAll) {

		UnitResetConfirmDialog dialog = new UnitResetConfirmDialog(this, this,
				unitIndex, downloadAll);
		String text;
		if (downloadAll) {
			// A whole-term download measures progress against totalBytes, while a single unit is
			// measured against its unitSizes entry.
			text = "已下载（" + AppUtils.percent(downloadedBytes, totalBytes)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		} else {
			text = "已下载（"
					+ AppUtils.percent(downloadedBytes,
							unitSizes[termIndex][unitIndex])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		dialog.showCommonAligned(text, "继续下载", "取消", false);
	}

	/**
	 * 下载文件
	 */
	private boolean downloadFile(String fileUrl, String localPath,
			boolean reDownload) {

		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		File localFile = new File(localPath);

		// 文件已存在时续传，重新下载则先删除旧文件
		if (localFile.exists()) {

			if (!reDownload) {

				return resumeDownload(fileUrl, localPath);

			} else {

				localFile.delete();
			}
		}
		try {

			URL url = new URL(fileUrl);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(20000);
			con.setReadTimeout(40000);
			InputStream im = con.getInputStream();
			inputStream = new BufferedInputStream(im);
			outputStream = new BufferedOutputStream(new FileOutputStream(
					localFile, false));
			int size = 0;
			// 批量读取
			byte[] buffer = new byte[102400];// 缓冲区
			while (true) {

				// 取得输入流的数据内容,并将其写进一个字节的数组中
				if ((size = inputStream.read(buffer, 0, buffer.length)) == -1)
					break;
				// 写入文件
				outputStream.write(buffer, 0, size);
				// downloadedBytes adds up across every file and unit of one run, so each message 2
				// carries the overall total rather than this file's own progress.
				downloadedBytes += size;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			// 确保缓存字符流对象中所有的数据都能够输出
			outputStream.flush();

			boolean result = true;
			// 文件过小视为下载失败
			if (localFile.length() < 10000) {

				localFile.delete();
				result = false;
			}
			// completedCount rises whenever the stream was read to its end, including a file that
			// was just rejected for being under 10000 bytes.
			completedCount++;
			return result;

		} catch (Exception e) {

			e.printStackTrace();
			// Any network or file error returns false, which downloadUnitFiles counts in
			// failedCount. A partly written file stays on disk, so the next attempt without
			// reDownload resumes from it.
			return false;

		} finally {

			if (inputStream != null) {

				try {

					inputStream.close();

				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {

					outputStream.close();

				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 获取已下载文件大小
	 */
	private static int getDownloadedSize(int termIndex, int unitIndex) {

		// Adds up the text file and the audio file of a unit, using the .pep copy when present and
		// the .mp3 one otherwise. Missing files count as 0, so a unit with nothing on disk gives
		// 0.
		int size = 0;
		String fileStr = Constants.currentPath + "/wys_unittext" + termIndex
				+ "_" + unitIndex + ".pep";
		File file = new File(fileStr);
		if (file.exists()) {

			size += file.length();

		} else {

			fileStr = Constants.currentPath + "/wys_unittext" + termIndex + "_"
					+ unitIndex + ".mp3";
			file = new File(fileStr);

			if (file.exists()) {

				size += file.length();
			}
		}

		fileStr = Constants.currentPath + "/wys_unit" + termIndex + "_"
				+ unitIndex + ".pep";
		file = new File(fileStr);
		if (file.exists()) {

			size += file.length();

		} else {

			fileStr = Constants.currentPath + "/wys_unit" + termIndex + "_"
					+ unitIndex + ".mp3";
			file = new File(fileStr);

			if (file.exists()) {

				size += file.length();
			}
		}
		return size;
	}

	/**
	 * 续传文件
	 */
	private boolean resumeDownload(String fileUrl, String localPath) {

		int i = 0;
		HttpURLConnection httpConnection = null;
		try {

			File file = new File(localPath);
			if (!file.exists()) {

				file.createNewFile();
			}
			RandomAccessFile out = new RandomAccessFile(new File(localPath),
					"rw");
			// Resuming starts at the current file length; for example, a 1500000-byte partial file
			// sends "bytes=1500000-".
			long startPos = out.length();
			out.seek(startPos);
			URL url = new URL(fileUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(40000);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			httpConnection.setRequestProperty("RANGE", "bytes=" + startPos
					+ "-");
			byte[] buf = new byte[102400];
			if (httpConnection.getResponseCode() == 416) { // Range past the end: the file is already whole
				return true;
			}
			InputStream input = httpConnection.getInputStream();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				out.setLength(0);
				// setLength(0) also moves the write position back to 0. startPos is taken back out
				// of downloadedBytes so that the resent bytes are not counted twice.
				downloadedBytes -= startPos;
			}
			// 没有剩余内容时视为已下载完成
			if (startPos >= httpConnection.getContentLength() + startPos) {
				return true;
			}
			while ((i = input.read(buf)) != -1) {

				out.write(buf, 0, i);
				downloadedBytes += i;
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			input.close();
			out.close();
			completedCount++;
			return true;

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return false;

		} catch (Exception e) {

			e.printStackTrace();
			return false;

		} finally {

			if (httpConnection != null)
				httpConnection.disconnect();
		}
	}

	/**
	 * 开始下载
	 */
	public final void startDownload(int unitIndex, int termIndex,
			boolean downloadAll, boolean reDownload) {

		// The worker thread reports back to the screen only through handler messages 1, 2 and 13.
		DownloadTask downloadTask = new DownloadTask(this, unitIndex,
				termIndex, downloadAll, reDownload);
		new Thread(downloadTask).start();
	}

	/**
	 * 是否需要下载，并弹框
	 */
	public final void requestDownload(int unitIndex, boolean reDownLoad) {

		// The network and storage checks run first, and either failure shows a toast instead of a
		// dialog.
		if (!isNetworkAvailable()) {

			showToast("网络连接失败");
			return;
		}
		if (!AppUtils.hasEnoughSpace(8)) {

			showToast("存储空间不足");
			return;
		}
		RedownloadDialog dialog = new RedownloadDialog(this, context,
				reDownLoad, unitIndex);
		String text = "";
		if (reDownLoad) {

			// The files are fetched whole again, so progress starts from 0.
			downloadedBytes = 0;
			dialog.showCommonAligned("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
					"重新下载", "取消", false);
			// The re-download prompt returns here, before the network-type note below is added.
			return;

		} else {

			// A partial unit is detected only by the .pep copy of the text file. Its remaining
			// size is the unit total minus what getDownloadedSize finds; for example, term 0 unit
			// 0 with 1000000 bytes on disk leaves 3876394 - 1000000 = 2876394.
			String fileStr = Constants.currentPath + "/wys_unittext"
					+ termIndex + "_" + unitIndex + ".pep";
			File file = new File(fileStr);
			if (file.exists()) {

				downloadedBytes = getDownloadedSize(termIndex, unitIndex);
				text = "你已下载该单元的部分文件（"
						+ AppUtils.percent(downloadedBytes,
								unitSizes[termIndex][unitIndex])
						+ "），剩余文件总大小为："
						+ formatSize(unitSizes[termIndex][unitIndex]
								- downloadedBytes);
			} else {

				text = "本单元的单词列表、配音等文件总大小为："
						+ formatSize(unitSizes[termIndex][unitIndex]);
				downloadedBytes = 0;
			}
		}
		if (isWifiConnected()) {
			text += " ，当前为wifi网络，可放心下载。";
		} else {
			text += " ，请留意您的手机流量。";
		}
		dialog.showCommonAligned(text, "下载", "取消", false);
	}

	/**
	 * 判断单元是否下载完毕
	 */
	public final boolean isUnitComplete(int termIndex, int unitIndex) {

		// Complete means the two files on disk together reach at least the unit's unitSizes entry.
		// Every entry is positive, so a unit with no files is never complete.
		return getDownloadedSize(termIndex, unitIndex) >= unitSizes[termIndex][unitIndex];
	}

	/**
	 * 下载
	 */
	public final boolean downloadUnitFiles(String textDir, String unitDir,
			int termIndex, int unitIndex, boolean reDownload) {

		// The source is always a .mp3 URL and the target always a .pep name. For example, textDir
		// "/unittext", unitDir "/wys_unittext", term 2 and unit 3 fetch
		// serverUrl/englishhighteach/wys_term2/unittext3.mp3 into wys_unittext2_3.pep under
		// Constants.currentPath.
		String serUrl = Constants.serverUrl + "/englishhighteach/wys_term"
				+ termIndex;
		String url = serUrl + textDir + unitIndex + ".mp3";
		String destFileStr = Constants.currentPath + unitDir + termIndex + "_"
				+ unitIndex + ".pep";
		boolean result = downloadFile(url, destFileStr, reDownload);
		if (!result) {
			failedCount++;
		}
		return result;
	}

	/**
	 * Callback for spendPoints in awardDownloadPoints. Both callbacks are empty, and the
	 * "mypoints" preference is adjusted in awardDownloadPoints itself.
	 */
	@Override
	public final void onPointsResult(int point) {
	}

	@Override
	public final void onPointsFailed() {
	}

	/**
	 * 刷新适配器
	 */
	public final void refreshAdapter() {

		// Exceptions from closing the dialog or refreshing the list are printed and not rethrown.
		try {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新全部下载按钮
	 */
	public final void updateDownloadButton() {

		// The download-all button is hidden for users with no points and fewer than 5 recorded
		// downloads. Otherwise it shows only while at least one of the six units is incomplete.
		if (getMyPoints() <= 0 && prefs.getInt("downloadcount", 0) < 5) {

			downloadAllButton.setVisibility(View.GONE);
			return;
		}
		boolean aboveUsed = true;
		for (int i = 0; i < 6; i++) {
			if (!isUnitComplete(termIndex, i)) {
				aboveUsed = false;
				break;
			}
		}
		if (!aboveUsed) {
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton.setOnClickListener(new UnitDownloadClickListener(
					this));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 下载完成后记录下载次数并扣除积分
	 */
	public final void awardDownloadPoints() {

		// Records the download by raising the shared counter and persisting it through
		// AppUtils.writeCounter, then increments "downloadcount", which updateDownloadButton
		// reads.
		HomeGroupActivity.sharedIndex++;
		AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
		int downloadCount = prefs.getInt("downloadcount", 0) + 1;
		prefs.edit().putInt("downloadcount", downloadCount).commit();

		PointsManager pointsManager = PointsManager.getInstance(this);
		// Spends 10 points through PointsManager with this activity as the callback, and applies
		// the same deduction to the "mypoints" preference, clamped at 0: for example, 6 points
		// become 0, not -4.
		pointsManager.spendPoints(10, this);
		int myPoints = prefs.getInt("mypoints", 0) - 10;
		if (myPoints < 0) {
			myPoints = 0;
		}
		prefs.edit().putInt("mypoints", myPoints).commit();
	}

	/**
	 * 获取总的剩余未下载文件字节数
	 */
	public final int getRemainingBytes() {

		// These locals shadow the fields of the same names, so working out the remaining total
		// leaves the download progress fields untouched.
		int downloadedBytes = 0;
		int totalBytes = 0;
		for (int i = 0; i < 6; i++) {
			downloadedBytes += getDownloadedSize(termIndex, i);
			totalBytes += unitSizes[termIndex][i];
		}
		return totalBytes - downloadedBytes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bitmap bitmap;
		// The theme decides the list divider image, the background and textColor, which
		// UnitListAdapter uses for every row except the last used one.
		darkTheme = AppUtils.isNightMode(context);
		View contentLayout = findViewById(R.id.content_layout);
		if (darkTheme) {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.line_dark);
			divider = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.dark_select_text_color);
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.line);
			divider = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.text_color_common);
			contentLayout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}

		Bundle bundle = getIntent().getExtras();
		// The extras must carry this value; it indexes rows 0 to 7 of unitSizes.
		termIndex = bundle.getInt("termIndex");
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		// Indexes below 5 are titled 必修 and the rest 选修, numbered from 1: termIndex 6 gives "选修
		// 7".
		if (termIndex < 5) {
			setupTopBar("必修  " + (termIndex + 1));
		} else {
			setupTopBar("选修  " + (termIndex + 1));
		}

		// The default of -1 matches no position, so no row is highlighted until a unit has been
		// used.
		lastUsedIndex = prefs.getInt("wys_" + termIndex, -1);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		unitListView.setDivider(divider);
		adapter = new UnitListAdapter(this);
		unitListView.setAdapter(adapter);
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
		progressDialog = new DownloadProgressDialog(this);

		// The array id is found by adding termIndex to the first id, so the eight unit-name arrays
		// must have consecutive ids in term order.
		unitNames = context.getResources().getStringArray(
				R.array.wys_unit_activity_list_text0 + termIndex);
		// The adapter was attached while unitNames was still null and reported 0 rows; this
		// refresh shows the names.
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

	private boolean firstResume = true;

	@Override
	protected void onResume() {

		super.onResume();
		updateDownloadButton();
		// The first onResume follows onCreate, which has already refreshed the list. Later resumes
		// redraw the rows so their completion marks match the files on disk.
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

}
