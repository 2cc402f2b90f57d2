/*
 * Lists the questions held in the error book with a label naming where each one came from, and
 * lets the user answer them again without changing the database. The tag extra chooses the
 * labeling scheme and the tag handed to the recycle-bin screen that opens from the top-bar button.
 * onResume shows a loading message and starts a PracticeErrorLoadTask each time the screen comes
 * to the front. A long press opens a PracticeErrorMoveDialog for that question. After such moves,
 * showAnswerResult turns a question position into the current child index using removedFlags.
 */
package com.dormerel.highteach.practice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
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
 * 错题集，显示答错了的题目
 * 长按题目可将其移动到回收站
 */
public class PracticeErrorActivity extends BaseActivity {
	LinearLayout contentLayout;
	PracticeDatabase errorBook;
	TextView emptyView;
	/**
	 * Each element is cast to UnitRecord by showQuestions; its order gives the positions that the
	 * listeners capture.
	 */
	ArrayList questions;
	/**
	 * Holds one Integer per question position, and a 0 entry marks a question whose view is gone
	 * from contentLayout. This file only reads it, so every position below an answered one must
	 * have an entry.
	 */
	ArrayList removedFlags = new ArrayList();
	Drawable lineDrawable = null;
	/**
	 * Set from the "tag" extra. A value of 1 selects the grammar and single-choice labels; any
	 * other value selects textbook labels.
	 */
	int tag;
	private boolean nightMode;
	private int textColor;
	private View contentView;
	private Button recycleButton;

	/**
	 * Created with this activity when the field is initialised, before onCreate runs.
	 */
	Handler handler = new PracticeErrorHandler(this);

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

		emptyView = (TextView) findViewById(R.id.nodata_tv);
		recycleButton = (Button)findViewById(R.id.topbar_right_btn);
		// The shared top-bar right button is shown and relabeled only on this screen.
		recycleButton.setVisibility(View.VISIBLE);
		recycleButton.setText("回收站");
		recycleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tag other than 1 is passed on as 0, so a tag of 3 opens the recycle bin with
				// tag 0.
				if(tag==1)
				{
					Intent intent = new Intent(PracticeErrorActivity.this,PracticeErrorRecycleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("tag", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
				{
					Intent intent = new Intent(PracticeErrorActivity.this,PracticeErrorRecycleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("tag", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public final void showQuestions()
	{
		// Views are added in list order, so before any move, child i belongs to question i.
		for(int i=0;i<questions.size();i++)
		{
			final UnitRecord record = (UnitRecord)questions.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_practice, null);
			TextView from = (TextView) view.findViewById(R.id.item_practice_from);
			from.setVisibility(View.VISIBLE);
			String source="";
			if(tag==1) //是语法和单项选择
			{
				// Only terms 21 to 24 get a label; any other term leaves it as "[来自]".
				// Grammar units count by twos: getUnit 0 shows 第2单元, and 3 shows 第8单元.
				switch(record.getTerm())
				{
				case 21:
					source = "语法01  第"+(record.getUnit()+1)*2+"单元";
					break;
				case 22:
					source = "语法02  第"+(record.getUnit()+1)*2+"单元";
					break;
				case 23:
					// Single choice and trap questions number their units as getUnit plus 1.
					source = "单项选择  第"+(record.getUnit()+1)+"单元";
					break;
				case 24:
					source = "陷阱题  第"+(record.getUnit()+1)+"单元";
					break;
				}
			}else
			{
				// Both branches number the book as getTerm plus 1, so index 2 shows 必修3 and
				// index 5 shows 选修6.
				if(record.getTerm()<5)//当是必修
				{
					source = "必修"+(record.getTerm()+1)+"  第"+(record.getUnit()+1)+"单元";
				}else
				{
					source = "选修"+(record.getTerm()+1)+"  第"+(record.getUnit()+1)+"单元";
				}
			}
			// Term 23 with unit 1 gives "[来自单项选择  第2单元]".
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
			// This is the question's fixed position in questions, not its child index, which
			// changes as views are removed. That is why showAnswerResult and the move dialog
			// convert it.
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
			//需要确认将该题目移动到回收站里
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					confirmMoveToRecycle(record,no);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			contentLayout.addView(view);
		}
	}

	public final void confirmMoveToRecycle(UnitRecord record, int no)
	{
		// The activity is passed both as owner and as context, together with the original position
		// rather than the current child index.
		new PracticeErrorMoveDialog(this, this, record, no)
			.showCommonAligned("确定要将该题移动到回收站里吗？（移动并不会删除，点击右上角【回收站】按钮，仍可随时查看）", "确定", "取消", true);

	}
	/**
	 * 显示选中答案的结果
	 */
	public final void showAnswerResult(UnitRecord record, int no,
			int selectedNo) {
		// Views of questions moved to the recycle bin are gone, so count them off as
		// PracticeErrorMoveDialog does.
		int removed = 0;
		// With removedFlags [0, 1, 0, 1] and no 3, two earlier entries are 0, so the view is child
		// 1.
		for(int i=0;i<no;i++)
		{
			// Entries must be Integer objects, or the cast throws.
			if(((Integer)removedFlags.get(i)).intValue()==0)
				removed++;
		}
		View view = contentLayout.getChildAt(no-removed);
		TextView title = (TextView) view.findViewById(R.id.item_practice_answer_result_tv);
		title.setVisibility(View.VISIBLE);
		// Unlike the practice and recycle-bin screens, grading here never calls updateError, so
		// answers do not change the error book.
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
			// answer must be 0 to 3; for example, 3 shows "D".
			title.setText(tip+list[answer]);
			//正确的答案
			markOption(view,record,record.getAnswer(),true);
			//错的答案
			markOption(view,record,selectedNo,false);
		}

		TextView tv = (TextView) view.findViewById(R.id.item_practice_explain_tv);
		tv.setText("【说明】："+record.getExplain());
		tv.setVisibility(View.VISIBLE);
	}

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


	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate, so the first load starts here, and each later
		// return to this screen, such as from the recycle bin, starts another load.
		showLoading("错题集读取中，请稍候...");
		new Thread(new PracticeErrorLoadTask(this)).start();
	}


}
