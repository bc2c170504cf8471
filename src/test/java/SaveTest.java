/*
 * Tests the save kept as record 1 of the "yerendaosms3" record store, which holds 146 big-endian
 * shorts (292 bytes). record and writeRecord point the store at the app's files directory and read
 * or write that layout with Data streams. writeRecord lets a test plant a save before the app
 * starts. Each test starts its own GameDriver through startToTitle and closes it in close(). The
 * tests cover saving during a new game, New game over an old save, and a restart that continues
 * from the save. PlayTest also calls record() to check the map count saved at an exit.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the save in record store "yerendaosms3" (146 shorts), New game, Continue, restart. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT;

	GameDriver phone;

	@After
	public void close() {
		phone.close();
	}

	GameView game() {
		return phone.game();
	}

	void waitState(int state) {
		// Waits at most 600 frames for the menu state.
		assertTrue("menu state " + state, phone.until(600, () -> game().menu.state == state));
	}

	/** Starts the app (sound off) and waits for the title. */
	void startToTitle() {
		// Menu state 27 takes the right soft key (sound off), 12 takes the centre key, and 5 is
		// the title menu.
		phone = new GameDriver();
		waitState(27);
		phone.press(RSOFT);
		waitState(12);
		phone.press(FIRE);
		waitState(5);
	}

	/** Confirms the title entry under the cursor and waits until the level is loaded. */
	void enterGame() {
		phone.press(FIRE);
		// Menu state 13 is loading. The second wait ends when it is left, whatever state follows.
		waitState(13);
		assertTrue("loaded", phone.until(600, () -> game().menu.state != 13));
	}

	/** The saved record (146 big-endian shorts), or null when there is none. */
	static short[] record() {
		try {
			RecordStore.setDirectory(RuntimeEnvironment.getApplication().getFilesDir());
			RecordStore rs = RecordStore.openRecordStore("yerendaosms3", true);
			// Returns null before any save, which lets pressUntil wait for the first save.
			if (rs.getNumRecords() == 0)
				return null;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// DataInputStream.readShort reads big-endian, two bytes per value, the order the
			// game's save is checked against.
			short[] s = new short[146];
			for (int i = 0; i < s.length; i++)
				s[i] = in.readShort();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void writeRecord(short[] s) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (short v : s)
			out.writeShort(v);
		RecordStore.setDirectory(RuntimeEnvironment.getApplication().getFilesDir());
		// Adds the planted save as the first record. 292 bytes is 146 shorts of two bytes each.
		RecordStore.openRecordStore("yerendaosms3", true).addRecord(bytes.toByteArray(), 0, 292);
	}

	/** Presses the key until the condition holds (at most max presses). */
	boolean pressUntil(int key, int max, java.util.function.BooleanSupplier condition) {
		// Checks the condition before each press, so no key is pressed once it already holds.
		for (int i = 0; i < max && !condition.getAsBoolean(); i++)
			phone.press(key);
		return condition.getAsBoolean();
	}

	/** Pixels of the saving notice's blue outline where "游戏保存中" is drawn. */
	int noticeInk() {
		Bitmap b = phone.screen();
		int n = 0;
		// A 100x17 box at (70, 105). Pixels with red below 0x40, green below 0x70 and blue above
		// 0xC0 count as outline ink. This leaves room around 0x0F36DB (0x0F, 0x36, 0xDB) for
		// blended edge pixels.
		for (int x = 70; x < 170; x++)
			for (int y = 105; y < 122; y++)
				if (Color.red(b.getPixel(x, y)) < 0x40 && Color.green(b.getPixel(x, y)) < 0x70
						&& Color.blue(b.getPixel(x, y)) > 0xC0)
					n++; // near the outline's 0x0F36DB
		return n;
	}

	@Test
	public void newGameSavesAtTheStoryAndAtATaskWithTheSavingNotice() {
		startToTitle();
		phone.press(FIRE);
		waitState(13);
		// The opening story writes the first save. Slot 0 becomes 1, slot 2 holds the hero's
		// health and slot 56 holds the story phase.
		assertTrue("story save", pressUntil(FIRE, 200, () -> record() != null));
		short[] s = record();
		assertEquals(1, s[0]);
		assertEquals(1, game().saveFlag);
		assertEquals(game().gameMap.actors[0][0].state[3], s[2]);
		assertEquals(game().story.phase, s[56]);

		// Accepting a task saves again and starts the notice timer. Slot 48 holds the active task.
		assertTrue("task accepted", pressUntil(FIRE, 40, () -> game().menu.saveNoticeTimer > 0));
		assertEquals(game().menu.activeTask, record()[48]);
		assertTrue(game().menu.activeTask >= 0);
		assertTrue("back to play", pressUntil(RSOFT, 10, () -> game().screenState == 2));
		assertTrue("游戏保存中 shown", noticeInk() > 20);
		assertTrue("then gone", phone.until(60, () -> noticeInk() == 0));
	}

	@Test
	public void newGameOverASaveAsksThenClearsItKeepingTheLicence() throws Exception {
		// Slot 2 health 55 shows whether the old save is still there. Slot 95's value shows in
		// cooldownTable[0][0] after the clear.
		short[] save = new short[146];
		save[0] = 1;
		save[2] = 55;
		save[95] = 3;
		save[103] = 1; // the licence purchase: written only to check New game keeps it
		writeRecord(save);
		startToTitle();
		assertEquals(1, game().saveFlag);
		// With a save present, the cursor starts on Continue, so UP moves it to New game.
		phone.press(KeyEvent.KEYCODE_DPAD_UP);
		phone.press(FIRE);
		assertEquals("asks to clear", 2, game().menu.introX);
		phone.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		phone.press(FIRE);
		assertEquals("否 keeps the title", 0, game().menu.introX);
		assertEquals(5, game().menu.state);
		assertEquals(55, record()[2]);
		// New game, then its yes. The record is then all zeros except slot 103.
		phone.press(FIRE);
		phone.press(FIRE);
		waitState(13);
		short[] cleared = new short[146];
		cleared[103] = 1;
		assertArrayEquals(cleared, record());
		assertEquals(3, game().menu.cooldownTable[0][0]);
		assertTrue(phone.until(600, () -> game().menu.state != 13));
		assertEquals("licence level kept", 1, game().menu.levelIndex);
		assertTrue("New game restores nothing else", game().gameMap.actors[0][0].state[7] > 0);
	}

	@Test
	public void saveLayoutOutlastsARestartAndContinueRestoresIt() throws Exception {
		startToTitle();
		assertEquals(0, game().saveFlag);
		enterGame();
		GameView g = game();
		int[] hero = g.gameMap.actors[0][0].state;
		// Distinct values 103 to 107 in hero[3..7] show where each one lands in the record.
		for (int i = 3; i <= 7; i++)
			hero[i] = 100 + i;
		hero[44] = 5;
		g.gameMap.flagCounters[5] = 9; // items
		g.menu.itemSlots[0] = 5; // bag
		g.menu.activeTask = 2;
		g.enemies.cells[2].status = 1; // task state
		g.entities.collectedFlags[4] = 1;
		g.menu.cooldownTable[1][0] = 1; // a paid count
		g.menu.heroSlots[0] = 2; // pet
		g.menu.mapIndex = 3; // unlocked maps
		g.story.phase = 1; // story past the intro, as at the village story's save
		g.story.stepCounters[1] = 2;
		g.prepareAndSave();

		short[] s = record();
		// Slot and expected value pairs. Slots 2 to 6 hold hero[3] to hero[7], so slot 2 is 103
		// and slot 6 is 107. Slot 1 holds mapIndex 3.
		int[][] slots = { { 0, 1 }, { 1, 3 }, { 2, 103 }, { 6, 107 }, { 11, 5 }, { 17, 9 }, { 30, 5 }, { 48, 2 },
				{ 51, 2 }, { 56, 1 }, { 59, 1 }, { 84, 1 }, { 96, 1 }, { 121, 2 } };
		for (int[] slot : slots)
			assertEquals("slot " + slot[0], slot[1], s[slot[0]]);

		// Finishing the activity and closing the driver means the second startToTitle must load
		// the values from the store alone.
		phone.controller.get().finish();
		phone.close();
		startToTitle();
		assertEquals(1, game().saveFlag);
		assertEquals("cursor on continue", 1, game().menu.titleCursor);
		enterGame();
		g = game();
		hero = g.gameMap.actors[0][0].state;
		assertArrayEquals(new int[] { 103, 104, 105, 106, 107, 5 }, new int[] { hero[3], hero[4], hero[5], hero[6], hero[7], hero[44] });
		assertArrayEquals(new int[] { 9, 5, 2, 1, 1, 1, 2, 3, 1, 2 }, new int[] { g.gameMap.flagCounters[5], g.menu.itemSlots[0],
				g.menu.activeTask, g.enemies.cells[2].status, g.entities.collectedFlags[4], g.menu.cooldownTable[1][0],
				g.menu.heroSlots[0], g.menu.mapIndex, g.story.phase, g.story.stepCounters[1] });
		assertTrue("plays on", phone.until(100, () -> game().screenState == 2 && game().menu.state == 0));
		// startTime rising over five frames shows that the continued game's loop keeps running.
		long frame = game().startTime;
		phone.frames(5);
		assertTrue("game loop alive", game().startTime > frame);
	}
}
