/*
 * Holds a product destination's id and name along with its board and parent board ids and names.
 * All of them are read through plain getters.
 */
package com.brarenex.yx.bean;

public class ProductDestination {
	public long destinationId;
	public String destinationName;
	public long boardParentId;
	public String boardParentName;
	public long boardId;
	public String boardName;

	public long getBoardParentId() {
		return boardParentId;
	}

	public String getBoardParentName() {
		return boardParentName;
	}

	public long getBoardId() {
		return boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public long getDestinationId() {
		return destinationId;
	}

	public String getDestinationName() {
		return destinationName;
	}
}
