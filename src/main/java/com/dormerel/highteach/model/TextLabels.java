/*
 * Holds the text fields of one dictionary entry. Each field starts as a single space, so a getter
 * returns a blank but non-null string until a setter runs. Setters store whatever they are given,
 * so after a null is set the matching getter returns null.
 */
package com.dormerel.highteach.model;

/**
 * 词典项，即 word 表的一行
 *
 */
public final class TextLabels {
	
	/**
	 * Initial values are single spaces, so a fresh object yields non-empty strings.
	 */
	private String header = " ";
    private String subheader = " ";
    private String english = " ";
    private String chinese = " ";
    private String remember = " ";
    private String form = " ";
    private String phrase = " ";
    private String example = " ";
    
    private String extra = " ";
    
    public final String getEnglish() {
    	return this.english;
    }
    
    public final void setEnglish(final String english) {
    	this.english = english;
    }
    
    public final String getChinese() {
    	return this.chinese;
    }
    
    public final void setChinese(final String chinese) {
    	this.chinese = chinese;
    }
    

    public final String getPhrase() {
    	return this.phrase;
    }
    
    public final void setPhrase(final String phrase) {
    	this.phrase = phrase;
    }
    
    public final String getExample() {
    	return this.example;
    }
    
    public final void setExample(final String example) {
    	this.example = example;
    }
    
    public final String getRemember() {
    	return this.remember;
    }
    
    public final void setRemember(final String remember) {
    	this.remember = remember;
    }

    public final String getForm() {
    	return this.form;
    }
    
    public final void setForm(final String form) {
    	this.form = form;
    }

}
