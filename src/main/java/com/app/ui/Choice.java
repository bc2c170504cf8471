/*
 * Declares the element-list contract of a choice widget: elements made of a string and an image
 * are appended, inserted, replaced or deleted by index, and selection is read or set one index at
 * a time or as a whole flag array.
 */
package com.app.ui;

/**
 * A list of elements to choose from (MIDP Choice). Types: 1 exclusive, 2 multiple, 3 implicit.
 */
public interface Choice {
	int append(String stringPart, Image imagePart);

	int getSelectedFlags(boolean[] selectedArray);

	void setSelectedFlags(boolean[] selectedArray);

	void delete(int elementNum);

	void setSelected(int elementNum, boolean selected);

	void deleteAll();

	int getSelectedIndex();

	int size();

	void insert(int elementNum, String stringPart, Image imagePart);

	String getString(int elementNum);

	void set(int elementNum, String stringPart, Image imagePart);

	boolean isSelected(int elementNum);

	Image getImage(int elementNum);

	Font getFont(int elementNum);

	void setSelectedIndex(int elementNum);

	void setFont(int elementNum, Font font);

	int getFitPolicy();
}
