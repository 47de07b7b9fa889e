/*
 * Holds one clip as three resource ids: a title string, the raw audio to play or copy, and the
 * icon drawn in its row.
 */
package com.dramevo.anasheedramadan2015.music;

public class Clip
{
	private int m_resourceId;
	private int m_title;
	public int icon; 
	
	public Clip(int title, int resourceId, int icon)
	{
		this.icon = icon;
		m_title = title;
		m_resourceId = resourceId;
		
	}
	
	public int getResourceId()
	{
		return m_resourceId;
	}
	
	public int getTitle()
	{
		return m_title;
	}
	public int getIcon () {
		return icon;
	}
	
	
}
