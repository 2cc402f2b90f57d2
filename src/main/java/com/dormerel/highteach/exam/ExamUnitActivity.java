/*
 * Lists the units of one exam term and manages downloading each unit's audio to local storage,
 * with resume support over HTTP Range requests. onCreate picks the term from the intent and builds
 * the list. showDownloadDialog works out sizes from the fileSizes table before a download starts.
 * startDownload hands work to ExamUnitDownloadTask on a background thread, which goes through
 * downloadUnit, downloadFile and, for partial files, resumeDownload. The worker and the UI share
 * the downloadedBytes, totalBytes, finishedFiles and failedCount counters, and progress reaches
 * the UI as what=2 messages on progressHandler.
 */
package com.dormerel.highteach.exam;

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

public class ExamUnitActivity extends BaseActivity implements DownloadCallback {
	private boolean isDarkTheme;
	/**
	 * Lets onResume skip refreshing the adapter on the first resume, because onCreate has just
	 * filled the list.
	 */
	private boolean firstResume = true;

	private ListView unitListView;
	int textColor;

	/**
	 * Row into fileSizes and unitCounts. In onCreate, values below 4 are titled as books and
	 * values of 4 and up as listening mock exams.
	 */
	int termIndex;
	private ExamUnitAdapter adapter;
	/**
	 * List position stored under "exam_" plus termIndex, or -1 when nothing has been stored.
	 */
	int savedPosition;
	private Button downloadAllButton;
	int retryCount;
	// 下载可能失败次数
	int failedCount;

	// 每组各单元文件的大小，单位为byte
	int[][] fileSizes = { { 1709581, 1951788, 2941725, 1704984, 1834342,
			1100824, 1294966, 1931517, 2130466, 1844582 },

	{ 1787321, 2171635, 1838521, 1043145, 1730897, 1849179, 1941966, 2395243,
			1842701, 595720, 539086 },

	{ 1998600, 1630169, 1842701, 1233317, 1856076, 1795681, 1780634, 2338819,
			332406, 1524216 },

	{ 1509170, 1448775, 1772902, 1932562, 2634943, 1832879, 2627210, 1173966,
			1020575, 1652321, 939282, 343481, 135965 },

	{ 15149798, 13649325, 13618396, 14254529, 14094451, 12806301, 13222588,
			13994977, 13879620 },

	{ 5702249, 7578049, 6759267, 7136058, 6721651 },

	{ 14600600, 13221752, 13665207, 14753991, 13867499, 13536894, 14677922,
			12693034, 13391444 },

	{ 6173080, 7077543, 8040521, 6430960 },

	{ 8782848, 9173400, 8056896, 8778048, 8044992, 6988992, 7757568, 7727808,
			8184576, 8640192 },

	{ 9831127, 10987927 } };

	/**
	 * Number of units per term, loaded in onCreate. It bounds every loop over a term's units.
	 */
	public int[] unitCounts;

	/**
	 * Running byte count shown as progress. showDownloadDialog seeds it with a partial file's
	 * length, and the download methods add each chunk to it on the worker thread.
	 */
	int downloadedBytes;
	// 全部下载时的文件总大小
	int totalBytes;
	/**
	 * Counts files whose transfer loop ran to the end.
	 */
	int finishedFiles;

	DownloadProgressDialog downloadDialog;

	Drawable dividerDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		isDarkTheme = AppUtils.isNightMode(context);
		View contentView = findViewById(R.id.content_layout);
		if (isDarkTheme) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.line_dark);
			dividerDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.dark_select_text_color);
			contentView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.line);
			dividerDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.text_color_common);
			contentView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}
		// getExtras() must not be null here, so the starting intent has to carry "termIndex".
		termIndex = getIntent().getExtras().getInt("termIndex");
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		if (termIndex < 4) {
			setupTopBar("BOOK  " + (termIndex + 1));
		} else {
			// The listening-exam tip is shown only once, because the flag is cleared in prefs
			// right after the popup.
			if (prefs.getBoolean("listenfirstshow", true)) {
				showPopup(getResources().getString(R.string.listen_unit_show_tip), "我知道了");
				prefs.edit().putBoolean("listenfirstshow", false).commit();
			}
			setupTopBar("听力模拟考试" + (termIndex - 4 + 1));
		}
		savedPosition = prefs.getInt("exam_" + termIndex, -1);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		unitListView.setDivider(dividerDrawable);

		adapter = new ExamUnitAdapter(this);

		unitListView.setAdapter(adapter);
		if (savedPosition != -1) {
			unitListView.setSelection(savedPosition);
		}

		unitListView.setOnItemClickListener(new ExamUnitItemClickListener(this));

		downloadDialog = new DownloadProgressDialog(this);

		// Has to be loaded before updateDownloadButton, which loops up to unitCounts[termIndex].
		unitCounts = getResources().getIntArray(R.array.examCountArray);

		updateDownloadButton();

		// The titles are assigned after the adapter is attached, so the notifyDataSetChanged below
		// makes the list show them.
		unitTitles = context.getResources().getStringArray(
				R.array.voicexamdes_array + termIndex);
		adapter.notifyDataSetChanged();
	}

	String[] unitTitles;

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
		// Runs on every resume so the download-all button reflects files finished while the
		// activity was in the background.
		updateDownloadButton();
		if (!firstResume) {
			adapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

	@Override
	public void onPointsResult(int index) {

	}

	/**
	 * With force set, only asks whether to redownload. Otherwise it reports the full or remaining
	 * size and warns about mobile data when not on wifi. With no network, only a toast is shown.
	 */
	public void showDownloadDialog(int index, boolean force) {
		if (!isNetworkAvailable()) {
			showToast("网络连接失败");
		} else {
			CommonDialog dialog = new ExamUnitOpenDialog(ExamUnitActivity.this,
					context, force, index);
			if (force) {
				dialog.showCommonAligned(
						"如果出现无法播放，或界面显示出错，可以重新下载文件"
								+ "。你确定要重新下载吗?", "重新下载", "取消",
						false);
			} else {
				String path = Constants.currentPath + "/exam" + termIndex + "_"
						+ index + ".pep";
				File f = new File(path);
				String content = "";
				if (f.exists()) {
					// Seeds the progress counter with the partial length so progress continues
					// from there. For example, with a 709581-byte partial file in term 0, unit 0,
					// leftSize is 1709581 - 709581 = 1000000.
					downloadedBytes = (int) f.length();
					int leftSize = fileSizes[termIndex][index] - downloadedBytes;
					content = "你已下载该单元的部分文件（"
							+ AppUtils.percent(downloadedBytes,
									fileSizes[termIndex][index]) + "），剩余文件总大小为："
							+ formatSize(leftSize);
				} else {
					downloadedBytes = 0;
					content = "本单元的配音等文件总大小为："
							+ formatSize(fileSizes[termIndex][index]);
				}
				if (isWifiConnected()) {
					content += " ，当前为wifi网络，可放心下载。";
				} else {
					content += " ，请留意您的手机流量。";
				}
				dialog.showCommonAligned(content, "下载", "取消", false);
			}
		}
	}

	// 下载中断后提示继续下载
	void showResumeDialog(int index, boolean downloadAll) {
		// Progress for a resumed download-all is measured against totalBytes, while a single unit
		// uses its fileSizes entry.
		CommonDialog dialog = new ExamUnitDownloadDialog(this, this, index,
				downloadAll);
		String content;
		if (downloadAll) {
			content = "已下载（" + AppUtils.percent(downloadedBytes, totalBytes)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		} else {
			content = "已下载（"
					+ AppUtils.percent(downloadedBytes,
							fileSizes[termIndex][index])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。";
		}
		dialog.showCommonAligned(content, "继续下载", "取消", false);
	}

	/**
	 * Dismisses the progress dialog and redraws the list. Any exception raised here is ignored.
	 */
	public void refreshList() {
		try {
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the download-all button only when at least one unit of the term is missing. The scan
	 * runs only if the user has points or more than five finished exams; otherwise unitFinished
	 * stays true and the button is hidden.
	 */
	public void updateDownloadButton() {
		boolean unitFinished = true;//所有的文件都下载完毕
		if (getMyPoints() > 0 || prefs.getInt("examcount", 0) > 5) {
			for (int i = 0; i < unitCounts[termIndex]; i++) {
				if (!isUnitDownloaded(termIndex, i)) {
					unitFinished = false;
					break;
				}
			}
		}
		if (!unitFinished) {
			downloadAllButton.setVisibility(View.VISIBLE);
			downloadAllButton
					.setOnClickListener(new ExamUnitDownloadClickListener(this));
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the download on a new thread so network I/O stays off the UI thread. The termIndex
	 * parameter is passed through instead of the field.
	 */
	public void startDownload(int unitIndex, int termIndex, boolean allUnits, boolean force) {
		new Thread(new ExamUnitDownloadTask(
				this, unitIndex, termIndex, allUnits, force)).start();
	}

	/**
	 * An existing file is resumed unless force is set, in which case it is deleted and fetched
	 * again. Data is copied in 100 KB chunks, and each chunk posts the cumulative downloadedBytes.
	 */
	private boolean downloadFile(String pathString, String fileString, boolean force) {
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;

		File file = new File(fileString);
		if (file.exists()) {
			if (!force) {
				return resumeDownload(pathString, fileString);
			}
			file.delete();
		}
		try {
			URL url = new URL(pathString);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(40 * 1000);

			InputStream inStream = conn.getInputStream();
			bufferedInputStream = new BufferedInputStream(inStream);
			bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(file, false));
			final byte[] buffer = new byte[1024 * 100];
			int length;
			while ((length = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
				downloadedBytes += length;
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				progressHandler.sendMessage(message);
			}

			bufferedOutputStream.flush();

			boolean success = true;
			// A result under 10000 bytes is deleted and reported as a failure, but finishedFiles
			// is still incremented.
			if (file.length() < 10000) {
				file.delete();
				success = false;
			}
			finishedFiles++;
			return success;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
				}
			}
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Measures the local .pep file, falls back to the .mp3 name, and returns 0 when neither
	 * exists.
	 */
	private static int localFileSize(int termIndex, int unitIndex) {
		int size = 0;
		String filePath = Constants.currentPath + "/exam" + termIndex + "_"
				+ unitIndex + ".pep";
		File file = new File(filePath);
		if (file.exists()) {
			size += file.length();
		} else {
			filePath = Constants.currentPath + "/exam" + termIndex + "_"
					+ unitIndex + ".mp3";
			file = new File(filePath);
			if (file.exists()) {
				size += file.length();
			}
		}

		return size;
	}

	/**
	 * Appends to the local file from its current length, asking the server for bytes from that
	 * offset onward. The result is true when the stream is read to its end or the reported length
	 * is not positive, and false on any exception.
	 */
	private boolean resumeDownload(final String pathString, final String fileString) {
		long downloadSize = 0;
		boolean success = true;
		final byte buffer[] = new byte[1024 * 100];
		HttpURLConnection connection = null;
		try {
			File file = new File(fileString);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile localfile = new RandomAccessFile(new File(
					fileString), "rw");
			downloadSize = localfile.length();
			localfile.seek(downloadSize);
			URL httpurl = new URL(pathString);

			connection = (HttpURLConnection) httpurl.openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(40 * 1000);
			connection.setRequestProperty("User-Agent", "NetFox");
			String sProperty = "bytes=" + downloadSize + "-";
			connection.setRequestProperty("RANGE", sProperty);

			InputStream input = connection.getInputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				// setLength(0) also moves the file pointer, which was at downloadSize, back to 0,
				// so the full body overwrites the file. Subtracting downloadSize keeps the counter
				// from counting those bytes twice; a 500000-byte partial file lowers
				// downloadedBytes by 500000.
				localfile.setLength(0);
				downloadedBytes -= downloadSize;
			}

			int length = connection.getContentLength();
			// The condition holds only when getContentLength() is 0 or -1, meaning empty or
			// unknown, and then nothing is read.
			if (downloadSize >= length + downloadSize) {
				return true;
			}
			while (true) {
				int offset = input.read(buffer);
				if (offset == -1) {
					break;
				}
				localfile.write(buffer, 0, offset);

				downloadedBytes += offset;
				Message message = new Message();
				message.obj = downloadedBytes;
				message.what = 2;
				progressHandler.sendMessage(message);
			}

			input.close();
			localfile.close();
			finishedFiles++;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return success;
	}

	/**
	 * Receives the progress messages posted from the download thread.
	 */
	Handler progressHandler = new ExamUnitHandler(this);

	/**
	 * Adds the unit index to the first raw resource id of the current term. The table has four
	 * entries, one for each termIndex from 0 to 3.
	 */
	public int getAudioResId(int index) {
		int[] termRess = { R.raw.examwo00_00, R.raw.examwo01_00,
				R.raw.examwo02_00, R.raw.examwo03_00, };
		return termRess[termIndex] + index;
	}

	/**
	 * The remote .mp3 is saved locally under a .pep name, the name that localFileSize checks
	 * first. Each failure is counted and switches the server for later attempts.
	 */
	public boolean downloadUnit(int termIndex, int unitIndex, boolean force) {
		String pathStr = Constants.serverUrl + "/englishhighteach/exam"
				+ termIndex;

		String mp3Url = pathStr + "/unit" + unitIndex + ".mp3";
		String pepFile = Constants.currentPath + "/exam" + termIndex + "_"
				+ unitIndex + ".pep";
		boolean success = downloadFile(mp3Url, pepFile, force);
		if (!success) {
			failedCount++;
			AppUtils.switchServer(this);
		}

		return success;
	}

	/**
	 * Uses >= so a local file at or above the table size counts as complete.
	 */
	public boolean isUnitDownloaded(int termIndex, int unitIndex) {
		return localFileSize(termIndex, unitIndex) >= fileSizes[termIndex][unitIndex];
	}

	/**
	 * Raises the exam counter and the shared counter, then spends 5 points through PointsManager.
	 * It also lowers the locally stored points by 5 with a floor of zero, so 3 points become 0.
	 */
	public void onExamFinished() {
		int count = prefs.getInt("examcount", 0);
		count++;
		HomeGroupActivity.sharedIndex++;
		AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
		prefs.edit().putInt("examcount", count).commit();
		PointsManager.getInstance(this).spendPoints(5, this);
		int possess = prefs.getInt("mypoints", 0) - 5;
		if (possess < 0) {
			possess = 0;
		}
		prefs.edit().putInt("mypoints", possess).commit();
	}

	@Override
	public void onPointsFailed() {

	}

	/**
	 * Bytes still to fetch for the whole term: the sum of table sizes minus the sum of local file
	 * sizes over the term's units.
	 */
	public int getRemainingBytes() {
		int expectedTotal = 0;
		int localTotal = 0;
		for (int i = 0; i < unitCounts[termIndex]; i++) {
			localTotal += localFileSize(termIndex, i);
			expectedTotal += fileSizes[termIndex][i];
		}

		return expectedTotal - localTotal;
	}

}
