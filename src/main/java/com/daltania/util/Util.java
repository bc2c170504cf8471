package com.daltania.util;

import com.app.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.enhance.MIDPHelper;

public class Util {

	public static final int DEFAULT_CONSTANT = 804;

	private static Random random;

	// Sine values for 0-90 degrees, scaled by 256
	private static final short[] sineTable = {0,4,8,13,17,22,26,31,35,40,44,48,53,57,61,66,70,74,79,83,87,91,95,100,104,
		108, 112,116,120,124,127,131,135,139,143,146,150,154,157,161,164,167,171,174,177,181,184,187,190,193,196,198,
		201,204,207,209,212,214,217,219,221,223,226,228,230,232,233,235,237,238,240,242,243,244,246,247,248,249,250,
		251,252,252,253,254,254,255,255,255,255,255,256
	};
	
	/**
	 * Similar to <code>Math.sin()</code> but returns scaled integer (-256 to 256)
	 * @param angle Angle in degrees
	 * @return Sine value (scaled by 256)
	 */
	public static final int sin256( int angle )
	{
	    int res = 0;
	    // The sign is taken before the modulo, so a negative angle uses sin(-a) = -sin(a). For
	    // example, sin256(-30) gives -127.
	    byte sign = ( byte )(( angle ) < 0 ? -1 : 1);
	    angle = abs( angle % 360 );

	    // Each quadrant folds back onto the 0-90 table. For example, sin256(200) reads
	    // sineTable[20] and returns -87.
	    if ( angle <= 90 ) {
	        res =  sign * sineTable[ angle ];
	    } else if ( angle <= 180 ) {
	        res =  sign * sineTable[ 180 - angle ];
	    } else if ( angle <= 270 ) {
	        res =  sign * -sineTable[ angle - 180 ];
	    } else if ( angle <= 360 ) {
	        res =  sign * -sineTable[ 360 - angle ];
	    }

	    return res;
	}
	
	/**
	 * Similar to <code>Math.cos()</code> but returns scaled integer (-256 to 256)
	 * @param angle Angle in degrees
	 * @return Cosine value (scaled by 256)
	 */
	public static final int cos256( int angle )
	{
	    // Shifting by 90 degrees gives the cosine, so cos256(0) reads sineTable[90] and returns
	    // 256.
	    return sin256( angle + 90 );
	}

	/**
	 * Similar to <code>Math.tan()</code> but returns scaled integer
	 * Value = sin256(angle)/cos256(angle)
	 * @param angle Angle in degrees
	 * @return Tangent value (scaled by 256)
	 */
	public static final int tan256( int angle )
	{
	    // The sine is shifted up by 8 bits before dividing, so the quotient keeps the 256 scale:
	    // tan256(45) is 181*256/181 = 256. Throws ArithmeticException where the cosine is 0, as at
	    // 90 and 270.
	    return ( sin256( angle ) << 8 ) / cos256( angle );
	}
	
	/**
	 * Uses the same scaling as tan256. Throws ArithmeticException where the sine is 0, as at 0 and
	 * 180.
	 */
	public static final int cot256( int angle )
	{
		return ( cos256( angle ) << 8 ) / sin256( angle );
	}
	
    /**
     * Given two points, direction of b against a
     * @return Direction angle of b against a, 0-360
     * Return -1 when there is no direction.
     */
    public static final int directionAngle(
            final int a_x, final int a_y,
            final int b_x, final int b_y
    ) {
        // Points in the same column or row are handled here because the slope below divides by the
        // x difference. Identical points give -1.
        if ( a_x == b_x ) {
            return b_y > a_y ? 90 : ( b_y < a_y ? 270 : -1 );

        } else if ( a_y == b_y ) {
            return b_x > a_x ? 0 : ( b_x < a_x ? 180 : -1 );

        } else {
            // The slope is scaled by 256 and compared against tan256 values. From (0,0) to (10,10)
            // it is 256, which lies between tan256(44)=246 and tan256(45)=256, so the result is
            // 45.
            int k = abs( (a_y-b_y) * 256 / (a_x-b_x) );

            // Only 1 to 89 degrees are searched. A slope steeper than tan256(89) gives 89.
            for ( int i = 0; i < 89; i++ ) {
                if ( tan256(i) <= k && ( i == 88 || tan256(i+1) >= k ) ) {

                    int adjustment = 0;

                    // The angle runs clockwise on the screen from the right: i+1 is added to 0 or
                    // 180, or taken from 180 or 360 where b lies below-left or above-right of a.
                    if ( b_x > a_x && b_y > a_y ) {
                        adjustment = 0;

                    } else if ( b_x < a_x && b_y > a_y ) {
                        return 180 - ( i + 1 );

                    } else if ( b_x < a_x && b_y < a_y ) {
                        adjustment = 180;

                    } else if ( b_x > a_x && b_y < a_y ) {
                        return 360 - ( i + 1 );
                    }

                    return adjustment + i + 1;
                }
            }
            return -1;
          }
      }

    public final static int crossProduct(int[] v1, int[] v2)
    {
        // This is the z component of the 2D cross product. (1,0) with (0,1) gives 1; the sign
        // tells which side of v1 v2 lies on.
        return v1[0] * v2[1] - v1[1] * v2[0];
    }
    /**
     * 
     * @param value sorted values
     * @param target value to find
     * @return index found, -1 if not found
     */
    public static int binarySearch(short[] value, int target)
    {
    	int idx, left, right;
    	left = 0;
    	right = value.length - 1;
    	while (left <= right){
    		idx = (left + right)/2;
    		// With duplicate values, any matching index may be returned.
    		if (value[idx] == target){
    			System.out.println(target+" "+idx);
  				return idx;
    		}
    		else if (value[idx] < target)
    			left = idx + 1;
    		else
    			right = idx - 1;
    	}
    	return -1; //fail
    }
    
    public final int nextRandomInt(int maxRange) {
        // Masking the sign bit keeps the remainder in 0 to maxRange-1. random is only created in
        // randomRange or here, whichever runs first.
        if (random == null)
            random = new Random();
        return (random.nextInt() & 2147483647) % maxRange;
    }

    public static boolean inRect(int px, int py, int x, int y, int w, int h) {

        // Right and bottom edges are excluded: a point at x + w is outside.
        if ((px >= x && px < (x + w)) && (py >= y && py < (y + h))) {
            return true;
        }
        return false;


    }

    /**
     * Reads the requested entries from a packed resource file.
     * @param filename packed resource file
     * @param resourceNames names of the entries to read
     * @param loadFileListener receives the progress in percent
     * @return entry data in the order of resourceNames, null on failure
     */
    public static byte[][] loadResourceBlocks(String filename, String[] resourceNames, LoadFileListener loadFileListener) {
        byte result[][] = new byte[resourceNames.length][];
        DataInputStream dis = null;
        try {
            int i;
            dis = new DataInputStream(openResource(filename));
            // Layout: the entry count as a short, then one UTF string of names each ending in a
            // comma, then one short size per entry, then the entry data in that order.
            String names[] = new String[dis.readShort()];
            int sizes[] = new int[names.length];
            // Backslashes become slashes before names are compared with resourceNames.
            String nameList = dis.readUTF().replace('\\', '/');
            int nameStart = 0;

            int nameCount = 0;
            // Only text followed by a comma becomes a name; anything after the last comma is
            // dropped.
            for (i = 0; i < nameList.length(); i++) {
                if (nameList.charAt(i) == ',') {
                    names[nameCount] = nameList.substring(nameStart, i);
                    nameStart = i + 1;
                    nameCount++;
                }
            }
            for (i = 0; i < sizes.length; i++) {
                sizes[i] = dis.readShort();
            }
            boolean  found = false;
            // Every entry must be read or skipped in file order, or later entries would start at
            // the wrong offset. Requested names absent from the file leave null in result.
            for (i = 0; i < names.length; i++) {
                found = false;
                for (int j = 0; j < resourceNames.length; j++) {
                    if (names[i].equals(resourceNames[j])) {
                        found = true;
                        byte buffer[] = new byte[sizes[i]];
                        dis.readFully(buffer, 0, sizes[i]);
                        result[j] = buffer;
                    }
                }
                if (!found) {
                    dis.skipBytes(sizes[i]);
                }
                // loadFileListener must not be null. An exception here turns the whole result into
                // null.
                loadFileListener.onProgress((i + 1) * 100 / names.length);
            }
        } catch (Exception e) {
            // Any failure also discards the entries already read.
            result = null;
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static final int abs(int a) {
        if (a < 0) {
            return -a;
        }
        return a;
    }

    public static final int distance(int ax, int ay, int bx, int by) {
        // The squared distance must fit in an int, so distances above 46340 overflow.
        return sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    public static InputStream toInputStream(byte bytes[]) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Sorts in place: descending when type is negative, otherwise ascending.
     */
    public static final void bubbleSort(int array[], int type) {
        for (int last = array.length - 1; last >= 0; last--) {
            for (int i = 0; i < last; i++) {
                if (type < 0) {
                    if (array[i] < array[i + 1]) {
                        int temp = array[i];
                        array[i] = array[i + 1];
                        array[i + 1] = temp;
                    }
                } else {
                    if (array[i] > array[i + 1]) {
                        int temp = array[i];
                        array[i] = array[i + 1];
                        array[i + 1] = temp;
                    }
                }
            }
        }
    }
    
    public static final int[] addPoints(int ax, int ay, int bx, int by) {
        return new int[]{ax + bx, ay + by};
    }

    public static final int computeSpacing(int bounds, int number, int item) {
        // number must be above 1. Both divisions truncate: bounds 100, number 5 and item 2 give
        // (200/4)/4 = 12, times 2 = 24.
        return (((bounds << 1) / (number - 1)) / (number - 1)) * item;
    }
    
    public static final int[] subtractPoints(int ax, int ay, int bx, int by) {
        return new int[]{ax - bx, ay - by};
    }

    public static final int max(int a, int b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    public static final int min(int a, int b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    /**
     * Returns null when the image cannot be created; the exception is only printed.
     */
    public static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }
    
    public static int randomRange(int min, int max){
    	if (random == null)
    		random = new Random();
    	// Clearing the sign bit keeps the remainder non-negative, giving a value from min to
    	// max-1. When max equals min, this throws ArithmeticException.
    	return abs( (random.nextInt() & 0x77ffffff) % (max - min))+min  ;

    }

    public static byte[] readResourceBytes(String filename) {
        byte result[] = null;
        try {
            InputStream is = openResource(filename);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            for (int n; (n = is.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            is.close();
            result = bytes.toByteArray();
        } catch (Exception e) {
        }
        return result;
    }

    public static InputStream openResource( String resourceName) {
       return MIDPHelper.getResourceAsStream(resourceName.getClass(), resourceName);
    }

    public static int midpoint(int a, int b){
    	// Integer division truncates toward zero: midpoint(-3, 0) is -1.
    	return (a+b)/2;
    }
    
    /**
     * Integer square root calculation.
     * @param n nonnegative number to be square-rooted
     * @return integer square root
     */

    public static final int sqrt( int n )
    {
        int res = 0;

        // Computes the root bit by bit, starting from 1 << 30, so every int is covered; sqrt(10)
        // gives 3.
        for ( int one = 1 << 30; one != 0; one >>= 2 ) {
            int step = res + one;
            res >>= 1;
            if ( step <= n ) {
                n -= step;
                res += one;
            }
        }

        return res;
    }
}
