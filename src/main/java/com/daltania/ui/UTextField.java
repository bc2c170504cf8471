/*
 * Single-line text field painted through a child ULabel, with a blinking caret while active. When
 * focused and a MIDlet is set on UManager, it saves the current screen and shows a UInputUI
 * editor; the editor writes the text back through setText, restores that screen and calls
 * onSelect, which returns focus to the owner and activates the field.
 */
package com.daltania.ui;

import com.app.ui.EventDispatcher;
import com.app.ui.EventListener;
import com.app.ui.Graphics;

public class UTextField extends UBaseUI
{
	/**
	 * Used to reach the UManager singleton, which holds the MIDlet for screen switching.
	 */
	UCommandListener commandListener;
	/**
	 * Screen shown before the editor opened; UInputUI restores it.
	 */
	EventListener savedDisplayable;
	/**
	 * Counts paints to time the caret blink.
	 */
	private int blinkCounter = 0;
	/**
	 * Pixel width of the text in contentFont; positions the caret.
	 */
	private int textWidth;
	/**
	 * Draws the text; setters keep its text, bounds and alignment in step with the field.
	 */
	public ULabel label;
	
	public UTextField(String title,String text,int x,int y,int width,int height)
	{
		this.title = title;
		this.text = text;
		this.textWidth = contentFont.stringWidth(this.text);
		
		label = new ULabel(text,x,y,width,height);
		label.setTransparent(true);

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setSelectable(true);
	}

	@Override
	public void setHeight(int height)
	{
		this.height = height;
		label.setHeight(height);
	}

	@Override
	public void setTextAlign(int align)
	{
		textAlign = (byte)align;		
		label.setTextAlign(align);		
	}
	
	@Override
	public void paint(Graphics g,int absX,int absY)
	{
		blinkCounter++;		
		super.paintBackground(g,absX,absY);//paint background
		
		//handle focus style
		switch(state)
		{
			case STATE_ACTIVE:
			{
				g.setColor(focusBackColor);
				// The caret shows when blinkCounter%24 is 13 to 23, i.e. 11 of every 24 paints,
				// one padding past the text end and centered vertically.
				if(blinkCounter%24>12)g.drawLine(x+absX+textWidth+padding,
				           y+absY+(height-charWidth)/2,
				           x+absX+textWidth+padding,
				           y+absY+(height-charWidth)/2+charWidth);
			} break;
			default:
			{
				
			} break;
		}//switch		
		
		label.setTextColor(textColor);
		label.paint(g,absX,absY);//paint label
		
		super.paintBorder(g,absX,absY);//paint border
	}
	
	public void setCommandListener(UCommandListener commandListener)
	{
		this.commandListener = commandListener;
	}
	
	@Override
	protected final void setFocus(UFocus focusWho)
	{
		this.focusOwner = focusWho;
		
		this.setState(STATE_FOCUSED);
		// Without a MIDlet the field only becomes focused and no editor opens.
		if(UManager.getInstance(commandListener).midlet!=null)
		{
			savedDisplayable = EventDispatcher.getDispatcher(
			UManager.getInstance(commandListener).midlet).getCurrent();
			EventDispatcher.getDispatcher(
			UManager.getInstance(commandListener).midlet)
			.setCurrent(new UInputUI(this,text));
		}//if
	}
	
	@Override
	protected final void onSelect()
	{
		// Called by UInputUI after editing: focus goes back to the owner, then this field becomes
		// active.
		focusOwner.onStateChange(STATE_FOCUSED);
		setActive();//set ui focus owner
	}
	
	@Override
	public void setText(String text)
	{
		// Recomputes the caret position and updates the label with the new text.
		super.setText(text);
		this.text = text;
		textWidth = contentFont.stringWidth(this.text);
		label.setText(text);
	}
	
	@Override
	public void setTitle(String newTitle)
	{
		this.title = newTitle;
	}
	
	@Override
	public void setX(int newX)
	{
		this.x = newX;
		label.setX(x);
	}
	
	@Override
	public void setY(int newY)
	{
		this.y = newY;
		label.setY(y);
	}
	
	@Override
	public void setWidth(int newWidth)
	{
		this.width = newWidth;		
		label.setWidth(width);
	}
}//UTextField
