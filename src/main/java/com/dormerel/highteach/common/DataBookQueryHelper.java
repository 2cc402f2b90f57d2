/*
 * Wraps the book database highteach_book.db, whose rows hold sentences tagged with term, unit and
 * tag. open copies the file through DataBaseFactory.initBook when it is missing and opens it
 * read-write. The other methods share mSQLiteDatabase: queryBookOfWord searches sentences without
 * regard to case, insertBookData adds a row, and checkBookInsertState reports whether a term and
 * unit already have rows.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.highteach.model.UnitProgress;

import java.io.File;
import java.util.ArrayList;

/**
 * 提供课文原文
 * 
 */
public class DataBookQueryHelper {

	// 上下文
	private Context mContext = null;

	// SQLiteDatabase对象
	private SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * 打开，必须调用
	 * 
	 * @param context
	 * @throws SQLException
	 */
	public void open(Context context) throws SQLException {
		File file = new File(Constant.WORDS_DIR_PATH + "/highteach_book.db");
		if (!file.exists()) {
			DataBaseFactory.initBook(context);
			// On this branch a failure to open reaches the caller. On the other branch it is
			// swallowed and mSQLiteDatabase stays null.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(
					Constant.WORDS_DIR_PATH + "/highteach_book.db", null,
					SQLiteDatabase.OPEN_READWRITE);
		} else {
			try {
				mSQLiteDatabase = SQLiteDatabase.openDatabase(
						Constant.WORDS_DIR_PATH + "/highteach_book.db", null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
			}
		}
	}

	/** 关闭数据库 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}


	
	/**
	 * @param sentence
	 *            判断是否包含这个句子
	 * @param term
	 *            -1忽略这个条件
	 * @param unit
	 *            -1忽略这个条件
	 * @return
	 */
	public ArrayList<UnitProgress> queryBookOfWord(String sentence, int term, int unit) {
		// Both a null or empty sentence and a search with no match return null, not an empty list.
		if (sentence == null || sentence.length() < 1)
			return null;
		// Both sides are lowercased and the bound pattern is wrapped in %. For example, "Hello"
		// becomes "%hello%" and matches "Say hello to him". A % or _ inside the sentence also acts
		// as a LIKE wildcard.
		String sql = "select * from book where lower(sentence) like ?";
		if (term != -1) {
			sql = sql + " and term=" + term;
		}
		if (unit != -1) {
			sql = sql + " and unit=" + unit;
		}
		Log.v("info", sql);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { "%" + sentence.toLowerCase() + "%" });

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
			return null;
		}
		ArrayList<UnitProgress> content = new ArrayList<UnitProgress>();

		// 从第一个子目录开始
		cursor.moveToFirst();
		do {
			UnitProgress book = new UnitProgress();
			book.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			book.setTerm(cursor.getInt(cursor
					.getColumnIndex("term")));
			book.setUnit(cursor.getInt(cursor
					.getColumnIndex("unit")));
			// The tag column is what fills the section field.
			book.setSection(cursor.getInt(cursor.getColumnIndex("tag")));
			book.setSentence(cursor.getString(cursor
					.getColumnIndex("sentence")));
			content.add(book);
		} while (cursor.moveToNext());

		cursor.close();

		return content;
	}




	public long insertBookData(UnitProgress mBook) {
		// A null book gives 0, which is distinct from the -1 that insert returns on failure.
		if (mBook == null)
			return 0;
		ContentValues values = new ContentValues();
		values.put("term", mBook.getTerm());
		values.put("unit", mBook.getUnit());
		values.put("tag", mBook.getSection());
		values.put("sentence", mBook.getSentence());
		return mSQLiteDatabase.insert("book", "_id", values);
	}
	
	/**
	 * Gives true as soon as any book row exists for this term and unit, and false for a null or
	 * empty cursor.
	 */
	public boolean checkBookInsertState(int mTerm, int mUnit){
		String sql = "select * "
				+ "from book"
				+ " where term=" + mTerm + " and unit=" + mUnit;

		Log.v("info", sql);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);

		if (cursor == null) {
			return false;
		}

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		
		cursor.close();
		return false;
	}
}
