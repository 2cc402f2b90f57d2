/*
 * Reads multiple-choice questions from the practice SQLite file into UnitRecord objects and writes
 * back a per-question error count. open must be called first. It copies the file through
 * DbInitializer when the file is missing and then opens it read-write, and any failure is thrown
 * to the caller. Question lists come from queryQuestions, which queryQuestionsByGroup feeds with a
 * built WHERE clause. updateError keys its write on the id those records carry.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.highteach.model.UnitRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * 练习题数据库
 */
public final class PracticeDatabase {

	private Context context = null;
	private SQLiteDatabase database = null;
	
	public ArrayList queryQuestionsByGroup(int group, int error) {
		String selection;
		// Group 0 selects terms below 10, and any other group selects terms above 9. For example,
		// group 0 with error 2 gives "term<10 and error=2".
		if(group==0)
			selection = "term<10 and error="+error;
		else
			selection = "term>9 and error="+error;
		return queryQuestions(selection);
	}

	/**
	 * 执行带条件查询
	 * 
	 * @param selection
	 *            - 查询的条件
	 */
	public ArrayList queryQuestions(String selection) {
		// selection is used as a raw WHERE clause, and null selects all rows. Text columns are passed
		// through AppUtils.decodeUrl. Integer columns are read directly.
		Cursor cursor = database.query(true, "practice", new String[] { "_id",
				"term", "unit", "question", "option1", "option2", "option3",
				"option4", "answer", "explain", "error" }, selection, null, null,
				null, null, null);
		ArrayList list = new ArrayList();
		// The query is distinct over the eleven listed columns. The list is returned empty, not
		// null, when no row matches.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				UnitRecord entry = new UnitRecord();
				// The row _id is kept in id. updateError uses it as the key.
				entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				entry.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
				entry.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
				entry.setQuestion(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("question"))));
				entry.setOption1(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("option1"))));
				entry.setOption2(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("option2"))));
				entry.setOption3(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("option3"))));
				entry.setOption4(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("option4"))));
				entry.setAnswer(cursor.getInt(cursor.getColumnIndex("answer")));
				entry.setExplain(AppUtils.decodeUrl(cursor.getString(cursor
						.getColumnIndex("explain"))));
				entry.setError(cursor.getInt(cursor.getColumnIndex("error")));
				list.add(entry);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return list;
	}

	public void open(Context context) {
		// 检查该字典是否存在，如果不存在则创建并复制该字典
		String path = Constants.currentPath + "/highteach_practice.db";
		File f = new File(path);
		if (!f.exists()) {
			DbInitializer.installPracticeDictionary(context);
		}
		database = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * 更新错误次数
	 */
	public boolean updateError(UnitRecord entry, int count) {
		ContentValues values = new ContentValues();
		values.put("error", count);
		// Sets the error column to count in the row whose _id equals entry.getId(), and returns
		// true when at least one row changed. entry must not be null.
		return database.update("practice", values, "_id" + "="
				+ entry.getId(), null) > 0;
	}
	
}
