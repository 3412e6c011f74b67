/*
 * Holds a teacher's account data and counters. The constructor sets every field. Setters then let
 * the score, head image and the three counters change, while id, name and username stay fixed
 * after construction.
 */
package com.galravo.entity;

/** 老师 */
public class Teacher {
	private String id;
	private String name;
	private String username;
	/**
	 * Kept but never returned, since no getter reads the password.
	 */
	private String password;
	private Integer score;
	private String headUrl;
	private Integer taskNum;
	private Integer readNum;
	private Integer giveUpNum;

	/**
	 * The int arguments are autoboxed into the Integer fields, so a newly built teacher has no
	 * null counters. The setters take Integer and may later store null.
	 */
	public Teacher(String id, String name, String username, String password, int score, String headUrl,
			int taskNum, int readNum, int giveUpNum) {
		this.id = id;
		this.name = name;
		this.username = username;
		this.password = password;
		this.score = score;
		this.headUrl = headUrl;
		this.taskNum = taskNum;
		this.readNum = readNum;
		this.giveUpNum = giveUpNum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Integer getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(Integer taskNum) {
		this.taskNum = taskNum;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public Integer getGiveUpNum() {
		return giveUpNum;
	}

	public void setGiveUpNum(Integer giveUpNum) {
		this.giveUpNum = giveUpNum;
	}
}
