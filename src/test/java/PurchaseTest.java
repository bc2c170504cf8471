import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.a.bu.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases by SMS. The billing stand-in fails every send (unpaid); only allowSendsForTest here
 * lets one through.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	GameDriver phone;
	GameView game;
	GameController menu;
	final List<String> outbox = new ArrayList<String>();

	@Before
	public void newGame() {
		phone = new GameDriver();
		game = phone.game();
		menu = game.menu;
		MenuTest.toPlay(phone);
	}

	@After
	public void close() {
		c.allowSendsForTest(null);
		phone.close();
	}

	void keys(String... names) {
		MenuTest.keys(phone, names);
	}

	int[] hero() {
		return game.gameMap.actors[0][0].state;
	}

	@Test
	public void purchaseListPagesMarksOwnedAndSendsOnlyAfterLeftSoft() {
		keys("LSOFT", "FIRE");
		assertEquals(4, menu.state);
		for (int kind = 0; kind < 5; kind++) {
			assertEquals(kind, menu.eventType);
			assertEquals(kind / 3, menu.frameCounter); // page 1: three offers, page 2: two
			keys("FIRE");
			assertEquals(1, menu.introX); // the offer's text
			keys("RSOFT", "DOWN");
		}
		keys("RIGHT");
		assertEquals(3, menu.eventType);
		hero()[41] = 10; // fire at the top already
		keys("RIGHT", "DOWN", "FIRE");
		assertEquals(7, menu.introX); // owned
		keys("FIRE", "UP", "FIRE", "FIRE");
		assertEquals(2, menu.introX); // "send now?"
		keys("FIRE");
		assertEquals(2, menu.introX); // the centre key alone sends nothing
		assertEquals(0, menu.replyCode);
		keys("LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 5)); // failed: no charge, send again
		assertEquals(0, menu.levelIndex);
		assertEquals(0, menu.cooldownTable[0][0]);
	}

	@Test
	public void allowedSendsGrantAfterTheMessagesNeededAndAreSaved() throws Exception {
		c.allowSendsForTest(outbox);
		menu.cooldownTable[1][1] = 2; // as if fire to the top needed two messages
		keys("LSOFT", "FIRE", "DOWN", "FIRE", "FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 6)); // one sent, one to go
		assertEquals(1, hero()[41]);
		keys("LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 4));
		assertEquals(10, hero()[41]);
		assertEquals(Arrays.asList("sms://10086 390", "sms://10086 390"), outbox);
		assertEquals(10, MenuTest.saved(8));
		assertEquals(2, MenuTest.saved(96));
		keys("FIRE", "RSOFT", "RSOFT");
		for (int id = 0; id < 11; id++) { // the eleventh kind finds the bag full
			MenuTest.give(game, id, 1);
		}
		assertEquals(4, menu.state);
		assertEquals(6, menu.eventType);
		keys("FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 12));
		assertEquals("sms://10086 200", outbox.get(2));
		assertEquals(1, menu.bonusLock);
		assertEquals(1, MenuTest.saved(113));
		keys("FIRE");
		assertEquals(2, game.screenState);
	}

	@Test
	public void menuOffersFailAndReturnWhereTheyCameFrom() {
		keys("RSOFT", "DOWN", "DOWN", "DOWN", "DOWN", "FIRE", "FIRE", "FIRE", "FIRE", "FIRE");
		assertEquals(10, menu.introX); // not enough coins: the coin offer
		keys("FIRE", "FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 12));
		keys("RSOFT", "RSOFT", "RSOFT");
		assertEquals(7, menu.state);
		assertEquals(0, menu.introX);
		for (int id = 0; id < 10; id++) {
			MenuTest.give(game, id, 1);
		}
		keys("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "FIRE"); // item 16, not in the full bag
		assertEquals(4, menu.state);
		assertEquals(6, menu.eventType);
		keys("FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 11));
		keys("RSOFT", "RSOFT", "FIRE");
		assertEquals(7, menu.state);
		assertEquals(0, menu.bonusLock);
		keys("RSOFT", "RSOFT");
		MenuTest.toTrainer(phone);
		keys("DOWN", "FIRE");
		phone.frames(4);
		keys("RIGHT", "FIRE", "FIRE", "FIRE", "FIRE", "LSOFT"); // short of materials: their offer
		assertTrue(phone.until(20, () -> menu.introX == 17));
		keys("RSOFT", "RSOFT");
		assertEquals(18, menu.state);
		assertEquals(0, menu.introX);
		assertEquals(0, menu.flagB);
		keys("RSOFT");
		hero()[3] = 0; // the revive offer
		assertTrue(phone.until(80, () -> menu.state == 26 && menu.dialogPhase == 1 && !menu.paused));
		keys("FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.dialogPhase == 6));
		keys("RSOFT", "RSOFT"); // back to the village
		assertTrue(phone.until(100, () -> game.screenState == 2 && menu.state == 0));
		assertEquals(20, hero()[3]);
	}

	@Test
	public void villageOffersFailAndTheTrialGateHolds() throws Exception {
		MenuTest.talk(phone);
		keys("FIRE", "FIRE", "FIRE", "FIRE");
		MenuTest.give(game, 14, 1); // the orb the first task asks for; a story scene follows
		int maps = menu.mapIndex;
		assertTrue(phone.until(20, () -> menu.state == 3));
		for (int i = 0; i < 30 && menu.state != 14; i++) {
			if (menu.exiting) {
				phone.frames(1);
			} else {
				keys("FIRE"); // through the dialog, then to the chief
			}
		}
		keys("FIRE");
		assertEquals(13, menu.introX); // the trial is over
		keys("FIRE", "FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 10));
		keys("RSOFT", "RSOFT");
		assertEquals(14, menu.state);
		assertEquals(0, menu.introX);
		assertEquals(0, menu.levelIndex);
		assertEquals(2, game.enemies.cells[0].status); // not handed in
		assertEquals(maps, menu.mapIndex);
		keys("RSOFT");
		game.screenState = 3; // what LevelScene does at a locked chest
		menu.state = 14;
		menu.introX = 15;
		keys("FIRE", "FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 18));
		keys("RSOFT", "RSOFT");
		assertEquals(2, game.screenState);
		assertEquals(0, game.gameMap.flagTable[6]);
		menu.mapIndex = 6; // as if a sixth place were open
		MenuTest.walkLeft(phone, 110); // the village gate
		for (int i = 0; i < 3 && menu.state != 28; i++) {
			keys("FIRE");
		}
		assertEquals(28, menu.state);
		keys("RIGHT", "FIRE", "LSOFT"); // the next area needs the licence
		assertTrue(phone.until(20, () -> menu.introX == 4));
		keys("RSOFT", "RSOFT");
		assertEquals(28, menu.state);
		assertEquals(0, menu.introX);
		assertEquals(0, menu.petPage);
		c.allowSendsForTest(outbox);
		keys("RIGHT", "FIRE", "LSOFT");
		assertTrue(phone.until(20, () -> menu.introX == 3)); // the licence: every level opens
		assertEquals(5, menu.levelIndex);
		assertEquals(Arrays.asList("sms://10086 90"), outbox);
		assertEquals(5, MenuTest.saved(103));
	}
}
