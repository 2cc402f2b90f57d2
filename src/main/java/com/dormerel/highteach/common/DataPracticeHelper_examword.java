/*
 * Reads and updates multiple-choice questions in the practice table of the word-exam file
 * highteach_practice_word_01.db, kept under Constant.WORDS_DIR_PATH. Callers open the helper, then
 * query or update, then close it. queryPracticeUnit and queryPracticeError turn their numbers into
 * a WHERE string for queryPractice. queryPractice maps each row onto a UnitRecord and decodes the
 * text fields with CommonUtil.removeAndDecode. updatePracticeToError stores a new error value for
 * a single row, located by its _id.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.highteach.model.UnitRecord;

import java.io.File;
import java.util.ArrayList;

public class DataPracticeHelper_examword {
	
	private Context mContext = null;

	/**
	 * Assigned only by open. Every query and update dereferences it, so they must come after open.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	public DataPracticeHelper_examword() {}
	
	public void open(Context context) throws SQLException {
		// If this file is absent, DataBaseFactory.initPractice_examword runs first. The file is then
		// opened read-write, as updatePracticeToError needs.
		File pracfile = new File(Constant.WORDS_DIR_PATH + "/highteach_practice_word_01.db");
		if (!pracfile.exists()) {
			DataBaseFactory.initPractice_examword(context);
		}
		mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/highteach_practice_word_01.db", null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	/**
	 * Does nothing when no database was opened. open may be called again afterwards to reconnect.
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Builds the clause by concatenation. For example, term 5 and unit 1 select "term=5 and
	 * unit=1".
	 */
	public ArrayList<UnitRecord> queryPracticeUnit(int term, int unit) {
		return queryPractice("term=" + term + " and unit=" + unit);
	}
	
	/**
	 * Splits the terms at 10: a half of 0 keeps terms below 10, and any other half keeps the rest.
	 * flag is matched against the error column, so half 0 and flag 1 give "term<10 and error=1".
	 */
	public ArrayList<UnitRecord> queryPracticeError(int half, int flag) {
		return queryPractice(half == 0 ? "term<10 and error=" + flag : "term>9 and error=" + flag);
	}
	
	/**
	 * selection is used as the raw WHERE clause, and null matches every row. Only distinct rows are
	 * returned. When nothing matches, the result is an empty list, never null.
	 */
	public ArrayList<UnitRecord> queryPractice(String selection) {
		ArrayList<UnitRecord> list = new ArrayList<UnitRecord>();
		Cursor cursor = mSQLiteDatabase.query(
			true, 
			"practice",
			new String[] {"_id", "term", "unit", "question", "option1", "option2", "option3", "option4", "answer", "explain", "error"},
			selection, 
			null, null, null, null, null);
		// The do-while reads the current row before advancing. Checking the count first and
		// calling moveToFirst keeps it off an empty or unpositioned cursor.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				UnitRecord practice = new UnitRecord();
				practice.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				practice.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
				practice.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
				// Question, options and explanation are decoded. Numeric columns are copied as
				// they are.
				practice.setQuestion(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("question"))));
				practice.setOption1(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("option1"))));
				practice.setOption2(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("option2"))));
				practice.setOption3(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("option3"))));
				practice.setOption4(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("option4"))));
				practice.setAnswer(cursor.getInt(cursor.getColumnIndex("answer")));
				practice.setExplain(CommonUtil.removeAndDecode(cursor.getString(cursor.getColumnIndex("explain"))));
				practice.setError(cursor.getInt(cursor.getColumnIndex("error")));
				list.add(practice);
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			return list;
		}
		return list;
	}
	
	/**
	 * Returns false when no row matches the record's id, and true once a row's error value is
	 * written.
	 */
	public boolean updatePracticeToError(UnitRecord practice, int error) {
		ContentValues iniValues = new ContentValues();
		iniValues.put("error", error);
		return mSQLiteDatabase.update("practice", iniValues, "_id=" + practice.getId(), null) > 0;
	}
}
