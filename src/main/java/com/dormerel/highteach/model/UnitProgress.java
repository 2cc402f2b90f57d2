/*
 * A serializable record of one text sentence with its term, unit, row id and section tag, used for
 * text search. Every setter stores its value as given and every getter returns it unchanged, with
 * no range check on the numbers.
 */
package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 课文中的一句，即 book 表的一行，用于课文搜索
 *
 */
public final class UnitProgress implements Serializable {
    
	/**
	 * Fixed at 1, so serialized objects stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int unit;
    private int term;
    
    // book 表的 _id
    private int id;
    // 0 reading, 1 using language (book 表的 tag)
    private int section;
    
    // 句子
    private String sentence;
    
    
   public final int getUnit() {
   	 return this.unit;
   }
   
   public final void setUnit(final int unit) {
   	 this.unit = unit;
   }
    
   public final int getTerm() {
   	 return this.term;
   }
   
   public final void setTerm(final int term) {
   	 this.term = term;
   }
   
   public final int getSection() {
   	 return this.section;
   }
   
   public final void setSection(final int section) {
   	 this.section = section;
   }
   
   /**
    * The row's _id, stored as handed in.
    */
   public final int getId() {
	 return this.id;
  }
   
   public final void setId(final int id) {
	 this.id = id;
  }
  
  
	public final String getSentence() {
   	 return this.sentence;
   }
   
   public final void setSentence(final String sentence) {
   	 this.sentence = sentence;
   }
    
}
