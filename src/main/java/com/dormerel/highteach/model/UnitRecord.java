package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 练习题，即 practice 表的一行
 *
 */
public final class UnitRecord implements Serializable {
    
	/**
	 * The row _id, then the term and unit the question belongs to; all are stored as given, with
	 * no range check.
	 */
	private int id;
    private int term;
    // 单元
    private int unit;
    // 选项B
    private String option2;
    // 题目
    private String question;
    private String option1;
    
    // 说明
    private String explain;
    
    // 答案
    private int answer;
    private int error;
    
    // 选项D
    private String option4;
    // 选项C
    private String option3;
    
    
    public final int getId() {
   	 return this.id;
   }
   
   public final void setId(final int id) {
   	 this.id = id;
   }
    
   public final int getTerm() {
   	 return this.term;
   }
   
   public final void setTerm(final int term) {
   	 this.term = term;
   }
   
   public final int getUnit() {
   	 return this.unit;
   }
   
   public final void setUnit(final int unit) {
   	 this.unit = unit;
   }
   
   public final String getExplain() {
   	 return this.explain;
   }
   
   public final void setExplain(final String explain) {
   	 this.explain = explain;
   }
    
   /**
    * The answer is stored and returned as given; nothing here clamps it to a range or ties it to
    * the options.
    */
   public final int getAnswer() {
   	 return this.answer;
   }
   
   public final void setAnswer(final int answer) {
   	 this.answer = answer;
   }
   

   public final void setError(final int error) {
   	 this.error = error;
   }
   
   public final String getOption2() {
   	 return this.option2;
   }
   
   public final void setOption2(final String option2) {
   	 this.option2 = option2;
   }
   
   public final String getQuestion() {
   	 return this.question;
   }
   
   public final void setQuestion(final String question) {
   	 this.question = question;
   }
   
   public final String getOption1() {
   	 return this.option1;
   }
   
   public final void setOption1(final String option1) {
   	 this.option1 = option1;
   }

   public final String getOption4() {
   	 return this.option4;
   }
   
   public final void setOption4(final String option4) {
   	 this.option4 = option4;
   }
   
   public final String getOption3() {
   	 return this.option3;
   }
   
   public final void setOption3(final String option3) {
   	 this.option3 = option3;
   }
    
}
