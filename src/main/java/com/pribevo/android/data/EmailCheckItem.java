package com.pribevo.android.data;

import android.content.Context;

import com.pribevo.android.R;

import java.io.Serializable;

/**
 * Contains the label of a check list item, whether it is selected, and whether it is checked.
 */
public final class EmailCheckItem implements Serializable {
	 
	public boolean selected;		// Whether the item is selected
	public int id;
	public String name;
	public boolean emailChecked;
	
	public EmailCheckItem() {
	}

    /**
     * Pads or truncates the name to a fixed width and appends the checked state.
     */
    public final String formatEmailLine(Context context) {
        StringBuilder sb = new StringBuilder();
        // Names of up to 64 characters are padded with spaces to 65, and longer names are cut to
        // 64 and get one space. Example: a 10-character name gets 55 spaces.
        if (name.length() <= 64) {
        	sb.append(name);
            for (int p = name.length(); p < 65; ++p) {
            		sb.append(" "); 
            }
        } else {
        	sb.append(name.substring( 0, 64)).append(" ");
        }
        sb.append(emailChecked ? context.getString(R.string.cruiseCheckListEmailChecked)
                : context.getString(R.string.cruiseCheckListEmailUnchecked));
        return sb.toString();
    }

}
