/*
 * A serializable list item with a title and subtitle; both start null and come back exactly as
 * set.
 */
package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 文章信息，用于表示列表项
 *
 */
public final class TitledItem implements Serializable {
	
    private String title;
    
    private String subtitle;
    
    
    public final String getTitle() {
    	return this.title;
    }
    
    public final void setTitle(final String title) {
    	this.title = title;
    }

    public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
