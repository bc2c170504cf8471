/*
 * Plays real levels through Robolectric with a GameDriver, which turns key presses, held keys and
 * frame steps into game input. It then checks the hero's state array, the map's counters, menu
 * fields and pixels on screen. start() runs before each test and brings a new game through the
 * title and the opening story into free play using toPlay. toLevel then jumps to a place by
 * setting the same fields the village gate's picker sets. Every wait is a frame cap through
 * phone.until or hold, not a wall-clock time. PurchaseTest reuses the static helpers hero,
 * playing, toPlay and hold with its own driver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import com.a.a.bu.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: play on a level: moving, fighting, pickups, chests, exits, death and the HUD. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * Android key codes the driver dispatches. NINE is the key the dash test presses for the
	 * special move.
	 */
	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, UP = KeyEvent.KEYCODE_DPAD_UP,
			DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LSOFT = KeyEvent.KEYCODE_SOFT_LEFT,
			RSOFT = KeyEvent.KEYCODE_SOFT_RIGHT, NINE = KeyEvent.KEYCODE_9;

	/**
	 * All three are rebuilt in start() for each test, so no state carries over from an earlier
	 * test.
	 */
	GameDriver phone;
	GameView game;
	GameController menu;

	@Before
	public void start() {
		phone = new GameDriver();
		game = phone.game();
		menu = game.menu;
		toPlay(phone);
	}

	@After
	public void close() {
		// Runs after every test, so an outbox that a test installed with allowSendsForTest is
		// removed before the next test starts.
		c.allowSendsForTest(null);
		phone.close();
	}

	/**
	 * Actor group 0, slot 0 is the hero. The tests read these indexes: [1] action (0 idle, 22
	 * climbing, 30 dash, 34 looking down), [2] facing (1 right, 0 left), [3] health, [5] fire
	 * charge, [7] maximum health, [8] x, [9] feet y, [11] body height.
	 */
	static int[] hero(GameView game) {
		return game.gameMap.actors[0][0].state;
	}

	int[] hero() {
		return hero(game);
	}

	/**
	 * Free play is screen state 2 with no menu open (menu state 0). Loading, story and menu
	 * screens all fail this test.
	 */
	static boolean playing(GameView game) {
		return game.screenState == 2 && game.menu.state == 0;
	}

	/** Title (sound off), new game, the opening story and its dialog (StoryTest): play in the village. */
	static void toPlay(GameDriver phone) {
		GameView g = phone.game();
		// At most 800 steps, and each step is one press or one frame. Screens that need neither
		// are simply stepped through.
		for (int i = 0; i < 800 && !playing(g); i++) {
			// Title screens 27, 12 and 5. State 27 is answered with the right soft key, which
			// turns sound off. The other two take the centre key.
			boolean title = g.screenState == 3 && (g.menu.state == 27 || g.menu.state == 12 || g.menu.state == 5);
			// A story dialog that is not already closing, or the first step of story phase 0, is
			// advanced with the centre key.
			boolean story = g.screenState == 4 && (g.menu.state == 3 && !g.menu.exiting
					|| g.story.phase == 0 && g.story.stepCounters != null && g.story.stepCounters[0] == 1);
			if (title || story) {
				phone.press(g.menu.state == 27 ? RSOFT : FIRE);
			} else {
				phone.frames(1);
			}
		}
		// The loop can stop at its cap, so play is confirmed here with 50 more frames.
		assertTrue(phone.until(50, () -> playing(g)));
	}

	/** Holds a key until the condition holds (at most max frames), then lets it go. */
	static boolean hold(GameDriver phone, int key, int max, BooleanSupplier condition) {
		// The key stays down while until polls the condition each frame. It is released even when
		// the cap is reached, so a failed wait never leaves a key stuck for the next step.
		phone.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		boolean met = phone.until(max, condition);
		phone.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		phone.frames(2);
		return met;
	}

	boolean hold(int key, int max, BooleanSupplier condition) {
		return hold(phone, key, max, condition);
	}

	/** Enters a place as the village gate's picker does (VillageTest): fade, load, banner, play. */
	void toLevel(int level) {
		// Screen state 5 is the transition that loads game.nextLevel. Clearing dialogPhase and
		// fadingIn first matches the picker's exit. The wait ends only when the new level is shown
		// and play has resumed.
		game.nextLevel = level;
		menu.dialogPhase = 0;
		game.fadingIn = false;
		game.screenState = 5;
		assertTrue(phone.until(600, () -> game.levelIndex == level && playing(game)));
		phone.frames(2); // a press on the first frame is taken by the village's talk latch
	}

	void key(int action, int key) {
		phone.controller.get().dispatchKeyEvent(new KeyEvent(action, key));
	}

	/** Clears the way to the place's orb: a charged fireball burns the first enemy. */
	void burnTheFirstEnemy() {
		// Holding the centre key until the charge passes 80 looses the big fireball on release.
		// Group 2, slot 0 is the place's first enemy, and its action 14 is the state the tests
		// treat as defeated.
		assertTrue(hold(FIRE, 30, () -> hero()[5] > 80));
		assertTrue(phone.until(40, () -> game.gameMap.actors[2][0].state[1] == 14));
	}

	/**
	 * Actor group 1, slot 0 is the hero's flame. Its action is 8 for a small flame, 30 for the big
	 * fireball and 14 when no flame is out.
	 */
	int[] fire() {
		return game.gameMap.actors[1][0].state;
	}

	boolean fireReady() {
		// A new shot is only tested once the hero is idle and no flame is out. Otherwise a press
		// could be swallowed.
		return hero()[1] == 0 && fire()[1] == 14;
	}

	@Test
	public void walksJumpsClimbsTheVineAndLooksDown() {
		toLevel(1);
		// Walking right also sets facing to 1. The vine is reached by x 54.
		assertTrue("walks right", hold(RIGHT, 30, () -> hero()[8] >= 54));
		assertEquals(1, hero()[2]);
		// Holding UP at the vine climbs to y 220 or higher up the screen, and the action becomes
		// 22.
		assertTrue("climbs the vine", hold(UP, 30, () -> hero()[9] <= 220));
		assertEquals(22, hero()[1]);
		int y = hero()[9];
		phone.frames(3);
		assertEquals("hangs on", y, hero()[9]);
		key(KeyEvent.ACTION_DOWN, DOWN);
		// Holding DOWN climbs to the ground at feet y 256 and then switches to looking down
		// (action 34). That also sets the camera's jumpHeight to 50.
		assertTrue("climbs down, lands and looks down", phone.until(40, () -> hero()[1] == 34));
		assertEquals(256, hero()[9]);
		assertEquals(50, game.camera.jumpHeight);
		key(KeyEvent.ACTION_UP, DOWN);
		assertTrue(phone.until(5, () -> hero()[1] == 0));
		assertTrue("walks left", hold(LEFT, 30, () -> hero()[8] <= 30));
		assertEquals(0, hero()[2]);
		phone.press(UP);
		// A single UP press jumps. Feet y drops below 230 within 10 frames and then returns to 256
		// with the hero idle.
		assertTrue("jumps", phone.until(10, () -> hero()[9] < 230));
		assertTrue("and lands", phone.until(30, () -> hero()[9] == 256 && hero()[1] == 0));
	}

	@Test
	public void breathesFireChargesABigFireballAndDashes() {
		toLevel(1);
		phone.press(FIRE);
		// A press that is released at once gives the small flame (8), not the fireball (30).
		assertTrue("a short press breathes a small flame", phone.until(5, () -> fire()[1] == 8));
		assertTrue(phone.until(30, this::fireReady));
		Fighter enemy = game.gameMap.actors[2][0];
		assertTrue("held, it charges", hold(FIRE, 30, () -> hero()[5] > 80));
		assertTrue(phone.until(5, () -> fire()[1] == 30));
		int x = fire()[8];
		assertTrue("the big fireball flies", phone.until(5, () -> fire()[8] > x + 30));
		// The big fireball is expected more than 30 px from its launch x within 5 frames. It is
		// also expected to take the enemy's health ([3]) below 20.
		assertTrue("and burns the enemy", phone.until(20, () -> enemy.state[3] < 20));
		assertTrue(phone.until(30, () -> enemy.state[1] == 14));
		assertTrue(phone.until(30, this::fireReady));
		int from = hero()[8];
		phone.press(NINE);
		// The special move starts on the same press and carries the hero at least 60 px in 10
		// frames.
		assertEquals("the special move", 30, hero()[1]);
		assertTrue(phone.until(10, () -> hero()[8] >= from + 60));
	}

	@Test
	public void dropsAndItemsArePickedUpCountedAndNamed() {
		toLevel(1);
		// flagCounters[17] counts coins, so drops of kind 17 are excluded when looking for the
		// loot item below.
		int coins = game.gameMap.flagCounters[17];
		burnTheFirstEnemy();
		Actor[] slots = game.entities.objects; // the last nine hold drops
		assertTrue("the enemy leaves loot", phone.until(10,
				() -> Arrays.stream(slots, slots.length - 9, slots.length).anyMatch(a -> a.state == 1 && a.kind != 17)));
		int loot = Arrays.stream(slots, slots.length - 9, slots.length).filter(a -> a.state == 1 && a.kind != 17)
				.findFirst().get().kind;
		assertTrue(hold(RIGHT, 60, () -> game.gameMap.flagCounters[loot] == 1));
		assertTrue("获得…", Arrays.stream(game.entities.popups).anyMatch(p -> p.kind != 0 && menu.itemNames[loot].equals(p.name)));
		int[] h = hero();
		int top = h[9] - h[11] - 40;
		// Blue outline pixels of the pickup popup in a 120x40 box. The box starts 50 px left of
		// the hero's screen x and 40 px above his head. With feet at 256 and height 32, the top is
		// 256 - 32 - 40 = 184.
		assertTrue(StoryTest.count(phone.screen(), h[8] - game.camera.cameraX - 50, top, 120, 40, 0x0F36DB) > 20);
		assertTrue("the place's orb", hold(RIGHT, 30, () -> game.gameMap.flagCounters[14] == 1));
		assertTrue("coins", game.gameMap.flagCounters[17] >= coins + 2);
		assertTrue("bag slots", Arrays.stream(menu.itemSlots).filter(id -> id == 14 || id == loot).count() == 2);
	}

	@Test
	public void chestStaysShutWithoutTheUnlockSkill() {
		toLevel(1);
		// x 320 places the hero just short of the chest, so one step right opens the notice.
		hero()[8] = 320; // past the enemies (walking is tested above)
		Fighter chest = game.gameMap.actors[21][0];
		// Menu state 14 with introX 15 is the locked-chest notice. introX 16 is the skill offer
		// that the centre key leads to.
		assertTrue(hold(RIGHT, 10, () -> menu.state == 14));
		assertEquals(15, menu.introX);
		assertEquals("开启宝箱需要购买开锁技能 。", menu.noticeText);
		phone.press(FIRE);
		assertEquals("the skill's offer", 16, menu.introX);
		phone.press(RSOFT);
		assertTrue(phone.until(10, () -> playing(game)));
		// The centre key is expected to bring back the chest notice instead of breathing fire. The
		// chest's action stays below 2 and flagTable[6] stays 0.
		phone.press(FIRE); // at the chest again: the message, not the flame
		assertTrue(phone.until(10, () -> menu.state == 14 && menu.introX == 15));
		assertTrue(chest.state[1] < 2);
		assertEquals(0, game.gameMap.flagTable[6]);
	}

	@Test
	public void exitOpensTheNextPlaceAndGoesHome() {
		// Two places are marked open. Reaching place 2's exit must raise mapIndex to 3, choose a
		// new tip and save 3 in record slot 1.
		menu.mapIndex = 2; // as after the chief's first task (VillageTest)
		toLevel(2);
		int tip = menu.tipIndex;
		hero()[8] = 400;
		assertTrue(hold(RIGHT, 60, () -> game.screenState == 5));
		assertEquals(3, menu.mapIndex);
		assertNotEquals(tip, menu.tipIndex);
		assertTrue(phone.until(300, () -> game.levelIndex == 0 && playing(game)));
		assertTrue("开启新的关卡", StoryTest.count(phone.screen(), 60, 140, 120, 20, 0x0F36DB) > 20);
		assertEquals(3, SaveTest.record()[1]);
	}

	@Test
	public void bossPlaceEndsWhenTheBossFalls() {
		toLevel(5);
		// Menu state 4 is a purchase offer. Here it appears on entering place 5 and is turned down
		// with the right soft key.
		assertTrue("the fire offer", phone.until(40, () -> menu.state == 4));
		phone.press(RSOFT);
		assertTrue(phone.until(40, () -> playing(game) && menu.countdown == 0)); // its name has gone
		// The boss's bar is at least 100 red pixels in a 100x3 strip at y 59.
		assertTrue("boss bar", StoryTest.count(phone.screen(), 70, 59, 100, 3, Color.RED) > 100);
		Fighter boss = game.gameMap.actors[6][0];
		// Health 10 lets one charged fireball finish the boss. The level stays 5 until he falls
		// and then returns to the village, level 0.
		boss.state[3] = 10; // worn down (fireballs are tested above)
		assertTrue(hold(FIRE, 30, () -> hero()[5] > 80));
		assertTrue(phone.until(40, () -> boss.state[1] == 14));
		assertEquals(5, game.levelIndex);
		assertTrue("then home", phone.until(200, () -> game.levelIndex == 0 && playing(game)));
	}

	@Test
	public void enemiesWearTheHeroDownAndThePaidReviveRefillsHim() {
		toLevel(1);
		// Walking right into the first enemies. The return value is not checked, because the hits
		// matter, not the distance walked.
		hold(RIGHT, 12, () -> hero()[8] >= 96);
		// Once the hero is hurt to health 20, a stamina offer appears (menu state 4). Turning it
		// down with the right soft key lets the enemies take his health to 0.
		assertTrue("hurt to 20: the stamina offer", phone.until(300, () -> menu.state == 4));
		assertEquals(20, hero()[3]);
		phone.press(RSOFT);
		assertTrue("down", phone.until(300, () -> menu.state == 26 && menu.dialogPhase == 1 && !menu.paused));
		assertEquals(0, hero()[3]);
		phone.frames(2);
		assertTrue("主角受伤虚弱…", StoryTest.count(phone.screen(), 10, 95, 220, 50, 0xFF0000) > 50);
		// The outbox collects the sends that allowSendsForTest lets through. One send is expected
		// after centre then left soft, and it refills health to the maximum in [7].
		List<String> outbox = new ArrayList<String>();
		c.allowSendsForTest(outbox);
		phone.press(FIRE);
		phone.press(LSOFT);
		assertTrue(phone.until(20, () -> menu.dialogPhase == 5));
		assertEquals(Arrays.asList("sms://10086 400"), outbox);
		assertEquals(hero()[7], hero()[3]);
		phone.press(FIRE);
		assertTrue(phone.until(20, () -> playing(game)));
		// The revive keeps the hero in place 1 instead of sending him to the village.
		assertEquals("revived where he fell", 1, game.levelIndex);
	}

	@Test
	public void hudShowsHeartsCoinsAndTheTasksProgress() {
		for (int i = 0; i < 5; i++) {
			// Five centre presses take the chief's first task. activeTask 0 confirms it.
			phone.press(FIRE); // the chief's first task accepted (VillageTest)
		}
		assertTrue(phone.until(10, () -> playing(game) && menu.activeTask == 0));
		toLevel(1);
		assertTrue(phone.until(40, () -> menu.countdown == 0)); // the place's name has gone
		android.graphics.Bitmap b = phone.screen();
		for (int i = 0; i < 3; i++) {
			// Hearts at x 34, 44 and 54, each 8x8 at y 12. With health 60, the fourth slot at x 64
			// stays empty.
			assertTrue("heart " + i, StoryTest.count(b, 34 + i * 10, 12, 8, 8, 0xE02020) > 10);
		}
		assertEquals("three hearts for 60", 0, StoryTest.count(b, 64, 12, 8, 8, 0xE02020));
		assertTrue("coin", StoryTest.count(b, 167, 2, 16, 16, 0xFFD700) > 50);
		int[] before = new int[60 * 20];
		// Copies the 60x20 task-progress area at (180, 27), row stride 60, before the orb is
		// taken. After the task completes, the same area must differ.
		b.getPixels(before, 0, 60, 180, 27, 60, 20);
		burnTheFirstEnemy();
		assertTrue(hold(RIGHT, 60, () -> game.gameMap.flagCounters[14] == 1));
		assertTrue("任务已完成", phone.until(5, () -> menu.messageTimer > 0));
		b = phone.screen();
		int[] after = new int[60 * 20];
		b.getPixels(after, 0, 60, 180, 27, 60, 20);
		assertFalse("0/1 became 1/1", Arrays.equals(before, after));
		assertTrue(StoryTest.count(b, 60, 110, 120, 20, 0x0F36DB) > 20);
	}
}
