/*
 * Shows the blog's posts as a list. onCreate starts a FeedLoader, which downloads the feed in the
 * background and turns it into PictureDescription items with parseFeed. Back on the UI thread, the
 * loader hides the progress bar and hands the list, or the failure, to showPosts. A tap passes the
 * post's link to BlogPostDownloader. openPostWebView opens WebViewPage with the given HTML, or
 * shows a message when the HTML is null.
 */
package com.pribevo.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.HttpRequest;
import com.pribevo.android.data.ImageLoader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Lists the posts of the blog's RSS feed; a tap downloads the post and shows it in a web view.
 */
public class BlogSummaryPage extends BaseListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the loader starts, because execute runs onPreExecute at
		// once on this thread and that step looks up the progress bar in this layout.
		setContentView(R.layout.blog_summary_page);
		
		new FeedLoader(this).execute(getString(R.string.blogFeedUrl));
	}

	void showProgress()
	{
		findViewById(R.id.progressBarBlog).setVisibility(View.VISIBLE);
	}

	void hideProgress()
	{
		findViewById(R.id.progressBarBlog).setVisibility(View.GONE);
	}

	void showPosts(List posts, Exception error)
	{
		if (error != null)
		{
			// The dialog goes into the inherited field, which onDismiss clears. The page itself is
			// passed as the last argument.
			dialog = DialogHelper.buildErrorDialog(this, error, R.string.blogErrorMessage, this);
			dialog.show();
		}
		else
		{
			// Reached only when there is no error, so posts is the list parseFeed built; it is
			// empty when the feed had no items.
			setListAdapter(new PostsAdapter(this, posts));
		}
	}

	void openPostWebView(String html)
	{
		if (html == null)
		{
			// A null html means there is no post to show, so a message takes the place of the web
			// page.
			dialog = DialogHelper.buildMessageDialog(this, R.string.blogPostErrorMessage, this);
			dialog.show();
		}
		else
		{
			Intent intent = new Intent(this, WebViewPage.class);
			intent.putExtra("com.pribevo.intent.extra.WEB_VIEW_DESCRIPTION", html);
			startActivity(intent);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Rows are the PictureDescription objects that parseFeed built, so link holds the trimmed
		// text of the item's link element.
		PictureDescription post = (PictureDescription) getListAdapter().getItem(position);
		new BlogPostDownloader(this).execute(new String[] { post.link });
	}

	/**
	 * Reads the RSS items (title, link, pubDate, description) into PictureDescription objects.
	 */
	static List parseFeed(String rss) throws Exception
	{
		// tag holds the name of the element opened last, and any closing tag clears it. post is
		// non-null only between an item's opening and closing tags.
		List posts = new ArrayList();
		PictureDescription post = null;
		String tag = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(rss));
		
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if (event == XmlPullParser.START_TAG)
			{
				tag = parser.getName();
				if ("item".equals(tag))
					post = new PictureDescription();
			}
			else if (event == XmlPullParser.END_TAG)
			{
				if ("item".equals(parser.getName()))
				{
					// A post is added when its item closes, so the list keeps the feed's order.
					posts.add(post);
					post = null;
				}
				tag = null;
			}
			else if (event == XmlPullParser.TEXT && post != null && tag != null)
			{
				// Text counts only inside an item while a tag is open, so the channel's own title
				// and link are skipped. Whitespace that falls under item, or under no tag after a
				// nested close, matches no name and is dropped. Example: <item><title> Hi
				// </title><pubDate>D</pubDate></item> gives title "Hi" and caption "D".
				String text = parser.getText().trim();
				if ("title".equals(tag))
					post.title = text;
				else if ("link".equals(tag))
					post.link = text;
				else if ("pubDate".equals(tag))
					post.caption = text;
				else if ("description".equals(tag))
					post.setHtml(text);
			}
		}
		
		return posts;
	}

	/**
	 * Downloads and parses the feed off the UI thread.
	 */
	static final class FeedLoader extends AsyncTask<String, Void, List>
	{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these two in that
		 * order, so the page sees the failure from this run.
		 */
		private Exception error = null;
		final BlogSummaryPage page;
		
		FeedLoader(final BlogSummaryPage page)
		{
			this.page = page;
		}
		
		@Override
		protected final List doInBackground(String... url)
		{
			try
			{
				// Any failure in downloading or parsing ends in the catch below and returns null,
				// so showPosts receives null posts together with the error.
				return parseFeed(new HttpRequest().execute(url));
			}
			catch (final Exception e)
			{
				Log.w(getClass().getName(), e);
				error = e;
				return null;
			}
		}
		
		@Override
		protected final void onCancelled()
		{
			// A cancelled task never reaches onPostExecute, so the progress bar is also hidden
			// here.
			page.hideProgress();
		}
		
		@Override
		protected final void onPostExecute(List posts)
		{
			page.hideProgress();
			page.showPosts(posts, error);
		}
		
		@Override
		protected final void onPreExecute()
		{
			page.showProgress();
		}
	}

	/**
	 * One row per post: title, date and the post's first picture.
	 */
	static final class PostsAdapter extends ArrayAdapter
	{
		private final LayoutInflater inflater;
		
		PostsAdapter(Context context, List posts)
		{
			super(context, R.layout.blog_item, posts);
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemViewHolder holder;
			
			if (convertView != null)
			{
				// A recycled row already carries its holder as its tag, so the view lookups below
				// are skipped.
				holder = (ItemViewHolder) convertView.getTag();
			}
			else
			{
				convertView = inflater.inflate(R.layout.blog_item, null);
				holder = new ItemViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.blogItemTitle);
				holder.dateView = (TextView) convertView.findViewById(R.id.blogItemDate);
				holder.image = (ImageView) convertView.findViewById(R.id.blogItemImage);
				convertView.setTag(holder);
			}
			
			PictureDescription post = (PictureDescription) getItem(position);
			holder.titleView.setText(post.title);
			holder.dateView.setText(post.caption);
			// This runs on every bind, so a recycled row's image is set again for its new post.
			ImageLoader.load(post.imageUrl, holder.image, Color.BLACK, 1F);
			
			return convertView;
		}
	}
}
