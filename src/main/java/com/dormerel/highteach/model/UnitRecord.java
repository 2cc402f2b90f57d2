package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 单元测试结果记录
 *
 */
public final class UnitRecord implements Serializable {
    
	/**
	 * Term and unit indices together identify the unit; both are stored as given, with no range
	 * check.
	 */
	private int termIndex;
    private int unitIndex;
    // 该单元所有单词个数
    private int wordCount;
    // 文字信息的URL
    private String textUrl;
    // 音频正文的URL
    private String audioUrl;
    private String imageUrl;
    
    // 标题
    private String title;
    
    // 得分
    private int score;
    private int points;
    
    // 问题文字
    private String questionText;
    // 答案文字
    private String answerText;
    
    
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
   
   public final String getTitle() {
   	 return this.title;
   }
   
   public final void setTitle(final String t) {
   	 this.title = t;
   }
    
   /**
    * Score is stored and returned as given; nothing here clamps it to a range or ties it to
    * wordCount.
    */
   public final int getScore() {
   	 return this.score;
   }
   
   public final void setScore(final int s) {
   	 this.score = s;
   }
   

   public final void setPoints(final int mypoints) {
   	 this.points = mypoints;
   }
   
   public final String getTextUrl() {
   	 return this.textUrl;
   }
   
   public final void setTextUrl(final String textUrl) {
   	 this.textUrl = textUrl;
   }
   
   public final String getAudioUrl() {
   	 return this.audioUrl;
   }
   
   public final void setAudioUrl(final String audioUrl) {
   	 this.audioUrl = audioUrl;
   }
   
   public final String getImageUrl() {
   	 return this.imageUrl;
   }
   
   public final void setImageUrl(final String imageUrl) {
   	 this.imageUrl = imageUrl;
   }

   public final String getQuestionText() {
   	 return this.questionText;
   }
   
   public final void setQuestionText(final String questionText) {
   	 this.questionText = questionText;
   }
   
   public final String getAnswerText() {
   	 return this.answerText;
   }
   
   public final void setAnswerText(final String answerText) {
   	 this.answerText = answerText;
   }
    
}
