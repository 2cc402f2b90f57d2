/*
 * Shows the word-group units of one exam term and keeps each unit's audio file on local storage,
 * counting a unit as present once its file is at least the expected size in unitWordSizes.
 * confirmDownload checks the network and storage, then shows a dialog. startDownloadThread hands
 * the work to LoadWordsTask on a new thread. downloadUnit builds the URL and local path and calls
 * downloadFile, which either starts a fresh transfer or hands over to resumeDownload for an HTTP
 * Range request. The download methods share downloadedBytes, completedCount and failedCount with
 * the UI side, and every read chunk posts the running byte total to handler as message 2.
 */
package com.dormerel.highteach.exam;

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

public class ExamUnitWordsChActivity extends BaseActivity implements DownloadCallback {

    /**
     * Loaded from a resource array in onCreate; entry i is the number of units in term i and
     * bounds every per-unit loop.
     */
    public int[] unitWordCounts;
    private ListView unitListView;
    /**
     * Expected file length in bytes per unit, one row per term; the rows hold 12, 12, 12 and 17
     * entries, so a unit index must stay inside its term's row.
     */
    int[][] unitWordSizes = {{ 8950905, 8284539, 9594336, 7266225, 8700288, 7070235, 7495992, 7839600, 4025718,
            8766174, 7507668, 8595204 }, { 6859233, 5970606, 8354178, 9151482, 7483065, 8674851, 8761170,
            7974708, 6254166, 9435042, 8515974, 6969738 }, { 8738652, 8176953, 7538109, 6865905, 6828375,
            6315048, 6691599, 9747792, 6408873, 8153184, 7527267, 9382500 }, { 6808776, 8622726, 9602676, 8241588,
            7616505, 6341319, 7144044, 8622726, 7403418, 9224040, 7187829, 9190263, 5767527, 8232414, 8977593,
            6832545, 5375547 } };
    DownloadProgressDialog downloadDialog;
    /**
     * Receives progress messages with what 2 and obj set to the running downloadedBytes total.
     */
    Handler handler = new ExamUnitWordsChHandler(this);
    int completedCount;
    int failedCount;
    int retryCount;
    /**
     * List position restored from the "examch_" + termIndex preference, or -1 when none was
     * stored.
     */
    int savedPosition;
    private UnitListAdapter unitAdapter;
    /**
     * Denominator for the whole-term percentage in showContinueDialog; downloadedBytes is the
     * numerator there and in the single-unit case.
     */
    int totalBytes;
    int downloadedBytes;
    String[] unitTitles;
    Drawable dividerDrawable = null;
    private boolean darkMode;
    private boolean firstResume = true;
    int textColor;
    int termIndex;
    private Button downloadAllButton;

    /**
     * Offers to continue a download that was interrupted part-way.
     */
    void showContinueDialog(int unit, boolean downloadAll) {
        // Single-unit progress is measured against that unit's expected size, and whole-term
        // progress against totalBytes.
        new ExamUnitWordsChOpenDialog(this, this, unit, downloadAll).showCommonAligned(
                "已下载（" + (downloadAll ? AppUtils.percent(downloadedBytes, totalBytes)
                        : AppUtils.percent(downloadedBytes, unitWordSizes[termIndex][unit]))
                        + "），部分文件下载中断，点击下方按钮，可以继续下载。",
                "继续下载", "取消", false);
    }

    /**
     * With create false an existing file is resumed instead, and with create true it is deleted
     * first. A result under 10000 bytes is deleted and reported as false, and any exception also
     * returns false.
     */
    private boolean downloadFile(final String url, final String path, boolean create) {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        boolean success = true;
        try {
            File file = new File(path);
            if (file.exists()) {
                if (create) file.delete();
                else return resumeDownload(url, path);
            }
            URLConnection conn = (new URL(url)).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(40 * 1000);
            InputStream inputStream = conn.getInputStream();
            input = new BufferedInputStream(inputStream);
            output = new BufferedOutputStream(new FileOutputStream(file, false));
            // A 100 KB buffer; each chunk read is written out, added to downloadedBytes and
            // reported to handler.
            byte buffer[] = new byte[1024 * 100];
            while (true) {
                int size = input.read(buffer, 0, buffer.length);
                if (size == -1) break;
                output.write(buffer, 0, size);
                downloadedBytes += size;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }
            output.flush();
            // The check comes after the stream has been flushed, so file.length() reflects
            // everything written; completedCount is still incremented when the file is rejected.
            if (file.length() < 10000) {
                file.delete();
                success = false;
            }
            completedCount++;
        } catch (Exception localException) {
            localException.printStackTrace();
            return false;
        } finally {
            // Close failures are ignored and do not change the returned result.
            if (input != null) try {
                input.close();
            } catch (IOException ex) {
            }
            if (output != null) try {
                output.close();
            } catch (IOException ex) {
            }
        }
        return success;
    }

    /**
     * The .pep name is checked first and the .mp3 name only when no .pep exists; the result is 0
     * when neither file exists.
     */
    private int getDownloadedSize(int term, int unit) {
        int downloadedSize = 0;
        String filePath = Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(context, prefs) + term + "_"
                + unit + ".pep";
        File file = new File(filePath);
        if (file.exists()) {
            downloadedSize += file.length();
        } else {
            filePath = Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(context, prefs) + term + "_"
                    + unit + ".mp3";
            file = new File(filePath);
            if (file.exists()) {
                downloadedSize += file.length();
            }
        }
        return downloadedSize;
    }

    /**
     * 资源是否存在由资源长度决定
     */
    private boolean resumeDownload(final String url, final String filePath) {
        RandomAccessFile randomFile;
        HttpURLConnection conn = null;
        try {
            File file1 = new File(filePath);
            if (!file1.exists()) {
                file1.createNewFile();
            }
            // Seeking to the current length makes new bytes append after the part already on disk.
            randomFile = new RandomAccessFile(new File(filePath), "rw");
            long length = randomFile.length();
            randomFile.seek(length);

            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(40 * 1000);
            conn.setRequestProperty("User-Agent", "NetFox");
            // For example, 3000000 bytes on disk sends "bytes=3000000-".
            conn.setRequestProperty("RANGE", "bytes=" + length + "-");

            byte[] buffer = new byte[1024 * 100];
            InputStream iStream;
            iStream = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
                // The old part is discarded and its length taken back out of downloadedBytes, so
                // the full body is not counted on top of bytes already included.
                randomFile.setLength(0);
                downloadedBytes -= length;
            }
            int len = -1;
            // This reduces to getContentLength() <= 0, which includes -1 for an unknown length; it
            // returns true without reading and without incrementing completedCount.
            if (length >= (conn.getContentLength() + length)) {
                return true;
            }
            while ((len = iStream.read(buffer)) != -1) {
                randomFile.write(buffer, 0, len);

                downloadedBytes += len;
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }

            iStream.close();
            randomFile.close();
            completedCount++;
            return (true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is disconnected on every exit path, including the early true return.
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    /**
     * Network and file work runs on a separate thread, and its progress reaches the UI through
     * handler messages.
     */
    public final void startDownloadThread(final int unit, int term, boolean wholeTerm, boolean overwrite) {
        new Thread(new LoadWordsTask(this, unit, term, wholeTerm, overwrite)).start();
    }

    /**
     * Stops with a toast when there is no network or AppUtils.hasEnoughSpace(8) fails. Otherwise
     * it shows a confirm dialog, offering a redownload when the unit is complete and a download
     * with size details when it is not.
     */
    public final void confirmDownload(int unit, boolean alreadyDownloaded) {
        String tempstr = "";
        if (!isNetworkAvailable()) {
            showToast("网络连接失败");
            return;
        }
        if (!AppUtils.hasEnoughSpace(8)) {
            showToast("存储空间不足");
            return;
        }
        CommonDialog dialog = new ExamUnitWordsChCheckDialog(this, context, alreadyDownloaded, unit);
        if (alreadyDownloaded) {
            dialog.showCommonAligned("如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?", "重新下载", "取消", false);
        } else {
            String filePath = Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(context, prefs) + termIndex + "_"
                    + unit + ".pep";
            File file = new File(filePath);
            if (file.exists()) {
                // Seeds downloadedBytes with the partial file's length so later progress continues
                // from it; for example, 1000000 bytes of term 0 unit 8 (expected 4025718) leaves
                // 3025718 to report.
                downloadedBytes = (int) file.length();
                int remaining = unitWordSizes[termIndex][unit] - downloadedBytes;
                tempstr = ("你已下载该单元的部分文件（" + AppUtils.percent(downloadedBytes, unitWordSizes[termIndex][unit]) + "）"
                        + "，剩余文件总大小为：" + formatSize(remaining));
            } else {
                tempstr = ("本单元的单词列表、配音等文件总大小为：" + formatSize(unitWordSizes[termIndex][unit]));
                downloadedBytes = 0;
            }
            // The message ends differently on Wi-Fi than on other networks.
            if (isWifiConnected()) {
                tempstr += (" ，当前为wifi网络，可放心下载。");
            } else {
                tempstr += (" ，请留意您的手机流量。");
            }
            dialog.showCommonAligned(tempstr, "下载", "取消", false);
        }
    }

    /**
     * A partial file is shorter than its expected entry, so it reports false.
     */
    public final boolean isUnitDownloaded(int term, int unit) {
        int downloadedSize = getDownloadedSize(term, unit);
        return(downloadedSize >= unitWordSizes[term][unit]);
    }

    public final boolean downloadUnit(final int term, final int unit, boolean overwrite) {
        boolean succ = true;
        // For example, term 1 unit 3 fetches .../chword_term1/unit3.mp3 and stores it as
        // examwordch<prefix>1_3.pep.
        String rootUrl = Constants.serverUrl + "/englishhighteach/chword_term" + term;
        String url = rootUrl + "/unit" + unit + ".mp3";
        String path = Constants.currentPath + "/examwordch" + AppUtils.getUdidPrefix(context, prefs) + term + "_" + unit + ".pep";
        // overwrite is passed as the create flag, so true forces a fresh download and false
        // resumes a partial file.
        succ = downloadFile(url, path, overwrite);
        if (!succ) {
            // Each failed unit raises failedCount and calls AppUtils.switchServer before
            // returning.
            failedCount++;
            AppUtils.switchServer(this);
        }
        return succ;
    }

    /**
     * Relies on each term's raw resource ids being consecutive from its _00 entry; for example,
     * termIndex 2 and unit 5 give the examword_ch02_00 id plus 5.
     */
    public final int getUnitRawResId(int unit) {
        int[] ids = {R.raw.examword_ch00_00, R.raw.examword_ch01_00, R.raw.examword_ch02_00, R.raw.examword_ch03_00};
        return ids[termIndex] + unit;
    }

    /**
     * The spendPoints request in recordExamAttempt passes this activity, and its result callbacks
     * do nothing here; the local balance is adjusted directly instead.
     */
    @Override
    public final void onPointsResult(int value) {
    }

    @Override
    public final void onPointsFailed() {
    }

    /**
     * Exceptions from dismissing or refreshing are swallowed.
     */
    public final void refreshAdapter() {
        try {
            if (downloadDialog != null) downloadDialog.dismiss();
            unitAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    /**
     * The button is hidden when the user has no points and examcount is at most 5. Otherwise it is
     * shown only while some unit of the term is incomplete, and the scan stops at the first
     * incomplete unit.
     */
    public final void updateDownloadButton() {
        if (getMyPoints() <= 0 && prefs.getInt("examcount", 0) <= 5) {
            downloadAllButton.setVisibility(View.GONE);
            return;
        }
        int unit = 0;
        boolean allDownloaded = true;
        for (; unit < unitWordCounts[termIndex]; unit++) {
            if (!isUnitDownloaded(termIndex, unit)) {
                allDownloaded = false;
                break;
            }
        }
        if (!allDownloaded) {
            downloadAllButton.setVisibility(View.VISIBLE);
            downloadAllButton.setOnClickListener(new ExamUnitWordsChDownloadClickListener(this));
        } else {
            downloadAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Increments the shared index and examcount and persists both, then spends 5 points through
     * PointsManager and lowers the stored balance by 5, clamped at zero (3 becomes 0).
     */
    public final void recordExamAttempt() {
        HomeGroupActivity.sharedIndex++;
        AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
        int examCount = prefs.getInt("examcount", 0);
        examCount++;
        prefs.edit().putInt("examcount", examCount).commit();
        PointsManager.getInstance(this).spendPoints(5, this);
        int current = prefs.getInt("mypoints", 0);
        current -= 5;
        if (current < 0) current = 0;
        prefs.edit().putInt("mypoints", current).commit();
    }

    /**
     * Sums expected sizes minus bytes on disk over the term's units; for example, expected sizes
     * 8950905 and 8284539 with 1000000 on disk leave 16235444.
     */
    public final int getRemainingSize() {
        int downloaded = 0;
        int total = 0;
        for (int unit = 0; unit < unitWordCounts[termIndex]; unit++) {
            downloaded += getDownloadedSize(termIndex, unit);
            total += unitWordSizes[termIndex][unit];
        }
        return total - downloaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // Night mode selects the divider image, text colour and background colour.
        darkMode = AppUtils.isNightMode(context);
        View content = findViewById(R.id.content_layout);
        if(darkMode) {
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
            dividerDrawable = new BitmapDrawable(bp);
            textColor = getResources().getColor(R.color.dark_select_text_color);
            content.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.line);
            dividerDrawable = new BitmapDrawable(bp);
            textColor = getResources().getColor(R.color.text_color_common);
            content.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
        Bundle bundle = getIntent().getExtras();
        // termIndex selects the row used in both unitWordCounts and unitWordSizes.
        termIndex = bundle.getInt("termIndex");
        downloadAllButton = (Button) findViewById(R.id.unit_download_all);
        setupTopBar("高考词汇 " + (termIndex + 1));
        savedPosition = prefs.getInt("examch_" + termIndex, -1);
        unitListView = (ListView) findViewById(R.id.unit_listview);
        unitListView.setDivider(dividerDrawable);
        unitAdapter = new UnitListAdapter(this);
        unitListView.setAdapter(unitAdapter);
        if (savedPosition != -1) unitListView.setSelection(savedPosition);
        unitListView.setOnItemClickListener(new ExamUnitWordsChItemClickListener(this));
        downloadDialog = new DownloadProgressDialog(this);
        // The adapter is created before this array is loaded and is refreshed at the end of
        // onCreate.
        unitWordCounts = getResources().getIntArray(R.array.examWordNewCountArray);
        unitTitles = new String[unitWordCounts[termIndex]];
        // groupFrom adds up the units of all earlier terms so group numbers continue across terms;
        // if term 0 had 12 units, term 1's first title would show group 13.
        int groupFrom = 0;
        for (int i = 0; i < termIndex; i++) {
            groupFrom += unitWordCounts[i];
        }
        for (int unit = 0; unit < unitWordCounts[termIndex]; unit++) {
            String numbstr = "";
            // Pads unit numbers below 10 to two digits, so 1 becomes "01".
            if ((unit + 1) < 10) {
                numbstr = "0" + (unit + 1);
            } else {
                numbstr = "" + (unit + 1);
            }
            unitTitles[unit] = numbstr + ". 高考词汇记忆第" + " （" + (groupFrom + unit + 1) + "） 组";
        }
        updateDownloadButton();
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
        updateDownloadButton();
        // The first resume skips the refresh because onCreate has just refreshed the list.
        if(!firstResume) unitAdapter.notifyDataSetChanged();
        firstResume = false;
    }
}
