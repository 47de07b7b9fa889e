package com.dramevo.anasheedramadan2015.music;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: the id its listener is told, and the title and icon it shows.
 */
public class ActionItem
{
	private int m_actionId;
	private String m_title;
	private Drawable m_icon;

	/**
	 * QuickAction shows the title as the item's text and draws the icon above it; the id only goes
	 * back to its listener.
	 */
	public ActionItem(int actionId, String title, Drawable icon)
	{
		m_actionId = actionId;
		m_title = title;
		m_icon = icon;
	}

	public int getActionId()
	{
		return m_actionId;
	}

	public String getTitle()
	{
		return m_title;
	}

	public Drawable getIcon()
	{
		return m_icon;
	}
}
