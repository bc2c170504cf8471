/*
 * Reads brace-nested number scripts from a character stream, and lists or tables of quoted strings
 * from resources. parseRoot skips to the first '{'. parseValue then recurses once per brace level.
 * A level whose closing brace comes with no inner level before it becomes a short[]. Any other
 * level becomes a Vector of its children's results. The recursive calls share currentChar and
 * lastBrace, so one stream position flows through them. readResource loads a whole resource as
 * UTF-8 text, and parseStrings and parseTable walk that text by fixed offsets around each quote.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public class ScriptReader extends InputStreamReader
{
	
	public ScriptReader(InputStream inputStream)
	{
		super(inputStream);
	}

	/**
	 * Both the ASCII comma and the fullwidth comma '，' separate values.
	 */
	private boolean isSeparator(char character)
	{
		if( character == ',' || character == '，' )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * A minus sign counts as a value character so that it can start a negative number.
	 */
	private boolean isValueChar(char character)
	{
		if( Character.isDigit(character) || character == '-' )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean isOpenBrace(char character)
	{
		if( character == '{' )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean isCloseBrace(char character)
	{
		if( character == '}' )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The most recent brace seen before the current character. parseValue reads it at '}' to
	 * decide whether the level held only numbers.
	 */
	private char lastBrace = '{';
	
	/**
	 * The recursive calls share this character, so a child level's closing '}' is still current
	 * when the parent resumes.
	 */
	char currentChar = 0;
	
	/**
	 * With alreadyStarted, one character is still read and then replaced by '{', so parseValue's
	 * first pass records an opening brace.
	 */
	private Object parseRoot(boolean alreadyStarted) throws IOException
	{
		currentChar = 0;
		currentChar = readChar();
		lastBrace = '{';
		if( alreadyStarted )
		{
			currentChar = '{';
		}
		else
		{
			// 跳到第一个左花括号
			while( currentChar != '{' )
			{
				currentChar = readChar();
			}
		}
		return parseValue();
	}
	
	// 只含数字的一层返回short[]，含子层的返回Vector
	private Object parseValue()throws IOException
	{
		IntValue realVal = null;
		Object retVal;

		boolean matched = false;
		Vector vector = new Vector();
		int currentNum = 0;
		int negative = 1;
		// Each pass first records the previous character if it was a brace, then reads the next
		// one. A pending number is stored when a non-value character ends it.
		while( true )
		{
			if( isCloseBrace(currentChar) || isOpenBrace(currentChar) )
			{
				lastBrace = currentChar;
			}
			
			currentChar = readChar();
			if( !isValueChar(currentChar) )
			{
				if( matched )
				{
					realVal = new IntValue(this, currentNum);
					vector.addElement(realVal);
				}
				matched = false;
			}
			// The number and its sign reset only on a separator or '}'.
			if( isSeparator(currentChar) || isCloseBrace(currentChar) )
			{
				currentNum = 0;
				negative = 1;
			}
			if( isValueChar(currentChar) )
			{
                if (currentChar != '-')
                {
                    // The sign is applied digit by digit. For "-12", '-' sets negative to -1, then
                    // '1' gives -1, and '2' gives -2 + -10 = -12.
                    currentNum = Character.digit(currentChar, 10) * negative + currentNum * 10;
                    matched = true;
                } 
                else negative = -1;
					
            }
			if( isOpenBrace(currentChar) )
			{
				Object subVal = parseValue();
				vector.addElement(subVal);
			}
			else if( isCloseBrace(currentChar) )
			{
				// lastBrace is still '{' only if no child level closed inside this one, so every
				// element is an IntValue narrowed to short. For example, {1,-2} gives
				// short[]{1,-2}, while {{1},{2}} gives a Vector of two short[].
				if( isOpenBrace(lastBrace) )
				{
					short shortVals[] = new short[vector.size()];
					for( int i = 0; i < shortVals.length; i++ )
					{
						realVal = (IntValue) vector.elementAt(i);
						shortVals[i] = (short) realVal.value;
					}
					retVal = shortVals;
				}
				else
				{
					retVal = vector;
				}
				break;
			}
		}

		return retVal;
	}
	
	private static Object vectorGet(Object vector, int index)
	{
		return ((Vector) vector).elementAt(index);
	}
	
	private static int vectorSize(Object vector)
	{
		return ((Vector) vector).size();
	}
	
	/**
	 * read() returns -1 at end of stream, which this cast turns into char 0xFFFF.
	 */
	private char readChar() throws IOException
	{
		return (char) read();
	}
	
	/**
	 * Collects characters up to '\n' or end of stream, matched as (char) -1, and drops every '\r'.
	 * On IOException the text read so far is returned.
	 */
	public String readLine()
	{
		char c = 0;
		StringBuffer buffer = new StringBuffer();
        try
        {
            c = (char) read();
            while (c != '\n' && c != (char) -1)
            {

                if (c != '\r')
                buffer.append(c);
                c = (char) read();
            }
        } catch (IOException e){
        	e.printStackTrace();
        }
		return buffer.toString();
	}

	/**
	 * Copies the resource byte by byte and decodes it as UTF-8. Any exception is printed and null
	 * is returned, and the stream is closed in finally either way.
	 */
	protected static String readResource(String resource)
	{
		InputStream inputStream = MIDPHelper.getResourceAsStream(new Object().getClass(), resource);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int b;
		try
		{
			while( (b = inputStream.read()) != -1 )
			{
				byteArrayOutputStream.write(b);
			}
			return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			try { inputStream.close(); } catch( Exception e ) {}
		}
		return null;
	}

	protected static String[] parseStrings(String resource)
	{
		final char quote = '"';
		String fileContent = readResource(resource);
		fileContent.trim();

		Vector contentVector = new Vector();
		String content = "";

		// Scanning starts at a fixed index of 3. After each closing quote, a '}' ends the list;
		// otherwise the next item starts 3 characters on, or 5 when the character 3 on is '\n'.
		// For "a",\r\n"b" the quote after a sits at e, '\n' at e+3, and b starts at e+5.
		int beginIndex = 3;
		while( true )
		{
			if( beginIndex < fileContent.length() )
			{
				content = "";
				int endIndex = fileContent.indexOf(quote, beginIndex);
				content = fileContent.substring(beginIndex, endIndex);
				// Whitespace inside the quotes is trimmed from each item.
				content = content.trim();
				contentVector.addElement(content);
				if( fileContent.charAt(endIndex + 1) == '}' )
				{
					beginIndex = fileContent.length() + 1;
				}
				else
				{
					if( endIndex + 3 < fileContent.length() && fileContent.charAt(endIndex + 3) == '\n' )
					{
						beginIndex = endIndex + 5;
					}
					else
					{
						beginIndex = endIndex + 3;
					}
				}
			}
			else
			{
				break;
			}
		}
		String[] strings = new String[contentVector.size()];
		contentVector.copyInto(strings);
		return strings;
	}
	
	public static String[][] parseTable(String resource)
	{
		String quote = "\"";
        String fileContent = readResource(resource).trim();
    	
    	int len = fileContent.length();
    	int arrayLen = 0;
    	
    	// The row count is the number of '}' characters in the text minus one.
    	for(int i = 0; i < len; i++)
    	{
    		if(fileContent.charAt(i) == '}')
    			arrayLen++;
    	}
    	
    	
    	Vector[] rows = new Vector[arrayLen - 1];
    	for(int i = 0; i < rows.length; i++)
    	{
    		rows[i] = new Vector();
    	}

    	// Cells start at index 4, and within a row the same quote offsets as parseStrings apply.
    	int start = 4;
    	int counter = 0;
    	while(start < len)
    	{
    		int end = fileContent.indexOf(quote.charAt(0), start);
	    	String s = fileContent.substring(start, end).trim();
	    	rows[counter].addElement(s);
	    	// A '}' right after the closing quote ends the row. The next row starts after the next
	    	// quote found, and when there is none the loop ends.
	    	if(fileContent.charAt(end + 1) == '}')
	    	{
	    		counter++;
	    		int startIndex = fileContent.indexOf(quote.charAt(0), end + 1);
	    		if(startIndex == -1)
	    		{
		    		start = len + 1;
		    		continue;
	    		}
	    		start = startIndex + 1;
	    		continue;
	    	}
    		if(end + 3 < len && fileContent.charAt(end + 3) == '\n')
    		{
    			start = end + 5;
    			continue;
    		}
    		start = end + 3;
    	}
    	String[][] data = new String[arrayLen - 1][];

    	for(int i = 0; i < data.length; i++)
    	{
    		data[i] = new String[rows[i].size()];
    		rows[i].copyInto(data[i]);
    	}

    	return data;
	}
}
