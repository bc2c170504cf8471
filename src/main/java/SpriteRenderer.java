import com.app.ui.Image;

/**
 * Draws sprite animations built from parts of a sprite sheet.
 *
 * The renderer pulls frame data from the shared sprite tables and applies it
 * through the current camera position.
 */
public class SpriteRenderer implements GameConstants {

    /**
     * Indexed by sheet number, matching the outer index of frameTable and animSteps.
     */
    Image[] sprites;
    /* Frame Data - Id, x, y, w, h - one table per sprite sheet. */
    int[][][] frameTable = {
            /* Sheet 0 */
            {
                    { 0, 1, 0, 4, 4 },
                    { 0, 5, 0, 5, 5 },
                    { 0, 11, 0, 18, 18 },
                    { 0, 0, 4, 6, 14 },
                    { 0, 7, 5, 3, 6 },
                    { 0, 7, 11, 4, 7 },
                    { 0, 6, 12, 1, 1 },
                    { 0, 29, 0, 3, 14 },
                    { 0, 32, 0, 5, 14 }
            },

            /* Sheet 1 */
            {
                    { 0, 0, 0, 20, 7 },
                    { 0, 0, 7, 18, 7 },
                    { 0, 0, 14, 19, 7 },
                    { 0, 20, 0, 5, 5 },
                    { 0, 21, 5, 3, 3 },
                    { 0, 21, 8, 3, 3 },
                    { 0, 20, 11, 5, 5 }
            }
    };

    /*
     * Animation Data = frame, x, y, mod.
     * Only steps whose mod is 0 are drawn.
     */

    int[][][][] animSteps = {
            /* Sheet 0 */
            { { { 0, 0, -4, 0 } },
                    { { 0, 0, -4, 0 }, { 1, 4, -8, 0 } },

                    { { 0, 0, -4, 0 },
                            { 1, 4, -8, 0 },
                            { 2, 9, -25, 0 },
                            { 4, 11, -20, 0 },
                            { 5, 14, -20, 0 },
                            { 3, 18, -23, 0 },
                            { 6, 24, -15, 0 } },

                    { { 0, 0, -4, 0 }, { 1, 4, -8, 0 }, { 2, 9, -25, 0 }, { 7, 14, -23, 0 }, { 8, 18, -23, 0 } },
            },

            /* Sheet 1 */
            { { { 1, 3, -7, 0 }, { 3, 7, -5, 0 }, { 5, 1, -5, 0 }, { 6, 19, -7, 0 }, { 4, 12, -9, 0 } },
                    { { 2, 3, -7, 0 }, { 3, 14, -5, 0 }, { 3, 0, -7, 0 }, { 4, 8, -9, 0 }, { 4, 16, -9, 0 } },
                    { { 0, 1, -7, 0 }, { 3, 8, -5, 0 }, { 5, 2, -8, 0 }, { 4, 11, -9, 0 }, { 4, 20, -6, 0 } }
            }
    };

    /* Sequence data = ticks to hold, animation step set */
    int[][][] animSequences = {
            { { 1, 0 }, { 2, 1 }, { 10, 3 } },

            { { 2, 0 }, { 2, 1 }, { 2, 2 } },

            { { 1, 0 }, { 2, 1 }, { 10, 2 } }
    };

    /* Store sequence index and tick timer for different animating objects */

    int[] animIndex = { 0, 0, 0 };
    /**
     * There is one index and one timer per sequence in animSequences, so animID must be 0 to 2.
     */
    int[] animTimer = { 0, 0, 0 };

    GameView renderer;
    CameraController camera;

    public SpriteRenderer(GameView renderer, CameraController camera) {
        this.renderer = renderer;
        this.camera = camera;
    }

    /**
     * drawFrame only reads animIndex, so an animation moves forward only through this method.
     */
    public void advanceAnimation(int animationID) {
        // Move to next frame of an animation
        animTimer[animationID]++;
        // Each sequence entry is held for its tick count before moving on. Sequence 0 shows step
        // set 0 for 1 tick, set 1 for 2 and set 3 for 10, repeating every 13 calls.
        if (animTimer[animationID] >= animSequences[animationID][animIndex[animationID]][0]) {
            animTimer[animationID] = 0;
            animIndex[animationID]++;
            if (animIndex[animationID] >= animSequences[animationID].length)
                animIndex[animationID] = 0;
        }
    }

    public void drawFrame(int frameType, int sheet, int x, int y, int animID) {
        /*
         * Draw the current frame of an animation
         *
         * frameType = 0 lays the parts out mirrored around x, 1 lays them out normally
         * sheet = sprite sheet index
         * X, Y Position of the animation
         * animID = animation sequence index
         */

        int step; // Which segment of an animations frames

        if (frameType == 0) {
            // Step sets are chosen by animID but looked up in the given sheet, so the pair must
            // match. Sequence 0 uses set 3, which only sheet 0 has.
            for (step = 0; step < animSteps[sheet][animSequences[animID][animIndex[animID]][1]].length; step++) {
                if (animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][3] == 0) {
                    // Mirrored parts are placed by their right edge. Sheet 0 step {1, 4, -8, 0}
                    // draws frame 1, which is 5 wide, at x - 4 - 5 = x - 9.
                    renderer.drawRegion(sprites[sheet],

                            // Source X, Y, W, H
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][1],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][2],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][3],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][4],

                            // Destination X, Y
                            x
                                    - animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][1]
                                    - frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][3],
                            animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][2] + y,

                            0,

                            2,

                            -camera.cameraX,
                            -camera.cameraY);
                }
            }
        } else if (frameType == 1) {
            // Here parts are placed by their left edge at x plus the step offset. frameType values
            // other than 0 and 1 draw nothing.
            for (step = 0; step < animSteps[sheet][animSequences[animID][animIndex[animID]][1]].length; step++) {
                if (animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][3] == 0) {
                    renderer.drawRegion(sprites[sheet],

                            // Source X, Y, W, H
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][1],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][2],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][3],
                            frameTable[sheet][animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][0]][4],

                            // Destination X, Y
                            animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][1] + x,
                            animSteps[sheet][animSequences[animID][animIndex[animID]][1]][step][2] + y,

                            0,

                            0,

                            -camera.cameraX,
                            -camera.cameraY);
                }
            }
        }
    }

    public void clearState() {
    }

    /**
     * Stores the first two sprite images, only on the first call.
     */
    public void setSprites(Image[] images) {
        // Later calls are ignored, even with different images. images needs at least two entries.
        if (sprites == null) {
            sprites = new Image[2];
            sprites[0] = images[0];
            sprites[1] = images[1];

        }
    }
}
