/*
 * Gathers the app's shared constant values in one class: database file, table and column names,
 * preference keys, keys for passing values between components, action strings, message codes,
 * server base addresses, URL and folder segments, term-number offsets, point costs and playback
 * settings. It holds no logic. Other code reads these fields so that a writer and a reader, such
 * as a database query, a preference read and write, or an intent sender and receiver, agree on one
 * string or number. Most fields are final, but several paths and keys are plain static fields that
 * start with a value, or with null, and can be reassigned at run time.
 */
package com.dormerel.highteach.common;

import android.os.Environment;

/**
 * 常量
 *
 */
public class Constant {
	
	/**
	 * Changing the string of any PREF_ key leaves values already saved under the old key unread,
	 * since lookups then use the new string.
	 */
	public static final String PREF_UDID = "udid";
	public static final String APP_ID = "6";


	/**
	 * File name and version of the main database; the book and practice data use their own file
	 * names further down.
	 */
	public static final String DB_DB_NAME = "highteach.db";
	public static final int DB_VERSION = 1;

	public static final String DB_TABLE_DICT = "word";
	public static final String DB_TABLE_BOOK = "book";
	public static final String DB_TABLE_NEWWORDS = "newword";
	public static final String DB_TABLE_PRACTICE = "practice";
	public static final String DB_DB_BOOK = "highteach_book.db";
	public static final String DB_DB_PRACTICE = "highteach_practice.db";
	public static final String DB_DB_PRACTICE_EXAMWORD = "highteach_practice_word_01.db";
	public static final int DB_VERSION_PRACTICE = 1;

	/**
	 * Plain names for parts of a dictionary entry; unlike the column keys below they carry no
	 * table prefix in their values.
	 */
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_EXAMPLE = "example";
	public static final String TABLE_DICT_FORM = "form";
	public static final String TABLE_DICT_INITIAL = "initial";
	public static final String TABLE_DICT_PHRASE = "phrase";
	public static final String TABLE_DICT_REMEMBER = "remember";
	public static final String TABLE_DICT_TEMP = "temp";

	/**
	 * Several tables reuse the same column strings ("_id", "term", "unit", "explain"), so keys
	 * from different groups have equal values. "_id" is also the row-id column name that Android's
	 * CursorAdapter expects.
	 */
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	public static final String TABLE_NEWWORDS_TERM = "term";
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";

	public static final String TABLE_BOOK_TERM = "term";
	public static final String TABLE_BOOK_UNIT = "unit";
	public static final String TABLE_BOOK_TAG = "tag";
	public static final String TABLE_BOOK_KEY_ID = "_id";
	public static final String TABLE_BOOK_SENTENCE = "sentence";

	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_ID = "_id";
	/**
	 * One practice row holds a question, four options, an answer, an explanation and an error
	 * column.
	 */
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_ERROR = "error";


	/**
	 * Evaluated once, when the class is first loaded, by appending the app folder to the external
	 * storage root; it does not follow any later change of storage.
	 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wordshighteach";
	// 根目录
	public static String WORDS_DIR_PATH = ROOT_PATH;

	//获取MP3和lrc文件的前缀
	public static String STORE_PATH_QIANZUI_LISTEN;
	/**
	 * These prefix fields have no initializer, so they hold null until some code assigns them;
	 * string concatenation before that puts the text "null" into the path.
	 */
	public static String STORE_PATH_QIANZUI_RECITE;
	public static String STORE_PATH_QIANZUI_EXAMWORD;
	public static String STORE_PATH_QIANZUI_EXAMWORD_DUANYU;
	public static String STORE_PATH_QIANZUI_EXAMWORD_CHINESE;

	/**
	 * Key strings for handing values from one component to another; the writer and the reader must
	 * use the identical string. Some of them are not final and can be reassigned.
	 */
	public static String EXTRA_HAVE_JIANGJIE="isHaveJiangjie";
	public static String EXTRA_HAVE_PRACTICE="isHavePractice";
	public static String EXTRA_RAWID_ARRAY="rawIdArray";
	//获取MP3和lrc文件的前缀
	public static String EXTRA_PREFIX_QIANZUI_ARRAY="qianzuiArray";
	public static String EXTRA_FIRST_RAW_ID="firstRawId";
	//获取所有文件的总大小
	public static String EXTRA_TERM_COUNT_ARRAY="termCountArray";
	//点击学习时打开序号
	public static String EXTRA_PREF_CLICK_INDEX_KEY="prefClickIndex";
	public static String EXTRA_PREF_DOWNLOAD_COUNT_KEY="downloadCountKey";
	//顶部标题导航菜单的名字
	public static String EXTRA_TOP_MENU_ARRAY="topMenuArray";

	public static String EXTRA_UNIT_NAME_ARRAY="unitNameArray";
	public static String EXTRA_UNIT_SIZE_ARRAY="unitSizeArray";
	public static String EXTRA_STORE_PATH_ARRAY="storePathArray";
	public static String EXTRA_STORE_PATH="storePath";//选择路径
	public static final String EXTRA_TERM_TAG = "termTag";
	public static final String EXTRA_TERM_NAME = "termName";
	public static final String EXTRA_UNIT_NAME = "unitName";
	public static final String EXTRA_TERM_INDEX = "termIndex";
	public static final String EXTRA_UNIT_INDEX = "unitIndex";
	public static final String EXTRA_UNITLIST_POSITION = "unitlistpos";
	public static final String EXTRA_WORD_PATH = "wordPath";

	public static final String EXTRA_DATA_SOURCE = "dataSource";
	public static final String EXTRA_AUTO_PLAY = "autoPlay";
	//MEDIAPlayerService进入的单词后面显示的标记
	public static final String EXTRA_SHOW_TAG = "extraShowTag";
	public static final String EXTRA_WORD_RAW_ID = "wordRawId";
	public static final String EXTRA_FILTER_ARGS = "filterArgs";

	public static final String EXTRA_EXPLAIN_RAW_ID = "explainRawId";
	public static final String EXTRA_MEIDA_CUR = "mediaCurPosition";

	public static final String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static final String EXTRA_IS_FROM_DOWNLOAD = "from_download"; // 是否从下载界面进入的标识。
	public static final String EXTRA_TERM_ADD_VALUE = "termAddValue";



	/**
	 * Suffixes appended to a base name, e.g. a name plus FILE_MP3 gives "name.mp3"; FILE_LRC's
	 * value is ".txt".
	 */
	public static final String FILE_MP3 = ".mp3";
	public static final String FILE_LRC = ".txt";
	public static final String FILE_HOUZUI = ".pep";


	public static final String FIRSE_START = "firstStart";
	//显示列表
	public static final int MSG_SHOW_DIALOG = 0x1;
	/**
	 * Codes 1 to 13 run in sequence, with 10 following 0x9, and the media codes jump to 201 and
	 * 202. Every code is distinct, so one switch can tell them apart.
	 */
	public static final int MSG_CHANGE_PROGRESS = 0x2;
	// 下载失败
	public static final int MSG_DOWNLOAD_FAILED = 0x3;
	// 下载成功
	public static final int MSG_DOWNLOAD_SUCCEED = 0x4;
	// 积分不够
	public static final int MSG_NO_POINTS = 0x5;
	// 记录MediaPlayer当前所在行
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 0x6;
	// 记录SeekBar当前移动位置
	public static final int MSG_CURRENT_PLAY_PROGRESS = 0x7;
	// 刷新播放列表，播放界面的ListView
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 0x8;
	// 取消按钮隐藏
	public static final int MSG_CANCEL_DIALOG = 0x9;
	// 显示或者隐藏开始的那张图片,
	public static final int MSG_DISPLAY_START_IMAGE = 10;
	// 检查全部下载按钮状态
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 11;
	// 过滤器选择结束
	public static final int MSG_FILTER_CHOOSE = 12;
	//下载的结果搜集
	public static final int MSG_DOWNLOAD_RESULT = 13;
	// 记录MediaPlayer当前播放时间
	public static final int MSG_MEDIA_CUR = 201;
	// 记录MediaPlayer当前播放时间 播放完成
	public static final int MSG_MEDIA_COMPLETE = 202;

	/**
	 * Several keys carry suffixes such as "02" or "0413". Giving a key a new string makes any flag
	 * stored under the old one invisible, so a tip or notice keyed this way reads as unset again.
	 */
	public static final String PREF_UPDATE_CLICK_VERSION = "update_click_version02";
	public static final String PREF_UPDATE_CLICK_NIGHT = "update_click_night";
	public static final String PREF_FLING_TIP="fling_tip";//手势提示
	public static final String PREF_PAY_LARGE_USER="payuser";
	public static final String PREF_MY_POINTS="mypoints";

	public static final String PREF_EXAM_LISTEN_ZHENTI_NEW="zhenti_new0717";
	public static final String PREF_BOTTOM_NEW="exam_bottom1993";
	public static final String PREF_BOOK_VERSION="book_version";
	public static final String PREF_ZHUANTI_COMPOSITION="zhuanti_composition";
	public static final String PREF_URL_IP_USE="ip_use11";
	public static final String PREF_MORE_MOVE_NEW="more_move0413";
	public static final String PREF_DOWNLOAD_COUNT = "downloadcount";//免费下载过的次数
	public static final String PREF_DOWNLOAD_COUNT_NJB = "njbcount";//免费下载过的次数
	public static final String PREF_DOWNLOAD_COUNT_EXAM = "examcount";//免费下载过的次数 听力题库的

	public static final String PREF_IS_SHOW_BOOK_EXPLAIN="show_explain";

	public static final String PREF_IS_SHOW_PRACTICE_POINT_NEW="practice_point01";
	public static final String PREF_IS_SHOW_HIDDEN_EXPLAIN_TIP="hidden_explain_show_tip";
	public static final String PREF_IS_SHOW_HIDDEN_EXPLAIN_NEW="hidden_explain_new_tip02";
	public static final String PREF_FILTER_TERM="filterterm";
	public static final String PREF_FILTER_UNIT="filterunit";

	//背单词内容在外部存储中的存放文件夹
	public static final String STORAGE_UNIT_WORDS_NJB="/njb_unit";
	/**
	 * Folder names begin with a slash so they can be appended straight after a directory path such
	 * as ROOT_PATH.
	 */
	public static final String STORAGE_UNIT_WORDS_BSD="/bsd_unit";


	/**
	 * URL path segments, each starting with a slash, so they can be joined directly after a server
	 * base address.
	 */
	public static final String URL_EXAM="/exam";
	public static final String URL_UNIT_WORDS="/unit";
	public static final String URL_TERM="/term";
	public static final String URL_TERM_WYS="/wys_term";
	public static final String URL_TERM_NJB="/njb_term";
	public static final String URL_TERM_BSD="/bsd_term";
	public static final String URL_TERM_DUANYU="/duanyu_term";
	public static final String URL_RECITE="/recite";

	public static final String URL_DIR="/englishhighteach";
	public static final String URL_UNIT_WORDS_WYS="/wys_unit";
	public static final String URL_EXAM_WORD_NEW="/examwordnew";
	public static final String URL_EXAM_WORD_CH="/chword_term";
	/**
	 * Fixed base addresses, each with scheme and port and no trailing slash, so a path segment
	 * above can be appended directly.
	 */
	public static final String URL_IP_FIRST="http://203.0.113.10:8080";
	public static final String URL_IP_BACKUP="http://203.0.113.11:8080";
	public static final String URL_IP_THIRD="http://203.0.113.12:8080";//第三个地址
	public static final String URL_IP_FOURTH="http://203.0.113.13:8080";//第四个地址

	/**
	 * Read once at class load from the JVM system property highteach.server. It falls back to
	 * URL_IP_FIRST when that property is unset. The field is not final, so code can later point it
	 * at another base address.
	 */
	public static String URL_IP=System.getProperty("highteach.server", URL_IP_FIRST);

	public static final String URL_UNIT_TEXT="/unittext";
	public static final String URL_UNIT_TEXT_WYS="/wys_unittext";
	public static final String URL_UNIT_TEXT_LAN="/unit_text_lan";

	//请求的TAG值
	public static final int TERM_TAG_JIAOCAI=1;
	/**
	 * Tags 1, 2, 3 and 5. The value 4 is not used as a term tag here but belongs to
	 * TAG_WORD_DUANJU further down.
	 */
	public static final int TERM_TAG_EXAM=2;
	public static final int TERM_TAG_EXAM_WORD_NEW=3;
	public static final int TERM_TAG_EXAM_WORD_CH=5;

	/**
	 * 700 sits above every term offset below, the largest of which is 600.
	 */
	public static final int TERM_EXAM_RECITE=700;// 真题段落
	public static final int TERM_EXAM_ADD_VALUE=10;//下载的真题+10

	/**
	 * Sizes rise 14, 16, 18, 21 from small to near-largest.
	 */
	public static final int FONT_SIZE_TOO_BIG=21;//靠近最大的字体大小
	public static final int FONT_SIZE_LARGE=18;//大字体
	public static final int FONT_SIZE_MIDDLE=16;//中等字体
	public static final int FONT_SIZE_SMALL=14;//小字体

	public static final String PREF_ROOT_PATH = "rootpath";// 存放图书的根目录总路径
	public static final String PREF_SHOW_POINTS = "showpoints";
	public static final String PREF_SHOW_ADD_DICT_TIP = "adddicttip";

	public static final String PREF_FIRST_OPEN_PLAY = "firstplay02";

	public static final String PREF_FIRST_OPEN_START_IMAGEVIEW19 = "firstopenstart19";
	public static String PREF_VERSION_CHANGE_TIP = "pref_versiont_tip";

	public static final String PREF_NIGHT_DAY = "night_day";//开关是日间模式，开关关闭是夜间模式


	public static final String PREF_PLAY_STYLE = "playStyle";
	public static final String PREF_PLAY_STYLE_EXAM = "playexam";
	public static final String PREF_PLAY_TEXT_FONT_SYTLE = "textfont01";
	public static final String PREF_PLAY_TEXT_SIZE = "textsize04";
	public static final String PREF_PRACTICE_OPERATE = "practice_operate";
	public static String PREF_PRACTICE_ADDERROR = "add_error";
	public static String PREF_FIRST_OPEN_WORDS_MORE = "firstwordmore";
	public static String PREF_FIRST_OPEN_EXAM_WORDS = "firstwordexam";
	public static String PREF_RECYCLE_REMOVE = "recycle_remove";// 是否是已经删除时进入回收站
	public static String PREF_ERROR_REMOVE = "error_remove";// 是否是已经删除时从错题本进入
	public static String PREF_FIRST_OPEN_NEWWORD_HAVEDATA = "newword_havedata";

	/**
	 * Offsets are spaced by 100. Added to an index under 100, each gives a result in its own
	 * hundred, e.g. 3 + TERM_NJB_ADD_VALUE is 303, apart from 3 + TERM_BSD_ADD_VALUE = 203. An
	 * index of 100 or more would run into the next range.
	 */
	public static final int WYS_ADD_VALUE = 100;
	public static final int TERM_BSD_ADD_VALUE = 200;
	public static final int TERM_NJB_ADD_VALUE = 300;
	public static final int TERM_EXAM_WORD_NEW_ADD_VALUE = 400;
	public static final int TERM_EXAM_WORD_CH_ADD_VALUE = 600;
	public static final int TERM_DUANYU_ADD_VALUE = 500;

	/**
	 * A book costs 10 points; an exam item or a recite item costs 5.
	 */
	public static final int SPEND_POINTS_SINGLE_EXAM = 5;
	public static final int SPEND_POINTS_SINGLE_BOOK = 10;
	public static final int SPEND_POINTS_SINGLE_RECITE = 5;

	//单句标签
	public static final int TAG_WORD_DUANJU=4;

	// 学习模式
	public static final int PLAY_STYLE_LEARN = 0;
	// 循环模式
	public static final int PLAY_STYLE_LOOP = 1;
	// 逐句模式
	public static final int PLAY_STYLE_INROW = 2;


	/**
	 * Values 0 and 1 select between the two play screen layouts.
	 */
	public static final int PLAY_UI_BOOK = 0;
	public static final int PLAY_UI_WORD = 1;

	/**
	 * Factors in rising order; PLAY_SPEED03 is 1.0f, so two settings lie below it and one above.
	 */
	public static final float PLAY_SPEED01 = 0.6f;
	public static final float PLAY_SPEED02 = 0.8f;
	public static final float PLAY_SPEED03 = 1.0f;
	public static final float PLAY_SPEED04 = 1.3f;

	/**
	 * A component that sends one of these actions and a component that listens for it must use the
	 * identical string.
	 */
	public static final String ACTION_CLICK_ITEM_PLAYER = "click.item.player";

	public static final String ACTION_PAUSE = "click.pause";
	public static final String ACTION_PLAYER = "click.player";
	public static final String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";
	public static final String ACTION_COMPLETE_START_SERVICE = "complete.start.service";
	public static final String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";
	public static final String ACTION_FILTER_CHOOSE = "btn.filter.choose";
	public static final String ACTION_CHANGE_PLAY_UI = "com.change.ui";
	public static final String ACTION_MEDIA_CUR = "media.cur";

	public static final String PREF_PLAY_TIME = "play_time";
	/**
	 * PLAY_TIME_NO is -1, a value none of the 20, 40 and 60 choices can take, so it can be tested
	 * as a separate case.
	 */
	public static final int PLAY_TIME_NO = -1;
	public static final int PLAY_TIME_TWENTY = 20;
	public static final int PLAY_TIME_FORTY = 40;
	public static final int PLAY_TIME_SIXTY = 60;


	public static final String PREF_DOWNLOAD_COUNT_RECITE = "examrecite";//免费下载过的次数

	// 联网请求的超时
	public static final int CONN_TIME_OUT = 20000;
	/**
	 * The read timeout is twice the connect timeout; passed to URLConnection's setters, these
	 * counts are milliseconds, i.e. 20 s and 40 s.
	 */
	public static final int READ_TIME_OUT = 40000;

	/**
	 * Four allowed failures and four free downloads, except five for exam downloads.
	 */
	public static final int LARGEST_ALLOW_FAILED_COUNT = 4;
	public static final int LARGEST_FREE_DOWNLOAD_COUNT = 4;
	public static final int LARGEST_FREE_DOWNLOAD_COUNT_EXAM = 5;
	public static final int POINTS_ZERO = 0;
	public static final int SECRET_INT = 0x1;


	/**
	 * Practice term numbers 21 to 24 stay clear of the request tags 1 to 5 above.
	 */
	public static final int TERM_EXAM_DANXUAN = 23;

	//教材部分的语法部分
	public static final int TERM_PRACTICE_GRAMMER01 = 21;
	//教材部分的语法部分
	public static final int TERM_PRACTICE_GRAMMER02 = 22;
	public static final int TERM_PRACTICE_XIANJIN = 24;//限时测


	public static final String SHAREPREF_NAME="enspeakdictpref";


	//根据点击的内容类型给出不同颜色
	public static final String C_TEXT1="c_text1";
	public static final String C_TEXT2="c_text2";
	public static final String G_TEXT="g_text";

}
