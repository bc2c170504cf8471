/**
 * Controls the main camera.
 *
 * The camera follows the fighter, widens the vertical view while the fighter
 * jumps, keeps the view inside the map edges, and owns the camera shake
 * animation.
 */
public class CameraController implements GameConstants {

    /* map boundary limits calculated from assets for scrolling */
    int minY;
    int maxY;

    /**
     * Clears the side padding used by the horizontal boundary limits.
     */
    public void resetOffsets() {
        this.leftPad = 0;
        this.rightPad = 0;
    }

    /* extra padding from the map edges */
    int leftPad;
    int rightPad;

    /* top-left corner of the view in map pixels */
    int cameraX;
    int cameraY;

    /* size of the view */
    int viewWidth;
    int viewHeight;

    int spareOffset;

    /* stops the camera following the fighter */
    boolean frozen;
    /* set when the fighter starts a jump */
    boolean airborne;

    /* distance kept between the top of the view and the fighter */
    int jumpHeight;
    int minX;

    int maxX;

    /* the camera only follows the fighter while this is 0 */
    int lockCount = 0;

    // Set while the screen shakes

    boolean shaking = false;

    int scrollSpeedY = 6;

    int frontOffset = 75;

    // Animation counters; index 1 drives the camera shake

    public int[] counters = new int[40];

    byte[] shakeOffsets = { -1,
        1,
        -2,
        2,
        -3,
        3,
        3,
        -3,
        2,
        -2,
        1,
        -1 };

    // This function is used to move the camera to follow the fighter
    public void updateCamera(Fighter fighter, int speedX, int speedY, Assets assets) {

        /* Follow the fighter unless the camera is frozen or locked */

        if (!frozen && lockCount == 0) {

            // If fighter faces direction 1
            if (fighter.state[2] == 1) {

                // And its far edge is ahead of the front offset
                if (fighter.state[8] + fighter.state[10] > cameraX + frontOffset) {
                    // Scroll the camera
                    cameraX += speedX;
                }

                // Don't let the camera pass the front offset
                if (fighter.state[8] + fighter.state[10] <= cameraX
                        + frontOffset) {
                    // Snaps the camera back so the far edge sits exactly frontOffset pixels into
                    // the view. With the edge at 300, the camera stops at 225.
                    cameraX = fighter.state[8] + fighter.state[10] - frontOffset;
                }
            }

            // If fighter faces direction 0
            if (fighter.state[2] == 0) {

                // And it is behind the front offset from the right edge
                if (fighter.state[8] < cameraX + viewWidth
                        - frontOffset) {
                    // Scroll the camera
                    cameraX -= speedX;
                }

                // Don't let the camera pass the front offset
                if (fighter.state[8] >= cameraX + viewWidth
                        - frontOffset) {
                    // This mirrors the snap above: the fighter sits frontOffset pixels from the
                    // right edge, which is view x 165 for a 240-pixel view.
                    cameraX = fighter.state[8] - viewWidth
                            + frontOffset;
                }
            }

            // Don't scroll the camera up/down while the screen is shaking

            if (!shaking) {

                // If fighter starts a jump, keep 125 pixels above it
                if (fighter.state[1] == 22) {
                    // A jump moves the jump line up from the 160 set by resetCamera to 125 pixels
                    // below the view top.
                    jumpHeight = 125;
                    airborne = true;
                }

                // If players vertical position goes above the jump line
                if (fighter.state[9] < cameraY + jumpHeight) {

                    // And the fighter is still jumping, move the camera up
                    if (airborne) {
                        // The camera rises by speedY per call only during a jump. The check
                        // below undoes any overshoot past the jump line.
                        cameraY -= speedY;
                    }

                    // Players vertical position goes back below the jump line
                    if (fighter.state[9] >= cameraY + jumpHeight) {
                        // End the jump
                        cameraY = fighter.state[9] - jumpHeight;
                        airborne = false;
                        // scrollSpeedY goes back to 6 on every landing, both here and at the top
                        // margin below.
                        scrollSpeedY = 6;
                    }

                    /*
                     * If the fighter's top goes out of view, move the camera up
                     * so that it stays visible
                     */

                    if (fighter.state[9] < cameraY + 10 + fighter.state[11]) {
                        // Reveal new area at top of screen
                        cameraY = fighter.state[9] - 10 - fighter.state[11];
                        // Keeps the fighter at least 10 plus state[11] pixels below the view top.
                        // Reaching this margin also ends the jump.
                        airborne = false;
                        scrollSpeedY = 6;
                    }
                }

                // In state 5, keep the fighter no lower than 160 pixels into the view
                if (fighter.state[1] == 5 && fighter.state[9] >= cameraY + 160) {
                    cameraY = fighter.state[9] - 160;
                }

                // Check for falling to ground
                if (fighter.state[9] >= cameraY + jumpHeight) {
                    // Reaching or passing the jump line ends the jump at once. The camera then
                    // follows down by speedY without overshooting, and keeps the fighter at most
                    // 195 pixels into the view.
                    airborne = false;

                    // Move the camera down
                    cameraY += speedY;

                    // Players vertical position goes back below the jump line
                    if (fighter.state[9] < cameraY + jumpHeight) {
                        cameraY = fighter.state[9] - jumpHeight;
                    }

                    // Keep the fighter no lower than 195 pixels into the view
                    if (fighter.state[9] >= cameraY + 195) {
                        cameraY = fighter.state[9] - 195;
                    }
                }
            }
        }

        /* calculate map boundary limits from assets for scrolling */
        maxX = assets.mapCols * 16 - this.viewWidth - rightPad;
        // The limits are recomputed and applied on every call, even when the camera is frozen or
        // locked. With 40 columns of 16 pixels and no padding, maxX = 640 - 240 = 400.
        minX = 0 + leftPad;
        minY = 0; // Always TOP
        maxY = assets.mapRows * 16 - this.viewHeight;

        // Check boundary limits

        if (cameraX <= minX)
            cameraX = minX + 2;
        if (cameraX > maxX)
            cameraX = maxX;
        if (cameraY <= minY)
            cameraY = minY;
        if (cameraY > maxY)
            cameraY = maxY;
    }

    /**
     * Resets the view size and places the camera around the fighter.
     */
    public void resetCamera(Fighter fighter, Assets assets) {
        // viewWidth must be set before clampCamera runs, because clampCamera uses it both for the
        // facing-0 placement and for maxX.
        this.viewWidth = WIDTH;
        this.viewHeight = HEIGHT;

        // Set camera around the fighter
        this.cameraX = fighter.state[8] - 10;
        // clampCamera below always replaces this cameraY with state[9] - 160, and replaces cameraX
        // whenever the facing is 0 or 1.
        this.cameraY = fighter.state[9] - 195;

        this.jumpHeight = 160;

        clampCamera(fighter, assets);
    }

    /**
     * Advances an animation counter, wrapping when it reaches the requested limit.
     */
    public boolean advanceCounter(int[] counters, int index, int limit) {
        /* Move to next animation frame */
        // Returns true if the counter has moved through the animation

        boolean complete = false;
        counters[index]++;
        // Wraps to 0 and returns true once per cycle. With limit 12 the counter runs 0 to 11, and
        // the 12th call from 0 returns true.
        if (counters[index] >= limit) {
            counters[index] = 0;
            complete = true;
        }
        return complete;
    }

    /**
     * Places the camera relative to the fighter and keeps it inside the level edges.
     */
    public void clampCamera(Fighter fighter, Assets assets) {

        // Direction 1
        if (fighter.state[2] == 1) {
            cameraX = fighter.state[8] + fighter.state[10] - frontOffset;
        }

        // Direction 0
        if (fighter.state[2] == 0) {
            cameraX = fighter.state[8] - viewWidth
                    + frontOffset;
        }

        // Fix screen on the players position
        this.cameraY = fighter.state[9] - 160;

        /* calculate map boundary limits from assets for scrolling */
        maxX = assets.mapCols * 16 - this.viewWidth - rightPad;
        minX = 0 + leftPad;
        minY = 0; // Always TOP
        maxY = assets.mapRows * 16 - this.viewHeight;

        // Check boundary limits

        if (cameraX <= minX)
            cameraX = minX + 2;
        if (cameraX > maxX)
            cameraX = maxX;
        if (cameraY <= minY)
            cameraY = minY;
        if (cameraY > maxY)
            cameraY = maxY;
    }

    /* Shake screen */

    public void shake(int spin, boolean horizontal) {

        if (shaking) {
            // counters[1] indexes the 12 shakeOffsets, so it must stay within 0 to 11;
            // advanceCounter with limit 12 keeps it there.
            if (shakeOffsets[counters[1]] >= 0) {
                // spin is added to non-negative offsets and subtracted from negative ones, so it
                // widens every swing: offset -2 with spin 1 moves -3. Six offsets are positive and
                // six negative, and all twelve sum to zero, so a full cycle returns the camera to
                // its start.
                if (horizontal)
                    cameraX += shakeOffsets[counters[1]]
                            + spin;
                else
                    cameraY += shakeOffsets[counters[1]]
                            + spin;

            }

            else {
                if (horizontal)
                    cameraX += shakeOffsets[counters[1]]
                            - spin;
                else
                    cameraY += shakeOffsets[counters[1]]
                            - spin;
            }

            // The shake ends when the counter wraps, which leaves counters[1] at 0 for the next
            // shake.
            if (advanceCounter(counters, 1, 12))
                shaking = false;
        }
    }
}
