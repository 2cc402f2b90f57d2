/*
 * Builds one grid per mode from the parallel gridIds and names arrays, giving each adapter this
 * activity and its mode number. openExam turns a (mode, position) pair into a target screen plus a
 * termIndex extra and starts it through the tab host. confirmDeleteExam maps the same pair, with
 * the same offsets, to a delete dialog for that term. The mode 1 adapter is kept in listenAdapter
 * so openExam can redraw it after the newest test's flag is cleared.
 */
package com.dormerel.highteach;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;

import com.dormerel.highteach.exam.DuanyuUnitActivity;
import com.dormerel.highteach.exam.ExamBeforeUnitActivity;
import com.dormerel.highteach.exam.ExamUnitActivity;
import com.dormerel.highteach.exam.ExamUnitWordsChActivity;
import com.dormerel.highteach.exam.ExamUnitWordsNewActivity;

/**
 * The 高考 tab: four grids, one per mode.
 * mode 0: BOOK 1-4 (ExamUnitActivity terms 0-3, files exam0-3), 高考重点短语 (DuanyuUnitActivity
 * term 0), 高考词汇 1-4 (ExamUnitWordsNewActivity terms 0-3); positions from 5 on are the new lists.
 * mode 1: 听力模拟 1-6 (ExamUnitActivity terms 4-9); position 5 is the newest (zhenti_new tag).
 * mode 2: 词汇记忆 1-4 (ExamUnitWordsChActivity terms 0-3).
 * mode 3: 考前复习 1-3 (ExamBeforeUnitActivity terms 0-2); these come with the app, nothing to delete.
 */
public class GroupExamNewActivity extends BaseActivity {

	Handler handler = new GroupExamNewHandler(this);

	String[] wordNames = {"BOOK 1", "BOOK 2", "BOOK 3", "BOOK 4", "高考重点短语",
			"高考词汇1", "高考词汇2", "高考词汇3", "高考词汇4"};
	String[] listenNames = {"听力模拟1", "听力模拟2", "听力模拟3", "听力模拟4", "听力模拟5", "听力模拟6"};
	String[] wordChNames = {"词汇记忆1", "词汇记忆2", "词汇记忆3", "词汇记忆4"};
	String[] beforeNames = {"考前复习1", "考前复习2", "考前复习3"};

	private GroupExamNewGridAdapter listenAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_exam_new);
		int[] gridIds = {R.id.group_exam_new_grid0, R.id.group_exam_new_grid1,
				R.id.group_exam_new_grid2, R.id.group_exam_new_grid3};
		String[][] names = {wordNames, listenNames, wordChNames, beforeNames};
		// The loop index is the mode, so gridIds and names must stay in the same order as the
		// modes in openExam and confirmDeleteExam.
		for (int mode = 0; mode < gridIds.length; mode++) {
			GridView gridView = (GridView) findViewById(gridIds[mode]);
			GroupExamNewGridAdapter adapter = new GroupExamNewGridAdapter(this, names[mode], mode);
			gridView.setAdapter(adapter);
			// A transparent selector hides the default tap highlight.
			gridView.setSelector(new ColorDrawable(0));
			// Only the listening grid is kept, since it is the only one openExam redraws.
			if (mode == 1) {
				listenAdapter = adapter;
			}
		}
	}

	public final void openExam(int mode, int position) {
		Bundle bundle = new Bundle();
		if (mode == 0) {
			if (position < 4) {
				bundle.putInt("termIndex", position);
				startParentActivity(bundle, ExamUnitActivity.class);
			} else if (position == 4) {
				bundle.putInt("termIndex", 0);
				startParentActivity(bundle, DuanyuUnitActivity.class);
			} else {
				// The 高考词汇 tiles start at position 5, so position 5 gives termIndex 0 and position
				// 8 gives 3.
				bundle.putInt("termIndex", position - 5);
				startParentActivity(bundle, ExamUnitWordsNewActivity.class);
			}
		} else if (mode == 1) {
			if (position == 5) {
				// Opened once, the newest test loses its tag.
				prefs.edit().putBoolean("zhenti_new", false).commit();
				// listenAdapter is set in onCreate, so it is non-null whenever a tile can be
				// tapped.
				listenAdapter.notifyDataSetChanged();
			}
			// The listening tests follow the four BOOK terms, so position 0 gives termIndex 4 and
			// position 5 gives 9; confirmDeleteExam uses the same offset.
			bundle.putInt("termIndex", position + 4);
			startParentActivity(bundle, ExamUnitActivity.class);
		} else if (mode == 2) {
			bundle.putInt("termIndex", position);
			startParentActivity(bundle, ExamUnitWordsChActivity.class);
		} else {
			bundle.putInt("termIndex", position);
			startParentActivity(bundle, ExamBeforeUnitActivity.class);
		}
	}

	/**
	 * Mode 3 matches no branch, so a long press on a 考前复习 tile shows nothing.
	 */
	public final void confirmDeleteExam(int mode, int position) {
		String message = "确定要删除该课程的所有文件吗？";
		if (mode == 0) {
			if (position < 4) {
				new GroupExamNewExamDeleteDialog(this, context, position).showCommonAligned(message, "确定删除", "取消", true);
			} else if (position == 4) {
				new GroupExamNewDuanyuDeleteDialog(this, context).showCommonAligned(message, "确定删除", "取消", true);
			} else {
				// Same offset as openExam: position 6 deletes word list term 1.
				new GroupExamNewWordNewDeleteDialog(this, context, position - 5).showCommonAligned(message, "确定删除", "取消", true);
			}
		} else if (mode == 1) {
			new GroupExamNewExamDeleteDialog(this, context, position + 4).showCommonAligned(message, "确定删除", "取消", true);
		} else if (mode == 2) {
			new GroupExamNewWordChDeleteDialog(this, context, position).showCommonAligned(message, "确定删除", "取消", true);
		}
	}
}
