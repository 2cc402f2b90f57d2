/*
 * Shows the review units of one term as a list and opens ExplainShowActivity for the unit tapped.
 * The term comes from the "termIndex" intent extra. The unit names come from a string array
 * resource found by offset from exambefore00Array. The last chosen unit is kept in preferences
 * under "before_" plus the term and is scrolled into view on start. The download-all button from
 * the shared layout is hidden.
 */
package com.dormerel.highteach.exam;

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
import com.dormerel.highteach.practice.ExplainShowActivity;

public class ExamBeforeUnitActivity extends BaseActivity
{
	private int termIndex;
	String[] unitNames;
	private ListView unitListView;
	int selectedUnit;
	
	private boolean firstResume=true;

	int selectTextColor;
	private boolean darkMode;
	
	private ExamBeforeUnitAdapter adapter;

	Drawable dividerDrawable=null;

	
	/**
	 * Saves the unit so the next visit scrolls to it, then passes its name, index, term and raw
	 * resource id to ExplainShowActivity.
	 */
	public final void selectUnit(int unit)
	{
		prefs.edit().putInt("before_"+this.termIndex,unit).commit();
		
		selectedUnit=unit;
		
		Bundle bundle=new Bundle();
		
		bundle.putString("unitName",unitNames[unit]);
		
		bundle.putInt("unitIndex",unit);
		bundle.putInt("termIndex",this.termIndex);
		
		// Each term's units are taken as consecutive raw ids after the term's first id, and only
		// terms 0 to 2 have an entry. For example, term 1, unit 4 gives unit_exam_before01_00 plus
		// 4.
		int[] rawIds=new int[]
		{
			R.raw.unit_exam_before00_00,
			R.raw.unit_exam_before01_00,
			R.raw.unit_exam_before02_00
		};
		
		int wordRawId=rawIds[termIndex];
		
		bundle.putInt("wordRawId",wordRawId+unit);
		
		startActivityWith(bundle,ExplainShowActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_unit);
		
		darkMode=AppUtils.isNightMode(context);
		
		View contentView=findViewById(R.id.content_layout);
		
		if(darkMode)
		{
			Bitmap dividerBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
			dividerDrawable=new BitmapDrawable(dividerBitmap);
			
			selectTextColor=this.getResources().getColor(R.color.dark_select_text_color);

			contentView.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
		}
		else
		{
			Bitmap dividerBitmap=BitmapFactory.decodeResource(this.getResources(), R.drawable.line);
			dividerDrawable=new BitmapDrawable(dividerBitmap);
			
			selectTextColor=this.getResources().getColor(R.color.text_color_common);
			
			contentView.setBackgroundColor(this.getResources().getColor(R.color.commonbg_color));
		}
		
		this.termIndex=getIntent().getExtras().getInt("termIndex");
		
		// Depends on each term's array id following exambefore00Array in order.
		this.unitNames=getResources().getStringArray(R.array.exambefore00Array+termIndex);
		
		setupTopBar("考前知识点复习");
		
		this.selectedUnit=prefs.getInt("before_"+this.termIndex,-1);

		unitListView=(ListView)findViewById(R.id.unit_listview);
		
		unitListView.setDivider(dividerDrawable);
		
		this.adapter=new ExamBeforeUnitAdapter(this);

		unitListView.setAdapter(adapter);
		
		if(this.selectedUnit!=-1)
		{
			unitListView.setSelection(selectedUnit);
		}
		
		findViewById(R.id.unit_download_all).setVisibility(View.GONE);
		
		unitListView.setOnItemClickListener(new ExamBeforeUnitItemClickListener(this));
	}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The adapter was just built in onCreate, so only later resumes refresh it.
		if(!firstResume)
		{
			adapter.notifyDataSetChanged();
		}
		
		firstResume=false;
	}
}
