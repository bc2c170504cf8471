/*
 * Tests the game's rule classes directly while the game loop is stopped. Each test builds the
 * objects it needs instead of playing. Maps are loaded with Assets. Fighters are moved by hand and
 * checked against tiles and one another. ScriptRules is fed trigger and event tables, and
 * InputController is given raw key codes and touches. ArrayParser and ScriptReader are tested on
 * brace text and the game's text files. Every test shares one GameDriver whose input latch is
 * cleared in start().
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the rules the game rests on, through its own classes (the game's thread stopped). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	GameDriver phone;
	GameView game;

	@Before
	public void start() {
		phone = new GameDriver();
		game = phone.game();
		// Stops the game's loop so that the only code that changes game state is what the test
		// calls. The two frames let the loop see the flag before the test goes on.
		game.running = false;
		phone.frames(2);
		// Input is switched on, cleared and latched once, so the first latch in a test sees only
		// that test's keys.
		InputController.enabled = true;
		InputController.clearInput();
		InputController.latchInput();
	}

	@After
	public void close() {
		phone.close();
	}

	Assets map(int level) {
		// Builds a new Assets for this level instead of reusing the game's own, so a test can load
		// any place.
		game.levelIndex = level;
		Assets assets = new Assets(game);
		assets.loadMapData(level);
		return assets;
	}

	/** The hero's 22x32 body, its feet at (x, y), coming from (fromX, fromY). */
	Fighter hero(Assets assets, int fromX, int fromY, int x, int y) {
		// Random(1) fixes the seed so the same run always gives the same result. setPosition
		// records (fromX, fromY), then [8] and [9] are overwritten with (x, y). Collision
		// therefore sees a move from the old point to the new one, for example a fall from 240 to
		// 262.
		Fighter f = new Fighter(assets, game, new Random(1));
		f.state[10] = 22;
		f.state[11] = 32;
		f.setPosition(fromX, fromY, true);
		f.state[8] = x;
		f.state[9] = y;
		return f;
	}

	@Test
	public void mapFileGivesTheTileGridAndTheLayers() {
		Assets assets = map(1);
		assertEquals(30, assets.mapCols);
		assertEquals(20, assets.mapRows);
		// a record's y is its cell's bottom edge: ground from row 16, a plank on row 14
		assertEquals(-1, assets.tiles[0][15][0]);
		assertEquals(3, assets.tiles[0][16][0]);
		assertEquals(4, assets.tiles[0][17][0]);
		assertEquals(0, assets.tiles[9][14][0]);
		assertEquals(-1, assets.tiles[8][14][0]);
		assertArrayEquals("layer 7: the hero's spawn", new int[] { 0, 0, 24, 256, 0 }, assets.enemyData[0]);
		assertEquals("layer 6: the orb", 1, assets.itemData[3][0]);
		assertEquals(7, assets.doorData[0][2]);
	}

	@Test
	public void feetLandOnGroundAndPlanksWhileHeadsPassUpThroughPlanks() {
		Assets assets = map(1);
		Fighter f = hero(assets, 100, 240, 100, 262);
		// A nonzero state[27] is set so the test can show that landing resets it to 0.
		f.state[27] = 10;
		// These tests pass 3 when the body moves down, 2 when it moves up and 1 when it moves
		// sideways. The result is true when the move is stopped.
		assertTrue(f.collideWithTiles(3));
		assertEquals(256, f.state[9]);
		assertEquals(0, f.state[27]);
		f = hero(assets, 150, 220, 150, 232);
		assertTrue("lands on the plank", f.collideWithTiles(3));
		assertEquals(224, f.state[9]);
		// Rising from 256 to 230 passes the plank top at 224. The plank gives no hit and y is left
		// at 230.
		f = hero(assets, 150, 256, 150, 230);
		assertFalse("jumps up through it", f.collideWithTiles(2));
		assertEquals(230, f.state[9]);
		Fighter box = hero(assets, 100, 200, 100, 200);
		box.state[0] = 10;
		// The box's second frame has a 22x16 rectangle. A fighter falling 1 px from 200 to 201 is
		// set back on the box's top at 200.
		box.frameBoxes = new int[][][] { { {}, { 0, 0, 22, 16 } } };
		f = hero(assets, 105, 200, 105, 201);
		assertTrue(f.collideWithFighter(box, 3));
		assertEquals("stands on a box's top", 200, f.state[9]);
		assertEquals(0, f.state[27]);
	}

	@Test
	public void wallsStopTheBodyByEachPlacesTileSet() {
		// A move right from 120 to 135 runs into the plank tile in place 1, but in places 1 to 5
		// it does not stop him.
		Fighter f = hero(map(1), 120, 256, 135, 256);
		f.state[2] = 1;
		assertFalse("places 1-5: the plank (code 0) is no wall", f.collideWithTiles(1));
		assertEquals(135, f.state[8]);
		f = hero(map(1), 450, 256, 475, 256);
		f.collideWithTiles(1);
		// The map is 30 columns of 16 px, or 480 px wide. Minus 2 and the 22 px body, x is held at
		// 456.
		assertEquals("held 2 px inside the map's end", 30 * 16 - 2 - 22, f.state[8]);
		f = hero(map(6), 370, 256, 385, 256); // the ground steps up at column 25
		f.state[2] = 1;
		assertTrue("places 6-10: code 0 is solid", f.collideWithTiles(1));
		// Stopped at the step: 25 * 16 - 22 = 378.
		assertEquals(25 * 16 - 22, f.state[8]);
	}

	/**
	 * Actor groups as the game uses them: 0 is the hero, 1 is the hero's shots and 2 is enemies.
	 * rules() fills group 2, and the shot test fills 0 and 1.
	 */
	Fighter[][] actors = new Fighter[22][];
	Fighter me;
	Fighter other;
	ScriptRules ai;

	void rules(int[][] triggers, int[][][] events) {
		Assets assets = map(1);
		// me stands at x 100 and the target at x 130, both with feet at 256, so they are 30 px
		// apart.
		me = hero(assets, 100, 256, 100, 256);
		other = hero(assets, 130, 256, 130, 256);
		actors[2] = new Fighter[] { other };
		ai = new ScriptRules(me, actors, new Random(1));
		ai.setTriggers(triggers);
		ai.setEvents(events);
	}

	@Test
	public void triggersSetTheModeOnTheirBeatWhenTheTargetIsInRange() {
		int[][][] none = { {}, {}, {}, {}, {}, {} };
		rules(new int[][] { { 3, 2, -50, 0, -10, 10, 4, 100, 0, 0, 0 }, { 5, 2, -50, 0, -10, 10, 4, 100, 0, 0, 0, 1 } }, none);
		// state[30] is the beat counter that triggers and events are checked against. A value of 6
		// does not trigger here and 8 does. state[25] receives the mode that a trigger row sets.
		me.state[30] = 6;
		ai.update(-1, 0);
		assertEquals("off the beat", 0, me.state[25]);
		me.state[30] = 8;
		ai.update(-1, 0);
		assertEquals("in range, the row for either facing", 3, me.state[25]);
		me.state[2] = 1;
		ai.update(-1, 0);
		// The second row, with its extra final 1, matches only when facing right. When both rows
		// match, the later one sets the mode.
		assertEquals("the last matching row, facing right only", 5, me.state[25]);
		other.state[8] = 200;
		me.state[25] = 0;
		ai.update(-1, 0);
		assertEquals("out of range", 0, me.state[25]);
		// Row index 8 set to 1 flips the range test. Mode 4 is set at distance 100 and not set at
		// distance 30.
		ai.setTriggers(new int[][] { { 4, 2, -50, 0, -10, 10, 4, 100, 1, 0, 0 } });
		me.state[30] = 8;
		ai.update(-1, 0);
		assertEquals("mode 1: out of range", 4, me.state[25]);
		other.state[8] = 130;
		me.state[25] = 0;
		me.state[30] = 8;
		ai.update(-1, 0);
		assertEquals("mode 1: in range", 0, me.state[25]);
	}

	@Test
	public void eventsOfTheModeFireTheirActionOnTheirBeat() {
		// Events are indexed by mode (state[25]). A row is chosen when its beat and facing fit,
		// and its action goes into nextAction.
		rules(null, new int[][][] { { { 9, 3, 5, 100, 2, -1 } }, { { 7, 0, 3, 100, 1, -1 }, { 8, 0, 3, 100, 2, -1 } } });
		me.state[30] = 5;
		ai.update(-1, 0);
		assertFalse("mode 0 wants action 3", ai.fired);
		me.state[25] = 1;
		me.state[30] = 4;
		ai.update(-1, 0);
		assertFalse("off the beat", ai.fired);
		me.state[30] = 6;
		ai.update(-1, 0);
		assertTrue(ai.fired);
		assertEquals("the row for facing left", 8, ai.nextAction);
		// Firing an event resets state[30] to 0, so the next event waits a full beat.
		assertEquals("the beat restarts", 0, me.state[30]);
		ai.fired = false;
		me.state[2] = 1;
		me.state[30] = 3;
		ai.update(-1, 0);
		assertEquals("the first row that passes", 7, ai.nextAction);
		// actionsPaused stops an event from firing even when its beat fits.
		me.actionsPaused = true;
		ai.fired = false;
		me.state[30] = 3;
		ai.update(-1, 0);
		assertFalse("paused fighters wait", ai.fired);
	}

	@Test
	public void theShotThatHitsDealsTheDamage() {
		rules(null, null);
		Fighter hero = hero(me.level, 0, 256, 0, 256);
		hero.grid = new int[][] { { 5, 6 } };
		hero.state[41] = 1;
		actors[0] = new Fighter[] { hero };
		// Two shots: the one at x 0 misses me at x 100, and the one at x 100 with action 20
		// overlaps his box. tryActOn(1) checks group 1 and takes me's health from 100 to 95.
		actors[1] = new Fighter[] { hero(me.level, 0, 256, 0, 256), hero(me.level, 100, 256, 100, 256) };
		int[][][] boxes = { { { 0, -32, 22, 0 }, { 0, -32, 22, 0 } } };
		me.frameBoxes = actors[1][0].frameBoxes = actors[1][1].frameBoxes = boxes;
		actors[1][1].state[1] = 20;
		me.state[0] = 3;
		me.state[3] = 100;
		assertTrue(ai.tryActOn(1));
		assertEquals(95, me.state[3]);
	}

	@Test
	public void keysBecomeMasksLatchedOncePerFrame() {
		// The centre key, code -5, maps to mask 262144. The key sets a pending bit, and that bit
		// is seen only after latchInput.
		InputController.keyPressed(-5);
		assertFalse("seen only after the latch", InputController.wasPressed(262144));
		InputController.latchInput();
		assertTrue(InputController.wasPressed(262144 | 32)); // centre, or '5' where talking
		assertTrue(InputController.wasHeld(262144));
		// A second latch with no new event ends the press, but the key still counts as held until
		// it is released.
		InputController.latchInput();
		assertFalse(InputController.wasPressed(262144));
		assertTrue("still held", InputController.wasHeld(262144));
		InputController.keyReleased(-5);
		InputController.latchInput();
		assertTrue(InputController.wasReleased(262144));
		assertFalse(InputController.wasHeld(262144));
		// Raw code paired with the mask it latches to. Codes -7 and -11 both give the right soft
		// key's mask 131072.
		int[][] keys = { { -1, 4096 }, { -2, 8192 }, { -3, 16384 }, { -4, 32768 }, { -6, 65536 }, { -7, 131072 },
				{ -11, 131072 }, { '0', 1 }, { '9', 512 }, { '#', 1024 }, { '*', 2048 } };
		for (int[] k : keys) {
			InputController.keyPressed(k[0]);
			InputController.latchInput();
			assertTrue("key " + k[0], InputController.wasPressed(k[1]));
			InputController.keyReleased(k[0]);
		}
		InputController.latchInput();
		// With input disabled, the press is dropped, so the latch that follows reports nothing.
		InputController.enabled = false; // paused: any event clears the keys
		InputController.keyPressed(-5);
		InputController.latchInput();
		assertFalse(InputController.wasPressed(262144));
		InputController.enabled = true;
	}

	int touch(int x, int y) {
		InputController.pointerDown(x, y, game);
		InputController.latchInput();
		int pressed = 0;
		// Scans all 32 bits. After bit 31, the left shift gives 0 and the loop ends.
		for (int bit = 1; bit != 0; bit <<= 1) {
			if (InputController.wasPressed(bit)) {
				pressed |= bit;
			}
		}
		// Lifting the pointer and latching again leaves no held key for the next touch.
		InputController.pointerUp(x, y, game);
		InputController.latchInput();
		return pressed;
	}

	@Test
	public void touchesHitTheSoftKeysTheKeypadAndThePrompt() {
		phone.tap(40, 300);
		InputController.latchInput();
		assertTrue("the screen's bottom left is the left soft key", InputController.wasPressed(65536));
		assertTrue(InputController.wasReleased(65536));
		// The bottom corners are the soft keys: left at (40, 300) and right at (200, 300).
		// Mid-screen touches map to no key.
		assertEquals(131072, touch(200, 300));
		assertEquals("bottom centre is '9'", 512, touch(120, 310));
		assertEquals(0, touch(120, 150));
		// On the keypad screen (menu state 33), the same area maps to digit keys instead, and the
		// bottom centre no longer gives '9'.
		game.menu.state = 33; // the keypad screen
		assertEquals("keypad '0'", 1, touch(80, 267));
		assertEquals("keypad '5'", 32, touch(120, 213));
		assertEquals(0, touch(120, 310));
		game.menu.state = 0;
		// With a yes/no prompt shown at y 100, a touch left of the no button gives the left soft
		// key and a touch right of it gives the right soft key.
		game.menu.promptShown = true; // a yes/no prompt
		game.menu.promptY = 100;
		game.menu.promptNoX = 220;
		assertEquals("是", 65536, touch(60, 120));
		assertEquals("否", 131072, touch(180, 120));
	}

	@Test
	public void parserReadsNumbersRowsAndBlocks() {
		ArrayParser p = new ArrayParser();
		// An empty field between commas is read as 0, and a minus sign is kept.
		assertArrayEquals(new int[] { 3, -4, 0, 12 }, p.parseIntArray("{3,-4,,12}".getBytes()));
		int[][] m = p.parseIntMatrix("{{1,2},{3},{-5,60,7}}".getBytes());
		assertEquals(3, m.length);
		assertArrayEquals(new int[] { 3 }, m[1]);
		assertArrayEquals(new int[] { -5, 60, 7 }, m[2]);
		int[][][] c = p.parseIntCube("{{{1,2},{3}},{{-4}}}".getBytes());
		assertEquals(2, c.length);
		assertArrayEquals(new int[] { 1, 2 }, c[0][0]);
		assertArrayEquals(new int[] { -4 }, c[1][0]);
	}

	@Test
	public void readerReadsTheTextListsAndTheDialogTable() {
		String[] names = ScriptReader.parseStrings("/read/missionname.txt");
		assertEquals(23, names.length);
		assertEquals("寻找神秘宝珠", names[0]);
		assertEquals("集齐神秘宝珠", names[22]);
		String[][] lines = ScriptReader.parseTable("/read/diostr.txt");
		// The dialog table must have the same shape as the menu's speaker table, row for row.
		assertEquals(game.menu.dialogSpeakers.length, lines.length);
		for (int row = 0; row < lines.length; row++) {
			assertEquals("one speaker per line, row " + row, game.menu.dialogSpeakers[row].length, lines[row].length);
		}
		assertTrue(lines[0][0].startsWith("提米"));
		assertTrue("no stray quote", lines[0][1].startsWith("村长"));
		// CR LF is treated as a single line end, and a last line with no line end is still
		// returned.
		ScriptReader reader = new ScriptReader(new ByteArrayInputStream("a\r\nb".getBytes()));
		assertEquals("a", reader.readLine());
		assertEquals("the last line", "b", reader.readLine());
	}
}
