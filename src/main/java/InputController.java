/**
 * Collects keyboard and touch input as bit masks.
 *
 * The controller keeps current-frame state and a latched copy that is taken
 * once per frame, so callers can test for presses, releases and held keys.
 */
public class InputController implements BitFlags {

    // The touch points (x,y,w,h)

    /* state of the input device, i.e. which keys/buttons are currently held down */
    private static int heldKeys = 0;
    private static int pressedKeys = 0;
    private static int releasedKeys = 0;
    private static int prevHeldKeys = 0;
    private static int prevPressedKeys = 0;
    private static int prevReleasedKeys = 0;

    public static boolean enabled = true;

    private static int[][][] touchZones = {
            // Two action buttons
            {
                    { 0, 270, 80, 50 },
                    { 160, 270, 80, 50 } },
            // Keypad zones
            { { 60, 254, 40, 27 },
                    { 60, 173, 40, 27 },
                    { 100, 173, 40, 27 },
                    { 140, 173, 40, 27 },
                    { 60, 200, 40, 27 },
                    { 100, 200, 40, 27 },
                    { 140, 200, 40, 27 },

                    { 60, 227, 40, 27 },
                    { 100, 227, 40, 27 },
                    { 140, 227, 40, 27 },
                    { 100, 254, 40, 27 },
                    { 0, 296, 90, 24 },
                    { 153, 296, 90, 24 } },

            // Button used outside the keypad screen
            { { 100, 296, 50, 24 } }
    };

    // For a touch press - sets the mask of the zone under the pointer

    public final static void pointerDown(int x, int y, GameView viewer) {
        // While input is disabled, any event wipes the immediate masks, including held keys. The
        // latched copy keeps its values until the next latch.
        if (!enabled) {
            clearInput();
        } else {
            int pointerState = hitTest(x, y, viewer);

            pressedKeys |= pointerState; // Indicate that this key was hit (i.e. just pressed)
            heldKeys |= pointerState; // Set bit corresponding to current keystate
        }
    }

    // Map a native key code to its bit mask, 0 for keys that are not used

    private final static int keyToMask(int keyCode) {
        // Unknown key codes give 0, which leaves every mask unchanged whether it is ORed in or
        // cleared.
        int mask = 0;

        switch (keyCode) {

            case GameConstants.KEY_UP_ARROW:
                mask = 4096;
                break;
            case GameConstants.KEY_DOWN_ARROW:
                mask = 8192;
                break;
            case GameConstants.KEY_LEFT_ARROW:
                mask = 16384;
                break;
            case GameConstants.KEY_RIGHT_ARROW:
                mask = 32768;
                break;
            case GameConstants.KEY_SOFTKEY3:
                mask = 262144;
                break;
            // -6 and -7 share their masks with the two touch action buttons in hitTest.
            case GameConstants.KEY_SOFTKEY1:
                mask = 65536;
                break;

            // Both codes share one mask, so either key reads as the same button.
            case GameConstants.KEY_SOFTKEY2:
            case -11:
                mask = 131072;
                break;
            // Digit keys use bits 0 to 9, one per digit, so '0' is 1 and '9' is 512.
            case '0':
                mask = 1;
                break;
            case '1':
                mask = 2;
                break;
            case '2':
                mask = 4;
                break;
            case '3':
                mask = 8;
                break;
            case '4':
                mask = 16;
                break;
            case '5':
                mask = 32;
                break;
            case '6':
                mask = 64;
                break;
            case '7':
                mask = 128;
                break;
            case '8':
                mask = 256;
                break;
            case '9':
                mask = 512;
                break;
            // 35 and 42 are the character codes of '#' and '*'.
            case 35:
                mask = 1024;
                break;
            case 42:
                mask = 2048;
                break;
        }

        return mask;
    }

    // For a key press - tests if a mask for a particular key was pressed for the
    // current frame

    public final static boolean wasPressed(int keyMask) {
        // Reads only the latched copy, so events after the last latchInput stay invisible until
        // the next one.
        return (prevPressedKeys & keyMask) != 0;
    }

    // For a key press - tests if a mask for a particular key was released for the
    // current frame

    public final static boolean wasReleased(int keyMask) {
        return (prevReleasedKeys & keyMask) != 0;
    }

    // Tests if a mask for a particular key is held. Note that unlike wasReleased()
    // and wasPressed() this is not limited to the current frame - the key may have been held
    // across multiple frames.

    public final static boolean wasHeld(int keyMask) {
        return (prevHeldKeys & keyMask) != 0;
    }

    public final static void pointerUp(int x, int y, GameView viewer) {
        if (!enabled) {
            clearInput();
        } else {
            int pointerState = hitTest(x, y, viewer);

            // Only the zone under the release point is cleared. A bit set by a press in another
            // zone stays held.
            releasedKeys |= pointerState; // Indicate that this key was released
            heldKeys &= ~pointerState; // Clear bit to indicate key no longer held
        }
    }

    public final static int hitTest(int x, int y, GameView viewer) {
        // Determine which buttons press
        int pointerState = 0;

        // Zones are {x, y, w, h} and are tested with strict inequalities, so border pixels miss.
        // For example, the first action button covers x 1 to 79 and y 271 to 319.
        if ((x > touchZones[0][0][0])
                && (x < touchZones[0][0][0] + touchZones[0][0][2])
                && (y > touchZones[0][0][1])
                && (y < touchZones[0][0][1] + touchZones[0][0][3])) {
            pointerState = 65536;
        } else if ((x > touchZones[0][1][0])
                && (x < touchZones[0][1][0] + touchZones[0][1][2])
                && (y > touchZones[0][1][1])
                && (y < touchZones[0][1][1] + touchZones[0][1][3])) {
            pointerState = 131072;
        }

        // Menu state 33 shows the keypad
        if (viewer.menu.state == 33) {
            // Each match replaces the earlier value, so only one mask is returned. A keypad zone
            // overrides an action button, and the prompt buttons below override both.
            if ((x > touchZones[1][0][0]) && (x < touchZones[1][0][0] + touchZones[1][0][2])
                    && (y > touchZones[1][0][1])
                    && (y < touchZones[1][0][1] + touchZones[1][0][3])) {
                // Keypad zones 0 to 9 report the masks of the digit keys 0 to 9.
                pointerState = 1;
            } else if ((x > touchZones[1][1][0])
                    && (x < touchZones[1][1][0] + touchZones[1][1][2])
                    && (y > touchZones[1][1][1])
                    && (y < touchZones[1][1][1] + touchZones[1][1][3])) {
                pointerState = 2;
            } else if ((x > touchZones[1][2][0])
                    && (x < touchZones[1][2][0] + touchZones[1][2][2])
                    && (y > touchZones[1][2][1])
                    && (y < touchZones[1][2][1] + touchZones[1][2][3])) {
                pointerState = 4;
            } else if ((x > touchZones[1][3][0])
                    && (x < touchZones[1][3][0] + touchZones[1][3][2])
                    && (y > touchZones[1][3][1])
                    && (y < touchZones[1][3][1] + touchZones[1][3][3])) {
                pointerState = 8;
            } else if ((x > touchZones[1][4][0])
                    && (x < touchZones[1][4][0] + touchZones[1][4][2])
                    && (y > touchZones[1][4][1])
                    && (y < touchZones[1][4][1] + touchZones[1][4][3])) {
                pointerState = 16;
            } else if ((x > touchZones[1][5][0])
                    && (x < touchZones[1][5][0] + touchZones[1][5][2])
                    && (y > touchZones[1][5][1])
                    && (y < touchZones[1][5][1] + touchZones[1][5][3])) {
                pointerState = 32;
            } else if ((x > touchZones[1][6][0])
                    && (x < touchZones[1][6][0] + touchZones[1][6][2])
                    && (y > touchZones[1][6][1])
                    && (y < touchZones[1][6][1] + touchZones[1][6][3])) {
                pointerState = 64;
            } else if ((x > touchZones[1][7][0])
                    && (x < touchZones[1][7][0] + touchZones[1][7][2])
                    && (y > touchZones[1][7][1])
                    && (y < touchZones[1][7][1] + touchZones[1][7][3])) {
                pointerState = 128;
            } else if ((x > touchZones[1][8][0])
                    && (x < touchZones[1][8][0] + touchZones[1][8][2])
                    && (y > touchZones[1][8][1])
                    && (y < touchZones[1][8][1] + touchZones[1][8][3])) {
                pointerState = 256;
            } else if ((x > touchZones[1][9][0])
                    && (x < touchZones[1][9][0] + touchZones[1][9][2])
                    && (y > touchZones[1][9][1])
                    && (y < touchZones[1][9][1] + touchZones[1][9][3])) {
                pointerState = 512;
            } else if ((x > touchZones[1][10][0])
                    && (x < touchZones[1][10][0] + touchZones[1][10][2])
                    && (y > touchZones[1][10][1])
                    && (y < touchZones[1][10][1] + touchZones[1][10][3])) {
                // This zone reports the same mask as the '*' key.
                pointerState = 2048;
            }
        } else {
            if ((x > touchZones[2][0][0])
                    && (x < touchZones[2][0][0] + touchZones[2][0][2])
                    && (y > touchZones[2][0][1])
                    && (y < touchZones[2][0][1] + touchZones[2][0][3])) {
                // Outside the keypad screen, this button reports the same mask as the '9' key.
                pointerState = 512;
            }
        }

        if (viewer.menu.promptShown) {
            // The two prompt buttons split at x = 120, which belongs to neither. They report the
            // same masks as the action buttons.
            if (x > viewer.menu.promptHeight && x < 120 && y > viewer.menu.promptY && y < viewer.menu.promptY + 50) {
                pointerState = 65536;
            }

            if (x > 120 && x < viewer.menu.promptNoX && y > viewer.menu.promptY && y < viewer.menu.promptY + 50) {
                pointerState = 131072;
            }
        }

        return pointerState;
    }

    /**
     * Clears all immediate input masks.
     */
    public final static void clearInput() {
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /**
     * Stores the current frame's input state for gameplay logic.
     */
    public final static void latchInput() {
        // Presses and releases build up between latches and are then cleared, so wasPressed and
        // wasReleased report everything since the previous latch. Held keys are not cleared and
        // carry over.
        prevPressedKeys = pressedKeys;
        prevHeldKeys = heldKeys;
        prevReleasedKeys = releasedKeys;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /**
     * Clears the latched input masks.
     */
    private final static void clearLatched() {
        prevPressedKeys = 0;
        prevHeldKeys = 0;
        prevReleasedKeys = 0;
    }

    // For a key press - ORs together the mask and sets the mask bit

    public final static void keyPressed(int keyCode) {
        if (!enabled) {
            clearInput();
        } else {
            int mask = keyToMask(keyCode);

            pressedKeys |= mask; // Indicate that this key was hit (i.e. just pressed)
            heldKeys |= mask; // Set bit corresponding to current keystate
        }
    }

    // For a key release - clears the mask bit

    public final static void keyReleased(int keyCode) {
        if (!enabled) {
            clearInput();
        } else {
            int mask = keyToMask(keyCode);

            releasedKeys |= mask; // Indicate that this key was released
            heldKeys &= ~mask; // Clear bit to indicate key no longer held
        }
    }

}
