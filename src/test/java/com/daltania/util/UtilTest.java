/*
 * Robolectric tests for Util: entries read by name from a packed class-path resource with progress
 * reports, then integer screen-direction angles, distance and a bounded random number.
 */
package com.daltania.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** blocks.pak holds img\a.png "AB", b.dat "xyz" and c.txt "Q", in that order. */
	@Test
	public void namedBlocksAreReadOutOfAPackedResourceWithProgress() {
		List<Integer> progress = new ArrayList<Integer>();
		// "img/a.png" finds the entry stored as img\a.png, and a name that is not in the pack
		// gives null at its index.
		byte[][] blocks = Util.loadResourceBlocks("/com/daltania/util/blocks.pak",
				new String[] {"c.txt", "img/a.png", "none"}, progress::add);

		assertArrayEquals("Q".getBytes(), blocks[0]);
		assertArrayEquals("AB".getBytes(), blocks[1]);
		assertNull(blocks[2]);
		// One report per requested name: 100 * 1 / 3 = 33, 200 / 3 = 66, then 100.
		assertEquals(List.of(33, 66, 100), progress);

		// A pack that is not on the class path gives null for the whole result.
		assertNull(Util.loadResourceBlocks("/com/daltania/util/missing.pak", new String[] {"b.dat"}, progress::add));
		assertEquals(3, Util.readResourceBytes("/com/daltania/util/blocks.pak")[1]); // the entry count
	}

	/** Screen directions: 0 right, 90 down, 180 left, 270 up. */
	@Test
	public void directionsDistancesAndRandomNumbers() {
		assertEquals(0, Util.directionAngle(0, 0, 10, 0));
		assertEquals(180, Util.directionAngle(0, 0, -10, 0));
		// Left and a little down: atan2(5, -10) is about 153.4 degrees, truncated to 153.
		assertEquals(153, Util.directionAngle(0, 0, -10, 5));
		// Right and a little up: 360 - 26.6 is about 333.4, giving 333.
		assertEquals(333, Util.directionAngle(0, 0, 10, -5));
		// Nearly straight down, about 89.4 degrees, gives 89 rather than 90: the angle is
		// truncated, not rounded.
		assertEquals(89, Util.directionAngle(0, 0, 1, 100));
		assertEquals(3000, Util.distance(0, 0, 3000, 0));
		// With a bound of 1, 0 is the only possible result.
		assertEquals(0, new Util().nextRandomInt(1));
	}
}
