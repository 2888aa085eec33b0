package com.pribevo.android;

import com.pribevo.android.data.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describes a single picture whose image location is taken from an HTML description.
 */
final class PictureDescription {
    /* Regular expression to extract the image URL from the first img tag inside the HTML body. */
    private static final Pattern imageSrcPattern = Pattern.compile("<img\\s+src=\"(.*?)\"", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    
    /* Regular expression to extract the real picture location from the 'picture' parameter of the image URL. */
    private static final Pattern picturePattern = Pattern.compile("\\?picture=\\d+%2f\\d+%2f(.*)$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /** Picture title. */
    String title;
    /** Original html description. */
    String html;
    /** Picture caption. */
    String caption;
    /** Picture link. */
    String link;
    
    /** Original picture url as found in the html. */
    String imageUrl;
    /** Picture location extracted from the image url. */
    String pictureUrl;
    
    /** Visibility flag. */
    boolean visible = true;
    
    public PictureDescription() {
        // Empty constructor
    }
    
    /**
     * Extracts both image url and real picture url from the html.
     * @param html html description of the picture.
     */
    public final void setHtml(String html) {
        this.html = html;
        // Blank html clears both URLs. The html itself is still stored as given.
        if (StringUtils.isBlank(html)) {
            this.imageUrl = null;
            this.pictureUrl = null;
        } else {
            // Only the first img tag counts, and only when src is its first attribute in double
            // quotes. For example, <img src="a.jpg"> yields a.jpg, while <img alt="x" src="a.jpg">
            // yields null.
            Matcher matcher = imageSrcPattern.matcher(this.html);
            this.imageUrl = matcher.find() ? matcher.group(1) : null;
            if (this.imageUrl != null) {
                // The picture value after two numeric segments with encoded slashes is taken to
                // the end. For example, ...?picture=12%2f34%2fphotos/a.jpg yields photos/a.jpg;
                // anything else yields null.
                matcher = picturePattern.matcher(this.imageUrl);
                this.pictureUrl = matcher.find() ? matcher.group(1) : null; 
            } else {
                this.pictureUrl = null; 
            }
        }
    }
    
    /**
     * Extracts only real picture url from the image url.
     * @param imageUrl picture url as provided in html description.
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Only null is special-cased here, whereas setHtml also clears both URLs on blank input.
        if (this.imageUrl != null) {
            Matcher matcher = picturePattern.matcher(this.imageUrl);
            this.pictureUrl = matcher.find() ? matcher.group(1) : null; 
        } else {
            this.pictureUrl = null;
        }
    }
}
