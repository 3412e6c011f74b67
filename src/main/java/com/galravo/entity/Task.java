/*
 * Holds a task's id and image URL, readable only through getters.
 */
package com.galravo.entity;

/** 题目任务 */
public class Task {
	private String id;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
