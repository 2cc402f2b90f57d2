package com.dormerel.highteach.model;

/**
 * 页面显示的文字
 *
 */
public final class TextLabels {
	
	/**
	 * Every label starts as a single space instead of null, so a getter returns a non-null string
	 * unless a setter was given null.
	 */
	private String header = " ";
    private String subheader = " ";
    private String title = " ";
    private String subtitle = " ";
    private String note = " ";
    private String footer = " ";
    private String hint = " ";
    private String caption = " ";
    
    private String extra = " ";
    
    public final String getTitle() {
    	return this.title;
    }
    
    /**
     * Setters store the value as given, so passing null replaces the one-space default and the
     * matching getter then returns null.
     */
    public final void setTitle(final String title) {
    	this.title = title;
    }
    
    public final String getSubtitle() {
    	return this.subtitle;
    }
    
    public final void setSubtitle(final String subtitle) {
    	this.subtitle = subtitle;
    }
    

    public final String getHint() {
    	return this.hint;
    }
    
    public final void setHint(final String hint) {
    	this.hint = hint;
    }
    
    public final String getCaption() {
    	return this.caption;
    }
    
    public final void setCaption(final String caption) {
    	this.caption = caption;
    }
    
    public final String getNote() {
    	return this.note;
    }
    
    public final void setNote(final String note) {
    	this.note = note;
    }

    public final String getFooter() {
    	return this.footer;
    }
    
    public final void setFooter(final String footer) {
    	this.footer = footer;
    }

}
