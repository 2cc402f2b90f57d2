/*
 * Shows a grid of exam-practice entries and turns a chosen position into a screen launch. onCreate
 * picks one of two parallel name/subtitle array pairs from the stored "book_version" preference
 * and only then attaches the grid adapter. openTerm and openTermWithErrorSet map a grid position
 * to the explain, recite or error-practice screen, sending a Bundle with the entry's name and
 * either a term index or a tag. confirmDeleteCourse hands a position to a confirmation dialog.
 */
package com.dormerel.highteach;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.dormerel.highteach.practice.ExplainUnitActivity;
import com.dormerel.highteach.practice.PracticeErrorActivity;
import com.dormerel.highteach.recite.ReciteUnitActivity;

public class GroupExamPracticeActivity extends BaseActivity implements View.OnClickListener{

	private GridView gridView;
	/**
	 * termNamesV0 and termSubtitlesV0 are parallel, 15 entries each: position i of both describes
	 * one grid cell, and cells 6–11 share a name and differ only by subtitle.
	 */
	String[] termNamesV0 = {"语法01","语法02","单项选择","写作指导","阅读理解","陷阱题","范文背诵","范文背诵",
            "范文背诵","范文背诵","范文背诵","范文背诵","短文改错","【错题集】", "【错题集】"};
    String[] termSubtitlesV0 = {"", "", "", "", "", "", "—记叙","—说明","—议论","—应用","—开放","—读写","","—教材", "—专题"};

    /**
     * Stays null until onCreate picks a version, so openTerm and openTermWithErrorSet must not run
     * before onCreate.
     */
    String[] termNames, termSubtitles;

    /**
     * The V1 pair has 14 entries: it drops the textbook error set, so position 13 is the topic
     * error set.
     */
    String[] termNamesV1 = {"语法01","语法02","单项选择","写作指导","阅读理解","陷阱题","范文背诵","范文背诵",
            "范文背诵","范文背诵","范文背诵","范文背诵","短文改错", "【错题集】"};
    String[] termSubtitlesV1 = {"", "", "", "", "", "", "—记叙","—说明","—议论","—应用","—开放","—读写","", "—专题"};

    Handler handler = new ExamPracticeHandler(this);

    int[] questionCounts = {15, 15, 15, 15, 10, 10};
    /**
     * Fifteen labels, with positions 6–11 spelling out each recite genre in full.
     */
    String[] categoryLabels = {"语法01","语法02","单选","写作","阅读理解","陷阱题",
            "范文背诵——记叙文","范文背诵——说明文","范文背诵——议论文","范文背诵——应用文","范文背诵——开放作文","范文背诵——读写任务",
            "精读美文","教材部分错题集","综合部分错题集"};
    int[] sectionQuestionCounts = {15, 15, 15, 15, 10, 10, 15};



    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_exampractice);


        // prefs comes from BaseActivity; with no stored value the default 0 selects the 15-entry
        // V0 arrays.
        int type = prefs.getInt("book_version", 0);
        if(type == 0) {
            termNames = termNamesV0;
            termSubtitles = termSubtitlesV0;
        } else {
            termNames = termNamesV1;
            termSubtitles = termSubtitlesV1;
        }

        gridView = (GridView) findViewById(R.id.group_exampractice_gridview);
		// The arrays are chosen before the adapter is built.
		gridView.setAdapter(new ExamGridAdapter(this));
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A ColorDrawable of 0 is fully transparent, so tapped cells show no selection highlight.
		gridView.setSelector(new ColorDrawable(0));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Routes a grid index: 0–5 open explain units with the index unchanged, and 6–11 open recite
	 * units rebased to 0–5 (8 becomes 2). Index 12 opens an explain unit, 13 opens the error set
	 * with tag 0, and anything higher opens it with tag 1. The index must lie within termNames,
	 * or the first lookup throws.
	 */
	public final void openTerm(int index) {
        Bundle data = new Bundle();
		data.putString("termName", termNames[index]);
        if(index < 6){
            data.putInt("termIndex", index);
            startParentActivity(data, ExplainUnitActivity.class);
        } else if(index >= 6 && index < 12){//范文背诵
            data.putInt("termIndex", index - 6);
            startParentActivity(data, ReciteUnitActivity.class);
        } else if(index == 12){
            //短文改错
            data.putInt("termIndex", index);
            startParentActivity(data, ExplainUnitActivity.class);
        } else if(index == 13) {
            data.putInt("tag", 0);
            startParentActivity(data, PracticeErrorActivity.class);
        } else {
            data.putInt("tag", 1);
            startParentActivity(data, PracticeErrorActivity.class);
        }
	}

    /**
     * Same routing as openTerm for 0–12, but index 13 opens the error set with tag 1 rather than
     * 0, and higher indexes start nothing.
     */
    public final void openTermWithErrorSet(int index) {
        Bundle data = new Bundle();
        data.putString("termName", termNames[index]);
        if(index < 6){
            data.putInt("termIndex", index);
            startParentActivity(data, ExplainUnitActivity.class);
        } else if(index >= 6 && index < 12){//范文背诵
            // Recite units are rebased to 0–5, so index 9 sends termIndex 3.
            data.putInt("termIndex", index - 6);
            startParentActivity(data, ReciteUnitActivity.class);
        } else if(index == 12){
            //短文改错
            data.putInt("termIndex", index);
            startParentActivity(data, ExplainUnitActivity.class);
        } else if(index == 13){
            data.putInt("tag", 1);
            startParentActivity(data, PracticeErrorActivity.class);
        }
    }

    public final void confirmDeleteCourse(int pointer) {

        String message = "确定要删除该课程的所有文件吗？";
        // context is inherited from BaseActivity; the dialog gets the position to delete.
        final ExamPracticeDeleteDialog confirm = new ExamPracticeDeleteDialog(
                this, context, pointer);
        confirm.showCommonAligned(message, "确定删除", "取消", true);
    }

}
