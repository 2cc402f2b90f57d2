/*
 * Shows every practice question for one term and unit as a scrolling list of rows and checks each
 * answer the moment an option is picked. onCreate reads the term and unit indexes from the intent
 * extras and starts loadDataUnit. That method queries the database on a worker thread and hands
 * the list to myHandler, which builds the rows on the main thread. Each row's radio buttons call
 * selectAnswer with the row's position and a fixed option index. That index is also the child
 * index in contentLayout, so rows must be added in list order into an empty layout.
 */
package com.dormerel.highteach.practice;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.DataPracticeHelper_examword;
import com.dormerel.highteach.model.UnitRecord;

import java.util.ArrayList;

/**
 * 按学期和单元读取题目进行练习
 * */
public class PracticeActivity_noerror extends BaseActivity {
	
	private DataPracticeHelper_examword practiceHelper;
	
	private int termIndex,unitIndex;
	
	private ArrayList<UnitRecord> wordsModelList;
	
	private LinearLayout contentLayout;
	
	/**
	 * Set by setChangeNightStyle and applied to the question and option text of every row that
	 * addView builds, so that method must run before any row is added.
	 */
	private int selectTextColor;//选项字的颜色
	
	/**
	 * Divider image under each row, decoded from a dark or light resource to match the night-mode
	 * setting.
	 */
	Drawable lineDrawable = null;
	
	private boolean night ;
	private View contentLayoutView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		// Picks colours and the divider before the data load starts, so rows built later get the
		// right theme.
		setChangeNightStyle();
		
		practiceHelper = new DataPracticeHelper_examword();
		practiceHelper.open(this);
		
		context = this;
		
		Bundle bundle = this.getIntent().getExtras();
		// Both indexes are read from the launch extras and used only as the arguments of
		// queryPracticeUnit.
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");
		
		contentLayout = (LinearLayout) findViewById(R.id.activity_practice_content_layout);
		loadDataUnit();
	}
	
	/**
	 * Chooses the divider bitmap, the option text colour and the page background from one
	 * night-mode check, so all three always match.
	 */
	private void setChangeNightStyle() {
		night = AppUtils.isNightMode(context);
		contentLayoutView = findViewById(R.id.content_layout);
		if(night){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bitmap);
			
			selectTextColor = getResources().getColor(R.color.dark_normal_text_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line);
			lineDrawable = new BitmapDrawable(bitmap);
			
			selectTextColor = getResources().getColor(R.color.text_color_common);
			contentLayoutView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
	}
	
	/**
	 * The database query runs off the main thread, and its result is sent as message 0 with the
	 * list as obj. All view changes then happen in myHandler on the main thread, and the loading
	 * dialog stays up until that message arrives.
	 */
	public void loadDataUnit(){
		showLoading("题目读取中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<UnitRecord> list = practiceHelper.queryPracticeUnit(termIndex,unitIndex);
				myHandler.obtainMessage(0, list).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread and may touch views.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				dismissLoading();
				
				// The "practice_operate" flag is set before the tip is shown, so the tip appears
				// only on the first load ever, whether or not any questions are found.
				if(!prefs.getBoolean("practice_operate", false)){
					prefs.edit().putBoolean("practice_operate", true).commit();
					showPopup(getResources().getString(R.string.practice_operate_tip),"我知道了");
				}
				
				// A null list leaves the page empty and the title unset; an empty list sets the
				// title to a count of 0.
				if(msg.obj != null){
					wordsModelList = (ArrayList<UnitRecord>) msg.obj;
					
					setDataList();
					setupTopBar("题目精练（共"+wordsModelList.size()+"题）");
				}
			}
		};
	};
	
	/**
	 * Row i is added as child i of contentLayout; selectAnswer and showRemoveDialog depend on this
	 * to find a row by position.
	 */
	public void setDataList(){
		for(int i =0;i<wordsModelList.size();i++){
			addView(wordsModelList.get(i), i);
		}
	}
	
	/**
	 * Inflates one row, fills the question and up to four options, and wires each option to
	 * selectAnswer with that row's model and position.
	 */
	public void addView(final UnitRecord model,final int position){
		View view = getLayoutInflater().inflate(R.layout.item_practice, null);
		
		TextView item_practice_question = (TextView) view.findViewById(R.id.item_practice_question);
		
		RadioButton item_practice_rb01 = (RadioButton) view.findViewById(R.id.item_practice_rb01);
		RadioButton item_practice_rb02 = (RadioButton) view.findViewById(R.id.item_practice_rb02);
		RadioButton item_practice_rb03 = (RadioButton) view.findViewById(R.id.item_practice_rb03);
		RadioButton item_practice_rb04 = (RadioButton) view.findViewById(R.id.item_practice_rb04);
		
		ImageView item_practice_line = (ImageView) view.findViewById(R.id.item_practice_line);
		
		item_practice_question.setTextColor(selectTextColor);
		item_practice_rb01.setTextColor(selectTextColor);
		item_practice_rb02.setTextColor(selectTextColor);
		item_practice_rb03.setTextColor(selectTextColor);
		item_practice_rb04.setTextColor(selectTextColor);
		item_practice_line.setBackgroundDrawable(lineDrawable);
		
		item_practice_question.setText(model.getQuestion());
		item_practice_rb01.setText(model.getOption1());
		item_practice_rb02.setText(model.getOption2());
		item_practice_rb03.setText(model.getOption3());
		// A question with an empty fourth option hides its fourth button and has only three
		// choices.
		if(TextUtils.isEmpty(model.getOption4())){
			item_practice_rb04.setVisibility(View.GONE);
		}else{
			item_practice_rb04.setVisibility(View.VISIBLE);
			item_practice_rb04.setText(model.getOption4());
		}
		
		// Each button passes a fixed index 0 to 3, the same scale as getAnswer and the
		// letters A to D. Only a button becoming checked counts; calls with false are ignored.
		item_practice_rb01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					selectAnswer(model, position, 0);
			}
		});
		item_practice_rb02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					selectAnswer(model, position, 1);
			}
		});
		item_practice_rb03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					selectAnswer(model, position, 2);
			}
		});
		item_practice_rb04.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					selectAnswer(model, position, 3);
			}
		});
		
		contentLayout.addView(view);
	}
	
	/**
	 * Shows the result line and the explanation, then marks the buttons. A right pick turns that
	 * button green with √. A wrong pick turns the correct button green and the chosen one red with
	 * ×. For example, answer 2 and pick 0 give "回答错误，正确答案为：C", with option 3 green and option 1
	 * red.
	 */
	public void selectAnswer(UnitRecord practice,int position,int selectIndex){
		View v = contentLayout.getChildAt(position);
		TextView item_practice_answer_result_tv = (TextView) v.findViewById(R.id.item_practice_answer_result_tv);
		item_practice_answer_result_tv.setVisibility(View.VISIBLE);
		if(selectIndex == practice.getAnswer()){
			item_practice_answer_result_tv.setText("回答正确");
			
			selectAnswerRadio(v, practice, selectIndex,true);
		}else{
			item_practice_answer_result_tv.setTextColor(getResources().getColor(R.color.red));
			item_practice_answer_result_tv.setText("回答错误，正确答案为："+formatIntAnswerToStr(practice.getAnswer()));
			
			selectAnswerRadio(v, practice, practice.getAnswer(),true);//正确答案
			selectAnswerRadio(v, practice, selectIndex,false);//用户选择答案
		}
		
		TextView item_practice_explain_tv = (TextView) v.findViewById(R.id.item_practice_explain_tv);
		item_practice_explain_tv.setText("【说明】："+practice.getExplain());
		item_practice_explain_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps 0 to 3 onto the letters A to D, so 2 gives "C"; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String formatIntAnswerToStr(int answerIndex){
		 String[] answerStrs = {"A","B","C","D"};
		 return answerStrs[answerIndex];
	}
	
	/**
	 * selectIndex must be 0 to 3, or selectRB stays null and the colour call fails. The text is
	 * rebuilt from the model, not read back from the button, so choosing again never stacks a
	 * second mark on an option.
	 */
	public void selectAnswerRadio(View v,UnitRecord practice,int selectIndex,boolean isRightText){
		RadioButton selectRB = null;
		switch (selectIndex) {
		case 0:
			selectRB = (RadioButton) v.findViewById(R.id.item_practice_rb01);	
			break;
		case 1:
			selectRB = (RadioButton) v.findViewById(R.id.item_practice_rb02);	
			break;
		case 2:
			selectRB = (RadioButton) v.findViewById(R.id.item_practice_rb03);	
			break;
		case 3:
			selectRB = (RadioButton) v.findViewById(R.id.item_practice_rb04);	
			break;
		}
		
		String selectAnswer = getOptionStr(practice, selectIndex);
		if(isRightText){
			selectRB.setTextColor(getResources().getColor(R.color.textgreen));
			selectRB.setText(selectAnswer+"   √");
		}else{
			selectRB.setTextColor(getResources().getColor(R.color.red));
			selectRB.setText(selectAnswer+"   ×");
		}
	}
	
	/**
	 * Returns the model's option text for indexes 0 to 3, and null for any other index.
	 */
	public String getOptionStr(UnitRecord practice,int selectIndex){
		String optionStr = null;
		switch (selectIndex) {
		case 0:
			optionStr = practice.getOption1();
			break;
		case 1:
			optionStr = practice.getOption2();
			break;
		case 2:
			optionStr = practice.getOption3();
			break;
		case 3:
			optionStr = practice.getOption4();
			break;
		}
		return optionStr;
	}
	
	/**
	 * After confirmation, asks the helper to move the question with the argument 2. On success the
	 * row at position is removed from the layout; on failure only a toast is shown, and the dialog
	 * is closed either way.
	 */
	public void showRemoveDialog(final UnitRecord model,final int position){
		BuilderDialog builderDialog = new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				if(practiceHelper.updatePracticeToError(model, 2)){
					showToast("移动成功");
					contentLayout.removeViewAt(position);
				}else{
					showToast("移动失败");
				}
				dialog.cancel();
			}
		};
		builderDialog.show("提示", "确定要将该题移动到回收站里吗？（移动并不会删除，点击左上角【回收站】按钮，仍可随时查看）", "确定", "取消",true);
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
