/*
 * Shows the saved new-word list and a dictionary popup for a chosen word. onCreate opens the word
 * database once, picks a divider bitmap, background and two text colors by night mode, reads the
 * term and unit indexes from the intent extras, and attaches an adapter and a long-click listener
 * to the list. It then shows a loading message and runs a load task on a new thread.
 * showWordDialog reads the two color fields set in onCreate to style its popup, and confirmRemove
 * opens a delete prompt for a list position.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.R;
import com.dormerel.highteach.model.Lesson;
import com.dormerel.highteach.model.TextLabels;
import com.dormerel.highteach.common.AppUtils;
import com.dormerel.highteach.common.WordDatabase;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity {
	ArrayList words;

	private ListView listView;
	NewWordsAdapter adapter;
	/**
	 * Set in onCreate from the night-mode branch; used for the body text of the word dialog.
	 */
	int textColor;// 普通字体颜色
	/**
	 * Color for the headword and the section titles in the word dialog, chosen in onCreate.
	 */
	private int selectTextColor;
	boolean darkMode;
	int termIndex;
	int unitIndex;
	WordDatabase dictHelper;

	Drawable divider = null;

	/**
	 * Built at field initialization with a reference to this activity.
	 */
	Handler handler = new NewWordsHandler(this);

	/**
	 * The entry is looked up by the lesson's word. Each optional section (memory tip, word
	 * forms, phrases, example) is hidden together with its title and divider line when its text is
	 * null or shorter than two characters.
	 */
	public final void showWordDialog(Lesson wordItem) {
		// Entry is fetched by the lesson's word string, and every field of the dialog is filled
		// from it.
		TextLabels word = dictHelper.findWordEntry(wordItem.getWord());
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_dict, null);

		Dialog dialog = new Dialog(context, R.style.commondialog);
		Button btnConfirm = (Button) contentView
				.findViewById(R.id.dictdialog_close);
		// The close button's listener holds the dialog so it can end it.
		DialogCancelClickListener listener = new DialogCancelClickListener(this,
				dialog);
		btnConfirm.setOnClickListener(listener);

		TextView tvEnglish = (TextView) contentView
				.findViewById(R.id.dialog_english);
		TextView tvChinese = (TextView) contentView
				.findViewById(R.id.dialog_chinese);
		TextView tvRemember = (TextView) contentView
				.findViewById(R.id.dialog_remember);
		TextView tvForm = (TextView) contentView
				.findViewById(R.id.dialog_form);
		
		TextView tvPhrase = (TextView) contentView.findViewById(R.id.dialog_phrase);
		TextView tvExample = (TextView) contentView
				.findViewById(R.id.dialog_example);
		tvChinese.setTextColor(textColor);
		
		tvRemember.setTextColor(textColor);
		tvForm.setTextColor(textColor);
		tvPhrase.setTextColor(textColor);
		tvExample.setTextColor(textColor);

		//title字体设置
		TextView tvTitle00 = (TextView) contentView
				.findViewById(R.id.dialog_chinese_title);
		TextView tvTitle01 = (TextView) contentView
				.findViewById(R.id.dialog_title01);
		TextView tvTitle02 = (TextView) contentView
				.findViewById(R.id.dialog_title02);
		TextView tvTitle03 = (TextView) contentView
				.findViewById(R.id.dialog_title03);
		TextView tvTitle04 = (TextView) contentView
				.findViewById(R.id.dialog_title04);
		tvEnglish.setTextColor(selectTextColor);
		tvTitle00.setTextColor(selectTextColor);
		tvTitle01.setTextColor(selectTextColor);
		tvTitle02.setTextColor(selectTextColor);
		tvTitle03.setTextColor(selectTextColor);
		tvTitle04.setTextColor(selectTextColor);
		
		//分隔线
		ImageView line01=(ImageView)contentView.findViewById(R.id.dialog_dict_line01);
		ImageView line02=(ImageView)contentView.findViewById(R.id.dialog_dict_line02);
		ImageView line03=(ImageView)contentView.findViewById(R.id.dialog_dict_line03);
		ImageView line04=(ImageView)contentView.findViewById(R.id.dialog_dict_line04);

		
		/*夜间模式*/
    	View contentLayout = contentView.findViewById(R.id.dialog_content_layout);
		RelativeLayout bottomLayout=(RelativeLayout)contentView.findViewById(R.id.dictdialog_bottomlayout);
		bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
    	// The popup's backgrounds and button selector follow the current night-mode setting.
    	if(AppUtils.isNightMode(context)){
    		contentLayout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
    		bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
    		btnConfirm.setBackgroundResource(R.drawable.btn_grey_black_selector);
    	}else{
    		contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
    		bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
    		btnConfirm.setBackgroundResource(R.drawable.btn_word_more_selector);
    	}

		tvEnglish.setText(word.getEnglish());
		// A null chinese shows as empty text. English is set without such a check.
		tvChinese.setText(word.getChinese() == null ? "" : word
				.getChinese());
		// 记忆
		String remember = word.getRemember();
		// A memory tip needs at least two characters to be shown; the same length threshold is
		// used for forms, phrases and examples below.
		if (remember != null && remember.length() >= 2) {
			tvRemember.setText(word.getRemember());
		} else {
			tvRemember.setVisibility(View.GONE);
			tvTitle01.setVisibility(View.GONE);
			line01.setVisibility(View.GONE);
		}

		String form = word.getForm();
		if (form != null && form.length() > 1) {
				// 每两个词换一行
				String[] parts = form.split(" ");
				StringBuffer showStr = new StringBuffer();
				for (int i = 0; i < parts.length; i++) {
					showStr.append(parts[i]);
					if (i % 2 == 1) {
						showStr.append("\n");
					}
				}
				tvForm.setText(showStr.toString());
		} else {
			tvForm.setVisibility(View.GONE);
			tvTitle02.setVisibility(View.GONE);
			line02.setVisibility(View.GONE);
		}
		
		String phrase = word.getPhrase();
		if (phrase != null && phrase.length() >= 2) {
			tvPhrase.setText(word.getPhrase());
		} else {
			tvPhrase.setVisibility(View.GONE);
			tvTitle03.setVisibility(View.GONE);
			line03.setVisibility(View.GONE);
		}


		String example = word.getExample();
		// 例句
		if (example != null && example.length() > 1) {
			// Only the first period splits the example: "He runs. 他跑。" shows as "He runs." and
			// then " 他跑。" on the next line, keeping the leading space; text with no period is
			// shown as is.
			int first=example.indexOf(".");
			if(first==-1)
			{
				tvExample.setText(example);
			}else{
				StringBuffer sBuffer=new StringBuffer();
				sBuffer.append(example.substring(0, first+1));
				sBuffer.append("\n");
				sBuffer.append(example.substring(first+1));
				tvExample.setText(sBuffer.toString());
			}

		} else {
			tvExample.setVisibility(View.GONE);
			tvTitle04.setVisibility(View.GONE);
			line04.setVisibility(View.GONE);
		}

		// The content view is attached only after all sections are filled or hidden, then the
		// dialog is shown.
		dialog.setContentView(contentView);
		dialog.show();
	}

	public final void confirmRemove(int position) {
		// The prompt gets this activity, the context and the list position of the word to remove.
		NewWordDeleteDialog dialog = new NewWordDeleteDialog(this,
				context, position);
		dialog.showCommonAligned("确定要移除吗？", "确定", "取消", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_newword);

		// The database is opened only when no helper exists yet, using the application context.
		if (dictHelper == null) {
			dictHelper = new WordDatabase();
			dictHelper.open(getApplicationContext());
		}

		darkMode = AppUtils.isNightMode(context);
		Bitmap img;
		/*夜间模式*/
		View contentView=findViewById(R.id.content_layout);
		// Night mode picks the dark divider bitmap, dark background and dark text colors;
		// otherwise the light set is used. The divider is applied to the list further down.
		if (darkMode) {
			img = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			divider = new BitmapDrawable(img);
			textColor = getResources().getColor(R.color.dark_normal_text_color);
			contentView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			selectTextColor=getResources().getColor(R.color.dark_select_text_color);
		} else {
			img = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			divider = new BitmapDrawable(img);
			textColor = getResources().getColor(R.color.text_color_common);// 普通字体颜色
			contentView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
			selectTextColor=getResources().getColor(R.color.black);
		}

		// 加载标题栏布局
		setupTopBar("生词本");
		context = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt yields 0 for a missing key.
		termIndex = bundle.getInt("termIndex");
		unitIndex = bundle.getInt("unitIndex");

		// 加载列表
		listView = (ListView) findViewById(R.id.newword_listview);
		listView.setDivider(divider);
		listView.setOnItemLongClickListener(new NewWordsItemLongClickListener(
				this));
		adapter = new NewWordsAdapter(this);
		listView.setAdapter(adapter);

		// 启动数据加载线程
		showLoading("数据查询中，请稍候...");
		// The loading message is shown before the worker thread starts; the task receives this
		// activity.
		NewWordsLoadTask task = new NewWordsLoadTask(this);
		new Thread(task).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
}
