/*
 * Checks ListScreen, a list screen built on an Android ListView. Edits to the rows are posted to
 * the main looper, so each edit is followed by idle before any read. A click on a row selects it.
 * Implicit lists (type 3) send their select command, while exclusive (1) and multiple (2) lists
 * only change which rows are checked.
 */
package com.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.app.lib.ui.CommandListener;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.UiManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

	private Activity activity;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UiManager.setActivity(activity);
	}

	/**
	 * Runs the posted list edits so that later reads see them.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the rows with single spaces, for example "z B c".
	 */
	private static String rows(ListScreen list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			s.append(i == 0 ? "" : " ").append(list.getString(i));
		}
		return s.toString();
	}

	private static ListView listView(ListScreen list) {
		return (ListView) list.getView().getChildAt(0);
	}

	@Test
	public void implicitListIsEditedShownAndAClickSendsTheSelectCommand() {
		MIDlet midlet = new MIDlet() {
			protected void destroyApp(boolean unconditional) {
			}
		};
		// The README's example.
		ListScreen menu = new ListScreen("Menu", 3, new String[] {"a", "b"}, null);
		menu.setCommandListener(new CommandListener() {
			public void commandAction(Command c, EventListener d) {
				if (c == ListScreen.selectCommand) {
					heard.add("row " + ((ListScreen) d).getSelectedIndex());
				}
			}
		});
		EventDispatcher.getDispatcher(midlet).setCurrent(menu);

		Image icon = Image.createRgbImage(new int[] {0xFF00FF00}, 1, 1, false);

		// append returns the new row's index, 2. The edits then go a b c, z a b c, z a B c, and
		// finally z B c.
		assertEquals(2, menu.append("c", null));
		menu.insert(0, "z", icon);
		idle();
		menu.set(2, "B", null);
		idle();
		menu.delete(1);
		idle();
		assertEquals("z B c", rows(menu));
		assertSame(icon, menu.getImage(0));
		assertNull(menu.getImage(2));
		assertSame(activity.findViewById(android.R.id.content), menu.getView().getParent());

		// A click on position 2 selects row 2 and sends the select command to the listener.
		listView(menu).performItemClick(null, 2, 2);
		assertEquals(List.of("row 2"), heard);
		assertTrue(menu.isSelected(2));
	}

	@Test
	public void eachListKeepsItsSelectCommandAndDeletesTheRowAtTheIndex() {
		Image icon = Image.createRgbImage(new int[] {0xFF00FF00}, 1, 1, false);
		// Only two images are given for three rows. Deleting row 2 removes the second "a" and
		// keeps the icon on row 1.
		ListScreen a = new ListScreen("A", 3, new String[] {"a", "b", "a"}, new Image[] {null, icon});
		a.setSelectCommand(new Command("Pick", 8, 0));
		ListScreen b = new ListScreen("B", 3, new String[] {"x", "y"}, null);
		listView(b).performItemClick(null, 1, 1); // no listener: only selects
		assertEquals(1, b.getSelectedIndex());
		CommandListener hear = (c, d) -> heard.add(c.getLabel());
		a.setCommandListener(hear);
		b.setCommandListener(hear);
		listView(a).performItemClick(null, 0, 0);
		listView(b).performItemClick(null, 0, 0);
		// List a sends its own Pick command; list b's default select command has an empty label.
		assertEquals(List.of("Pick", ""), heard);

		a.delete(2);
		idle();
		assertEquals("a b", rows(a));
		assertSame(icon, a.getImage(1));
	}

	@Test
	public void exclusiveAndMultipleListsKeepTheirCheckedRows() {
		ListScreen many = new ListScreen("Many", 2, new String[] {"x", "y", "z"}, null);
		many.setSelectedFlags(new boolean[] {true, false, true});
		idle();
		boolean[] flags = new boolean[3];
		// getSelectedFlags fills the array and returns the number of checked rows, 2; a multiple
		// list reports -1 as its selected index.
		assertEquals(2, many.getSelectedFlags(flags));
		assertArrayEquals(new boolean[] {true, false, true}, flags);
		assertEquals(-1, many.getSelectedIndex());

		ListScreen one = new ListScreen("One", 1, new String[] {"x", "y", "z"}, null);
		one.setSelected(2, true);
		idle();
		assertEquals(2, one.getSelectedIndex());
		// A click checks the row in place of the old one and sends no command.
		listView(one).performItemClick(null, 0, 0);
		assertEquals(0, one.getSelectedIndex());
		assertFalse(one.isSelected(2));
		assertTrue(heard.isEmpty());
	}
}
