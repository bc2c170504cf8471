/*
 * Tests the village people through key presses: the chief gives a task, checks it and rewards it;
 * the trainer's two doors stay shut until a task is handed in; and the gate lists the open places
 * over pages and enters one. Every test starts from play beside the chief. talk presses fire until
 * the talk state appears, and backToPlay leaves it again. Several steps set controller or map
 * fields directly so that progress tested elsewhere does not have to be played again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.a.a.bu.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the village: the chief's tasks, the trainer's doors and the gate's place picker. */
@RunWith(RobolectricTestRunner.class)
public class VillageTest {
	/**
	 * Assigned in start rather than as initialisers, so that toPlay runs on the driver that the
	 * test uses.
	 */
	GameDriver phone;
	GameView game;
	GameController menu;

	@Before
	public void start() {
		phone = new GameDriver();
		game = phone.game();
		menu = game.menu;
		PlayTest.toPlay(phone); // the story leaves the hero by the chief
	}

	@After
	public void close() {
		c.allowSendsForTest(null);
		phone.close();
	}

	void press(int... keys) {
		for (int key : keys) {
			phone.press(key);
		}
	}

	/** Talks to whoever the hero stands by (the first press may meet the last screen's latch). */
	void talk() {
		// Tries up to three fire presses, because the first one may be swallowed; state 14 must be
		// reached.
		for (int i = 0; i < 3 && menu.state != 14; i++) {
			press(PlayTest.FIRE);
		}
		assertEquals(14, menu.state);
	}

	void backToPlay() {
		press(PlayTest.RSOFT);
		assertTrue(phone.until(10, () -> PlayTest.playing(game)));
	}

	@Test
	public void chiefGivesChecksAndRewardsTasksAfterTheTrialGate() {
		talk();
		assertEquals(0, menu.npcIndex);
		assertSame("the chief's panel", menu.innerPanel, menu.currentUi);
		press(PlayTest.FIRE);
		assertEquals("the task's card", 31, menu.state);
		assertEquals("寻找神秘宝珠", menu.currentUi.findChildByTitle("label3").getText());
		press(PlayTest.FIRE);
		assertEquals("是否接受任务", 2, menu.introX);
		press(PlayTest.FIRE);
		assertEquals("已接受任务", 3, menu.introX);
		assertEquals(0, menu.activeTask);
		assertEquals(1, game.enemies.cells[0].status);
		assertEquals("the first place opens", 1, menu.mapIndex);
		press(PlayTest.FIRE);
		assertTrue(phone.until(10, () -> PlayTest.playing(game)));
		talk();
		press(PlayTest.FIRE);
		assertEquals("任务未完成", 1, menu.introX);
		backToPlay();

		// Adding item 14 and setting its flag counter to 1 is enough to bring the chief's scene;
		// the loop presses fire only while a dialog line is waiting for input.
		menu.addItem(14); // the orb, picked up on the first place (PlayTest)
		game.gameMap.flagCounters[14] = 1;
		assertTrue("the chief's scene", phone.until(20, () -> menu.state == 3 && menu.textRow == 1));
		for (int i = 0; i < 20 && !PlayTest.playing(game); i++) {
			if (menu.state == 3 && !menu.exiting && menu.dialogMode == 1) {
				press(PlayTest.FIRE);
			} else {
				phone.frames(1);
			}
		}
		talk();
		press(PlayTest.FIRE);
		assertEquals("the trial is over", 13, menu.introX);
		List<String> outbox = new ArrayList<String>();
		c.allowSendsForTest(outbox);
		// Two fire presses followed by the left soft key buy the licence. The outbox must then
		// hold exactly the one expected entry, and levelIndex becomes 5.
		press(PlayTest.FIRE, PlayTest.FIRE, PlayTest.LSOFT);
		assertTrue(phone.until(20, () -> menu.introX == 9));
		assertEquals(Arrays.asList("sms://10086 90"), outbox);
		assertEquals("the licence", 5, menu.levelIndex);
		press(PlayTest.FIRE, PlayTest.FIRE);
		assertEquals("完成任务", 2, menu.introX);
		// Handing in sets cell 0 to status 3, uses up item 14 and gives one of item 16. It also
		// opens place 2 and queues task 1.
		assertEquals(3, game.enemies.cells[0].status);
		assertEquals("handed over", 0, game.gameMap.flagCounters[14]);
		assertEquals("the reward", 1, game.gameMap.flagCounters[16]);
		assertEquals("the second place opens", 2, menu.mapIndex);
		assertEquals("the next task", 1, menu.pendingQuest);
		press(PlayTest.FIRE);
		assertEquals("获得奖励", 4, menu.introX);
		press(PlayTest.FIRE);
		assertTrue(phone.until(10, () -> PlayTest.playing(game)));
		assertEquals("saved handed in", 3, SaveTest.record()[57]);

		// With the pending task set to 22 and cell 22 already handed in, the chief has no new task
		// to offer.
		menu.pendingQuest = 22; // as after the last task
		game.enemies.cells[22].status = 3;
		talk();
		press(PlayTest.FIRE);
		assertEquals("暂时没有新任务", 3, menu.introX);
	}

	@Test
	public void trainersDoorsStayShutUntilTheChiefsSecondTask() {
		// Holds left until element 8 of the hero's state is 26 or less, for at most 60 steps,
		// which puts the hero by the trainer.
		assertTrue(PlayTest.hold(phone, PlayTest.LEFT, 60, () -> PlayTest.hero(game)[8] <= 26));
		talk();
		assertEquals(1, menu.npcIndex);
		press(PlayTest.FIRE);
		assertEquals(6, menu.introX);
		assertEquals("你还没有完成村长交给的任务，暂时无法进入。", menu.noticeText);
		backToPlay();
		talk();
		press(PlayTest.DOWN, PlayTest.FIRE);
		assertEquals("pet training is shut too", 6, menu.introX);
		backToPlay();
		// With cell 1 handed in, the first entry opens state 8 and the second opens state 18.
		game.enemies.cells[1].status = 3; // handed in (a hand-in is tested above)
		talk();
		press(PlayTest.FIRE);
		assertEquals("skill upgrade", 8, menu.state);
		press(PlayTest.RSOFT);
		assertTrue(phone.until(10, () -> PlayTest.playing(game)));
		talk();
		press(PlayTest.DOWN, PlayTest.FIRE);
		assertEquals("pet training", 18, menu.state);
	}

	/** Dark (black-text) pixels on picker row i; grey rows have none. */
	int dark(Bitmap b, int row) {
		// Row boxes start at y 73 and are 39 pixels apart, each 16 high and 100 wide from x 70;
		// row 2, for example, spans y 151 to 166. A pixel is dark when all three channels are
		// under 0x60.
		int n = 0;
		for (int x = 70; x < 170; x++)
			for (int y = 73 + row * 39; y < 89 + row * 39; y++) {
				int p = b.getPixel(x, y);
				if (Color.red(p) < 0x60 && Color.green(p) < 0x60 && Color.blue(p) < 0x60)
					n++;
			}
		return n;
	}

	@Test
	public void gatePickerShowsOpenPlacesPagesAndEntersOne() {
		assertTrue(PlayTest.hold(phone, PlayTest.LEFT, 60, () -> PlayTest.hero(game)[8] <= 110));
		talk();
		assertEquals("需要在村长处领到任务才能进入。", menu.noticeText);
		backToPlay();
		// With mapIndex 3, rows 0 to 2 must show dark text and rows 3 and 4 none.
		menu.mapIndex = 3; // three places open (hand-ins and exits are tested)
		for (int i = 0; i < 3 && menu.state != 28; i++) {
			press(PlayTest.FIRE);
		}
		assertEquals(28, menu.state);
		phone.frames(2);
		Bitmap b = phone.screen();
		for (int row = 0; row < 5; row++) {
			assertEquals("row " + row + (row < 3 ? " open" : " grey"), row < 3, dark(b, row) > 5);
		}
		// Three down presses from row 0 stop on row 2, the last open row; a right press cannot
		// page while only one page is open.
		press(PlayTest.DOWN, PlayTest.DOWN, PlayTest.DOWN);
		assertEquals("stops at the last open row", 2, menu.rowIndex2);
		press(PlayTest.RIGHT);
		assertEquals("one page open", 0, menu.petPage);
		// With the licence and seven places open, a second page exists: on it row 1 is open and
		// row 2 is grey.
		menu.levelIndex = 5; // the licence (bought in the chief's test)
		menu.mapIndex = 7;
		press(PlayTest.RIGHT);
		assertEquals(1, menu.petPage);
		assertEquals(menu.levelNames[1], menu.currentUi.findChildByTitle("label0").getText());
		assertEquals(menu.locationNames[6], menu.currentUi.findChildByTitle("label4").getText());
		phone.frames(2);
		b = phone.screen();
		assertTrue(dark(b, 1) > 5);
		assertEquals(0, dark(b, 2));
		// Goes back to page 0, moves down to row 2 and enters it, so nextLevel becomes 3.
		press(PlayTest.LEFT, PlayTest.DOWN, PlayTest.DOWN, PlayTest.FIRE);
		assertEquals(3, game.nextLevel);
		assertTrue(phone.until(40, () -> menu.state == 13 && game.stage > 10));
		assertTrue("a tip", StoryTest.count(phone.screen(), 0, 5, 240, 35, Color.WHITE) > 20);
		assertTrue(phone.until(200, () -> PlayTest.playing(game)));
		assertEquals(3, game.levelIndex);
		// After loading, the shown message is the name of place 3, drawn in the checked colour.
		assertEquals(menu.locationNames[3], menu.messages[menu.messageIndex]);
		phone.frames(1);
		assertTrue("its name", StoryTest.count(phone.screen(), 40, 55, 160, 25, 0xAF6E68) > 1000);
	}
}
