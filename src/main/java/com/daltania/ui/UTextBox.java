/*
 * Selectable list box that splits comma-separated text into word-wrapped rows, each a borderless
 * ULabel child. Text always ends with a comma so its last entry is kept; parseText rebuilds all
 * children. paint keeps a window of visibleRows rows around selectedIndex, and the firstVisible,
 * lastVisible and clipped fields hold the result of the last paint for isClipped and for UHelpBox.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UTextBox extends UBaseUI
{
	/**
	 * Counts paint calls.
	 */
	int paintCount = 0;
	byte visibleRows = 0;
	/**
	 * The scrollbar is one padding wide and row labels leave room for it.
	 */
	int scrollBarWidth = padding;
	int firstVisible = 0;
	int lastVisible = 0;
	boolean clipped = false;
	
	public UTextBox(String title,String text,int x,int y,int width,int height)
	{
		this.title = title;
		this.text = text.endsWith(",") ? text : text + ",";
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// With height 100, padding 4 and charWidth 12, (100-8)/16 gives 5 rows.
		this.visibleRows = (byte)(
		(this.height-(padding<<1))
		/(charWidth+padding));//for visible rows
		parseText(this.text);
		setSelectable(true);
	}
	
	private void parseText(String text)
	{
		// Each parse drops all previous rows and starts a new 128-slot array.
		children = new UBaseUI[128];//fixed
		itemCount = 0;
		selectableCount = 0;
	
		String[] wrappedItems;
		
		//parse text
		int j = 0;
		// Only text followed by a comma becomes an item; the constructor and setText add a trailing
		// comma so the last entry is kept.
		for(int i=0;i<text.length();i++)
		{
			if(text.charAt(i) == ',')
			{
				// One comma-separated entry can yield several rows after wrapping to the width
				// minus 16.
				wrappedItems = wrapText(text.substring(j,i),
				contentFont,width-16);
		
				for(int k=0;k<wrappedItems.length;k++)
				{
					addItem(wrappedItems[k]);
				}//for
				
				j = i+1;
			}//if
		}//for
	}
	
	@Override
	public void setHeight(int height)
	{
		this.height = height;
		// Row count is recomputed and every row is reset to one line height.
		this.visibleRows = (byte)(
		(this.height-(padding<<1))
		/(charWidth+padding));//height
		for(int i=0;i<itemCount;i++)
		{
			children[i].setHeight(charWidth+padding);
		}//for
	}

	@Override
	public void setTextAlign(int align)
	{
		// Alignment is pushed to every existing row; addItem gives later rows the same alignment.
		textAlign = (byte)align;
		for(int i=0;i<itemCount;i++)
		{
			children[i].setTextAlign(textAlign);
		}//for
	}
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{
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
				
		if(!transparent)
		{
			byte i;
			for(i=0;i<itemCount;i++)children[i].setTransparent(true);
			children[selectedIndex].setTransparent(false);
		}//if
		
		if(selectedIndex > firstVisible+visibleRows-1)
		{
			firstVisible = selectedIndex+1-visibleRows;
		}//if
		else if(selectedIndex < firstVisible)
		{
			firstVisible = selectedIndex;
		}//if
		
		lastVisible = firstVisible+visibleRows;
		
		if(lastVisible > itemCount)
		{
			lastVisible = itemCount;
			clipped = true;
		}//if
		else 
		{
			clipped = false;
		}//else
		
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
			
			g.fillRect(x+absX+width-scrollBarWidth+1,
		    y+absY+2+firstVisible*(height-3)/itemCount,
	      scrollBarWidth-2,
	      (lastVisible-firstVisible)*(height-3)/itemCount);
				
			g.setColor(borderColor);
			g.drawRect(x+absX,y+absY,
			           width,height);
		}//if
	}
	
	/**
	 * Focus skips the normal-to-focused step; onSelect then returns focus to the owner.
	 */
	@Override
	protected final void setFocus(UFocus focusWho)
	{
		this.focusOwner = focusWho;
		
		// Focus puts the box straight into the focused state.
		this.setState(STATE_FOCUSED);
	}
	
	@Override
	protected final void onSelect()
	{
		// Hands the focused state back to the owner before activating this box.
		focusOwner.onStateChange(STATE_FOCUSED);
		setActive();//set ui focus owner
	}
	
	@Override
	protected final void syncChildStates()
	{
		
	}
	
	public int getVisibleRows()
	{
		return visibleRows;
	}
	
	public boolean isClipped()
	{
		return clipped;
	}
	
	/**
	 * Paging sets columns to the visible row count and rows to the number of pages: 11 items with
	 * 5 rows per page give 3.
	 */
	public void setPaging(boolean enable)
	{
		if(enable)
		{
			columns = visibleRows;
			System.out.println(columns);
			rows = (byte)((itemCount+columns-1)/columns);
		}//if
		else
		{
			columns = 1;
			rows = 1;
		}//else
	}
	
	@Override
	public void setText(String text)
	{
		// Adds the trailing comma so the last entry is parsed, then rebuilds the rows.
		if(!text.endsWith(","))text += ",";
		super.setText(text);
		this.text = text;
		parseText(text);
	}
	
	public boolean addItem(String text)
	{
		boolean success = true;
		
		// Returns false once maxItems rows exist.
		if(itemCount > maxItems-1)
		{
			System.out.println("Item index too large.");
			success = false;
		}//if
		else
		{
			// Each row is one line tall and narrowed by padding and scrollbar width.
			children[itemCount] = new ULabel(text,
			x+(padding/2),y,
			width-padding-scrollBarWidth,charWidth+padding);
			children[itemCount].setBorder(false);
			children[itemCount].setTransparent(true);
			children[itemCount].setText(text);
			children[itemCount].setTextAlign(textAlign);
			children[itemCount].setBorderColor(borderColor);
			children[itemCount].setFocusBorderColor(focusBorderColor);
			children[itemCount].setFocusBackColor(focusBackColor);
			children[itemCount].setBackColor(backColor);
			children[itemCount].setTextColor(textColor);
			children[itemCount].setSelectable(true);
			// Rows are numbered in order through groupIndex, which selection uses.
			if(children[itemCount].isSelectable())
				children[itemCount].groupIndex = selectableCount++;
			itemCount++;
			
			// rows follows the item count, replacing any value setPaging set.
			rows = itemCount;
		}//else
		
		return success;
	}//addItem
	
	@Override
	public void setTitle(String newTitle)
	{
		this.title = newTitle;
	}
	
	@Override
	public void setX(int newX)
	{
		this.x = newX;
		
		for(int i=0;i<itemCount;i++)
		{
			children[i].setX(newX);
		}//for
	}
	
	@Override
	public void setY(int newY)
	{
		this.y = newY;
		
		for(int i=0;i<itemCount;i++)
		{
			children[i].setY(newY);
		}//for
	}
	
	@Override
	public void setWidth(int newWidth)
	{
		this.width = newWidth;
		
		for(int i=0;i<itemCount;i++)
		{
			children[i].setWidth(width-padding-scrollBarWidth);
		}//for
	}
}//TextBox
