/*
 * Reads DictWord entries from a SQLite file named common_dict.db in a wordsdict folder on external
 * storage. open must be called before any query, and close releases the handle. Query methods
 * return null when nothing matches or when any exception occurs. This includes a database that
 * failed to open, because the null handle then throws inside the try.
 */
package com.dormerel.highteach.query;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DictWordDataHelper {

	public static final String DICT_NAME = "common_dict.db";

	public static final String TABLE_DICT_ID = "_id";

	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_YINBIAO = "yinbiao";
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_FORM = "form";
	public static final String TABLE_DICT_CIHUI = "cihui";
	public static final String TABLE_DICT_EXAMPLE = "example";

	public static final String TABLE_DICT_TERMINDEX = "term_index";
	public static final String TABLE_DICT_VERSION = "version";

	public static final String TABLE_NAME = "word";

	/**
	 * Computed once when the class loads, from the external storage directory at that moment.
	 */
	public static final String DICT_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/wordsdict/";
	
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	
	/** 
	 * 打开数据库 
	 * @throws SQLException 
	 */  
	public void open(Context context) throws SQLException {  
		// Any failure is only printed, leaving mSQLiteDatabase null; the caller gets no exception
		// and learns of it only when a later query returns null.
		try {
			mSQLiteDatabase = SQLiteDatabase.openDatabase(DICT_ROOT_PATH+DICT_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Does nothing if open never produced a database.
	 */
	public void close(){
		if(mSQLiteDatabase != null){
			mSQLiteDatabase.close();
		}
	}

	/**
	 * The word is URL-encoded before comparison, so the english column must hold the encoded form
	 * for a match. Only the pronunciation, Chinese, vocabulary and example fields are filled, and
	 * english is left unset. When several rows match, each overwrites the same model, so the last
	 * row's values are returned.
	 */
	public DictWord queryDictWord(String english){
		try {
			String sql = "select * from "+TABLE_NAME+" where "+TABLE_DICT_ENGLISH+"='"+ URLEncoder.encode(english,"utf-8") +"'";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			if(cursor == null || cursor.getCount()==0){
				if(cursor != null)
					cursor.close();
				return null;
			}else{
				cursor.moveToFirst();
				DictWord model = new DictWord();
				do {
					model.setYinbiao(cursor.getString(cursor.getColumnIndex(TABLE_DICT_YINBIAO)));
					model.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
					model.setCihui(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CIHUI)));
					model.setExample(cursor.getString(cursor.getColumnIndex(TABLE_DICT_EXAMPLE)));
				} while (cursor.moveToNext());
				cursor.close();
				return model;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Matches, ignoring case, any entry whose english starts with the input: "Ab" becomes the
	 * pattern "ab%" and finds "abandon". The input is passed as a bound argument and not
	 * URL-encoded. Each result carries only english and chinese; null or empty input returns null
	 * without a query.
	 */
	public ArrayList<DictWord> queryWordSimilar(String english){
		if(english == null || english.length() < 1){
			return null;
		}
		try {
			String sql = "select * from "+TABLE_NAME+" where lower("+TABLE_DICT_ENGLISH+") like ?";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{english.toLowerCase()+"%"});
			if(cursor == null || cursor.getCount()==0){
				if(cursor != null)
					cursor.close();
				return null;
			}else{
				ArrayList<DictWord> list = new ArrayList<DictWord>();
				cursor.moveToFirst();
				do {
					DictWord model = new DictWord();
					model.setEnglish(cursor.getString(cursor.getColumnIndex(TABLE_DICT_ENGLISH)));
					model.setChinese(cursor.getString(cursor.getColumnIndex(TABLE_DICT_CHINESE)));
					list.add(model);
				} while (cursor.moveToNext());
				cursor.close();
				return list;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the open handle, or null if open failed or was never called.
	 */
	public SQLiteDatabase getmSQLiteDatabase() {
		return mSQLiteDatabase;
	}
	
}
