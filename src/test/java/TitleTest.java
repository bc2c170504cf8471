/*
 * Checks the launch path on a phone with no save: the logo and loading end on the sound prompt,
 * the answer sets the music, and only the centre key leaves the cover. The title entries are then
 * moved over and opened. toTitle chains waits on menu state 27, then 12, then 5, with one key
 * press at each step. Screen checks read raw pixels from fixed boxes, and close releases the
 * driver after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the start from the README's launcher to the title and its entries (no save). */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	/**
	 * Android key codes that the driver feeds to the game as key presses.
	 */
	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, UP = KeyEvent.KEYCODE_DPAD_UP,
			DOWN = KeyEvent.KEYCODE_DPAD_DOWN, RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT;

	GameDriver phone = new GameDriver();
	GameController menu = phone.game().menu;

	@After
	public void close() {
		phone.close();
	}

	/**
	 * Gives each state up to 600 frames and names the awaited state in the failure message.
	 */
	void waitState(int state) {
		assertTrue("menu state " + state, phone.until(600, () -> menu.state == state));
	}

	/** Answers the sound prompt and leaves the cover; the title shows. */
	void toTitle(int answer) {
		waitState(27);
		phone.press(answer);
		waitState(12);
		phone.press(FIRE);
		waitState(5);
	}

	/** The bottom strip where the title draws the entry under the cursor. */
	static int[] strip(Bitmap screen) {
		// The strip is 240 by 40 pixels starting at row 275, so the buffer holds 9600 ints; the
		// stride of 240 equals the width.
		int[] px = new int[240 * 40];
		screen.getPixels(px, 0, 240, 0, 275, 240, 40);
		return px;
	}

	@Test
	public void logoAndLoadingEndOnTheSoundPrompt() {
		waitState(-1);
		waitState(27);
		assertNull("logo released", menu.logoImages);
		assertNotNull(menu.continueUi);
		assertNotNull(menu.smsUi);
		assertTrue("是 drawn bottom-left", lit(phone.screen(), 0, 295, 20, 20));
	}

	/**
	 * Masks off alpha, so any pixel with a non-black colour counts as lit, even a transparent one.
	 */
	static boolean lit(Bitmap b, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if ((b.getPixel(i, j) & 0xFFFFFF) != 0)
					return true;
		return false;
	}

	@Test
	public void soundYesPlaysMusicOnTheTitle() {
		toTitle(FIRE);
		// Answering yes sets volume 2 and later starts a player; answering no leaves volume 0 and
		// no player after five frames.
		assertEquals(2, menu.musicVolume);
		assertTrue(phone.until(50, () -> phone.game().musicPlayer.player != null));
	}

	@Test
	public void soundNoKeepsTheTitleSilent() {
		toTitle(RSOFT);
		assertEquals(0, menu.musicVolume);
		phone.frames(5);
		assertNull(phone.game().musicPlayer.player);
	}

	@Test
	public void coverIsLeftOnlyByTheCentreKey() {
		waitState(27);
		phone.press(RSOFT);
		waitState(12);
		phone.press(KeyEvent.KEYCODE_SOFT_LEFT);
		phone.press(RSOFT);
		phone.press(UP);
		assertEquals(12, menu.state);
		phone.press(FIRE);
		waitState(5);
	}

	@Test
	public void titleMovesOverItsEntriesSkippingContinueWithoutSave() {
		toTitle(RSOFT);
		// With saveFlag 0, a down press from entry 0 lands on 2 because entry 1 (continue) is
		// skipped. An up press from 0 wraps to the last entry, 5.
		assertEquals(0, phone.game().saveFlag);
		assertEquals(0, menu.titleCursor);
		int[] newGame = strip(phone.screen());
		phone.press(DOWN);
		assertEquals("continue skipped", 2, menu.titleCursor);
		phone.frames(2);
		// Comparing the whole strip before and after the press shows that the label under the
		// cursor was redrawn.
		assertFalse("label changed", java.util.Arrays.equals(newGame, strip(phone.screen())));
		phone.press(UP);
		assertEquals(0, menu.titleCursor);
		phone.press(UP);
		assertEquals("wraps to exit", 5, menu.titleCursor);
		phone.press(DOWN);
		assertEquals(0, menu.titleCursor);
	}

	@Test
	public void settingsTurnMusicOffAndOnAndGoBack() {
		toTitle(FIRE);
		phone.press(DOWN);
		phone.press(FIRE);
		waitState(17);
		// Rows are drawn at y 117 and 145; arrowBeside looks for the arrow beside each row.
		assertTrue("arrow on 开启声音", arrowBeside(117));
		phone.press(DOWN);
		phone.frames(2);
		assertTrue("arrow on 关闭声音", arrowBeside(145) && !arrowBeside(117));
		phone.press(RSOFT);
		waitState(5);
		// Leaving the settings with the second row chosen sets volumeLevel 0, and after three
		// frames the player is gone; choosing the first row restores level 2.
		assertEquals(0, phone.game().musicPlayer.volumeLevel);
		phone.frames(3);
		assertNull("music off", phone.game().musicPlayer.player);
		phone.press(FIRE);
		waitState(17);
		phone.press(UP);
		phone.press(RSOFT);
		waitState(5);
		assertEquals(2, phone.game().musicPlayer.volumeLevel);
		assertTrue("music on", phone.until(20, () -> phone.game().musicPlayer.player != null));
	}

	/** The options arrow (orange, left of the buttons) beside the row drawn at y. */
	boolean arrowBeside(int y) {
		Bitmap b = phone.screen();
		// Scans x 38 to 55 and y + 5 to y + 18. A pixel counts as orange when green is under 0x90
		// and red is over 0xC0; bits 8 to 15 of the pixel hold green and bits 16 to 23 hold red.
		for (int i = 38; i < 56; i++)
			for (int j = y + 5; j < y + 19; j++)
				if (((b.getPixel(i, j) >> 8) & 0xFF) < 0x90 && ((b.getPixel(i, j) >> 16) & 0xFF) > 0xC0)
					return true;
		return false;
	}

	@Test
	public void helpPagesAndGoesBack() {
		toTitle(RSOFT);
		phone.press(DOWN);
		phone.press(DOWN);
		phone.press(FIRE);
		waitState(16);
		// Left and right page presses must not leave state 16; only the right soft key returns to
		// the title.
		phone.press(KeyEvent.KEYCODE_DPAD_RIGHT); // pages the help layout; the placeholder has one page
		phone.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(16, menu.state);
		phone.press(RSOFT);
		waitState(5);
	}

	@Test
	public void aboutGoesBack() {
		toTitle(RSOFT);
		phone.press(UP);
		phone.press(UP);
		phone.press(FIRE);
		waitState(15);
		phone.press(RSOFT);
		waitState(5);
	}

	@Test
	public void exitDestroysTheMidletAndFinishesTheActivity() {
		toTitle(RSOFT);
		phone.press(UP);
		phone.press(FIRE);
		// Exit from the title must finish the host activity and stop the game's running flag.
		assertTrue(phone.until(20, () -> phone.controller.get().isFinishing()));
		assertFalse(phone.game().running);
	}
}
