/*
 * Shows a row of tabs and one form page at a time. addForm appends a page and a tab button, both
 * at one index; groupIndex and position stay equal because both counters grow together.
 * syncChildStates passes the frame's state to the selected page and its tab and sets all others to
 * normal. In the focused state keys 4 and 8 cycle pages; all other keys go to the current page.
 */
package com.daltania.ui;

import com.app.ui.Graphics;

public class UPageFrame extends UBaseUI implements UFocus
{
	/**
	 * One tab per page at the same index, capped at maxItems.
	 */
	private UButton[] pageButtons;
	
	/**
	 * Tabs are three character widths wide and one tall.
	 */
	private int tabWidth = charWidth*3;
	
	private int tabHeight = charWidth;
	
	public UPageFrame(int x,int y,int width,int height)
	{
		//init page buttons
		pageButtons = new UButton[maxItems];
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		// Starts focused, where keys 4 and 8 switch pages.
		setState(STATE_FOCUSED);
	}
	
	/**
	 * Called by pages that return focus; the new state is passed on to the selected page and its
	 * tab.
	 */
	@Override
	public void onStateChange(int state)
	{
		setState(state);//set self state	
		syncChildStates();//set child states
	}
	
	/**
	 * Out-of-range indexes give null instead of throwing.
	 */
	public UForm getForm(int index)
	{
		if(index > -1 && index < itemCount)
			return (UForm)children[index];
				
		return null;
	}//getForm
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{
		// A tab is drawn only for a transparent page, at its index times the tab width, with its
		// text refreshed from that page.
		for(int i=0;i<itemCount;i++)
		{
			if(children[i].transparent)
			{
				pageButtons[i].setText(children[i].text);
				pageButtons[i].paint(g,absX+(tabWidth*i),absY);
			}
		}//for
		
		if(itemCount > 0)
		{
			if(getCurrentForm().transparent)
			{
				//paint active form title page
				g.setColor(backColor);
				// Two lines in the background color under the selected tab.
				g.drawLine(x+absX+selectedIndex*tabWidth+1,
				           y+absY+tabHeight-1,
				           x+absX+selectedIndex*tabWidth+tabWidth-1,
				           y+absY+tabHeight-1);
				g.drawLine(x+absX+selectedIndex*tabWidth+1,
				           y+absY+tabHeight,
				           x+absX+selectedIndex*tabWidth+tabWidth-1,
				           y+absY+tabHeight);
			}
			
			//paint active form
			getCurrentForm()
			.paint(g,absX,absY+tabHeight-tabHeight);
		}
	}
	
	@Override
	protected final void syncChildStates()
	{
		//set current form
		for(int i=0;i<itemCount;i++)
		{
			// The page whose groupIndex equals selectedIndex takes the frame's state and gets the
			// frame as its focus owner.
			if(children[i].groupIndex == selectedIndex)
			{
				children[i].setState(this.state);
				pageButtons[i].setState(this.state);
				children[i].setFocus(this);
			}
			else
			{
				children[i].setState(STATE_NORMAL);
				pageButtons[i].setState(STATE_NORMAL);				
			}
		}
	}//syncChildStates
	
	public UForm getCurrentForm()
	{
		return ((UForm)children[selectedIndex]);
	}//getCurrentForm
	
	/**
	 * Returns false when maxItems pages already exist.
	 */
	public boolean addForm(String formText)
	{
		boolean success = true;
		
		if(itemCount > maxItems-1)
		{
			System.out.println("Item index too big.");
			success = false;
		}//if
		else
		{			
			if(itemCount == 0)
			{
				children = new UBaseUI[itemCount+1];
			}//if
			else
			{
				// The array grows by exactly one slot on every add, with earlier pages copied
				// across.
				UBaseUI[] preChildren = new UBaseUI[itemCount+1];
				System.arraycopy(children,0,preChildren,0,itemCount);
				children = new UBaseUI[itemCount+1];
				System.arraycopy(preChildren,0,children,0,itemCount);
			}//else
				
			// Every page takes the frame's full bounds.
			UForm newPage = new UForm(formText,x,y,width,height);
			children[itemCount] = newPage;
			children[itemCount].groupIndex = selectableCount;
			children[itemCount].setText(formText);
				
			// Each tab copies the frame's border, transparency and colors as they are at the time
			// of the add.
			pageButtons[itemCount] = 
			new UButton(children[itemCount]
			.title,x,y,tabWidth,tabHeight);
			
			pageButtons[itemCount].setText(
			children[itemCount].text);
			pageButtons[itemCount].setBorder(hasBorder);
			pageButtons[itemCount].setTransparent(transparent);
			pageButtons[itemCount].setBorderColor(borderColor);
			pageButtons[itemCount].setTextColor(textColor);

			//select just added item
			this.selectedIndex = selectableCount;
			selectableCount++;
			itemCount++;
			
			//sync
			syncChildStates();
		}//else
		
		return success;
	}//addForm
	
	@Override
	public void onKeyPressed(int keyCode)
	{
		switch(state)
		{
			// In the normal and active states every key goes to the current form.
			case STATE_NORMAL:
			{
				getCurrentForm().onKeyPressed(keyCode);
			} break;
			case STATE_ACTIVE:
			{
				getCurrentForm().onKeyPressed(keyCode);
			} break;
			case STATE_FOCUSED:
			{
				switch(keyCode)
				{
					case 4:
					{
						// Wraps around: with 3 pages, index 0 goes to 2.
						selectedIndex--;
						if(selectedIndex < 0)
						selectedIndex = (byte)(selectableCount-1);
						syncChildStates();
					} break;
					case 8:
					{
						selectedIndex++;
						if(selectedIndex > (selectableCount-1))
						selectedIndex = 0;
						syncChildStates();
					} break;
					default:
					{
						getCurrentForm().onKeyPressed(keyCode);
					} break;
				}//switch
			}
		}//switch
	}//onKeyPressed
	
	/**
	 * Only the selected page is updated.
	 */
	@Override
	public void update()
	{
		children[selectedIndex].update();
	}//update
}
