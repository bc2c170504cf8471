/*
 * Drives the game through a simulated phone in two story tests. One answers the launch prompts,
 * starts a new game and pages through the opening text and dialog until the pet joins and a save
 * record exists. The other forces the last story phase and follows the ending back to the cover.
 * Drawing is checked by counting pixels near a colour inside fixed screen boxes, and state fields
 * are checked between key presses. Each test instance builds its own driver, and close releases it
 * after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the opening story with its dialog pager and the pet, and the ending. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	/**
	 * Field initialisers run once per test instance, so every test starts from a fresh driver,
	 * game and controller.
	 */
	GameDriver phone = new GameDriver();
	GameView game = phone.game();
	GameController menu = game.menu;

	@After
	public void close() {
		phone.close();
	}

	/** Pixels in the box whose colour is near rgb. */
	static int count(Bitmap b, int x, int y, int w, int h, int rgb) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++) {
				int p = b.getPixel(i, j);
				if (Math.abs(Color.red(p) - Color.red(rgb)) + Math.abs(Color.green(p) - Color.green(rgb))
						+ Math.abs(Color.blue(p) - Color.blue(rgb)) < 40)
					n++;
			}
		return n;
	}

	@Test
	public void newGameLoadsTellsTheOpeningPagesTheDialogAndThePetArrives() {
		// Presses the right soft key on state 27 and fire on state 12, and otherwise lets one
		// frame pass. The 300-step cap ends the loop on a stuck menu instead of hanging, and the
		// press that follows then fails the later checks.
		for (int i = 0; i < 300 && menu.state != 5; i++) { // the sound prompt, the cover, the title
			if (menu.state == 27 || menu.state == 12) {
				phone.press(menu.state == 27 ? PlayTest.RSOFT : PlayTest.FIRE);
			} else {
				phone.frames(1);
			}
		}
		phone.press(PlayTest.FIRE); // new game
		// Waits for state 13 with the stage past 10 before the screenshot, so the tip and the bar
		// are already drawn.
		assertTrue(phone.until(20, () -> menu.state == 13 && game.stage > 10));
		Bitmap loading = phone.screen();
		assertTrue("tip", count(loading, 0, 5, 240, 35, Color.WHITE) > 20);
		assertTrue("bar", count(loading, 70, 301, 100, 2, Color.RED) > 5);

		assertTrue(phone.until(200, () -> game.screenState == 4));
		phone.frames(2);
		assertTrue("the village's story", count(phone.screen(), 0, 15, 240, 45, Color.WHITE) > 20);
		phone.press(PlayTest.FIRE);
		assertTrue("walks to the chief", phone.until(200, () -> menu.state == 3 && !menu.exiting));
		// Element 8 of the hero's state must be exactly 174 once the walk to the chief has ended.
		assertEquals(174, PlayTest.hero(game)[8]);
		phone.frames(2);
		assertTrue("the chief speaks", count(phone.screen(), 184, 50, 50, 50, 0x7B5EA7) > 500);
		phone.press(PlayTest.FIRE);
		assertEquals(1, menu.dialogLine);
		phone.frames(2);
		assertTrue("then Timmy", count(phone.screen(), 4, 50, 50, 50, 0x3EA36B) > 500);
		phone.press(PlayTest.FIRE);
		assertEquals(2, menu.dialogLine);
		// After the third line, a further press keeps dialogLine at 2 and moves selectedIndex to
		// 3, so a long line is paged before the dialog advances.
		assertTrue("a long line takes two pages", menu.textLines > 3);
		phone.press(PlayTest.FIRE);
		assertEquals(2, menu.dialogLine);
		assertEquals(3, menu.selectedIndex);
		// Presses fire at most 20 times and stops as soon as the controller starts exiting.
		for (int i = 0; i < 20 && !menu.exiting; i++) {
			phone.press(PlayTest.FIRE);
		}
		assertTrue("all twelve lines read", menu.exiting);
		assertTrue(phone.until(30, () -> game.screenState == 2 && menu.state == 0));
		assertEquals("the pet has come", 1, game.gameMap.stageMode);
		// The pet is actor [9][0]; its element 8 must lie within 60 of the hero's element 8.
		int[] pet = game.gameMap.actors[9][0].state;
		assertTrue(Math.abs(pet[8] - PlayTest.hero(game)[8]) < 60);
		assertNotNull("saved", SaveTest.record());
		assertEquals(1, game.saveFlag);
	}

	@Test
	public void theLastOrbsBringTheEndingThenTheCover() {
		PlayTest.toPlay(phone);
		for (int i = 0; i < 4; i++) {
			// Setting the four step counters to 3 and the phase to 3 skips the earlier scenes.
			// Marking cell 22 as status 3 is what brings the dialog that the next wait expects.
			game.story.stepCounters[i] = 3; // the earlier scenes seen
		}
		game.story.phase = 3;
		game.enemies.cells[22].status = 3; // all eleven orbs handed in
		assertTrue(phone.until(20, () -> menu.state == 3 && menu.textRow == 3 && menu.dialogMode == 1));
		phone.press(PlayTest.FIRE);
		assertTrue("walks away", phone.until(100, () -> game.screenState == 8));
		assertTrue(phone.until(60, () -> game.story.state == 3));
		phone.frames(1);
		assertTrue("提米拯救了这个神秘的村庄", count(phone.screen(), 40, 95, 160, 40, Color.WHITE) > 20);
		assertTrue(phone.until(60, () -> game.story.state == 5));
		phone.frames(2);
		Bitmap end = phone.screen();
		assertTrue("游戏已通关", count(end, 40, 5, 160, 40, Color.WHITE) > 20);
		assertTrue("按中间键跳过", count(end, 60, 295, 120, 20, Color.WHITE) > 10);
		phone.press(PlayTest.FIRE);
		assertTrue(phone.until(200, () -> menu.state == 12));
		// Element 56 of the saved record must hold 4 after the cover returns.
		assertEquals(4, SaveTest.record()[56]); // the ending's phase is saved
	}
}
