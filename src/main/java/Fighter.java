/*
 * Simulates one fighter on a tile map, keeping its condition in the 49-int state array: type [0],
 * action code [1], facing [2], position [8]/[9], size [10]/[11], speeds [26]/[27] and previous
 * position [47]/[48]. tickTimers and updateActions set speeds, gravity and acceleration from the
 * action code and type, and applyVelocity, applyFall and the carried moves add them to the
 * position. collideWithTiles and collideWithFighter push the fighter out of solid tiles and other
 * fighters' boxes by sweeping from the previous to the current position, so state[47]/[48] must
 * still hold the pre-move position when they run. setTables must run before any box test.
 */
import java.util.Random;

public class Fighter implements GameConstants
{
    /**
     * Map data: mapCols and mapRows give the size in 16-pixel tiles, tiles is indexed [col][row]
     * with the tile code in [0] and a flag in [2] that, when non-zero, stops the collision code
     * from treating that tile as solid, and levelLayout[game.levelIndex][3] picks which code
     * ranges count as solid.
     */
    Assets level;
    /**
     * Read for levelIndex, which picks the levelLayout row, and for camera.leftPad,
     * camera.rightPad and camera.cameraY, which bound movement in collideWithTiles and the type 8
     * bobbing in updateActions.
     */
    GameView game;
    Random random;
    boolean inputSuppressed;
    boolean enabled;
    /**
     * Rough length between two points divided by ten, written by updateDistance and used as the
     * divisor in setVelocityToward; it stays 0 until the first updateDistance call.
     */
    int distance;
    /**
     * Spawn point saved by setPosition when saveHome is true; reset moves the fighter back here,
     * tryChangeState measures its thresholds from homeX, and several action cases steer toward or
     * snap to homeX and homeY.
     */
    int homeX;
    int[][] animTable;
    int[][][] animSequences;
    int[][][] animFrames;
    int[] actionAnims;
    /**
     * frameBoxes[frame][box] holds four offsets: [0] left, [1] top, [2] right, [3] bottom, added
     * to state[8] and state[9]. Box 1 is the body used for blocking and grabbing, box 0 is the one
     * trackTarget tests against, and four zeros mean no box. Horizontal offsets are mirrored by
     * facing: with width 32, [0] = 4 and [2] = 20 give x+4 to x+20 when facing 0 and x+12 to x+28
     * when facing 1.
     */
    int[][][] frameBoxes;
    /**
     * Per-tick steps in units of 1/10000 pixel set by setVelocityToward; fracX and fracY collect
     * them, the whole-pixel part is moved into the speeds and the remainder is carried to the next
     * tick.
     */
    int stepX;
    int stepY;
    int fracX;
    int fracY;
    int homeY;
    boolean inView;
    /**
     * Counts ticks spent attached, up to 10; tickTimers resets it to 0 on any tick where attached
     * is false.
     */
    int attachedTicks;
    int otherSlot;
    /**
     * An otherType of 10 makes action 0 in tickTimers skip clearing inAir, gravity and vertical
     * speed, and selects the carried landing path in collideWithTiles; tickTimers zeros otherType
     * and otherSlot on any tick where attached is false.
     */
    int otherType;
    ScriptRules ai;
    int[][] grid;
    /**
     * Per-fighter values by index: [0] type, [1] action code, [2] facing (0 or 1), [3] a value
     * that drops by 20 per fall off the map and ends the current action at 0 or below, [7] its
     * refill value, [8] left x, [9] bottom y, [10] width, [11] height, [26] horizontal speed along
     * the facing, [27] vertical speed with negative going up, [30] a counter reset on action
     * changes, [31] frame index into frameBoxes, [32] countdown, [39]/[40] return point, [46] copy
     * of [3], [47]/[48] previous x and y.
     */
    int state[];
    /**
     * When set, both update methods skip their action switch and the inAir cleanup, but the
     * countdown, carried movement and applyFall still run.
     */
    boolean actionsPaused;
    /**
     * Cleared by every landing in the collision methods and by the grounded action cases. While
     * false, tickTimers clears gravity and updateActions clears gravity and vertical speed, and
     * wall hits stop horizontal speed; while true, wall hits keep it.
     */
    boolean inAir;
    /**
     * Cleared in tickTimers on any tick where the fighter is not in the air; nothing in this class
     * sets it.
     */
    boolean doubleJumped;
    /**
     * When false, applyFall zeroes the vertical speed after each move for type 0 in action 22 or
     * 24.
     */
    boolean keepFallSpeed;
    int idleCooldown;
    boolean wasHit;
    boolean attached;
    int aggroTimer;
    /**
     * Facing copied from the other fighter by a successful trackTarget. It starts at 2, which
     * equals neither facing, so the lastDir == state[2] flips in action cases 12 and 13 cannot
     * fire before a trackTarget hit.
     */
    int lastDir;
    /**
     * Speed in pixels per tick along the line for setVelocityToward; the worked numbers are at
     * that method.
     */
    int speedScale;
    /**
     * Read only by updateActions action 19 type 9: while false, a negative stepX is added as its
     * absolute value.
     */
    boolean reverse;
    /**
     * gravity is added to state[27] by accelerateY and accel to state[26] by accelerateX on each
     * call; y grows downward, so positive gravity pulls the fighter down.
     */
    int gravity;
    int accel;
    /**
     * Cleared on every landing, grab and fighter-top contact.
     */
    int jumpCount;
    /**
     * Extra per-tick displacement applied by moveHorizontal and moveVertical, which tickTimers
     * calls only while attached; moveSpeed follows the facing and moveSpeedY is added to y as it
     * is.
     */
    int moveSpeed;
    int moveSpeedY;
    
    /**
     * Leaves state all zeros, so type 0, action 0, facing 0 and position 0,0 until loadState and
     * setPosition fill it. frameBoxes stays null until setTables, so the box tests need that call
     * first, and ai is only created by setPlayers.
     */
    public Fighter(final Assets level, final GameView game, final Random random) {
        this.inputSuppressed = false;
        this.enabled = true;
        this.speedScale = 14;
        this.actionsPaused = false;
        this.doubleJumped = false;
        this.keepFallSpeed = false;
        this.idleCooldown = 0;
        this.wasHit = false;
        this.aggroTimer = 0;
        this.reverse = false;
        this.state = new int[49];
        this.gravity = 0;
        this.accel = 0;
        this.jumpCount = 0;
        this.moveSpeed = 0;
        this.moveSpeedY = 0;
        this.lastDir = 2;
        this.level = level;
        this.game = game;
        this.random = random;
    }
    
    /**
     * Stores the given arrays by reference, so later changes by the caller are seen here and
     * fighters given the same arrays share them.
     */
    public void setTables(final int[][] animTable, final int[][][] animSequences, final int[][][] animFrames, final int[] actionAnims, final int[][][] frameBoxes) {
        this.animTable = animTable;
        this.animSequences = animSequences;
        this.animFrames = animFrames;
        this.actionAnims = actionAnims;
        this.frameBoxes = frameBoxes;
    }
    
    /**
     * Hands this fighter, the full fighters grid and the same Random to a new ScriptRules; each
     * call replaces the previous one.
     */
    public void setPlayers(final Fighter[][] fighters) {
        this.ai = new ScriptRules(this, fighters, this.random);
    }
    
    /**
     * Resolves contact with another fighter's box 1 for one movement direction: 2 head going up, 3
     * feet coming down, 0 and 1 horizontal, each of the last two testing both sides. It moves this
     * fighter and adjusts its speeds, returning true when a contact case matched; no match, a
     * target in action 14 or 18, or an all-zero box gives false. The target's box is mirrored by
     * its facing, while this fighter's own rectangle is state[8] to state[8]+state[10] across and
     * state[9]-state[11] to state[9] down.
     */
    public boolean collideWithFighter(final Fighter fighter, final int dir) {
        boolean result = true;
        if (fighter.state[1] == 14) {
            result = false;
        }
        else if (fighter.state[1] == 18) {
            result = false;
        }
        else if (fighter.frameBoxes[fighter.state[31]][1][0] == 0 && fighter.frameBoxes[fighter.state[31]][1][1] == 0 && fighter.frameBoxes[fighter.state[31]][1][2] == 0 && fighter.frameBoxes[fighter.state[31]][1][3] == 0) {
            result = false;
        }
        else {
            if (dir == 2) {
                if (fighter.state[0] != 10) {
                    // Head test: this fighter's x range, inset 2 on the left and 4 on the right,
                    // meets the box, and the box bottom lies strictly between this top and bottom.
                    // The top is then set on the box bottom: box bottom 120 and height 30 give y =
                    // 150, and vertical speed is zeroed.
                    if (this.state[8] + this.state[10] - 4 >= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + 2 <= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - this.state[11] < fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3] && this.state[9] > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                        this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3] + this.state[11];
                        this.state[27] = 0;
                        return result;
                    }
                }
                else if (this.state[8] + this.state[10] - 4 >= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + 2 <= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - this.state[11] + 2 < fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3] && this.state[9] > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                    if (this.state[27] < -2) {
                        this.state[27] = -2;
                    }
                    return result;
                }
            }
            else if (dir == 3) {
                // Feet inside a type 10 box with this type 0: x range inset by 4 on each side and
                // y from the box top down to, but not including, its bottom.
                if (this.state[0] == 0 && fighter.state[0] == 10) {
                    if (this.state[8] + this.state[10] - 4 > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + 4 < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] < fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                        // If both the previous and current feet are more than 1 pixel below the
                        // box top, the fighter was already inside, so it sinks at speed 1 instead
                        // of snapping up.
                        if (this.state[48] - 1 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - 1 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                            this.state[27] = 1;
                        }
                        else {
                            // Snaps the feet to the box top. inAir is cleared, which makes the
                            // tick code zero gravity and speed.
                            this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                            this.state[27] = 0;
                            this.inAir = false;
                        }
                        // Both outcomes clear gravity and jumpCount, so landing on the box always
                        // ends the jump.
                        this.setGravity(0);
                        this.jumpCount = 0;
                        return result;
                    }
                }
                else if (this.state[8] + this.state[10] - 4 > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + 4 < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && (this.state[48] - 4 <= fighter.state[48] + fighter.frameBoxes[fighter.state[34]][1][1] || this.state[48] - 4 <= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1])) {
                    this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                    this.setGravity(0);
                    this.state[27] = 0;
                    this.inAir = false;
                    this.jumpCount = 0;
                    return result;
                }
            }
            else if (dir == 0) {
                // Entering from the right: the previous right edge, less 2, was past the box's
                // right edge and the left edge now reaches it, while the body, inset 2 at the
                // bottom and 4 at the top, overlaps the box height.
                if (this.state[47] + this.state[10] - 2 > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] <= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - 2 >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - this.state[11] + 4 <= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                    // Type 10 boxes are not used as walls: a body more than 4 pixels below the top
                    // both before and now is stopped horizontally, and otherwise a moving fighter
                    // is set on top.
                    if (fighter.state[0] == 10) {
                        if (this.state[48] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                            this.state[26] = 0;
                            return result;
                        }
                        // Only a fighter with horizontal speed is lifted onto the top; one
                        // standing still at the edge is neither stopped nor moved.
                        if (this.state[26] != 0) {
                            this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                            this.state[27] = 0;
                            this.inAir = false;
                        }
                        return result;
                    }
                    // Horizontal speed is kept in state 31 or while inAir is set. Otherwise it
                    // is cleared.
                    if (this.state[1] != 31 && !this.inAir) {
                        this.state[26] = 0;
                    }
                    // Puts the left edge at the target's x plus the box's right offset, without
                    // the facing mirror used in the test.
                    this.state[8] = fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2];
                    return result;
                }
                else if (this.state[47] + this.state[10] - 4 < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + this.state[10] - 3 > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - 2 >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - this.state[11] + 4 <= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                    if (fighter.state[0] == 10) {
                        if (this.state[48] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                            this.state[26] = 0;
                            return result;
                        }
                        if (this.state[26] != 0) {
                            this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                            this.state[27] = 0;
                            this.inAir = false;
                        }
                        return result;
                    }
                    else {
                        if (this.state[1] != 31 && !this.inAir) {
                            this.state[26] = 0;
                        }
                        // Leaves the right edge 3 pixels into the box: target x 200, [0] = 10 and
                        // width 24 give x = 189, a right edge at 213.
                        this.state[8] = fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[8] - this.state[10] + 3;
                        return result;
                    }
                }
            }
            else if (dir == 1) {
                // Mirror of the dir 0 tests using the previous left edge: it was left of the box's
                // left edge and the right edge, less 4, now reaches it.
                if (this.state[47] < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] + this.state[10] - 4 >= fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - 2 >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - this.state[11] + 4 <= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                    if (fighter.state[0] == 10) {
                        if (this.state[48] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                            this.state[26] = 0;
                            return result;
                        }
                        if (this.state[26] != 0) {
                            this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                            this.state[27] = 0;
                            this.inAir = false;
                        }
                        return result;
                    }
                    else {
                        if (this.state[1] != 31 && !this.inAir) {
                            this.state[26] = 0;
                        }
                        this.state[8] = fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[8] - this.state[10] + 3;
                        return result;
                    }
                }
                else if (this.state[47] > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[8] < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) && this.state[9] - 2 >= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - this.state[11] + 4 <= fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
                    if (fighter.state[0] == 10) {
                        if (this.state[48] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] && this.state[9] - 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1]) {
                            this.state[26] = 0;
                            return result;
                        }
                        if (this.state[26] != 0) {
                            this.state[9] = fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1];
                            this.state[27] = 0;
                            this.inAir = false;
                        }
                        return result;
                    }
                    else {
                        if (this.state[1] != 31 && !this.inAir) {
                            this.state[26] = 0;
                        }
                        this.state[8] = fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2];
                        return result;
                    }
                }
            }
            // No branch for the given direction matched, so the contact is reported as false.
            result = false;
        }
        return result;
    }
    
    /**
     * Returns a value from min up to max - 1 by taking the remainder of an absolute random int;
     * max must be greater than min. Example: min 3 and max 7 give 3 + (n % 4), one of 3 to 6.
     */
    public int randomRange(final int min, final int max) {
        return Math.abs(this.random.nextInt()) % (max - min) + min;
    }
    
    /**
     * Sets current, previous and return positions together, so the next sweep in collideWithTiles
     * starts here rather than at an old position, and a fall off the map comes back here until a
     * landing records a new point.
     */
    public void setPosition(final int x, final int y, final boolean saveHome) {
        this.state[8] = x;
        this.state[9] = y;
        this.state[47] = x;
        this.state[48] = y;
        this.state[39] = x;
        this.state[40] = y;
        if (saveHome) {
            this.homeX = x;
            this.homeY = y;
        }
    }
    
    /**
     * Succeeds when this fighter is not in action 14 and its body, inset 4 at each side and at the
     * top, overlaps the other's box 1 with its feet at or below the box top. On success it snaps x
     * relative to the box's right edge and stops the fall.
     */
    public boolean tryGrab(final Fighter fighter) {
        boolean result = true;
        if (this.state[1] == 14 || (fighter.frameBoxes[fighter.state[31]][1][0] == 0 && fighter.frameBoxes[fighter.state[31]][1][1] == 0 && fighter.frameBoxes[fighter.state[31]][1][2] == 0 && fighter.frameBoxes[fighter.state[31]][1][3] == 0) || this.state[8] + this.state[10] - 4 < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) || this.state[8] + 4 > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][1][0] - fighter.frameBoxes[fighter.state[31]][1][2]) || this.state[9] < fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][1] || this.state[9] - this.state[11] + 4 > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][1][3]) {
            result = false;
        }
        else {
            // Example: target x 100, [2] = 40 and facing 1 give 100 + 40 - 22 - 4 = 114; facing 0
            // gives 118.
            this.state[8] = fighter.state[8] + fighter.frameBoxes[fighter.state[31]][1][2] - 22 - this.state[2] * 4;
            this.setGravity(0);
            this.jumpCount = 0;
        }
        return result;
    }
    
    /**
     * Inclusive rectangle test against a box in world coordinates; insetX trims this fighter's
     * rectangle on both sides and insetY on top and bottom, so larger insets need a deeper
     * overlap.
     */
    public boolean overlapsBox(final int[] box, final int insetX, final int insetY) {
        return this.state[8] + this.state[10] - insetX >= box[0] && this.state[8] + insetX <= box[2] && this.state[9] - insetY >= box[1] && this.state[9] - this.state[11] + insetY <= box[3];
    }
    
    /**
     * 0 makes x decrease and 1 makes it increase in moveHorizontal and applyVelocity; any other
     * value leaves x unchanged there.
     */
    public void setDirection(final int dir) {
        this.state[2] = dir;
    }
    
    // Integer square root of (value / 100), kept between 1 and 99.
    public void updateDistance(final int value) {
        // A value of 0 is treated as 10, which still divides down to 0. Example: 5000 gives target
        // 50; 7 * 7 = 49 is too small and 8 * 8 = 64 too large, so distance is 7.
        final int target = ((value == 0) ? 10 : value) / 100;
        // Any target below 4 ends at i = 2 with distance 1, so the divisor in setVelocityToward is
        // never 0 after this runs.
        for (int i = 2; i < 100; ++i) {
            if (i >= 99) {
                this.distance = i;
                break;
            }
            if (i * i == target) {
                this.distance = i;
                break;
            }
            if (i * i > target) {
                this.distance = i - 1;
                break;
            }
        }
    }
    
    public void setGravity(final int gravity) {
        this.gravity = gravity;
    }
    
    public void setAccel(final int accel) {
        this.accel = accel;
    }
    
    /**
     * Resolves this fighter against the map for one direction: 2 head going up, 3 feet coming
     * down, 0 and 1 horizontal, the last two each sweeping whichever way x moved since state[47].
     * A hit moves the fighter to the tile edge, stops the matching speed and returns true at once.
     * Without a hit it goes on to handle dropping below the map and, for types 0, 6 and 8, the
     * camera pads.
     */
    public boolean collideWithTiles(final int dir) {
        boolean result = false;
        // Keeps the right edge within the map: (x + width) / 16 > mapCols - 1 is the same as x +
        // width >= mapCols * 16, and the new x puts the right edge exactly on the map edge.
        if ((this.state[8] + this.state[10]) / 16 > this.level.mapCols - 1) {
            this.state[8] = this.level.mapCols * 16 - this.state[10];
        }
        if (this.state[8] < 0) {
            this.state[8] = 0;
        }
        // Tile tests run only while the previous or current feet are above the map bottom and the
        // action is not 22, 24 or 25; otherwise only the fall-off and pad checks below apply.
        if ((this.state[48] < this.level.mapRows * 16 || this.state[9] < this.level.mapRows * 16) && this.state[1] != 22 && this.state[1] != 25 && this.state[1] != 24) {
            // A top above the map is pushed down to 0 and given gravity 8 with vertical speed
            // cleared, whatever dir is.
            if (this.state[9] - this.state[11] < 0) {
                this.state[9] = this.state[11];
                this.setGravity(8);
                this.state[27] = 0;
            }
            if (dir == 2) {
                // Rows are walked from the previous top row up to the current top row, so the
                // first solid tile found is the one the head reaches first while rising.
                for (int row = (this.state[48] - this.state[11]) / 16; row >= (this.state[9] - this.state[11]) / 16 && row >= 0; --row) {
                    if (row >= 0 && row < this.level.mapRows) {
                        // Columns span the body inset 2 pixels at each side, so a tile touched
                        // only at a corner does not block.
                        for (int col = (this.state[8] + 2) / 16; col <= (this.state[8] + this.state[10] - 2) / 16; ++col) {
                            if (col < 0) {
                                col = 0;
                            }
                            else if (col > this.level.mapCols - 1) {
                                col = this.level.mapCols - 1;
                            }
                            // levelLayout[levelIndex][3] picks which tile codes in tiles[col][row][0] are
                            // solid for heads and walls. Mode 0 uses 3 to 8, mode 1 uses 0 to 3
                            // and mode 2 uses only 3. Tiles with a non-zero [2] never block.
                            if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                    // A solid tile blocks the head only if the tile below it is
                                    // not solid too, so only an underside stops the rise. The top
                                    // is set on that underside: row 4 and height 32 give y = (4 +
                                    // 1) * 16 + 32 = 112, and gravity 3 starts the fall.
                                    if (this.level.tiles[col][row + 1][2] == 0) {
                                        if (this.level.tiles[col][row + 1][0] < 3 || this.level.tiles[col][row + 1][0] > 8) {
                                            this.state[9] = (row + 1) * 16 + this.state[11];
                                            this.setGravity(3);
                                            this.state[27] = 0;
                                            return true;
                                        }
                                    }
                                    else if (this.level.tiles[col][row + 1][2] != 0) {
                                        // A flagged tile below also counts as free, so a solid
                                        // tile resting on a flagged one still stops the head.
                                        this.state[9] = (row + 1) * 16 + this.state[11];
                                        this.setGravity(3);
                                        this.state[27] = 0;
                                        return true;
                                    }
                                }
                            }
                            else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                    if (this.level.tiles[col][row + 1][2] == 0) {
                                        if (this.level.tiles[col][row + 1][0] == -1 || this.level.tiles[col][row + 1][0] > 3) {
                                            this.state[9] = (row + 1) * 16 + this.state[11];
                                            this.setGravity(3);
                                            this.state[27] = 0;
                                            return true;
                                        }
                                    }
                                    else if (this.level.tiles[col][row + 1][2] != 0) {
                                        this.state[9] = (row + 1) * 16 + this.state[11];
                                        this.setGravity(3);
                                        this.state[27] = 0;
                                        return true;
                                    }
                                }
                            }
                            else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                if (this.level.tiles[col][row + 1][2] == 0) {
                                    if (this.level.tiles[col][row + 1][0] <= 2 || this.level.tiles[col][row + 1][0] >= 4) {
                                        this.state[9] = (row + 1) * 16 + this.state[11];
                                        this.setGravity(3);
                                        this.state[27] = 0;
                                        return true;
                                    }
                                }
                                else if (this.level.tiles[col][row + 1][2] != 0) {
                                    this.state[9] = (row + 1) * 16 + this.state[11];
                                    this.setGravity(3);
                                    this.state[27] = 0;
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            else if (dir == 3) {
                // Type 12 ignores floor tiles and only stops 10 pixels above the map bottom; it
                // returns here either way, before the fall-off and pad checks.
                if (this.state[0] == 12) {
                    if (this.state[9] + 10 >= this.level.mapRows * 16) {
                        this.state[9] = this.level.mapRows * 16 - 10;
                        this.setGravity(0);
                        this.state[27] = 0;
                        result = true;
                    }
                    return result;
                }
                // While attached is set, landing is handled only for a type 0 carried by a type
                // 10. The result is always true and jumpCount is always cleared.
                if (this.attached) {
                    if (this.state[0] == 0 && this.otherType == 10) {
                        // Same row span as the normal landing below, capped at mapRows, over the
                        // current body inset 4 at each side. The loops do not stop at a hit, so
                        // the last matching tile sets the return point.
                        for (int row = (this.state[48] - 6) / 16 + 1; row <= this.state[9] / 16 && row < this.level.mapRows; ++row) {
                            if (row >= 0 && row < this.level.mapRows) {
                                for (int col = (this.state[8] + 4) / 16; col <= (this.state[8] - 4 + this.state[10]) / 16; ++col) {
                                    if (col < 0) {
                                        col = 0;
                                    }
                                    else if (col > this.level.mapCols - 1) {
                                        col = this.level.mapCols - 1;
                                    }
                                    // Only mode 2 floors with codes 0 to 3 are tested while
                                    // carried; in modes 0 and 1 nothing matches and the fighter is
                                    // not landed on tiles here.
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                        if (this.level.tiles[col][row - 1][2] == 0) {
                                            if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] >= 4) {
                                                if (this.state[27] >= 0) {
                                                    this.state[9] = row * 16;
                                                    this.setGravity(0);
                                                    this.state[27] = 0;
                                                }
                                                this.state[39] = col * 16 + 8;
                                                this.state[40] = this.state[9];
                                                this.inAir = false;
                                                this.jumpCount = 0;
                                            }
                                        }
                                        else if (this.level.tiles[col][row - 1][2] != 0) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 + 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    this.jumpCount = 0;
                    return true;
                }
                // Rows run from the one below the previous feet (less 6) down to the current feet
                // row. Example: previous feet 94 and current 102 give rows (88 / 16) + 1 = 6 to
                // 102 / 16 = 6, so only the row whose top is at 96 is tested.
                for (int row = (this.state[48] - 6) / 16 + 1; row <= this.state[9] / 16; ++row) {
                    if (row >= 0 && row < this.level.mapRows) {
                        // Columns cover the sweep from the previous to the current x, inset 4,
                        // starting at the previous position and walking toward the new one.
                        if (this.state[8] >= this.state[47]) {
                            for (int col = (this.state[47] + 4) / 16; col <= (this.state[8] - 4 + this.state[10]) / 16; ++col) {
                                if (col < 0) {
                                    col = 0;
                                }
                                else if (col > this.level.mapCols - 1) {
                                    col = this.level.mapCols - 1;
                                }
                                if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                    // Floors use wider code ranges than heads and walls: 0 to 8 in
                                    // mode 0, 0 to 6 in mode 1 and 0 to 3 in mode 2. A tile counts
                                    // only if the tile above is -1, outside the range or flagged
                                    // in [2], so only top surfaces are landed on.
                                    if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 8) {
                                        if (this.level.tiles[col][row - 1][2] == 0) {
                                            if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] > 8) {
                                                // A rising fighter (negative vertical speed) is not
                                                // snapped or stopped, so it can pass up through a
                                                // surface tile; the grounded state and return point
                                                // below are still set.
                                                if (this.state[27] >= 0) {
                                                    this.state[9] = row * 16;
                                                    this.setGravity(0);
                                                    this.state[27] = 0;
                                                }
                                                // Records the return point used after falling off
                                                // the map. Here, moving right or standing, it is col
                                                // * 16 - 8, e.g. 152 for column 10.
                                                this.state[39] = col * 16 - 8;
                                                this.state[40] = this.state[9];
                                                this.inAir = false;
                                                this.jumpCount = 0;
                                                return true;
                                            }
                                        }
                                        else if (this.level.tiles[col][row - 1][2] != 0) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 - 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                }
                                else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                    if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 6) {
                                        if (this.level.tiles[col][row - 1][2] == 0) {
                                            if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] > 6) {
                                                if (this.state[27] >= 0) {
                                                    this.state[9] = row * 16;
                                                    this.setGravity(0);
                                                    this.state[27] = 0;
                                                }
                                                this.state[39] = col * 16 - 8;
                                                this.state[40] = this.state[9];
                                                this.inAir = false;
                                                this.jumpCount = 0;
                                                return true;
                                            }
                                        }
                                        else if (this.level.tiles[col][row - 1][2] != 0) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 - 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                }
                                else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                    if (this.level.tiles[col][row - 1][2] == 0) {
                                        if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] >= 4) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 - 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                    else if (this.level.tiles[col][row - 1][2] != 0) {
                                        if (this.state[27] >= 0) {
                                            this.state[9] = row * 16;
                                            this.setGravity(0);
                                            this.state[27] = 0;
                                        }
                                        this.state[39] = col * 16 - 8;
                                        this.state[40] = this.state[9];
                                        this.inAir = false;
                                        this.jumpCount = 0;
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            // Leftward sweep: it starts at the previous right edge and walks left.
                            for (int col = (this.state[47] - 4 + this.state[10]) / 16; col >= (this.state[8] + 4) / 16; --col) {
                                if (col < 0) {
                                    col = 0;
                                }
                                else if (col > this.level.mapCols - 1) {
                                    col = this.level.mapCols - 1;
                                }
                                if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                    if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 8) {
                                        if (this.level.tiles[col][row - 1][2] == 0) {
                                            if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] > 8) {
                                                if (this.state[27] >= 0) {
                                                    this.state[9] = row * 16;
                                                    this.setGravity(0);
                                                    this.state[27] = 0;
                                                }
                                                // Moving left, the return point is 8 pixels right of
                                                // the tile's left edge: column 10 gives 168.
                                                this.state[39] = col * 16 + 8;
                                                this.state[40] = this.state[9];
                                                this.inAir = false;
                                                this.jumpCount = 0;
                                                return true;
                                            }
                                        }
                                        else if (this.level.tiles[col][row - 1][2] != 0) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 + 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                }
                                else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                    if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 6) {
                                        if (this.level.tiles[col][row - 1][2] == 0) {
                                            if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] > 6) {
                                                if (this.state[27] >= 0) {
                                                    this.state[9] = row * 16;
                                                    this.setGravity(0);
                                                    this.state[27] = 0;
                                                }
                                                this.state[39] = col * 16 + 8;
                                                this.state[40] = this.state[9];
                                                this.inAir = false;
                                                this.jumpCount = 0;
                                                return true;
                                            }
                                        }
                                        else if (this.level.tiles[col][row - 1][2] != 0) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 + 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                }
                                else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                    if (this.level.tiles[col][row - 1][2] == 0) {
                                        if (this.level.tiles[col][row - 1][0] == -1 || this.level.tiles[col][row - 1][0] >= 4) {
                                            if (this.state[27] >= 0) {
                                                this.state[9] = row * 16;
                                                this.setGravity(0);
                                                this.state[27] = 0;
                                            }
                                            this.state[39] = col * 16 + 8;
                                            this.state[40] = this.state[9];
                                            this.inAir = false;
                                            this.jumpCount = 0;
                                            return true;
                                        }
                                    }
                                    else if (this.level.tiles[col][row - 1][2] != 0) {
                                        if (this.state[27] >= 0) {
                                            this.state[9] = row * 16;
                                            this.setGravity(0);
                                            this.state[27] = 0;
                                        }
                                        this.state[39] = col * 16 + 8;
                                        this.state[40] = this.state[9];
                                        this.inAir = false;
                                        this.jumpCount = 0;
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (dir == 0) {
                // x shrank or stayed: columns from the previous left edge down to the new one,
                // each tested over the body height.
                if (this.state[47] >= this.state[8]) {
                    for (int col = (this.state[47] + 1) / 16; col >= 0 && col >= this.state[8] / 16; --col) {
                        if (col < 0) {
                            col = 0;
                        }
                        else if (col > this.level.mapCols - 1) {
                            col = this.level.mapCols - 1;
                        }
                        // When rising or level, rows are walked from the feet upward; when
                        // falling, from the head downward. Both spans skip about 4 pixels at each
                        // end so floor and ceiling tiles are not taken for walls.
                        if (this.state[48] >= this.state[9]) {
                            for (int row = (this.state[9] - 4) / 16; row >= (this.state[9] - this.state[11] + 5) / 16; --row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            // (col + 1) * 16 puts the left edge on the tile's
                                            // right side; column 3 gives x = 64.
                                            this.state[8] = (col + 1) * 16;
                                            // States 20, 29 and 30 keep their speed and
                                            // acceleration into a wall, as does any fighter with
                                            // inAir set.
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = (col + 1) * 16;
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            // Falling case: rows from just below the head down to just above the
                            // feet.
                            for (int row = (this.state[9] - this.state[11] + 4) / 16; row <= (this.state[9] - 4) / 16; ++row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = (col + 1) * 16;
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // After the sweep the fighter is kept 2 pixels inside the left map edge, with
                    // speed stopped even in the air, except in actions 20, 29 and 30.
                    if (this.state[8] < 2) {
                        this.state[8] = 2;
                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30) {
                            this.state[26] = 0;
                            this.setAccel(0);
                        }
                        // Non-zero types report the map edge as a hit; type 0 goes on to the
                        // fall-off and pad checks.
                        if (this.state[0] != 0) {
                            return true;
                        }
                    }
                }
                else {
                    // x grew: columns from the previous right edge to the new one, also bounded by
                    // the length of the tiles array.
                    for (int col = (this.state[47] + this.state[10] - 1) / 16; col < this.level.tiles.length && col <= (this.state[8] + this.state[10] - 1) / 16; ++col) {
                        if (col < 0) {
                            col = 0;
                        }
                        else if (col > this.level.mapCols - 1) {
                            col = this.level.mapCols - 1;
                        }
                        if (this.state[48] >= this.state[9]) {
                            for (int row = (this.state[9] - 4) / 16; row >= (this.state[9] - this.state[11] + 5) / 16; --row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        // Type 12 in mode 0 tests the tile one row higher and
                                        // always stops, with no action or inAir exception.
                                        if (this.state[0] == 12) {
                                            if (this.level.tiles[col][row - 1][2] == 0 && this.level.tiles[col][row - 1][0] >= 3 && this.level.tiles[col][row - 1][0] <= 8) {
                                                // col * 16 - width puts the right edge on the tile's
                                                // left side: column 10 and width 24 give x = 136.
                                                this.state[8] = col * 16 - this.state[10];
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                                return true;
                                            }
                                        }
                                        else if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = col * 16 - this.state[10];
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            for (int row = (this.state[9] - this.state[11] + 4) / 16; row <= (this.state[9] - 4) / 16 && row < this.level.mapRows; ++row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = col * 16 - this.state[10];
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // Keeps the right edge 2 pixels inside the map; here no type returns true,
                    // unlike the same check for dir 1.
                    if (this.state[8] + this.state[10] + 2 > this.level.mapCols * 16) {
                        this.state[8] = this.level.mapCols * 16 - 2 - this.state[10];
                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30) {
                            this.state[26] = 0;
                            this.setAccel(0);
                        }
                    }
                }
            }
            else if (dir == 1) {
                // dir 1 mirrors dir 0 with the rightward case first; its column bound uses the new
                // right edge without the -1, so it can reach one tile further.
                if (this.state[8] >= this.state[47]) {
                    for (int col = (this.state[47] + this.state[10] - 1) / 16; col < this.level.tiles.length && col <= (this.state[8] + this.state[10]) / 16; ++col) {
                        if (col < 0) {
                            col = 0;
                        }
                        else if (col > this.level.mapCols - 1) {
                            col = this.level.mapCols - 1;
                        }
                        if (this.state[48] >= this.state[9]) {
                            for (int row = (this.state[9] - 4) / 16; row >= (this.state[9] - this.state[11] + 5) / 16; --row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = col * 16 - this.state[10];
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            for (int row = (this.state[9] - this.state[11] + 4) / 16; row <= (this.state[9] - 4) / 16; ++row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = col * 16 - this.state[10];
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = col * 16 - this.state[10];
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    if (this.state[8] + this.state[10] + 2 > this.level.mapCols * 16) {
                        this.state[8] = this.level.mapCols * 16 - 2 - this.state[10];
                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30) {
                            this.state[26] = 0;
                            this.setAccel(0);
                        }
                        // Non-zero types report the map edge as a hit; type 0 continues to the
                        // checks below.
                        if (this.state[0] != 0) {
                            return true;
                        }
                    }
                }
                else {
                    // Leftward case for dir 1, the same as the first case of dir 0.
                    for (int col = (this.state[47] + 1) / 16; col >= 0 && col >= this.state[8] / 16; --col) {
                        if (col < 0) {
                            col = 0;
                        }
                        else if (col > this.level.mapCols - 1) {
                            col = this.level.mapCols - 1;
                        }
                        if (this.state[48] >= this.state[9]) {
                            for (int row = (this.state[9] - 4) / 16; row >= (this.state[9] - this.state[11] + 5) / 16; --row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = (col + 1) * 16;
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                        else {
                            for (int row = (this.state[9] - this.state[11] + 4) / 16; row <= (this.state[9] - 4) / 16; ++row) {
                                if (row >= 0 && row < this.level.mapRows) {
                                    if (this.level.levelLayout[this.game.levelIndex][3] == 0) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 8) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 1) {
                                        if (this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 0 && this.level.tiles[col][row][0] <= 3) {
                                            this.state[8] = (col + 1) * 16;
                                            if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                                this.state[26] = 0;
                                                this.setAccel(0);
                                            }
                                            return true;
                                        }
                                    }
                                    else if (this.level.levelLayout[this.game.levelIndex][3] == 2 && this.level.tiles[col][row][2] == 0 && this.level.tiles[col][row][0] >= 3 && this.level.tiles[col][row][0] <= 3) {
                                        this.state[8] = (col + 1) * 16;
                                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30 && !this.inAir) {
                                            this.state[26] = 0;
                                            this.setAccel(0);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                    // Left margin as in dir 0, but without any early return.
                    if (this.state[8] < 2) {
                        this.state[8] = 2;
                        if (this.state[1] != 20 && this.state[1] != 29 && this.state[1] != 30) {
                            this.state[26] = 0;
                            this.setAccel(0);
                        }
                    }
                }
            }
        }
        // Fell below the bottom of the map
        if ((this.state[9] - this.state[11]) / 16 >= this.level.mapRows) {
            // A type 0 fighter whose top sinks below the map loses 20 from state[3], gets
            // state[32] set to 25 if state[3] is still positive, and is put back on the last
            // return point with the previous position matching, so the next sweep starts there.
            if (this.state[0] == 0) {
                this.state[3] -= 20;
                if (this.state[3] > 0) {
                    this.state[32] = 25;
                }
                this.state[8] = this.state[39];
                this.state[9] = this.state[40];
                this.state[47] = this.state[39];
                this.state[48] = this.state[40];
            }
            else {
                // Any other type is switched to action 14 instead.
                this.state[1] = 14;
            }
        }
        // Types 0, 6 and 8 are also held inside the scrolling world limits. leftPad is an
        // absolute x, while rightPad is measured in from the right end of the map.
        if (this.state[0] == 0 || this.state[0] == 6 || this.state[0] == 8) {
            // Clamping to a pad returns true only for types 6 and 8 when they face into that pad,
            // facing 0 at the left and 1 at the right; type 0 is clamped without changing the
            // result.
            if (this.state[8] < this.game.camera.leftPad) {
                this.state[8] = this.game.camera.leftPad;
                if (this.state[0] != 0 && this.state[2] == 0) {
                    result = true;
                }
            }
            else if (this.state[8] + this.state[10] > this.level.mapCols * 16 - this.game.camera.rightPad) {
                this.state[8] = this.level.mapCols * 16 - this.game.camera.rightPad - this.state[10];
                if (this.state[0] != 0 && this.state[2] == 1) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Switches to newState, resetting state[30], only once x has reached a threshold in the facing
     * direction, measured from homeX in steps of state[13] tiles. Example: homeX 200, state[35] 2
     * and state[13] 3: facing 0 needs x <= 200 + 1 * 3 * 16 = 248, facing 1 needs x >= 200 + 2 * 3
     * * 16 = 296.
     */
    public void tryChangeState(final int newState) {
        if (this.state[2] == 0) {
            if (this.state[8] <= this.homeX + (this.state[35] - 1) * this.state[13] * 16) {
                this.state[1] = newState;
                this.state[30] = 0;
            }
        }
        else if (this.state[2] == 1 && this.state[8] >= this.homeX + this.state[35] * this.state[13] * 16) {
            this.state[30] = 0;
            this.state[1] = newState;
        }
        // Whenever the action is 15 afterwards, whether just set or already set, all motion is
        // cleared.
        if (this.state[1] == 15) {
            this.state[26] = 0;
            this.state[27] = 0;
            this.setAccel(0);
            this.setGravity(0);
        }
    }
    
    /**
     * Tests whether this fighter's box 1 overlaps the other fighter's box 0, each mirrored by its
     * own facing. On overlap it copies the other's facing into lastDir and returns true; a target
     * in action 14 or 18 or with an all-zero box 0 gives false.
     */
    public boolean trackTarget(final Fighter fighter) {
        boolean result = true;
        if (fighter.state[1] == 14) {
            result = false;
        }
        else if (fighter.state[1] == 18) {
            result = false;
        }
        else if (fighter.frameBoxes[fighter.state[31]][0][0] == 0 && fighter.frameBoxes[fighter.state[31]][0][1] == 0 && fighter.frameBoxes[fighter.state[31]][0][2] == 0 && fighter.frameBoxes[fighter.state[31]][0][3] == 0) {
            result = false;
        }
        else if ((this.state[8] + this.frameBoxes[this.state[31]][1][2] + this.state[2] * (this.state[10] - this.frameBoxes[this.state[31]][1][0] - this.frameBoxes[this.state[31]][1][2]) < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][0][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][0][0] - fighter.frameBoxes[fighter.state[31]][0][2]) || this.state[8] + this.frameBoxes[this.state[31]][1][0] + this.state[2] * (this.state[10] - this.frameBoxes[this.state[31]][1][0] - this.frameBoxes[this.state[31]][1][2]) > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][0][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][0][0] - fighter.frameBoxes[fighter.state[31]][0][2])) && (this.state[8] + this.frameBoxes[this.state[31]][1][0] + this.state[2] * (this.state[10] - this.frameBoxes[this.state[31]][1][0] - this.frameBoxes[this.state[31]][1][2]) > fighter.state[8] + fighter.frameBoxes[fighter.state[31]][0][2] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][0][0] - fighter.frameBoxes[fighter.state[31]][0][2]) || this.state[8] + this.frameBoxes[this.state[31]][1][0] + this.state[2] * (this.state[10] - this.frameBoxes[this.state[31]][1][0] - this.frameBoxes[this.state[31]][1][2]) < fighter.state[8] + fighter.frameBoxes[fighter.state[31]][0][0] + fighter.state[2] * (fighter.state[10] - fighter.frameBoxes[fighter.state[31]][0][0] - fighter.frameBoxes[fighter.state[31]][0][2])) || this.state[9] + this.frameBoxes[this.state[31]][1][1] > fighter.state[9] + fighter.frameBoxes[fighter.state[31]][0][3] || this.state[9] + this.frameBoxes[this.state[31]][1][3] < fighter.state[9] + fighter.frameBoxes[fighter.state[31]][0][1]) {
            result = false;
        }
        else {
            this.lastDir = fighter.state[2];
        }
        return result;
    }
    
    /**
     * Copies a template over state, keeping facing and position. Index 0 is copied first, so the
     * type tested for doubling is already the template's. The template must have no more than 49
     * entries.
     */
    public void loadState(final int[] template) {
        for (int i = 0; i < template.length; ++i) {
            if (i != 2 && i != 8 && i != 9) {
                this.state[i] = template[i];
                // Types 2 to 5 get state[3] and state[7] doubled, e.g. 30 becomes 60, so reset
                // later restores the doubled value too.
                if (this.state[0] > 1 && this.state[0] < 6 && (i == 3 || i == 7)) {
                    this.state[i] *= 2;
                }
            }
        }
        // state[46] is set to state[3] here and at the end of both update methods, so it holds the
        // value from the last update.
        this.state[46] = this.state[3];
    }
    
    /**
     * Puts the fighter back at home facing 1 in action 0, with the previous position matching so
     * no sweep is made, state[3] refilled, state[32] at 20 and attached cleared. Speeds and the
     * return point in state[39]/[40] are left as they were.
     */
    public void reset() {
        this.state[1] = 0;
        this.state[32] = 20;
        this.attached = false;
        this.state[2] = 1;
        this.state[8] = this.homeX;
        this.state[9] = this.homeY;
        this.state[47] = this.homeX;
        this.state[48] = this.homeY;
        // state[7] is the refill value written by loadState, doubled there for types 2 to 5.
        this.state[3] = this.state[7];
        this.setGravity(0);
        this.setAccel(0);
    }
    
    /**
     * One tick of action handling and countdowns. Its action cases differ from updateActions. When
     * attached is set, it also applies the carried movement.
     */
    public void tickTimers() {
        // When state[3] is used up, the fighter enters action 14 once: horizontal motion stops,
        // the position returns to the previous one, and acceleration is cleared.
        if (this.state[3] <= 0 && this.state[1] != 14) {
            this.state[1] = 14;
            this.state[30] = 0;
            this.state[26] = 0;
            this.state[8] = this.state[47];
            this.state[9] = this.state[48];
            // A fighter already falling keeps its speed; a rising or still one gets 6 so it starts
            // dropping.
            if (this.state[27] <= 0) {
                this.state[27] = 6;
            }
            this.setAccel(0);
        }
        // state[32] counts down by one per tick and stops at 0.
        if (this.state[32] > 0) {
            --this.state[32];
        }
        // While actionsPaused is set, action handling is skipped but the countdown and carried
        // movement still run.
        if (!this.actionsPaused) {
            switch (this.state[1]) {
                // Action 0 grounds the fighter, except that when carried by a type 10 only
                // horizontal motion is stopped and inAir, gravity and vertical speed are left to
                // the cleanup after the switch.
                case 0: {
                    if (this.attached && this.otherType == 10) {
                        this.setAccel(0);
                        this.state[26] = 0;
                        break;
                    }
                    this.inAir = false;
                    this.setAccel(0);
                    this.setGravity(0);
                    this.state[26] = 0;
                    this.state[27] = 0;
                    break;
                }
                // Action 4 turns into 5 once vertical speed is no longer negative, storing the
                // current y in state[35].
                case 4: {
                    if (this.state[27] >= 0) {
                        this.state[1] = 5;
                        this.state[35] = this.state[9];
                        break;
                    }
                    break;
                }
                // Action 5 sets gravity 5 and inAir only while not attached.
                case 5: {
                    if (!this.attached) {
                        this.inAir = true;
                        this.setGravity(5);
                        break;
                    }
                    break;
                }
                case 6: {
                    this.setAccel(0);
                    this.setGravity(0);
                    this.state[26] = 0;
                    this.state[27] = 0;
                    this.inAir = false;
                    this.state[1] = 0;
                    break;
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 11: {
                    // In the air, speed decays by 1 per tick down to 0. On the ground it stops at
                    // once.
                    if (this.inAir) {
                        if (this.state[26] != 0) {
                            --this.state[26];
                            if (this.state[26] < 0) {
                                this.state[26] = 0;
                                break;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    else {
                        this.setAccel(0);
                        this.state[26] = 0;
                        break;
                    }
                }
                // A negative speed moves against the facing in applyVelocity, so action 12 pushes
                // the fighter backward at 3 per tick and drops any upward speed to 0.
                case 12: {
                    this.setAccel(0);
                    this.state[26] = -3;
                    if (this.state[27] < 0) {
                        this.state[27] = 0;
                        break;
                    }
                    break;
                }
                case 16:
                case 26:
                case 27: {
                    this.setAccel(0);
                    this.state[26] = 0;
                    break;
                }
                case 17: {
                    this.state[37] = 0;
                    this.setAccel(0);
                    this.state[26] = 0;
                    break;
                }
                // Actions 20 and 30 reset the speed to 12 on each tick.
                case 20:
                case 30: {
                    this.state[26] = 12;
                    break;
                }
                // Action 31 detaches and launches with gravity 3 and acceleration 2; once
                // state[30] passes 3, horizontal speed and acceleration are stopped while gravity
                // keeps acting.
                case 31: {
                    this.inAir = true;
                    this.setAccel(2);
                    this.setGravity(3);
                    this.attached = false;
                    if (this.state[30] > 3) {
                        this.state[26] = 0;
                        this.setAccel(0);
                        break;
                    }
                    break;
                }
                case 34: {
                    this.state[26] = 0;
                    break;
                }
            }
            // With inAir cleared, gravity stops. Here, unlike updateActions, vertical speed is
            // left as it was.
            if (!this.inAir) {
                this.doubleJumped = false;
                this.setGravity(0);
            }
        }
        // attachedTicks saturates at 10. Clearing attached also resets attachedTicks, otherType and
        // otherSlot.
        if (this.attached) {
            if (this.attachedTicks < 10) {
                ++this.attachedTicks;
            }
            // Carried movement: moveSpeed along the facing and moveSpeedY vertically, on top of the
            // fighter's own velocity.
            this.moveHorizontal();
            this.moveVertical();
        }
        else {
            this.attachedTicks = 0;
            this.otherType = 0;
            this.otherSlot = 0;
        }
        // Keeps state[46] equal to state[3] at the end of the tick, as loadState and updateActions
        // also do.
        this.state[46] = this.state[3];
    }
    
    /**
     * Per-tick handling for the action code in state[1], mostly split by type in state[0]; it sets
     * speeds, gravity and acceleration, and applyFall at the end moves y. Apart from action 18
     * type 7 it does not change x, and type and action pairs without a case keep their current
     * speeds.
     */
    public void updateActions() {
        // Used-up state[3]: types 6 to 8 go to action 13 with state[30] reset, other types to
        // action 14 without the reset; fighters already in action 12 or 13 are left there.
        if (this.state[3] <= 0 && this.state[1] != 14) {
            if (this.state[0] >= 6 && this.state[0] <= 8) {
                if (this.state[1] != 12 && this.state[1] != 13) {
                    this.state[1] = 13;
                    this.state[30] = 0;
                }
            }
            else if (this.state[1] != 12 && this.state[1] != 13) {
                this.state[1] = 14;
            }
        }
        if (this.state[32] > 0) {
            --this.state[32];
        }
        if (!this.actionsPaused) {
            switch (this.state[1]) {
                case 0: {
                    this.inAir = false;
                    this.state[27] = 0;
                    this.state[26] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
                // Action 1 sets a walking speed per type: type 3 only starts backing at -2 when
                // state[30] is 1, type 6 uses 6, the listed types stand still, and the rest move
                // at 2 with no vertical speed.
                case 1: {
                    switch (this.state[0]) {
                        case 3: {
                            if (this.state[30] == 1) {
                                this.state[26] = -2;
                                break;
                            }
                            break;
                        }
                        case 7:
                        case 10:
                        case 13:
                        case 17:
                        case 20:
                        case 21: {
                            this.state[27] = 0;
                            this.state[26] = 0;
                            this.setGravity(0);
                            break;
                        }
                        case 6: {
                            this.state[26] = 6;
                            break;
                        }
                        default: {
                            this.state[27] = 0;
                            this.state[26] = 2;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    this.inAir = false;
                    this.state[27] = 0;
                    this.state[26] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
                // Action 3: types 2 to 5 move at 2 and may switch to action 15 through
                // tryChangeState; type 17 turns to lastDir with speed 10 and acceleration 4; type
                // 6 moves at 4.
                case 3: {
                    switch (this.state[0]) {
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            this.state[26] = 2;
                            // The window is homeY plus or minus 5: with homeY 100, y from 95 to
                            // 105 lets tryChangeState run, which still refuses until x reaches its
                            // threshold.
                            if (this.state[9] >= this.homeY - 5 && this.state[9] <= this.homeY + 5) {
                                this.tryChangeState(15);
                                break;
                            }
                            break;
                        }
                        case 17: {
                            if (this.state[2] != this.lastDir) {
                                this.state[2] = this.lastDir;
                            }
                            this.state[26] = 10;
                            this.setAccel(4);
                            break;
                        }
                        case 6: {
                            this.state[26] = 4;
                            break;
                        }
                    }
                    break;
                }
                // Action 5 falls with gravity 4 for the listed types; vertical speed is held at 16
                // (20 for type 17) with gravity stopped there, and a horizontal speed of 10 or
                // more drops to 4. Other types are left untouched.
                case 5: {
                    switch (this.state[0]) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 12: {
                            this.setGravity(4);
                            this.inAir = true;
                            if (this.state[27] >= 16) {
                                this.state[27] = 16;
                                this.setGravity(0);
                            }
                            if (this.state[26] >= 10) {
                                this.state[26] = 4;
                                break;
                            }
                            break;
                        }
                        case 17: {
                            this.setGravity(4);
                            this.inAir = true;
                            if (this.state[27] >= 20) {
                                this.state[27] = 20;
                                this.setGravity(0);
                            }
                            if (this.state[26] >= 10) {
                                this.state[26] = 4;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                // Action 6 stops everything and returns to action 0, except type 12, which stays
                // in action 6.
                case 6: {
                    this.state[26] = 0;
                    this.state[27] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    this.inAir = false;
                    if (this.state[0] != 12) {
                        this.state[1] = 0;
                        break;
                    }
                    break;
                }
                case 7: {
                    switch (this.state[0]) {
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            this.state[26] = 0;
                            break;
                        }
                        // Type 9 in action 7: with state[25] at 0 it creeps at speed 1. Otherwise
                        // it flies back toward its home height, falling to homeY if above it and
                        // rising at 8 to homeY + 5 if below.
                        case 9: {
                            if (this.state[25] == 0) {
                                this.state[26] = 1;
                                break;
                            }
                            this.inAir = true;
                            // y grows downward, so y < homeY is above home; the check below stops
                            // it exactly on homeY if the next step would pass it, and the rising
                            // branch does the same at homeY + 5.
                            if (this.state[9] < this.homeY) {
                                if (this.gravity == 0) {
                                    this.setGravity(3);
                                }
                                if (this.state[9] + this.state[27] > this.homeY) {
                                    this.state[9] = this.homeY;
                                    this.state[27] = 0;
                                    this.setGravity(0);
                                }
                            }
                            else if (this.state[9] > this.homeY + 5) {
                                this.state[27] = -8;
                                if (this.state[9] + this.state[27] < this.homeY + 5) {
                                    this.state[9] = this.homeY + 5;
                                    this.state[27] = 0;
                                    this.setGravity(0);
                                }
                            }
                            else {
                                this.state[27] = 0;
                            }
                            // Horizontally it stops once x is inside homeX - 10 to homeX + 30,
                            // both exclusive; otherwise speed grows by 2 per tick while below 13,
                            // so from 0 it goes 2, 4, and so on to 12, then 14, and stays at 14.
                            if (this.state[8] < this.homeX + 30 && this.state[8] > this.homeX - 10) {
                                this.state[26] = 0;
                                break;
                            }
                            if (this.state[26] < 13) {
                                this.state[26] += 2;
                                break;
                            }
                            break;
                        }
                        case 8:
                        case 12:
                        case 16:
                        case 17: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 8: {
                    switch (this.state[0]) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            this.state[27] = 0;
                            this.state[26] = 0;
                            this.setGravity(0);
                            break;
                        }
                        // Type 16 in action 8 charges: speed at least 6 and acceleration 4, with
                        // the speed cut back to 14 and acceleration cleared on each update once it
                        // reaches 14.
                        case 16: {
                            if (this.state[26] < 6) {
                                this.state[26] = 6;
                            }
                            this.state[27] = 0;
                            this.setGravity(0);
                            this.setAccel(4);
                            if (this.state[26] >= 14) {
                                this.state[26] = 14;
                                this.setAccel(0);
                                break;
                            }
                            break;
                        }
                        case 12: {
                            this.state[26] = -2;
                            break;
                        }
                        // Type 18 moves along the setVelocityToward line. Example: stepX 25000
                        // gives 2, then 3, then 2 pixels per tick as the remainder 5000 carries
                        // over, an average of 2.5. Java division truncates toward zero, so
                        // negative steps keep a negative remainder.
                        case 18: {
                            this.inAir = true;
                            this.fracX += this.stepX;
                            this.fracY += this.stepY;
                            this.state[26] = this.fracX / 10000;
                            this.state[27] = this.fracY / 10000;
                            this.fracX -= this.state[26] * 10000;
                            this.fracY -= this.state[27] * 10000;
                            break;
                        }
                        case 19: {
                            this.state[26] = 5;
                            break;
                        }
                    }
                    break;
                }
                case 9: {
                    switch (this.state[0]) {
                        case 8:
                        case 12: {
                            this.state[27] = 0;
                            this.state[26] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 10: {
                    switch (this.state[0]) {
                        case 8: {
                            this.state[27] = 0;
                            this.state[26] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 11: {
                    switch (this.state[0]) {
                        case 5:
                        case 7:
                        case 8: {
                            this.state[27] = 0;
                            this.state[26] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 12: {
                    switch (this.state[0]) {
                        case 7:
                        case 8: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            break;
                        }
                        // Other types in action 12: from state[30] 1 on, a facing equal to lastDir
                        // is flipped. Speed is -4 (backward) while state[30] is 1 or 2 and 0 from
                        // 4 on; at 3 only types 6 and 15 are set to -4, and others keep their
                        // speed.
                        default: {
                            if (this.state[30] >= 1) {
                                if (this.lastDir == this.state[2]) {
                                    // (facing + 1) % 2 swaps 0 and 1.
                                    this.state[2] += 1;
                                    this.state[2] %= 2;
                                }
                                if (this.state[0] == 6) {
                                    this.state[26] = -4;
                                    if (this.state[30] >= 4) {
                                        this.state[26] = 0;
                                    }
                                }
                                else if (this.state[0] == 15) {
                                    this.state[26] = -4;
                                }
                                if (this.state[30] <= 2) {
                                    this.state[26] = -4;
                                }
                                if (this.state[30] >= 4) {
                                    this.state[26] = 0;
                                }
                            }
                            break;
                        }
                    }
                    // Action 12 clears acceleration and gravity for every type.
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
                case 13: {
                    switch (this.state[0]) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 12: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            this.setGravity(0);
                            break;
                        }
                        default: {
                            // Action 13 for other types flips facing the same way as action 12 and
                            // stops all motion.
                            if (this.state[30] >= 1 && this.lastDir == this.state[2]) {
                                this.state[2] += 1;
                                this.state[2] %= 2;
                            }
                            this.state[26] = 0;
                            this.state[27] = 0;
                            this.setAccel(0);
                            this.setGravity(0);
                            break;
                        }
                    }
                    break;
                }
                // Action 14 stops everything and also clears the fixed-point steps and remainders,
                // so a later move does not carry an old fraction.
                case 14: {
                    this.state[27] = 0;
                    this.state[26] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    this.fracX = 0;
                    this.stepX = 0;
                    this.fracY = 0;
                    this.stepY = 0;
                    break;
                }
                case 15: {
                    this.state[27] = 0;
                    this.state[26] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
                case 16: {
                    switch (this.state[0]) {
                        case 7: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            break;
                        }
                        case 8: {
                            this.inAir = true;
                            // Type 8 bobs vertically at speed 3. Below homeY it rises, and above
                            // cameraY + 126 it sinks. The homeY test is checked first.
                            if (this.state[27] == 0) {
                                this.state[27] = -3;
                                this.setGravity(0);
                            }
                            if (this.state[9] > this.homeY) {
                                this.state[27] = -3;
                                this.setGravity(0);
                                break;
                            }
                            if (this.state[9] < this.game.camera.cameraY + 126) {
                                this.state[27] = 3;
                                this.setGravity(0);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 17: {
                    switch (this.state[0]) {
                        case 7: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            break;
                        }
                    }
                    break;
                }
                // Type 7 in action 18 picks a random facing when state[30] reaches 8 and jumps to
                // homeX for facing 0 or to x 18 for facing 1.
                case 18: {
                    switch (this.state[0]) {
                        case 7: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            if (this.state[30] == 8) {
                                // The random facing is 0 or 1, from the absolute value of nextInt
                                // modulo 2.
                                this.state[2] = Math.abs(this.random.nextInt()) % 2;
                                if (this.state[2] == 0) {
                                    this.state[8] = this.homeX;
                                    break;
                                }
                                this.state[8] = 18;
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 19: {
                    switch (this.state[0]) {
                        case 9: {
                            this.inAir = true;
                            // Type 9 uses the same fixed-point scheme as action 8 type 18, but a
                            // negative stepX is applied as positive unless reverse is set.
                            if (this.stepX >= 0) {
                                this.fracX += this.stepX;
                            }
                            else if (this.reverse) {
                                this.fracX += this.stepX;
                            }
                            else {
                                this.fracX -= this.stepX;
                            }
                            this.fracY += this.stepY;
                            this.state[26] = this.fracX / 10000;
                            this.state[27] = this.fracY / 10000;
                            this.fracX -= this.state[26] * 10000;
                            this.fracY -= this.state[27] * 10000;
                            break;
                        }
                    }
                    break;
                }
                // Type 1 in action 20 starts from rest at speed 10 with acceleration 2, and in
                // action 30 with acceleration 4; once moving, the speed is left to the
                // acceleration.
                case 20: {
                    switch (this.state[0]) {
                        case 1: {
                            if (this.state[26] == 0) {
                                this.state[26] = 10;
                                this.setAccel(2);
                                break;
                            }
                            break;
                        }
                        case 8: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            break;
                        }
                    }
                    break;
                }
                case 21: {
                    switch (this.state[0]) {
                        case 1: {
                            this.state[26] = 0;
                            this.setAccel(0);
                            break;
                        }
                    }
                    break;
                }
                // Action 23 turns the fighter around, resets state[30], stops all motion and goes
                // to action 0, or to action 7 for type 6.
                case 23: {
                    ++this.state[2];
                    this.state[2] %= 2;
                    this.state[30] = 0;
                    this.state[26] = 0;
                    this.state[27] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    if (this.state[0] != 6) {
                        this.state[1] = 0;
                        break;
                    }
                    this.state[1] = 7;
                    break;
                }
                case 27:
                case 28:
                case 29: {
                    this.state[26] = 0;
                    this.state[27] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
                case 30: {
                    switch (this.state[0]) {
                        case 1: {
                            if (this.state[26] == 0) {
                                this.state[26] = 10;
                                this.setAccel(4);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 31: {
                    switch (this.state[0]) {
                        case 1: {
                            this.state[26] = 0;
                            this.state[27] = 0;
                            this.setAccel(0);
                            this.setGravity(0);
                            break;
                        }
                    }
                    break;
                }
                case 34: {
                    this.state[27] = 0;
                    this.state[26] = 0;
                    this.setAccel(0);
                    this.setGravity(0);
                    break;
                }
            }
            // With inAir cleared, vertical speed and gravity are zeroed before applyFall, so
            // the fighter does not move vertically this tick.
            if (!this.inAir) {
                this.state[27] = 0;
                this.setGravity(0);
            }
        }
        // Runs even while actionsPaused is set.
        this.applyFall();
        this.state[46] = this.state[3];
    }
    
    /**
     * Carried shift along the facing; facing values other than 0 and 1 leave x as it is.
     */
    public void moveHorizontal() {
        if (this.state[2] == 0) {
            this.state[8] -= this.moveSpeed;
        }
        else if (this.state[2] == 1) {
            this.state[8] += this.moveSpeed;
        }
    }
    
    public void moveVertical() {
        this.state[9] += this.moveSpeedY;
    }
    
    /**
     * Acceleration is added before moving, so a speed of 10 with accel 2 moves 12 pixels this
     * tick. A negative speed moves against the facing.
     */
    public void applyVelocity() {
        this.accelerateX();
        if (this.state[2] == 0) {
            this.state[8] -= this.state[26];
        }
        else if (this.state[2] == 1) {
            this.state[8] += this.state[26];
        }
        // In states 4 and 5 in the air, speeds 1 to 7 decay by 1 on even frames only. This
        // halves the decay rate, and speeds of 8 or more are not decayed here.
        if (this.state[26] < 8 && this.state[26] > 0 && this.inAir && this.state[1] >= 4 && this.state[1] <= 5 && this.state[30] % 2 == 0) {
            --this.state[26];
            if (this.state[26] <= 0) {
                this.state[26] = 0;
            }
        }
    }
    
    /**
     * Gravity is added before moving and drops to 2 once falling faster than 12, with 25 as the
     * hard cap. Example: speed 10 and gravity 4 give 14, gravity becomes 2 and y grows by 14; the
     * next call adds 2 for 16.
     */
    public void applyFall() {
        this.accelerateY();
        if (this.state[27] > 12) {
            this.setGravity(2);
        }
        if (this.state[27] > 25) {
            this.state[27] = 25;
            this.setGravity(0);
        }
        this.state[9] += this.state[27];
        // For type 0 in action 22 or 24 without keepFallSpeed, speed is zeroed after the move, so
        // each tick moves only by the gravity added that tick: gravity 5 gives a steady 5 pixels
        // per tick.
        if (this.state[0] == 0 && (this.state[1] == 22 || this.state[1] == 24) && !this.keepFallSpeed) {
            this.state[27] = 0;
        }
    }
    
    public void accelerateX() {
        this.state[26] += this.accel;
    }
    
    public void accelerateY() {
        this.state[27] += this.gravity;
    }
    
    // Fixed-point (x10000) per-tick steps derived from the two coordinate pairs.
    public void setVelocityToward(final int x1, final int x2, final int y1, final int y2) {
        // Example: from (0, 0) to (50, 50) the squares sum to 5000, distance is 7, and each step
        // is 50 * 14 * 1000 / 7 = 100000, that is 10 pixels per tick on each axis, about 14 along
        // the diagonal, matching speedScale.
        this.stepX = Math.abs(x1 - x2);
        this.stepY = Math.abs(y1 - y2);
        this.updateDistance(this.stepX * this.stepX + this.stepY * this.stepY);
        // Multiplying by 1000 and dividing by a distance already divided by ten gives steps in
        // 1/10000 pixel, the unit that fracX and fracY are split by.
        this.stepX = this.stepX * this.speedScale * 1000 / this.distance;
        this.stepY = this.stepY * this.speedScale * 1000 / this.distance;
        // x1 > x2 makes stepX negative and y1 < y2 makes stepY negative; the two axes use opposite
        // comparisons.
        if (x1 > x2) {
            this.stepX = -this.stepX;
        }
        if (y1 < y2) {
            this.stepY = -this.stepY;
        }
    }
}
