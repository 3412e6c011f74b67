/*
 * Holds one score record: the points, a text, a date and the related question, all exposed only
 * through getters.
 */
package com.galravo.entity;

import java.util.Date;

/** 积分记录 */
public class Score {
	private Integer score;
	private String content;
	private Date date;
	private Question question;

	public Integer getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public Question getQuestion() {
		return question;
	}
}
