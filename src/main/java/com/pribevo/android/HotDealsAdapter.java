/*
 * Turns a HotDealList into list rows. Each row's views are found once and kept in a
 * HotDealViewHolder, which is stored as the view's tag and read back when the view is recycled.
 * The layout is picked by deal type, and the emphasis, disclaimer and amenities views are shown
 * only when they have content. The logo goes through DisplayHotDeals' shared image loader.
 */
package com.pribevo.android;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.android.data.HotDeal;
import com.pribevo.android.data.HotDealList;
import com.pribevo.android.data.StringUtils;

import java.util.Locale;

final class HotDealsAdapter extends BaseAdapter implements Filterable 
{
	private LayoutInflater inflater;
	private String imageFolderPath;
	private String daysAndDestinationFormat;
	private String shipAndPriceFormat;
	private String daysAndPriceFormat;
	HotDealList hotDeals;
	
	/**
	 * The three format strings are read from resources once here, not on every getView call.
	 */
	public HotDealsAdapter(final Context context, final HotDealList items, String imageFolderPath)
	{
		inflater = LayoutInflater.from(context);
		hotDeals = items;
		this.imageFolderPath = imageFolderPath;
		daysAndDestinationFormat = context.getString(R.string.hotDealsDaysAndDestination);
		shipAndPriceFormat = context.getString(R.string.hotDealsShipAndPrice);
		daysAndPriceFormat = context.getString(R.string.hotDealsDaysAndPrice);
	}

	@Override
	public final int getCount()
	{
		return hotDeals.deals.size();
	}

	@Override
	public final Filter getFilter() 
	{
		return null;
	}

	@Override
	public final Object getItem(int position)
	{
		return hotDeals.getDeal(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		HotDealViewHolder holder;
		
		if (convertView != null)
		{
			// The tag was set when the view was inflated below, so a recycled view must come from
			// this adapter's own layout.
			holder = (HotDealViewHolder)convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.display_hot_deals_item, null);
			
			holder = new HotDealViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.cruiseLineIcon);
			holder.titleHype = (TextView)convertView.findViewById(R.id.hotDealTitleHype);
			holder.title = (TextView)convertView.findViewById(R.id.hotDealTitle);
			holder.shipName = (TextView)convertView.findViewById(R.id.hotDealShipName);
			holder.amenities = (TextView)convertView.findViewById(R.id.hotDealAmenities);
			holder.disclaimer = (TextView)convertView.findViewById(R.id.hotDealsDisclaimer);
			
			convertView.setTag(holder);
		}
		
		HotDeal deal = hotDeals.getDeal(position);
		
		if (deal.type == null || deal.type.equalsIgnoreCase("vendor")) 
		{
			// Vendor offers (or offers without a type): title from length and destination,
			// second line from ship and price.
			holder.title.setText(String.format(Locale.US, daysAndDestinationFormat, deal.length, deal.destination));
			// Formatting with Locale.US keeps the length and price in US number style whatever the
			// device locale is.
			holder.shipName.setText(String.format(Locale.US, shipAndPriceFormat, deal.ship, deal.minPrice));
		}
		else
		{
			// Other offers: the destination is the title.
			holder.title.setText(deal.destination);
			holder.shipName.setText(String.format(Locale.US, daysAndPriceFormat, deal.length, deal.minPrice));
		}
		
		// Visibility is set in both branches, because a recycled row may still be hiding or
		// showing a view for the deal it held before.
		if (StringUtils.isBlank(deal.emphasis))
		{
			holder.titleHype.setVisibility(View.GONE);
		}
		else
		{
			holder.titleHype.setVisibility(View.VISIBLE);
			holder.titleHype.setText(deal.emphasis);
		}
		
		if (StringUtils.isBlank(deal.disclaimer))
		{
			holder.disclaimer.setVisibility(View.GONE);
		}
		else
		{
			holder.disclaimer.setVisibility(View.VISIBLE);
			holder.disclaimer.setText(deal.disclaimer);
		}

		StringBuilder sb = new StringBuilder();

		// deal.amenities must not be null, or this loop throws NullPointerException. Blank entries
		// are skipped.
		for (String s : deal.amenities)
		{
			if (!StringUtils.isBlank(s))
			{
				// Example: "Spa" and "Bar" give "&#8226; Spa<br />&#8226; Bar<br />". The last six
				// characters are exactly "<br />". Any amenity makes the length at least 14.
				sb.append("&#8226; ").append(s).append("<br />");
			}
		}
		
		// If sb's length is less than 6 don't bother to display the amenities.
		if (sb.length() >= 6)
		{
			sb.delete(sb.length() - 6, sb.length()); // Truncate the HTML tag and space at the end of the String.
			
			holder.amenities.setText(Html.fromHtml(sb.toString()));
			holder.amenities.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.amenities.setText("");
			holder.amenities.setVisibility(View.GONE);
		}
		
		// The image loader is given the full cache file path, made by joining the folder path with
		// the deal's logo file name.
		DisplayHotDeals.imageLoader.displayImage(deal.logoUrl, holder.icon, imageFolderPath + deal.logoFileName, Color.BLACK, 1F);
		
		return convertView;
	}
}
