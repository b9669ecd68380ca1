/*
 * Pairs a product id with an image path and an optional type for a selection list.
 */
package com.brarenex.yx.bean;

public class PhotoSelectProduct {
	public long pId;
	public String pPath;
	public int pType;

	/**
	 * Takes an int id, widened to long, and leaves pType at its default 0.
	 */
	public PhotoSelectProduct(int id, String path) {
		this.pId = id;
		this.pPath = path;
	}

	public PhotoSelectProduct(long id, String path, int type) {
		this.pId = id;
		this.pPath = path;
		this.pType = type;
	}

	public long getId() {
		return pId;
	}

	public String getPath() {
		return pPath;
	}

	public int getType() {
		return pType;
	}
}
