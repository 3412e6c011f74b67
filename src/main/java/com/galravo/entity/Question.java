/*
 * Holds an answered question's id, its question image URL and its answer image, all read through
 * getters only.
 */
package com.galravo.entity;

/** 已解答的题目 */
public class Question {
	private String id;
	private String imageUrl;
	private String answerImage;

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAnswerImage() {
		return answerImage;
	}
}
