/*
 * Shows the units of one term as a list, lets the user open a unit's player screen once its audio
 * files are on disk, and downloads missing or damaged unit files in the background. The value
 * termAddValue (0, 100, 200 or 300) picks one of four file layouts, and that layout sets the
 * server paths, the local file names, the size check and the player bundle. Download requests go
 * from a confirmation dialog to download(), which starts a DownloadThread that calls
 * downloadSingle and then downloadFile or downResumeFile for each file. The worker reports back to
 * myHandler through messages: what=1 opens the progress dialog, what=2 updates progress, what=5
 * opens the register or pay screen, and what=13 ends a round. The counters mLoadCount, failedCount
 * and succeedCount are shared between the worker and the handler. A unit counts as downloaded when
 * the total size of its files on disk reaches the expected size in singleUnitFileSize.
 */
package com.dormerel.highteach.second;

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

public class UnitBookCommonActivity extends BaseActivity {

    /**
     * The preference key under which the last opened unit index is stored; it comes from the
     * launching intent.
     */
    public String  pref_click_index_key;
    /**
     * The preference key for this book's download counter, which subPoints increments after each
     * charged download.
     */
    public String  pref_download_count_key;
    /**
     * The directory where the unit files are kept; every local path is built as store_path plus a
     * prefix, the term, "_", the unit and ".pep".
     */
    public String  store_path;
    /**
     * Units per term, indexed by termIndex; its entry for the current term bounds every loop over
     * units and is passed as the position for a download-all.
     */
    public int[]   termCountArray;

    /**
     * Selects the book layout: 0 and 100 open BooksPlayerCommonActivityNew, 200 and 300 open
     * WordsPlayerActivity, and each has its own file set.
     */
    public int     termAddValue;
    private int    termIndex;
    private ListView mListView;
    private MyProgressDialog progressDialog;
    /**
     * The bytes counted so far in the current download. downloadOrReload seeds it with bytes
     * already on disk, the download-all button resets it to 0, and the worker threads add to it.
     */
    private int mLoadCount; // 当前已下载文件大小
    /**
     * The expected bytes still missing across all units of the term; it is set just before the
     * download-all dialog and is used as the progress maximum.
     */
    private int allShouldLoadFileSize;
    /**
     * The expected total bytes per unit, indexed by unit position; it is compared with the on-disk
     * sum to decide whether a unit is complete.
     */
    private int[]  singleUnitFileSize;
    private String[]  unitNameArray;
    /**
     * It is reset at the start of each DownloadThread run and again after message 13 is handled,
     * so it only counts failures within one round.
     */
    private int failedCount; // 失败次数,分阶段下载.统计用
    private int succeedCount; // 成功次数，分阶段下载统计用
    /**
     * It is cleared on a successful round, so the first failed round retries on its own and only
     * the second one in a row shows the failure dialog.
     */
    private int failedTimes; // 连续失败的下载轮数，超过1次后弹出提示
    private UnitListAdapter listAdapter;
    private Button downloadAllBtn;
    /**
     * This is null until setChangeNightStyle runs, and initView calls that method first so the
     * list divider gets a real drawable.
     */
    Drawable lineDrawable = null;

    private boolean night;
    private int     selectTextColor;
    private int latestClickIndex;

    /**
     * This lets onResume skip the adapter refresh on the first resume after creation, since the
     * list was just filled.
     */
    private boolean isCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        initView();
        changeView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The button is checked again on every resume, since points or files may have changed on
        // another screen.
        checkDownLoadAllBtnState();
        if(!isCreate){
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }

    /**
     * Reads every setting of the screen from the intent extras, so getIntent().getExtras() must
     * not be null and must carry the arrays. The calls run in order: theme first, then the extras,
     * then the list and its listener, then the progress dialog.
     */
    public void initView(){
        setChangeNightStyle();
        isCreate = true;
        Bundle  extras     = getIntent().getExtras();
        termIndex          = extras.getInt("termIndex");
        termCountArray     = extras.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
        singleUnitFileSize = extras.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
        unitNameArray      = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
        pref_click_index_key    = extras.getString(Constant.EXTRA_PREF_CLICK_INDEX_KEY);
        pref_download_count_key = extras.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);
        store_path              = extras.getString(Constant.EXTRA_STORE_PATH);
        termAddValue            = extras.getInt("termAddValue");

        setupTopBar(extras.getString("termName"));

        downloadAllBtn    = (Button) findViewById(R.id.unit_download_all);
        // A value of -1 means no unit has been opened yet, so no row gets the highlight colour.
        latestClickIndex = prefs.getInt(pref_click_index_key, -1);
        mListView = (ListView) findViewById(R.id.unit_listview);
        mListView.setDivider(lineDrawable);
        listAdapter = new UnitListAdapter();
        mListView.setAdapter(listAdapter);
        initListListener();
        progressDialog = new MyProgressDialog(this);
    }
    
    /**
     * Picks the divider bitmap, the normal text colour and the background colour for night or day
     * mode. The adapter reads selectTextColor whenever it draws a row.
     */
    private void setChangeNightStyle() {
        night = AppUtils.isNightMode(context);
        View change_view = findViewById(R.id.content_layout);
        if (night) {
            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
            lineDrawable = new BitmapDrawable(bmp);
            selectTextColor = this.getResources().getColor(R.color.dark_select_text_color);
            change_view.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.line);
            lineDrawable = new BitmapDrawable(bmp);
            selectTextColor = this.getResources().getColor(R.color.text_color_common);
            change_view.setBackgroundColor(this.getResources().getColor(R.color.commonbg_color));
        }
    }

    public void changeView(){
        // Called right after initView so the rows are drawn with the theme colours that were just
        // chosen.
        listAdapter.notifyDataSetChanged(); // 更换主题Adapter会重新加载
    }

    /**
     * Shows how far the download got and offers to continue with the same position and mode. The
     * retry passes reload=false, so files already started are resumed and not deleted. In
     * download-all mode the percentage is taken against allShouldLoadFileSize; otherwise it is
     * taken against the single unit's expected size.
     */
    private void showDownloadFailedDialog(final int position, final boolean downloadAll){
        new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                download(position, termIndex, downloadAll, false);
            }
        }.show(
                "提示",
                (downloadAll ?
                    "已下载（"+ CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize) +"），部分文件下载中断，点击下方按钮，可以继续下载。\n"
                        + CommonUtil.getExceptionShowStr(exceptionDownload) :
                    "已下载（"+ CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position]) +"），部分文件下载中断，点击下方按钮，可以继续下载。\n"
                + CommonUtil.getExceptionShowStr(exceptionDownload)),
                "继续下载", "取消", false
        );
    }

    /**
     * Also refreshes the list so the download marks of finished units appear. Errors are only
     * printed, since the activity may already be gone when the worker's last message arrives.
     */
    public void cancelProgressDialog(){
        try {
            if(progressDialog != null){
                progressDialog.cancel();
            }
            listAdapter.notifyDataSetChanged();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The button is hidden when both point balances are zero or less, the shared counter is at
     * most 8 and the "downloadcount" preference is at most 4, or when every unit is already
     * complete. Otherwise it is shown with a handler that offers to fetch every missing unit.
     */
    public void checkDownLoadAllBtnState(){
        if((PrefUtil.getPoints(this) <= 0 && getMyPoints() <= 0
            && HomeGroupActivity.sharedIndex <= 8 && prefs.getInt("downloadcount", 0) <= 4)
            || isAllFileAlreadyDownload()){
            downloadAllBtn.setVisibility(View.GONE);
        }
        else{
            downloadAllBtn.setVisibility(View.VISIBLE);
            downloadAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isNetworkAvailable()) {
                        showToast("网络连接失败");
                        return;
                    }

                    BuilderDialog builderDialog = new BuilderDialog(context) {
                        @Override
                        public void positiveDo(Dialog dialog) {
                            // The cost is 10 points per missing unit; for example, 3 missing units
                            // cost 30. The user is sent to pay only if PrefUtil points are below
                            // that total and getMyPoints() is below 10.
                            int needSpendCount = (getNeedSpendCount()) * 10;
                            if (PrefUtil.getPoints(context) < needSpendCount && getMyPoints() < 10) {
                                new BuilderDialog(context) {
                                    @Override
                                    public void positiveDo(Dialog dialog) {
                                        dialog.cancel();
                                        myHandler.sendEmptyMessage(5);
                                    }
                                }.show("提示", "积分不足啦！下载共需" + needSpendCount + "积分," + "当前账户仅剩" + PrefUtil.getPoints(context) + "积分。", "去充值", "取消", false);
                            } else {
                                // The unit count of the term is passed as the position, and
                                // DownloadThread uses it as the upper bound of its loop over
                                // units.
                                download(termCountArray[termIndex], termIndex, true, false);
                            }
                            dialog.cancel();
                        }
                    };
                    // The total and the counter are set before the dialog is shown and before any
                    // thread starts, so the progress maximum and starting value are ready when
                    // message 1 arrives.
                    allShouldLoadFileSize = getAllUnloadFileSizeInt();
                    mLoadCount = 0;
                    builderDialog.show("提示",
                            isWifiConnected() ? "剩余单元文件总大小为："+formatSize(allShouldLoadFileSize)+" ，当前为wifi网络，可放心下载。"
                                    : "剩余单元文件总大小为："+formatSize(allShouldLoadFileSize)+" ，请留意手机流量。",
                            "下载", "取消", false);
                }
            });
        }
    }

    /**
     * A tap opens the player if the unit's files are complete, and otherwise goes to the download
     * prompt. The tapped index is saved to preferences so its highlight survives a restart.
     */
    public void initListListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(unitFileExist(termIndex, position)) {
                    prefs.edit().putInt(pref_click_index_key, position).commit();
                    latestClickIndex = position;
                    // If termAddValue is not one of the four known values, a complete unit opens
                    // nothing.
                    if(termAddValue == 0){
                        startActivityWith(getBundle_rjb_book(position), BooksPlayerCommonActivityNew.class);
                    }
                    else if(termAddValue == 100){
                        startActivityWith(getBundle_wys_book(position), BooksPlayerCommonActivityNew.class);
                    }
                    else if(termAddValue == 200){
                        startActivityWith(getBundle_bsd_book(position), WordsPlayerActivity.class);
                    }
                    else if(termAddValue == 300){
                        startActivityWith(getBundle_njb_book(position), WordsPlayerActivity.class);
                    }
                }
                else{// 文件不存在
                    downloadOrReload(position, false);
                }
            }
        });
    }

    /**
     * Builds the player extras for layout 0: three local file paths, the three matching tab titles
     * and raw resource ids, and an explain resource. The three arrays are parallel, so index 0 of
     * each belongs to the word file. For example, termIndex 2 and unit 4 give
     * store_path+"/unit2_4.pep" and the resource id unit_word02_00 + 4.
     */
    private Bundle getBundle_rjb_book(int position){
        int     unitIdInt      = position;
        String  unitName       = unitNameArray[unitIdInt];

        // Only ten entries, so termIndex must be between 0 and 9 or the lookup throws.
        int[] wordAllIdSet      = new int[] { R.raw.unit_word00_00,   R.raw.unit_word01_00, R.raw.unit_word02_00,
                                              R.raw.unit_word03_00,   R.raw.unit_word04_00, R.raw.unit_word05_00,
                                              R.raw.unit_word06_00,   R.raw.unit_word07_00, R.raw.unit_word08_00,
                                              R.raw.unit_word09_00
        };
        int[] textAllIdSet      = new int[] { R.raw.unit_text00_00,   R.raw.unit_text01_00, R.raw.unit_text02_00,
                                              R.raw.unit_text03_00,   R.raw.unit_text04_00, R.raw.unit_text05_00,
                                              R.raw.unit_text06_00,   R.raw.unit_text07_00, R.raw.unit_text08_00,
                                              R.raw.unit_text09_00
        };
        int[] textLanAllIdSet   = new int[] { R.raw.unit_text_lan00_00, R.raw.unit_text_lan01_00, R.raw.unit_text_lan02_00,
                                              R.raw.unit_text_lan03_00, R.raw.unit_text_lan04_00, R.raw.unit_text_lan05_00,
                                              R.raw.unit_text_lan06_00, R.raw.unit_text_lan07_00, R.raw.unit_text_lan08_00,
                                              R.raw.unit_text_lan09_00
        };
        int[] explainAllIdSet   = new int[] {   R.raw.unit0_0,   R.raw.unit1_0, R.raw.unit2_0,
                                                R.raw.unit3_0,   R.raw.unit4_0, R.raw.unit5_0,
                                                R.raw.unit6_0,   R.raw.unit7_0, R.raw.unit8_0,
                                                R.raw.unit9_0
        };

        // These names must match the ones written by downloadSingle and summed by
        // unitFileAlreadySize, or a downloaded unit would not be found.
        String storePathWord         = store_path+"/unit"+termIndex+"_"+unitIdInt+".pep";
        String storePathText         = store_path+"/unittext"+termIndex+"_"+unitIdInt+".pep";
        String storePathTextLan      = store_path+"/unit_text_lan"+termIndex+"_"+unitIdInt+".pep";
        // 同一学期的资源ID连续排列，按单元序号偏移
        int wordRawId                = wordAllIdSet[termIndex] + unitIdInt;
        int textRawId                = textAllIdSet[termIndex] + unitIdInt;
        int textLanRawId             = textLanAllIdSet[termIndex] + unitIdInt;
        int explainRawId             = explainAllIdSet[termIndex] + unitIdInt;

        String[] storePath_array = { storePathWord   , storePathText   , storePathTextLan};
        String[] top_menu_array  = { "words", "Reading", "Using Language" };
        int[]    rawId_array     = { wordRawId, textRawId, textLanRawId };

        Bundle bundle  = new Bundle();
        bundle.putString("unitName", unitName);
        bundle.putInt("termIndex", termIndex);
        bundle.putInt("unitIndex", unitIdInt);
        bundle.putInt("explainRawId", explainRawId);
        bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, true);
        bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, storePath_array);
        bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, top_menu_array);
        bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawId_array);
        bundle.putInt("termAddValue", termAddValue);

        return bundle;
    }

    /**
     * Builds the player extras for layout 100. It has two files and two tabs and no explain or
     * practice part, and both flags are false. Its arrays have eight entries, so termIndex must be
     * below 8.
     */
    private Bundle getBundle_wys_book(int position){
        int     unitIdInt      = position;
        String  unitName       = unitNameArray[unitIdInt];

        int[] wordAllIdSet      = new int[] { R.raw.wys_unit_word00_00,   R.raw.wys_unit_word01_00, R.raw.wys_unit_word02_00,
                R.raw.wys_unit_word03_00,   R.raw.wys_unit_word04_00, R.raw.wys_unit_word05_00,
                R.raw.wys_unit_word06_00,   R.raw.wys_unit_word07_00
        };
        int[] textAllIdSet      = new int[] { R.raw.wys_unit_text00_00,   R.raw.wys_unit_text01_00, R.raw.wys_unit_text02_00,
                R.raw.wys_unit_text03_00,   R.raw.wys_unit_text04_00, R.raw.wys_unit_text05_00,
                R.raw.wys_unit_text06_00,   R.raw.wys_unit_text07_00
        };

        String storePathWord         = store_path+"/wys_unit"+termIndex+"_"+unitIdInt+".pep";
        String storePathText         = store_path+"/wys_unittext"+termIndex+"_"+unitIdInt+".pep";

        // As in layout 0, the unit index is added to the resource id of the term's first unit.
        int wordRawId                = wordAllIdSet[termIndex] + unitIdInt;
        int textRawId                = textAllIdSet[termIndex] + unitIdInt;

        String[] storePath_array = { storePathWord, storePathText };
        String[] top_menu_array  = { "words", "Reading" };
        int[]    rawId_array     = { wordRawId, textRawId };

        Bundle bundle  = new Bundle();
        bundle.putString("unitName", unitName);
        bundle.putInt("termIndex", termIndex);
        bundle.putInt("unitIndex", unitIdInt);
        bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
        bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, storePath_array);
        bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, top_menu_array);
        bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawId_array);
        bundle.putInt("termAddValue", termAddValue);

        return bundle;
    }

    /**
     * Builds the word player extras for layout 200. The word path here is under
     * Constant.WORDS_DIR_PATH rather than store_path, and the raw word resource is picked by the
     * same base-plus-unit offset.
     */
    private Bundle getBundle_bsd_book(int position){
        int  unitIdInt = position;
        Bundle bundle  = new Bundle();

        bundle.putInt("termIndex", termIndex);
        bundle.putInt("unitIndex", unitIdInt);
        String unitName = unitNameArray[unitIdInt];
        bundle.putString("unitName", unitName);
        String wordPath = Constant.WORDS_DIR_PATH+"/bsd_unit"+termIndex+"_"+unitIdInt;
        bundle.putString("wordPath", wordPath);
        bundle.putInt("termAddValue", termAddValue);
        int[]    unit_word_bsd_array = { R.raw.bsd_unit_word00_00,   R.raw.bsd_unit_word01_00, R.raw.bsd_unit_word02_00,
                R.raw.bsd_unit_word03_00,   R.raw.bsd_unit_word04_00, R.raw.bsd_unit_word05_00,
                R.raw.bsd_unit_word06_00,   R.raw.bsd_unit_word07_00
        };

        bundle.putInt("wordRawId", unit_word_bsd_array[termIndex]+unitIdInt);
        int termTag = 1;
        bundle.putInt("termTag", termTag);

        return bundle;
    }

    /**
     * Like the layout 200 bundle, but the word path also carries the string from
     * CommonUtil.getUniqueStr between the prefix and the term. That string must be the same as the
     * one used when the file was stored and sized.
     */
    private Bundle getBundle_njb_book(int position){
        int  unitIdInt = position;
        Bundle bundle  = new Bundle();

        bundle.putInt("termIndex", termIndex);
        bundle.putInt("unitIndex", unitIdInt);
        String unitName = unitNameArray[unitIdInt];
        bundle.putString("unitName", unitName);
        String wordPath = Constant.WORDS_DIR_PATH+"/njb_unit"+CommonUtil.getUniqueStr(context, prefs)+termIndex+"_"+unitIdInt;
        bundle.putString("wordPath", wordPath);
        bundle.putInt("termAddValue", termAddValue);
        int[]    unit_word_njb_array = { R.raw.njb_unit_word00_00,   R.raw.njb_unit_word01_00, R.raw.njb_unit_word02_00,
                R.raw.njb_unit_word03_00,   R.raw.njb_unit_word04_00, R.raw.njb_unit_word05_00,
                R.raw.njb_unit_word06_00,   R.raw.njb_unit_word07_00, R.raw.njb_unit_word08_00,
                R.raw.njb_unit_word09_00
        };
        bundle.putInt("wordRawId", unit_word_njb_array[termIndex]+unitIdInt);
        int termTag = 1;
        bundle.putInt("termTag", termTag);

        return bundle;
    }

    /**
     * Asks the user to confirm, then downloads one unit. With reload=false it fetches missing
     * bytes, and the size shown is what remains. With reload=true it deletes and fetches the unit
     * again, and no points are charged for it.
     */
    public void downloadOrReload(final int position, final boolean reload){
        if(!isNetworkAvailable()) {
            showToast("网络连接失败");
            return;
        }

        BuilderDialog builderDialog = new BuilderDialog(context) {
            @Override
            public void positiveDo(Dialog dialog) {
                prefs.getInt(pref_download_count_key, 0);
                // A first download is blocked and sent to registration or payment (message 5) when
                // both balances are below 10 and either the "downloadcount" preference has reached
                // 4 or isDataReady() is true.
                if(!reload && getMyPoints() < 10 && PrefUtil.getPoints(context) < 10 &&
                        (prefs.getInt("downloadcount", 0) >= 4 || isDataReady())){
                    myHandler.sendEmptyMessage(5);
                }
                else{
                    download(position, termIndex, false, reload);
                }
                dialog.cancel();
            }
        };
        if(reload){
            builderDialog.show("提示",
                    "如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?",
                    "重新下载", "取消", false);
        }
        else{
            String str = "";
            // Seeds the progress counter with the bytes already present. For example, with an
            // expected size of 500000 and 200000 on disk, the dialog shows 300000 left and
            // progress starts at 200000.
            mLoadCount = unitFileAlreadySize(termIndex, position);
            if(mLoadCount > 0){
                str = "剩余文件总大小为："+formatSize(singleUnitFileSize[position]-mLoadCount);
            }
            else {
                str = "该单元需下载的文件总大小为："+formatSize(singleUnitFileSize[position]);
                mLoadCount = 0;
            }
            if(termAddValue == 0){
                str += "（包括单词、课文、高清发音、翻译、讲解、配套练习题等）";
            }
            else if(termAddValue == 100){
                str += "（包括单词、课文、高清发音、翻译等）";
            }
            else {
                str += "（包括单词、翻译、高清发音等）";
            }
            builderDialog.show("提示",
                    isWifiConnected() ? str+"，当前为wifi网络，可放心下载。" : str+"，请留意您的手机流量。",
                    "下载", "取消", false);
        }
    }

    /**
     * Returns the string array whose resource id is a fixed base plus termIndex, so each term is
     * read from the next consecutive id.
     */
    public String[]  loadArrayData(int termIndex){
        String[] tmd = context.getResources().getStringArray(2130837641 + termIndex);
        return tmd;
    }

    /**
     * Each call starts a new thread. Nothing here stops two downloads from running at once, and
     * all of them share the same counters.
     */
    public void download(int position, int termIndex, boolean downloadAll, boolean reload){
        DownloadThread downloadThread = new DownloadThread(position, termIndex, downloadAll, reload);
        new Thread(downloadThread).start();
    }

    /**
     * Records one more download in the book counter and in the shared counter, then deducts count
     * points. Points come from the local "mypoints" balance when it is positive; otherwise they
     * come from PrefUtil points, whose deduction is also sent by a SubPointsThread. Either balance
     * is clamped at 0. For example, 6 points minus 10 leaves 0.
     */
    public void subPoints(int count){
        int downloadCount = prefs.getInt(pref_download_count_key, 0);
        downloadCount++;
        prefs.edit().putInt(pref_download_count_key, downloadCount).commit();
        HomeGroupActivity.sharedIndex ++;
        AppUtils.writeCounter(HomeGroupActivity.sharedIndex);
        int mypoints = prefs.getInt("mypoints", 0);
        if(mypoints > 0){
            mypoints -= count;
            if(mypoints < 0) mypoints = 0;
            prefs.edit().putInt("mypoints", mypoints).commit();
        }
        else{
            int points = PrefUtil.getPoints(this);
            if(points > 0){
                points -= count;
                if(points <= 0){
                    points = 0;
                }
                PrefUtil.savePoints(this, points);
                SubPointsThread subPointsThread = new SubPointsThread(context, count);
                subPointsThread.start();
            }
        }
    }

    /**
     * Downloads every file of one unit for the current layout. For example, layout 0, term 2, unit
     * 5 fetches URL_IP+"/englishhighteach/term2/unittext5.mp3" into store_path+"/unittext2_5.pep".
     * Each failed file adds to failedCount and switches the server address through
     * CommonUtil.changeUriIp. Ten points are charged only when all files succeed and this is not a
     * reload.
     */
    public void downloadSingle(int termIndex, int unitIdInt, boolean reload){
        if(termAddValue == 0){
            String[] fileNameArray = {"/unit","/unittext","/unit_text_lan"};
            String[] storeFileName = {"/unit", "/unittext", "/unit_text_lan"};
            boolean success = true;
            for (int j = 0; j < fileNameArray.length; j++) {
                String uri = Constant.URL_IP + "/englishhighteach/term"+termIndex+fileNameArray[j]+unitIdInt+".mp3";
                String storePath = store_path + storeFileName[j]+ termIndex +"_"+ unitIdInt +".pep";
                if(!downloadFile(uri, storePath, reload)){
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    success = false;
                }
            }
            if(!reload && success){
                subPoints(10);
            }
        }
        else if(termAddValue == 100){
            String[] fileNameArray1 = {"/unit","/unittext"};
            String[] storeFileName1 = {"/wys_unit", "/wys_unittext"};
            boolean success = true;
            for (int j = 0; j < fileNameArray1.length; j++) {
                String uri = Constant.URL_IP + "/englishhighteach/wys_term"+termIndex+fileNameArray1[j]+unitIdInt+".mp3";
                String storePath = store_path + storeFileName1[j]+ termIndex +"_"+ unitIdInt +".pep";
                if(!downloadFile(uri, storePath, reload)){
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    success = false;
                }
            }
            if(!reload && success){
                subPoints(10);
            }
        }
        else if(termAddValue == 200){
            String[] fileNameArray2 = {"/unit"};
            String[] storeFileName2 = {"/bsd_unit"};
            boolean success = true;
            for (int j = 0; j < fileNameArray2.length; j++) {
                String uri = Constant.URL_IP + "/englishhighteach/bsd_term"+termIndex+fileNameArray2[j]+unitIdInt+".mp3";
                String storePath = store_path + storeFileName2[j]+ termIndex +"_"+ unitIdInt +".pep";
                if(!downloadFile(uri, storePath, reload)){
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    success = false;
                }
            }
            if(!reload && success){
                subPoints(10);
            }
        }
        else if(termAddValue == 300){
            String[] fileNameArray3 = {"/unit"};
            String[] storeFileName3 = {"/njb_unit"};
            boolean success = true;
            for (int j = 0; j < fileNameArray3.length; j++) {
                String uri = Constant.URL_IP + "/englishhighteach/njb_term"+termIndex+fileNameArray3[j]+unitIdInt+".mp3";
                // The store name includes the getUniqueStr value, to match the path read by
                // unitFileAlreadySize for layout 300.
                String storePath = store_path + storeFileName3[j]+ CommonUtil.getUniqueStr(context, prefs)+termIndex +"_"+ unitIdInt +".pep";
                if(!downloadFile(uri, storePath, reload)){
                    failedCount++;
                    CommonUtil.changeUriIp(this);
                    success = false;
                }
            }
            if(!reload && success){
                subPoints(10);
            }
        }
    }

    /**
     * If the file exists and this is not a reload, it resumes through downResumeFile. On a reload
     * it deletes the file and downloads it fresh. The file is streamed in 100 KB chunks, and a
     * what=2 progress message is posted after each chunk. A result under 10000 bytes is deleted
     * and reported as a failure. Any exception stores its text for the failure dialog and returns
     * false.
     */
    public boolean downloadFile(String uri, String filePL, boolean reload){
        File file = new File(filePL);
        if (file.exists()) {
            if (!reload) {
                return downResumeFile(uri, filePL);
            } else {
                file.delete();
            }
        }
        URL url;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean flag = false;

        try {
            url = new URL(uri);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(40000);
            InputStream is = urlConnection.getInputStream();
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(file, false));
            byte[] buffer = new byte[100 * 1024];
            int len = 0;
            while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
                mLoadCount += len;
                Message msg = new Message();
                msg.obj     = mLoadCount;
                msg.what    = 2;
                myHandler.sendMessage(msg);
            }
            bos.flush();
            // A very small body is not kept as a valid unit file, so the next attempt starts from
            // nothing.
            if (file.length() < 10000) {
                file.delete();
                flag = false;
            } else {
                flag = true;
            }
            succeedCount++;
        } catch (Exception e) {
            exceptionDownload = e.toString();
            e.printStackTrace();
            return false;
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return flag;
    }

    /**
     * Continues a partial file by asking the server for bytes from the current file length onward
     * and appending them at that offset. It returns true when the file is already whole or the
     * rest arrives, and false on any exception.
     */
    public boolean downResumeFile(String uri, String filePL){
        boolean isDownloadCompleted = true;
        File file;
        RandomAccessFile randomAccessFile = null;
        byte[] buffer = new byte[100 * 1024];
        int len;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        try {
            file = new File(filePL);
            if (!file.exists())
                file.createNewFile();
            randomAccessFile = new RandomAccessFile(new File(filePL), "rw");
            long nPos = randomAccessFile.length();
            // The seek puts the write position at the end, so new bytes are appended after those
            // already on disk.
            randomAccessFile.seek(nPos);

            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(40000);
            conn.setRequestProperty("User-Agent", "NetFox");
            conn.setRequestProperty("RANGE", "bytes=" + nPos+"-");

            if (conn.getResponseCode() == 416) { // Range past the end: the file is already whole
                return true;
            }
            inputStream = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // Range ignored: the whole file comes
                // Since the full file will arrive, the partial copy is cleared, and its nPos bytes
                // are taken back from the running count so they are not counted twice.
                randomAccessFile.setLength(0);
                mLoadCount -= nPos;
            }
            // The condition holds only when the reported content length is zero or negative, for
            // example -1 when no length is given, and in that case nothing is read.
            if (nPos >= conn.getContentLength() + nPos) {
                return true;
            }
            while ((len = inputStream.read(buffer)) != -1){
                randomAccessFile.write(buffer, 0, len);
                mLoadCount += len;
                Message msg = new Message();
                msg.obj     = mLoadCount;
                msg.what    = 2;
                myHandler.sendMessage(msg);
            }
            inputStream.close();
            randomAccessFile.close();
            succeedCount++;
        } catch (FileNotFoundException e) {
            // 找不到文件时按下载失败处理
            e.printStackTrace();
            exceptionDownload = "resume"+e.toString();
            isDownloadCompleted = false;
        } catch (Exception e) {
            e.printStackTrace();
            isDownloadCompleted = false;
        }
        finally {
            if(conn != null) conn.disconnect();
        }
        return isDownloadCompleted;
    }

    /**
     * Returns true only when every unit of the current term passes unitFileExist; a term with zero
     * units counts as complete.
     */
    public boolean isAllFileAlreadyDownload(){
        for(int i=0; i<termCountArray[termIndex]; i++){
            if(!unitFileExist(termIndex, i)){
                return false;
            }
        }
        return true;
    }

    public String getAllUnloadFileSizeStr(){
        return formatSize(getAllUnloadFileSizeInt());
    }

    /**
     * Adds up the expected sizes and the bytes on disk for all units of the term and returns the
     * difference. For example, three units of 100000 bytes with 100000 and 50000 bytes present
     * give 300000 - 150000 = 150000.
     */
    public int getAllUnloadFileSizeInt(){
        int allLoadCount = 0;
        int allFileCount = 0;
        for(int i=0; i<termCountArray[termIndex]; i++){
            allLoadCount += unitFileAlreadySize(termIndex, i);
            allFileCount += singleUnitFileSize[i];
        }
        return (allFileCount-allLoadCount);
    }

    /**
     * The work of one download round off the main thread. It reports the progress maximum with
     * message 1, downloads, and always finishes with message 13 so the handler can decide whether
     * to retry.
     */
    class DownloadThread implements Runnable{
        private int      position;
        private boolean  downloadAll;
        private int      termIndex;
        private boolean  reload;
        public DownloadThread(int position, int termIndex, boolean  downloadAll, boolean reload){
            super();
            this.position      = position;
            this.downloadAll   = downloadAll;
            this.termIndex     = termIndex;
            this.reload        = reload;
        }

        @Override
        public void run() {
            // It starts from zero so that message 13 judges only this round.
            failedCount = 0;

            Message msg = new Message();
            msg.what    = 1;
            if(downloadAll){
                msg.obj = allShouldLoadFileSize;
                myHandler.sendMessage(msg);

                // Here position holds the unit count, so every incomplete unit of the term is
                // fetched in order, and complete units are skipped without a charge.
                for(int i=0; i<position; i++){
                    if(!unitFileExist(termIndex, i)) {
                        downloadSingle(termIndex, i, false);
                    }
                }
            }
            else {
                msg.obj = singleUnitFileSize[position];
                myHandler.sendMessage(msg);
                downloadSingle(termIndex, position, reload);
            }
            Message msg13 = new Message();
            msg13.what = 13;
            msg13.arg1 = position;
            // The boolean is boxed into obj, and the handler reads it back with
            // Boolean.valueOf(obj.toString()).
            msg13.obj  = downloadAll;
            myHandler.sendMessage(msg13);
        }
    }

    private   String exceptionDownload = "";
    /**
     * It is created during activity construction, so it runs on the main thread, and all dialog
     * and list updates from the workers go through it.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if(msg.obj != null) {
                        progressDialog.setMax((Integer) msg.obj);
                    }
                    // A dialog that is already open is left as it is; only its maximum changes. If
                    // nothing has loaded yet, the tip says the client is still connecting.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        if(mLoadCount == 0){
                            progressDialog.setProgress(0);
                            progressDialog.setTip("服务器连接中，请稍候...");
                        }
                        else{
                            progressDialog.setProgress(mLoadCount);
                            progressDialog.setTip("文件下载中，请稍候...");
                        }
                        progressDialog.show();
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        progressDialog.setTip("文件下载中，请稍候...");
                    }
                    break;
                case 5:
                    // Users with no saved username are sent to registration first; others go
                    // straight to the payment screen.
                    if(PrefUtil.getUsername(context) == null){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("from_download", true);
                        startActivityWith(bundle, RegisterActivity.class);
                    }
                    else {
                        startActivityWith(null, WXPayEntryActivity.class);
                    }
                    break;
                case 13:
                    // A round with no failures closes the dialog and reports success. If not a
                    // single file went through downloadFile or downResumeFile, for example when
                    // every unit was already complete, the server address is switched anyway.
                    if(failedCount == 0) {
                        failedTimes = 0;
                        cancelProgressDialog();
                        showToast("下载成功");
                        if(succeedCount == 0){
                            CommonUtil.changeUriIp(context);
                        }
                    }
                    else{
                        failedTimes ++;
                        if(failedTimes > 1){
                            cancelProgressDialog();
                            failedTimes = 0;
                            CommonUtil.changeUriIp(context);
                            showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
                        }else{
                            // The first failed round is retried once on its own with reload=false,
                            // so partial files are resumed.
                            download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
                        }
                    }
                    checkDownLoadAllBtnState();
                    // Both counters are cleared after each round so the next round starts clean.
                    failedCount = 0;
                    succeedCount = 0;
                    break;
            }
        }
    };

    /**
     * Draws one row per unit name. A mark shows when the unit's files are complete, and the last
     * opened row gets a highlight colour.
     */
    class UnitListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return unitNameArray == null ? 0 : unitNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
            }
            ImageView item_right = (ImageView) convertView.findViewById(R.id.item_right);
            if(unitFileExist(termIndex, position)) {
                item_right.setVisibility(View.VISIBLE);
            }
            else{
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
                // is shown.
                item_right.setVisibility(View.INVISIBLE);
            }
            TextView item_textview = (TextView) convertView.findViewById(R.id.item_textview);
            if(position == latestClickIndex){
                item_textview.setTextColor(getResources().getColor(R.color.latest_use_color));
            }
            else{
                item_textview.setTextColor(selectTextColor);
            }
            item_textview.setText(unitNameArray[position]);

            return convertView;
        }
    }

    /**
     * Counts the units of the current term that are not complete; callers multiply this by 10 to
     * get the point cost.
     */
    public int getNeedSpendCount(){
        int count = 0;
        for(int i=0; i<termCountArray[termIndex]; i++){
            if(!unitFileExist(termIndex, i)){
                count++;
            }
        }
        return count;
    }

    /**
     * A unit is complete when the bytes on disk are at least its expected size. For example,
     * 220000 bytes on disk against an expected 300000 means it is incomplete.
     */
    public boolean  unitFileExist(int termIndex, int position){
        return unitFileAlreadySize(termIndex, position) >= singleUnitFileSize[position];
    }

    /**
     * Sums the lengths of whichever files of the unit exist, using the same names as
     * downloadSingle for each layout. Missing files add nothing. An unknown termAddValue gives 0,
     * so such units never count as complete unless their expected size is 0 or less.
     */
    private int unitFileAlreadySize(int termIndex, int position){
        int loadedSize;
        if(termAddValue == 0){
            String[] fileNameArray = {"/unit","/unittext","/unit_text_lan"};
            String[] storeFileName = {"/unit", "/unittext", "/unit_text_lan"};
            loadedSize = 0;
            for(int i=0; i<fileNameArray.length; i++) {
                String sotePath = store_path+storeFileName[i]+ termIndex +"_"+ position +".pep";
                File file = new File(sotePath);
                if(file.exists()){
                    loadedSize += file.length();
                }
            }
        }
        else if(termAddValue == 100){
            String[] fileNameArray1 = {"/unit","/unittext"};
            String[] storeFileName1 = {"/wys_unit", "/wys_unittext"};
            loadedSize = 0;
            for(int i=0; i<fileNameArray1.length; i++) {
                String stor1 = store_path+storeFileName1[i]+ termIndex +"_"+ position +".pep";
                File file = new File(stor1);
                if(file.exists()){
                    loadedSize += file.length();
                }
            }
        }
        else if(termAddValue == 200){
            String[] fileNameArray2 = {"/unit"};
            String[] storeFileName2 = {"/bsd_unit"};
            loadedSize = 0;
            for(int i=0; i<fileNameArray2.length; i++) {
                String stor2 = store_path+storeFileName2[i]+ termIndex +"_"+ position +".pep";
                File file = new File(stor2);
                if(file.exists()){
                    loadedSize += file.length();
                }
            }
        }
        else if(termAddValue == 300){
            String[] fileNameArray2 = {"/unit"};
            String[] storeFileName2 = {"/njb_unit"};
            loadedSize = 0;
            for(int i=0; i<fileNameArray2.length; i++) {
                String stor2 = store_path+storeFileName2[i]+ CommonUtil.getUniqueStr(context, prefs) + termIndex +"_"+ position +".pep";
                File file = new File(stor2);
                if(file.exists()){
                    loadedSize += file.length();
                }
            }
        }
        else{
            loadedSize = 0;
        }
        return loadedSize;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
