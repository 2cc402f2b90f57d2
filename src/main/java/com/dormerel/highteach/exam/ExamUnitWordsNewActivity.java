/*
 * Lists the vocabulary units of one exam term, downloads each unit's audio file to local storage
 * and reports progress while doing so. onCreate reads the term from the intent, builds the unit
 * titles and decides whether the download-all button is shown. startDownloadThread runs
 * ExamWordsNewDownloadTask on a new thread, while downloadUnit maps a unit to its server URL and
 * local path and hands it to downloadFile, which switches to resumeDownload when a partial file
 * already exists. Both transfer loops add to the shared downloadedBytes and post it to handler as
 * message what 2. A unit counts as complete when getLocalSize reaches its entry in unitSizes.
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
 * Passes itself as the callback to PointsManager.spendPoints, but its two callbacks are empty.
 */
public class ExamUnitWordsNewActivity  extends BaseActivity implements DownloadCallback
{
    /**
     * Term index taken from the intent extra termIndex. It picks the row of unitSizes, the entry
     * of unitCounts and the raw resource base.
     */
    int currentTerm;
    /**
     * Saved list position read from prefs key examnew_ plus the term, or -1 when none is saved.
     */
    int savedPosition;
    
    String[] unitTitles;
    /**
     * One unit count per term, loaded from R.array.examWordNewCountArray in onCreate.
     */
    public int[] unitCounts;
    
    private ListView listView;
    private boolean isDarkTheme;
    int textColor;
    Drawable divider = null;
    
    private Button downloadAllButton;
    
    private ExamWordsNewUnitAdapter adapter;
    /**
     * Lets onResume skip the list refresh on the first resume, because onCreate has just done it.
     */
    private boolean firstResume = true;
    
    DownloadProgressDialog downloadDialog;
    
    /**
     * Expected byte size of each unit file, indexed [term][unit]. It serves as the completion
     * threshold, the percentage denominator and the remaining-size base.
     */
    int[][] unitSizes = new int[][] {
        {
        5044381, 4684936, 5476133, 4475956, 5007601, 3876603, 6703261, 5903705, 2122010, 5050232, 4651917,
        5173112
    }, {
        4677831, 3580270, 4858389, 5055666, 4520678, 4863405, 4090598, 4346807, 3384247, 4933204, 4409083,
        3941805
    }, {
        5064861, 4706670, 4571251, 3748289, 4147023, 3908786, 3679744, 5634957, 4175026, 4603852, 4305429,
        5044381
    },{
        4149112, 4484316, 5248763, 5121703, 4568325, 3711927, 3919235, 5279274, 4141171, 5283454, 3897919,
        5331937, 3499186, 4716283, 5518347, 4027486, 3148100
    }
    };
    
    
    
    /**
     * Denominator for the all-units percentage in showResumeDownloadDialog.
     */
    int totalBytes;
    /**
     * Running byte total written by the download loops on the worker thread and by
     * showDownloadDialog, which seeds it with a partial file's length.
     */
    int downloadedBytes;    
    /**
     * Incremented by downloadUnit on each failed unit.
     */
    int failedCount;
    int retryCount;
    /**
     * Incremented once a file transfer reads to end of stream.
     */
    int finishedCount;
    
    /**
     * Receives progress messages from the download thread; obj holds the boxed cumulative
     * downloadedBytes.
     */
    Handler handler = new ExamWordsNewHandler(
        this);
    
    /**
     * Returns true only when the stream is read to its end and the file is at least 10,000 bytes.
     * An existing file is resumed, unless forceOverwrite is set, in which case it is deleted and
     * fetched whole.
     */
    private boolean downloadFile(String strUrl, String outPath,
            boolean forceOverwrite)
    {
        BufferedInputStream netStream = null;
        BufferedOutputStream localStream = null;
        File localFile = new File(outPath);
        boolean result = false;
        if (localFile.exists())
        {
            if (!forceOverwrite)
            {
                return resumeDownload(strUrl, outPath);
            } else
            {
                localFile.delete();
            }
        }
        
        try
        {
            URL url = new URL(strUrl);
            URLConnection conn = url.openConnection();
            // Set before any I/O, so only an exception or the size check below turns it false.
            result = true;
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(40000);
            netStream = new BufferedInputStream(conn.getInputStream());
            localStream = new BufferedOutputStream(new FileOutputStream(
                    localFile, false));
            // 102,400-byte buffer. Each read may fill less than this, and only readCount bytes are
            // written and counted.
            byte[] buffer = new byte[1024 * 100];
            int readCount;
            while ((readCount = netStream.read(buffer, 0, buffer.length)) != -1)
            {
                localStream.write(buffer, 0, readCount);
                // The message carries the cumulative total, so two full reads after a start of 0
                // post 102,400 and then 204,800.
                downloadedBytes += readCount;                
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                handler.sendMessage(msg);
            }
            localStream.flush();
            // A file under 10,000 bytes is deleted and reported as failed, so the next attempt
            // starts from zero instead of resuming it.
            if (localFile.length() < 10*1000) {
                localFile.delete();
                result =  false;
            }
            finishedCount++;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            // Each stream is closed on its own and close errors are ignored, so a failure on one
            // still closes the other.
            if (netStream != null)
            {
                try
                {
                    netStream.close();
                }
                catch (IOException e1)
                {
                }
            }
            if (localStream != null)
            {
                try
                {
                    localStream.close();
                }
                catch (IOException e2)
                {
                }
            }
        }
        return result;
    }
    
    /**
     * Prefers the .pep file and falls back to the .mp3 only when no .pep exists. If a
     * 3,000,000-byte .pep is present, the result is 3,000,000 whatever the .mp3 holds, and 0 when
     * neither file exists.
     */
    private int getLocalSize(int term, int unit){
        String strPathPep = Constants.currentPath+"/examwordnew"+AppUtils.getUdidPrefix(context, prefs)+term+"_"+unit+".pep";
        int localBytes = 0;
        File localPepFile = new File(strPathPep);
        if (localPepFile.exists())
        {
            localBytes += localPepFile.length();
        }
        else
        {
            String strPathMp3 = Constants.currentPath+"/examwordnew"+AppUtils.getUdidPrefix(context, prefs)+term+"_"+unit+".mp3";
            File localMp3File = new File(strPathMp3);
            if (localMp3File.exists())
            {
                localBytes += localMp3File.length();
            }
        }
        return localBytes;
    }
    
    
    /**
     * Appends to outFile from its current length by sending an HTTP Range request, and adds each
     * chunk to downloadedBytes.
     */
    private boolean resumeDownload(String strPath, String outFile)
    {
        boolean result = true;
        URL url = null;
        HttpURLConnection httpUrl = null;
        RandomAccessFile randomFile = null;
        InputStream inputStream = null;
        try
        {
            File temp = new File(outFile);
            if (!temp.exists())
            {
                // An empty file gives nPos 0, so the request becomes bytes=0- and asks for the
                // whole file.
                temp.createNewFile();
            }
            randomFile = new RandomAccessFile(new File(outFile), "rw");
            long nPos = randomFile.length();
            // Moves the write position to the end so new bytes append, e.g. after 1,500,000 bytes
            // already on disk.
            randomFile.seek(nPos);
            url = new URL(strPath);
            httpUrl = (HttpURLConnection)url.openConnection();
            httpUrl.setConnectTimeout(20000);
            httpUrl.setReadTimeout(40000);
            httpUrl.setRequestProperty("User-Agent", "NetFox");
            // With 1,500,000 bytes on disk this yields bytes=1500000-.
            String sProperty = "bytes=" + nPos + "-";
            httpUrl.setRequestProperty("RANGE", sProperty);
            byte[] buffer = new byte[1024 * 100];
            inputStream = httpUrl.getInputStream();
            if (httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
                // setLength(0) also moves the file pointer back to 0 so the full body overwrites
                // from the start. Subtracting nPos keeps the earlier bytes from being counted
                // twice.
                randomFile.setLength(0);
                downloadedBytes -= nPos;
            }
            // Holds when the reported content length is zero or negative. It returns true without
            // reading.
            if (nPos >= (nPos + httpUrl.getContentLength()))
            {
                return true;
            }
            while (true)
            {
                int nRead = inputStream.read(buffer);
                if (nRead == -1)
                {
                    break;
                }
                randomFile.write(buffer, 0, nRead);
                downloadedBytes += nRead;                
                Message msg = new Message();
                msg.obj = downloadedBytes;
                msg.what = 2;
                this.handler.sendMessage(msg);
            }
            inputStream.close();
            randomFile.close();
            finishedCount++;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            result = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        finally
        {
            // Runs on every path, including the early return above.
            if (httpUrl != null)
            {
                httpUrl.disconnect();
            }
        }
        return result;
    }
    
    public final void startDownloadThread(int unitIndex, int termIndex,
            boolean wholeTerm, boolean forceOverwrite)
    {
        // Keeps network I/O off the UI thread and passes all four arguments to the task unchanged.
        new Thread(new ExamWordsNewDownloadTask(this, unitIndex,
                termIndex, wholeTerm, forceOverwrite)).start();
    }
    
    // Offers to continue an interrupted download, either of all units or of a single one
    void showResumeDownloadDialog(int unitIndex, boolean isAll)
    {
        // The all-units message uses totalBytes as denominator; the single-unit one uses that
        // unit's unitSizes entry.
        ConfirmDownloadDialog resumeDialog = new ConfirmDownloadDialog(this, this,
                unitIndex, isAll);
        String message;
        if (isAll)
        {
            message = "已下载（" + AppUtils.percent(downloadedBytes, totalBytes)
                    + "），部分文件下载中断，点击下方按钮，可以继续下载。";
        } else
        {
            message = "已下载（" + AppUtils.percent(downloadedBytes, unitSizes[currentTerm][unitIndex])
                    + "），部分文件下载中断，点击下方按钮，可以继续下载。";
        }
        resumeDialog.showCommonAligned(message, "继续下载", "取消", false);
    }
    
    public final void showDownloadDialog(int unitIndex, boolean forceOverwrite)
    {
        // Checks network first, then free space; either failure shows a toast and opens no dialog.
        boolean available = isNetworkAvailable();
        if (!available)
        {
            // 提示网络连接错误
            showToast("网络连接失败");
            return;
        }
        boolean isEnough = AppUtils.hasEnoughSpace(8);
        if (!isEnough)
        {
            showToast("存储空间不足");
            return;
        }
        ExamWordsNewDownloadDialog customDialog = new ExamWordsNewDownloadDialog(this,
                context, forceOverwrite, unitIndex);
        String message;
        if (forceOverwrite)
        {
            // Overwrite mode only asks for confirmation; no sizes are shown.
            message = "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?";
            customDialog.showCommonAligned(message, "重新下载",
                    "取消", false);            
        }else {
            String path = Constants.currentPath+"/examwordnew"+AppUtils.getUdidPrefix(context, prefs)+currentTerm+"_"+unitIndex+".pep";
            File localfile = new File(path);
            if (localfile.exists()) {
                // Seeds the shared counter with the partial length so later progress continues
                // from it. With an expected 5,000,000 and 2,000,000 on disk, the message shows 40%
                // and a remaining 3,000,000 bytes.
                downloadedBytes = (int)localfile.length();
                int remainsBytes = unitSizes[currentTerm][unitIndex]-downloadedBytes;
                message ="你已下载该单元的部分文件（"+ AppUtils.percent(downloadedBytes, unitSizes[currentTerm][unitIndex])+"）" + "，剩余文件总大小为："+formatSize(remainsBytes);                            
                 } else {
                     downloadedBytes=0;                        
                     int remainsBytes = unitSizes[currentTerm][unitIndex];
                     message = "本单元的单词列表、配音等文件总大小为：" + formatSize(remainsBytes);
                 }
            // Appends a note chosen by whether the connection is Wi-Fi.
            boolean isWifiConnected = isWifiConnected(); 
            if (isWifiConnected) {
                message = message +" ，当前为wifi网络，可放心下载。";
            }else{
                message = message +" ，请留意您的手机流量。";
            }
            customDialog.showCommonAligned(message, "下载",
                    "取消", false);
        }            
    }
    
    public final boolean isUnitDownloaded(int termIndex, int unitIndex)
    {
        // Only the .pep size counts when one exists, so a short .pep makes the unit incomplete
        // even if a full .mp3 is present.
        int localBytes = getLocalSize(termIndex,unitIndex);
        return localBytes >= unitSizes[termIndex][unitIndex];
    }
    
    /**
     * The server's unitN.mp3 is stored locally under a .pep name. A failure increments failedCount
     * and calls AppUtils.switchServer before returning false.
     */
    public final boolean downloadUnit(int termIndex, int unitIndex,
            boolean forceOverwrite)
    {
        boolean isPepDwlSuccess = true;
        String strPepUrl = null;
        String strPathPep = null;
        // Term 2, unit 5 gives the URL examwordnew2/unit5.mp3 under serverUrl and a local file
        // named examwordnew, then the prefix, then 2_5.pep.
        String strBaseUrl = Constants.serverUrl + "/englishhighteach/examwordnew" + termIndex;
        
        strPepUrl = strBaseUrl + "/unit" + unitIndex + ".mp3";
        strPathPep = Constants.currentPath+"/examwordnew"+AppUtils.getUdidPrefix(context, prefs)+termIndex+"_"+unitIndex+".pep";
        isPepDwlSuccess = downloadFile(strPepUrl, strPathPep,
                forceOverwrite);
        
        if (!isPepDwlSuccess) {
            failedCount++;
            AppUtils.switchServer(this);
        }
        
        return isPepDwlSuccess;
    }
    
    /**
     * Adds nIndex to the term's first raw id, e.g. term 1, index 3 gives R.raw.examwordnew01_00 +
     * 3. It is correct only where a term's generated raw ids follow one another.
     */
    public final int getResourceId(int nIndex) {
        int currentGroup = this.currentTerm;
        int[] firstID = {R.raw.examwordnew00_00,R.raw.examwordnew01_00,R.raw.examwordnew02_00,R.raw.examwordnew03_00};
        int resID = firstID[currentGroup];
        resID += nIndex;
        return resID;
    }
    
    /**
     * The points result is ignored; recordExamAttempt adjusts the stored balance itself.
     */
    @Override
    public final void onPointsResult(int state)
    {
    }
    
    @Override
    public final void onPointsFailed()
    {
    }
    
    /**
     * Dismisses the progress dialog, then redraws the list. Any exception is swallowed so a
     * refresh cannot crash its caller.
     */
    public final void refreshAdapter()
    {
        try
        {
            if (downloadDialog != null)
            {
                downloadDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Shows the button only when the user has points, or more than 5 recorded attempts, and at
     * least one unit is incomplete. With 0 points and examcount 5 it stays hidden without checking
     * files.
     */
    public final void updateDownloadAllButton() {
       
        int mypoints = getMyPoints();
        int freetimes = prefs.getInt("examcount", 0);
        boolean show = false;
        
        if (mypoints > 0 || freetimes > 5){
            for (int index = 0; index < unitCounts[currentTerm]; index++){
                // Stops at the first incomplete unit, since one is enough to show the button.
                if (!isUnitDownloaded(currentTerm, index)) {
                    show = true;
                    break;
                }
            }
        }
        if (show){
           this.downloadAllButton.setVisibility(View.VISIBLE);
           this.downloadAllButton.setOnClickListener(new DownloadClickListener(this));
        }else{
           this.downloadAllButton.setVisibility(View.GONE);
        }
    }
    /**
     * Bumps the shared counter and the examcount preference, asks PointsManager to spend 5 points,
     * and deducts 5 from the stored balance. A balance of 3 is clamped to 0.
     */
    public final void recordExamAttempt() {
        AppUtils.writeCounter(++ HomeGroupActivity.sharedIndex);
        int freetimes = prefs.getInt("examcount", 0);
        freetimes++;
        prefs.edit().putInt("examcount", freetimes).commit();
               
        PointsManager pm = PointsManager.getInstance(this);
        pm.spendPoints(5, this);
        int currentpoints = prefs.getInt("mypoints", 0);
        currentpoints = currentpoints - 5;
        if (currentpoints < 0){
            currentpoints = 0;
        }
        prefs.edit().putInt("mypoints", currentpoints).commit();        
    }
    public final int getRemainingBytes() {
        // These locals shadow the fields of the same name, so the shared progress counters are
        // left untouched.
        int totalBytes = 0;
        int downloadedBytes = 0;
        int tempUnitBytes = 0;
        for (int unitIndex = 0; unitIndex < unitCounts[currentTerm];unitIndex++){
            tempUnitBytes = getLocalSize(currentTerm, unitIndex);
            downloadedBytes += tempUnitBytes;
            totalBytes +=unitSizes[currentTerm][unitIndex];
        }
        // Expected total minus local total for the current term. It is 0 when every unit is
        // complete and can go negative if local files exceed their expected sizes.
        return totalBytes-downloadedBytes;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // The theme picks the divider bitmap, text color and background.
        isDarkTheme = AppUtils.isNightMode(context);
        View rootView = findViewById(R.id.content_layout);        
        if (isDarkTheme)
        {
          Bitmap localBitmap = BitmapFactory.decodeResource(
              getResources(), R.drawable.line_dark);
          this.divider = new BitmapDrawable(localBitmap);
          this.textColor = getResources()
              .getColor(R.color.dark_select_text_color);   
          rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        }else {
          Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
                  R.drawable.line);
          this.divider = new BitmapDrawable(localBitmap);
          this.textColor = getResources().getColor(R.color.text_color_common);   
          rootView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
          
        }
        // Assumes the extras bundle is present. Bundle.getInt returns 0 when the key is missing.
        currentTerm = this.getIntent().getExtras().getInt("termIndex");        
        downloadAllButton = (Button)findViewById(R.id.unit_download_all);
        
        String title = "高考词汇 " + (currentTerm+1);
        this.setupTopBar(title);
       
        
        savedPosition = prefs.getInt("examnew_"+currentTerm, -1);
        listView = (ListView) findViewById(R.id.unit_listview);
        listView.setDivider(this.divider);
        adapter = new ExamWordsNewUnitAdapter(this);
        listView.setAdapter(adapter);
        if (savedPosition != -1) {
            // Restores the list position saved for this term.
            listView.setSelection(savedPosition);
        }
        listView.setOnItemClickListener(new ExamWordsNewUnitClickListener(this));
        
        // Created here and dismissed by refreshAdapter.
        downloadDialog = new DownloadProgressDialog(this);
        
        int startIndex = 0;
        // The adapter is built before these arrays are filled, which is why the list is refreshed
        // again at the end of onCreate.
        unitCounts = getResources().getIntArray(R.array.examWordNewCountArray);
        unitTitles = new String[unitCounts[currentTerm]];
        // Sums earlier terms' counts so group numbers continue across terms. With 12 units in each
        // of terms 0 and 1, term 2 starts at 24 and its first title shows group 25.
        for (int index = 0; index < currentTerm;index++){
            startIndex += unitCounts[index];
        }
        for (int index =0; index<unitCounts[currentTerm]; index++){
            // Pads unit numbers below 10 with a leading zero, e.g. 03.
            String num = index+1 <10 ? "0"+(index+1):""+(index+1);
            String title2 = num+". 高考词汇记忆第 （"+(startIndex+index+1)+"） 组";
            unitTitles[index]=title2;
        }

        updateDownloadAllButton();
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onDestroy()
    {        
        super.onDestroy();
    }
    @Override
    public void onPause(){
        super.onPause();        
    }
    
   @Override
    protected void onResume(){
       super.onResume();
       // Re-checked on every resume, because points, attempts and downloaded files may change
       // while the screen is hidden.
       updateDownloadAllButton();
       if (!firstResume){
           adapter.notifyDataSetChanged();
       }      
       firstResume = false;
    }
}
