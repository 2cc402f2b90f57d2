/*
 * Lists the units of one term and shows which unit files are fully on disk. Missing files are
 * fetched over HTTP on a background thread. DownloadThread calls downloadSingle, which builds the
 * URL and local path and hands off to downloadFile or downResumeFile. Those write bytes and post
 * progress to myHandler through the shared fields mLoadCount, failedCount and succeedCount.
 * Message 13 closes each run: the handler retries a failed run once, then shows a failure dialog.
 * A unit counts as downloaded once its local file reaches the expected size from the intent
 * extras, and each successful non-reload download deducts points.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyProgressDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.common.SubPointsThread;
import com.dormerel.highteach.more.RegisterActivity;
import com.dormerel.highteach.second.BooksPlayerCommonActivityNew;
import com.dormerel.highteach.second.WordsPlayerActivity;
import com.dormerel.highteach.wxapi.WXPayEntryActivity;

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

public class UnitWordsCommonActivity extends BaseActivity {

	/**
	 * Divider image for the list; setChangeNightStyle assigns it before initView passes it to
	 * setDivider.
	 */
	Drawable lineDrawable = null;
	private int selectTextColor;
	private int termIndex;
	/**
	 * Unit count per term, indexed by termIndex; termCountArray[termIndex] bounds every loop over
	 * units and is the loop limit for download-all.
	 */
	public int[] termCountArray;
	/**
	 * Expected byte size of each unit, indexed by unit position; it is both the completion
	 * threshold in unitFileExist and the progress maximum for a single download.
	 */
	private int[] singleUnitFileSize;
	/**
	 * Assigned while the download-all dialog text is built, then used as the progress maximum and
	 * the percent denominator for that run.
	 */
	private int allShouldLoadFileSize;
	private String[] unitNameArray;

	/**
	 * Bytes counted toward the current progress bar; the download thread adds to it and the UI
	 * thread reads it through handler messages.
	 */
	private int mLoadCount;
	/**
	 * Position of the unit last opened, persisted under pref_click_index_key; -1 means none, and
	 * that row is drawn in the highlight color.
	 */
	private int latestClickIndex;
	private String pref_click_index_key;
	private String pref_download_count_key;

	private Button downloadAllBtn;
	private ListView mListView;

	/** 下载状态提示框 */
	private MyProgressDialog progressDialog;
	private UnitListAdapter listAdapter;
	private boolean night;

	private int firstRawId;
	private String store_path;

	/**
	 * Transfers that finished reading during the current run; reset after each result message.
	 */
	private int succeedCount;
	/**
	 * Units that failed during the current run; zero at message 13 means the run succeeded.
	 */
	private int failedCount;
	/**
	 * Consecutive failed runs, driving the retry-once rule in the handler.
	 */
	private int failedTimes;
	/**
	 * Selects the content kind: 400, 500, 600, 10 and 700 pick the server folder, and 700 and 10
	 * also pick the player activity.
	 */
	private int termAddValue;

	/**
	 * True only until the first onResume, which can skip the refresh because onCreate has just
	 * filled the list.
	 */
	private boolean isCreate = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		// initView creates listAdapter, so it must run before changeView, which would otherwise
		// dereference null.
		initView();
		changeView();
	}

	protected void onResume() {
		super.onResume();
		// Files or points may have changed in another screen, so button visibility and row check
		// marks are recomputed on return.
		checkDownLoadAllBtnState();
		if (!isCreate)
			listAdapter.notifyDataSetChanged();

		isCreate = false;
	}

	/**
	 * 初始化界面信息，从上一页面传过来的信息也在这里初始化，以进行下一步操作
	 */
	public void initView() {
		// Runs first because it sets lineDrawable and selectTextColor, which the list and adapter
		// read below.
		setChangeNightStyle();
		// The activity needs extras; without them getExtras returns null and each read below
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		termCountArray = bundle
				.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
		singleUnitFileSize = bundle
				.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
		unitNameArray = bundle
				.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		pref_click_index_key = bundle
				.getString(Constant.EXTRA_PREF_CLICK_INDEX_KEY);
		pref_download_count_key = bundle
				.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);
		store_path = bundle.getString(Constant.EXTRA_STORE_PATH);
		termAddValue = bundle.getInt("termAddValue");
		firstRawId = bundle.getInt(Constant.EXTRA_FIRST_RAW_ID);
		setupTopBar(bundle.getString("termName"));
		// With no stored click index the default -1 leaves the list unscrolled and no row
		// highlighted.
		latestClickIndex = prefs.getInt(pref_click_index_key, -1);
		downloadAllBtn = (Button) this.findViewById(R.id.unit_download_all);
		mListView = (ListView) this.findViewById(R.id.unit_listview);
		mListView.setDivider(lineDrawable);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		if (latestClickIndex != (-1))
			mListView.setSelection(latestClickIndex);

		initListListener();
		progressDialog = new MyProgressDialog(this);
		checkDownLoadAllBtnState();
	}

	@SuppressWarnings("deprecation")
	private void setChangeNightStyle() {
		night = AppUtils.isNightMode(context);
		View content_layout = this.findViewById(R.id.content_layout);
		if (night) {
			// 列表分隔线图片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bitmap);

			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);

			content_layout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			// 列表分隔线图片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			lineDrawable = new BitmapDrawable(bitmap);

			selectTextColor = getResources().getColor(R.color.text_color_common);
			content_layout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}
	}

	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 单元下载失败对话框
	 */
	private void showDownloadFailedDialog(final int position,
			final boolean downloadAll) {
		// The continue button restarts the same download with reload false, so a partial file on
		// disk resumes through downResumeFile. The percent shown divides mLoadCount by
		// allShouldLoadFileSize for download-all and by the unit's size otherwise.
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position, termIndex, downloadAll, false);
			}
		}.show("\u63d0\u793a",
				downloadAll ? "\u5df2\u4e0b\u8f7d\uff08"
						+ CommonUtil.getPercentStr(mLoadCount,
								allShouldLoadFileSize)
						+ "\uff09\uff0c\u90e8\u5206\u6587\u4ef6\u4e0b\u8f7d\u4e2d\u65ad\uff0c\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\uff0c\u53ef\u4ee5\u7ee7\u7eed\u4e0b\u8f7d\u3002"
						: "\u5df2\u4e0b\u8f7d\uff08"
								+ CommonUtil.getPercentStr(mLoadCount,
										singleUnitFileSize[position])
								+ "\uff09\uff0c\u90e8\u5206\u6587\u4ef6\u4e0b\u8f7d\u4e2d\u65ad\uff0c\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\uff0c\u53ef\u4ee5\u7ee7\u7eed\u4e0b\u8f7d\u3002",
				"\u7ee7\u7eed\u4e0b\u8f7d", "\u53d6\u6d88", false);
	}

	/**
	 * 取消进度对话框显示，及下载成功后主动刷新单元列表界面
	 */
	public void cancelProgressDialog() {
		// Any exception from closing the dialog or refreshing the list is swallowed, so the result
		// handling that follows still runs.
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 根据所积累的点数，检查一键全部下载按钮的隐藏
	 */
	public void checkDownLoadAllBtnState() {
		// The button is hidden when every unit is complete, or when the user has no points of
		// either kind, sharedIndex is at most 8 and this term's download count is at most 5.
		if ((PrefUtil.getPoints(this) <= 0 && getMyPoints() <= 0
				&& HomeGroupActivity.sharedIndex <= 8 && prefs.getInt(
					pref_download_count_key, 0) <= 5)
				|| isAllFileAlreadyDownload()) {
			// Hidden here, so no click listener is needed in this branch.
			downloadAllBtn.setVisibility(View.GONE);
		} else {
			downloadAllBtn.setVisibility(View.VISIBLE);
			// The listener is set again on every visible check; each set replaces the previous
			// one.
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isNetworkAvailable()) {
						showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
						return;
					}
					// Building the message text assigns allShouldLoadFileSize as a side effect, so
					// the value is fresh before the user confirms and the thread reads it.
					new BuilderDialog(context) {
						@Override
						public void positiveDo(Dialog dialog1) {
							// Each missing unit costs 10 points, so 4 missing units need 40; the
							// download still goes ahead when getMyPoints() is at least 5.
							int needPoints = getNeedSpendCount() * 10;
							if (PrefUtil.getPoints(context) < needPoints
									&& getMyPoints() < 5) {
								new BuilderDialog(context) {
									@Override
									public void positiveDo(Dialog dialog1) {
										dialog1.cancel();
										myHandler.sendEmptyMessage(5);
									}
								}.show(
										"\u63d0\u793a",
										"\u79ef\u5206\u4e0d\u8db3\u5566\uff01\u4e0b\u8f7d\u5171\u9700" + needPoints
												+ "\u79ef\u5206,\u5f53\u524d\u8d26\u6237\u4ec5\u5269"
												+ PrefUtil.getPoints(context)
												+ "\u79ef\u5206\u3002", "\u53bb\u5145\u503c", "\u53d6\u6d88",false);
							} else {
								// For download-all the unit count goes in as position;
								// DownloadThread uses it as the loop limit, not as a unit index.
								download(termCountArray[termIndex], termIndex,
										true, false);
							}
							dialog1.cancel();
						}
					}.show(
							"\u63d0\u793a",
							isWifiConnected() ? "\u5269\u4f59\u5355\u5143\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a"
									+ formatSize(allShouldLoadFileSize = getAllUnloadFileSizeInt())
									+ " \uff0c\u5f53\u524d\u4e3awifi\u7f51\u7edc\uff0c\u53ef\u653e\u5fc3\u4e0b\u8f7d\u3002"
									: "\u5269\u4f59\u5355\u5143\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a"
											+ formatSize(allShouldLoadFileSize = getAllUnloadFileSizeInt())
											+ " \uff0c\u8bf7\u7559\u610f\u624b\u673a\u6d41\u91cf\u3002", "\u4e0b\u8f7d", "\u53d6\u6d88",false);
					// Runs as soon as the dialog opens. Resumed files add only new bytes, so
					// counting from 0 matches allShouldLoadFileSize, which is the remaining size.
					mLoadCount = 0;// 重新设置已下载文件的大小
				}
			});
		}
	}

	/**
	 * 单元列表的点击用户事件处理
	 */
	public void initListListener() {
		// A complete unit opens a player. Any incomplete unit, partial or absent, goes to the
		// download prompt instead.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (unitFileExist(termIndex, position)) {
					prefs.edit().putInt(pref_click_index_key, position)
							.commit();
					latestClickIndex = position;
					Bundle bundle = new Bundle();
					bundle.putInt("termIndex", termIndex);
					bundle.putInt("unitIndex", position);
					bundle.putString("unitName", unitNameArray[position]);
					// This path has no ".pep" suffix, unlike the local file name used by
					// downloadSingle and getBundle_recite.
					bundle.putString("wordPath", store_path + termIndex + "_"
							+ position);
					bundle.putInt("termAddValue", termAddValue);
					bundle.putInt("wordRawId", getRawWordId(position));
					// The recite player gets its own bundle from getBundle_recite; the bundle
					// built above is used only for the other two players.
					if (termAddValue == 700)// 背诵
						startActivityWith(getBundle_recite(position),
								BooksPlayerCommonActivityNew.class);
					else if (termAddValue == 10)// 听力
						startActivityWith(bundle, ListenPlayerActivity.class);
					else
						startActivityWith(bundle, WordsPlayerActivity.class);
				} else
					downloadOrReload(position, false);
			}
		});
	}

	private Bundle getBundle_recite(int position) {
		int termIndex = this.termIndex;
		String[] arrayOfString1 = { "\u8303\u6587" };
		int[] arrayOfInt1 = {
				R.raw.unit_recite00_00, R.raw.unit_recite01_00,
				R.raw.unit_recite02_00, R.raw.unit_recite03_00,
				R.raw.unit_recite04_00, R.raw.unit_recite05_00,
				R.raw.unit_meiwen00_00 };
		// Raw id is the term's first recite resource plus the unit position, e.g. termIndex 2,
		// position 3 gives R.raw.unit_recite02_00 + 3. termIndex must lie in 0..6, the length of
		// the base array.
		int i = arrayOfInt1[termIndex] + position;
		Bundle localBundle = new Bundle();
		localBundle.putString("unitName", unitNameArray[position]);
		localBundle.putInt("termIndex", this.termIndex);
		localBundle.putInt("unitIndex", position);
		localBundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		localBundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);

		String[] arrayOfString2 = { (store_path + this.termIndex + "_"
				+ position + ".pep") };
		localBundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY,
				arrayOfString2);
		localBundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY,
				arrayOfString1);
		localBundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, new int[] { i });
		localBundle.putInt("termAddValue", termAddValue);
		return localBundle;
	}

	public int getRawWordId(int position) {
		// Same offset scheme: unit 4 maps to firstRawId + 4.
		return firstRawId + position;
	}

	/**
	 * 未下载单元点击用户事件
	 */
	public void downloadOrReload(final int position, final boolean reload) {
		// Checked before any dialog, so an offline tap shows a toast and nothing else.
		if (!isNetworkAvailable()) {
			showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			return;
		}
		BuilderDialog builderDialog = new BuilderDialog(context) {
			@Override
			public void positiveDo(Dialog dialog) {
				// A fresh download is sent to the register or pay screen (message 5) when
				// getMyPoints() is at most 0, stored points are below 10, and either the count
				// reaches 5 or isDataReady() holds. A reload skips this gate.
				if (!reload
						&& getMyPoints() <= 0
						&& PrefUtil.getPoints(context) < 10
						&& (pref.getInt(pref_download_count_key, 0) >= 5 || isDataReady())) {// 积分为空时
					myHandler.sendEmptyMessage(5);
				} else {
					download(position, termIndex, false, reload);
				}
				dialog.cancel();
			}
		};

		if (reload)
			builderDialog.show("\u63d0\u793a",
					"\u5982\u679c\u51fa\u73b0\u65e0\u6cd5\u64ad\u653e\u5355\u8bcd\uff0c\u6216\u754c\u9762\u663e\u793a\u51fa\u9519\uff0c\u53ef\u4ee5\u91cd\u65b0\u4e0b\u8f7d\u6587\u4ef6\u3002\u4f60\u786e\u5b9a\u8981\u91cd\u65b0\u4e0b\u8f7d\u5417?",
					"\u91cd\u65b0\u4e0b\u8f7d", "\u53d6\u6d88",false);
		else {
			// Bytes already on disk seed the progress bar and the message. For example, a
			// 2,000,000-byte unit with 500,000 on disk shows 25% done and 1,500,000 bytes
			// remaining.
			mLoadCount = unitFileAlreadySize(termIndex, position);// 重新设置已下载文件的大小

			String msg = mLoadCount > 0 ? "\u4f60\u5df2\u4e0b\u8f7d\u8be5\u5355\u5143\u7684\u90e8\u5206\u6587\u4ef6\uff08"
					+ CommonUtil.getPercentStr(mLoadCount,
							singleUnitFileSize[position]) + "\uff09\uff0c\u5269\u4f59\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a"
					+ formatSize(singleUnitFileSize[position] - mLoadCount)
					: "\u672c\u5355\u5143\u9700\u4e0b\u8f7d\u6587\u4ef6\u603b\u5927\u5c0f\u4e3a\uff1a"
							+ formatSize(singleUnitFileSize[position]);
			if (mLoadCount <= 0)
				mLoadCount = 0;
			// The appended note depends on the content kind, using the same 700 and 10 branches as
			// the player choice.
			if (termAddValue == 700)
				msg += "\uff08\u5305\u62ec\u8303\u6587\u3001\u7ffb\u8bd1\u3001\u6717\u8bfb\u7b49\uff09";
			else if (termAddValue == 10)
				msg += "\uff08\u5305\u62ec\u542c\u529b\u4e60\u9898\u3001\u542c\u529b\u539f\u6587\u3001\u539f\u58f0\u6717\u8bfb\u7b49\uff09";
			else
				msg += "\uff08\u5305\u62ec\u5355\u8bcd\u3001\u7ffb\u8bd1\u3001\u6717\u8bfb\u7b49\uff09";
			builderDialog.show("\u63d0\u793a", isWifiConnected() ? msg + " \uff0c\u5f53\u524d\u4e3awifi\u7f51\u7edc\uff0c\u53ef\u653e\u5fc3\u4e0b\u8f7d\u3002"
					: msg + " \uff0c\u8bf7\u7559\u610f\u60a8\u7684\u624b\u673a\u6d41\u91cf\u3002", "\u4e0b\u8f7d", "\u53d6\u6d88",false);
		}
	}

	/**
	 * 开启下载线程
	 */
	public void download(final int position, final int termIndex,
			final boolean downloadAll, final boolean reload) {
		// Each call starts a new thread; its outcome reaches the UI only through myHandler
		// messages 1, 2 and 13.
		DownloadThread thread = new DownloadThread(position, termIndex,
				downloadAll, reload);
		new Thread(thread).start();
	}

	class DownloadThread implements Runnable {
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;

		public DownloadThread(int position, int termIndex,
				boolean downloadAll, boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		/**
		 * Points are deducted only for units that download successfully and only when reload is
		 * false. Units already complete are skipped in download-all.
		 */
		@Override
		public void run() {
			// Cleared at the start because message 13 reads it to decide success for this run.
			failedCount = 0;
			Message msg = new Message();
			msg.what = 1;// 通知handler显示下载进度对话框
			if (downloadAll) {
				msg.obj = allShouldLoadFileSize;
				myHandler.sendMessage(msg);
				// position here is the unit count passed by the download-all caller, so units 0 to
				// count-1 are visited.
				for (int i = 0; i < position; i++)
					if (!unitFileExist(termIndex, i)
							&& downloadSingle(termIndex, i, false)) {
						if (!reload) {
							subPointsExam();
						}
					}
			} else {
				msg.obj = singleUnitFileSize[position];
				myHandler.sendMessage(msg);
				if (downloadSingle(termIndex, position, reload)) {
					if (!reload) {
						subPointsExam();
					}
				}
			}

			// Carries position and downloadAll back so the handler can retry with the same
			// arguments. The Boolean is boxed into obj and parsed again from its string form.
			Message msg1 = new Message();// 下载结束确定是否成功的消息
			msg1.what = 13;
			msg1.arg1 = position;
			msg1.obj = downloadAll;
			myHandler.sendMessage(msg1);
		}
	}

	/**
	 * 处理下载进度、下载结果及跳转充值的消息
	 */
	Handler myHandler = new Handler() {
		// The handler is built on the thread that constructs the activity, so these cases run on
		// the UI thread. Codes are 1 open progress, 2 update progress, 5 register or pay, 13 run
		// result, 11 refresh button.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null)
					progressDialog.setMax((Integer) msg.obj);
				if (progressDialog != null && !progressDialog.isShowing()) {
					// Zero means a fresh start; otherwise the bar resumes at the bytes already
					// counted.
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("\u670d\u52a1\u5668\u8fde\u63a5\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
					} else {
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("\u6587\u4ef6\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
					}
					progressDialog.show();
				}
				break;
			case 2:
				if (msg.obj != null) {
					progressDialog.setProgress((Integer.valueOf(msg.obj
							.toString())));
					progressDialog.setTip("\u6587\u4ef6\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
				}
				break;
			case 5:
				// Without a stored username the user registers first, flagged as coming from a
				// download; otherwise the payment screen opens.
				if (PrefUtil.getUsername(context) == null) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("from_download", true);
					startActivityWith(bundle, RegisterActivity.class);
				} else
					startActivityWith(null, WXPayEntryActivity.class);
				break;
			case 13:
				if (failedCount == 0) {// 下载成功
					failedTimes = 0;
					cancelProgressDialog();
					showToast("\u4e0b\u8f7d\u6210\u529f");
					// A run can end with no failure and no finished transfer, for example when
					// downResumeFile returns early. In that case changeUriIp is also called.
					if (succeedCount == 0)
						CommonUtil.changeUriIp(context);
				} else {
					failedTimes++;
					// The first failed run retries at once; the second consecutive failure gives
					// up and shows the dialog.
					if (failedTimes > 1) {
						cancelProgressDialog();
						failedTimes = 0;
						CommonUtil.changeUriIp(context);
						showDownloadFailedDialog(msg.arg1,
								Boolean.valueOf(msg.obj.toString()));
					} else {
						// The retry's thread counts into both counters, so they are cleared before it
						// starts and the lines below are skipped.
						failedCount = 0;
						succeedCount = 0;
						download(msg.arg1, termIndex,
								Boolean.valueOf(msg.obj.toString()), false);
						break;
					}
				}
				// Success and final failure both refresh the download-all button and clear the
				// per-run counters.
				checkDownLoadAllBtnState();
				failedCount = 0;
				succeedCount = 0;
				break;
			case 11:// 刷新显示单元列表
				checkDownLoadAllBtnState();
				break;
			}
		}
	};

	/**
	 * The URL is Constant.URL_IP + "/englishhighteach/" + folder + term + "/unit" + unit + ".mp3"
	 * and the local file is store_path + term + "_" + unit + ".pep". For example, termAddValue
	 * 500, term 1, unit 3 fetches duanyu_term1/unit3.mp3 into "1_3.pep". Other termAddValue values
	 * return false with no network access.
	 */
	public boolean downloadSingle(int term_index, int unit_index,
			boolean reload) {
		if (termAddValue == 400) {
			String unitPrefix_n = Constant.URL_IP + "/" + "englishhighteach"
					+ "/" + "examwordnew" + term_index;
			String unitUrl_n = unitPrefix_n + "/unit" + unit_index + ".mp3";
			String unitLocal_n = store_path + term_index + "_" + unit_index
					+ ".pep";
			boolean result = downloadFile(unitUrl_n, unitLocal_n, reload);
			// A failure is counted for message 13, and changeUriIp is called before the next
			// attempt.
			if (!result) {
				failedCount++;
				CommonUtil.changeUriIp(this);
			}
			return result;
		} else if (termAddValue == 500) {
			String unitPrefix_n = Constant.URL_IP + "/" + "englishhighteach"
					+ "/" + "duanyu_term" + term_index;
			String unitUrl_n = unitPrefix_n + "/unit" + unit_index + ".mp3";
			String unitLocal_n = store_path + term_index + "_" + unit_index
					+ ".pep";
			boolean result = downloadFile(unitUrl_n, unitLocal_n, reload);
			if (!result) {
				failedCount++;
				CommonUtil.changeUriIp(this);
			}

			return result;
		} else if (termAddValue == 600) {
			String unitPrefix_n = Constant.URL_IP + "/" + "englishhighteach"
					+ "/" + "chword_term" + term_index;
			String unitUrl_n = unitPrefix_n + "/unit" + unit_index + ".mp3";
			String unitLocal_n = store_path + term_index + "_" + unit_index
					+ ".pep";
			boolean result = downloadFile(unitUrl_n, unitLocal_n, reload);
			if (!result) {
				failedCount++;
				CommonUtil.changeUriIp(this);
			}

			return result;
		} else if (termAddValue == 10) {// 听力
			String unitPrefix_n = Constant.URL_IP + "/" + "englishhighteach"
					+ "/" + "exam" + term_index;
			String unitUrl_n = unitPrefix_n + "/unit" + unit_index + ".mp3";
			String unitLocal_n = store_path + term_index + "_" + unit_index
					+ ".pep";
			boolean result = downloadFile(unitUrl_n, unitLocal_n, reload);
			if (!result) {
				failedCount++;
				CommonUtil.changeUriIp(this);
			}
			return result;
		} else if (termAddValue == 700) {// 背诵
			String unitPrefix_n = Constant.URL_IP + "/" + "englishhighteach"
					+ "/" + "recite" + term_index;
			String unitUrl_n = unitPrefix_n + "/unit" + unit_index + ".mp3";
			String unitLocal_n = store_path + term_index + "_" + unit_index
					+ ".pep";
			boolean result = downloadFile(unitUrl_n, unitLocal_n, reload);
			if (!result) {
				failedCount++;
				CommonUtil.changeUriIp(this);
			}

			return result;
		}

		return false;
	}

	public boolean downloadFile(String url, String fileName,
			boolean overrideFile) {
		File file = new File(fileName);
		// An existing file is either deleted for a reload or extended from its current length;
		// only an absent file is fetched here from byte 0.
		if (file.exists()) {
			if (overrideFile)
				file.delete();
			else
				return downResumeFile(url, fileName);
		}
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean isSuccess = false;
		try {
			URL connectUrl = new URL(url);
			URLConnection connection = connectUrl.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			InputStream is = connection.getInputStream();
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(new FileOutputStream(file, false));
			byte[] buffer = new byte[1024 * 100];
			int count = 0;
			while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, count);
				// Each read of up to 100 KB adds to the shared counter and posts one progress
				// message.
				mLoadCount += count;
				Message msg = new Message();
				msg.obj = mLoadCount;
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
			bos.flush();
			// A body under 10000 bytes is deleted and reported as failure, e.g. an 8,000-byte
			// response. succeedCount still increments because the read finished.
			if (file.length() < 10000) {
				file.delete();
			} else {
				isSuccess = true;
			}
			succeedCount++;
		} catch (Exception e) {
			e.printStackTrace();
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
		// Exceptions are printed and yield false; both streams are closed in finally.
		return isSuccess;
	}

	public boolean downResumeFile(String downUrl, String file_name) {
		HttpURLConnection connection = null;
		File file = null;
		try {
			file = new File(file_name);
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile randomAccessFile = new RandomAccessFile(new File(
					file_name), "rw");
			long fLength = randomAccessFile.length();
			// Writing starts at the current end so new bytes append to the partial file.
			randomAccessFile.seek(fLength);
			connection = (HttpURLConnection) new URL(downUrl).openConnection();

			connection.setConnectTimeout(20000);
			connection.setReadTimeout(40000);
			connection.setRequestProperty("User-Agent", "NetFox");
			// 在请求头中指定从已下载长度处继续下载
			connection.setRequestProperty("RANGE", "bytes=" + fLength + "-");
			byte[] buffer = new byte[1024 * 100];
			InputStream is = connection.getInputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
				// setLength(0) also moves the file pointer to 0, so the full body is written from
				// the start, and the stored bytes leave the progress count.
				randomAccessFile.setLength(0);
				mLoadCount -= fLength;
			}
			// Reduces to content length at most 0, so an empty or unknown-length response counts
			// as success with nothing read. For example, fLength 500000 and length 0 gives 500000
			// >= 500000.
			if (fLength >= connection.getContentLength() + fLength) {
				return true;
			}
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, count);
				mLoadCount += count;
				Message msg = new Message();
				msg.obj = mLoadCount;
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
			is.close();
			randomAccessFile.close();
			// Counts a transfer that read to the end of the stream.
			succeedCount++;
			return true;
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
	}

	/**
	 * 下载一个单元文件积分减去10
	 */
	public void subPointsExam() {
		// Called from the download thread after each successful unit. It bumps this term's
		// download count and the shared counter before charging points.
		int downloadCount = prefs.getInt(pref_download_count_key, 0) + 1;
		prefs.edit().putInt(pref_download_count_key, downloadCount).commit();
		HomeGroupActivity.sharedIndex += 1;
		AppUtils
				.writeCounter(HomeGroupActivity.sharedIndex);
		int mypoints = prefs.getInt("mypoints", 0);
		// Points in "mypoints" are spent first, 10 per unit and clamped at 0, so 5 becomes 0. Only
		// when these are gone is PrefUtil's balance charged, e.g. 25 becomes 15, and
		// SubPointsThread is started with 10.
		if (mypoints > 0) {
			mypoints -= 10;
			if (mypoints < 0)
				mypoints = 0;
			prefs.edit().putInt("mypoints", mypoints).commit();
		} else {
			int points = PrefUtil.getPoints(this);
			if (points > 0) {
				points -= 10;
				if (points <= 0)
					points = 0;
				PrefUtil.savePoints(this, points);
				SubPointsThread thread = new SubPointsThread(context, 10);
				thread.start();
			}
		}
	}

	public boolean isAllFileAlreadyDownload() {
		// With zero units the loop never runs and the result is true.
		for (int i = 0; i < termCountArray[termIndex]; i++)
			if (!unitFileExist(termIndex, i))
				return false;
		return true;
	}

	public String getAllUnloadFileSizeStr() {
		return formatSize(getAllUnloadFileSizeInt());
	}

	/**
	 * 获取所有未下载文件的大小
	 */
	public int getAllUnloadFileSizeInt() {
		// 未下载文件大小=所有文件的总大小-已下载文件的大小
		int downSize = 0, shouldGetSize = 0;
		// For example, sizes 100 and 200 with 100 and 50 on disk give 300 - 150 = 150.
		// singleUnitFileSize must hold at least the term's unit count.
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			downSize += unitFileAlreadySize(termIndex, i);
			shouldGetSize += singleUnitFileSize[i];
		}
		return shouldGetSize - downSize;
	}

	public int getNeedSpendCount() {
		int spend = 0;
		// Counts incomplete units, including partial files; the caller multiplies by 10 to get the
		// points needed.
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex, i))
				spend++;
		}
		return spend;
	}

	/**
	 * 检查单元文件是否存在
	 */
	public boolean unitFileExist(int term, int position) {
		// term only forms the path; the threshold is indexed by position alone. A file at least as
		// long as expected counts as complete.
		return unitFileAlreadySize(term, position) >= singleUnitFileSize[position];
	}

	/**
	 * 获取单个单元已下载的文件的大小
	 */
	private int unitFileAlreadySize(int term, int position) {
		int alreadySize = 0;
		// Every branch reads the same path, store_path + term + "_" + position + ".pep"; an
		// unlisted termAddValue gives 0, so such units never count as complete.
		if (termAddValue == 400) {
			String local_file = store_path + term + "_" + position + ".pep";
			File file = new File(local_file);
			if (file.exists()) {
				alreadySize += file.length();
			}
		} else if (termAddValue == 500) {
			String local_file = store_path + term + "_" + position + ".pep";
			File file = new File(local_file);
			if (file.exists()) {
				alreadySize += file.length();
			}
		} else if (termAddValue == 600) {
			String local_file = store_path + term + "_" + position + ".pep";
			File file = new File(local_file);
			if (file.exists()) {
				alreadySize += file.length();
			}
		} else if (termAddValue == 10) {// 听力
			String local_file = store_path + term + "_" + position + ".pep";
			File file = new File(local_file);
			if (file.exists()) {
				alreadySize += file.length();
			}
		} else if (termAddValue == 700) {// 背诵
			String local_file = store_path + term + "_" + position + ".pep";
			File file = new File(local_file);
			if (file.exists()) {
				alreadySize += file.length();
			}
		}
		return alreadySize;
	}

	public void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	class UnitListAdapter extends BaseAdapter {
		public UnitListAdapter() {
		}

		public int getCount() {
			// Rows come from unitNameArray, which must be at least as long as the unit count used
			// elsewhere.
			return unitNameArray == null ? 0 : unitNameArray.length;
		}

		public Object getItem(int position) {
			// No item object or id is needed; the click listener works from position alone.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when no recycled row is passed in. The steps below reset
				// visibility and color every time because recycled rows keep their old state.
				convertView = getLayoutInflater().inflate(R.layout.item_unit,
						parent, false);
			}
			ImageView itemRight = (ImageView) convertView
					.findViewById(R.id.item_right);
			// The check image is kept INVISIBLE rather than GONE so the row layout does not shift.
			if (unitFileExist(termIndex, position))
				itemRight.setVisibility(View.VISIBLE);
			else
				itemRight.setVisibility(View.INVISIBLE);

			TextView itemText = (TextView) convertView
					.findViewById(R.id.item_textview);
			if (position == latestClickIndex)
				itemText.setTextColor(getResources().getColor(
						R.color.latest_use_color));
			else
				itemText.setTextColor(selectTextColor);
			itemText.setText(unitNameArray[position]);
			return convertView;
		}
	}

}
