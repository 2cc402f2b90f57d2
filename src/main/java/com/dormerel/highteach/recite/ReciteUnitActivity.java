/*
 * Lists the units of one term and manages downloading each unit's audio file into local storage. A
 * unit is judged complete by comparing its local file's length with the expected size in
 * unitSizes, and this drives both the list and the download-all button. Downloads run on threads
 * started by startDownload, while resumeDownload and downloadFile append to files, grow the shared
 * downloadedBytes counter and post message 2 with it after each chunk. downloadUnit ties these
 * together for one unit and counts failures, and recordExamAttempt tracks usage and spends points.
 */
package com.dormerel.highteach.recite;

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
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 诵读测试--单元
 */
public class ReciteUnitActivity extends BaseActivity implements DownloadCallback {

	private ListView unitListView;
	private UnitListAdapter unitAdapter;
	
	private boolean isDarkTheme;
	Drawable dividerDrawable = null;
	/**
	 * Selects the row of unitSizes, the entry of typeTitles and the unit-name array, and is read
	 * from the intent in onCreate.
	 */
	int termIndex;
	String [] unitNames;
	private String termName;
	private Button downloadAllButton;
	/**
	 * Indexed by termIndex, so the term index must stay within these seven entries.
	 */
	String[] typeTitles = {"——记叙文","——说明文","——议论文","——应用文","——开放作文","——读写任务",""};
	/**
	 * Lets onResume skip a redraw the first time, since onCreate has just refreshed the adapter.
	 */
	private boolean firstResume = true;
	/**
	 * 每本书的每个单元的听力文件的长度
	 */
	int [][] unitSizes = {
			{907003,884433,1607503,773674,830098,1125596,810454,888195,1110131,844309,961338,1080038,779525,974712,1083800},
			{929155,832606,1029465,1051617,792900,1342516,1301974,1122252,810872,676289,993521,931245,1067499,961338,1015254},
			{761135,998118,981818,1180766,1117236,1018598,1100936,960084,899898,1017344,959248,1276061,1490892,1216293,1357145},
			{835532,1188289,1238027,1074605,805857,791646,1060812,1284002,1044929,805857,746089,887359,985161,955068,993103},
			{866043,1288182,928737,639509,659571,1419003,691754,1006059,942112,1044929},
			{1178676,1260178,1075858,1359653,1218801,1425690,1273135,1492982,1130611,1204172},
			{896280,1093138,1219524,1231436,1650858,853504,1255515,1162415,1231692,1351495,1534874,1580014,1626721,1622019,1817624}
			};
	/**
	 * 每本书的单元个数
	 */
	public int [] unitCounts;

	/**
	 * Download threads post to it, and what 2 carries the running downloadedBytes.
	 */
	Handler handler = new ReciteUnitHandler(this);
	DownloadProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);

		// The theme decides the divider image, text color and background before any list is built.
		isDarkTheme = AppUtils.isNightMode(context);
		View mainContent = findViewById(R.id.content_layout);
		if (isDarkTheme) {
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.line_dark);
			dividerDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.dark_select_text_color);
			mainContent.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.line);
			dividerDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.text_color_common);
			mainContent.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
		termIndex = getIntent().getExtras().getInt("termIndex");
		termName = getIntent().getExtras().getString("termName");
		downloadAllButton = (Button) findViewById(R.id.unit_download_all);
		setupTopBar(termName + typeTitles[termIndex]);
		// Stored per term under recite_ plus termIndex, and -1 when nothing has been saved.
		savedPosition = prefs.getInt("recite_"+termIndex, -1);
		unitListView = (ListView) findViewById(R.id.unit_listview);
		unitListView.setDivider(dividerDrawable);
		unitAdapter = new UnitListAdapter(this);
		unitListView.setAdapter(unitAdapter);
		unitListView.setOnItemClickListener(new UnitItemClickListener(this));
		progressDialog = new DownloadProgressDialog(this);
		// Must load before updateDownloadButton, whose loop bound is unitCounts[termIndex]. Each
		// count must not exceed that term's row length in unitSizes.
		unitCounts = getResources().getIntArray(R.array.reciteCountArray);
		updateDownloadButton();
		// Relies on the unit-name array ids being consecutive after reciteUnitArray1, one per
		// term.
		unitNames = context.getResources().getStringArray(R.array.reciteUnitArray1+termIndex);
		unitAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume so that units finished while the screen was hidden update the
		// button.
		updateDownloadButton();
		if (!firstResume) {
			unitAdapter.notifyDataSetChanged();
		}
		firstResume = false;
	}

	/**
	 * Each call starts its own thread, which shares this activity's counters with any other
	 * running download.
	 */
	public void startDownload(int unitIndex,int term,boolean downloadAll,boolean overwrite) {
		Runnable runnable = new DownloadTask(this,unitIndex,term,downloadAll,overwrite);
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 下载中断时显示继续下载对话框
	 */
	void showResumeDialog(int unitIndex,boolean downloadAll) {
		// For a download-all the percentage is taken against totalBytes, otherwise against the
		// unit's expected size in unitSizes.
		new UnitDownloadDialog(this,this,unitIndex,downloadAll).showCommonAligned(downloadAll
				? "已下载（" + AppUtils.percent(downloadedBytes, totalBytes) + "），部分文件下载中断，点击下方按钮，可以继续下载。"
				: "已下载（" + AppUtils.percent(downloadedBytes, unitSizes[termIndex][unitIndex]) + "），部分文件下载中断，点击下方按钮，可以继续下载。",
				"继续下载", "取消", false);
	}

	/**
	 * 显示下载对话框
	 */
	public void showDownloadDialog(int unitIndex,boolean overwrite) {
		// The network and free-space checks both stop the method with a toast before any dialog is
		// built.
		if (!isNetworkAvailable()) {
			showToast("网络连接失败");
			return;
		} else if (!AppUtils.hasEnoughSpace(8)) {
			showToast("存储空间不足");
			return;
		}

		CommonDialog dialog = new ReciteDownloadDialog(this,context,overwrite,unitIndex);
		if (overwrite) {
			dialog.showCommonAligned("如果出现无法播放，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消",false);
		} else {
			final String path = Constants.currentPath + "/recite" + termIndex +"_"+ unitIndex + ".pep";
			final File file = new File(path);
			if (file.exists()) {
				// Seeds the progress counter with the partial file so progress resumes from it. An
				// expected size of 907003 with 400000 on disk shows 507003 as remaining.
				downloadedBytes = (int) file.length();
				int remainSize = unitSizes[termIndex][unitIndex]-downloadedBytes;
				dialog.showCommonAligned("你已下载该单元的部分文件（" + AppUtils.percent(downloadedBytes, unitSizes[termIndex][unitIndex])
						+ "），剩余文件总大小为：" + formatSize(remainSize) + (isWifiConnected()?" ，当前为wifi网络，可放心下载。":" ，请留意您的手机流量。"),"下载", "取消",false);
			} else {
				downloadedBytes = 0;
				dialog.showCommonAligned("本单元的单词列表、配音等文件总大小为：" + formatSize(unitSizes[termIndex][unitIndex]) + (isWifiConnected()?" ，当前为wifi网络，可放心下载。":" ，请留意您的手机流量。"),"下载", "取消",false);
			}
		}
	}

	/**
	 * Running byte count for the current download, shared with download threads and sent to the
	 * handler.
	 */
	int downloadedBytes;
	/**
	 * Incremented once per file by the download methods, while failedCount is raised by
	 * downloadUnit on failure.
	 */
	int completedCount;
	int failedCount;
	int retryCount;

	/**
	 * Counts the .pep file when it exists and falls back to the .mp3 of the same name only when it
	 * does not. Returns 0 if neither exists.
	 */
	private static int getDownloadedBytes(int termIndex,int unitIndex) {
		int downloadedBytes = 0;
		final String pepPath = Constants.currentPath + "/recite" + termIndex +"_"+ unitIndex + ".pep";
		final File pepFile = new File(pepPath);
		if (pepFile.exists()) {
			downloadedBytes += pepFile.length();
		} else {
			final String mp3Path = Constants.currentPath + "/recite" + termIndex +"_"+ unitIndex + ".mp3";
			final File mp3File = new File(mp3Path);
			if (mp3File.exists()) {
				downloadedBytes += mp3File.length();
			}
		}
		return downloadedBytes;
	}

	int totalBytes;

	/**
	 * 下载文件，支持http-range
	 */
	private boolean resumeDownload(String url, String fileName) {
		boolean ret = false;
		HttpURLConnection conn = null;
		try {
			final File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			final RandomAccessFile oSavedFile = new RandomAccessFile(new File(
					fileName), "rw");
			// Writing starts at the current end, and the Range header asks the server only for
			// bytes from that offset on.
			final long nPos = oSavedFile.length();
			oSavedFile.seek(nPos);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + nPos + "-");
			final byte[] buffer = new byte[100 * 1024];
			final InputStream is = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				oSavedFile.setLength(0);
				// Removes the old part from the counter, since the full body is about to be
				// counted again. With 300000 bytes on disk and the counter at 300000, it restarts
				// at 0.
				downloadedBytes -= nPos;
			}
			if (nPos >= conn.getContentLength() + nPos) {
				return true;
			}
			int nReadLenth;
			while ((nReadLenth = is.read(buffer)) != -1) {
				oSavedFile.write(buffer, 0, nReadLenth);
				downloadedBytes +=nReadLenth;

				// A new Message per chunk carries the cumulative total, so the handler always sees
				// the latest count.
				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			is.close();
			oSavedFile.close();
			completedCount ++;
			ret = true;
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		} catch (final Exception e) {
			// Any other failure leaves ret false.
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
	}

	/**
	 * An existing file is resumed unless overwrite is set, in which case it is deleted and fetched
	 * again from the start.
	 */
	private boolean downloadFile(String url, String fileName, boolean overwrite) {
		boolean ret = true;
		InputStream is = null;
		OutputStream os = null;
		try {
			File file = new File(fileName);
			if (file.exists()) {
				if (!overwrite) {
					ret = resumeDownload(url, fileName);
					return ret;
				} else {
					//重新下载：如果该文件已经存在则删除后再下载
					file.delete();
				}
			}
			final URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(40000);
			is = new BufferedInputStream(conn.getInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file, false));
			final byte[] buffer = new byte[100 * 1024];
			int nReadLenth;
			while ((nReadLenth = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, nReadLenth);
				downloadedBytes +=nReadLenth;

				Message msg = new Message();
				msg.obj = downloadedBytes;
				msg.what = 2;
				handler.sendMessage(msg);
			}
			os.flush();
			if (file.length()<10000) {//文件过小视为下载失败
				file.delete();
				ret = false;
			}
			completedCount ++;//文件数增加1个
		} catch (final Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			// Streams are closed in finally whatever happened, and close errors are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (final IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (final IOException e) {
				}
			}
		}
		return ret;
	}

	public boolean downloadUnit(int term, int unit,boolean overwrite) {
		// The server's unitN.mp3 under reciteT is saved locally as reciteT_N.pep, the name that
		// getDownloadedBytes and isUnitComplete read. Term 2, unit 5 gives recite2_5.pep.
		final String mp3Path = Constants.currentPath+ "/recite" + term + "_"+unit + ".pep";
		String mp3Url = Constants.serverUrl+"/englishhighteach/recite"+term;
		final boolean ret = downloadFile(mp3Url+"/unit"+unit+".mp3", mp3Path,overwrite);
		// A failed unit bumps failedCount and calls AppUtils.switchServer before returning false.
		if (!ret) {
			failedCount ++;
			AppUtils.switchServer(this);
		}
		return ret;
	}

	/**
	 * Dismisses the progress dialog and redraws the list, swallowing any exception.
	 */
	public void refreshList() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			unitAdapter.notifyDataSetChanged();
		} catch (final Exception e) {
		}
	}

	int textColor;
	int savedPosition;

	/**
	 * The points callbacks do nothing here.
	 */
	@Override
	public void onPointsResult(int unitPosition) {
		
	}

	@Override
	public void onPointsFailed() {
		
	}

	/**
	 * 根据是否全部下载完，确认显示全部下载按钮
	 */
	public void updateDownloadButton() {
		// The button appears only when getMyPoints is above zero or more than five exam attempts
		// are recorded, and at least one unit of the term is incomplete.
		if (getMyPoints()>0 || prefs.getInt("examrecite", 0)>5) {
			boolean allUnitDownloadOk = true;
			// Stops at the first incomplete unit, since one is enough to show the button.
			for (int i=0;i<unitCounts[termIndex];i++) {
				if (!isUnitComplete(termIndex, i)) {
					allUnitDownloadOk = false;
					break;
				}
			}
			if (!allUnitDownloadOk) {
				downloadAllButton.setVisibility(View.VISIBLE);
				downloadAllButton.setOnClickListener(new DownloadClickListener(this));
			} else {
				downloadAllButton.setVisibility(View.GONE);
			}
		} else {
			downloadAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 单元是否已全部下载完成
	 * @return 已下载完返回true；否则false
	 */
	public boolean isUnitComplete(int book,int unit) {
		// A unit counts as complete once its local file is at least the expected size, so a larger
		// file also counts.
		final int downloadedBytes = getDownloadedBytes(book, unit);
		if (downloadedBytes >=unitSizes[book][unit]) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each call raises examrecite, which past five unlocks the download-all button. It also spends
	 * five points through PointsManager and lowers the local mypoints copy to match.
	 */
	public void recordExamAttempt() {
		AppUtils.writeCounter(++HomeGroupActivity.sharedIndex);
		
		//累计用户的使用次数
		int examRecite = prefs.getInt("examrecite", 0)+1;
		prefs.edit().putInt("examrecite", examRecite).commit();
		PointsManager.getInstance((Context) this).spendPoints(5, this);
		// Clamped at zero, so 3 points becomes 0, not -2.
		int mypoints = prefs.getInt("mypoints", 0)-5;
		if (mypoints<0) mypoints=0;
		prefs.edit().putInt("mypoints", mypoints).commit();
	}

	/**
	 * Sums expected sizes and local file lengths over unitCounts[termIndex] units and returns the
	 * difference. For example, expected sizes 907003 and 884433 with only the first on disk give
	 * 884433.
	 */
	public int getRemainingSize() {
		int downloadedBytes = 0;
		int totalSizes = 0;//各单元文件大小的总和
		for (int i=0;i<unitCounts[termIndex];i++) {
			downloadedBytes += getDownloadedBytes(termIndex, i);
			totalSizes += unitSizes[termIndex][i];
		}
		return  totalSizes - downloadedBytes;
	}

}
