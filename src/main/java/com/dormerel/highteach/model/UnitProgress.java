package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 单元测试结果记录
 *
 */
public final class UnitProgress implements Serializable {
    
	private static final long serialVersionUID = 1L;
	/**
	 * Term and unit indices identify which unit this record describes; setters store them as
	 * given, with no range check.
	 */
	private int termIndex;
    private int unitIndex;
    
    // 下载的次数
    private int downloaded;
    // 所有单词个数
    private int wordCount;
    
    // 标题
    private String title;
    
    
   public final int getTermIndex() {
   	 return this.termIndex;
   }
   
   public final void setTermIndex(final int idx) {
   	 this.termIndex = idx;
   }
    
   public final int getUnitIndex() {
   	 return this.unitIndex;
   }
   
   public final void setUnitIndex(final int idx) {
   	 this.unitIndex = idx;
   }
   
   public final int getWordCount() {
   	 return this.wordCount;
   }
   
   public final void setWordCount(final int cnt) {
   	 this.wordCount = cnt;
   }
   
   /**
    * Download count is stored as handed in; nothing here bounds it or keeps it below wordCount.
    */
   public final int getDownloaded() {
	 return this.downloaded;
  }
   
   public final void setDownloaded(final int num) {
	 this.downloaded = num;
  }
  
  
	public final String getTitle() {
   	 return this.title;
   }
   
   public final void setTitle(final String t) {
   	 this.title = t;
   }
    
}
