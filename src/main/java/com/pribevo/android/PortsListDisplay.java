/*
 * Lists the ports in a PortList passed in the intent and titles the screen with the first port's
 * display name and the number of ports. Tapping a row opens PortInformationDisplay for that port.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.PortList;

import java.util.Locale;

public class PortsListDisplay extends BaseListActivity 
{
	PortList portsInfoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ports_list_display);

        portsInfoList = (PortList) getIntent().getSerializableExtra("com.pribevo.intent.extra.PORT_INFO_LIST");

        // Index 0 is read without a check, so the list must hold at least one port.
        String portName = portsInfoList.getPort(0).getDisplayName();
        
        String title = String.format(Locale.US,getString(R.string.portsListTitle), portName);
        String subTitle = String.format(Locale.US,getString(R.string.portsListSubTitle), portName, portsInfoList.count());
        
        TextView txtvwTitle = (TextView) findViewById(R.id.portsListHeader); 
        txtvwTitle.setText(title);
        
        txtvwTitle = (TextView) findViewById(R.id.portsListSubHeader); 
        txtvwTitle.setText(subTitle);
        
        // Use your own list adapter
        PortsListAdapter adapter = new PortsListAdapter(this,this);
        setListAdapter(adapter);
    
	}
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		Intent intent = new Intent(PortsListDisplay.this, PortInformationDisplay.class);
		// position is used directly as the index into portsInfoList, so the adapter's rows must
		// follow the list's order. The Port is sent under the extra key that
		// PortInformationDisplay reads.
		intent.putExtra("com.pribevo.intent.extra.PORT_INFO", portsInfoList.getPort(position));
		startActivity(intent);
	}
}
