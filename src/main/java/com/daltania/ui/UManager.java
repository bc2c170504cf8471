/*
 * Builds UI trees from a binary layout stream and holds the state shared by every element built.
 * readUi first caches the images named in a comma-terminated list, reads a header with layout mode
 * and design size, then reads element records until an empty type string or end of stream, scaling
 * each position and size to the design size. Elements are attached to the most recent form; in
 * page mode forms become pages of a UPageFrame. The listener, image reader, layout mode and design
 * size are static, so every load and instance shares them.
 */
package com.daltania.ui;

import com.app.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.midlet.MIDlet;

public class UManager
{	
	//fields
	private static UImageReader imageReader;
	
	private static UCommandListener commandListener;
	private static UBaseUI currentUi;
	/**
	 * 0 builds a single form that becomes the root; 1 builds a UPageFrame holding one page per
	 * form record.
	 */
	private static int layoutMode = 0;//bit/page	
	/**
	 * Zero means unset: the first layout read sets it from its header, unless setDesignSize set it
	 * first.
	 */
	private static int designWidth;
	private static int designHeight;
	private int cacheCount = 0;
	MIDlet midlet;
	
	/**
	 * Parallel arrays with cacheCount live entries; at most 1024 images are cached and later names
	 * are ignored.
	 */
	private String[] cacheKeys = new String[1024];
	private Image[] cacheImages = new Image[1024];
	
	private static UManager instance;
	
	public UManager(UCommandListener commandListener)
	{
		UManager.commandListener = commandListener;
	}
	
	//singleton mode
	public static synchronized UManager getInstance(UCommandListener commandListener)
	{
		if(UManager.instance == null)
		{
			UManager.commandListener = commandListener;
			instance = new UManager(commandListener);
		}
		
		return instance;
	}
	
	/**
	 * An empty key gives null; without a reader only names cached by readUi are found, by linear
	 * search, and a miss gives null.
	 */
	private Image loadImage(String key)
	{
		if(key.length() < 1)return null;
		
		if(imageReader == null)
		{
			int i = -1;
			for(int j=0;j<cacheCount;j++)
			{
				if(key.equals(cacheKeys[j]))
				{
					i = j;
					break;
				}//if
			}//for
			
			if(i == -1)
			{
				return null;
			}//if
			else
			{
				return cacheImages[i];
			}
		}//if
		else
		{	
			return imageReader.readImage(
			key.replace('\\','/'));
		}//else
	}
	
	/**
	 * Names of 4 characters or fewer are not loaded; load failures are printed and give null.
	 */
	private static Image readImage(String imageName)
	{
		Image image = null;
		try
		{
			if(imageName.length() > 4)
			{
				image = Image.createImage(imageName);
			}//if
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
		}//catch
		return image;
	}
	
	/**
	 * Returns the root built so far on end of stream, and null on any other failure.
	 */
	public UBaseUI readUi(DataInputStream is)
	{
		try
		{
			//get all images
			String images = is.readUTF();
			int i,j;
			
			j = 0;
			// Each name must end with a comma: "a.png,b.png," yields two names, and text after the
			// last comma is skipped.
			for(i=0;i<images.length();i++)
			{
				if(images.charAt(i) == ',')
				{
					String imageName = images.substring(j,i);
					// A name already cached is not read again.
					int k = 0;
					while(k < cacheCount && !imageName.equals(cacheKeys[k]))k++;
					// Skips empty and duplicate names, stops when the cache is full, and caches
					// nothing while a reader is set.
					if(imageName.length() >= 1 && k == cacheCount && cacheCount < cacheKeys.length && imageReader == null)
					{
						cacheKeys[cacheCount] = imageName;
						cacheImages[cacheCount] = readImage(imageName.replace('\\','/'));
						cacheCount++;
					}//if
					
					j = i+1;
				}//if
			}//for
			
			// Header order is mode byte, an unused page byte, then design width and height as
			// shorts.
			layoutMode = is.readByte();//mode
			
			is.readByte();//page
			
			int w = is.readShort();//width
			if(designWidth == 0)designWidth = w;
			int h = is.readShort();//height
			if(designHeight == 0)designHeight = h;
			
			if(layoutMode == 1)
			{
				// Each value is scaled by designWidth/w in 12-bit fixed point: with w 240 and
				// designWidth 320, an x of 60 becomes 60*4096*320/240 >> 12 = 80.
				currentUi = new UPageFrame(0,0,
				(w << 12)*designWidth/w >> 12,
				(h << 12)*designHeight/h >> 12);
			}//if
			
			//reuse variables
			UBaseUI ui = null;
			UForm form = null;
			String type;		
			String title;
			String text;
			String command;
			int backColor;
			int x,y,width,height;
			boolean transparent;
			char groupIndex;
			String normalImage;
			String selectedImage;
			boolean hasBorder;
			int borderColor;
			int textColor;
			int focusBorderColor;
			int focusBackColor;
			char normalImageAlign;
			char selectedImageAlign;
			char textAlign;			
			char imageAlign;
			
			// Each record holds type, four geometry shorts, title, text, command, colors and
			// flags, group index, two image names and four alignments, in exactly this order.
			while(true)
			{	
				type = is.readUTF();
				if(type.equals(""))break;

				x = (is.readShort() << 12)*designWidth/w >> 12;
				y = (is.readShort() << 12)*designHeight/h >> 12;
				width = (is.readShort() << 12)*designWidth/w >> 12;
				height = (is.readShort() << 12)*designHeight/h >> 12;
				title = is.readUTF();
				text = is.readUTF();
				command = is.readUTF();
				backColor = is.readInt();
				transparent = is.readBoolean();
				hasBorder = is.readBoolean();
				borderColor = is.readInt();
				textColor = is.readInt();
				focusBorderColor = is.readInt();
				focusBackColor = is.readInt();		
				groupIndex = (char)is.readShort();
				normalImage = is.readUTF();
				selectedImage = is.readUTF();
				normalImageAlign = (char)is.readShort();
				selectedImageAlign = (char)is.readShort();
				textAlign = (char)is.readByte();
				imageAlign = (char)is.readByte();
	
				//create ui
				if(type.equals("Label"))
				{
					ui = new ULabel(title,x,y,width,height);
				}
				else if(type.equals("Button"))
				{
					ui = new UButton(title,x,y,width,height);
					((UButton)ui).setCommandListener(UManager.commandListener);
				}
				else if(type.equals("ComboBox"))
				{
					// A ComboBox receives the most recent form read.
					ui = new UComboBox(form,title,x,y,width,height);
					((UComboBox)ui).setCommandListener(UManager.commandListener);
				}
				else if(type.equals("TextField"))
				{
					ui = new UTextField(title,text,x,y,width,height);
					((UTextField)ui).setCommandListener(UManager.commandListener);
				}
				else if(type.equals("TextBox"))
				{
					ui = new UTextBox(title,text,x,y,width,height);
				}
				else if(type.equals("Grid"))
				{
					ui = new UGrid(title,x,y,width,height,3,3,height/2);
					((UGrid)ui).setCommandListener(UManager.commandListener);
				}
				else if(type.equals("Progress"))
				{
					ui = new UProgress(title,x,y,width,height);
				}
				else if(type.equals("Form"))
				{
					// In mode 0 each Form record replaces the root; in mode 1 it adds a page to
					// the frame and takes that page as the form.
					if(layoutMode == 0)
					{
						currentUi = form = new UForm(title,x,y,width,height);
						ui = form;
					}//if
					else
					{
						((UPageFrame)currentUi).addForm(title);
						form = ((UPageFrame)currentUi).getCurrentForm();
						ui = form;
					}//else
					
					form.setCommandListener(UManager.commandListener);
					
					form.x = x;
					form.y = y;
					form.width = width;
					form.height = height;		
				}
				
				ui.setCommand(command);//command
				ui.setBackColor(backColor);//background color
				ui.setTransparent(transparent);//transparent
				ui.setBorder(hasBorder);//border flag
				ui.setBorderColor(borderColor);//border color
				ui.setTextColor(textColor);//text color
				ui.setFocusBorderColor(focusBorderColor);//focus border
				ui.setFocusBackColor(focusBackColor);//focus background
				// Non-form elements join the most recent form, so a Form record must come before
				// its children.
				if(!type.equals("Form"))form.addChild(ui);//add ui
				ui.setGroupIndex(groupIndex);//group index
				// Image names are resolved now, through the reader or the cache filled above.
				ui.setNormalImage(loadImage(normalImage));//normal image
				ui.setSelectedImage(loadImage(selectedImage));//selected image
				ui.setNormalImageAlign(normalImageAlign);//normal image align
				ui.setSelectedImageAlign(selectedImageAlign);//selected image align
				ui.setTextAlign(textAlign);//text align
				ui.setImageAlign(imageAlign);
				ui.setText(text);
			}//while
			
			//set select as first child
			if(layoutMode == 1)
			{
				currentUi.selectedIndex = 0;
				currentUi.syncChildStates();
			}//if
			
			return currentUi;
		}//try
		catch(EOFException e)
		{
			if(layoutMode == 1)
			{
				currentUi.selectedIndex = 0;
				currentUi.syncChildStates();
			}//if
			
			return currentUi;
		}//catch
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}//catch
	}//readUi
	
	/**
	 * Wraps the bytes in a stream; failures are printed and give null.
	 */
	public UBaseUI readUiFromBytes(byte[] bytes)
	{
		try
		{	
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			UBaseUI ui = readUi(dis);
			dis.close();
			bais.close();
			return ui;
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
		}//catch
		return null;
	}//readUiFromBytes
	
	/**
	 * Static, so it affects every later load.
	 */
	public void setImageReader(UImageReader imageReader)
	{
		UManager.imageReader = imageReader;
	}
	
	//Set midlet, for textfield.
	public void setMidlet(MIDlet midlet)
	{
		this.midlet = midlet;
	}
	
	/**
	 * Any failure, including a missing resource, gives null without a message.
	 */
	public UBaseUI loadUi(String resource)
	{
		try
		{
			DataInputStream is = new DataInputStream(
			MIDPHelper.getResourceAsStream(resource.getClass(),resource));
			UBaseUI ui = readUi(is);
			is.close();
			return ui;
		}//try
		catch(Exception e)
		{
			return null;
		}//catch
		
	}//loadUi
	
	/**
	 * Must be called before readUi to scale layouts to another size; otherwise the first file's
	 * own size is kept.
	 */
	public void setDesignSize(int width,int height)
	{
		UManager.designWidth = width;
		UManager.designHeight = height;
	}
}//UManager
