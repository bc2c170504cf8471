/*
 * Robolectric tests for UManager's reader of .uid layout streams and for the controls it builds:
 * forms, buttons, combo boxes, grids, text and help boxes, progress bars and page frames. Each
 * case writes a layout into memory with layout() and add(), passes the bytes to readUiFromBytes,
 * and drives the result with keys() and paint(). It then checks focus colours, pixels and indexes,
 * plus the command strings the manager's listener appends to heard. Key codes are single bits, and
 * the manager's 240x320 design size matches the size written into every stream.
 */
package com.daltania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.ui.EventDispatcher;
import com.app.ui.Image;
import com.app.ui.ListScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.UiManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UManagerTest {

	/**
	 * Colours every control record asks for as background, focus fill and text; records store them
	 * without alpha, and painted pixels are compared with these full-alpha values.
	 */
	private static final int BACK = 0xFF444444, FOCUS = 0xFF0000FF, TEXT = 0xFFFFFFFF;
	/**
	 * Key codes given to onKeyPressed and handleKey, one bit each.
	 */
	private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16, LSOFT = 32, RSOFT = 64;

	/**
	 * Commands sent by the manager, in the order sent; setUp passes heard::add as the listener.
	 */
	private final List<String> heard = new ArrayList<String>();
	private UManager manager;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	/**
	 * Written into the next stream: images is the header's image list, image the image named in
	 * every control record; both start empty.
	 */
	private String images = "", image = "";

	@Before
	public void setUp() throws IOException {
		UiManager.setActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		manager = new UManager(heard::add);
		manager.setDesignSize(240, 320);
	}

	/** A .uid stream: image list, layout mode, page, design size, then one record per control. */
	private void layout(int mode) throws IOException {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		// Header order must match what readUiFromBytes reads; mode 0 reads back as a UForm and
		// mode 1 as a UPageFrame in the tests below.
		out.writeUTF(images);
		out.writeByte(mode);
		out.writeByte(0);
		out.writeShort(240);
		out.writeShort(320);
	}

	/**
	 * Appends one control record after the header; every record carries the same colours, so
	 * painted pixels can be compared with BACK, FOCUS and TEXT.
	 */
	private void add(String type, int x, int y, int w, int h, String title, String text, String command, int group)
			throws IOException {
		out.writeUTF(type);
		// Position and size go as 16-bit values, so each must fit in a short.
		for (int v : new int[] {x, y, w, h}) {
			out.writeShort(v);
		}
		out.writeUTF(title);
		out.writeUTF(text);
		out.writeUTF(command);
		// Colours are written as 24-bit RGB; the mask drops the alpha byte.
		out.writeInt(BACK & 0xFFFFFF);
		out.writeBoolean(false); // opaque
		out.writeBoolean(true); // border
		out.writeInt(0xFFFFFF); // border colour
		out.writeInt(TEXT & 0xFFFFFF);
		out.writeInt(0xFFFF00); // focus border
		out.writeInt(FOCUS & 0xFFFFFF);
		out.writeShort(group);
		out.writeUTF(image);
		out.writeUTF("");
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(1); // text centred
		out.writeByte(1);
	}

	private UBaseUI read() {
		return manager.readUiFromBytes(bytes.toByteArray());
	}

	private static void keys(UBaseUI ui, int... keys) {
		for (int k : keys) { // as the game does: an update every frame, a key now and then
			ui.update();
			ui.onKeyPressed(k);
		}
		ui.update();
	}

	private static Image paint(UBaseUI ui) {
		// A blank image of the design size, so pixel checks use layout coordinates.
		Image screen = Image.createImage(240, 320);
		ui.paint(screen.getGraphics(), 0, 0);
		return screen;
	}

	@Test
	public void formFocusMovesOverItsButtonsAndFireAndSoftKeysSendCommands() throws IOException {
		layout(0);
		// The form's command "menu" is the prefix of the soft-key commands heard at the end of
		// this test.
		add("Form", 0, 0, 240, 320, "menu", "", "menu", 0);
		add("Label", 10, 10, 100, 20, "title", "Menu", "", 0);
		add("Button", 20, 40, 120, 30, "b0", "Bag", "bag", 0);
		add("Button", 20, 80, 120, 30, "b1", "Quest", "quest", 1);
		UForm form = (UForm) read();
		assertEquals("Menu", form.findChildByTitle("title").getText());

		// After DOWN the first button at (25,45) paints BACK and the second at (25,85) paints
		// FOCUS.
		keys(form, DOWN);
		Image screen = paint(form);
		assertEquals(BACK, screen.getBitmap().getPixel(25, 45));
		assertEquals(FOCUS, screen.getBitmap().getPixel(25, 85));

		keys(form, FIRE, LSOFT, RSOFT);
		// FIRE sends the focused button's command; each soft key sends the form's command with
		// LSOFT or RSOFT appended.
		assertEquals(List.of("quest", "menuLSOFT", "menuRSOFT"), heard);
	}

	@Test
	public void comboBoxSendsTheChosenOption() throws IOException {
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		// Options are comma-separated; the trailing comma adds no fourth, empty option.
		add("ComboBox", 10, 10, 100, 20, "level", "Low,Mid,High,", "level", 0);
		UForm form = (UForm) read();
		UBaseUI combo = form.findChildByTitle("level");
		assertEquals(3, combo.itemCount);

		// RIGHT, RIGHT, LEFT goes from option 0 to 1, 2, then back to 1, so FIRE sends "level"
		// followed by "Mid".
		keys(form, RIGHT, RIGHT, LEFT, FIRE);
		assertEquals(List.of("levelMid"), heard);
		assertEquals(1, combo.selectedIndex);
	}

	@Test
	public void gridSendsTheChosenCell() throws IOException {
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		add("Grid", 0, 40, 90, 60, "bag", "2,3,20,", "cell", 0);
		UForm form = (UForm) read();
		UGrid grid = (UGrid) form.findChildByTitle("bag");
		// The assertions fit 2 rows, 3 columns and 20 px kept for the text area: cells are 90 / 3
		// = 30 wide and (60 - 20) / 2 = 20 high, so cell 4, row 1 column 1, is at (30, 40 + 20).
		assertEquals(6, grid.itemCount);
		assertEquals(30, grid.children[4].x);
		assertEquals(60, grid.children[4].y);

		// RIGHT moves from cell 0 to cell 1 and DOWN one row of three to cell 4; the command is
		// "cell" followed by "item4".
		keys(form, RIGHT, DOWN, FIRE);
		assertEquals(List.of("cellitem4"), heard);
	}

	@Test
	public void textBoxesPageThroughTheirRows() throws IOException {
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		add("TextBox", 0, 0, 120, 60, "log", "r0,r1,r2,r3,r4,r5,r6", "", 0);
		UForm form = (UForm) read();
		UTextBox box = (UTextBox) form.findChildByTitle("log");
		// Rows that fit in 60 px; the test needs only that it is between 2 and 6, so seven rows
		// must page.
		int page = box.getVisibleRows();
		assertEquals(7, box.itemCount);
		assertTrue(page > 1 && page < 7);

		box.setPaging(true);
		// With paging on, DOWN jumps a whole page from row 0 to row page, and paint scrolls so
		// that row is the last shown: firstVisible = page - page + 1 = 1.
		keys(form, DOWN);
		paint(form);
		assertEquals(page, box.selectedIndex);
		assertEquals(1, box.firstVisible); // the selected row is the last one shown
		keys(form, UP, UP);
		paint(form);
		assertEquals(6, box.selectedIndex); // up from the first row wraps to the last

		// Same size as the text box above, so the same page is expected; it is driven by handleKey
		// without a form, and two DOWNs reach row 2 * page.
		UHelpBox help = new UHelpBox("help", "a,b,c,d,e,f,g,", 0, 0, 120, 60);
		help.setPaging(true);
		help.handleKey(DOWN);
		help.handleKey(DOWN);
		paint(help);
		assertEquals(2 * page, help.selectedIndex);
		assertEquals(2 * page + 1 - page, help.firstVisible);
	}

	@Test
	public void layoutImagesStayCachedWhenTheSameLayoutIsReadAgain() throws IOException {
		manager.setImageReader(null);
		images = "a,";
		layout(0);
		// The same header-only layout is read 1024 times before the real one, whose image must
		// still paint.
		for (int i = 0; i < 1024; i++) {
			read();
		}
		images = "a,/npcimage/0.png,";
		image = "/npcimage/0.png";
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		add("Label", 0, 0, 32, 32, "npc", "", "", 0);
		// The label's image must cover its centre pixel, so it reads something other than the
		// background colour.
		assertNotEquals(BACK, paint(read()).getBitmap().getPixel(16, 16));
	}

	@Test
	public void textBoxesKeepTheirLastEntryAndRowsAndGridsMoveWithoutResizing() {
		// "a,b" has no trailing comma, and its last entry still becomes a row.
		UTextBox box = new UTextBox("log", "a,b", 0, 0, 120, 60);
		assertEquals(2, box.itemCount);
		int rowWidth = box.children[0].width;
		// Changing the box's height must leave the row width as it was.
		box.setHeight(80);
		assertEquals(rowWidth, box.children[0].width);

		// An empty text box must paint both transparent and opaque without throwing.
		UTextBox empty = new UTextBox("log", "", 0, 0, 120, 60);
		paint(empty);
		empty.setTransparent(false);
		paint(empty);

		UGrid grid = new UGrid("bag", 0, 0, 90, 100, 2, 3, 20);
		// Rows are (100 - 20) / 2 = 40 high, so after moving to y 10, cell 4 sits at 10 + 40 = 50;
		// the text box under the cells starts at 10 + 100 - 20 = 90.
		grid.setY(10);
		assertEquals(50, grid.children[4].y);
		assertEquals(40, grid.children[4].height);
		assertEquals(90, grid.textBox.y);
	}

	@Test
	public void progressBarFillsItsShareInTheTextColour() throws IOException {
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		add("Progress", 10, 100, 104, 12, "hp", "40", "", 0);
		UForm form = (UForm) read();
		assertEquals(40, ((UProgress) form.findChildByTitle("hp")).getValue());

		Image screen = paint(form);
		// The bar starts 2 px in and covers (104 - 4 + 1) * 40% = 40 px.
		assertEquals(TEXT, screen.getBitmap().getPixel(13, 106));
		// The bar runs from x 12 to 12 + 40 - 1 = 51, so x 13 and 51 are filled and x 53 keeps the
		// background.
		assertEquals(TEXT, screen.getBitmap().getPixel(51, 106));
		assertEquals(BACK, screen.getBitmap().getPixel(53, 106));
	}

	@Test
	public void pageFrameSwitchesPagesAndHandsOtherKeysToTheShownPage() throws IOException {
		// Mode 1 reads back as a page frame whose pages are the forms bag and gear, each with one
		// button.
		layout(1);
		add("Form", 0, 0, 240, 320, "bag", "", "", 0);
		add("Button", 20, 40, 120, 30, "use", "Use", "use", 0);
		add("Form", 0, 0, 240, 320, "gear", "", "", 1);
		add("Button", 20, 40, 120, 30, "wear", "Wear", "wear", 0);
		UPageFrame frame = (UPageFrame) read();
		assertEquals("bag", frame.getCurrentForm().title);

		// Keys that switch pages send no command: RIGHT goes to gear, FIRE presses gear's button,
		// RIGHT wraps back to bag, and two LEFTs go to gear and back to bag.
		keys(frame, RIGHT);
		assertEquals("gear", frame.getCurrentForm().title);
		keys(frame, FIRE, RIGHT);
		assertEquals("bag", frame.getCurrentForm().title);
		keys(frame, LEFT, LEFT);
		assertEquals("bag", frame.getCurrentForm().title);
		assertEquals(List.of("wear"), heard);
	}

	@Test
	public void textFieldIsEditedOnANativeScreenOnceUManagerHasTheMidlet() throws Exception {
		MIDlet midlet = new MIDlet() {
			protected void destroyApp(boolean unconditional) {
			}
		};
		// UManager must hold the MIDlet before FIRE on a text field, so it can show the native
		// editor on that MIDlet's dispatcher.
		UManager.getInstance(heard::add).setMidlet(midlet);
		EventDispatcher display = EventDispatcher.getDispatcher(midlet);
		// The screen the editor must hand back to when it closes.
		ListScreen game = new ListScreen("game", 3);
		display.setCurrent(game);
		layout(0);
		add("Form", 0, 0, 240, 320, "f", "", "", 0);
		add("Button", 20, 40, 120, 30, "ok", "OK", "ok", 0);
		add("TextField", 20, 80, 120, 30, "name", "Ann", "", 1);
		UForm form = (UForm) read();
		// DOWN moves focus from the OK button to the name field.
		keys(form, DOWN);

		// The editor (a TextField screen) posts its views to the UI thread and waits: fire off it.
		FutureTask<Void> fire = new FutureTask<Void>(() -> form.onKeyPressed(FIRE), null);
		new Thread(fire).start();
		while (!fire.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The editor screen is now current; child 1 is its EditText and child 2 its OK button.
		LinearLayout editor = (LinearLayout) display.getCurrent().getView();
		EditText edit = (EditText) editor.getChildAt(1);
		assertEquals("Ann", edit.getText().toString());
		edit.setText("Bob");
		editor.getChildAt(2).performClick(); // OK
		shadowOf(Looper.getMainLooper()).idle();

		// Closing the editor writes the new text into the control, restores the game screen and
		// sends no command.
		assertEquals("Bob", form.findChildByTitle("name").getText());
		assertSame(game, display.getCurrent());
		assertTrue(heard.isEmpty());
	}
}
