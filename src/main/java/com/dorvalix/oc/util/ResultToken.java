package com.dorvalix.oc.util;

/**
 * Holds an integer key and up to two messages. The no-argument constructor leaves key at 0 and
 * both messages null.
 */
public class ResultToken {
	private int key;
	private String message;
	private String message1;

	public ResultToken() {
	}

	public int getKey() {
		return key;
	}

	public void setKey(int sky) {
		this.key = sky;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ResultToken(int sky, String message) {
		super();
		this.key = sky;
		this.message = message;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

}
