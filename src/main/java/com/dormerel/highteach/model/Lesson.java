package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 生词，即 newword 表的一行
 *
 */
public final class Lesson implements Serializable {

	// 单元
	private int unit;
	
	private String word;
	
	private String explain;
	
	private String haveMore;
	
	private int id;
	
	private int term;
	
	public final int getId() {
		return this.id;
	}
	
	public final void setId(final int id) {
		this.id = id;
	}
	
	
	public final void setWord(final String word) {
		this.word = word;
	}
	

	public final int getTerm() {
		return term;
	}

	public final void setTerm(int term) {
		this.term = term;
	}


	public final void setExplain(final String explain) {
		this.explain = explain;
	}
	
	
	public final int getUnit() {
		return this.unit;
	}
	
	public final void setUnit(final int unit) {
		this.unit = unit;
	}
	
	public final void setHaveMore(final String haveMore) {
		this.haveMore = haveMore;
	}
	
	/**
	 * Never returns null: an unset word reads as an empty string, so callers can test its length.
	 */
	public final String getWord() {
		if (this.word == null) {
			return "";
		} else {
			return this.word;
		}
	}
	
	
	public final String getExplain() {
		if (this.explain == null) {
			return "";
		} else {
			return this.explain;
		}
	}
	
	/**
	 * An unset flag reads as "1" (no more entry), so a word saved without one still yields a
	 * non-null flag.
	 */
	public final String getHaveMore() {
		if (this.haveMore == null) {
			return "1";
		} else {
			return this.haveMore;
		}
	}
	
}
