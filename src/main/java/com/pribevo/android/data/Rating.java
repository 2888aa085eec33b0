/*
 * Holds one rating: its group, its name within that group and an integer value.
 */
package com.pribevo.android.data;

import java.io.Serializable;

public final class Rating implements Serializable {
	public String group;
	public String name;
	public int value;
}
