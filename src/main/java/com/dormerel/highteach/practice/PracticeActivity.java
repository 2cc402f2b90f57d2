/*
 * Shows one unit's four-option practice questions and grades each pick as soon as it is made.
 * onCreate sets the theme colors and divider image, opens the PracticeDatabase, reads termIndex
 * and unitIndex from the intent extras, then shows a loading message and starts a PracticeLoadTask
 * on a new thread. showQuestions turns the questions list into item views in list order, and each
 * option's check listener passes the question's position and the option index to showAnswerResult.
 * A wrong pick is written to the error book with updateError, and the first wrong pick also shows
 * a one-time notice.
 */
package com.dormerel.highteach.practice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.dormerel.highteach.common.Constants;
import com.dormerel.highteach.common.PracticeDatabase;

import java.util.ArrayList;

/**
 * 练习页面
 */
public class PracticeActivity extends BaseActivity {
	/**
	 * Set from the "termIndex" and "unitIndex" extras in onCreate.
	 */
	int termIndex;
	int unitIndex;
	private LinearLayout contentLayout;
	private boolean nightMode;
	private int textColor;
	private View contentView;
	/**
	 * showQuestions casts each element to UnitRecord, and the list order fixes both the child
	 * order in contentLayout and the position that showAnswerResult receives.
	 */
	ArrayList questions;
	PracticeDatabase errorBook;
	/**
	 * Built once in onCreate from the theme's line image and used as the divider background of
	 * every question view.
	 */
	Drawable lineDrawable = null;

	/**
	 * Created with this activity when the field is initialised, which is before onCreate runs.
	 */
	Handler handler = new PracticeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		nightMode = AppUtils.isNightMode(context);
		contentView = findViewById(R.id.content_layout);
		Bitmap bitmap;
		// Both branches set the divider, the text color and the page background, so showQuestions
		// always finds lineDrawable and textColor ready.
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
		// Opened before loading starts so that errorBook is ready for updateError when a wrong
		// answer is graded.
		errorBook.open(this);

		context = this;
		// The extras are used without a null check, so the launching intent must carry them; a
		// missing key reads as 0 through Bundle.getInt.
		Bundle bundle = this.getIntent().getExtras();
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");

		contentLayout= (LinearLayout) findViewById(R.id.activity_practice_content_layout);
		showLoading("题目读取中，请稍候...");
		// Loading runs off the main thread, but showQuestions adds views, so it has to run on the
		// main thread.
		new Thread(new PracticeLoadTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public final void showQuestions()
	{
		// One view is added per question in list order, so child i of contentLayout belongs to
		// question i. showAnswerResult's getChildAt(no) depends on the layout holding no other
		// children before these.
		for(int i=0;i<questions.size();i++)
		{
			final UnitRecord record = (UnitRecord)questions.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_practice, null);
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
			// The stem comes from getQuestion, and options A to D come from getOption1,
			// getOption2, getOption3 and getOption4; markOption must keep this same order.
			tv.setText(record.getQuestion());
			rb01.setText(record.getOption1());
			rb02.setText(record.getOption2());
			rb03.setText(record.getOption3());
			rb04.setText(record.getOption4());
			// Copy of i that the listeners capture, because they run long after the loop has
			// ended.
			final int no = i;
			rb01.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a check grades the question; the unchecked event a button gets when
					// another option is picked is ignored.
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
			contentLayout.addView(view);
		}
	}

	/**
	 * getAnswer holds the 0-based index of the right option, 0 to 3, so an answer of 2 shows "C". The
	 * letters array throws for any other answer.
	 */
	public final void showAnswerResult(UnitRecord record, int no,
			int selectedNo) {
		// No item is ever removed on this screen, so the question position is also its child
		// index.
		View view = contentLayout.getChildAt(no);
		TextView title = (TextView) view.findViewById(R.id.item_practice_answer_result_tv);
		title.setVisibility(View.VISIBLE);
		// A correct pick keeps the title's inflated color; only a wrong pick turns it red.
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
			title.setText(tip+list[answer]);
			// Here selectedNo differs from the answer, so the two marks always land on different
			// buttons.
			markOption(view,record,record.getAnswer(),true);
			markOption(view,record,selectedNo,false);
			//添加到错题集
			errorBook.updateError(record, 1);
			// The flag defaults to false, so the notice appears on the first wrong pick; the flag
			// saved with commit stops it from appearing again.
			if(!prefs.getBoolean(Constants.addErrorKey, false))
			{
				showPopup(getResources().getString(R.string.auto_add_error), "我知道了");
				prefs.edit().putBoolean(Constants.addErrorKey, true).commit();
			}
		}

		// The explanation is shown after either outcome.
		TextView tv = (TextView) view.findViewById(R.id.item_practice_explain_tv);
		tv.setText("【说明】："+record.getExplain());
		tv.setVisibility(View.VISIBLE);
	}
	/**
	 * Finds the button and its option text by the same 0 to 3 index. The text is rebuilt from the
	 * record rather than read from the button, so marking twice does not stack marks. Any other
	 * index leaves rb null and setText fails.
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
