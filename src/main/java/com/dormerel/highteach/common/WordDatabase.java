/*
 * Wraps the dictionary SQLite file: it looks up word entries, tests whether a word is listed, and
 * keeps a table of new words per term and unit that can be added, listed and deleted. open must
 * run before any other call. It copies the file through DbInitializer when absent, opens it
 * read-write, and repairs it. The repair adds the havemore column to newword when missing, or
 * reinstalls the whole file when that table is absent or the check fails. Most failures in open
 * are swallowed, so database can stay null; close releases it.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormerel.highteach.model.Lesson;
import com.dormerel.highteach.model.TextLabels;

import java.io.File;
import java.util.ArrayList;

/**
 * 词典数据库
 */
public final class WordDatabase {

	private Context context = null;
	private SQLiteDatabase database = null;

	/**
	 * 添加生词
	 */
	public long addNewWord(Lesson entry) {
		// Returns -1 on any exception, 200 when the word already exists for that term and unit,
		// and otherwise the row id from insert. A null entry skips the duplicate check and fails
		// in the insert block, which gives -1.
		boolean isExist = false;
		if (entry!=null) {
			try {
				// A row counts as a duplicate on term, unit and word together. The term is taken
				// from getTerm and the unit from getUnit.
				String sql = "select word from newword where term="
						+ entry.getTerm() + " and unit="
						+ entry.getUnit() + " and word=?" + " limit 1";
				Cursor cursor = database.rawQuery(sql,
						new String[] { String.valueOf(entry.getWord()) });
				if (cursor.getCount() == 0) {
					cursor.close();
				} else {
					cursor.close();
					isExist = true;
				}
			} catch (Exception e) {
				return -1;
			}
		}
		if (isExist)
			return 200;
		ContentValues values;
		try {
			values = new ContentValues();
			values.put("term", entry.getTerm());
			values.put("unit", entry.getUnit());
			values.put("word", entry.getWord());
			values.put("explain", entry.getExplain());
			values.put("havemore", entry.getHaveMore());
			return database.insert("newword", "_id", values);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 根据单词的英语查找词典项目
	 */
	public TextLabels findWordEntry(String english) {
		// When no row matches, only the placeholder chinese is set and english stays unset.
		TextLabels entry = new TextLabels();
		entry.setChinese("暂无该单词的其他释义（注：前面带△标记的单词不包含短语、例句等信息）");
		String initial = "";
		// english must not be null. Its first character is matched against the initial column
		// along with the full word, and an empty string gives an empty initial.
		if (english.length() > 0) {
			initial = english.substring(0, 1);
		}
		String sql = "select * from word where initial=? and "
				+ "english=?";
		Log.v("info", sql);
		Cursor cursor = database.rawQuery(sql, new String[] { initial, english });
		// Only the first matching row is read.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			entry.setEnglish(english);
			entry.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
			entry.setRemember(cursor.getString(cursor.getColumnIndex("remember")));
			entry.setForm(cursor.getString(cursor.getColumnIndex("form")));
			entry.setPhrase(cursor.getString(cursor.getColumnIndex("phrase")));
			entry.setExample(cursor.getString(cursor.getColumnIndex("example")));
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		return entry;
	}

	/**
	 * 查询生词实体列表
	 * 
	 * @param term
	 *            - 学期
	 * @param unit
	 *            - 单元
	 */
	public ArrayList queryNewWords(int term, int unit) {
		Cursor cursor;
		Lesson entry;
		ArrayList list = new ArrayList();
		String sql;
		try {
			sql = "term=" + term + " and unit=" + unit;
			Log.v("info", "sql:" + sql);
			cursor = database.query(true, "newword", new String[] { "_id",
					"term", "unit", "word", "havemore", "explain" }, sql, null,
					null, null, null, null);
			// An empty list, never null, is returned when nothing matches or the query fails.
			if (cursor == null || cursor.getCount() == 0)
				return list;
			else {
				cursor.moveToFirst();
				do {
					entry = new Lesson();
					entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					entry.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
					entry.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
					entry.setWord(cursor.getString(cursor
							.getColumnIndex("word")));
					entry.setHaveMore(cursor.getString(cursor
							.getColumnIndex("havemore")));
					entry.setExplain(cursor.getString(cursor
							.getColumnIndex("explain")));
					list.add(entry);
				} while (cursor.moveToNext());
				cursor.close();
				return list;
			}
		} catch (Exception e) {
		}
		// This is reached after an exception, and the list may hold the rows read before it.
		return list;
	}

	public void close() {
		if (database != null)
			database.close();
	}

	public void open(Context context) {
		this.context = context;
		// 检查该字典是否存在，如果不存在则创建并复制该字典
		String path = Constants.currentPath + "/highteach.db";
		File f = new File(path);
		if (!f.exists()) {
			try {
				DbInitializer.installDictionary(context);
				database = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
			}
		} else {
			try {
				database = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception e) {
				return;
			}
			// The file exists, so it is checked by asking sqlite_master whether a table named
			// newword is present.
			try {
				String sql = "SELECT COUNT(*) as count FROM sqlite_master WHERE type='table' and name= '"
						+ "newword" + "'";
				Cursor cursor = database.rawQuery(sql, null);
				boolean isOK = false;
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int count = cursor.getInt(0);
					if (count != 0) {
						isOK = true;
					}
				}
				if (cursor != null) cursor.close();
				if (isOK) {
					try {
						// Selecting havemore throws when the column is absent, and the catch then
						// adds it as a text column.
						Cursor probe = database.rawQuery(
								"select havemore from newword", null);
						if (probe != null)
							probe.close();
					} catch (Exception e) {
						database.execSQL("ALTER TABLE newword ADD havemore text");
						e.printStackTrace();
					}
				} else {
					// Without newword the file is treated as unusable. It is deleted so that
					// installDictionary, which would keep a large existing file, copies the
					// resource afresh, and the copy is reopened.
					File dbFile = new File(Constants.currentPath
							+ "/highteach.db");
					if (dbFile.exists()) {
						dbFile.delete();
						DbInitializer.installDictionary(context);
						database = SQLiteDatabase.openDatabase(Constants.currentPath
								+ "/highteach.db", null,
								SQLiteDatabase.OPEN_READWRITE);
					}
				}
			} catch (Exception e) {
				File dbFile = new File(Constants.currentPath
						+ "/highteach.db");
				if (dbFile.exists()) {
					dbFile.delete();
					DbInitializer.installDictionary(context);
					database = SQLiteDatabase.openDatabase(Constants.currentPath
							+ "/highteach.db", null,
							SQLiteDatabase.OPEN_READWRITE);
				} else {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除生词
	 */
	public boolean deleteNewWord(int id) {
		// Returns true when at least one row with that _id was removed.
		return database.delete("newword", "_id" + "=" + id, null) > 0;
	}

	/**
	 * 给出一个单词，判断是否在该字典当中
	 */
	public boolean hasWord(String word) {
		boolean isExist = true;
		try {
			int size = word.length();
			// Only words of 1 to 15 characters that start with a lowercase ASCII letter are looked
			// up. For example, "Apple" and any 16-character word return false without a query. A
			// null word throws inside the try and also gives false.
			if (size == 0 || size > 15)
				return false;
			char c = word.charAt(0);
			if (c >= 'a' && c <= 'z')
				;
			else
				return false;
			String sql = "select english from word where english=?"
					+ " limit 1";
			Cursor cursor = database.rawQuery(sql, new String[] { word });
			if (cursor.getCount() == 0) {
				cursor.close();
				isExist = false;
			} else {
				cursor.close();
				isExist = true;
			}
		} catch (Exception e) {
			return false;
		}
		return isExist;
	}

}
