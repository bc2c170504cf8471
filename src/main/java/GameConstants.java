/**
 * Int constants inherited by implementing classes, among them GameStateMachine: key codes, several
 * numbered families (ATTR, ORDER, DIR, TYPE, MODE, ACTION) and screen size values. The families
 * reuse the same small numbers, so 2 is at once ATTR_2, ORDER_2, DIR_2, TYPE_2, MODE_2 and
 * ACTION_2, and a bare value never tells which family it came from.
 */
public interface GameConstants {

	/**
	 * The arrow and soft-key codes run from -1 to -7 and are all negative, so none of them equals
	 * a positive code such as KEY_NUM5.
	 */
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	public static final int KEY_SOFTKEY3 = -5;
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	/**
	 * DIR_8 and DIR_9 sit here while DIR_2 to DIR_7 come later; together they cover 2 to 9, and X,
	 * Y and START reuse 8 and 9.
	 */
	public static final int DIR_8 = 8;
	public static final int DIR_9 = 9;
	/**
	 * ATTR values run from 0 to 48 but skip 8, 9 and 13; no ATTR name holds those numbers.
	 */
	public static final int ATTR_0 = 0;
	public static final int ATTR_1 = 1;
	public static final int ATTR_2 = 2;
	public static final int ATTR_3 = 3;
	public static final int ATTR_4 = 4;
	public static final int ATTR_5 = 5;
	public static final int ATTR_6 = 6;
	public static final int ATTR_7 = 7;
	public static final int ATTR_10 = 10;
	public static final int ATTR_11 = 11;
	public static final int ATTR_12 = 12;
	public static final int ATTR_14 = 14;
	public static final int ATTR_15 = 15;
	public static final int ATTR_16 = 16;
	public static final int ATTR_17 = 17;
	public static final int ATTR_18 = 18;
	public static final int ATTR_19 = 19;
	public static final int ATTR_20 = 20;
	public static final int ATTR_21 = 21;
	public static final int ATTR_22 = 22;
	public static final int ATTR_23 = 23;
	public static final int ATTR_24 = 24;
	public static final int ATTR_25 = 25;
	public static final int ATTR_26 = 26;
	/**
	 * The ORDER names are declared out of sequence, yet they cover 1 to 7 once each.
	 */
	public static final int ORDER_2 = 2;
	public static final int ORDER_1 = 1;
	public static final int ORDER_6 = 6;
	public static final int ORDER_3 = 3;
	public static final int ORDER_5 = 5;
	public static final int ORDER_7 = 7;
	public static final int ORDER_4 = 4;
	/**
	 * 53 is the character code of the digit '5'.
	 */
	public static final int KEY_NUM5 = 53;
	public static final int DIR_2 = 2;
	public static final int DIR_3 = 3;
	public static final int DIR_4 = 4;
	public static final int DIR_5 = 5;
	public static final int DIR_6 = 6;
	public static final int DIR_7 = 7;
	/**
	 * TYPE covers 0 to 17 except 8, with 0 to 3 declared further down.
	 */
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;
	public static final int TYPE_12 = 12;
	public static final int TYPE_13 = 13;
	public static final int TYPE_14 = 14;
	public static final int TYPE_15 = 15;
	public static final int TYPE_16 = 16;
	public static final int TYPE_17 = 17;
	/**
	 * MODE covers 0 to 6 with no gaps.
	 */
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	/**
	 * ACTION values form one unbroken run from 0 to 34 split over three blocks: 0 to 5 here, 32 to
	 * 34 next, and 6 to 31 after that.
	 */
	public static final int ACTION_0 = 0;
	public static final int ACTION_1 = 1;
	public static final int ACTION_2 = 2;
	public static final int ACTION_3 = 3;
	public static final int ACTION_4 = 4;
	public static final int ACTION_5 = 5;
	public static final int ATTR_27 = 27;
	public static final int ATTR_28 = 28;
	public static final int ATTR_29 = 29;
	public static final int ATTR_30 = 30;
	public static final int ATTR_31 = 31;
	public static final int ATTR_32 = 32;
	public static final int ATTR_33 = 33;
	public static final int ATTR_34 = 34;
	public static final int ATTR_35 = 35;
	public static final int ATTR_36 = 36;
	public static final int ATTR_37 = 37;
	public static final int ATTR_38 = 38;
	public static final int ATTR_39 = 39;
	public static final int ATTR_40 = 40;
	public static final int ATTR_41 = 41;
	public static final int ATTR_42 = 42;
	public static final int ATTR_43 = 43;
	public static final int ATTR_44 = 44;
	public static final int ATTR_45 = 45;
	public static final int ATTR_46 = 46;
	public static final int ATTR_47 = 47;
	public static final int ATTR_48 = 48;
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int ACTION_32 = 32;
	public static final int ACTION_33 = 33;
	public static final int ACTION_34 = 34;
	public static final int ACTION_6 = 6;
	public static final int ACTION_7 = 7;
	public static final int ACTION_8 = 8;
	public static final int ACTION_9 = 9;
	public static final int ACTION_10 = 10;
	public static final int ACTION_11 = 11;
	public static final int ACTION_12 = 12;
	public static final int ACTION_13 = 13;
	public static final int ACTION_14 = 14;
	public static final int ACTION_15 = 15;
	public static final int ACTION_16 = 16;
	public static final int ACTION_17 = 17;
	public static final int ACTION_18 = 18;
	public static final int ACTION_19 = 19;
	public static final int ACTION_20 = 20;
	public static final int ACTION_21 = 21;
	public static final int ACTION_22 = 22;
	public static final int ACTION_23 = 23;
	public static final int ACTION_24 = 24;
	public static final int ACTION_25 = 25;
	public static final int ACTION_26 = 26;
	public static final int ACTION_27 = 27;
	public static final int ACTION_28 = 28;
	public static final int ACTION_29 = 29;
	public static final int ACTION_30 = 30;
	public static final int ACTION_31 = 31;
	/**
	 * WIDTH is smaller than HEIGHT, so the 240 by 320 area is taller than it is wide.
	 */
	public static final int WIDTH = 240;
	public static final int HEIGHT = 320;
	/**
	 * X equals DIR_8 and START, and Y equals DIR_9, so code that switches on these values cannot
	 * tell them apart.
	 */
	public static final int X = 8;
	public static final int Y = 9;
	public static final int START = 8;
	/**
	 * LEFT and RIGHT are 0 and 1, the same values as ATTR_0 and ATTR_1 and as TYPE_0 and TYPE_1.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/**
	 * REMOVE is 13, one of the numbers the ATTR family leaves out; it also equals TYPE_13 and
	 * ACTION_13.
	 */
	public static final int REMOVE = 13;
}
