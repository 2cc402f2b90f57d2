package com.dormerel.highteach.model;

import java.io.Serializable;

/**
 * 课文
 *
 */
public final class Lesson implements Serializable {

	// 所在栏目
	private int position;
	
	private String audioPath;
	
	private String imagePath;
	
	private String version;
	
	private int score;
	
	private int duration;
	
	public final int getScore() {
		return this.score;
	}
	
	public final void setScore(final int points) {
		this.score = points;
	}
	
	
	public final void setAudioPath(final String path) {
		this.audioPath = path;
	}
	

	public final int getDuration() {
		return duration;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}


	public final void setImagePath(final String path) {
		this.imagePath = path;
	}
	
	
	public final int getPosition() {
		return this.position;
	}
	
	public final void setPosition(final int pos) {
		this.position = pos;
	}
	
	public final void setVersion(final String version) {
		this.version = version;
	}
	
	/**
	 * Never returns null: an unset path reads as an empty string, so callers can test its length.
	 */
	public final String getAudioPath() {
		if (this.audioPath == null) {
			return "";
		} else {
			return this.audioPath;
		}
	}
	
	
	public final String getImagePath() {
		if (this.imagePath == null) {
			return "";
		} else {
			return this.imagePath;
		}
	}
	
	/**
	 * An unset version reads as "1", so a lesson saved without one still yields a non-null
	 * version.
	 */
	public final String getVersion() {
		if (this.version == null) {
			return "1";
		} else {
			return this.version;
		}
	}
	
}
