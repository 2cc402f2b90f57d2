/*
 * Lists the units of one textbook term and downloads each unit's audio file to local storage, with
 * progress reporting and resume. The term index comes from the launching intent, and the expected
 * byte sizes in unitSizes decide whether a local file counts as complete. Worker threads started
 * by startDownloadTask call downloadUnit, which calls downloadFile or resumeDownload. Both add to
 * the shared downloadedBytes counter and post what=2 messages carrying it to the handler. Dialogs
 * ask before each download or resume, and the download-all button appears only after a points or
 * purchase-count check and while some unit is incomplete.
 */
package com.dormerel.highteach.njb;

import android.content.Context;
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

public class NjbUnitActivity extends BaseActivity implements DownloadCallback {

	String[] unitTitles;
	private Button downloadAllButton;
	Handler handler;
	/**
	 * Running byte count for the current download. showDownloadDialog seeds it from the partial
	 * file's length, the download loops add to it from a worker thread, and every increment is
	 * posted in a what=2 message.
	 */
	int downloadedBytes;
	/**
	 * Expected byte size of each unit's file, indexed [term][unit]; a local file at least this
	 * long counts as downloaded.
	 */
	int[][] unitSizes;
	private ListView listView;
	private UnitListAdapter adapter;
	private boolean darkMode;
	int textColor;
	/**
	 * Used as the denominator for the overall percentage in showResumeDialog when all units are
	 * being resumed.
	 */
	int totalBytes;
	/**
	 * Incremented by downloadFile and resumeDownload each time a transfer reaches end of stream;
	 * failedCount is incremented by downloadUnit on each failed download.
	 */
	int finishedCount;
	int failedCount;
	private String[] termTitles;
	int retryCount;
	public int[] unitCounts;
	int termIndex;
	Drawable divider;
	DownloadProgressDialog progressDialog;
	/**
	 * Starts true so the first onResume after onCreate skips a second list refresh; onResume
	 * clears it.
	 */
	private boolean skipRefresh;
	/**
	 * Last unit opened in this term, read from preference njb_ plus the term index; -1 when none
	 * is stored.
	 */
	int lastUnit;

	public NjbUnitActivity() {
		// Sizes are in bytes. Term index 5 has a fourth entry of 0, and isUnitDownloaded treats
		// that unit as always downloaded.
		unitSizes = new int[][] {
				{ 2405178, 3283310, 2791790 }, // njb1
				{ 3560417, 3184672, 3257396 }, // njb2
				{ 3808685, 4029785, 4039189 }, // njb3
				{ 4117765, 3810774, 3667623 }, // njb4
				{ 3663026, 4071790, 3574418 }, // njb5
				{ 3695209, 3042565, 3806177, 0 },// njb6
				{ 2720110, 2786147, 2441540, 3025429 },// njb7选修
				{ 4057161, 3703568, 3022503, 3135143 }, // njb8
				{ 2529938, 2122219, 3019996, 2789073 }, // njb9
				{ 2530356, 2485635, 2369233, 1938526 }, // njb10
		};
		termTitles = new String[] { "模块一（仅单词）", "模块二（仅单词）", "模块三（仅单词）",
				"模块四（仅单词）", "模块五（仅单词）", "模块六（仅单词）", "模块七（仅单词）",
				"模块八（仅单词）", "模块九（仅单词）", "模块十（仅单词）" };
		skipRefresh = true;
		handler = new UnitMessageHandler(this);
	}

	/**
	 * The percentage is downloadedBytes over totalBytes when resuming all units, and over the
	 * single unit's expected size otherwise. The confirm button is handled by ReloadConfirmDialog
	 * with the same index and flag.
	 */
	final void showResumeDialog(int index, boolean all) {
		String percent = all ? AppUtils.percent(downloadedBytes, totalBytes)
				: AppUtils.percent(downloadedBytes, unitSizes[termIndex][index]);
		CommonDialog reminder = new ReloadConfirmDialog(this, this, index, all);
		reminder.showCommonAligned("已下载（" + percent
				+ "），部分文件下载中断，点击下方按钮，可以继续下载。", "继续下载", "取消", false);
	}

	/**
	 * Fetches fileUrl into pepFile and returns true on success. An existing file is resumed unless
	 * delete is set; with delete it is removed and fetched from the start. A finished file under
	 * 10000 bytes is deleted and reported as a failure, yet finishedCount is still incremented
	 * because it counts streams read to the end.
	 */
	private boolean downloadFile(String fileUrl, String pepFile, boolean delete) {
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		boolean result = false;

		File localFile = new File(pepFile);
		if (localFile.exists()) {
			// 文件已存在时续传，否则删除后重新下载
			if (!delete) {
				return resumeDownload(fileUrl, pepFile);
			} else {
				localFile.delete();
			}
		}

		try {
			result = true;
			URL url = new URL(fileUrl);

			URLConnection urlc = url.openConnection();
			// Connect timeout is 20 s and read timeout is 40 s; a timeout throws, the catch below
			// handles it and the method returns false.
			urlc.setConnectTimeout(20000);
			urlc.setReadTimeout(40000);
			InputStream is = urlc.getInputStream();
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(new FileOutputStream(localFile,
					false));

			byte[] buffer = new byte[100 * 1024];
			int len;
			for (;;) {
				len = bis.read(buffer, 0, buffer.length);
				if (len == -1) {
					break;
				}
				bos.write(buffer, 0, len);
				downloadedBytes += len;

				// Each what=2 message carries the running total in downloadedBytes, which this
				// method adds to but never resets.
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}

			bos.flush();
			if (localFile.length() < 10000) {
				// 下载的文件太小，说明下载失败
				localFile.delete();
				result = false;
			}
			finishedCount += 1;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, so an exception in mid-transfer still releases
			// them; errors while closing are ignored.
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
		return result;
	}

	/**
	 * Returns the length of the unit's .pep file, or of its .mp3 file only when no .pep exists, or
	 * 0 when neither exists; the compound assignment narrows the long length to int.
	 */
	private int getDownloadedSize(int term, int pos) {
		int downloadedBytes = 0;
		String fileName = Constants.currentPath + "/njb_unit"
				+ AppUtils.getUdidPrefix(context, prefs) + term + "_" + pos
				+ ".pep";

		File localFile = new File(fileName);

		if (localFile.exists()) {
			// 这个文件下载过
			downloadedBytes += localFile.length();
		} else {

			// 看看有没有mp3文件
			fileName = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(context, prefs) + term + "_" + pos
					+ ".mp3";
			localFile = new File(fileName);

			if (localFile.exists()) {
				// 这个文件下载过
				downloadedBytes += localFile.length();
			}
		}

		return downloadedBytes;
	}

	/**
	 * Appends the rest of fileUrl to pepFile with an HTTP Range request starting at the current
	 * file length. Any exception returns false, which downloadUnit counts as a failure.
	 */
	private boolean resumeDownload(String fileUrl, String pepFile) {
		HttpURLConnection conn = null;

		try {
			File localFile = new File(pepFile);
			if (!localFile.exists()) {
				// 如果文件不存在，
				localFile.createNewFile();
			}

			RandomAccessFile randomAccessFile = new RandomAccessFile(new File(
					pepFile), "rw");

			// The current length is both the write offset and the first byte requested; for
			// example, a 1000000-byte file sends bytes=1000000-.
			long nPos = randomAccessFile.length();

			// 设置存放的开始位置
			randomAccessFile.seek(nPos);

			URL url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(40 * 1000);
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + nPos + "-");

			byte[] buffer = new byte[100 * 1024];
			int readSize = 0;
			InputStream input = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				// Truncating to 0 also moves the file pointer back to 0, so the full body is
				// written from the start. nPos is subtracted because showDownloadDialog had
				// already counted those bytes; with nPos 1000000 the counter drops by 1000000,
				// then climbs again with the whole file.
				randomAccessFile.setLength(0);
				downloadedBytes -= nPos;
			}

			// This holds only when the reported content length is 0 or less (-1 when unknown), so
			// nothing is read and the call counts as a success.
			if (nPos >= conn.getContentLength() + nPos) {
				return true;
			}

			while ((readSize = input.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, readSize);
				downloadedBytes += readSize;

				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);

			}
			input.close();
			randomAccessFile.close();
			finishedCount += 1;

			return true; // 成功完成
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
			// A missing file is a failure, so the caller records it and switches servers.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Runs a DownloadUnitTask on a new thread so the network work stays off the UI thread.
	 */
	public final void startDownloadTask(int unitIndex, int termIndex, boolean downloadAll,
			boolean prefetch) {
		DownloadUnitTask myTask = new DownloadUnitTask(this, unitIndex, termIndex,
				downloadAll, prefetch);

		new Thread(myTask).start();
	}

	/**
	 * Checks the network, then free space, before showing the confirm dialog; if either check
	 * fails, a toast is shown and no dialog appears.
	 */
	public final void showDownloadDialog(int index, boolean reload) {
		if (!isNetworkAvailable()) {
			showToast("网络连接失败");
			return;
		}

		if (!AppUtils.hasEnoughSpace(8)) {
			showToast("存储空间不足");
			return;
		}

		CommonDialog reminder = new StartUnitDialog(this, context, reload, index);
		if (reload) {
			// The file is fetched whole again, so progress starts from 0.
			downloadedBytes = 0;
			reminder.showCommonAligned("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
					"重新下载", "取消", false);
		} else {
			// 检查这个unit是否已经下载了一部分
			String path = Constants.currentPath + "/njb_unit"
					+ AppUtils.getUdidPrefix(context, prefs) + termIndex + "_"
					+ index + ".pep";
			File file = new File(path);
			String msg;

			// A partial .pep file seeds downloadedBytes with its length, so progress continues
			// from there. Example: term 0 unit 0 expects 2405178 bytes, so a 1000000-byte file
			// shows 1405178 remaining.
			if (file.exists()) {
				downloadedBytes = (int) file.length();
				int remainBytes = unitSizes[termIndex][index] - downloadedBytes;

				msg = "你已下载该单元的部分文件（"
						+ AppUtils.percent(downloadedBytes,
								unitSizes[termIndex][index]) + "），剩余文件总大小为：";
				msg += formatSize(remainBytes);
			} else {
				msg = "本单元的单词列表、配音等文件总大小为：";
				downloadedBytes = 0;
				msg += formatSize(unitSizes[termIndex][index]);
			}

			if (isWifiConnected()) {
				msg += " ，当前为wifi网络，可放心下载。";
			} else {
				msg += " ，请留意您的手机流量。";
			}
			reminder.showCommonAligned(msg, "下载", "取消", false);
		}
	}

	/**
	 * Unit 3 of term index 5 returns true at once. Otherwise a unit is complete when its local
	 * file is at least its expected size in unitSizes.
	 */
	public final boolean isUnitDownloaded(int term, int pos) {
		if (term == 5 && pos == 3) {
			return true;
		}

		boolean result = false;
		int downloadedBytes = getDownloadedSize(term, pos);

		if (downloadedBytes >= unitSizes[term][pos]) {
			result = true;
		}

		return result;
	}

	/**
	 * Builds the URL from serverUrl, term and unit (term 2 unit 1 ends in
	 * /englishhighteach/njb_term2/unit1.mp3) and saves to the local .pep path for that term and
	 * unit; delete is passed on to downloadFile.
	 */
	public final boolean downloadUnit(int term, int pos, boolean delete) {
		boolean success = true;
		String fileUrl = null;
		String serverTermPath = "";

		serverTermPath = Constants.serverUrl + "/englishhighteach/njb_term";

		fileUrl = serverTermPath + term + "/unit" + pos + ".mp3";
		String pepFile = Constants.currentPath + "/njb_unit"
				+ AppUtils.getUdidPrefix(context, prefs) + term + "_" + pos
				+ ".pep";
		success = downloadFile(fileUrl, pepFile, delete);

		if (!success) {
			// 下载失败了，记录一下
			failedCount += 1;

			AppUtils.switchServer(this);
		}

		return success;
	}

	public final int getWordResId(int unit) {
		// 每个模块第一个单元的单词资源加上单元序号
		int[] firstWords = { R.raw.njb_unit_word00_00,
				R.raw.njb_unit_word01_00, R.raw.njb_unit_word02_00,
				R.raw.njb_unit_word03_00, R.raw.njb_unit_word04_00,
				R.raw.njb_unit_word05_00, R.raw.njb_unit_word06_00,
				R.raw.njb_unit_word07_00, R.raw.njb_unit_word08_00,
				R.raw.njb_unit_word09_00 };
		// Relies on each term's word resource ids being consecutive; for example, termIndex 2 with
		// unit 3 gives njb_unit_word02_00 + 3.
		return firstWords[termIndex] + unit;
	}

	@Override
	public final void onPointsFailed() {
	}

	@Override
	public final void onPointsResult(int value) {
	}

	/**
	 * Hides the progress dialog and redraws the list; any exception is swallowed, so a refresh
	 * never throws to its caller.
	 */
	public final void refreshList() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * The button is offered when the user has points or has bought more than 4 times (njbcount 5
	 * or more), and it is hidden anyway once every unit of the term is downloaded. Example: 0
	 * points with njbcount 4 keeps it hidden.
	 */
	public final void updateDownloadButton() {
		boolean purchase = false;
		if (getMyPoints() > 0) {
			purchase = true;
		} else if (prefs.getInt("njbcount", 0) > 4) {
			purchase = true;
		}

		if (purchase) {
			boolean hideButton = true;

			// 有单元未下载完时显示按钮
			for (int i = 0; i < unitCounts[termIndex]; i++) {
				if (!isUnitDownloaded(termIndex, i)) {
					hideButton = false;
					break;
				}
			}

			if (hideButton) {
				downloadAllButton.setVisibility(View.GONE);
				return;
			}

			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton
					.setOnClickListener(new DownloadAllClickListener(this));

		} else {

			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Records a purchase. It bumps and writes the shared counter, increments njbcount, and asks
	 * PointsManager to spend 5 points with this activity as callback. It also lowers the local
	 * mypoints by 5, clamped at 0, so 3 becomes 0.
	 */
	public final void purchaseAll() {
		AppUtils.writeCounter(++HomeGroupActivity.sharedIndex);

		int count = prefs.getInt("njbcount", 0);
		count += 1;
		prefs.edit().putInt("njbcount", count).commit();

		PointsManager.getInstance((Context) this).spendPoints(5, this);
		int mypoints = prefs.getInt("mypoints", 0);
		mypoints -= 5;
		if (mypoints < 0) {
			mypoints = 0;
		}
		prefs.edit().putInt("mypoints", mypoints).commit();
	}

	/**
	 * Sums expected sizes minus local file sizes over the term's units; term 0 with nothing
	 * downloaded gives 2405178 + 3283310 + 2791790 = 8480278.
	 */
	public final int getRemainingBytes() {
		int downloaded = 0;
		int total = 0;
		for (int i = 0; i < unitCounts[termIndex]; i++) {

			downloaded += getDownloadedSize(termIndex, i);
			total += unitSizes[termIndex][i];
		}

		return total - downloaded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_unit);

		// Night mode picks the dark divider and colors; the divider is applied to the list further
		// down.
		darkMode = AppUtils.isNightMode(context);

		View rootView = findViewById(R.id.content_layout);

		if (darkMode) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.line_dark);
			divider = new BitmapDrawable(bitmap);

			textColor = getResources().getColor(
					R.color.dark_select_text_color);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.line);
			divider = new BitmapDrawable(bitmap);

			textColor = getResources().getColor(R.color.text_color_common);
			rootView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}

		Bundle extras = getIntent().getExtras();
		// The extras must contain termIndex, since every per-term array below is indexed by it.
		termIndex = extras.getInt("termIndex");

		downloadAllButton = (Button) this.findViewById(R.id.unit_download_all);

		lastUnit = prefs.getInt("njb_" + termIndex, -1);
		listView = (ListView) this.findViewById(R.id.unit_listview);

		listView.setDivider(divider);
		adapter = new UnitListAdapter(this);
		this.listView.setAdapter(adapter);
		listView.setOnItemClickListener(new UnitItemClickListener(this));
		progressDialog = new DownloadProgressDialog(this);

		// unitCounts must be loaded before updateDownloadButton, which loops over it.
		this.unitCounts = getResources().getIntArray(R.array.njbCountArray);

		// The term's title array is found by adding termIndex to the first term's array id, so
		// those ids must be consecutive.
		unitTitles = context.getResources().getStringArray(
				termIndex + R.array.njb0_units);
		setupTopBar(termTitles[termIndex]);

		updateDownloadButton();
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

	@Override
	protected void onResume() {
		super.onResume();

		// The button is rechecked on every resume, since downloads or purchases can change its
		// state, and the list is refreshed on every resume except the first one after onCreate.
		updateDownloadButton();

		if (!skipRefresh) {
			adapter.notifyDataSetChanged();
		}

		skipRefresh = false;
	}
}
