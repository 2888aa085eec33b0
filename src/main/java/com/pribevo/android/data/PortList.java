/*
 * Holds ports parsed from a feed reply and looks them up by position or by id. fromJson checks the
 * reply for an error first, then builds one Port for each entry of an optional ports array, so a
 * missing array yields an empty list.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortList implements Serializable
{
	public static PortList fromJson(final String json)
		throws ApiException, JSONException
	{
		final JSONObject jsonObject;
		final PortList portList;
		
		jsonObject = new JSONObject(json);
		ResponseValidator.checkForError(jsonObject);
		
		portList = new PortList();
		
		if (!jsonObject.isNull("ports"))
		{
			final JSONArray jsonArray;
			
			jsonArray = jsonObject.getJSONArray("ports");
			for (int i = 0; i < jsonArray.length(); ++i)
				portList.addPort(new Port(jsonArray.getJSONObject(i)));
		}
		
		return portList;
	}
	
	public int count()
	{
		return this.ports.size();
	}
	
	public Port getPort(final int index)
	{
		// An index out of range returns null instead of throwing.
		return index >= 0 && index < this.ports.size() ? (Port) this.ports.get(index) : null;
	}
	
	public void addPort(final Port port)
	{
		this.ports.add(port);
	}
	
	/**
	 * Returns the first port with that id, or null.
	 */
	public Port findPortById(final int id)
	{
		for (final Object item : this.ports)
		{
			final Port port = (Port) item;
			
			if (port.id == id)
				return port;
		}
		
		return null;
	}
	
	/**
	 * Order does not matter here. The sizes must match, and each port in this list must equal the
	 * other list's port with the same id.
	 */
	@Override
	public boolean equals(final Object other)
	{
		if (other == null || !(other instanceof PortList))
			return false;
		
		final PortList otherPorts;
		
		otherPorts = (PortList) other;
		
		if (otherPorts.count() != this.count())
			return false;
		
		for (int index = 0; index < this.count(); ++index)
		{
			final Port port;
			final Port otherPort;
			
			port = this.getPort(index);
			otherPort = otherPorts.findPortById(port.id);
			
			if (!port.equals(otherPort))
				return false;
		}
		
		return true;
	}
	
	private List ports = new ArrayList();
}
