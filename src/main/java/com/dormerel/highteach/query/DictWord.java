/*
 * Holds one dictionary entry as it is stored in the word database. Most text getters return the
 * stored string after removeAndDecode, which URL-decodes it as UTF-8 and then lowers every
 * character by one code point. english, termIndex and version are returned exactly as stored.
 * Setters store their input without any change.
 */
package com.dormerel.highteach.query;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DictWord implements Serializable{

	private String english;
	private String yinbiao;
	private String chinese;
	private String form;
	private String useMethod;
	private String analyse;
	private String commonError;
	private String cihui;
	private String example;
	private String classic;
	
	private int termIndex;
	private int version;

	private boolean secret = true;
	
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getYinbiao() {
		return removeAndDecode(yinbiao);
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getChinese() {
		return removeAndDecode(chinese);
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getForm() {
		return removeAndDecode(form);
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getUseMethod() {
		return removeAndDecode(useMethod);
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getAnalyse() {
		return removeAndDecode(analyse);
	}

	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}

	public String getCommonError() {
		return removeAndDecode(commonError);
	}

	public void setCommonError(String commonError) {
		this.commonError = commonError;
	}

	public String getCihui() {
		return removeAndDecode(cihui);
	}

	public void setCihui(String cihui) {
		this.cihui = cihui;
	}

	public String getExample() {
		return removeAndDecode(example);
	}

	public void setExample(String example) {
		this.example = example;
	}
	
	public String getClassic() {
		return removeAndDecode(classic);
	}

	public void setClassic(String classic) {
		this.classic = classic;
	}
	
	public int getTermIndex() {
		return termIndex;
	}

	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Null or empty input gives "". A stored "%62" decodes to "b" and then becomes "a". If the
	 * UTF-8 charset were missing, result would stay "" and "" would be returned.
	 */
	public String removeAndDecode(String str){
		if(str == null || str.length() ==0){
			return "";
		}
		String result = "";
		try {
			result = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(result);
	}

	/**
	 * Each char is lowered by one UTF-16 code unit, one for one, so the output length equals the
	 * input length; null input gives "".
	 */
	public String removeSecret(String str){
		if(str == null) return "";
		StringBuffer destr = new StringBuffer();
		char[] chars = str.toCharArray();
		for(int i =0;i<chars.length;i++){
			destr.append(""+(char)(chars[i]-1));
		}
		return destr.toString();
	}
	
}
