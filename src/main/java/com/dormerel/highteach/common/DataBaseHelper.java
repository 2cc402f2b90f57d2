/*
 * Wraps the word database highteach.db. open copies the file from resources through
 * DataBaseFactory.init when it is absent and then opens it read-write. When the file already
 * existed, open also runs addField to bring the newword table up to the expected columns. The
 * other methods read the word table, either the full entry for a word or whether the word exists,
 * and manage the newword table of saved words keyed by term and unit. Every method uses the shared
 * mSQLiteDatabase, so open must succeed before any other call, and close releases it.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.highteach.model.TextLabels;
import com.dormerel.highteach.model.Lesson;

import java.io.File;
import java.util.ArrayList;

/**
 * 管理单词和生词本，数据库的操作
 * 
 */
public class DataBaseHelper {

	// 上下文
	private Context mContext = null;

	// SQLiteDatabase对象
	private SQLiteDatabase mSQLiteDatabase = null;

	public void open(Context context) throws SQLException {
		// The context is kept because addField needs it to copy the file again later.
		mContext = context;
		// 判断词库是否存在
		File file = new File(Constant.WORDS_DIR_PATH + "/highteach.db");
		if (!file.exists()) {
			try {
				DataBaseFactory.init(context);
				mSQLiteDatabase = SQLiteDatabase.openDatabase(
						Constant.WORDS_DIR_PATH + "/highteach.db", null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				// If the copy or the open fails, open returns quietly and leaves mSQLiteDatabase
				// unchanged, which is null on a new helper.
				return;
			}
		} else {
			try {
				mSQLiteDatabase = SQLiteDatabase.openDatabase(
						Constant.WORDS_DIR_PATH + "/highteach.db", null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				return;
			}
			addField();
		}

	}

	/** 关闭数据库 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}


	/**
	 * If newword exists but its havemore column cannot be selected, the column is added with ALTER
	 * TABLE. If newword is missing, the file is deleted, copied again from resources and reopened.
	 */
	public void addField() {
		try {

			boolean isAdd = tableExist("newword");
			if (isAdd) {

				try {
					// rawQuery compiles the statement, so a missing column makes it throw here,
					// and that exception is the signal used to add the column.
					Cursor cursor = mSQLiteDatabase.rawQuery(
							"select havemore from newword", null);
					if (cursor != null) {

						cursor.close();
					}
				} catch (Exception e) {
					mSQLiteDatabase.execSQL("ALTER TABLE newword ADD havemore text");
					e.printStackTrace();
				}

			} else {
				File file = new File(Constant.WORDS_DIR_PATH + "/highteach.db");
				if (file.exists()) {
					// Deleting first is needed because DataBaseFactory.init returns early when a
					// file of at least 1,000,000 bytes is already there.
					file.delete();
					DataBaseFactory.init(mContext);
					mSQLiteDatabase = SQLiteDatabase.openDatabase(
							Constant.WORDS_DIR_PATH + "/highteach.db", null,
							SQLiteDatabase.OPEN_READWRITE);
				}
			}
		} catch (Exception e) {
			// Any failure, including one from tableExist or ALTER TABLE, falls back to a fresh
			// copy of the bundled file. That copy replaces the whole file, including rows saved in
			// newword.
			File file = new File(Constant.WORDS_DIR_PATH + "/highteach.db");
			if (file.exists()) {
				file.delete();
				DataBaseFactory.init(mContext);
				mSQLiteDatabase = SQLiteDatabase.openDatabase(
						Constant.WORDS_DIR_PATH + "/highteach.db", null,
						SQLiteDatabase.OPEN_READWRITE);
				return;
			}
			// This is reached only when the file no longer exists, so no re-copy is attempted.
			e.printStackTrace();
		}
	}

	public boolean tableExist(String tableName) {
		String dbName = "name";
		String tbl = "sqlite_master";
		String cls = "type";
		// This builds "SELECT COUNT(*) as count FROM sqlite_master WHERE type='table' and name= ?"
		// with tableName bound. For example, a count of 1 for "newword" gives true and a count of
		// 0 gives false.
		String where = "'table' and " + dbName + "= ?";
		String sql = "SELECT COUNT(*) as count FROM " + tbl + " WHERE " + cls
				+ "=" + where;
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(tableName) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			if (count == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 只针对高中词库,查询单词的其他解释
	 * 
	 * @param english
	 *            英文
	 * @return
	 */
	public TextLabels queryParaphrase(String english) {
		TextLabels dict = new TextLabels();
		// This placeholder is what callers get when no row matches. In that case English and the
		// other fields keep their TextLabels defaults.
		dict.setChinese("暂无该单词的其他释义（注：前面带△标记的单词不包含短语、例句等信息）");
		// The lookup filters on the initial column, the first character, as well as on english. An
		// empty word gives an initial of "" and only matches rows whose initial is empty.
		String initial = english.length() > 0 ? english.substring(0, 1) : "";
		String sql = "select * from word where " + "initial" + "=?"
				+ " and " + "english" + "=?";
		Log.v("info", sql);
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { initial, english });

		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
			return dict;
		}
		// 从第一个子目录开始
		cursor.moveToFirst();
		// 英语
		dict.setEnglish(english);

		// 中文
		dict.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));

		// 记忆
		dict.setRemember(cursor.getString(cursor.getColumnIndex("remember")));

		// 词型
		dict.setForm(cursor.getString(cursor.getColumnIndex("form")));
		// 短语
		dict.setPhrase(cursor.getString(cursor.getColumnIndex("phrase")));
		// 例句
		dict.setExample(cursor.getString(cursor.getColumnIndex("example")));

		cursor.close();
		return dict;
	}

	/**
	 * 判断是否包含在高中词库
	 * 
	 * @param word
	 *            单词
	 * @return
	 */
	public boolean wordHaveMoreDict(String word) {
		try {
			int length = word.length();
			// Words that are empty or longer than 15 characters return false without a query. For
			// example, "internationalism" has 16 characters and gives false. Any exception,
			// including a null word, also yields false.
			if (length == 0 || length > 15) {
				return false;
			}
			if (!CommonUtil.isEnglish(word.charAt(0))) {
				return false;
			}
			String sql = "select english from word where " + "english" + "=?"
					+ " limit 1";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { word });

			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * 插入一个生词
	 * 
	 * @param mNewWord
	 *            生词
	 * @return
	 */
	public long insertNewwordsData(Lesson mNewWord) {
		try {
			// 200 is returned when the same term, unit and word is already saved. Otherwise the
			// result is the new row id from insert, which is -1 when insert fails, and any
			// exception also gives -1.
			if (wordHaveInNewword(mNewWord))
				return 200;

			ContentValues values = new ContentValues();
			values.put("term", mNewWord.getTerm());
			values.put("unit", mNewWord.getUnit());
			values.put("word", mNewWord.getWord());
			values.put("explain", mNewWord.getExplain());
			values.put("havemore", mNewWord.getHaveMore());
			return mSQLiteDatabase
					.insert("newword", "_id", values);

		} catch (Exception e) {
			return -1;
		}
	}

	public boolean wordHaveInNewword(Lesson mNewWord) {
		if (mNewWord == null)
			return false;

		// term and unit are inserted into the SQL as numbers, and only the word is bound as an
		// argument.
		String sql = "select word from newword where term=" + mNewWord.getTerm()
				+ " and unit=" + mNewWord.getUnit() + " and word=?"
				+ " limit 1";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,
				new String[] { String.valueOf(mNewWord.getWord()) });

		if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;

	}

	/**
	 * 删除一个生词
	 * 
	 * @param _id
	 *            生词在表中的id
	 * @return
	 */
	public boolean deleteNewwordsData(int _id) {

		// Returns true only when at least one row was removed, so an unknown _id gives false.
		return mSQLiteDatabase.delete("newword", "_id="
				+ _id, null) > 0;
	}

	/**
	 * 按学期和单元查询生词
	 * 
	 * @param term
	 * @param unit
	 * @return
	 */
	public ArrayList<Lesson> queryNewwordsUnit(int term, int unit) {
		ArrayList<Lesson> newWordList = new ArrayList<Lesson>();
		try {

			// Only numeric term and unit values are placed in the clause, and the distinct flag of
			// query drops duplicate rows.
			String sqlWhereClause = "term" + "=" + term + " and " + "unit"
					+ "=" + unit;
			Log.v("info", "sql:" + sqlWhereClause);

			Cursor cursor = mSQLiteDatabase.query(true,
					"newword", new String[] { "_id",
							"term", "unit", "word", "havemore", "explain" },
					sqlWhereClause, null, null, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				// No match gives an empty list rather than null.
				return newWordList;
			}

			// 从第一个子目录开始
			cursor.moveToFirst();
			do {
				Lesson newword = new Lesson();
				newword.setId(cursor.getInt(cursor
						.getColumnIndex("_id")));
				newword.setTerm(cursor.getInt(cursor
						.getColumnIndex("term")));
				newword.setUnit(cursor.getInt(cursor
						.getColumnIndex("unit")));
				newword.setWord((cursor.getString(cursor
						.getColumnIndex("word"))));
				newword.setHaveMore((cursor.getString(cursor
						.getColumnIndex("havemore"))));
				newword.setExplain(cursor.getString(cursor
						.getColumnIndex("explain")));
				newWordList.add(newword);

			} while (cursor.moveToNext());

			cursor.close();
			return newWordList;
		} catch (Exception e) {
			// On an exception the caller gets the rows collected before the failure.
			return newWordList;
		}
	}
	
	/**
	 * Reports whether highteach.db has any book row for this term and unit, and returns false when
	 * the cursor is null.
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
