/*
 * Shows the questions in the recycle bin with their source labels, lets the user answer them, and
 * restores a question to the error book after a long press and confirmation. onCreate sets the
 * theme, opens the PracticeDatabase, reads the tag extra and starts a PracticeRecycleLoadTask on a
 * new thread, so the list is loaded only when the screen is created. RestoreConfirmDialog writes
 * the restore, removes the view and sets that position's removedFlags entry to 0. showAnswerResult
 * reads the same flags to locate a question's current view, and a wrong pick also calls
 * updateError.
 */
package com.dormerel.highteach.practice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.model.UnitRecord;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.PracticeDatabase;

import java.util.ArrayList;

/**
 * 回收站
 * 显示移出错题集的题目，长按题目可还原到错题集
 */
public class PracticeErrorRecycleActivity extends BaseActivity {
	LinearLayout contentLayout;
	PracticeDatabase errorBook;
	/**
	 * showQuestions casts each element to UnitRecord; the list order gives the fixed positions
	 * used by removedFlags.
	 */
	ArrayList questions;
	/**
	 * Holds one Integer per question position, and 0 marks a question whose view was removed by a
	 * restore. RestoreConfirmDialog and showAnswerResult read the earlier entries to turn a
	 * position into the current child index, so there must be an entry for every question.
	 */
	ArrayList removedFlags = new ArrayList();
	Drawable lineDrawable = null;
	/**
	 * Set from the "tag" extra; 1 selects the grammar and single-choice labels, and any other
	 * value selects textbook labels.
	 */
	int tag;
	private boolean nightMode;
	private int textColor;
	private View contentView;

	/**
	 * Created with this activity when the field is initialised, before onCreate runs.
	 */
	Handler handler = new PracticeRecycleHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		nightMode = AppUtils.isNightMode(context);
		contentView = findViewById(R.id.content_layout);
		Bitmap bitmap;
		if(nightMode)
		{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.dark_normal_text_color);
			contentView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else
		{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
			lineDrawable = new BitmapDrawable(bitmap);
			textColor = getResources().getColor(R.color.text_color_common);;
			contentView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}

		errorBook = new PracticeDatabase();
		errorBook.open(this);

		context = this;
		Bundle bundle = this.getIntent().getExtras();
		// The extras are used without a null check, and a missing "tag" reads as 0.
		tag = bundle.getInt("tag");

		contentLayout= (LinearLayout) findViewById(R.id.activity_practice_content_layout);

		// The load starts only here, so coming back to this screen does not reload the list.
		showLoading("读取中，请稍候...");
		new Thread(new PracticeRecycleLoadTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public final void showQuestions()
	{
		// Views are added in list order, so before any restore, child i belongs to question i.
		for(int i=0;i<questions.size();i++)
		{
			final UnitRecord record = (UnitRecord)questions.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_practice, null);
			TextView from = (TextView) view.findViewById(R.id.item_practice_from);
			from.setVisibility(View.VISIBLE);
			String source="";
			if(tag==1) //是语法和单项选择
			{
				// Only terms 21 to 24 get a label; other terms leave it as "[来自]".
				// Grammar units are doubled, so getUnit 1 shows 第4单元.
				switch(record.getTerm())
				{
				case 21:
					source = "语法01  第"+(record.getUnit()+1)*2+"单元";
					break;
				case 22:
					source = "语法02  第"+(record.getUnit()+1)*2+"单元";
					break;
				case 23:
					source = "单项选择  第"+(record.getUnit()+1)+"单元";
					break;
				case 24:
					source = "陷阱题  第"+(record.getUnit()+1)+"单元";
					break;
				}
			}else
			{
				// getTerm 4 shows 必修5, and 6 shows 选修7.
				if(record.getTerm()<5)//当是必修
				{
					source = "必修"+(record.getTerm()+1)+"  第"+(record.getUnit()+1)+"单元";
				}else
				{
					source = "选修"+(record.getTerm()+1)+"  第"+(record.getUnit()+1)+"单元";
				}
			}
			// Term 21 with unit 2 gives "[来自语法01  第6单元]".
			from.setText("[来自"+source+"]");
			from.setTextColor(textColor);
			TextView tv = (TextView) view.findViewById(R.id.item_practice_question);
			RadioButton rb01 = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			RadioButton rb02 = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			RadioButton rb03 = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			RadioButton rb04 = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			ImageView line = (ImageView)view.findViewById(R.id.item_practice_line);
			tv.setTextColor(textColor);
			rb01.setTextColor(textColor);
			rb02.setTextColor(textColor);
			rb03.setTextColor(textColor);
			rb04.setTextColor(textColor);
			line.setBackgroundDrawable(lineDrawable);
			tv.setText(record.getQuestion());
			rb01.setText(record.getOption1());
			rb02.setText(record.getOption2());
			rb03.setText(record.getOption3());
			rb04.setText(record.getOption4());
			// This is the fixed position in questions, captured for the listeners; it is not the
			// child index once views have been removed.
			final int no = i;
			rb01.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						showAnswerResult(record, no, 0);
				}
			});
			rb02.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						showAnswerResult(record, no, 1);
				}
			});
			rb03.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					showAnswerResult(record, no, 2);
				}
			});
			rb04.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					showAnswerResult(record, no, 3);
				}
			});
			//需要确认将该题目恢复到错题集
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmRestore(record,no);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			contentLayout.addView(view);
		}
	}
	
	/**
	 * 确认是否还原到错题集里
	 */
	public final void confirmRestore(UnitRecord record, int no)
	{
		// The dialog gets this activity for its fields and the original position, which it
		// converts to a child index itself.
		new RestoreConfirmDialog(this, this, record, no)
			.showCommonAligned("确定要将该题重新还原到错题集里吗？", "确定", "取消", true);
	}
	/**
	 * 显示选中答案的结果
	 */
	public final void showAnswerResult(UnitRecord record, int no,
			int selectedNo) {
		// Views of questions restored to the error book are gone, so count them off as
		// RestoreConfirmDialog does.
		int removed = 0;
		// With removedFlags [1, 0, 1] and no 2, one earlier entry is 0, so the view is child 1.
		for(int i=0;i<no;i++)
		{
			// Each entry is cast to Integer and unboxed, so every entry below no must be a
			// non-null Integer.
			if(((Integer)removedFlags.get(i))==0)
				removed++;
		}
		View view = contentLayout.getChildAt(no-removed);
		TextView title = (TextView) view.findViewById(R.id.item_practice_answer_result_tv);
		title.setVisibility(View.VISIBLE);
		// getAnswer is the 0-based index of the right option, 0 to 3.
		if(selectedNo==record.getAnswer())
		{
			title.setText("回答正确");
			markOption(view,record,selectedNo,true);
		}
		else
		{
			title.setTextColor(getResources().getColor(R.color.red));
			int answer = record.getAnswer();

			String tip = "回答错误，正确答案为：";
			String[] list = new String[]{"A", "B", "C", "D"};
			// An answer of 1 shows "B". The wrong answer below makes the same updateError(record, 1)
			// call that RestoreConfirmDialog uses to restore, but this item's view and its
			// removedFlags entry stay as they are.
			title.setText(tip+list[answer]);
			//正确的答案
			markOption(view,record,record.getAnswer(),true);
			//错的答案
			markOption(view,record,selectedNo,false);
			//将本次答题情况存入数据库
			errorBook.updateError(record, 1);
		}

		TextView tv = (TextView) view.findViewById(R.id.item_practice_explain_tv);
		tv.setText("【说明】："+record.getExplain());
		tv.setVisibility(View.VISIBLE);
	}
	/**
	 * Finds the button and its option text by the same 0 to 3 index, and rebuilds the text from
	 * the record, so a second mark replaces the first. Any other index leaves rb null and setText
	 * fails.
	 */
	private void markOption(View view, UnitRecord bean, int index, boolean right)
	{
		RadioButton rb = null;
		switch (index) {
		case 0:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb01);
			break;
		case 1:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb02);
			break;
		case 2:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb03);
			break;
		case 3:
			rb = (RadioButton) view.findViewById(R.id.item_practice_rb04);
			break;
		default:
			break;
		}
		String text = null;
		switch (index) {
		case 0:
			text = bean.getOption1();
			break;
		case 1:
			text = bean.getOption2();
			break;
		case 2:
			text = bean.getOption3();
			break;
		case 3:
			text = bean.getOption4();
			break;
		default:
			break;
		}
		if(right)
		{
			rb.setTextColor(getResources().getColor(R.color.textgreen));
			rb.setText(text+"   √");
		} else
		{
			rb.setTextColor(getResources().getColor(R.color.red));
			rb.setText(text+"   ×");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
