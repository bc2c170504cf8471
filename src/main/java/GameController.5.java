import com.app.ui.Font;
import com.app.ui.Graphics;
import com.app.ui.Image;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;

public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {
    int dialogScroll;
    Image[] images;
    UBaseUI rewardUI;
    Image[] buttonImages;
    int counter;
    int introWidth;
    UBaseUI infoUI;
    UBaseUI backgroundUI;
    int STATE;
    int activeTask;
    String confirmText;
    String[][] messages;
    Image[] monsterSprites;
    int monsterType;
    int trainGrade;
    int textOffset;
    boolean showTargetHp;
    int[] bagItems;
    String[] itemNames;
    String[] itemDescriptions;
    int bagMenuIndex;
    int blinkFrame;
    int flashPhase;
    int bagCursor;
    int sellCount;
    int bagPage;
    int npcType;
    String cutsceneText;
    int pendingTask;
    int upgradeSkill;
    Image[] petImages;
    int[] enemyFrames;
    int cursorFrame;
    int selectedIndex2;
    int coinReward;
    int loadingProgress;
    String transitionText;
    byte savingTimer;
    byte newLevelTimer;
    short listPage;
    short freeSkillUnlocked;
    int eventState;
    boolean resultDismissable;
    int introStep;
    int resultFrame;
    int introX;
    int rowIndex2;
    int buyQuantity;
    int noticeState;
    String[] noticeTexts;
    int noticeIndex;
    boolean transitionStarted;
    int menuCursor;
    int[] lifeIconFrames;
    int targetIndex;
    int guideStep;
    int guidePause;
    int[] bagSlotXs;
    int[] bagSlotYs;
    int[] itemPrices;
    int[][][] rewards;
    int hintTimer;
    int currentQuestId;
    int[][] speakerIndices;
    int[][] monsterPosition;
    int dialogMode;
    boolean advancePending;
    boolean finished;
    int[] dialogBox;
    int[] shopItems;
    int[] shopPrices;
    int[] menuItems;
    int[] optionXs;
    String[] targetTexts;
    int mapIndex;
    String[] bottomLabels;
    int bossReady;
    String[] confirmPrompts;
    String[] loadingTips;
    int loadingTipIndex;
    String[] villagePrompts;
    String[] upgradePrompts;
    int[] upgradeMaterials;
    int[][] materialCosts;
    int[][] crystalCosts;
    int[] petSelection;
    int[] petSlotXs;
    int[] petListXs;
    String[] petNames;
    String[] petDescriptions;
    String[] petPrompts;
    int[] skillMaterials;
    int[][] skillCosts;
    int petSlotIndex;
    int[] mapOffsets;
    int eventIndex;
    int transitionTimer;
    boolean noticeSaving;
    String[] accomplishmentTexts;
    short[][] purchaseFlags;
    String[] buttonLabels;
    int trainingPage;
    Image bottomBarImage;
    String[] aboutTexts;
    boolean pendingRepaint;
    GameEngine game;

    /**
     * Draws the screen for the current STATE on a 240x320 canvas centred at (120, 160). Each state
     * may also branch on introX for overlays. Every translate made here is undone before its case
     * ends, so the origin is at (0, 0) for the next frame.
     */
    public void drawState(Graphics graphics, Font font) {
        // Cleared at the start of every paint, so a request made before this call is treated as
        // served.
        pendingRepaint = false;
        switch (STATE) {
            case -2:
                fillRect(graphics, 0, 0, 240, 320, 0xffffff);
                // For the first 20 counts the first button image is shown whole. After that the
                // third one is revealed through a moving clip.
                if (counter > 20) {
                    // The clip window is one image-width wide and starts a full width left of the
                    // centred image, so with introWidth 0 nothing shows. It slides right as
                    // introWidth grows. For a 60 px image spanning x 90..150, the clip starts at x
                    // 30 and covers the whole image once introWidth reaches 60.
                    graphics.setClip(120 - buttonImages[2].getWidth() / 2 - buttonImages[2].getWidth() + introWidth,
                            160 - buttonImages[2].getHeight() / 2, buttonImages[2].getWidth(), buttonImages[2].getHeight());
                    game.drawImage(buttonImages[2], 120, 160, 3, 0, 0);
                } else {
                    game.drawImage(buttonImages[0], 120, 160, 3, 0, 0);
                }
                // Reset the clip to the full 240x320 screen. Without this, every later draw in
                // this frame and the next would be cut to the reveal window.
                graphics.setClip(0, 0, 240, 320);
                break;
            case -1:
                // Loading bar: a 102x4 frame around a 100x2 track. loadingProgress is the fill
                // width in pixels, so 0..100 spans empty to full.
                fillRect(graphics, 69, 300, 102, 4, 0xab6b1f);
                fillRect(graphics, 70, 301, 100, 2, 0x111111);
                fillRect(graphics, 70, 301, loadingProgress, 2, 0xff0000);
                break;
            case 0:
                backgroundUI.a(graphics, 0, 0);
                game.drawImage(images[6], 2, 4, 0, 0, 0);
                // One life icon per full 20 of stats[7], so 160 gives 8 icons. lifeIconFrames must
                // hold at least that many entries.
                for (int i = 0; i < game.gameMap.cells[0][0].stats[7] / 20; i++) {
                    if (i < 5) {
                        game.drawImage(images[lifeIconFrames[i]], i * 10 + 34, 12, 0, 0, 0);
                        // low health: flash the life icons
                        if (game.gameMap.cells[0][0].stats[3] <= 20 && game.gameMap.cells[0][0].stats[3] > 0 && flashPhase == 0) {
                            // The overlay blinks only while stats[3] is between 1 and 20
                            // inclusive, and only on frames where flashPhase is 0. At 0 health
                            // nothing flashes.
                            game.drawImage(images[2], i * 10 + 34, 12, 0, 0, 0);
                        }
                    } else {
                        // Icons from the sixth on go to a second row at y 2. Their x is i*10-16,
                        // so the sixth (i 5) lands at x 34, aligned above the first icon of the
                        // lower row.
                        game.drawImage(images[lifeIconFrames[i]], i * 10 - 16, 2, 0, 0, 0);
                        if (game.gameMap.cells[0][0].stats[3] <= 20 && game.gameMap.cells[0][0].stats[3] > 0 && flashPhase == 0) {
                            game.drawImage(images[2], i * 10 - 16, 2, 0, 0, 0);
                        }
                    }
                }
                drawStatusBar(graphics);
                game.drawImage(bottomBarImage, 120, 320, 33, 0, 0);
                // The target bar appears only while showTargetHp is set. targetIndex must name a
                // valid cell row.
                if (showTargetHp) {
                    fillRect(graphics, 69, 58, 102, 5, 0xab6b1f);
                    fillRect(graphics, 70, 59, 100, 3, 0x111111);
                    // Bar width is current stats[3] divided by one hundredth of the target's
                    // stats[7]. With stats[7] 300 the divisor is 3, so 150 gives 50 px. The
                    // divisor is an integer, so stats[7] must be at least 100 or the division
                    // throws. The bar ends at exactly 100 px only when stats[7] is a multiple of
                    // 100.
                    fillRect(graphics, 70, 59, game.gameMap.cells[targetIndex][0].stats[3] / (game.gameMap.cells[targetIndex][0].stats[7] / 100), 3, 0xff0000);
                }
                // Item 17's icon and count appear here and beside shop prices, which are paid in
                // that item.
                game.drawImage(game.entities.itemIcons[17], 167, 2, 0, 0, 0);
                drawNumber(graphics, game.gameMap.itemCounts[17], 185, 4, 9, 9, game.entities.digitImages[0]);
                // hintTimer is cleared for as long as the saving message is on screen. The same
                // happens in the notice box below.
                if (savingTimer > 0) {
                    hintTimer = 0;
                    drawText(graphics, "游戏保存中", 120, 120, 33);
                }
                // Both new-task messages use y 100. If both flags are set in game mode 0, they
                // overlap.
                if (game.gameMode == 0 && game.taskManager.newTaskFlags[0] > 0) {
                    drawText(graphics, "开启新的任务", 120, 100, 33);
                }
                if (game.gameMode == 0 && game.taskManager.newTaskFlags[1] > 0) {
                    drawText(graphics, "开启新的教学任务", 120, 100, 33);
                }
                if (newLevelTimer > 0 && game.gameMode == 0) {
                    drawText(graphics, "开启新的关卡", 120, 150, 33);
                }
                if (noticeState != 0) {
                    fillRect(graphics, 39, 54, 162, 27, 0xffffff);
                    fillRect(graphics, 40, 55, 160, 25, 0xaf6e68);
                    // Once noticeIndex runs past the last notice, the box is still drawn but left
                    // empty.
                    if (noticeIndex < noticeTexts.length) {
                        drawWrappedText(graphics, noticeTexts[noticeIndex], 120, 78, 120, 0, 2, 0xffffff, 33);
                    }
                    if (noticeSaving) {
                        hintTimer = 0;
                        drawText(graphics, "游戏保存中", 120, 120, 33);
                    }
                }
                drawOverlay(graphics);
                // The guide is checked from the paint path, so it runs once per frame while
                // guideStep is below 5 and guidePause is 0.
                if (guideStep < 5 && guidePause == 0) {
                    checkGuide();
                }
                break;
            case 1:
                backgroundUI.a(graphics, 0, 0);
                // Status 1 and 2 get a label. Any other status shows none, and introX other than 0
                // hides it.
                if (introX == 0 && activeTask != -1) {
                    if (game.taskManager.tasks[activeTask].status == 1) {
                        drawTextColored(graphics, "未完成", 120, 305, 0xffffff, 33);
                    } else if (game.taskManager.tasks[activeTask].status == 2) {
                        drawTextColored(graphics, "已完成", 120, 305, 0xffffff, 33);
                    }
                }
                // -1 means no active task, so no rewards are drawn.
                if (activeTask != -1) {
                    drawTaskRewards(graphics, activeTask, 0);
                }
                if (introX == 2) {
                    // The confirm box is drawn 60 px lower through a translate that is reversed
                    // right after.
                    graphics.translate(0, 60);
                    fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                    drawConfirmPrompt(graphics, 0, 60);
                    drawWrappedText(graphics, "是否终止当前的任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                    graphics.translate(0, -60);
                }
                break;
            case 2:
                backgroundUI.a(graphics, 0, 0);
                // The bag shows ten slots in two rows of five, and bagPage scrolls by one row,
                // i.e. five items. With bagPage 1, indices 5..9 fill the top row and 10..14 the
                // bottom row.
                for (int i = bagPage * 5; i < bagItems.length && i < bagPage * 5 + 10; i++) {
                    if (bagItems[i] != -1) {
                        // i - bagPage*5 is the on-screen slot. Slots 0..4 use bagSlotYs[0], and
                        // slots 5..9 reuse the same five x positions at bagSlotYs[1].
                        if (i - bagPage * 5 < 5 && i - bagPage * 5 >= 0) {
                            game.drawImage(game.entities.itemIcons[bagItems[i]], bagSlotXs[i - bagPage * 5] + 4, bagSlotYs[0] + 5, 0, 0, 0);
                            // Only item ids up to 17 get a count drawn beside the icon. Higher ids
                            // show the icon alone.
                            if (bagItems[i] <= 17) {
                                drawSmallNumber(graphics, game.gameMap.itemCounts[bagItems[i]], bagSlotXs[i - bagPage * 5] + 20, bagSlotYs[0] + 14, 5, 8, game.entities.smallDigits);
                            }
                        } else if (i - bagPage * 5 >= 5 && i - bagPage * 5 < 10) {
                            game.drawImage(game.entities.itemIcons[bagItems[i]], bagSlotXs[i - bagPage * 5 - 5] + 4, bagSlotYs[1] + 5, 0, 0, 0);
                            if (bagItems[i] <= 17) {
                                drawSmallNumber(graphics, game.gameMap.itemCounts[bagItems[i]], bagSlotXs[i - bagPage * 5 - 5] + 20, bagSlotYs[1] + 14, 5, 8, game.entities.smallDigits);
                            }
                        }
                    }
                }
                // A value of -1 marks an empty bag slot. With the cursor on one, no name or
                // description is shown.
                if (bagItems[bagCursor] != -1) {
                    drawWrappedText(graphics, itemNames[bagItems[bagCursor]], 120, 59, 120, 0, 5, 0, 17);
                    drawWrappedText(graphics, itemDescriptions[bagItems[bagCursor]], 120, 192, 140, 0, 5, 0, 17);
                }
                for (int i = 0; i < game.gameMap.cells[0][0].stats[7] / 20; i++) {
                    if (i < 5) {
                        game.drawImage(images[lifeIconFrames[i]], i * 10 + 78, 300, 0, 0, 0);
                    } else {
                        game.drawImage(images[lifeIconFrames[i]], (i - 5) * 10 + 78, 290, 0, 0, 0);
                    }
                }
                switch (introX) {
                    case 0:
                        // The cursor row is bagCursor/5 - bagPage, which must be 0 or 1 to index
                        // bagSlotYs. For example, bagCursor 12 on bagPage 1 gives row 1, column 2.
                        drawArrow(bagSlotXs[bagCursor % 5], bagSlotYs[bagCursor / 5 - bagPage], 26, 24, 0, blinkFrame);
                        // Arrow code 2 appears only when a row exists above the cursor. Code 3
                        // appears only when the slot five ahead exists and holds an item.
                        if (bagCursor - 5 >= 0) {
                            drawArrow(bagSlotXs[bagCursor % 5], bagSlotYs[bagCursor / 5 - bagPage], 26, 24, 2, blinkFrame);
                        }
                        if (bagCursor + 5 < bagItems.length && bagItems[bagCursor + 5] != -1) {
                            drawArrow(bagSlotXs[bagCursor % 5], bagSlotYs[bagCursor / 5 - bagPage], 26, 24, 3, blinkFrame);
                        }
                        drawArrow(bagSlotXs[bagCursor % 5], bagSlotYs[bagCursor / 5 - bagPage], 26, 24, 1, blinkFrame);
                        break;
                    case 2:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        // This translate nests inside the vertical one. Each is undone in reverse
                        // order before the case ends, so later drawing is not shifted.
                        graphics.translate(32, 0);
                        drawTextColored(graphics, "使用", 20, 60, 0xffffff, 0);
                        drawTextColored(graphics, "卖出", 108, 60, 0xffffff, 0);
                        // Each option is 88 px apart, so index 0 frames x 15 around the first
                        // label at 20, and index 1 frames x 103 around the second at 108. Both are
                        // offset by the 32 px translate.
                        drawArrow(bagMenuIndex * 88 + 15, 60, 50, 18, 0, blinkFrame);
                        drawArrow(bagMenuIndex * 88 + 15, 60, 50, 18, 1, blinkFrame);
                        graphics.translate(-32, 0);
                        graphics.translate(0, -66);
                        break;
                    case 3:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "道具已使用", 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -66);
                        break;
                    case 4:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "道具卖出数量", 54, 65, 160, 0, 2, 0xffffff, 33);
                        drawWrappedText(graphics, "获得金币数量", 54, 90, 160, 0, 2, 0xffffff, 33);
                        drawWrappedText(graphics, "" + sellCount, 146, 65, 120, 0, 2, 0xffffff, 33);
                        // Coins shown equal sellCount times the unit price of the item under the
                        // cursor; for example, 3 sold at 15 each shows 45.
                        drawWrappedText(graphics, "" + sellCount * itemPrices[bagItems[bagCursor]], 146, 90, 120, 0, 2,
                                0xffffff, 33);
                        drawArrow(131, 45, 35, 18, 0, blinkFrame);
                        drawArrow(131, 45, 35, 18, 1, blinkFrame);
                        graphics.translate(0, -66);
                        break;
                    case 5:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "获得金币" + coinReward, 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -66);
                        break;
                    case 6:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "无法使用", 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -66);
                        break;
                    case 7:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "无法贩卖", 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -66);
                        break;
                    case 8:
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "血量已满", 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -66);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // speakerIndices picks the speaking side for the current line. That index selects
                // both the text x in dialogBox and the sprite, while dialogBox[2] and dialogBox[3]
                // are the shared y and width. Speaker indices must therefore stay 0 or 1.
                if (dialogMode != 2) {
                    fillRect(graphics, 1, 37, 238, 72, 0xffffff);
                    fillRect(graphics, 2, 38, 236, 70, 0xa7664d);
                    if (!finished) {
                        // While advancePending is set, only the speaker sprite is drawn. The text
                        // and the continue marker stay hidden until the advance completes.
                        if (!advancePending) {
                            drawWrappedText(graphics, messages[trainGrade][monsterType], dialogBox[speakerIndices[trainGrade][monsterType]],
                                    dialogBox[2], dialogBox[3], dialogScroll, 3, 0xffffff, 0);
                        }
                        // The speaker sprite is shifted left by textOffset and drawn 30 px below
                        // its stored position.
                        game.drawImage(monsterSprites[speakerIndices[trainGrade][monsterType]],
                                monsterPosition[speakerIndices[trainGrade][monsterType]][0] - textOffset,
                                monsterPosition[speakerIndices[trainGrade][monsterType]][1] + 30, 0, 0, 0);
                        if (!advancePending) {
                            game.drawImage(game.entities.cardSprites[cursorFrame], 224, 130, 0, 0, 0);
                            // cursorFrame serves both as the sprite index above and as a pixel
                            // offset here, so the marker's y moves with the frame, starting at
                            // 118.
                            game.drawImage(game.entities.cardSprites[2], 228, cursorFrame + 118, 0, 0, 0);
                        }
                    }
                }
                break;
            case 4:
                switch (introX) {
                    case 0:
                    case 7:
                        fillRect(graphics, 0, 0, 240, 320, 0);
                        backgroundUI.a(graphics, 0, 0);
                        graphics.translate(32, 56);
                        // Page 0 lists three offers and page 1 two. The marker y is
                        // introStep*50+38 on page 0 and (introStep-3)*50+38 on page 1, so
                        // introStep 3..4 belong to page 1; for example, introStep 4 gives y 88.
                        if (trainingPage == 0) {
                            drawTextColored(graphics, "正版验证", 40, 40, 0xff0000, 0);
                            if (purchaseFlags[0][0] > 0) {
                                drawTextColored(graphics, buttonLabels[1], 40, 60, 0, 0);
                            }
                            drawTextColored(graphics, "火焰满级", 40, 90, 0xff0000, 0);
                            // A stats[41] of 10 and a stats[44] of 5 are treated as the maximum
                            // levels and show the maxed note.
                            if (game.gameMap.cells[0][0].stats[41] == 10) {
                                drawTextColored(graphics, "(火焰等级已满)", 40, 110, 0, 0);
                            } else if (purchaseFlags[1][0] == 1) {
                            }
                            drawTextColored(graphics, "体力满级", 40, 140, 0xff0000, 0);
                            if (game.gameMap.cells[0][0].stats[44] == 5) {
                                drawTextColored(graphics, "(体力等级已满)", 40, 160, 0, 0);
                            }
                            // The marker steps 50 px per introStep, matching the 50 px spacing of
                            // the offers.
                            game.drawRegion(images[4], 0, 0, 16, 17, 13, introStep * 50 + 38, 0, 2, 0, 0);
                        } else if (trainingPage == 1) {
                            drawTextColored(graphics, "免费学习宠物技能", 40, 40, 0xff0000, 0);
                            if (freeSkillUnlocked == 1) {
                                drawTextColored(graphics, "(已开启)", 40, 60, 0, 0);
                            }
                            drawTextColored(graphics, "购买金币", 40, 90, 0xff0000, 0);
                            // The page-1 marker subtracts 3 so that its first offer lines up with
                            // page 0's first.
                            game.drawRegion(images[4], 0, 0, 16, 17, 13, (introStep - 3) * 50 + 38, 0, 2, 0, 0);
                        }
                        graphics.translate(-32, -56);
                        // Shows the page as "n / 2", where trainingPage 0 is page 1.
                        drawTextColored(graphics, "" + (trainingPage + 1) + " / 2", 120, 316, 0xff0000, 33);
                        drawArrow(12, 50, 216, 220, 0, blinkFrame);
                        drawArrow(12, 50, 216, 220, 1, blinkFrame);
                        // State 7 draws the normal page first, then lays the accomplishment box
                        // over it. accomplishmentTexts is indexed by introStep.
                        if (introX == 7) {
                            fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                            fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                            drawWrappedText(graphics, accomplishmentTexts[introStep], 120, 65, 230, 0, 2, 0xffffff, 33);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        // For these sub-states introX-1 is passed as the panel variant, so introX
                        // 1 gives 0.
                        drawResultPanel(graphics, introStep, introX - 1, resultFrame, resultDismissable);
                        break;
                    case 4:
                        // This sub-state passes introStep+9 to the result panel instead of
                        // introStep.
                        drawResultPanel(graphics, introStep + 9, 0, resultFrame, resultDismissable);
                        break;
                    case 8:
                        infoUI.a(graphics, 0, 0);
                        // Only introStep 3, 6 and 7 have an explanation text. Any other value
                        // shows the panel alone.
                        if (introStep == 3) {
                            drawWrappedText(graphics, "购买免费学习宠物技能可以让你的游戏旅途更加轻松，以后可以在商店里购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                            break;
                        }
                        if (introStep == 6) {
                            drawWrappedText(graphics, "您的包裹已满，需要扩充包裹。扩充包裹可以装入所有的道具，以后可以在包裹已满的时候购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                            break;
                        }
                        if (introStep == 7) {
                            drawWrappedText(graphics, "小火龙是非常强大的宠物，以后可以在宠物菜单中购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                        }
                        break;
                    case 9:
                        drawResultPanel(graphics, introStep, 0, 0, resultDismissable);
                        break;
                    case 10:
                        drawResultPanel(graphics, introStep, 1, 0, resultDismissable);
                        break;
                    case 11:
                        drawResultPanel(graphics, introStep, 4, 0, resultDismissable);
                        break;
                    case 12:
                        drawResultPanel(graphics, introStep + 9, 0, 0, resultDismissable);
                        break;
                    case 13:
                        drawResultPanel(graphics, introStep, 2, 0, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                drawContinueHint(graphics);
                fillRect(graphics, 66, 276, 106, 32, 0xaf6e68);
                fillRect(graphics, 67, 277, 104, 30, 0xaf6e68);
                // bottomLabels is indexed by bossReady. confirmPrompts is offset by one, so introX
                // 0 means no dialog and 1 shows entry 0.
                drawTextColored(graphics, bottomLabels[bossReady], 120, 304, 0xffffff, 33);
                drawArrow(72, 274, 94, 36, 2, blinkFrame);
                drawArrow(72, 274, 94, 36, 3, blinkFrame);
                if (introX != 0) {
                    drawTipsDialog(graphics, confirmPrompts[introX - 1], 0xffffff, introX);
                }
                break;
            case 6:
                backgroundUI.a(graphics, 0, 0);
                // Row marker y is rowIndex2*55 + 32, so row 2 gives 142.
                game.drawImage(images[4], 150, rowIndex2 * 55 + 32, 0, 0, 0);
                break;
            case 7:
                backgroundUI.a(graphics, 0, 0);
                // The shop shows at most ten items: indices 0..4 in the row at optionXs[0] and
                // 5..9 reusing menuItems x positions in the row at optionXs[1]. Any eleventh item
                // would index past the five x positions.
                for (int i = 0; i < shopItems.length; i++) {
                    if (i < 5) {
                        game.drawImage(game.entities.itemIcons[shopItems[i]], menuItems[i] + 4, optionXs[0] + 5, 0, 0, 0);
                    } else {
                        game.drawImage(game.entities.itemIcons[shopItems[i]], menuItems[i - 5] + 4, optionXs[1] + 5, 0, 0, 0);
                    }
                }
                if (selectedIndex2 < 5) {
                    game.drawImage(images[4], menuItems[selectedIndex2] + 16, optionXs[0] + 16, 0, 0, 0);
                    drawArrow(menuItems[selectedIndex2], optionXs[0], 26, 24, 0, blinkFrame);
                    drawArrow(menuItems[selectedIndex2], optionXs[0], 26, 24, 1, blinkFrame);
                    // The down arrow shows in the top row only when an item exists five places
                    // ahead. shopItems.length 7 gives it for indices 0 and 1 only.
                    if (selectedIndex2 < shopItems.length - 5) {
                        drawArrow(menuItems[selectedIndex2], optionXs[0], 26, 24, 3, blinkFrame);
                    }
                } else {
                    game.drawImage(images[4], menuItems[selectedIndex2 - 5] + 16, optionXs[1] + 16, 0, 0, 0);
                    drawArrow(menuItems[selectedIndex2 - 5], optionXs[1], 26, 24, 0, blinkFrame);
                    drawArrow(menuItems[selectedIndex2 - 5], optionXs[1], 26, 24, 1, blinkFrame);
                    // selectedIndex2 - 4 is positive for every bottom-row index, so this arrow
                    // always shows there.
                    if (selectedIndex2 - 4 > 0) {
                        drawArrow(menuItems[selectedIndex2 - 5], optionXs[1], 26, 24, 2, blinkFrame);
                    }
                }
                drawTextColored(graphics, itemNames[shopItems[selectedIndex2]], 120, 59, 0, 17);
                drawWrappedText(graphics, itemDescriptions[shopItems[selectedIndex2]], 120, 192, 140, 0, 5, 0, 17);
                game.drawImage(game.entities.itemIcons[17], 85, 288, 0, 0, 0);
                drawNumber(graphics, game.gameMap.itemCounts[17], 102, 289, 9, 9, game.entities.digitImages[0]);
                graphics.translate(0, 60);
                // This shared backdrop covers sub-states 2..9. Sub-state 1 draws its own taller
                // box, and 10 and up use result panels.
                if (introX != 0 && introX != 1 && introX < 10) {
                    fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                }
                graphics.translate(0, -60);
                switch (introX) {
                    case 1:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 29, 232, 102, 0xffffff);
                        fillRect(graphics, 5, 30, 230, 100, 0xa7664d);
                        drawTextColored(graphics, "价格：", 30, 35, 0, 0);
                        game.drawImage(game.entities.itemIcons[17], 88, 39, 0, 0, 0);
                        // The price shown is per unit. buyQuantity is displayed separately below
                        // it.
                        drawTextColored(graphics, "" + shopPrices[selectedIndex2], 108, 35, 0, 0);
                        drawTextColored(graphics, "" + buyQuantity, 120, 125, 0xffffff, 33);
                        drawArrow(100, 105, 40, 18, 0, blinkFrame);
                        drawArrow(100, 105, 40, 18, 1, blinkFrame);
                        // targetTexts is offset by one, so introX 1 shows entry 0.
                        drawWrappedText(graphics, targetTexts[introX - 1], 120, 90, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 2:
                    case 8:
                        graphics.translate(0, 60);
                        drawConfirmPrompt(graphics, 0, 60);
                        drawWrappedText(graphics, targetTexts[introX - 1], 120, 65, 230, 0, 3, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        graphics.translate(0, 60);
                        drawWrappedText(graphics, targetTexts[introX - 1], 120, 75, 230, 0, 3, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 10:
                        drawResultPanel(graphics, 4, 0, resultFrame, resultDismissable);
                        break;
                    case 11:
                        drawResultPanel(graphics, 13, 0, resultFrame, resultDismissable);
                        break;
                    case 12:
                        drawResultPanel(graphics, 4, 4, resultFrame, resultDismissable);
                        break;
                    case 13:
                        drawResultPanel(graphics, 4, 1, resultFrame, resultDismissable);
                        break;
                    case 14:
                        drawResultPanel(graphics, 4, 2, resultFrame, resultDismissable);
                        break;
                    case 15:
                        drawResultPanel(graphics, 4, 5, resultFrame, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                backgroundUI.a(graphics, 0, 0);
                drawArrow(62, 16, 115, 26, 0, blinkFrame);
                drawArrow(62, 16, 115, 26, 1, blinkFrame);
                switch (introX) {
                    case 1:
                    case 2:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                        fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                        drawTextColored(graphics, "升级所需的材料:", 120, 40, 0xffffff, 33);
                        game.drawImage(game.entities.itemIcons[upgradeMaterials[upgradeSkill]], 20, 45, 0, 0, 0);
                        // Cost rows are indexed by upgradeSkill and by that skill's current level,
                        // read from stats[upgradeSkill*3 + 41]. Skill 0 reads stats[41] and skill
                        // 1 reads stats[44], the same two levels capped on the training page. Each
                        // cost table needs one column per reachable level.
                        drawTextColored(graphics, "" + materialCosts[upgradeSkill][game.gameMap.cells[0][0].stats[upgradeSkill * 3 + 41]],
                                40, 62, 0xffffff, 33);
                        game.drawImage(game.entities.itemIcons[16], 108, 45, 0, 0, 0);
                        drawTextColored(graphics, "" + crystalCosts[upgradeSkill][game.gameMap.cells[0][0].stats[upgradeSkill * 3 + 41]],
                                128, 62, 0xffffff, 33);
                        drawTextColored(graphics, "当前拥有:", 88, 95, 0xffffff, 33);
                        game.drawImage(game.entities.itemIcons[upgradeMaterials[upgradeSkill]], 20, 100, 0, 0, 0);
                        drawTextColored(graphics, "" + game.gameMap.itemCounts[upgradeMaterials[upgradeSkill]], 40, 117, 0, 33);
                        game.drawImage(game.entities.itemIcons[16], 108, 100, 0, 0, 0);
                        drawTextColored(graphics, "" + game.gameMap.itemCounts[16], 128, 117, 0, 33);
                        // upgradePrompts is offset by two, so introX 2 shows entry 0.
                        drawWrappedText(graphics, upgradePrompts[introX - 2], 120, 147, 230, 0, 2, 0xffffff, 33);
                        drawConfirmPrompt(graphics, 55, 60);
                        graphics.translate(0, -60);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, upgradePrompts[introX - 2], 120, 80, 230, 0, 3, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 6:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 122, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 120, 0xa7664d);
                        drawWrappedText(graphics, upgradePrompts[introX - 2], 120, 65, 230, 0, 2, 0xffffff, 33);
                        game.drawImage(game.entities.itemIcons[17], 20, 100, 0, 0, 0);
                        // The coin equivalent prices each material unit at shopPrices[3] and each
                        // item-16 unit at shopPrices[5]. Costs 4 and 2 at prices 10 and 50 give
                        // 4*10 + 2*50 = 140.
                        drawTextColored(graphics, ""
                                + (materialCosts[upgradeSkill][game.gameMap.cells[0][0].stats[upgradeSkill * 3 + 41]] * shopPrices[3]
                                + crystalCosts[upgradeSkill][game.gameMap.cells[0][0].stats[upgradeSkill * 3 + 41]] * shopPrices[5]), 120, 95, 0xffffff, 0);
                        drawConfirmPrompt(graphics, 20, 60);
                        graphics.translate(0, -60);
                        break;
                    case 8:
                        drawResultPanel(graphics, upgradeSkill + 1, 0, resultFrame, resultDismissable);
                        break;
                    case 9:
                        drawResultPanel(graphics, upgradeSkill + 10, 0, resultFrame, resultDismissable);
                        break;
                    case 10:
                        drawResultPanel(graphics, upgradeSkill + 1, 4, resultFrame, resultDismissable);
                        break;
                    case 11:
                        drawResultPanel(graphics, upgradeSkill + 1, 1, resultFrame, resultDismissable);
                        break;
                    case 12:
                        drawResultPanel(graphics, upgradeSkill + 1, 2, resultFrame, resultDismissable);
                        break;
                    case 13:
                        drawResultPanel(graphics, upgradeSkill + 1, 5, resultFrame, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                backgroundUI.a(graphics, 0, 0);
                // mapOffsets[0..2] are the three slot x positions and mapOffsets[3] their shared
                // y. petSlotIndex must be 0..2.
                drawArrow(mapOffsets[petSlotIndex] - 4, mapOffsets[3], 32, 24, 0, blinkFrame);
                drawArrow(mapOffsets[petSlotIndex] - 4, mapOffsets[3], 32, 24, 1, blinkFrame);
                // Pets, names and descriptions appear only in map mode 1. In other modes only the
                // slot arrow is drawn.
                if (game.gameMap.mode == 1) {
                    for (int i = 0; i < 3; i++) {
                        if (enemyFrames[i] != -1) {
                            game.drawImage(petImages[enemyFrames[i]], mapOffsets[i], mapOffsets[3], 0, 4, 5);
                        }
                    }
                    // An enemyFrames entry of -1 marks an empty slot, which shows no name or
                    // description.
                    if (enemyFrames[petSlotIndex] != -1) {
                        drawWrappedText(graphics, petNames[enemyFrames[petSlotIndex]], 120, 163, 140, 0, 5, 0, 17);
                        drawWrappedText(graphics, petDescriptions[enemyFrames[petSlotIndex]], 120, 193, 140, 0, 5, 0, 17);
                    }
                }
                break;
            case 11:
                backgroundUI.a(graphics, 0, 0);
                // The same marker as state 6 on a 54 px row pitch starting at y 24.
                game.drawImage(images[4], 159, rowIndex2 * 54 + 24, 0, 0, 0);
                break;
            case 12:
                drawContinueHint(graphics);
                break;
            case 13:
                fillRect(graphics, 69, 300, 102, 4, 0xab6b1f);
                fillRect(graphics, 70, 301, 100, 2, 0x111111);
                // loadCounter fills the 100 px bar over 60 steps, so 30 gives 50 px. A value of 0
                // or less draws an empty track.
                if (game.loadCounter > 0) {
                    fillRect(graphics, 70, 301, game.loadCounter * 100 / 60, 2, 0xff0000);
                }
                // loadingTipIndex must index loadingTips.
                drawWrappedText(graphics, loadingTips[loadingTipIndex], 120, 30, 230, 0, 5, 0xffffff, 33);
                break;
            case 14:
                // The NPC panel stays under introX 1..4 and 7, so those prompts overlay it.
                // Sub-states 5, 6 and 8 and above draw without it.
                if (introX < 5 || introX == 7) {
                    graphics.translate(0, 60);
                    // npcType 0 and 1 have their own panel layouts. Any other value draws nothing
                    // here, though the translate pair still runs.
                    if (npcType == 0) {
                        fillRect(graphics, 19, 39, 202, 132, 0xffffff);
                        fillRect(graphics, 20, 40, 200, 130, 0xd3a066);
                        fillRect(graphics, 30, 45, 180, 30, 0xaf6e68);
                        fillRect(graphics, 30, 80, 180, 80, 0xaf6e68);
                        drawTextColored(graphics, "村长", 120, 72, 0xffffff, 33);
                        if (activeTask != -1) {
                            drawTextColored(graphics, "提交任务", 120, 135, 0xffffff, 33);
                        } else {
                            drawTextColored(graphics, "新的任务", 120, 135, 0xffffff, 33);
                        }
                        drawButtons(graphics);
                        game.drawImage(images[4], 167, 120, 0, 0, 0);
                    } else if (npcType == 1) {
                        fillRect(graphics, 19, 24, 202, 152, 0xffffff);
                        fillRect(graphics, 20, 25, 200, 150, 0xd3a066);
                        fillRect(graphics, 30, 30, 180, 30, 0xaf6e68);
                        fillRect(graphics, 30, 65, 180, 100, 0xaf6e68);
                        drawTextColored(graphics, "训练师", 120, 57, 0xffffff, 33);
                        drawTextColored(graphics, "技能升级", 120, 105, 0xffffff, 33);
                        drawTextColored(graphics, "宠物养成", 120, 145, 0xffffff, 33);
                        drawButtons(graphics);
                        // The marker steps 40 px per eventIndex: 0 gives y 90 and 1 gives y 130,
                        // beside the two options.
                        game.drawImage(images[4], 167, eventIndex * 40 + 90, 0, 0, 0);
                    }
                    graphics.translate(0, -60);
                }
                switch (introX) {
                    case 1:
                    case 2:
                    case 3:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 59, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 60, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, villagePrompts[introX], 120, 105, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 4:
                        rewardUI.a(graphics, 0, 0);
                        // rewards[3][task] holds the reward ids and rewards[1][task] the matching
                        // amounts. Ids below 100 are items shown with their count, ids 100..199
                        // are the pet line, and ids 200 and up draw nothing.
                        for (int i = 0; i < rewards[3][pendingTask].length; i++) {
                            if (rewards[3][pendingTask][i] < 100) {
                                game.drawImage(game.entities.itemIcons[rewards[3][pendingTask][i]], 72, i * 25 + 169, 0, 0, 0);
                                drawTextColored(graphics, "X", 102, 166, 0xffffff, 0);
                                drawNumber(graphics, rewards[1][pendingTask][i], 116, i * 25 + 169, 9, 9, game.entities.digitImages[0]);
                            } else if (rewards[3][pendingTask][i] < 200) {
                                drawTextColored(graphics, "获得宠物小火龙", 82, 171, 0xffffff, 0);
                            }
                        }
                        break;
                    case 5:
                    case 6:
                    case 15:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 59, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 60, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, cutsceneText, 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 7:
                        fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                        drawWrappedText(graphics, confirmText, 120, 65, 230, 0, 2, 0xffffff, 33);
                        drawConfirmPrompt(graphics, 0, 0);
                        break;
                    case 8:
                        drawResultPanel(graphics, 0, 0, resultFrame, resultDismissable);
                        break;
                    case 9:
                        drawResultPanel(graphics, 9, 0, resultFrame, resultDismissable);
                        break;
                    case 10:
                        drawResultPanel(graphics, 0, 4, resultFrame, resultDismissable);
                        break;
                    case 11:
                        drawResultPanel(graphics, 0, 1, resultFrame, resultDismissable);
                        break;
                    case 12:
                        drawResultPanel(graphics, 0, 2, resultFrame, resultDismissable);
                        break;
                    case 13:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                        drawWrappedText(graphics, "你的试玩时间已到，想要继续后面的冒险，请开启后续关卡。",
                                108, 65, 180, 0, 5, 0, 33);
                        graphics.translate(0, -60);
                        break;
                    case 14:
                        drawResultPanel(graphics, 0, 5, resultFrame, resultDismissable);
                        break;
                    case 16:
                        drawResultPanel(graphics, 8, 0, resultFrame, resultDismissable);
                        break;
                    case 17:
                        drawResultPanel(graphics, 8, 1, resultFrame, resultDismissable);
                        break;
                    case 18:
                        drawResultPanel(graphics, 8, 4, resultFrame, resultDismissable);
                        break;
                    case 19:
                        drawResultPanel(graphics, 17, 0, resultFrame, resultDismissable);
                        break;
                    case 20:
                        drawResultPanel(graphics, 8, 2, resultFrame, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 15: //关于界面
                backgroundUI.a(graphics, 0, 0);
                for (int i = 0; i < aboutTexts.length; i++) {
                    drawTextColored(graphics, aboutTexts[i], 120, i * 25 + 50, 0, 17);
                }
                break;
            case 16:
                backgroundUI.a(graphics, 0, 0);
                graphics.setColor(0);
                // Lines are spaced one pixel more than the font height, starting at y 55.
                for (int i = 0; i < helpLines.length; i++) {
                    graphics.drawString(helpLines[i], 16, (font.getHeight() + 1) * i + 55, 0);
                }
                break;
            case 17:
                backgroundUI.a(graphics, 0, 0);
                // The cursor moves up as menuCursor grows: 0 gives y 145 and 1 gives y 117.
                drawArrow(35, 145 - menuCursor * 28, 10, 24, 1, blinkFrame);
                break;
            case 18:
                backgroundUI.a(graphics, 0, 0);
                for (int i = 0; i < 3; i++) {
                    if (enemyFrames[i] != -1) {
                        game.drawImage(petImages[enemyFrames[i]], petSlotXs[i], petSlotXs[3], 0, 4, 5);
                    }
                }
                // All six pet images are listed in one row. petListXs[6] holds the shared y, so
                // petListXs needs seven entries.
                for (int i = 0; i < 6; i++) {
                    game.drawImage(petImages[i], petListXs[i], petListXs[6], 0, 4, 5);
                }
                // petSelection[1] is the highlighted pet in the six-entry list, and
                // petSelection[0] picks the cost column. petNames and petDescriptions need entries
                // for all six.
                drawTextColored(graphics, petNames[petSelection[1]], 120, 151, 0, 17);
                drawWrappedText(graphics, petDescriptions[petSelection[1]], 120, 195, 160, 0, 5, 0, 17);
                switch (introX) {
                    case 0:
                        drawArrow(petListXs[petSelection[1]] - 2, petListXs[6], 28, 24, 0, blinkFrame);
                        drawArrow(petListXs[petSelection[1]] - 2, petListXs[6], 28, 24, 1, blinkFrame);
                        break;
                    case 2:
                        graphics.translate(0, 60);
                        // The material panel appears only for petSelection[0] 0 while
                        // freeSkillUnlocked is not 1. Otherwise a short box holds just the prompt.
                        if (freeSkillUnlocked != 1 && petSelection[0] == 0) {
                            fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                            fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                            drawTextColored(graphics, "需要材料:", 120, 40, 0xffffff, 33);
                            game.drawImage(game.entities.itemIcons[skillMaterials[0]], 52, 45, 0, 0, 0);
                            game.drawImage(game.entities.itemIcons[skillMaterials[1]], 140, 45, 0, 0, 0);
                            // The same skillCosts entry is shown as the requirement for both
                            // materials.
                            drawTextColored(graphics, "" + skillCosts[petSelection[1]][petSelection[0]], 74, 62, 0, 33);
                            drawTextColored(graphics, "" + skillCosts[petSelection[1]][petSelection[0]], 162, 62, 0, 33);
                            drawTextColored(graphics, "当前拥有:", 120, 95, 0xffffff, 33);
                            game.drawImage(game.entities.itemIcons[skillMaterials[0]], 52, 100, 0, 0, 0);
                            game.drawImage(game.entities.itemIcons[skillMaterials[1]], 140, 100, 0, 0, 0);
                            drawTextColored(graphics, "" + game.gameMap.itemCounts[skillMaterials[0]], 74, 117, 0, 33);
                            drawTextColored(graphics, "" + game.gameMap.itemCounts[skillMaterials[1]], 162, 117, 0, 33);
                        } else {
                            fillRect(graphics, 4, 119, 232, 64, 0xffffff);
                            fillRect(graphics, 5, 120, 230, 62, 0xaf6e68);
                        }
                        drawWrappedText(graphics, petPrompts[introX], 120, 147, 230, 0, 2, 0xffffff, 33);
                        drawConfirmPrompt(graphics, 55, 60);
                        graphics.translate(0, -60);
                        break;
                    case 3:
                    case 4:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, petPrompts[introX], 120, 65, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 5:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 97, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 95, 0xa7664d);
                        drawWrappedText(graphics, petPrompts[introX], 120, 65, 230, 0, 2, 0xffffff, 33);
                        for (int i = 0; i < 3; i++) {
                            if (enemyFrames[i] != -1) {
                                game.drawImage(petImages[enemyFrames[i]], i * 51 + 62, 102, 0, 0, 0);
                            }
                        }
                        // Slot arrows step 51 px like the pet icons at i*51+62, starting 5 px to
                        // their left. Slot 1 gives x 108 against an icon at 113.
                        drawArrow(petSelection[2] * 51 + 25 + 32, 100, 26, 18, 0, blinkFrame);
                        drawArrow(petSelection[2] * 51 + 25 + 32, 100, 26, 18, 1, blinkFrame);
                        graphics.translate(0, -60);
                        break;
                    case 6:
                        graphics.translate(0, 60);
                        if (freeSkillUnlocked != 1 && petSelection[0] == 0) {
                            fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                            fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                            drawTextColored(graphics, "需要材料:", 88, 40, 0xffffff, 33);
                            game.drawImage(game.entities.itemIcons[skillMaterials[0]], 20, 45, 0, 0, 0);
                            game.drawImage(game.entities.itemIcons[skillMaterials[1]], 108, 45, 0, 0, 0);
                            drawTextColored(graphics, "" + skillCosts[petSelection[1]][petSelection[0]], 40, 62, 0, 33);
                            drawTextColored(graphics, "" + skillCosts[petSelection[1]][petSelection[0]], 128, 62, 0, 33);
                            drawTextColored(graphics, "当前拥有:", 88, 95, 0xffffff, 33);
                            game.drawImage(game.entities.itemIcons[skillMaterials[0]], 20, 100, 0, 0, 0);
                            game.drawImage(game.entities.itemIcons[skillMaterials[1]], 108, 100, 0, 0, 0);
                            drawTextColored(graphics, "" + game.gameMap.itemCounts[skillMaterials[0]], 40, 117, 0, 33);
                            drawTextColored(graphics, "" + game.gameMap.itemCounts[skillMaterials[1]], 128, 117, 0, 33);
                        } else {
                            fillRect(graphics, 4, 119, 232, 64, 0xffffff);
                            fillRect(graphics, 5, 120, 230, 62, 0xaf6e68);
                        }
                        drawWrappedText(graphics, petPrompts[introX], 120, 147, 230, 0, 2, 0xffffff, 33);
                        drawConfirmPrompt(graphics, 55, 60);
                        graphics.translate(0, -60);
                        break;
                    case 8:
                    case 9:
                        fillRect(graphics, 4, 39, 232, 122, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 120, 0xa7664d);
                        drawWrappedText(graphics, petPrompts[introX], 120, 65, 230, 0, 5, 0xffffff, 33);
                        game.drawImage(game.entities.itemIcons[17], 40, 105, 0, 0, 0);
                        // Here one cost value is charged once at each of the two prices, so a cost
                        // of 3 at prices 10 and 50 shows 3*(10+50) = 180.
                        drawTextColored(graphics, "" + skillCosts[petSelection[1]][petSelection[0]] * (shopPrices[3] + shopPrices[5]), 60,
                                100, 0xffffff, 0);
                        drawConfirmPrompt(graphics, 30, 0);
                        break;
                    case 14:
                    case 15:
                        drawResultPanel(graphics, 3, 0, 0, resultDismissable);
                        break;
                    case 16:
                        drawResultPanel(graphics, 12, 0, 0, resultDismissable);
                        break;
                    case 17:
                    case 22:
                        drawResultPanel(graphics, 3, 4, 0, resultDismissable);
                        break;
                    case 18:
                    case 19:
                        drawResultPanel(graphics, 3, 1, 0, resultDismissable);
                        break;
                    case 20:
                    case 21:
                        drawResultPanel(graphics, 3, 2, 0, resultDismissable);
                        break;
                    case 23:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        drawWrappedText(graphics, "还没有学习重击技能", 120, 85, 230, 0, 2, 0xffffff,
                                33);
                        graphics.translate(0, -60);
                        break;
                    default:
                        break;
                }
                break;
            case 20:
                backgroundUI.a(graphics, 0, 0);
                drawArrow(57, 13, 126, 26, 0, blinkFrame);
                drawArrow(57, 13, 126, 26, 1, blinkFrame);
                break;
            case 24:
                backgroundUI.a(graphics, 0, 0);
                if (currentQuestId != -1) {
                    drawTaskRewards(graphics, currentQuestId, 1);
                }
                graphics.translate(0, 60);
                if (introX == 2) {
                    fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                    drawConfirmPrompt(graphics, 0, 60);
                    if (activeTask != -1) {
                        drawWrappedText(graphics, "是否替换任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                    } else {
                        drawWrappedText(graphics, "是否接受任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                    }
                } else if (introX == 3) {
                    fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                    drawWrappedText(graphics, "已接受任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                }
                graphics.translate(0, -60);
                break;
            case 25:
                backgroundUI.a(graphics, 0, 0);
                break;
            case 26:
                // Some event states are advanced here during painting rather than by input. The
                // results therefore depend on this method being called every frame.
                switch (eventState) {
                    case 1:
                        // The result panel is hidden while a transition is running.
                        if (!transitionStarted) {
                            drawResultPanel(graphics, 5, 0, resultFrame, resultDismissable);
                        }
                        break;
                    // eventState stays 3, so these assignments repeat on every frame, holding
                    // transitionTimer at 20 until other code changes the state.
                    case 3:
                        transitionTimer = 20;
                        transitionStarted = true;
                        transitionText = "被巡逻的矿灯鱼发现，请重新开始本关。";
                        break;
                    // State 4 starts the transition and immediately switches to state 1 with a
                    // dismissable result at frame 0. Because transitionStarted is now set, state 1
                    // hides its panel until the transition clears that flag.
                    case 4:
                        transitionTimer = 20;
                        transitionStarted = true;
                        transitionText = "主角受伤虚弱，无法继续行动 ";
                        eventState = 1;
                        resultDismissable = true;
                        resultFrame = 0;
                        break;
                    case 5:
                        drawResultPanel(graphics, 14, 0, resultFrame, resultDismissable);
                        break;
                    case 6:
                        drawResultPanel(graphics, 5, 4, resultFrame, resultDismissable);
                        break;
                    // The transitionStarted guard makes this start only once. It then moves to
                    // state 2, which draws nothing here.
                    case 7:
                        if (!transitionStarted) {
                            transitionTimer = 20;
                            transitionStarted = true;
                            transitionText = "回到村子 ";
                            eventState = 2;
                        }
                        break;
                    case 8:
                        drawResultPanel(graphics, 5, 1, resultFrame, resultDismissable);
                        break;
                    case 9:
                        drawResultPanel(graphics, 5, 2, resultFrame, resultDismissable);
                        break;
                    case 10:
                        drawResultPanel(graphics, 5, 5, resultFrame, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 27:
                fillRect(graphics, 0, 0, 240, 320, 0);
                // The yes label sits at the lower-left corner and the no label at the lower-right.
                drawTextColored(graphics, "是否打开声音", 120, 160, 0x957618, 17);
                drawTextColored(graphics, "是", 10, 298, 0x957618, 17);
                drawTextColored(graphics, "否", 230, 298, 0x957618, 17);
                break;
            case 28: //任务列表界面
                switch (introX) {
                    case 0:
                        backgroundUI.a(graphics, 0, 0);
                        drawArrow(55, 93, 136, 140, 0, blinkFrame);
                        drawArrow(55, 93, 136, 140, 1, blinkFrame);
                        game.drawImage(images[4], 160, rowIndex2 * 41 + 76, 0, 0, 0);
                        // The marker pass runs only while activeTask is 22. Pages step by five
                        // entries but draw at most four rows: page 1 covers i 5..8 at y 76, 117,
                        // 158, 199.
                        if (activeTask == 22) {
                            for (int i = listPage * 5; i < mapIndex && i < listPage * 5 + 4; i++) {
                                // visibleFlags is read one ahead of the row index, and only rows
                                // below 14 are checked. An entry of 0 gets icon 14 drawn beside
                                // it.
                                if (i < 14 && game.entities.visibleFlags[i + 1] == 0) {
                                    game.drawImage(game.entities.itemIcons[14], 60, (i - listPage * 5) * 41 + 76, 0, 0, 0);
                                }
                            }
                        }
                        break;
                    case 1:
                        drawResultPanel(graphics, 0, 0, resultFrame, resultDismissable);
                        break;
                    case 2:
                        drawResultPanel(graphics, 0, 1, resultFrame, resultDismissable);
                        break;
                    case 3:
                        drawResultPanel(graphics, 9, 0, resultFrame, resultDismissable);
                        break;
                    case 4:
                        drawResultPanel(graphics, 0, 4, resultFrame, resultDismissable);
                        break;
                    case 5:
                        drawResultPanel(graphics, 0, 2, resultFrame, resultDismissable);
                        break;
                    case 6:
                        drawResultPanel(graphics, 0, 5, resultFrame, resultDismissable);
                        break;
                    default:
                        break;
                }
                break;
            case 31:
                backgroundUI.a(graphics, 0, 0);
                if (currentQuestId != -1) {
                    drawTaskRewards(graphics, currentQuestId, 1);
                }
                graphics.translate(0, 60);
                // Same layout as state 24, except the prompt always asks to accept, whatever the
                // active task.
                if (introX == 2) {
                    fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                    drawConfirmPrompt(graphics, 0, 60);
                    drawWrappedText(graphics, "是否接受任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                } else if (introX == 3) {
                    fillRect(graphics, 4, 39, 232, 87, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 85, 0xa7664d);
                    drawWrappedText(graphics, "已接受任务", 120, 85, 230, 0, 2, 0xffffff, 33);
                }
                graphics.translate(0, -60);
                break;
            default:
                break;
        }
    }

}
