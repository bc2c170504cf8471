import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game menus, reached from the title with the player's keys. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	GameDriver phone;
	GameView game;
	GameController menu;

	@Before
	public void newGame() {
		phone = new GameDriver();
		game = phone.game();
		menu = game.menu;
		toPlay(phone);
	}

	@After
	public void close() {
		phone.close();
	}

	/** Title, new game, the opening story and its dialog, then play in the village. */
	static void toPlay(GameDriver phone) {
		GameView game = phone.game();
		boolean talked = false; // after the dialog the story walks on by itself
		for (int i = 0; i < 400 && !(game.screenState == 2 && game.menu.state == 0); i++) {
			talked |= game.menu.state == 3;
			if (game.screenState == 5 || game.menu.state < 0 || game.menu.state == 13 || game.menu.exiting
					|| talked && game.menu.state == 0) {
				phone.frames(1);
			} else {
				keys(phone, "FIRE");
			}
		}
		assertTrue(phone.until(50, () -> game.screenState == 2 && game.menu.state == 0));
	}

	static void keys(GameDriver phone, String... names) {
		for (String name : names) {
			phone.press(GameDriver.keyCode(name));
		}
	}

	void keys(String... names) {
		keys(phone, names);
	}

	/** What a pickup does (EventManager.updateObjects): a new kind takes a bag slot. */
	static void give(GameView game, int id, int count) {
		if (game.gameMap.flagCounters[id] <= 0) {
			game.menu.addItem(id);
		}
		game.gameMap.flagCounters[id] += count;
	}

	int[] hero() {
		return game.gameMap.actors[0][0].state;
	}

	String label(String title) {
		return menu.currentUi.findChildByTitle(title).getText();
	}

	/** One short of the save record (RecordStore "yerendaosms3", record 1). */
	static int saved(int slot) throws Exception {
		RecordStore store = RecordStore.openRecordStore("yerendaosms3", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		in.skipBytes(slot * 2);
		return in.readShort();
	}

	/** Holds left until the hero's x is at most the mark. */
	static void walkLeft(GameDriver phone, int x) {
		phone.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		phone.until(60, () -> phone.game().gameMap.actors[0][0].state[8] <= x);
		phone.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
	}

	static void toTrainer(GameDriver phone) {
		phone.game().enemies.cells[1].status = 3; // the chief's second task handed in
		walkLeft(phone, 26);
		talk(phone);
	}

	/** Talks to the villager the hero stands by (a press may be taken by the last screen's latch). */
	static void talk(GameDriver phone) {
		for (int i = 0; i < 3 && phone.game().menu.state != 14; i++) {
			keys(phone, "FIRE");
		}
		assertEquals(14, phone.game().menu.state);
	}

	@Test
	public void runMenuOpensItsFiveDoorsByKeysAndByItsButtonsCommands() {
		int[] screens = { 2, 1, 20, 9, 7 };
		String[] commands = { "bag", "mission", "zhuangtai", "pet", "shop" };
		for (int row = 0; row < 5; row++) {
			keys("RSOFT");
			assertEquals(6, menu.state);
			for (int i = 0; i < row; i++) {
				keys("DOWN");
			}
			keys("FIRE");
			assertEquals(screens[row], menu.state);
			phone.frames(3);
			keys("RSOFT");
			assertEquals(6, menu.state);
			menu.onCommand(commands[row]);
			assertEquals(screens[row], menu.state);
			phone.frames(5); // pet status waits a few frames before it takes keys
			keys("RSOFT", "RSOFT");
			assertEquals(2, game.screenState);
		}
	}

	@Test
	public void bagUsesSellsPagesAndLeavesWithPound() throws Exception {
		menu.bonusLock = 1; // the unlimited bag, as bought in PurchaseTest
		for (int id : new int[] { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }) {
			give(game, id, 3);
		}
		keys("RSOFT", "FIRE", "FIRE", "FIRE");
		assertEquals(8, menu.introX); // HP full
		assertEquals(3, game.gameMap.flagCounters[0]);
		hero()[3] = 20;
		keys("FIRE", "FIRE", "FIRE");
		assertEquals(3, menu.introX); // used: a strawberry gives one heart
		assertEquals(40, hero()[3]);
		assertEquals(2, game.gameMap.flagCounters[0]);
		keys("FIRE", "RIGHT", "FIRE", "FIRE");
		assertEquals(6, menu.introX); // item 2 can't be used
		int coins = game.gameMap.flagCounters[17];
		keys("FIRE", "FIRE", "RIGHT", "FIRE", "RIGHT");
		assertEquals(4, menu.introX);
		assertEquals(2, menu.sellQuantity);
		keys("FIRE");
		assertEquals(5, menu.introX); // sold two at 20
		assertEquals(coins + 40, game.gameMap.flagCounters[17]);
		assertEquals(1, game.gameMap.flagCounters[2]);
		assertEquals(coins + 40, saved(29));
		keys("FIRE", "LEFT", "DOWN", "DOWN");
		assertEquals(10, menu.bagCursor); // the eleventh slot scrolls the grid a row
		assertEquals(1, menu.bagTopRow);
		assertTrue("the top left cell's count, dark on the cream cell",
				StoryTest.count(phone.screen(), menu.cellXs[0] + 20, menu.cellYs[0] + 14, 5, 8, 0x382010) > 5);
		keys("POUND");
		assertEquals(2, game.screenState);
	}

	@Test
	public void missionAbortsAndLeavesWithZeroHeroAndPetStatus() {
		talk(phone);
		keys("FIRE", "FIRE", "FIRE", "FIRE"); // the chief's new task: accept, yes, done
		assertEquals(0, menu.activeTask);
		keys("RSOFT", "DOWN", "FIRE");
		assertEquals(1, menu.state);
		assertEquals(menu.missionLabels[0], label("label3"));
		keys("FIRE", "FIRE");
		assertEquals(-1, menu.activeTask);
		assertEquals(0, game.enemies.cells[0].status);
		keys("0");
		assertEquals(2, game.screenState);
		keys("RSOFT", "DOWN", "DOWN", "FIRE");
		assertEquals(20, menu.state);
		assertEquals("\u706b\u7130\u4f24\u5bb3", label("label1")); // fire
		keys("RIGHT");
		assertEquals("\u4f53\u529b", label("label1")); // stamina
		keys("RSOFT", "DOWN", "DOWN", "FIRE");
		assertEquals("\u706b\u7130\u4f24\u5bb3", label("label1")); // opens on fire again
		menu.heroSlots[0] = 1; // as if two pet skills were learnt (see petSkills...)
		menu.heroSlots[1] = 4;
		keys("RSOFT", "DOWN", "DOWN", "DOWN", "FIRE");
		assertEquals(9, menu.state);
		phone.frames(3);
		keys("LEFT");
		assertEquals(1, menu.skillSlotCursor); // the empty third slot is passed over
		keys("RIGHT");
		assertEquals(0, menu.skillSlotCursor);
		keys("RSOFT", "RSOFT");
		game.gameMap.stageMode = 0; // before the story gives the pet
		keys("RSOFT", "DOWN", "DOWN", "DOWN", "FIRE");
		assertEquals(14, menu.state);
		assertEquals("\u4f60\u8fd8\u6ca1\u6709\u5ba0\u7269\uff0c\u6682\u65f6\u65e0\u6cd5\u8fdb\u5165\u3002", menu.noticeText);
		keys("FIRE");
		assertEquals(2, game.screenState);
	}

	@Test
	public void shopBuysAndSendsShortPursesToTheCoinOffer() {
		keys("RSOFT", "DOWN", "DOWN", "DOWN", "DOWN", "FIRE", "FIRE", "FIRE", "FIRE");
		assertEquals(4, menu.introX); // 1 coin: not enough
		keys("FIRE");
		assertEquals(10, menu.introX); // the coin offer
		keys("RSOFT");
		assertEquals(0, menu.introX);
		game.gameMap.flagCounters[17] = 100;
		keys("FIRE");
		phone.key(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		int n = menu.buyQuantity;
		assertTrue(n > 1);
		keys("FIRE", "FIRE");
		assertEquals(3, menu.introX);
		assertEquals(100 - 30 * n, game.gameMap.flagCounters[17]);
		assertEquals(n, game.gameMap.flagCounters[0]);
		assertTrue("the purse, outlined on the cream panel", StoryTest.count(phone.screen(), 102, 289, 19, 9, 0x281810) > 10);
		assertEquals(0, menu.itemSlots[0]);
		keys("FIRE", "STAR");
		assertEquals(2, game.screenState);
	}

	@Test
	public void trainerUpgradesAndTeachesPetSkills() {
		toTrainer(phone);
		keys("FIRE", "FIRE", "FIRE");
		assertEquals(4, menu.introX); // not enough materials
		assertEquals(1, hero()[41]);
		keys("FIRE");
		assertEquals(8, menu.introX); // the fire offer
		keys("RSOFT");
		int item = menu.levelUpRequirements[0], need = menu.upgradeMaterialCounts[0][1], gems = menu.upgradeBadgeCounts[0][1];
		give(game, item, need + 1);
		give(game, 16, gems + 1);
		keys("FIRE", "FIRE");
		assertEquals(3, menu.introX); // upgraded
		assertEquals(2, hero()[41]);
		assertEquals(1, game.gameMap.flagCounters[item]);
		assertEquals(1, game.gameMap.flagCounters[16]);
		keys("RSOFT", "RSOFT", "RIGHT");
		hero()[44] = 5;
		keys("FIRE");
		assertEquals(5, menu.introX); // stamina already at 5
		keys("FIRE", "LEFT");
		hero()[41] = 10;
		keys("FIRE");
		assertEquals(5, menu.introX); // fire already at 10
		keys("FIRE", "RSOFT");
		talk(phone); // pet skills
		keys("DOWN", "FIRE");
		assertEquals(18, menu.state);
		phone.frames(4);
		keys("FIRE", "FIRE");
		assertEquals(12, menu.introX); // short of materials
		keys("FIRE", "FIRE");
		assertEquals(18, menu.introX); // their offer
		keys("RSOFT", "RSOFT");
		int cost = menu.learnCosts[0][0];
		give(game, menu.learnItemIds[0], cost);
		give(game, menu.learnItemIds[1], cost);
		keys("FIRE", "FIRE");
		assertEquals(3, menu.introX); // learnt into the first free slot
		assertEquals(0, menu.heroSlots[0]);
		assertEquals(0, game.gameMap.flagCounters[menu.learnItemIds[0]]);
		keys("FIRE");
		assertEquals(4, menu.state); // the free-learning offer follows
		keys("RSOFT", "RSOFT");
		assertEquals(18, menu.state);
		menu.heroSlots[1] = 1;
		menu.heroSlots[2] = 2;
		cost = menu.learnCosts[3][0];
		give(game, menu.learnItemIds[0], cost);
		give(game, menu.learnItemIds[1], cost);
		keys("RIGHT", "RIGHT", "RIGHT", "FIRE");
		assertEquals(5, menu.introX); // all three slots taken: pick one
		keys("RIGHT", "FIRE", "FIRE");
		assertEquals(7, menu.introX);
		assertEquals(3, menu.heroSlots[1]);
		assertEquals(1, game.gameMap.flagTable[3]);
		assertEquals(0, game.gameMap.flagTable[1]);
	}

	@Test
	public void pauseMenuOnKeyOrLostFocusResumesSetsOptionsHelpsAndQuits() {
		phone.controller.pause();
		phone.idle();
		assertEquals(11, menu.state);
		phone.controller.resume();
		phone.idle();
		keys("DOWN", "FIRE");
		assertEquals(2, game.screenState);
		int x = hero()[8];
		phone.key(KeyEvent.KEYCODE_DPAD_LEFT, 5);
		assertTrue(hero()[8] < x); // play goes on
		keys("LSOFT");
		assertEquals(11, menu.state);
		keys("DOWN", "FIRE");
		assertEquals(2, game.screenState);
		keys("LSOFT", "DOWN", "DOWN", "FIRE");
		assertEquals(17, menu.state);
		keys("DOWN", "RSOFT");
		assertEquals(0, menu.musicVolume); // music off
		assertEquals(11, menu.state);
		keys("DOWN", "DOWN", "DOWN", "FIRE");
		assertEquals(16, menu.state);
		keys("RSOFT", "DOWN", "DOWN", "DOWN", "DOWN", "FIRE");
		assertTrue(phone.until(100, () -> menu.state == 12));
		for (int i = 0; i < 5 && menu.state != 5; i++) {
			keys("FIRE");
		}
		assertEquals(5, menu.state); // the title
	}

	@Test
	public void pauseAndOptionButtonsCommandsReachTheSameScreens() {
		keys("LSOFT");
		menu.onCommand("option");
		assertEquals(17, menu.state);
		menu.onCommand("music off");
		assertEquals(0, menu.musicVolume);
		assertEquals(11, menu.state);
		menu.onCommand("help");
		assertEquals(16, menu.state);
		menu.onCommand("RSOFT");
		assertEquals(11, menu.state);
		menu.onCommand("sms");
		assertEquals(4, menu.state);
		keys("RSOFT");
		assertEquals(11, menu.state);
		menu.onCommand("continue");
		assertEquals(2, game.screenState);
		keys("LSOFT");
		menu.onCommand("exit"); // reloads, then the title's cover (or first the sound question)
		assertTrue(phone.until(100, () -> menu.state == 12 || menu.state == 27));
	}
}
