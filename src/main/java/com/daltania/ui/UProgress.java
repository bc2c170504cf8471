/*
 * Draws a bar filled in proportion to a percentage set through setText.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UProgress extends UBaseUI
{
	/**
	 * Set only by setText; non-numeric text gives 10.
	 */
	private int value = 0;//0-100
	public UProgress(String title,int x,int y,int width,int height)
	{
		this.title = title;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setText("10");
	}
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{		
		super.paintBackground(g,absX,absY);//paint background
		
		g.setColor(textColor);
		// Fill width example: width 104, padding 4, value 50 gives 101*50/100 = 50.
		g.fillRect(x+absX+(padding>>1),y+absY+(padding>>1),//x,y
			           (width-padding+1)*value/100,height-padding+1);
		
		super.paintBorder(g,absX,absY);//paint border
	}
	
	@Override
	public void setText(String text)
	{
		try
		{
			value = Integer.parseInt(text);
		}//try
		catch(Exception e)
		{
			value = 10;
		}//catch
	}
	
	public int getValue()
	{
		return value;
	}
}
