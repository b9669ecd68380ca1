/*
 * Plain holder of a type, title and content string, with no logic.
 */
package com.brarenex.yx.bean;

public class Platform {
	public String type;
	public String title;
	public String content;
}
