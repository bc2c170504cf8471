/*
 * Runs the per-update world effects of a level: item drops spawned from map actors, pickup and
 * expiry of those drops and of map-placed items, floating damage numbers, particle bursts, pickup
 * popups, NPC animation, and the level-0 interaction zones and hint markers. update drives the
 * logic in a fixed order, and render draws the same pools. Every pool is a fixed-size Actor array
 * in which a state or kind of 0 marks a free slot. loadResources must run before update or render,
 * because it creates the particle, number and popup pools and the item images that initObjects
 * reads for sizes; initObjects and initNpcs then fill the per-level arrays. reset and clear drop
 * those per-level arrays, and reset also forgets which kind-14 items were collected.
 */
import java.io.IOException;
import java.util.Random;

import com.app.ui.Graphics;
import com.app.ui.Image;

public class EventManager implements GameConstants {
    /**
     * Shared game view; this class reads its camera, menu, gameMap, levelIndex and screenState,
     * and draws through its drawImage and drawRegion helpers.
     */
    GameView game;

    /**
     * Set by spawnFromMap when stage.flagTable[5] is 1, and cleared by its flagTable[1] path and
     * by initObjects; updateBlink does nothing while it is false.
     */
    boolean specialActive;

    /**
     * One pool for all pickups: with n map entries, slots 0..n-1 hold map-placed items and slots
     * n+1..n+9 hold dynamic drops. state 0 is free, 1 an item on the ground, 2 a collected item
     * animating away, 3 a dynamic drop about to expire, and 4 a map item waiting in updateBlink.
     */
    Actor[] objects;
    /**
     * Width and height per objects slot, taken from the item image when the slot is filled; the
     * collision and view tests read it by the same index.
     */
    int[][] objectSizes;

    /**
     * Ten-slot pool created by loadResources; state 1 marks a burst in play, and animIndex is its
     * current row of motionTable.
     */
    Actor[] particles;
    /**
     * Sprite sheet whose frameTable regions renderParticles draws.
     */
    Image badgeImage;
    /**
     * Source regions in badgeImage as x, y, width, height, chosen by column 0 of motionTable.
     */
    int[][] frameTable = {
        {29, 11, 4, 5},
        {0, 0, 13, 13},
        {13, 0, 15, 15},
        {28, 0, 11, 11}
    };
    /**
     * One row per particle animation step: column 0 picks the frameTable region, and columns 2 and
     * 3 offset the drawn position in x and y from the particle's position, with x also getting a
     * fixed +10 in renderParticles.
     */
    int[][] motionTable = {
        {0, 0, 0, -5},
        {1, 0, -4, -9},
        {2, 0, -5, -10},
        {3, 0, -3, -8}
    };
    /**
     * Updates each motionTable step lasts; with every entry 0 the test in advanceAnimations passes
     * on every call, so a burst advances one row per update and frees itself after the fourth row.
     */
    int[] frameDurations = {0, 0, 0, 0};

    /**
     * Per levelIndex, 1 once a map item of kind 14 has been collected there, so initObjects starts
     * that item free on later loads; levelIndex must stay below 15. Only reset clears it.
     */
    int[] collectedFlags = new int[15];

    /**
     * Cumulative percent bounds for dropTable row 7, used for actors whose state[0] is 21: a roll
     * below 40 picks entry 0, 40 to 74 entry 1, and so on up to 95 to 99 for entry 5.
     */
    int[] thresholds = {40, 75, 85, 90, 95, 100};
    /**
     * Item kinds a drop can yield, one row per drop class; an actor's state[16] picks the row and
     * its state[17] onward hold the cumulative bounds. Each value indexes itemImages and
     * gameMap.flagCounters, so it must be below 18.
     */
    int[][] dropTable = {
        {10, 15},
        {5, 15},
        {7, 15},
        {6, 15},
        {11, 15, 3, 15},
        {9, 15, 3, 15, 13},
        {8, 15, 3, 15, 12},
        {15, 0, 1, 2, 3, 4}
    };

    /**
     * Ten floating numbers from loadResources; state 2 marks one in flight, frame holds the value
     * shown, frameIndex the digit sheet in numberImages and baseY the spawn height.
     */
    Actor[] damageNumbers;
    Image[] itemImages;
    Image markerImage;
    Image cursorImage;
    Image[] numberImages;
    /**
     * Highest NPC animation frame; handleTriggers cycles mode-0 NPCs through 0..maxFrame, which
     * drawNpc uses as a playerSprites index.
     */
    int maxFrame = 1;
    /**
     * Seven sprites loaded from /qt/0..6.png, except index 3, which loadResources leaves null.
     */
    Image[] playerSprites;
    /**
     * Filled by initNpcs from map rows whose column 2 is 4; each entry's role indexes roleNames.
     */
    Actor[] npcs;
    /**
     * Label text for drawNpcLabel, indexed by an NPC's role, so a role must be 0 or 1.
     */
    String[] roleNames = {"村长", "训练师"};
    Random random = new Random();
    /**
     * Parallel to damageNumbers: true when the source actor's state[5] was 1, which makes
     * renderDamageNumbers add markerImage and use digit sheet 0.
     */
    boolean[] flagged;
    /**
     * Two marker actors placed by loadResources on level 0 only; renderHints draws hints[i] when
     * its state is 1 and hintStates[i] is 1 to 3.
     */
    Actor[] hints;
    /**
     * Marker style per hint: 0 hides it, and 1, 2 or 3 selects game.menu.images 7, 8 or 9;
     * updateHints rewrites it each update and raises only index 0 above 0.
     */
    int[] hintStates = new int[2];
    Image[] menuNumberImages;
    /**
     * Five pickup messages: kind 0 is free, 1 rising and 2 holding; baseY is the rise in pixels
     * above the player and frame counts the hold.
     */
    Actor[] popups;
    /**
     * When true, the next action press inside a level-0 zone is swallowed instead of opening a
     * screen; each such press clears it again.
     */
    boolean interacted;

    /**
     * 核心初始化方法：创建管理器对象
     */
    public EventManager(GameView game) {
        // Only stores the game; every pool stays null until loadResources, initObjects and
        // initNpcs run.
        this.game = game;
    }

    /**
     * 核心控制方法：决定随机掉落
     */
    public int pickDrop(LevelScene stage, int row, int col) {
        // Percent roll, compared below against cumulative upper bounds.
        int rolled = Math.abs(random.nextInt()) % 100;
        // State-21 actors use the fixed thresholds and row 7; any other actor carries its own
        // table in state[15] (entry count), state[16] (dropTable row) and state[17] onward (upper
        // bounds).
        if (stage.actors[row][col].state[0] != 21) {
            // Example: state[15]=2, state[16]=4, state[17]=50, state[18]=100 gives
            // dropTable[4][0]=11 for a roll of 30 and dropTable[4][1]=15 for a roll of 70;
            // state[15] must not exceed the length of the chosen row.
            for (int i = 0; i < stage.actors[row][col].state[15]; i++) {
                if (i == 0) {
                    if (rolled >= 0 && rolled < stage.actors[row][col].state[i + 17]) {
                        return dropTable[stage.actors[row][col].state[16]][i];
                    }
                } else if (rolled >= stage.actors[row][col].state[i - 1 + 17] && rolled <= stage.actors[row][col].state[i + 17]) {
                    return dropTable[stage.actors[row][col].state[16]][i];
                }
            }
        } else {
            // Fixed table: a roll of 87 lies in thresholds[2]=85 up to thresholds[3]=90 and
            // returns dropTable[7][3], kind 2; a roll below 40 returns kind 15.
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    if (rolled >= 0 && rolled < thresholds[i]) {
                        return dropTable[7][i];
                    }
                } else if (rolled >= thresholds[i - 1] && rolled < thresholds[i]) {
                    return dropTable[7][i];
                }
            }
        }
        // -1 means no item because the roll passed every bound; callers then mark the source actor
        // handled but leave the slot free.
        return -1;
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void drawNpc(int x, int y, int id) {
        // Draws only on level 0, picking the sprite by the NPC's animation frame and shifting by
        // the camera offset.
        if (game.levelIndex == 0) {
            game.drawImage(playerSprites[npcs[id].frameIndex], x, y, 36, -game.camera.cameraX, -game.camera.cameraY);
        }
    }

    /**
     * 道具生成方法：为满足条件的地图对象生成掉落道具
     */
    public void spawnFromMap(LevelScene stage) {
        // Rows 2 to 8 hold actors that can drop items; an actor drops once it is in view, its
        // state[1] is 14 and inputSuppressed is still false, which the first successful slot claim
        // sets.
        for (int r = 2; r < 9; r++) {
            if (stage.actors[r] != null) {
                for (int c = 0; c < stage.actors[r].length; c++) {
                    if (stage.actors[r][c].inView && stage.actors[r][c].state[1] == 14 && !stage.actors[r][c].inputSuppressed) {
                        // state[14] is the number of drops; when it is zero, the row-specific
                        // extras below are skipped too.
                        if (stage.actors[r][c].state[14] != 0) {
                            // Reports progress for row r before the drops; if no dynamic slot is
                            // free, inputSuppressed stays false and this runs again on a later
                            // update.
                            game.menu.addProgress(0, r);
                            // Each drop takes the first free dynamic slot and lands 20 pixels
                            // right of the previous one: state[14]=3 at x 100 gives drops at 100,
                            // 120 and 140. A drop that finds no free slot is skipped.
                            for (int s = 0; s < stage.actors[r][c].state[14]; s++) {
                                for (int slot = objects.length - 9; slot < objects.length; slot++) {
                                    if (objects[slot].state == 0) {
                                        stage.actors[r][c].inputSuppressed = true;
                                        // The source is marked handled even when pickDrop returns
                                        // -1; the slot then stays free and no drop appears for
                                        // this s.
                                        objects[slot].kind = pickDrop(stage, r, c);
                                        if (objects[slot].kind != -1) {
                                            objects[slot].state = 1;
                                            objects[slot].position[0] = stage.actors[r][c].state[8] + s * 20;
                                            objects[slot].position[1] = stage.actors[r][c].state[9];
                                            objectSizes[slot][0] = itemImages[objects[slot].kind].getWidth();
                                            objectSizes[slot][1] = itemImages[objects[slot].kind].getHeight();
                                        }
                                        break;
                                    }
                                }
                            }
                            // Actors in rows 2 to 5 also leave one kind-17 item 20 pixels to their
                            // left.
                            if (r < 6) {
                                for (int i = objects.length - 9; i < objects.length; i++) {
                                    if (objects[i].state != 0) {
                                        continue;
                                    }
                                    stage.actors[r][c].inputSuppressed = true;
                                    objects[i].kind = 17;
                                    objects[i].state = 1;
                                    objects[i].position[0] = stage.actors[r][c].state[8] - 20;
                                    objects[i].position[1] = stage.actors[r][c].state[9];
                                    objectSizes[i][0] = itemImages[objects[i].kind].getWidth();
                                    objectSizes[i][1] = itemImages[objects[i].kind].getHeight();
                                    break;
                                }
                            } else if (r >= 6 && r <= 8) {
                                // Rows 6 to 8 act on stage flags: flagTable[5] turns the map-item
                                // blink on and revives freed map items, while flagTable[1] turns
                                // it off and adds two more rolled drops.
                                if (stage.flagTable[5] == 1) {
                                    specialActive = true;
                                    // done is cleared after one pass, so free map objects are
                                    // switched back on only once per request.
                                    if (game.actions.done) {
                                        // Revives every freed map slot, including collected items,
                                        // by setting state 1 directly; clearing done limits this
                                        // to once per request.
                                        for (int slot = 0; slot < objects.length - 10; slot++) {
                                            if (objects[slot].state == 0) {
                                                objects[slot].state = 1;
                                            }
                                        }
                                        game.actions.done = false;
                                    }
                                } else if (stage.flagTable[1] == 1) {
                                    specialActive = false;
                                    // Two extra drops, each with its own roll and its own free
                                    // slot.
                                    for (int sp = 0; sp < 2; sp++) {
                                        for (int slot = objects.length - 9; slot < objects.length; slot++) {
                                            if (objects[slot].state == 0) {
                                                stage.actors[r][c].inputSuppressed = true;
                                                objects[slot].kind = pickDrop(stage, r, c);
                                                if (objects[slot].kind != -1) {
                                                    objects[slot].state = 1;
                                                    // Near the right end of the camera range (x past
                                                    // maxX + viewWidth - the actor's width state[10] -
                                                    // 60) the extras go left, at x-50 and x-70;
                                                    // otherwise they go right, at x+90 and x+110. For x
                                                    // 500 that is 450 and 430, or 590 and 610.
                                                    if (stage.actors[r][c].state[8] > game.camera.maxX + game.camera.viewWidth - stage.actors[r][c].state[10] - 60) {
                                                        objects[slot].position[0] = stage.actors[r][c].state[8] - 50 - sp * 20;
                                                        // actors[21][0] is moved next to the source only
                                                        // while its state[1] is 14; setting it to 0 means at
                                                        // most one extra drop per pass moves it. Row 21 must
                                                        // exist when this runs.
                                                        if (stage.actors[21][0].state[1] == 14) {
                                                            stage.actors[21][0].state[1] = 0;
                                                            stage.actors[21][0].state[8] = stage.actors[r][c].state[8] - 20;
                                                            stage.actors[21][0].inputSuppressed = false;
                                                            // From row 8 on the left side, actors[21][0] is put
                                                            // at y 192 instead of at the source's y.
                                                            if (r == 8) {
                                                                stage.actors[21][0].state[9] = 192;
                                                            } else {
                                                                stage.actors[21][0].state[9] = stage.actors[r][c].state[9];
                                                            }
                                                        }
                                                    } else {
                                                        objects[slot].position[0] = stage.actors[r][c].state[8] + 90 + sp * 20;
                                                        if (stage.actors[21][0].state[1] == 14) {
                                                            stage.actors[21][0].state[1] = 0;
                                                            stage.actors[21][0].state[8] = stage.actors[r][c].state[8] + 60;
                                                            stage.actors[21][0].state[9] = stage.actors[r][c].state[9];
                                                            stage.actors[21][0].inputSuppressed = false;
                                                        }
                                                    }
                                                    objects[slot].position[1] = stage.actors[r][c].state[9];
                                                    objectSizes[slot][0] = itemImages[objects[slot].kind].getWidth();
                                                    objectSizes[slot][1] = itemImages[objects[slot].kind].getHeight();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Row 21 actors drop like rows 2 to 8, but without progress or extras; each landed drop
        // sets tileFlags for the current level, which needs levelIndex of at least 1.
        if (stage.actors[21] != null) {
            for (int c = 0; c < stage.actors[21].length; c++) {
                if (stage.actors[21][c].inView && stage.actors[21][c].state[1] == 14
                        && !stage.actors[21][c].inputSuppressed) {
                    if (stage.actors[21][c].state[14] != 0) {
                        for (int s = 0; s < stage.actors[21][c].state[14]; s++) {
                            for (int slot = objects.length - 9; slot < objects.length; slot++) {
                                if (objects[slot].state == 0) {
                                    stage.actors[21][c].inputSuppressed = true;
                                    objects[slot].kind = pickDrop(stage, 21, c);
                                    if (objects[slot].kind != -1) {
                                        objects[slot].state = 1;
                                        objects[slot].position[0] = stage.actors[21][c].state[8] + s * 20;
                                        objects[slot].position[1] = stage.actors[21][c].state[9];
                                        stage.tileFlags[game.levelIndex - 1] = 1;
                                        objectSizes[slot][0] = itemImages[objects[slot].kind].getWidth();
                                        objectSizes[slot][1] = itemImages[objects[slot].kind].getHeight();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 状态刷新方法：更新游戏状态
     */
    public void update(LevelScene stage, GameController controller, Assets assets) {
        // Damage numbers come first, and the object steps run only once initObjects has built
        // objects. spawnFromMap runs before updateObjects, so a new drop can be picked up in the
        // same update; updateBlinkPhase follows updateObjects, so it counts the update in which a
        // drop first turns 3.
        updateDamageNumbers(stage);
        if (objects != null) {
            spawnFromMap(stage);
            updateBlink();
            updateObjects(stage.actors[0][0]);
            updateMapObjects(stage.actors[0][0]);
            updateBlinkPhase();
        }
        // Trigger zones and NPC frames, particles, level-0 hints and popups advance whether or not
        // objects exists.
        handleTriggers(stage, controller, assets);
        advanceAnimations();
        if (game.levelIndex == 0) {
            updateHints();
        }
        updatePopups();
    }

    /**
     * 道具更新方法：处理掉落道具的拾取、上浮和超时消失
     */
    public void updateObjects(Fighter player) {
        // Only the dynamic drop slots; map items are handled by updateMapObjects.
        for (int i = objects.length - 9; i < objects.length; i++) {
            // States 1 and 3 fall through to pickup and timers, state 2 runs the collected
            // animation, and state 0 is skipped.
            if (objects[i].state != 1 && objects[i].state != 3) {
                if (objects[i].state == 2) {
                    // A collected kind-17 item flashes for 15 updates, then frees its slot and
                    // starts a particle burst 2 pixels left of and 3 below it; if all ten
                    // particles are busy, no burst appears.
                    if (objects[i].kind == 17) {
                        objects[i].frame++;
                        if (objects[i].frame >= 15) {
                            objects[i].frame = 0;
                            objects[i].state = 0;
                            objects[i].timer = 0;
                            for (int j = 0; j < particles.length; j++) {
                                if (particles[j].state != 0) {
                                    continue;
                                }
                                particles[j].state = 1;
                                particles[j].position[0] = objects[i].position[0] - 2;
                                particles[j].position[1] = objects[i].position[1] + 3;
                                break;
                            }
                        }
                        continue;
                    }
                    objects[i].position[1] -= objects[i].riseStep;
                    // Other kinds rise by riseStep until they are riseHeight above the pickup point, hold
                    // there for 5 updates, and then free the slot.
                    if (objects[i].position[1] <= objects[i].baseY - objects[i].riseHeight) {
                        objects[i].position[1] = objects[i].baseY - objects[i].riseHeight;
                        objects[i].frame++;
                        if (objects[i].frame >= 5) {
                            objects[i].frame = 0;
                            objects[i].state = 0;
                            objects[i].timer = 0;
                            for (int j = 0; j < particles.length; j++) {
                                if (particles[j].state != 0) {
                                    continue;
                                }
                                particles[j].state = 1;
                                particles[j].position[0] = objects[i].position[0];
                                particles[j].position[1] = objects[i].position[1];
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            // Pickup is tested only while the item overlaps the camera view, so an off-screen drop
            // can still expire but cannot be collected.
            if (objects[i].position[0] + objectSizes[i][0] - game.camera.cameraX >= 0 && objects[i].position[0] <= game.camera.cameraX + game.camera.viewWidth
                    && objects[i].position[1] + objectSizes[i][1] >= game.camera.cameraY && objects[i].position[1] <= game.camera.cameraY + game.camera.viewHeight) {
                if (collides(i, player, objects, 0, 0, objectSizes)) {
                    // With itemCount at 10 or more, bonusLock at 0 or below and a kind not yet
                    // counted in flagCounters, the item stays on the ground and the menu switches
                    // to smsUi with eventType 6. While flashTimer is not 0, this branch changes
                    // nothing.
                    if (game.menu.itemCount >= 10 && game.menu.bonusLock <= 0 && game.gameMap.flagCounters[objects[i].kind] <= 0) {
                        if (game.menu.flashTimer == 0) {
                            game.screenState = 3;
                            game.menu.savedState = game.menu.state;
                            game.menu.savedStep = game.menu.introX;
                            game.menu.currentUi.selectedIndex = 0;
                            game.menu.currentUi = game.menu.smsUi;
                            game.menu.eventType = 6;
                            game.menu.state = 4;
                            game.menu.introX = 9;
                            game.menu.flashTimer = 15;
                        }
                    } else {
                        // Collecting starts the rise animation; baseY fixes the height it rises
                        // from.
                        objects[i].state = 2;
                        objects[i].baseY = objects[i].position[1];
                        // Both tests read flagCounters before the increment below, so only the
                        // first pickup of a kind adds it to the menu and aims the hint; repeats
                        // only count and show a popup.
                        if (game.gameMap.flagCounters[objects[i].kind] <= 0) {
                            game.menu.addItem(objects[i].kind);
                        }
                        if (game.gameMap.flagCounters[objects[i].kind] <= 0) {
                            game.menu.targetItem = objects[i].kind;
                            game.menu.hintVisible = true;
                            // The hint sits 160 pixels above the player's state[9] in screen
                            // space, clamped at 0: player y 200 with cameraY 0 gives 40, and
                            // player y 100 gives 0.
                            game.menu.targetY = game.gameMap.actors[0][0].state[9] - 40 - 120 - game.camera.cameraY;
                            if (game.menu.targetY < 0) {
                                game.menu.targetY = 0;
                            }
                        }
                        game.gameMap.flagCounters[objects[i].kind]++;
                        addDropPopup(objects[i].kind);
                    }
                }
            }
            // An uncollected drop lies for 80 updates, then spends 30 in state 3, blinking in
            // renderSpecialObjects, before its slot is freed: 110 updates in all unless picked up.
            // Pickup still works in state 3.
            if (objects[i].state == 1) {
                objects[i].timer++;
                if (objects[i].timer >= 80) {
                    objects[i].timer = 0;
                    objects[i].state = 3;
                }
            } else if (objects[i].state == 3) {
                objects[i].timer++;
                if (objects[i].timer >= 30) {
                    objects[i].timer = 0;
                    objects[i].state = 0;
                }
            }
        }
    }

    /**
     * 碰撞检测方法：检测物体碰撞
     */
    public boolean collides(int index, Fighter fighter, Actor[] others, int expandX, int expandY, int[][] sizes) {
        // The fighter's box spans state[8] to state[8]+state[10] across and state[9]-state[11] up
        // to state[9]; the other box spans position[0] to position[0]+width and position[1]-height
        // up to position[1]. expandX and expandY widen the fighter box on both sides, and callers
        // here pass 0. Example: a fighter at x 100, width 20, y 200, height 40 hits an item at
        // (115, 190) sized 10 by 10. Boxes that only touch count as a hit.
        if (fighter.state[8] + fighter.state[10] + expandX >= others[index].position[0]
                && fighter.state[8] - expandX <= others[index].position[0] + sizes[index][0]
                && fighter.state[9] + expandY >= others[index].position[1] - sizes[index][1]
                && fighter.state[9] - fighter.state[11] - expandY <= others[index].position[1]) {
            return true;
        }
        return false;
    }

    /**
     * 数值飘字方法：生成并更新上浮的数值显示
     */
    public void updateDamageNumbers(LevelScene stage) {
        if (damageNumbers != null) {
            for (int r = 2; r < 9; r++) {
                if (stage.actors[r] != null) {
                    for (int c = 0; c < stage.actors[r].length; c++) {
                        // An in-view actor in rows 2 to 8 whose state[46] exceeds state[3] spawns
                        // a number showing the difference. One spawns on every update while this
                        // holds, and none if all ten slots are busy.
                        if (stage.actors[r][c].inView && stage.actors[r][c].state[46] > stage.actors[r][c].state[3]) {
                            for (int i = 0; i < damageNumbers.length; i++) {
                                if (damageNumbers[i].state != 0) {
                                    continue;
                                }
                                damageNumbers[i].state = 2;
                                // flagged is parallel to damageNumbers and must stay the same
                                // length, 10.
                                if (stage.actors[r][c].state[5] == 1) {
                                    flagged[i] = true;
                                } else {
                                    flagged[i] = false;
                                }
                                damageNumbers[i].position[0] = stage.actors[r][c].state[8];
                                // Starts at the actor's top edge: state[9] minus its height
                                // state[11].
                                damageNumbers[i].position[1] = damageNumbers[i].baseY = stage.actors[r][c].state[9] - stage.actors[r][c].state[11];
                                damageNumbers[i].frame = stage.actors[r][c].state[46] - stage.actors[r][c].state[3];
                                damageNumbers[i].speed = 4;
                                break;
                            }
                        }
                    }
                }
            }
            // Each number rises 4 pixels per update and steps to the next digit sheet every third
            // update; after sheet 2 it frees. A reused slot, with tick and frameIndex back at 0,
            // lives 9 updates and rises 36 pixels.
            for (int i = 0; i < damageNumbers.length; i++) {
                if (damageNumbers[i].state != 2) {
                    continue;
                }
                damageNumbers[i].position[1] -= damageNumbers[i].speed;
                damageNumbers[i].tick++;
                if (damageNumbers[i].tick > 2) {
                    damageNumbers[i].frameIndex++;
                    damageNumbers[i].tick = 0;
                    if (damageNumbers[i].frameIndex > numberImages.length - 1) {
                        damageNumbers[i].frameIndex = 0;
                        damageNumbers[i].state = 0;
                    }
                }
            }
        }
    }

    /**
     * 事件处理方法：响应玩家事件
     */
    public void handleTriggers(LevelScene stage, GameController controller, Assets assets) {
        // Trigger zones exist only on level 0, where the player's x must lie in a fixed range
        // while inAir is false.
        if (game.levelIndex == 0) {
            // First zone, player x 78 to 110 and not inAir: the level-select screen, or a notice
            // while controller.mapIndex is not above 0.
            if (stage.actors[0][0].state[8] >= 78 && stage.actors[0][0].state[8] <= 110
                    && !stage.actors[0][0].inAir) {
                // inputLatched is set on every update the player stands in a zone, whether or not
                // a key is pressed.
                stage.inputLatched = true;
                // 262176 is the key code passed to InputController.wasPressed; zones react only
                // while screenState is 2, and each opens a screen by setting it to 3.
                if (InputController.wasPressed(262176) && game.screenState == 2) {
                    // A press blocked by interacted or controller.keyLatched still clears both
                    // flags below, so the next press acts.
                    if (!interacted && !controller.keyLatched) {
                        if (controller.mapIndex > 0) {
                            game.screenState = 3;
                            controller.state = 28;
                            // The level-pick UI is loaded on first use and kept in
                            // controller.pickLevelUi.
                            if (controller.pickLevelUi == null) {
                                controller.pickLevelUi = controller.loadSaveUi(controller.uiNames[12]);
                            }
                            controller.currentUi = controller.pickLevelUi;
                            // Shows five locations of page introX; a location gets colour 0 when
                            // its index is below mapIndex and 0x707070 otherwise. With introX 0
                            // and mapIndex 2, label4 and label5 get colour 0 and label6 to label8
                            // the other colour.
                            for (int i = 0; i < 5; i++) {
                                if (controller.introX * 5 + i < controller.mapIndex) {
                                    controller.setChildText(controller.currentUi, "label" + (4 + i), controller.locationNames[controller.introX * 5 + 1 + i], 0);
                                } else {
                                    controller.setChildText(controller.currentUi, "label" + (4 + i), controller.locationNames[controller.introX * 5 + 1 + i], 0x707070);
                                }
                            }
                            controller.setChildText(controller.currentUi, "label0", controller.levelNames[controller.introX], 0);
                            controller.rowIndex2 = 0;
                            controller.currentUi.update();
                        } else {
                            // Without a mapIndex, controller state 14 with introX 5 shows
                            // noticeText instead.
                            game.screenState = 3;
                            controller.state = 14;
                            controller.introX = 5;
                            controller.noticeText = "需要在村长处领到任务才能进入。";
                        }
                    }
                    interacted = false;
                    controller.keyLatched = false;
                }
            } else if (stage.actors[0][0].state[8] >= 12 && stage.actors[0][0].state[8] <= 26
                    && !stage.actors[0][0].inAir) {
                // Second zone, x 12 to 26: opens controller state 14 for npcIndex 1. It shares an
                // else-if chain with the first zone, while the third zone below is tested on its
                // own.
                stage.inputLatched = true;
                if (InputController.wasPressed(262176) && game.screenState == 2) {
                    if (!interacted && !controller.keyLatched) {
                        controller.npcIndex = 1;
                        controller.npcOption = 0;
                        game.screenState = 3;
                        controller.state = 14;
                    }
                    interacted = false;
                    controller.keyLatched = false;
                }
            }
            // Third zone, x 174 to 220: opens state 14 for npcIndex 0 with innerPanel, which is
            // loaded on first use and has its selection reset to 0.
            if (stage.actors[0][0].state[8] >= 174 && stage.actors[0][0].state[8] <= 220
                    && !stage.actors[0][0].inAir) {
                stage.inputLatched = true;
                if (InputController.wasPressed(262176) && game.screenState == 2) {
                    if (!interacted && !controller.keyLatched) {
                        controller.npcIndex = 0;
                        controller.npcOption = 0;
                        game.screenState = 3;
                        controller.state = 14;
                        if (controller.innerPanel == null) {
                            controller.innerPanel = controller.loadSaveUi(controller.uiNames[5]);
                        }
                        controller.currentUi = controller.innerPanel;
                        controller.currentUi.selectedIndex = 0;
                        controller.currentUi.update();
                    }
                    interacted = false;
                    controller.keyLatched = false;
                }
            }
        }
        // Mode-0 NPCs alternate between frames 0 and 1 each update, since maxFrame is 1; this runs
        // on every level.
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i].mode == 0) {
                    npcs[i].frameIndex++;
                    if (npcs[i].frameIndex > maxFrame) {
                        npcs[i].frameIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * 核心控制方法：处理随机掉落
     */
    public void updateMapObjects(Fighter player) {
        if (objects != null) {
            // Map items only; unlike dynamic drops they have no timeout, and collecting a kind-14
            // item marks the level in collectedFlags.
            for (int i = 0; i < objects.length - 10; i++) {
                if (objects[i].position[0] + objectSizes[i][0] - game.camera.cameraX >= 0 && objects[i].position[0] <= game.camera.cameraX + game.camera.viewWidth
                        && objects[i].position[1] + objectSizes[i][1] >= game.camera.cameraY && objects[i].position[1] <= game.camera.cameraY + game.camera.viewHeight) {
                    if (objects[i].state == 1) {
                        if (collides(i, player, objects, 0, 0, objectSizes)) {
                            // Same full-inventory rule as updateObjects; continue skips the
                            // animation step for this item, which acts only on state 2.
                            if (game.menu.itemCount >= 10 && game.menu.bonusLock <= 0
                                    && game.gameMap.flagCounters[objects[i].kind] <= 0) {
                                if (game.menu.flashTimer == 0) {
                                    game.screenState = 3;
                                    game.menu.savedState = game.menu.state;
                                    game.menu.savedStep = game.menu.introX;
                                    game.menu.currentUi.selectedIndex = 0;
                                    game.menu.currentUi = game.menu.smsUi;
                                    game.menu.eventType = 6;
                                    game.menu.state = 4;
                                    game.menu.introX = 9;
                                    game.menu.flashTimer = 15;
                                }
                                continue;
                            }
                            objects[i].state = 2;
                            objects[i].baseY = objects[i].position[1];
                            if (game.gameMap.flagCounters[objects[i].kind] <= 0) {
                                game.menu.addItem(objects[i].kind);
                            }
                            if (game.gameMap.flagCounters[objects[i].kind] <= 0) {
                                game.menu.targetItem = objects[i].kind;
                                game.menu.hintVisible = true;
                                game.menu.targetY = game.gameMap.actors[0][0].state[9] - 120 - 40 - game.camera.cameraY;
                                if (game.menu.targetY < 0) {
                                    game.menu.targetY = 0;
                                }
                            }
                            game.gameMap.flagCounters[objects[i].kind]++;
                            // Recording kind 14 per level makes initObjects start it in state 0
                            // when the level is built again.
                            if (objects[i].kind == 14) {
                                collectedFlags[game.levelIndex] = 1;
                            }
                            addDropPopup(objects[i].kind);
                        }
                    }
                }
                // The collected animation runs whether or not the item is in view.
                if (objects[i].state != 2) {
                    continue;
                }
                // Same animations as dynamic drops, except that timer is not touched, since map
                // items do not expire.
                if (objects[i].kind == 17) {
                    objects[i].frame++;
                    if (objects[i].frame >= 15) {
                        objects[i].frame = 0;
                        objects[i].state = 0;
                        for (int j = 0; j < particles.length; j++) {
                            if (particles[j].state != 0) {
                                continue;
                            }
                            particles[j].state = 1;
                            particles[j].position[0] = objects[i].position[0] - 2;
                            particles[j].position[1] = objects[i].position[1] + 3;
                            break;
                        }
                    }
                } else {
                    objects[i].position[1] -= objects[i].riseStep;
                    if (objects[i].position[1] <= objects[i].baseY - objects[i].riseHeight) {
                        objects[i].position[1] = objects[i].baseY - objects[i].riseHeight;
                        objects[i].frame++;
                        if (objects[i].frame >= 5) {
                            objects[i].frame = 0;
                            objects[i].state = 0;
                            for (int j = 0; j < particles.length; j++) {
                                if (particles[j].state != 0) {
                                    continue;
                                }
                                particles[j].state = 1;
                                particles[j].position[0] = objects[i].position[0];
                                particles[j].position[1] = objects[i].position[1];
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 道具初始化方法：根据地图数据创建道具，末尾9个槽位留给动态掉落
     */
    public void initObjects(int[][] objectData) {
        int index = 0;
        specialActive = false;
        // objectData rows: column 0 selects the kind (0 gives 17, 1 gives 14), and columns 2 and 3
        // give the position. Other column-0 values leave kind as the new Actor holds it.
        if (objectData != null) {
            // Ten extra slots after the map entries; the last nine form the dynamic drop pool.
            objects = new Actor[objectData.length + 10];
            objectSizes = new int[objectData.length + 10][2];
            for (int i = 0; i < objectData.length; i++) {
                if (objects[i] == null) {
                    objects[i] = new Actor();
                    if (objectData[i][0] == 0) {
                        objects[i].kind = 17;
                    } else if (objectData[i][0] == 1) {
                        objects[i].kind = 14;
                    }
                    objects[i].state = 1;
                    // A kind-14 item already collected on this level starts free, so it is neither
                    // drawn nor collectable.
                    if (objects[i].kind == 14 && collectedFlags[game.levelIndex] == 1) {
                        objects[i].state = 0;
                    }
                    objects[i].position[0] = objectData[i][2];
                    objects[i].position[1] = objectData[i][3];
                    // itemImages must be loaded by loadResources first, because sizes come from
                    // the item images.
                    objectSizes[i][0] = itemImages[objects[i].kind].getWidth();
                    objectSizes[i][1] = itemImages[objects[i].kind].getHeight();
                }
            }
            for (int i = objects.length - 9; i < objects.length; i++) {
                if (objects[i] == null) {
                    objects[i] = new Actor();
                }
            }
        } else {
            // Without map data there are no map items: objects.length-10 is 0, and slots 1 to 9
            // form the drop pool. objectSizes is not rebuilt here, so it must already hold at
            // least 10 rows, as the 18-row array from loadResources does.
            objects = new Actor[10];
            for (; index < objects.length; index++) {
                if (objects[index] == null) {
                    objects[index] = new Actor();
                }
            }
        }
    }

    /**
     * 提示添加方法：添加获得道具提示
     */
    public void addDropPopup(int kind) {
        for (int i = 0; i < popups.length; i++) {
            // Takes the first free popup; kind-17 items never show one, and a pickup arriving
            // while all five are busy shows nothing.
            if (popups[i].kind == 0 && kind != 17) {
                popups[i].kind = 1;
                popups[i].name = game.menu.itemNames[kind];
                break;
            }
        }
    }

    /**
     * 辅助方法：随机设置闪烁延迟
     */
    public void randomizeDelay(int index) {
        // Draws the wait, a value below 20, that updateBlink counts before a state-4 map item
        // bursts and returns to state 1.
        objects[index].delay = Math.abs(random.nextInt()) % 20;
    }

    /**
     * NPC初始化方法：根据地图数据创建NPC
     */
    public void initNpcs(int[][] npcPositions) {
        if (npcPositions != null) {
            int size = 0;
            // Two passes: count the rows whose column 2 is 4 to size the array exactly, then place
            // each such row in the next empty slot, so npcs keeps map order. Null input leaves
            // npcs as it was.
            for (int i = 0; i < npcPositions.length; i++) {
                if (npcPositions[i][2] == 4) {
                    size++;
                }
            }
            npcs = new Actor[size];
            for (int i = 0; i < npcPositions.length; i++) {
                if (npcPositions[i][2] == 4) {
                    for (int j = 0; j < npcs.length; j++) {
                        if (npcs[j] != null) {
                            continue;
                        }
                        npcs[j] = new Actor();
                        // Column 3 is the role index into roleNames, and columns 0 and 1 give the
                        // position.
                        npcs[j].role = npcPositions[i][3];
                        npcs[j].kind = 14;
                        npcs[j].position[0] = npcPositions[i][0];
                        npcs[j].position[1] = npcPositions[i][1];
                        break;
                    }
                }
            }
        }
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void render(Graphics g) {
        // Draw order sets layering: particles first, then dynamic drops, map items, numbers,
        // level-0 hints, and popups on top. NPCs are drawn separately through renderNpcs.
        renderParticles();
        renderSpecialObjects();
        renderObjects();
        renderDamageNumbers(g);
        if (game.levelIndex == 0) {
            renderHints();
        }
        renderPopups(g);
    }

    /**
     * 界面绘制方法：绘制上浮的数值
     */
    public void renderDamageNumbers(Graphics g) {
        if (damageNumbers != null) {
            for (int i = 0; i < damageNumbers.length; i++) {
                // A looser cull than the other pools, with extra margin on the left, top and
                // bottom, so numbers near the edge still draw.
                if (damageNumbers[i].position[0] + 20 >= game.camera.cameraX - 20 && damageNumbers[i].position[0] <= game.camera.cameraX + game.camera.viewWidth
                        && damageNumbers[i].position[1] + 10 >= game.camera.cameraY - 20 && damageNumbers[i].position[1] <= game.camera.cameraY + game.camera.viewHeight + 20) {
                    if (damageNumbers[i].state != 0) {
                        // Flagged numbers add the marker 11 pixels left and 24 below, and always
                        // use digit sheet 0; others use the sheet for their current frameIndex, so
                        // they change look as they rise.
                        if (flagged[i]) {
                            game.drawImage(markerImage, damageNumbers[i].position[0] - 11, damageNumbers[i].position[1] + 24, 36, -game.camera.cameraX, -game.camera.cameraY);
                            game.menu.drawNumber(g, (damageNumbers[i].frame), damageNumbers[i].position[0] - game.camera.cameraX, damageNumbers[i].position[1] - game.camera.cameraY, 9, 9, numberImages[0]);
                        } else {
                            game.menu.drawNumber(g, (damageNumbers[i].frame), damageNumbers[i].position[0] - game.camera.cameraX, damageNumbers[i].position[1] - game.camera.cameraY, 9, 9, numberImages[damageNumbers[i].frameIndex]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 界面绘制方法：绘制获得道具提示
     */
    public void renderPopups(Graphics g) {
        for (int i = 0; i < popups.length; i++) {
            if (popups[i].kind == 1 || popups[i].kind == 2) {
                // Centred over the player: x is state[8] plus half the width state[10], and y is
                // baseY pixels above the player's top edge, state[9] minus state[11]. All active
                // popups share this anchor.
                game.menu.drawOutlinedText(g, "获得" + popups[i].name, game.gameMap.actors[0][0].state[8] - game.camera.cameraX + game.gameMap.actors[0][0].state[10] / 2, game.gameMap.actors[0][0].state[9] - popups[i].baseY - game.gameMap.actors[0][0].state[11] - game.camera.cameraY, 17);
            }
        }
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void drawNpcLabel(int x, int y, int id) {
        // A 62 by 32 white rectangle one pixel up and left of the 60 by 30 fill gives the label a
        // one-pixel white border; the role text goes 25 pixels in from x and 12 above y.
        game.menu.fillRect(game.g, x - game.camera.cameraX - 1, y - game.camera.cameraY - 1, 62, 32, 0xffffff);
        game.menu.fillRect(game.g, x - game.camera.cameraX, y - game.camera.cameraY, 60, 30, 0xa7664d);
        game.menu.drawTextColored(game.g, roleNames[npcs[id].role], x + 25 - game.camera.cameraX, y - 12 - game.camera.cameraY, 0xffffff, 0);
    }

    /**
     * 动画更新方法：推进粒子动画帧
     */
    public void advanceAnimations() {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].state != 1) {
                continue;
            }
            particles[i].tick++;
            // A tick of -1 from loadResources reaches 0 on the first call, which already meets a
            // zero duration.
            if (particles[i].tick >= frameDurations[particles[i].animIndex]) {
                particles[i].tick = 0;
                particles[i].animIndex++;
                // Past the last motionTable row, the burst frees itself and rewinds to row 0 for
                // its next use.
                if (particles[i].animIndex > motionTable.length - 1) {
                    particles[i].animIndex = 0;
                    particles[i].state = 0;
                }
            }
        }
    }

    /**
     * 状态刷新方法：根据任务状态更新提示标记
     */
    public void updateHints() {
        if (hints != null) {
            // Rebuilt from scratch each update: both styles are zeroed, then each cell whose
            // status is not -1 or 3 can raise hintStates[0]. This method only ever sets
            // hints[0].state, and only to 1.
            for (int i = 0; i < hintStates.length; i++) {
                hintStates[i] = 0;
            }
            for (int i = 0; i < game.enemies.cells.length; i++) {
                if (game.enemies.cells[i].status == -1 || game.enemies.cells[i].status == 3) {
                    continue;
                }
                // Status 0 sets style 1 only if nothing is set yet, while styles 2 and 3 overwrite
                // whatever earlier cells set. Statuses [0, 1] with the second cell not completable
                // give 2, and [1, 0] also give 2.
                if (game.enemies.cells[i].status == 0) {
                    hints[0].state = 1;
                    if (hintStates[0] == 0) {
                        hintStates[0] = 1;
                    }
                } else if (game.menu.canComplete(i)) {
                    if (game.enemies.cells[i].status == 2) {
                        hints[0].state = 1;
                        hintStates[0] = 3;
                    }
                } else if (game.enemies.cells[i].status == 1) {
                    hints[0].state = 1;
                    hintStates[0] = 2;
                }
            }
        }
    }

    /**
     * 界面绘制方法：绘制任务提示标记
     */
    public void renderHints() {
        for (int i = 0; i < hints.length; i++) {
            if (hints[i].state != 1 || hintStates[i] <= 0 || hintStates[i] >= 4) {
                continue;
            }
            // Styles 1 to 3 map to game.menu.images 7 to 9, drawn 35 pixels above the marker
            // position.
            game.drawImage(game.menu.images[hintStates[i] + 6], hints[i].position[0] - game.camera.cameraX, hints[i].position[1] - game.camera.cameraY - 35, 0, 0, 0);
        }
    }

    /**
     * 状态刷新方法：更新游戏状态
     */
    public void updatePopups() {
        for (int i = 0; i < popups.length; i++) {
            // A new popup rises 5 pixels per update until baseY passes 25 (six updates, ending at
            // 30), then holds for four updates and frees, resetting baseY and frame for reuse.
            if (popups[i].kind == 1) {
                popups[i].baseY += 5;
                if (popups[i].baseY > 25) {
                    popups[i].kind = 2;
                }
                continue;
            }
            if (popups[i].kind == 2) {
                popups[i].frame++;
                if (popups[i].frame > 3) {
                    popups[i].frame = 0;
                    popups[i].baseY = 0;
                    popups[i].kind = 0;
                }
            }
        }
    }

    /**
     * 状态刷新方法：更新游戏状态
     */
    public void updateBlink() {
        // Only map items in state 4, and only while specialActive. counter counts up to delay,
        // then a burst starts at the item on each update until counter reaches delay + 6, when the
        // item returns to state 1. With delay 7 that gives bursts at counts 7 through 13, as far
        // as free particles allow.
        if (specialActive) {
            for (int i = 0; i < objects.length - 10; i++) {
                if (objects[i].state != 4) {
                    continue;
                }
                objects[i].counter++;
                if (objects[i].counter >= objects[i].delay) {
                    for (int j = 0; j < particles.length; j++) {
                        if (particles[j].state != 0) {
                            continue;
                        }
                        particles[j].state = 1;
                        particles[j].position[0] = objects[i].position[0];
                        particles[j].position[1] = objects[i].position[1];
                        break;
                    }
                }
                if (objects[i].counter >= objects[i].delay + 6) {
                    objects[i].state = 1;
                    objects[i].counter = 0;
                }
            }
        }
    }

    /**
     * 资源读取方法：读取场景素材
     */
    public void loadResources() {
        // Each resource is built only when null, so repeated calls keep what is loaded;
        // objectSizes gets 18 rows here, one per item image.
        if (objectSizes == null) {
            objectSizes = new int[18][2];
        }
        if (itemImages == null) {
            itemImages = new Image[18];
            for (int i = 0; i < itemImages.length; i++) {
                try {
                    itemImages[i] = Image.createImage("/Prop/" + i + ".png");
                } catch (IOException e) {
                    // A missing image is reported and leaves that entry null.
                    e.printStackTrace();
                }
            }
        }
        if (damageNumbers == null) {
            damageNumbers = new Actor[10];
            for (int i = 0; i < damageNumbers.length; i++) {
                damageNumbers[i] = new Actor();
            }
        }
        if (flagged == null) {
            flagged = new boolean[10];
        }
        if (markerImage == null) {
            try {
                markerImage = Image.createImage("/qt/7.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cursorImage == null) {
            try {
                cursorImage = Image.createImage("/qt/12.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (numberImages == null) {
            numberImages = new Image[3];
            // The digit sheets come from one .bin file through game.loadImageChunks.
            game.loadImageChunks(numberImages, "/Prop/num/num.bin", 0);
        }
        if (playerSprites == null) {
            playerSprites = new Image[7];
            for (int i = 0; i < playerSprites.length; i++) {
                // Index 3 is skipped and stays null; drawNpc only reaches indices 0 to maxFrame.
                if (i != 3) {
                    try {
                        playerSprites[i] = Image.createImage("/qt/" + i + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (menuNumberImages == null) {
            menuNumberImages = new Image[10];
            game.loadImageChunks(menuNumberImages, "/qt/menunum/menunum.bin", 0);
        }
        if (badgeImage == null) {
            try {
                badgeImage = Image.createImage("/qt/13.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (particles == null) {
            particles = new Actor[10];
            for (int i = 0; i < particles.length; i++) {
                particles[i] = new Actor();
                particles[i].tick = -1;
            }
        }
        // Hint markers exist only if this runs on level 0; renderHints uses them without a null
        // check, so on level 0 this must run again after any reset or clear.
        if (hints == null && game.levelIndex == 0) {
            hints = new Actor[2];
            for (int i = 0; i < hints.length; i++) {
                hints[i] = new Actor();
                hints[i].state = 0;
            }
            hints[0].position[0] = 201;
            hints[0].position[1] = 124;
            hints[1].position[0] = 10;
            hints[1].position[1] = 124;
        }
        if (popups == null) {
            popups = new Actor[5];
            for (int i = 0; i < popups.length; i++) {
                popups[i] = new Actor();
            }
        }
    }

    /**
     * 数据重置方法：恢复初始状态
     */
    public void reset() {
        // reset also forgets collected kind-14 items, so they reappear on every level, while clear
        // keeps that record. Both keep the loaded images and the particle, number and popup pools.
        if (collectedFlags != null) {
            for (int i = 0; i < collectedFlags.length; i++) {
                collectedFlags[i] = 0;
            }
        }
        objects = null;
        objectSizes = null;
        npcs = null;
        hints = null;
    }

    /**
     * 资源清理方法：释放资源
     */
    public void clear() {
        // After this, update and render skip objects and NPCs until initObjects and initNpcs run,
        // but level 0 needs loadResources again to rebuild hints.
        objects = null;
        objectSizes = null;
        npcs = null;
        hints = null;
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void renderObjects() {
        if (objects != null) {
            // Only map items in view and in state 1 or 2 are drawn; freed items and waiting
            // state-4 items are not.
            for (int i = 0; i < objects.length - 10; i++) {
                if (objects[i].position[0] + objectSizes[i][0] >= game.camera.cameraX && objects[i].position[0] <= game.camera.cameraX + game.camera.viewWidth
                        && objects[i].position[1] + objectSizes[i][1] >= game.camera.cameraY && objects[i].position[1] <= game.camera.cameraY + game.camera.viewHeight) {
                    if (objects[i].state != 1 && objects[i].state != 2) {
                        continue;
                    }
                    // A collected kind-17 map item alternates each update between its own image
                    // and cursorImage shifted 5 pixels right, across its 15 flash updates.
                    if (objects[i].state == 2 && objects[i].kind == 17) {
                        if (objects[i].frame % 2 == 0) {
                            game.drawImage(itemImages[objects[i].kind], objects[i].position[0], objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                        } else {
                            game.drawImage(cursorImage, objects[i].position[0] + 5, objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                        }
                        continue;
                    }
                    game.drawImage(itemImages[objects[i].kind], objects[i].position[0], objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                }
            }
        }
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void renderSpecialObjects() {
        if (objects != null) {
            // Dynamic drops: state 3 draws only when animIndex is a multiple of 3, so an expiring
            // drop shows one update in three; kind-17 flashes use a 9-pixel cursor shift here.
            for (int i = objects.length - 9; i < objects.length; i++) {
                if (objects[i].position[0] + objectSizes[i][0] >= game.camera.cameraX && objects[i].position[0] <= game.camera.cameraX + game.camera.viewWidth
                        && objects[i].position[1] + objectSizes[i][1] >= game.camera.cameraY && objects[i].position[1] <= game.camera.cameraY + game.camera.viewHeight) {
                    if (objects[i].state != 1 && objects[i].state != 2) {
                        if (objects[i].state != 3) {
                            continue;
                        }
                        if (objects[i].animIndex % 3 == 0) {
                            game.drawImage(itemImages[objects[i].kind], objects[i].position[0], objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                        }
                        continue;
                    }
                    if (objects[i].state == 2 && objects[i].kind == 17) {
                        if (objects[i].frame % 2 == 0) {
                            game.drawImage(itemImages[objects[i].kind], objects[i].position[0], objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                        } else {
                            game.drawImage(cursorImage, objects[i].position[0] + 9, objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                        }
                        continue;
                    }
                    game.drawImage(itemImages[objects[i].kind], objects[i].position[0], objects[i].position[1], 36, -game.camera.cameraX, -game.camera.cameraY);
                }
            }
        }
    }

    /**
     * 状态刷新方法：更新闪烁计数
     */
    public void updateBlinkPhase() {
        // animIndex counts updates spent in state 3 and is zeroed in every other state, so each
        // expiry blink count starts fresh.
        for (int i = objects.length - 9; i < objects.length; i++) {
            if (objects[i].state == 3) {
                objects[i].animIndex++;
                continue;
            }
            objects[i].animIndex = 0;
        }
    }

    /**
     * 界面绘制方法：绘制所有NPC
     */
    public void renderNpcs() {
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                // Draws every NPC at its map position; drawNpc itself draws nothing off level 0.
                drawNpc(npcs[i].position[0], npcs[i].position[1], i);
            }
        }
    }

    /**
     * 界面绘制方法：处理画面显示
     */
    public void renderParticles() {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].state != 1) {
                continue;
            }
            // Draws frameTable region motionTable[animIndex][0] of badgeImage at the particle
            // position plus that row's offsets and 10 pixels in x, shifted by the camera. Row 1,
            // for example, draws the 13 by 13 region at (0,0), offset -4+10 = 6 pixels right and 9
            // up.
            game.drawRegion(badgeImage, frameTable[motionTable[particles[i].animIndex][0]][0], frameTable[motionTable[particles[i].animIndex][0]][1], frameTable[motionTable[particles[i].animIndex][0]][2], frameTable[motionTable[particles[i].animIndex][0]][3], particles[i].position[0] + motionTable[particles[i].animIndex][2] + 10, particles[i].position[1] + motionTable[particles[i].animIndex][3], 36, 0, -game.camera.cameraX, -game.camera.cameraY);
        }
    }

}
