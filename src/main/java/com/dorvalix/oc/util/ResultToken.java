/*
 * Holds an integer key and two messages; the no-argument constructor leaves the key at zero and
 * both messages null, and the two-argument one leaves message1 null.
 */
package com.dorvalix.oc.util;

public class ResultToken {
	private int key;
	private String message;
	private String message1;

	public ResultToken() {
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ResultToken(int key, String message) {
		super();
		this.key = key;
		this.message = message;
	}

	public String getMessage1() {
		return message1;
	}

	public void setMessage1(String message1) {
		this.message1 = message1;
	}

}
