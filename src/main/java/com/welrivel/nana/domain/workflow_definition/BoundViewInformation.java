package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Where the process designer draws one node of the process diagram: the bounds (position and size)
 * of an activity, or of the start and end points kept in ProcessViewInformation. It is view data
 * only; the engine never reads it.
 */
public class BoundViewInformation extends PersistentObject {

	private int x;

	private int y;

	private int width;

	private int height;

	public BoundViewInformation() {
		super();
	}

	public int getX() {
		return x;
	}

	public void setX(final int pNewValue) {
		this.x = pNewValue;
	}

	public int getY() {
		return y;
	}

	public void setY(final int pNewValue) {
		this.y = pNewValue;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(final int pNewValue) {
		this.width = pNewValue;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(final int pNewValue) {
		this.height = pNewValue;
	}

	@Override
	public String toString() {
		return "[x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
	}
}
