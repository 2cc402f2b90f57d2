package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.highteach.model.UnitProgress;

import java.io.File;
import java.util.ArrayList;

/**
 * 课文数据库
 */
public final class BookDatabase {

	private Context context = null;
	private SQLiteDatabase database = null;

	/**
	 * 查询课文句子
	 * 
	 * @param text
	 *            - 句子搜索内容
	 * @param term
	 *            - 学期（-1表示所有的）
	 * @param unit
	 *            - 单元（-1表示所有的）
	 */
	public ArrayList querySentences(String text, int term, int unit) {
		Cursor cursor;
		UnitProgress entry;
		// Returns null, not an empty list, when text is null or empty or nothing matches. Callers
		// must check for null.
		ArrayList list = null;
		String sql;
		if (text != null && text.length() > 0) {
			// The match is a case-insensitive substring match, because both the column and the
			// input are lowercased. Any % or _ in text acts as a wildcard.
			sql = "select * from book where lower(sentence) like ?";
			// A value of -1 leaves out that filter.
			if (term != -1)
				sql += " and term=" + term;
			if (unit != -1)
				sql += " and unit=" + unit;
			Log.v("info", sql);
			cursor = database.rawQuery(sql,
					new String[] { "%" + text.toLowerCase() + "%" });
			if (cursor != null && cursor.getCount() != 0) {
				list = new ArrayList();
				cursor.moveToFirst();
				do {
					entry = new UnitProgress();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
					entry.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
					entry.setSection(cursor.getInt(cursor.getColumnIndex("tag")));
					entry.setSentence(cursor.getString(cursor.getColumnIndex("sentence")));
					list.add(entry);
				} while (cursor.moveToNext());
				cursor.close();
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 添加句子
	 */
	public long addSentence(UnitProgress entry) {
		ContentValues values;
		if (entry == null)
			return 0;
		values = new ContentValues();
		values.put("term", entry.getTerm());
		values.put("unit", entry.getUnit());
		values.put("tag", entry.getSection());
		values.put("sentence", entry.getSentence());
		return database.insert("book", "_id", values);
	}

	/**
	 * 是否录入了初始句子
	 */
	public boolean hasInitialSentences() {
		boolean isOK = false;
		// This only checks whether any row has term 9 and unit 4.
		String sql = "select * from book where term=9 and unit=4";
		Log.v("info", sql);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isOK = true;
				cursor.close();
			} else
				cursor.close();
		}
		return isOK;
	}

	public void open(Context context) {
		// 检查该字典是否存在，如果不存在则创建并复制该字典
		String path = Constants.currentPath + "/highteach_book.db";
		File f = new File(path);
		if (!f.exists()) {
			// On this branch, errors from openDatabase propagate. On the other branch they are
			// swallowed and database stays null.
			DbInitializer.installBookDatabase(context);
			database = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
		} else {
			try {
				database = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
			}
		}
	}

}
