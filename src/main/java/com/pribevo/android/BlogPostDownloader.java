/*
 * Downloads one blog post page in the background and cuts it down to the post's own markup. The
 * result joins the first h1 title, an optional author line, an optional publish-date line and the
 * paragraphs into one HTML string. onPreExecute shows the page's progress and parsePost runs off
 * the UI thread. onPostExecute then hides the progress and passes the string to openPostWebView,
 * or passes null if an exception was thrown.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BlogPostDownloader extends AsyncTask {

	final BlogSummaryPage page;
	private Exception loadException = null;

	/**
	 * DOTALL is not set, so the dot stops at line breaks. This matches only when the article's
	 * opening and closing tags share a line, and the greedy .* runs to the last "</article>" on
	 * that line.
	 */
	private final Pattern articlePattern = Pattern.compile("<article\\s+id=.*</article>",
			Pattern.CASE_INSENSITIVE);
	
	private final Pattern titlePattern = Pattern.compile("<h1.*?</h1>",
			Pattern.CASE_INSENSITIVE);

	private final Pattern paragraphPattern = Pattern.compile("<p.*?</p>",
			Pattern.CASE_INSENSITIVE);

	private final Pattern authorPattern = Pattern.compile("<span\\s+class=\"\\s*author\\s+vcard\\s*\"\\s*>\\s*<a.*?>\\s*(.*?)\\s*</a>\\s*</span>",
			Pattern.CASE_INSENSITIVE);

	private final Pattern datePattern = Pattern.compile("<time.*?class=\"entry-date(\\s+.*?)*\".*?>\\s*(.*?)\\s*</time>", 
			Pattern.CASE_INSENSITIVE);

	BlogPostDownloader(BlogSummaryPage page) {
		this.page = page;
	}
	
	private String parsePost(String... urls) {
		String result = null;
		
		if (urls == null || urls.length == 0)
			return result;			
			
		com.pribevo.android.data.HttpRequest request = new com.pribevo.android.data.HttpRequest();
		
		try {
			String html = request.execute(urls[0]);
			
			Log.d("BlogPostDownloader", 
					String.format(java.util.Locale.US, "The post @ %1$s has %2$d bytes", urls[0], html.length()));
						
			Matcher articleMatcher = this.articlePattern.matcher(html);
			
			if (!articleMatcher.find()) {
				// This is the fallback for markup that spans lines. end + 10 keeps the
				// 10-character "</article>" tag, so start 100 and end 500 give substring(100,
				// 510). If either marker is missing, the whole page comes back unparsed.
				int start = html.indexOf("<article id=");
				int end = html.indexOf("</article>");
				
				if (start >= 0 && end >= 0)
					html = html.substring(start, end + 10);
				else
					return html;
			}
			else
				html = articleMatcher.group();
			
			Matcher titleMatcher = this.titlePattern.matcher(html);

			// Without an h1 the article markup is returned as it is, with no author, date or
			// paragraph extraction.
			if (!titleMatcher.find()) {
				Log.w("BlogPostDownloader", "No h1 element found");
				return html;
			}

			StringBuilder buffer = new StringBuilder();
				
			buffer.append(titleMatcher.group());

			Matcher authorMatcher = this.authorPattern.matcher(html);
			
			if (authorMatcher.find()) {
				buffer.append("<div class=\"author\">By ").
					append(authorMatcher.group(1)).
					append("</div>");
			}
			
			Matcher dateMatcher = this.datePattern.matcher(html);
			
			if (dateMatcher.find()) {
				buffer.append("<div class=\"entry-date\">Published on ").
					append(dateMatcher.group(2)).
					append("</div>");
			}
			
			int paragraphCount = 0;
			// Like the article pattern, this matches only paragraphs whose opening and closing
			// tags are on the same line.
			Matcher paragraphMatcher = this.paragraphPattern.matcher(html);
			
			while (paragraphMatcher.find()) {
				paragraphCount++;
				buffer.append(paragraphMatcher.group());
			}
			
			// If no paragraphs are found, the buffer holding the title, author and date is dropped
			// and the whole article markup is returned instead.
			if (paragraphCount != 0)
				return buffer.toString();

			result = html;            	
        } catch (Exception ex){
			result = null;
			// After any failure the result is null, so openPostWebView receives null.
			loadException = ex;
        }
				
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] arrayOfObject) {
		// The cast requires execute to be given a String[] array itself, and only its first
		// element is read as the URL.
		return parsePost((String[]) arrayOfObject);
	}

	@Override
	protected void onPostExecute(Object html) {
		this.page.hideProgress();
		this.page.openPostWebView((String) html);
	}
	
	@Override
	protected void onPreExecute() {
		this.page.showProgress();
	}
}
