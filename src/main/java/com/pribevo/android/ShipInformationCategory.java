/*
 * Shows one category of a ship deck. The intent carries a ShipInfo plus two indices, one choosing
 * a deck and the other a category on that deck. onCreate fills in the cruise line and ship names,
 * a colour swatch, the category image, name, deck and description. It then lists the other decks
 * where the category appears, and buildDeckList turns that list into bulleted text.
 */
package com.pribevo.android;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.android.data.ImageLoader;
import com.pribevo.android.data.ShipCategory;
import com.pribevo.android.data.ShipDeck;
import com.pribevo.android.data.ShipInfo;
import com.pribevo.android.data.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShipInformationCategory extends BaseActivity
{
    /**
     * Each deck becomes one bullet line. A name that parses as an integer is passed through the
     * deck-name template, and any other name is used unchanged: "7" reaches the template as 7,
     * while "Lido" throws NumberFormatException and appears as "Lido". Elements must be ShipDeck
     * objects because each one is cast.
     */
    private String buildDeckList(List decks)
    {
        String deckNameTemplate = getString(R.string.shipInfoDeckNameTemplate);

        StringBuilder bldr = new StringBuilder();

        for (Object o : decks)
        {
            ShipDeck dk = (ShipDeck)o;

            bldr.append('\u2022'); // the bullet

            String deckName;

            try
            {
                deckName = String.format(deckNameTemplate,Integer.valueOf(dk.name));
            }
            catch (NumberFormatException nfex)
            {
                deckName = dk.name;
            }
            bldr.append(" ").append(deckName).append('\n');
        }

        return bldr.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ship_information_category);

        ShipInfo info = (ShipInfo) getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");

        // Both indices default to 0 when absent, which selects the first deck and its first
        // category.
        int deckIndex = getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX",0);

        int categoryIndex = getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX_ALT",0);

        ((TextView) findViewById(R.id.textViewShipInfoCategoryCruiseLineName)).setText(info.cruiseLine.name);
        ((TextView) findViewById(R.id.textViewShipInfoCategoryShipName)).setText(info.ship.name);

        // The indices must be in range for the lists returned, or get throws.
        ShipDeck deck = (ShipDeck) info.getDeckList().get(deckIndex);

        ShipCategory category = (ShipCategory) deck.getCategories().get(categoryIndex);

        ImageView imgvw = (ImageView) findViewById(R.id.imageViewShipInfoCategoryColor);

        // Colour priority: the RGB value, then the colour image URL, then transparent.
        if (category.colorRgb != null)
            imgvw.setBackgroundColor(category.colorRgb);
        else
        if (!StringUtils.isBlank(category.colorCodeUrl))
            ImageLoader.load(category.colorCodeUrl, imgvw, Color.TRANSPARENT, getResources().getDisplayMetrics().density);
        else
            imgvw.setBackgroundColor(Color.TRANSPARENT);

        imgvw = (ImageView) findViewById(R.id.imageViewShipInfoCategory);

        ImageLoader.load(category.imageUrl,imgvw,Color.BLACK,getResources().getDisplayMetrics().density);

        TextView txtvw = (TextView) findViewById(R.id.textViewShipInfoCategoryName);

        // The template is filled with the category code and then the title, in the default locale
        // since no Locale is passed.
        txtvw.setText(String.format(getString(R.string.shipInfoCategoryNameTemplate),category.code,category.title));

        txtvw = (TextView) findViewById(R.id.textViewShipInfoCategoryDescription);

        txtvw.setText(Html.fromHtml(category.description));

        txtvw = (TextView) findViewById(R.id.textViewShipInfoCategoryDeck);

        txtvw.setText(String.format(getString(R.string.shipInfoCategoryDeckNameTemplate),deck.name));

        // Sized to the number of deck ids, since one entry is added per id.
        List otherDecks = new ArrayList(category.deckIds.size());

        for (Integer dk : (List<Integer>) category.deckIds)
        {
            // Each deck id is looked up in the ship's deck map.
            ShipDeck sdk = (ShipDeck) ShipInfo.getDecks(category.ship).get(dk);

            otherDecks.add(sdk);
        }

        // Collections.sort requires ShipDeck to be Comparable, and the list ends up in ShipDeck's
        // natural order.
        Collections.sort(otherDecks);

        // remove(Object) drops the first element equal to the current deck so it is not listed. A
        // category on three decks, viewed from one of them, lists the other two.
        otherDecks.remove(deck);

        TextView txtvwTitle = (TextView) findViewById(R.id.textViewShipInfoCategoryDecksTitle);
        txtvw = (TextView) findViewById(R.id.textViewShipInfoCategoryDecksList);

        // When the current deck was the only one, the list is empty and both the title and the
        // list are hidden.
        if (otherDecks.size() == 0)
        {
            txtvwTitle.setVisibility(View.GONE);
            txtvw.setVisibility(View.GONE);
        }
        else
        {
            txtvwTitle.setVisibility(View.VISIBLE);
            txtvw.setVisibility(View.VISIBLE);

            txtvw.setText(buildDeckList(otherDecks));
        }
    }
}
