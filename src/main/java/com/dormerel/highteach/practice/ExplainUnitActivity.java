/*
 * Lists the units of one practice term and routes a tapped unit. A unit goes either to
 * ExplainShowActivity with a raw resource id, or to PracticeActivity with a remapped term and unit
 * index. onCreate picks the title array by term, restores the last chosen unit and scrolls to it,
 * and attaches ExplainUnitAdapter and ExplainUnitItemClickListener. openExplain saves each choice
 * so later visits can restore it. Raw ids are the term's first resource id plus an offset, so each
 * term's resources must have consecutive ids.
 */
package com.dormerel.highteach.practice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;

public class ExplainUnitActivity extends BaseActivity {
    private ListView unitListView;
    private ExplainUnitAdapter unitAdapter;
    private int termIndex;
    String[] unitNames;
    int selectedPosition;
    Drawable divider = null;
    private boolean firstResume = true;
    private boolean darkMode;
    int textColor;

    /**
     * Adds unitIndex to the term's first raw id: term 4, unit 2 gives the id of exam_read01 plus
     * 2. Terms 2 and 5 get base -1 and unlisted terms 0. openExplain sends terms 2 and 5 to
     * PracticeActivity instead of calling this.
     */
    private int getRawResId(int unitIndex) {
        int baseRawId = 0;
        switch (termIndex) {
            case 0:
                baseRawId = R.raw.exam_grammer01;
                break;
            case 1:
                baseRawId = R.raw.exam_grammer06;
                break;
            case 2:
                baseRawId = -1;
                break;
            case 3:
                baseRawId = R.raw.exam_compostion01;
                break;
            case 4:
                baseRawId = R.raw.exam_read01;
                break;
            case 5:
                baseRawId = -1;
                break;
            case 12:
                baseRawId = R.raw.unit_essay_modify00;
                break;
        }
        return baseRawId + unitIndex;
    }

    public final void openExplain(int position) {
        // onCreate reads this key back to scroll to the chosen row. selectedPosition keeps the
        // choice for this session.
        prefs.edit().putInt("explain_" + termIndex, position).commit();
        selectedPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString("unitName", unitNames[position]);
        // A term not listed below starts no screen.
        switch (termIndex) {
            // Term 0 alternates rows: an even row opens explanation position/2, and an odd row
            // opens practice unit position/2 of practice term 21. So rows 4 and 5 map to
            // explanation 2 and practice unit 2.
            case 0:
                if (position % 2 == 0) {
                    bundle.putInt("wordRawId", getRawResId(position / 2));
                    startActivityWith(bundle, ExplainShowActivity.class);
                    break;
                } else {
                    bundle.putInt("unitIndex", position / 2);
                    bundle.putInt("termIndex", 21);
                    startActivityWith(bundle, PracticeActivity.class);
                    break;
                }
            case 1:
                // Term 1 alternates the same way up to row 9, using practice term 22. From row 10
                // on, rows are explanations only at position minus 5. So row 10 gives explanation
                // 5, following row 8's explanation 4.
                if (position > 9) {
                    bundle.putInt("wordRawId", getRawResId(position - 5));
                    startActivityWith(bundle, ExplainShowActivity.class);
                    break;
                } else if (position % 2 == 0) {
                    bundle.putInt("wordRawId", getRawResId(position / 2));
                    startActivityWith(bundle, ExplainShowActivity.class);
                    break;
                } else {
                    bundle.putInt("unitIndex", position / 2);
                    bundle.putInt("termIndex", 22);
                    startActivityWith(bundle, PracticeActivity.class);
                    break;
                }
            // Practice-only term: the row is passed unchanged as the unit of practice term 23.
            // Term 5 does the same with 24.
            case 2:
                bundle.putInt("termIndex", 23);
                bundle.putInt("unitIndex", position);
                startActivityWith(bundle, PracticeActivity.class);
                break;
            // Terms 12, 3 and 4 are explanation-only, with one resource per row.
            case 12:
                bundle.putInt("wordRawId", getRawResId(position));
                startActivityWith(bundle, ExplainShowActivity.class);
                break;
            case 3:
            case 4:
                bundle.putInt("wordRawId", getRawResId(position));
                startActivityWith(bundle, ExplainShowActivity.class);
                break;
            case 5:
                bundle.putInt("termIndex", 24);
                bundle.putInt("unitIndex", position);
                startActivityWith(bundle, PracticeActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        // Divider, text color and background are chosen before the list is built, because
        // setDivider below uses the divider.
        darkMode = AppUtils.isNightMode(context);
        View contentLayout = findViewById(R.id.content_layout);
        if (darkMode) {
            Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
            divider = new BitmapDrawable(lineBitmap);
            textColor = getResources().getColor(R.color.dark_select_text_color);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
            divider = new BitmapDrawable(lineBitmap);
            textColor = getResources().getColor(R.color.text_color_common);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
        }
        Bundle extras = getIntent().getExtras();
        // termIndex has to be read before the title array is chosen and the preference key is
        // built.
        termIndex = extras.getInt("termIndex");
        String name = extras.getString("termName");
        switch (termIndex) {
            case 0:
                unitNames = getResources().getStringArray(R.array.exam_grammer01);
                break;
            case 1:
                unitNames = getResources().getStringArray(R.array.exam_grammer02);
                break;
            case 2:
                unitNames = getResources().getStringArray(R.array.exam_danxuan);
                break;
            case 3:
                unitNames = getResources().getStringArray(R.array.exam_composition);
                break;
            case 4:
                unitNames = getResources().getStringArray(R.array.exam_read);
                break;
            case 5:
                unitNames = getResources().getStringArray(R.array.exam_xianjin);
                break;
            case 12:
                unitNames = getResources().getStringArray(R.array.exam_essay_modify);
                break;
            default:
                unitNames = null;
                break;
        }
        setupTopBar(name);
        // -1 means no unit of this term was chosen yet, so no scroll happens.
        selectedPosition = prefs.getInt("explain_" + termIndex, -1);
        unitListView = (ListView) findViewById(R.id.unit_listview);
        unitListView.setDivider(divider);
        unitAdapter = new ExplainUnitAdapter(this);
        unitListView.setAdapter(unitAdapter);
        if (selectedPosition != -1) {
            unitListView.setSelection(selectedPosition);
        }
        // This layout's download-all button is hidden here.
        findViewById(R.id.unit_download_all).setVisibility(View.GONE);
        unitListView.setOnItemClickListener(new ExplainUnitItemClickListener(this));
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
        // The first resume follows onCreate with fresh data. Later resumes follow a return from a
        // child screen and redraw the rows.
        if (!firstResume) {
            unitAdapter.notifyDataSetChanged();
        }
        firstResume = false;
    }
}
