/*
 * Searches sentences from the bundled unit texts. onCreate opens the book database, wires the
 * search field and button, registers a receiver for the "btn.filter.choose" action, builds the
 * expandable filter list, and offers to build the sentence database when it has no initial
 * sentences. startSearch and buildDatabase each start a background thread, and the keyword,
 * searching flag, build counter, progress dialog and handler are the state those tasks share with
 * the screen. loadUnitTexts turns one raw text file into UnitProgress records, and the receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.dormerel.highteach;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dormerel.highteach.model.UnitProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSearchActivity extends BaseActivity {

    EditText searchEdit;
    TextView searchTip;
    ListView searchListView;
    SearchResultAdapter searchResultAdapter;
    ImageView drawerToggle;
    SlidingDrawer drawer;
    SearchFilterReceiver filterReceiver;
    com.dormerel.highteach.common.UnitListAdapter filterAdapter;

	/**
	 * Build counter; resetSearch sets it back to 0 together with the dialog.
	 */
	int buildProgress;
	ArrayList searchResults;

	com.dormerel.highteach.common.BookDatabase dbHelper;
	com.dormerel.highteach.common.DownloadProgressDialog buildProgressDialog;
	/**
	 * Set true by startSearch and cleared again on every onResume.
	 */
	boolean searching;
	
	String keyword;

    private ExpandableListView filterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);

        // The database is opened before hasInitialSentences is queried below.
        dbHelper = new com.dormerel.highteach.common.BookDatabase();
        dbHelper.open(this);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchTip = (TextView) findViewById(R.id.search_tip);
        searchListView = (ListView) findViewById(R.id.search_listview);
        searchResultAdapter = new SearchResultAdapter(this);
        searchListView.setAdapter(searchResultAdapter);
        // The results list stays hidden until there is something to show.
        searchListView.setVisibility(View.GONE);

        ImageView btn = (ImageView) findViewById(R.id.search_btn);
        btn.setOnClickListener(new SearchHideKeyboardListener(this));


        filterReceiver = new SearchFilterReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("btn.filter.choose");
        // Paired with unregisterReceiver in onDestroy; Android throws if a receiver that was never
        // registered is unregistered.
        registerReceiver(filterReceiver, filter);


        // When no initial sentences exist, the user is asked before the long database build
        // starts.
        if (!dbHelper.hasInitialSentences()) {
            final SearchDataDialog confirm = new SearchDataDialog(this, this);
            confirm.showCommonAligned("首次查询，需要生成数据库文件，方便日后使用，该过程大约需要1到5分钟的时间(本地文件生成，无需消耗手机流量)...", "确定", "取消", false);
        }

        drawer = (SlidingDrawer) findViewById(R.id.base_slidingDrawer_goods);
        filterList = (ExpandableListView) findViewById(R.id.base_slidingDrawer_goods_list);
        drawerBackground = (ImageView) findViewById(R.id.base_sd_bg);
        drawerToggle = (ImageView)findViewById(R.id.iv_shouqi);
        drawerBackground.setOnClickListener(new SearchCloseListener(this));

        filterButton = (Button) findViewById(R.id.fiter_btn);
        filterButton.setOnClickListener(new SearchOpenListener(this));

        // Must run after filterList is looked up above, since it sets the list's adapter.
        initFilterList();

    }

    private ImageView drawerBackground;
    /**
     * Field initializers run while the object is constructed, so the handler exists before
     * onCreate passes it to the filter adapter.
     */
    Handler handler = new SearchHandler(this);

    private void initFilterList() {
        List groups_goods = new ArrayList();
        List childs_goods = new ArrayList();
        String g_filter[] = getResources().getStringArray(R.array.group_filter);
        String c_filter01[] = getResources().getStringArray(R.array.child_filter01);
        String c_filter02[] = getResources().getStringArray(R.array.child_filter02);
        // The first group gets the child_filter01 options and every later group the child_filter02
        // options; with four groups, filters holds c01, c02, c02, c02.
        ArrayList<String[]> filters = new ArrayList<String[]>();
        filters.add(c_filter01);
        for(int i = 0; i < g_filter.length - 1; i++) {
            filters.add(c_filter02);
        }

        for (int i = 0; i < g_filter.length; i++) {
            // Each group and each child is a one-key map, kept in parallel lists so
            // childs_goods[i] belongs to groups_goods[i].
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groups_goods.add(curGroupMap);
            curGroupMap.put("g_text", g_filter[i]);
            List childs_goods_child = new ArrayList();
            // 向每个子列表中填充数据
            String[] cur = filters.get(i);
            for (int j = 0; j < cur.length; j++) {
                Map<String, String> curChildMap = new HashMap<String, String>();
                childs_goods_child.add(curChildMap);
                curChildMap.put("c_text1", cur[j]);
            }
            childs_goods.add(childs_goods_child);
        }

        filterAdapter = new com.dormerel.highteach.common.UnitListAdapter(this, groups_goods, childs_goods, handler);
        filterList.setAdapter(filterAdapter);
        // Passing null removes the default expand/collapse indicator.
        filterList.setGroupIndicator(null);
    }


    /**
     * Ids below 5 give "必修 " and anything else "选修 ", both followed by the id plus one; 2 gives
     * "必修 3" and 6 gives "选修 7".
     */
    public static String getModuleTitle(int groupId) {
        if(groupId < 5) {
            StringBuffer sb = new StringBuffer("必修 ");
            sb.append(groupId + 1);
            return sb.toString();
        } else {
            StringBuffer sb = new StringBuffer("选修 ");
            sb.append(groupId + 1);
            return sb.toString();
        }
    }

    /**
     * 0 gives "  reading" and any other id "  using language", both with two leading spaces.
     */
    public static String getSectionLabel(int sectionId) {
        String sectionLabel = "";
        if (sectionId == 0) {
            sectionLabel = "  reading";
        } else {
            sectionLabel = "  using language";
        }
        return sectionLabel;
    }


	/**
	 * Section 0 reads the reading texts and any other section the language texts. termIndex must
	 * be 0–9, and the file id is the term's _00 id plus unitIndex (term 2, unit 3 opens raw_ids[2]
	 * + 3), which works only if a term's unit ids follow its _00 id in order.
	 */
	public final ArrayList loadUnitTexts(int section, int termIndex, int unitIndex) {

        ArrayList<UnitProgress> data = new ArrayList<UnitProgress>();
		Resources r = this.getResources();
		int[] raw_ids = new int[] {R.raw.unit_text00_00, R.raw.unit_text01_00, R.raw.unit_text02_00, R.raw.unit_text03_00, R.raw.unit_text04_00, R.raw.unit_text05_00, R.raw.unit_text06_00, R.raw.unit_text07_00, R.raw.unit_text08_00, R.raw.unit_text09_00,};
		int[] raw_ids_lan = new int[] {R.raw.unit_text_lan00_00, R.raw.unit_text_lan01_00, R.raw.unit_text_lan02_00, R.raw.unit_text_lan03_00, R.raw.unit_text_lan04_00, R.raw.unit_text_lan05_00, R.raw.unit_text_lan06_00, R.raw.unit_text_lan07_00, R.raw.unit_text_lan08_00, R.raw.unit_text_lan09_00,};

        InputStream in;
		if (section == 0) {
			in = r.openRawResource(raw_ids[termIndex] + unitIndex);
		} else {
			in = r.openRawResource(raw_ids_lan[termIndex] + unitIndex);
		}

		InputStreamReader reader = null;

		try {
			reader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// UTF-8 is a charset every Java platform must support, so the catch above is not expected
		// to run.
		BufferedReader br = new BufferedReader(reader);

		String line;
		int index = 0;
		StringBuffer sb = new StringBuffer();
		try {
			while ((line = br.readLine()) != null) {
				// Each line is passed through AppUtils.shiftCharsBack before it is split on "]".
				line = com.dormerel.highteach.common.AppUtils.shiftCharsBack(line);
				int start = line.indexOf("[");
				int end = line.indexOf("]");
				// cur counts lines from 1, so the first line is odd.
				int cur = ++index;
				// odd lines contribute the text after "]", even lines complete a record
				if (cur % 2 == 1) {
					// An odd line keeps only the text after its first "]"; "[x]abc" yields "abc",
					// and a line without "]" makes end -1 and keeps the whole line.
					sb.append(line.substring(end + 1));
				} else {
					// An even line is appended whole after a space, so each record is "odd text" +
					// " " + "even line"; a last odd line with no partner never becomes a record.
					sb.append(" ").append(line);
                    UnitProgress mProgress = new UnitProgress();
                    mProgress.setTerm(termIndex);

                    mProgress.setUnit(unitIndex);
                    mProgress.setSection(section);
                    mProgress.setSentence(sb.toString());
					data.add(mProgress);
					// A fresh buffer keeps the next pair from inheriting this pair's text.
					sb = new StringBuffer();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file with fewer than two lines returns an empty list.
		return data;
	}


    private Button filterButton;

	public final void startSearch() {
		// The keyword is trimmed, so input of only spaces counts as empty.
		keyword = searchEdit.getText().toString().trim();
		if (keyword.length() == 0) {
			showToast("请输入单词");
			// An empty keyword returns before searching is set or a thread starts.
			return;
		}

		searching = true;
		showLoading("查询中，请稍候...");

		// The search runs off the UI thread.
		new Thread(new SearchLoadTask(this)).start();
	}

	/**
	 * Rewinds the build progress dialog and its counter to 0 and closes the dialog. Any exception
	 * is caught, so a reset never throws to its caller.
	 */
	public final void resetSearch() {
		try {
			if(buildProgressDialog != null) {
				buildProgressDialog.setProgress(0);
				buildProgress = 0;
				buildProgressDialog.dismiss();
			}

			// The adapter is refreshed even when no progress dialog exists.
			searchResultAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void buildDatabase() {
		// Each call starts a new thread, so repeated calls run more than one index build.
		new Thread(new SearchIndexTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (filterReceiver != null) {
			unregisterReceiver(filterReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen always clears the searching flag, whatever a task left behind.
		searching = false;
	}

}
