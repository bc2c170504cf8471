/*
 * Non-selectable text element with no border by default, painted as background, text, then border.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class ULabel extends UBaseUI
{
	public ULabel(String title,int x,int y,int width,int height)
	{
		this.title = title;
		hasBorder = false;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The displayed text starts as the title; drawText paints text, not title.
		text = title;
	}
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{		
		super.paintBackground(g,absX,absY);//paint background
		super.drawText(g,text,absX,absY);//paint text		
		super.paintBorder(g,absX,absY);//border
	}
}
