import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the program and plays the steps given in -Dsteps, writing the screen after each
 * step to target/screens/NN.png. Not part of the default test run:
 * mvn -B -q test -Dtest=Play -Dsteps="wait:40,FIRE,DOWN,FIRE,wait:20"
 * A key name presses and releases it, KEY:N holds it for N frames, tap:X:Y touches the 240x320
 * screen, wait:N lets N frames pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		GameDriver phone = new GameDriver();
		String[] steps = System.getProperty("steps", "wait:40").split(",");
		for (int i = 0; i < steps.length; i++) {
			String[] step = steps[i].trim().split(":");
			if (step[0].equals("wait")) {
				phone.frames(Integer.parseInt(step[1]));
			} else if (step[0].equals("tap")) {
				phone.tap(Integer.parseInt(step[1]), Integer.parseInt(step[2]));
			} else {
				phone.key(GameDriver.keyCode(step[0]), step.length > 1 ? Integer.parseInt(step[1]) : 2);
			}
			File png = new File(System.getProperty("screens", "target/screens"), String.format("%02d.png", i + 1));
			phone.saveScreen(png);
			System.out.println(png);
		}
	}
}
