/*
 * Draws a scrolling list of text rows with a focus style and, when bordered, a scrollbar and outer
 * frame. Row parsing, sizing and selection are inherited from UTextBox, and paint walks the same
 * steps as UTextBox.paint: it picks the visible window around selectedIndex, then paints only
 * those child labels.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UHelpBox extends UTextBox
{
	public UHelpBox(String title,String text,int x,int y,int width,int height)
	{
		super(title,text,x,y,width,height);
	}
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{
		// Counts every call; the counter is inherited from UTextBox.
		paintCount++;
		
		super.paintBackground(g,absX,absY);//paint background
		
		//handle focus style
		switch(state)
		{
			case STATE_ACTIVE:
			{
				g.setColor(focusBorderColor);
				g.drawRect(x+absX-1,y+absY-1,
				           width+2,height+2);
			} break;
			case STATE_FOCUSED:
			{
				if(!transparent)
				{
					g.setColor(focusBackColor);
					g.fillRect(x+absX,y+absY,
				           width,height);
				}
			} break;
			default:
			{
				
			} break;
		}//switch
				
		// When the box is opaque, every row is made transparent except the selected one, so only
		// the selection draws its own background.
		if(!transparent)
		{
			byte i;
			for(i=0;i<itemCount;i++)children[i].setTransparent(true);
			children[selectedIndex].setTransparent(false);
		}//if
		
		// Scrolls just enough to keep the selection visible: with visibleRows 4, firstVisible 0
		// and selectedIndex 6, firstVisible becomes 3.
		if(selectedIndex > firstVisible+visibleRows-1)
		{
			firstVisible = selectedIndex+1-visibleRows;
		}//if
		else if(selectedIndex < firstVisible)
		{
			firstVisible = selectedIndex;
		}//if
		
		lastVisible = firstVisible+visibleRows;
		
		// With 5 items and a window of 3 to 7, lastVisible is cut to 5 and clipped is set.
		if(lastVisible > itemCount)
		{
			lastVisible = itemCount;
			clipped = true;
		}//if
		else 
		{
			clipped = false;
		}//else
		
		// Each visible row is stacked below the previous one at its own height, offset by half the
		// padding.
		for(int i=firstVisible;i<lastVisible;i++)
		{
			children[i].setBackColor(backColor);
			children[i].paint(g,absX,
			absY+(padding/2)+(i-firstVisible)*children[i].height);
		}//for
		
		//paint scrollbar
		if(hasBorder)
		{
			g.setColor(borderColor);
			g.drawRect(x+absX+width-scrollBarWidth-1,
				            y+absY,
				            scrollBarWidth+1,
				            height);
			
			// Thumb position and length are the window's share of the track: height 103, 10 items
			// and window 3 to 7 give top offset 2+30 and length 40.
			g.fillRect(x+absX+width-scrollBarWidth+1,
		    y+absY+2+firstVisible*(height-3)/itemCount,
	      scrollBarWidth-2,
	      (lastVisible-firstVisible)*(height-3)/itemCount);
				
			g.setColor(borderColor);
			g.drawRect(x+absX,y+absY,
			           width,height);
		}//if
	}
}
