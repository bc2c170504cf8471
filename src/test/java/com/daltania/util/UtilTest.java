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
		byte[][] blocks = Util.loadResourceBlocks("/com/daltania/util/blocks.pak",
				new String[] {"c.txt", "img/a.png", "none"}, progress::add);

		assertArrayEquals("Q".getBytes(), blocks[0]);
		assertArrayEquals("AB".getBytes(), blocks[1]);
		assertNull(blocks[2]);
		assertEquals(List.of(33, 66, 100), progress);

		assertNull(Util.loadResourceBlocks("/com/daltania/util/missing.pak", new String[] {"b.dat"}, progress::add));
	}
}
