/*
 * Runs every menu, dialog and overlay screen of the game around the play view. One int, state,
 * picks the screen, and introX (dialogPhase in state 26) picks the step within it. handleInput
 * turns key presses into state and step changes. updateFrame and tickState advance per-frame
 * counters, the loading sequence and payment replies, and drawState paints whatever those same
 * fields describe. A paid offer moves through numbered steps: a confirm sets replyCode to 1 and
 * sendSmsCode enqueues a message, onResult stores 2 or 3, and updateFrame applies the failure step
 * or the reward and saves. Progress lives mostly in game.gameMap and game.enemies, while screen
 * layouts load lazily through loadSaveUi and are set back to null when play resumes.
 */
import com.app.ui.Font;
import com.app.ui.Graphics;
import com.app.ui.Image;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.ui.UManager;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import java.io.IOException;
import java.util.Random;

/**
 * handleInput, updateFrame and drawState each switch on state, so a new screen needs a matching
 * case in every one of them that should react to it. onCommand receives command strings such as
 * "bag" or "shop" from loaded screens. onResult receives the outcome of each message that
 * sendSmsCode enqueues through smsSender, which is built with this object as its listener.
 */
public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {
	boolean isPaused;

	int stateIndex;

	int stateCounter;

	boolean isSoundOn;

	int menuIndex;

	int menuCount;
	/**
	 * Ten images loaded from /picture/0..9 by loadImages. Index 4 is the selection marker drawn
	 * beside menus, 5 is the arrow drawArrow cuts out, 6 is drawn at 2,4 on the play screen, and 2
	 * is laid over heart icons while health is low. lifeIconFrames values also index this array.
	 */
	Image[] images;
	/**
	 * Seven images from /npcimage/. drawMissionDetail and drawTaskList index them with a goal code
	 * minus 102, so goal code 103 shows image 1.
	 */
	Image[] npcImages;

	UBaseUI musicUi;
	UBaseUI optionUi;
	UBaseUI helpUi;
	UBaseUI bagUi;
	UBaseUI missionUi;
	UBaseUI innerPanel;
	/**
	 * Painted as the play-screen layer in state 0. Loading tick 95 loads it, and every path that
	 * resumes play makes it currentUi again.
	 */
	UBaseUI continueUi;
	UBaseUI runMenuUi;
	// 商店
	UBaseUI shopUi;
	// 宠物
	UBaseUI petUi;
	/**
	 * Three slots filled by init. updateFrame sets the array to null when the logo phase ends, so
	 * it must not be read after state -2.
	 */
	Image[] logoImages;
	int animTick;
	/**
	 * Width in pixels of the second logo revealed so far. updateFrame grows it by 15 per frame
	 * after tick 20, and drawState uses it to slide the clip window.
	 */
	int introWidth;
	/**
	 * Screen position worked out by drawMarker from the player actor and the camera; x is clamped
	 * to the visible width.
	 */
	int overlayX;
	int overlayY;
	// 人物升级
	UBaseUI upgradeUi;
	// 状态
	UBaseUI statusUi;
	// 选关
	UBaseUI pickLevelUi;
	// 宠物状态
	UBaseUI petStateUi;
	// 短信
	UBaseUI smsUi;
	// 简介
	UBaseUI aboutUi;
	// 游戏显示
	UBaseUI currentUi;
	/**
	 * Selects the active screen. Values handled here: -2 logo, -1 loading, 0 play, 1 missions, 2
	 * bag, 3 dialog pager, 4 offers, 5 title, 6 run menu, 7 shop, 8 upgrade, 9 pet status, 11
	 * pause menu, 12 cover, 13 stage loading, 14 NPC hub, 15 about, 16 help, 17 sound option, 18
	 * pet skills, 20 status, 24 and 31 task accept, 25 advanceStage, 26 defeat flow, 27 sound
	 * prompt, 28 level select and 34 spinner.
	 */
	int state;
	int scoreValue;
	int stageValue;
	String[] menuLabelsA;
	String[] menuLabelsB;
	String currentTitle;
	int selectedItem;
	/**
	 * Bag slots counted toward the ten-item limit: filled slots with an id below 17 other than 14.
	 * addItem, countItems and updateItemCount rebuild it from itemSlots.
	 */
	int itemCount;
	String[][] dialogTextTable;
	Image[] tileSprites;

	int bulletCount;
	int enemyCount;
	int timerTicks;
	int comboCount;
	boolean isPlayerAlive;

	int[] keyCodeBuffer;
	int keyRepeatCount;
	String[] hintTextsA;
	String[] hintTextsB;
	/**
	 * Vertical scroll offset written by scrollPages, which counts it down by one per call and
	 * jumps back to 10 after the last page has passed.
	 */
	int pageScroll;
	int mapHeight;
	int scrollSpeed;
	/**
	 * Frame counter for advancePhase; it restarts at 0 each time bobPhase flips.
	 */
	int animFrame;
	int soundVolume;
	int energyValue;
	int shieldValue;
	int weaponType;
	int ammoCount;

	int pauseDelay;
	int fadeLevel;
	int startX;
	int startY;
	int rewardValue;
	int missionIndex;
	String[] missionNames;
	String saveFileName;
	int saveSlot;
	boolean hasSaveData;

	int loadProgress;
	/**
	 * Set to true on several confirm-driven returns to play (state 0). This class only ever sets
	 * it.
	 */
	boolean keyLatched;
	int loadStep;

	Image[] effectSprites;
	int[] animTable;

	int bossHealth;
	int bossPhase;
	int spawnDelay;
	int spawnCount;
	int spawnTimer;
	int spawnLimit;
	boolean isActive;

	int coinCount;

	Image currentSprite;
	int moveSpeed;
	int jumpPower;

	int playTime;
	byte loadFlag;
	int touchCount;
	String playerName;
	byte musicTrack;
	byte effectTrack;
	short sfxVolumeShort;
	short musicVolumeShort;

	short lastSoundShort;
	int shakeOffset;

	boolean isFullscreen;
	/**
	 * Written as 0 at many dialog steps; no other value is written in this class.
	 */
	int brightnessLevel;
	short gameSpeedShort;
	int screenWidth;
	int screenHeight;
	int cameraX;
	int cameraY;
	int cameraZoom;
	int dialogIndex;
	int dialogLength;
	int textSpeed;
	int textPosition;
	int textAlpha;
	int textLineCount;
	/**
	 * Notice lines for the box state 0 draws while countdown is nonzero; setMessages replaces the
	 * array and the start index together.
	 */
	String[] messages;
	int selectedSlot;
	boolean isConfirmDialog;
	boolean isTextComplete;
	boolean isMenuOpen;
	int inputDelay;
	int hitEffectA;
	int hitEffectB;
	int hitEffectC;
	int hitEffectD;
	int rpValue;
	int yDelta;
	WMASender smsSender = null;
	boolean isWmaReady = false;
	int wmaRetryCount = 0;
   // 宣传文字
	String[] promoTextsA = { "斩妖伏魔录顶级动作游戏！体验无尽爽快！免费下载(不含通信费)",
			"三国猛将2关羽传系列二次冲击，绝对震撼！令你体验从未有过的爽快感！免费下载（不含通信费）",
			"系列第三作来袭，宠物王国金震撼登场！种类繁多的宠物另您目不暇接！免费下载（不含通信费）" };
	String[] promoTextsB = { "斩妖伏魔录", "三国猛将2关羽传", "宠物王国金" };
	int promoIndex = 0;
	int promoLimit = 27;
	/**
	 * Resource names for loadSaveUi. Indices used here: 0 options (loaded into optionUi), 1 help,
	 * 2 bag, 4 missions, 6 the play layer, 8 shop, 9 pets, 10 upgrade, 11 status, 13 pet status,
	 * 14 the offer panel and 15 about.
	 */
	String[] uiNames = { "musicUi", "helpUi", "packUi", "sms_pauseui", "missionui", "missionHortationUi", "runGameUi", "runMenuUi",
			"shopUi", "petUi", "upgradeUi", "heroStateUi", "pickguankaUi", "petStateUi", "sms", "about" };
	/**
	 * Drawn by state 16, one per line at font height + 1 spacing from y 55.
	 */
	String[] helpTexts = { "导航上键：跳跃", "导航左键：向左走", "导航中键：喷火攻击 ", "导航右键：向右走 ", "导航下键：向下看" };
	int helpIndex = 0;
	// Command identifiers
	final int CMD_NONE = -1;
	final int CMD_CANCEL = -2;
	final int CMD_SLOT_0 = 0;
	final int CMD_SLOT_1 = 1;
	final int CMD_SLOT_2 = 2;
	final int CMD_SLOT_3 = 3;
	final int CMD_SLOT_4 = 4;
	final int CMD_SLOT_5 = 5;
	final int CMD_SLOT_6 = 6;
	final int CMD_SLOT_7 = 7;
	final int CMD_SLOT_8 = 8;
	final int CMD_SLOT_9 = 9;
	final int CMD_SLOT_10 = 10;
	final int CMD_SLOT_11 = 11;
	final int CMD_SLOT_12 = 12;
	final int CMD_SLOT_13 = 13;
	final int CMD_SLOT_14 = 14;
	final int CMD_SLOT_15 = 15;
	final int HELP = 16;
	final int CMD_SLOT_17 = 17;
	final int CMD_SLOT_18 = 18;
	final int CMD_SLOT_19 = 19;
	final int CMD_SLOT_20 = 20;
	final int CMD_SLOT_21 = 21;
	final int CMD_SLOT_22 = 22;
	final int CMD_SLOT_23 = 23;
	final int CMD_SLOT_24 = 24;
	final int CMD_SLOT_31 = 31;
	final int CMD_SLOT_25 = 25;
	final int CMD_SLOT_26 = 26;
	final int CMD_SLOT_27 = 27;
	final int CMD_SLOT_28 = 28;
	final int CMD_SLOT_29 = 29;
	final int CMD_SLOT_33 = 33;
	final int CMD_SLOT_34 = 34;
	final int CMD_SLOT_30 = 30;

	/**
	 * Index into images for each heart icon. updateSlot writes 1 when that heart's share of
	 * state[3] is gone and 0 when it is back, and the play and bag screens draw
	 * images[lifeIconFrames[i]].
	 */
	int[] lifeIconFrames = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Actor row whose state[3] against state[7] the play screen draws as a bar while showTargetHp
	 * is set.
	 */
	int targetSlot = 21;
	/**
	 * While above 0, the bag-full offer is suppressed in addItem, tickState and the shop, and
	 * updateItemCount returns at once. updateFrame sets it to 1 when the eventType 6 purchase
	 * succeeds.
	 */
	int bonusLock = 0;
	/**
	 * Counted down to 0 by tickState once per play tick.
	 */
	int flashTimer = 0;

	/**
	 * Width of the yes/no selection arrows in drawChoiceDialog; the marker moves 130 px between
	 * the two options.
	 */
	int buttonWidth = 26;
	/**
	 * Guide stage read by checkGuide and drawGuide. Values 1 and 2 point at an NPC, and initState
	 * and resetGuide set 5, which shows no pointer.
	 */
	int guideStep = 4;
	/**
	 * drawState runs checkGuide only while this is 0. resetGuide decrements it inside 1..9 and
	 * then sets it to 10, and tickState calls resetGuide on every play tick.
	 */
	int guideTimer = 10;
	/**
	 * The columns sit 36 apart: 34 + 36 * k for k = 0..4, so the last one is 178. These values
	 * repeat shopSlotXs and shopRowYs, but they are separate arrays, and editing one set does
	 * not change the other.
	 */
	int[] cellXs = { 34, 70, 106, 142, 178 };
	/**
	 * Top y of the two visible bag rows. The cursor's row inside the window, bagCursor / 5 -
	 * bagTopRow, indexes it, so that difference must stay 0 or 1.
	 */
	int[] cellYs = { 113, 152 };
	/**
	 * One row per usable item id, 0 and 1. Only column 1 is read, times 20 as the state[3] gain,
	 * so item 0 restores 20 and item 1 restores 100.
	 */
	int[][] healAmounts = { { 0, 1 }, { 0, 5 } };
	/**
	 * Unit coin price per item id 0..17. The sale step shows sellQuantity times this value, and a
	 * 0 blocks selling; ids 14 and 17 hold 0.
	 */
	int[] sellPrices = { 3, 12, 20, 20, 20, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 10,
			20, 0 };

	/**
	 * Four tables, each with one row per task (23 tasks) and one column per goal or reward: [0]
	 * goal amounts, [1] reward amounts, [2] goal codes and [3] reward item ids. Every row here has
	 * a single column, so each task has one goal and one reward. canComplete, completeTask,
	 * drawMissionDetail and drawTaskList all read a row by the same task index.
	 */
	int[][][] taskTable = {
	{ { 1 }, { 3 }, { 1 }, { 1 }, { 1 }, { 3 }, { 2 },
			{ 1 }, { 100 }, { 3 }, { 5 }, { 5 }, { 8 }, { 1 }, { 5 }, { 10 },
			{ 3 }, { 10 }, { 1 }, { 1 }, { 5 }, { 5 }, { 11 } },
	{ { 1 }, { 1 }, { 30 }, { 1 }, { 1 }, { 1 }, { 1 },
			{ 50 }, { 1 }, { 1 }, { 3 }, { 15 }, { 3 }, { 80 }, { 1 }, { 30 },
			{ 1 }, { 2 }, { 3 }, { 200 }, { 1 }, { 1 }, { 250 } },
	{ { 14 }, { 102 }, { 400 }, { 103 }, { 0 }, { 15 },
			{ 500 }, { 106 }, { 17 }, { 11 }, { 6 }, { 5 }, { 105 }, { 107 },
			{ 9 }, { 103 }, { 9 }, { 10 }, { 13 }, { 108 }, { 8 }, { 12 },
			{ 14 } },
	{ { 16 }, { 3 }, { 17 }, { 0 }, { 16 }, { 2 }, { 1 },
			{ 17 }, { 16 }, { 1 }, { 0 }, { 17 }, { 0 }, { 17 }, { 1 }, { 17 },
			{ 1 }, { 0 }, { 0 }, { 17 }, { 2 }, { 3 }, { 17 } } };

	/**
	 * Task whose completion message has been shown. updateTask raises the message only when a
	 * finished task differs from this one, and cuts the message short when activeTask changes.
	 */
	int lastTask = -1;
	/**
	 * Frames left for messageText on the play screen. updateTask sets 50 on completion and counts
	 * it down, and the HUD zeroes it while a saving text is showing.
	 */
	int messageTimer = 0;

	String[] monsterNames = { "\u8471\u5934\u602a", "\u6301\u76fe\u8471\u5934\u5175",
			"\u5976\u5634\u8471\u5934\u602a", "\u706b\u7130\u602a", "\u7a3b\u8349\u4eba",
			"\u5de8\u578b\u86af\u8693", "\u90aa\u6076\u5deb\u5e08" };

	String[] npcNames = { "\u6751\u957f", "\u8bad\u7ec3\u5e08" };

	/**
	 * Task the chief offers next. completeTask sets it to the following index unless the finished
	 * task is the last cell, and states 24 and 31 copy it into activeTask on acceptance.
	 */
	int pendingQuest = 0;
	String quitPrompt = "\u662f\u5426\u653e\u5f03?";

	/**
	 * One row per dialog row in dialogLines, with one entry per line holding speaker 0 or 1.
	 * requestAdvance compares neighbouring entries to decide whether a line change needs its own
	 * advance frame, so each row must be as long as its dialogLines row.
	 */
	int[][] dialogSpeakers = { { 0, 1, 0, 1, 0, 1, 1, 0, 1, 1, 1, 0 }, { 0, 1, 1 },
			{ 1, 0 }, { 1 } };

	/**
	 * Base x and y of the two speaker sprites. drawState adds 30 to y and subtracts exitOffset
	 * from x as the sprite slides out.
	 */
	int[][] speakerPos = { { 184, 15 }, { 2, 11 } };

	/**
	 * 2 means the next state-3 frame resets the dialog through openDialog, and 1 means a dialog is
	 * running. updateDialogExit sets it back to 2 when the closing slide ends, and drawState draws
	 * nothing while it is 2.
	 */
	int dialogMode = 2;

	/**
	 * Set by requestAdvance and cleared by commitAdvance on the next dialog frame, which moves
	 * dialogLine forward. While it is set, the text and the continue marker are hidden and paging
	 * keys are ignored.
	 */
	boolean advancePending = false;

	/**
	 * Set when the pager passes the last line of the row. updateDialogExit then slides the speaker
	 * out over five frames and returns to play.
	 */
	boolean exiting = false;

	/**
	 * [0] and [1] are the text x for speaker 0 and 1, [2] the text y, and [3] the wrap width in
	 * pixels that countLines turns into characters per line.
	 */
	int[] dialogLayout = { 10, 70, 40, 150 };

	/**
	 * Item ids on sale, one per shop slot. shopPrices is indexed by the same slot rather than by
	 * item id, so both arrays must keep the same order and length.
	 */
	int[] shopIds = { 0, 1, 2, 3, 4, 16 };

	/**
	 * Coin price per shop slot; updateFrame multiplies it by buyQuantity into coinReward. Entries
	 * 3 and 5 also price the upgrade and pet-learning shortcuts, valuing each material at entry 3
	 * and each badge at entry 5.
	 */
	int[] shopPrices = { 30, 120, 200, 200, 200, 200 };

	/**
	 * Left x of the five shop columns; the second row reuses them with index - 5.
	 */
	int[] shopSlotXs = { 34, 70, 106, 142, 178 };

	int[] shopRowYs = { 113, 152 };

	/**
	 * Shop prompts indexed by introX - 1, so steps 1..9 use entries 0..8.
	 */
	String[] shopDescs = { "\u8d2d\u4e70\u6570\u91cf", "\u662f\u5426\u8d2d\u4e70\uff1f",
			"\u5b8c\u6210\u8d2d\u4e70", "\u91d1\u5e01\u4e0d\u591f",
			"\u4f60\u5df2\u7ecf\u62e5\u6709\u4e86\u8be5\u9053\u5177",
			"\u62e5\u6709\u5c0f\u7cbe\u7075\u624d\u80fd\u8d2d\u4e70\u8be5\u9053\u5177",
			"\u62e5\u6709\u5c0f\u706b\u9f99\u624d\u80fd\u8d2d\u4e70\u8be5\u9053\u5177",
			"\u662f\u5426\u81ea\u52a8\u88c5\u5907\u8be5\u9053\u5177",
			"\u5b8c\u6210\u8d2d\u4e70\u3002\u5df2\u81ea\u52a8\u88c5\u5907\u8be5\u9053\u5177" };

	/**
	 * One region title per level-select page, petPage 0..2. drawResultPanel kind 9 reads entry
	 * levelIndex - 1, so levelIndex must be 1..3 there.
	 */
	String[] levelNames = { "\u5170\u6cb3", "\u706b\u7130\u6d1e\u7a74", "\u4e91\u4e2d\u4e16\u754c" };

	/**
	 * Count of unlocked level-select locations, counting from location 1. Rows at or past it are
	 * drawn in colour 7368816 and the cursor cannot move onto them. Accepting and finishing the
	 * tasks listed in mapCoords raise it, and task 0's completion sets it to 2.
	 */
	int mapIndex = 0;

	/**
	 * Pairs of task index and mapIndex value. Accepting task t while mapIndex equals the pair's
	 * second value adds 1, and finishing it at that value + 1 sets value + 2. For pair {7, 4},
	 * accepting task 7 at 4 gives 5 and finishing it gives 6.
	 */
	int[][] mapCoords = { { 0, 0 }, { 7, 4 }, { 13, 9 }, { 19, 14 } };

	/**
	 * Title-menu entries, one per titleCursor value 0..5; previewLimit 5 is the last index the
	 * cursor wraps at.
	 */
	String[] bottomLabels = { "\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f",
			"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e",
			"\u9000\u51fa\u6e38\u620f" };

	/**
	 * Title menu choice. initState and updatePreview set it to 1 when saveFlag is 1, and
	 * loadImages resets it to 0.
	 */
	int titleCursor = 0;

	/**
	 * Title dialog text indexed by introX - 1. Step 2, the start-over question, shows entry 1.
	 */
	String[] confirmPrompts = { "", "\u662f\u5426\u6e05\u7a7a\u8bb0\u5f55" };

	/**
	 * Loading-screen tips drawn in state 13. nextTip moves tipIndex through them in order and
	 * wraps to 0.
	 */
	String[] tips = {
			"\u6309\u4e2d\u95f4\u952e\u84c4\u529b\u53ef\u4ee5\u55b7\u5410\u5c0f\u706b\u7403\u6216\u5927\u706b\u7403",
			"\u63d0\u9ad8\u706b\u7130\u6280\u80fd\u653b\u51fb\u529b\u9700\u8981\u706b\u7130\u5361\u548c\u592a\u9633\u5fbd\u7ae0",
			"\u589e\u52a0\u4f53\u529b\u4e0a\u9650\u9700\u8981\u5fc3\u4e4b\u788e\u7247\u548c\u592a\u9633\u5fbd\u7ae0",
			"\u63d0\u9ad8\u706b\u7130\u6280\u80fd\u653b\u51fb\u529b\u548c\u4f53\u529b\u4e0a\u9650\u8981\u627e\u8bad\u7ec3\u5e08",
			"\u6240\u6709\u7684\u5347\u7ea7\u6750\u6599\u90fd\u53ef\u4ee5\u5728\u5546\u5e97\u91cc\u8d2d\u4e70\u3002",
			"\u4e0d\u7528\u7684\u9053\u5177\u90fd\u53ef\u4ee5\u5356\u6389\u6362\u53d6\u91d1\u5e01\u3002",
			"\u4f53\u529b\u4e0d\u8db3\u65f6\uff0c\u53ef\u4ee5\u4f7f\u7528\u8349\u8393\u6216\u70e4\u8089\u6765\u8865\u5145\u4f53\u529b",
			"\u5ba0\u7269\u53ea\u80fd\u540c\u65f6\u643a\u5e263\u79cd\u6280\u80fd" };

	int tipIndex = 0;

	/**
	 * This array runs parallel to questTargets, and both have five entries. Add or remove entries
	 * in both together.
	 */
	int[] skillIdList = { 155, 157, 158, 159, 156 };

	int[][] questTargets = { { 0, 0 }, { 5, 15 }, { 5, 13 }, { 3, 15 }, { 2, 15 } };

	/**
	 * Hub messages for introX 1..3. Entry 0 is empty and is not reached by those steps.
	 */
	String[] questPrompts = { "", "\u4efb\u52a1\u672a\u5b8c\u6210", "\u5b8c\u6210\u4efb\u52a1",
			"\u6682\u65f6\u6ca1\u6709\u65b0\u4efb\u52a1", "\u662f\u5426\u63d0\u4ea4" };

	/**
	 * Upgrade-screen texts indexed by introX - 2, so steps 2..7 use entries 0..5.
	 */
	String[] upgradePrompts = { "\u662f\u5426\u5347\u7ea7", "\u5347\u7ea7\u6210\u529f",
			"\u6750\u6599\u4e0d\u8db3", "\u7ea7\u522b\u5df2\u6ee1",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u5347\u7ea7\uff0c\u82b1\u8d39",
			"\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3" };

	/**
	 * Material item id charged per choiceIndex: 2 for the state[41] upgrade and 4 for the
	 * state[44] upgrade.
	 */
	int[] levelUpRequirements = { 2, 4 };

	/**
	 * The first row has ten levels, which matches the ten rows of damageTable. upgradeBadgeCounts
	 * has the same shape and should stay in step with this array.
	 */
	int[][] upgradeMaterialCounts = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 1, 2, 3, 4, 5 } };

	/**
	 * Count of item 16 charged at each level, indexed exactly like upgradeMaterialCounts.
	 */
	int[][] upgradeBadgeCounts = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 1, 2, 3, 4, 5 } };

	/**
	 * Row L - 1 holds the low and high damage of state[41] level L, for levels 1..10. Screens that
	 * preview the next level read row L, so they stay below level 10.
	 */
	int[][] damageTable = { { 10, 20 }, { 20, 40 }, { 40, 60 }, { 60, 90 },
			{ 90, 120 }, { 120, 150 }, { 150, 200 }, { 200, 250 },
			{ 250, 300 }, { 300, 400 } };

	int[] actionArgs = { 0, 0, 0 };

	/**
	 * x of the three equipped pet slots in state 18, then their shared y.
	 */
	int[] slotCardPos = { 62, 108, 154, 60 };

	int[] skillCardPos = { 21, 55, 90, 126, 163, 200, 107 };

	/**
	 * Entry the task-2 check in state 18 compares against, and the cost column that makes
	 * equipping free once flagB is 1. This class reads it but never writes it, so it stays 0.
	 */
	int selectedSkill = 0;

	/**
	 * petNames, dialogTable and petDescriptions each hold seven entries, indexed in
	 * the same order.
	 */
	String[] petNames = { "\u91cd\u51fb", "\u5e78\u8fd0", "\u5f3a\u58ee", "\u667a\u6167",
			"\u653b\u51fb", "\u8d22\u5bcc", "\u5f00\u9501" };

	String[][] dialogTable = {
			{ "\u7729\u6655\u602a\u7269\u7684\u65f6\u95f4\u589e\u52a01\u500d" },
			{ "\u9b54\u738b\u6389\u5b9d+2\u5e76\u51fa\u73b0\u5b9d\u7bb1" },
			{ "\u4f53\u529b\u4e0a\u9650+2" },
			{ "\u706b\u7130\u84c4\u529b\u65f6\u95f4\u7f29\u77ed50% " },
			{ "\u706b\u7130\u653b\u51fb\u529b+50%" },
			{ "\u51fb\u8d25\u9b54\u738b\u540e\u51fa\u73b0\u989d\u5916\u7684\u91d1\u5e01\u5956\u52b1" },
			{ "\u6253\u5f00\u4e0a\u9501\u7684\u5b9d\u7bb1" } };

	String[] petDescriptions = {
			"\u5c0f\u706b\u9f99\u7729\u6655\u602a\u7269\u7684\u65f6\u95f4\u589e\u52a01\u500d",
			"\u589e\u52a0\u9b54\u738b\u6389\u5b9d\u6570\u91cf\uff0c\u6389\u843d\u5b9d\u7bb1",
			"\u589e\u52a02\u9897\u5fc3\u4f53\u529b",
			"\u706b\u7130\u84c4\u529b\u65f6\u95f4\u7f29\u77ed50%",
			"\u706b\u7130\u653b\u51fb\u529b\u589e\u52a050%",
			"\u51fb\u8d25\u9b54\u738b\u540e\u51fa\u73b0\u989d\u5916\u7684\u6ee1\u5c4f\u91d1\u5e01\u5956\u52b1",
			"\u6253\u5f00\u4e0a\u9501\u7684\u5b9d\u7bb1" };

	/**
	 * Pet-skill messages indexed directly by introX, not by introX - 1; entries 0 and 1 are empty.
	 */
	String[] petPrompts = { "", "", "\u662f\u5426\u5b66\u4e60\u6280\u80fd",
			"\u6280\u80fd\u5b66\u4e60\u6210\u529f", "\u6280\u80fd\u5df2\u5b66\u8fc7",
			"\u6280\u80fd\u5df2\u6ee1\uff0c\u8bf7\u9009\u62e9\u66ff\u6362",
			"\u662f\u5426\u66ff\u6362", "\u6280\u80fd\u5df2\u6210\u529f\u66ff\u6362",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u5b66\u4e60\uff0c\u82b1\u8d39",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u66ff\u6362\uff0c\u82b1\u8d39",
			"\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3", "\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3",
			"\u6750\u6599\u4e0d\u8db3\u65e0\u6cd5\u5b66\u4e60",
			"\u6750\u6599\u4e0d\u8db3\u65e0\u6cd5\u66ff\u6362" };

	/**
	 * Two item ids charged together when learning or replacing a pet entry, each by the same
	 * learnCosts value.
	 */
	int[] learnItemIds = { 3, 16 };
	/**
	 * One row per pet entry 0..5 and one column per actionArgs[0] value, 0 or 1.
	 */
	int[][] learnCosts = { { 1, 1 }, { 5, 5 }, { 3, 3 }, { 5, 5 }, { 5, 5 },
			{ 5, 5 } };

	/**
	 * Highlighted equipped slot, 0..2, on the pet status screen; mapOffsets gives its x.
	 */
	int skillSlotCursor = 0;

	int[] mapOffsets = { 46, 108, 170, 121 };

	int[] regionY = { 19, 43 };

	int infoTypeMax = 1;

	/**
	 * Read when backing out of the mission, bag and shop screens, where 1 returns straight to play
	 * and any other value goes to the run menu. This class writes only 0.
	 */
	int skillCursor = 0;

	int npcOption = 0;

	/**
	 * There are 16 stage names. mapCoords holds four pairs, and levelNames holds three names.
	 */
	String[] locationNames = { "\u6751\u5e84", "\u5170\u6cb3\u6e90\u5934", "\u5170\u6cb3\u4e0a\u6e38",
			"\u5170\u6cb3\u4e2d\u6e38", "\u5170\u6cb3\u4e0b\u6e38", "\u5170\u6cb3\u6cb3\u7554",
			"\u6d1e\u7a74\u5165\u53e3", "\u706b\u7130\u5927\u5385", "\u5ca9\u6d46\u5ced\u58c1",
			"\u706b\u7130\u54e8\u5361", "\u6d1e\u7a74\u6df1\u5904", "\u767d\u8272\u4e91\u6d77",
			"\u767d\u4e91\u9636\u68af", "\u4e91\u5c42\u8ff7\u5bab", "\u7a7a\u4e2d\u56de\u5eca",
			"\u4e91\u5c42\u5e7b\u5883" };

	/**
	 * Frame length of the message drawn by drawTransition; every transition start sets it to 20.
	 */
	int transitionTimer = 20;

	Random rng = new Random();

	/**
	 * Decremented once per play tick while above 0. At 25 it may open the fire-level offer, at 0
	 * it sets finished, and while nonzero the play screen draws the notice box. advanceStage sets
	 * it back to 30.
	 */
	short countdown = 30;

	/**
	 * Set once countdown reaches 0. While set, the notice box also shows the saving text.
	 */
	boolean finished = false;

	/**
	 * Indexed by eventType in offer step 7, which is shown when the chosen offer's stat is already
	 * at its cap.
	 */
	String[] achievementMessages = { "\u5173\u5361\u5df2\u5168\u90e8\u5f00\u542f",
			"\u706b\u7130\u7b49\u7ea7\u5df2\u6ee1", "\u4f53\u529b\u7b49\u7ea7\u5df2\u6ee1",
			"\u5ba0\u7269\u6280\u80fd\u514d\u8d39\u5b66\u4e60\u5df2\u5f00\u542f" };

	String reviveMessage = "\u662f\u5426\u539f\u5730\u590d\u6d3b?";

	int hpLimit = 150;

	/**
	 * One row per offer, eventType 0..5: [0] counts successful sends and [1] is the count needed,
	 * 1 in every row. A row's [0] above 0 marks the offer as bought for the notices and the skip
	 * to a later step. clearSelection zeroes rows 1..5 but keeps row 0.
	 */
	short[][] cooldownTable = { { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 },
			{ 0, 1 } };

	/**
	 * [0] shows under offers 0 and 1 once their count is exactly 1. [1] shows on offer page 0
	 * while row 0's count is above 0.
	 */
	String[] notices = { "(\u5df2\u6210\u529f\u53d1\u9001\u4e00\u6761)",
			"(\u6b63\u7248\u9a8c\u8bc1\u5df2\u5f00\u901a)" };

	/**
	 * Offer page in state 4, 0 or 1; the page label shows it plus 1.
	 */
	int frameCounter = 0;

	// Purchase confirmation texts, one group per paid item
	String[][][] purchaseTexts = {
			{ { "\u5f00\u542f\u5168\u90e85\u5927\u5173\u5361\uff0c\u517125\u5c0f\u5173\uff0c\u5c3d\u60c5\u7545\u6e38\u65b0\u5730\u56fe\uff0c\u4f53\u9a8c\u5192\u9669\u4e50\u8da3\u3002\u53ea\u9700\u652f\u4ed80.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u5c06\u706b\u7130\u7b49\u7ea7\u5347\u81f3\u6700\u9ad8\u7ea710\u7ea7\uff0c\u706b\u7130\u4f24\u5bb3\u6700\u9ad8\u5c06\u8fbe\u5230300\u70b9\uff0c\u8ba9\u60a8\u66f4\u52a0\u723d\u5feb\u7684\u6d88\u706d\u5927\u9b54\u738b\u3002\u53ea\u9700\u652f\u4ed83.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u5c06\u4f53\u529b\u4e0a\u9650\u5347\u81f3\u6ee1\u7ea78\u9897\u5fc3\u3002\u53ea\u9700\u652f\u4ed82.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u514d\u8d39\u5b66\u4e60\u5c0f\u7cbe\u7075\u7684\u5ba0\u7269\u6280\u80fd\uff0c\u81ea\u7531\u8fdb\u884c\u6280\u80fd\u642d\u914d\uff0c\u66f4\u80fd\u83b7\u5f97\u53ef\u7231\u6f02\u4eae\u7684\u5168\u90e84\u5957\u5957\u88c5\u3002\u53ea\u9700\u652f\u4ed81.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u8d2d\u4e704000\u4e2a\u91d1\u5e01\uff0c\u6ee1\u8db3\u4f60\u53d8\u6210\u5927\u5bcc\u7fc1\u7684\u613f\u671b\u3002\u53ea\u9700\u652f\u4ed83\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" },
					{ "\u8d2d\u4e701000\u4e2a\u91d1\u5e01\u3002\u53ea\u9700\u652f\u4ed81\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u4e3b\u89d2\u53d7\u4f24\u865a\u5f31\uff0c\u65e0\u6cd5\u7ee7\u7eed\u884c\u52a8\u3002\u9700\u8981\u8ba9\u4e3b\u89d2\u539f\u5730\u6ee1\u8840\u590d\u6d3b\u5417\uff1f\u5e76\u5c06\u4f53\u529b\u4e0a\u9650\u5347\u81f3\u6ee1\u7ea7\u3002\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u6269\u5145\u5305\u88f9",
					"\u60a8\u7684\u5305\u88f9\u5df2\u6ee1\uff0c\u65e0\u6cd5\u88c5\u4e0b\u66f4\u591a\u7684\u9053\u5177\uff0c\u5feb\u5c06\u60a8\u7684\u5305\u88f9\u6269\u5145\u5230\u65e0\u9650\u5236\u5927\u5c0f\u3002\u8d44\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002" } },
			{ { "\u83b7\u5f97\u5f3a\u608d\u7684\u5ba0\u7269\u5c0f\u706b\u9f99\uff0c\u5f3a\u529b\u9f99\u543c\u80fd\u5c06\u602a\u7269\u543c\u6655\uff0c\u66f4\u80fd\u514d\u8d39\u5b66\u4e60\u5404\u79cd\u653b\u51fb\uff0c\u6389\u5b9d\u6280\u80fd\uff0c\u62c9\u98ce\u9177\u70ab\u7684\u5168\u90e84\u5957\u5957\u88c5\u3002\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } },
			{ { "\u795e\u79d8\u5b9d\u7bb1\u7b49\u5f85\u60a8\u6765\u5f00\u542f\uff0c\u53ea\u9700\u8d2d\u4e70\u5f00\u9501\u6280\u80fd\uff0c\u5c31\u6709\u673a\u4f1a\u83b7\u5f97\u5b9d\u7bb1\u5185\u7684\u706b\u7130\u5361\u6216\u5fc3\u4e4b\u788e\u7247\u7b49\u9876\u7ea7\u9053\u5177\u3002\u53ea\u9700\u652f\u4ed86\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" } } };

	/**
	 * There are eleven slots, one for each position in buttonPositions.
	 */
	Image[] sprites = new Image[11];

	int[][] buttonPositions = { { 60, 254 }, { 60, 173 }, { 100, 173 },
			{ 140, 173 }, { 60, 200 }, { 100, 200 }, { 140, 200 }, { 60, 227 },
			{ 100, 227 }, { 140, 227 }, { 100, 254 } };

	String screenCode = "E6";

	/**
	 * Loaded by init and drawn bottom-centred (anchor 33 at 120, 320) on the play screen.
	 */
	Image footerSprite = null;

	int panelWidth = 80;

	int panelHeight = 144;

	int panelMargin = 40;

	Image[] itemSprites = new Image[12];

	Image[] arrowSprites = new Image[2];

	/**
	 * Spinner progress in state 34, raised by 2 per frame until it reaches progressMax and then
	 * restarted.
	 */
	public int progress = 0;

	public int progressMax = 90;

	public int screenCenterY = 108;

	/**
	 * Cycles 0..3, one step per frame in state 34.
	 */
	public int spinFrame = 0;

	/**
	 * Drawn top-centred in state 15, one line every 25 px from y 50.
	 */
	String[] aboutLines = { "\u6e38\u620f\u540d\u79f0\uff1a",
			"\u91ce\u4eba\u5c9b3\u65f6\u7a7a\u4e4b\u8f6e",
			"\u672c\u4ea7\u54c1Android\u7248\u672c", "\u7531\u793a\u4f8b\u516c\u53f8",
			"\u4ee3\u7406\u53d1\u884c", "\u5ba2\u670d\u7535\u8bdd:", "55501234-100",
			"\u5ba2\u670d\u90ae\u7bb1\uff1a", "service@mail.example" };

	/**
	 * drawState clears it at the start of each frame and drawConfirmPrompt sets it, so it records
	 * whether this frame drew a yes/no prompt.
	 */
	boolean promptShown = false;

	/**
	 * Holds the map, tasks, entities, font, music player and save; almost every branch reads or
	 * writes through it.
	 */
	GameView game;

	CameraController camera;

	UManager uiManager;

   int textLines;
   /**
    * First line shown by the dialog pager; it moves in steps of 3 and goes back to 0 on each new
    * line.
    */
   int selectedIndex;
   int statusIndex;
   /**
    * Index of the accepted task, or -1 for none. taskTable rows and game.enemies.cells are read at
    * this index whenever it is not -1.
    */
   int activeTask;
   /**
    * Task titles from /read/missionname.txt, indexed by task and shown in label3 of the mission
    * screen.
    */
   String[] missionLabels;
   /**
    * Dialog text by row (textRow) and line (dialogLine), loaded from /read/diostr.txt by
    * loadTexts.
    */
   String[][] dialogLines;
   int dialogLine;
   int textRow;
   /**
    * Bag contents as item ids packed from index 0, with -1 for empty; initState builds 18 entries.
    * Each slot's count lives in game.gameMap.flagCounters under its item id.
    */
   int[] itemSlots;
   int bagAction;
   int bagCursor;
   /**
    * Units chosen in the sale step, from 1 up to the item's count. pruneItemSlots decrements it
    * once for every slot it removes while it is above 0.
    */
   int sellQuantity;
   int bagTopRow;
   /**
    * NPC the hub serves: 0 shows the task options and 1 the upgrade and pet options. initState
    * sets -1, for which the hub draws no panel.
    */
   int npcIndex;
   /**
    * Message text for hub steps 5, 6 and 15.
    */
   String noticeText;
   /**
    * Upgrade choice: 0 works on state[41] and 1 on state[44]. It also picks offer kind choiceIndex
    * + 1 for the shortcut purchase.
    */
   int choiceIndex;
   /**
    * Three equipped pet entries, -1 for empty. Equipping writes 1 into gameMap.flagTable at the
    * entry's index, and replacing writes 0 for the old entry first.
    */
   int[] heroSlots;
   /**
    * Shop cursor, 0..shopIds.length - 1; indices 0..4 are the top row.
    */
   int selectedIndex2;
   /**
    * Shop total or sale proceeds. updateFrame recomputes it every frame in state 7 and in step 4
    * of state 2, so the input handlers read an up-to-date value.
    */
   int coinReward;
   /**
    * Loading progress in state -1, raised 5 per frame and drawn directly as the bar fill width.
    */
   int loadTick;
   /**
    * Cover screen step: 0 just opened, 4 waiting for a key, 5 leaving for the title.
    */
   int previewState;
   int previewLimit;
   /**
    * Where help and options return to: 0 the title (state 5), 1 the pause menu (state 11).
    */
   int returnState;
   /**
    * Frames the saving text stays on the play screen. Callers set 25 right before a save, and
    * tickState counts it down.
    */
   byte saveNoticeTimer;
   /**
    * Frames the new-level notice stays on the play screen; set to 25 when mapIndex grows.
    */
   byte levelNoticeTimer;
   /**
    * Level-select page, 0..2; also picks the region title in label0.
    */
   short petPage;
   /**
    * Regions unlocked as checked by level select. Success of offer 0 sets it to 5, and offer step
    * 0 treats 5 as the cap.
    */
   short levelIndex;
   /**
    * Becomes 1 once offer 3 succeeds. With it set, pet learning is free for the matching cost
    * column and the material panel is hidden.
    */
   short flagB;
   /**
    * Sub-step of state 26, used there instead of introX.
    */
   int dialogPhase;
   /**
    * Two-press arm flag for offers: the first confirm sets it and shows the offer text, and the
    * second confirm acts on the offer. Back presses and finished flows clear it.
    */
   boolean pendingTransition;
   /**
    * Offer type. In state 4 step 0 it is the highlighted offer, and during a payment it is the
    * type sendSmsCode and updateFrame act on.
    */
   int eventType;
   /**
    * Option picked in a two-option offer, 0 or 1. For the coin offer it selects 4000 -
    * choiceOutcome * 3000 coins, so 4000 or 1000.
    */
   int choiceOutcome;
   /**
    * State to return to after a purchase dialog opened from another screen. 100 marks an offer
    * opened from play by tickState.
    */
   int savedState;
   /**
    * introX to restore together with savedState.
    */
   int savedStep;
   /**
    * Frames spent on the pet screens, capped at 4. Both screens accept input only once it exceeds
    * 3.
    */
   int idleCount;
   /**
    * Status page: 0 lists state[41] damage values and 1 lists state[44] values. It runs up to
    * infoTypeMax.
    */
   int infoType;
   /**
    * Step within the current state. Every screen reuses it with its own numbering, so leaving a
    * screen must reset it, which resetMenuStep and most exits do.
    */
   int introX;
   int rowIndex2;
   /**
    * Units to buy in the shop, 1..99, wrapping at both ends.
    */
   int buyQuantity;
   /**
    * True while drawTransition shows a message. Several screens ignore confirm keys until it
    * clears.
    */
   boolean paused;
   /**
    * Pending volume choice, 2 for on and 0 for off. State 17 copies it to the music player when
    * leaving.
    */
   int musicVolume;
   /**
    * Key code passed to the help UI in state 16 (4 or 8), and the value readKeyState writes.
    */
   int keyState = 0;

    String confirmText;
    /**
     * Two speaker portraits from /Dioimage/, indexed by speaker 0 or 1.
     */
    Image[] speakerImages;
    int exitOffset;
    boolean showTargetHp;
    /**
     * Item names from /read/daojuname.txt, indexed by item id.
     */
    String[] itemNames;
    /**
     * Item descriptions from /read/daojustu.txt, indexed by item id.
     */
    String[] itemDescriptions;
    /**
     * 0 or 1, flipped each time blinkTicks passes 1. Arrows shift by it and the low-health overlay
     * uses its counter.
     */
    int blinkFrame;
    int blinkTicks;
    /**
     * Task finished most recently; hub step 4 lists its rewards from taskTable.
     */
    int lastCompleted;
    /**
     * Seven pet entry images from /cwjineng/, indexed by entry.
     */
    Image[] cardImages;
    /**
     * 0 or 1 from advancePhase. It serves as a sprite index and as a one-pixel bob offset.
     */
    int bobPhase;
    String transitionText;
    /**
     * Index into messages for the play-screen notice box.
     */
    int messageIndex;

  /**
   * While set, tickState runs tickHint and bobs the icon, and drawOverlay shows targetItem's icon.
   * tickHint clears it after 51 ticks.
   */
  boolean hintVisible;
  /**
   * The hub advances bobPhase only while this is 2.
   */
  int cmdMode;
  /**
   * Send status: 0 idle, 1 sent and waiting, 2 failed, 3 succeeded. Each screen sends only while
   * it is 0 and sets it back to 0 once the reply is handled.
   */
  short replyCode;
  /**
   * Dot count in state 34, cycling 0..2 each time progress fills.
   */
  int dotIndex = 0;

	
	/**
	 * Top y of the task list on the play screen; each goal row sits 25 px below the last.
	 */
	int listStartY;
	String[] missionDescs;
	int bagScroll;
	int listY;
	int listWidth;
	int rowIndex;
	boolean animDone;
	/**
	 * Background of the cover and title screens, loaded from /fm/0.png.
	 */
	Image previewImage;
	/**
	 * Cycles 0..4 while the cover waits; the prompt text shows when it is divisible by 4.
	 */
	int hintFrame;
	/**
	 * When set, drawTransition restarts at frame 7 instead of ending, so the message stays up.
	 */
	boolean transitionLoop;
	int transitionFrame;
	int hintTick;
	
	int promptNoX;
	int promptY;
	int promptHeight;
	/**
	 * Text drawn on the play screen while messageTimer is above 0.
	 */
	String messageText;
	int slotWidth;
	int slotHeight;
	boolean transitionDone;

    /**
     * advanceStage step for state 25.
     */
    int stage;
    /**
     * Pointer style drawn by drawGuide: 0 left-edge arrow, 1 right-edge arrow, 2 marker in the
     * world, 5 none.
     */
    int guidePointer;
    int upgradeTimerB;
    int exitFrames;
    int cellOffsetX;
    // Item kind and screen y of the first-pickup marker, set by EventManager.
    int targetItem;
    int targetY;
    // Set to 10 by StoryScene when a tutorial panel closes.
    int panelDelay;

	/**
	 * All fields are assigned before init() runs, so init() can use the view, the camera and the
	 * manager.
	 */
	public GameController(GameView view, CameraController camera) {
		// game must be set before init runs, because initState reads game.saveFlag.
		game = view;
		this.camera = camera;
		uiManager = UManager.getInstance(this);
		rowIndex = 0;
		listStartY = 27;
		keyState = 0;
		// init() runs only after every field initializer has finished.
		init();
		// initSms runs after init, so smsSender is still null throughout init and initState.
		initSms();
	}

   // Scrolls the selected text upwards and wraps once all its pages have passed.
   public void scrollPages(int index, String[] texts) {
      // An index of -1 leaves pageScroll and textLines unchanged.
      if(index != -1) {
         // textLines is also the line total read by the text pager in state 3. The wrap limit
         // grows with the page count: 3 pages wrap at -80, so a cycle from the reset value 10
         // lasts 90 calls.
         this.textLines = this.countLines(texts[index], 110);
         --this.pageScroll;
         if(this.pageScroll <= -(this.textLines + 1) * 20) {
            this.pageScroll = 10;
         }
      }

   }

   // Dispatches key input according to the current screen state and its sub-step.
   public void handleInput(Font font, gameMidlet midlet) {
      int slot = 0;
      // Each case handles one screen. Most check one key per call and return after acting, so one
      // press moves at most one step. 131072 acts as back on most screens, and 327680 holds both
      // confirm bits, 262144 and 65536, which some steps test separately.
      switch(this.state) {
      // Mission screen. Left and right presses are swallowed. Key 1 closes to play, back leaves or
      // cancels, and a confirm key starts abandoning the active task in step 0 and finishes it in
      // step 2.
      case 1:
         if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(1)) {
               switch(this.introX) {
               case 0:
                  // Leaving for play drops the cached menu screens, so the next visit reloads them
                  // through loadSaveUi.
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.bagUi = null;
                  this.missionUi = null;
                  this.shopUi = null;
                  this.statusUi = null;
                  this.petStateUi = null;
                  this.runMenuUi = null;
                  this.selectedIndex2 = 0;
                  this.skillCursor = 0;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(131072)) {
               if(this.introX == 0) {
                  // skillCursor 1 returns straight to play, and any other value goes back to the
                  // run menu (state 6).
                  if(this.skillCursor == 1) {
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.missionUi = null;
                  } else {
                     this.state = 6;
                     this.currentUi = this.runMenuUi;
                  }

                  this.skillCursor = 0;
                  break;
               }

               // Back in the abandon dialog only closes it; the task stays accepted.
               if(this.introX == 2) {
                  this.resetMenuStep();
               }
               break;
            }

            if(!InputController.wasPressed(262144) && !InputController.wasPressed(65536)) {
               break;
            }

            switch(this.introX) {
            case 0:
               // The abandon dialog opens only while a task is accepted.
               if(this.activeTask != -1) {
                  this.introX = 2;
                  this.rowIndex2 = 0;
               }
               break;
            case 2:
               // Condition codes strictly between 100 and 400 map to counter index code / 100 - 1, so
               // 101..399 give 0..2. For example, 250 clears counters[1]. counters[0] is cleared in
               // every such case.
               if(this.taskTable[2][this.activeTask][0] > 100 && this.taskTable[2][this.activeTask][0] < 400) {
                  this.game.enemies.counters[this.taskTable[2][this.activeTask][0] / 100 - 1] = 0;
                  this.game.enemies.counters[0] = 0;
               }

               // Status 0 puts the task back to unaccepted, so the hub can offer it again while it
               // is still pendingQuest.
               this.game.enemies.cells[this.activeTask].status = 0;
               this.activeTask = -1;
               // label101 holds the accepted task's title and is cleared with it.
               this.setChildText(this.currentUi, "label101", "", 0);
               this.resetMenuStep();
               break;
            default:
               break;
            }
         }
         break;
      case 2:
         // Bag screen. bagCursor is a flat index into itemSlots and bagCursor / 5 is its row.
         // bagTopRow is the top row of a two-row window. Filled slots are packed from index 0, and
         // the first -1 ends the list.
         if(InputController.wasPressed(4096)) {
            switch(this.introX) {
            case 0:
               // Moving up a row only starts from row 1 or lower, so subtracting 5 cannot go
               // negative. The window follows the cursor: bagCursor 7 becomes 2, and bagTopRow 1
               // becomes 0.
               if(this.bagCursor > 4) {
                  this.bagCursor -= 5;
                  if(this.bagCursor < 0) {
                     this.bagCursor = 0;
                  }

                  if(this.bagTopRow > this.bagCursor / 5) {
                     this.bagTopRow = this.bagCursor / 5;
                  }
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(8192)) {
            switch(this.introX) {
            case 0:
               // Moving down a row happens only if the slot directly below is filled. The window
               // keeps the cursor in its second row: bagCursor 12 (row 2) with bagTopRow 0 sets
               // bagTopRow to 1.
               if(this.bagCursor < this.itemSlots.length - 5 && this.itemSlots[this.bagCursor + 5] != -1) {
                  this.bagCursor += 5;
                  if(this.bagCursor > this.itemSlots.length - 1) {
                     this.bagCursor = this.itemSlots.length - 1;
                  }

                  if(this.bagTopRow + 1 < this.bagCursor / 5) {
                     this.bagTopRow = this.bagCursor / 5 - 1;
                  }
               }
               return;
            default:
               return;
            }
         }

         // Left and right act on release rather than press. In the grid they move one slot; in the
         // action menu they pick use or sell; in the sale step they change the quantity.
         if(InputController.wasReleased(16384)) {
            switch(this.introX) {
            case 0:
               if(this.bagCursor > 0) {
                  --this.bagCursor;
               }

               if(this.bagTopRow > this.bagCursor / 5) {
                  this.bagTopRow = this.bagCursor / 5;
               }
               return;
            case 2:
               this.bagAction = 0;
               return;
            case 4:
               // The quantity wraps: going below 1 jumps to the item's full count, so with 7 held,
               // 1 minus one gives 7.
               --this.sellQuantity;
               if(this.sellQuantity < 1) {
                  this.sellQuantity = this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]];
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(32768)) {
            switch(this.introX) {
            case 0:
               // Right moves only onto a filled slot, so the cursor never lands past the packed
               // list.
               if(this.bagCursor < this.itemSlots.length - 1 && this.itemSlots[this.bagCursor + 1] != -1) {
                  ++this.bagCursor;
               }

               if(this.bagTopRow + 1 < this.bagCursor / 5) {
                  this.bagTopRow = this.bagCursor / 5 - 1;
               }
               return;
            case 2:
               // bagAction picks the action in step 2: 0 uses the item and 1 moves on to selling it
               // (step 4).
               this.bagAction = 1;
               return;
            case 4:
               ++this.sellQuantity;
               // Going past the item's count wraps back to 1.
               if(this.sellQuantity > this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]]) {
                  this.sellQuantity = 1;
               }
               return;
            default:
               return;
            }
         }

         // Without a confirm key, only 1024 and back are handled. 1024 closes the bag from the
         // grid; back closes it or leaves a dialog step.
         if(!InputController.wasPressed(262144) && !InputController.wasPressed(65536)) {
            if(InputController.wasPressed(1024)) {
               switch(this.introX) {
               case 0:
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.bagUi = null;
                  this.missionUi = null;
                  this.shopUi = null;
                  this.statusUi = null;
                  this.petStateUi = null;
                  this.runMenuUi = null;
                  this.bagCursor = 0;
                  this.bagTopRow = 0;
                  this.skillCursor = 0;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               case 0:
                  if(this.skillCursor == 1) {
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.bagCursor = 0;
                     this.bagTopRow = 0;
                     this.bagUi = null;
                  } else {
                     this.state = 6;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.runMenuUi;
                  }

                  this.skillCursor = 0;
                  break;
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  // Back from any dialog step returns to the grid and resets the action choice to
                  // use.
                  this.introX = 0;
                  this.bagAction = 0;
                  break;
               default:
                  break;
               }
            }
            break;
         }

         // Confirm keys are ignored while a transition is paused.
         if(!this.paused) {
            switch(this.introX) {
            case 0:
               // The action menu opens only when the bag holds something; slots are packed, so
               // slot 0 is filled if any slot is. The sale quantity starts at 1.
               if(this.itemSlots[0] != -1) {
                  this.bagAction = 0;
                  this.introX = 2;
                  this.sellQuantity = 1;
               }
               break;
            case 2:
               if(this.itemSlots[0] != -1) {
                  if(this.bagAction == 0) {
                     // Only item ids 0 and 1 can be used here; other ids lead to step 6. Use is
                     // refused at full state[3] (step 8). Otherwise state[3] gains
                     // healAmounts[id][1] * 20, capped at state[7]. For example, a table value of 3
                     // adds 60, so 180 with a cap of 200 becomes 200.
                     if(this.itemSlots[this.bagCursor] < 2) {
                        if(this.game.gameMap.actors[0][0].state[3] >= this.game.gameMap.actors[0][0].state[7]) {
                           this.introX = 8;
                        } else {
                           --this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]];
                           this.game.gameMap.actors[0][0].state[3] += this.healAmounts[this.itemSlots[this.bagCursor]][1] * 20;
                           if(this.game.gameMap.actors[0][0].state[3] >= this.game.gameMap.actors[0][0].state[7]) {
                              this.game.gameMap.actors[0][0].state[3] = this.game.gameMap.actors[0][0].state[7];
                           }

                           this.introX = 3;
                           // The slot is emptied here only when its count is spent and no filled
                           // slot follows it. A spent slot in the middle stays until
                           // pruneItemSlots, which updateFrame runs every frame in state 2, shifts
                           // the list left.
                           if(this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]] <= 0 && (this.bagCursor >= this.itemSlots.length - 1 || this.itemSlots[this.bagCursor + 1] == -1)) {
                              this.itemSlots[this.bagCursor] = -1;
                              if(this.bagCursor > 0) {
                                 --this.bagCursor;
                                 if(this.bagTopRow > this.bagCursor / 5) {
                                    this.bagTopRow = this.bagCursor / 5;
                                 }
                              }
                           }
                        }
                     } else {
                        this.introX = 6;
                     }
                  } else {
                     this.introX = 4;
                  }

                  // Progress is saved after every choice made in step 2, including a refused use.
                  this.saveProgress();
               }
               break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
               // Result messages close back to the grid on confirm.
               this.introX = 0;
               break;
            case 4:
               // A sellPrices value of 0 marks an item that cannot be sold (step 7).
               if(this.sellPrices[this.itemSlots[this.bagCursor]] == 0) {
                  this.introX = 7;
                  break;
               }

               // coinReward is credited once, as it stands, and is not multiplied by sellQuantity
               // here. Then sellQuantity units are removed. flagCounters[17] is the same balance the
               // shop debits in state 7.
               this.game.gameMap.flagCounters[17] += this.coinReward;
               this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]] -= this.sellQuantity;
               // Same last-slot rule as using an item; a middle slot is left for pruneItemSlots.
               if(this.game.gameMap.flagCounters[this.itemSlots[this.bagCursor]] <= 0 && (this.bagCursor >= this.itemSlots.length - 1 || this.itemSlots[this.bagCursor + 1] == -1)) {
                  this.itemSlots[this.bagCursor] = -1;
                  if(this.bagCursor > 0) {
                     --this.bagCursor;
                     if(this.bagTopRow > this.bagCursor / 5) {
                        this.bagTopRow = this.bagCursor / 5;
                     }
                  }
               }

               this.introX = 5;
               this.saveProgress();
               break;
            default:
               break;
            }
         }
         break;
      case 3:
         // Text pager. selectedIndex advances three lines per press against the total in
         // textLines. On the last page it rewinds and asks requestAdvance for more, moving to the
         // next line only when that returns false. With textLines 7 the offsets are 0, 3 and 6.
         // Passing the last line of dialogLines[textRow] sets exiting. No paging happens while
         // advancePending is set.
         if(InputController.wasPressed(327680) && !this.advancePending) {
            if(this.selectedIndex >= this.textLines - 3) {
               this.selectedIndex = 0;
               if(!this.requestAdvance()) {
                  ++this.dialogLine;
               }

               if(this.dialogLine > this.dialogLines[this.textRow].length - 1) {
                  this.exiting = true;
                  this.dialogLine = 0;
               }
               break;
            }

            this.selectedIndex += 3;
         }
         break;
      // Offer screen. Step 0 picks an offer, 1 shows it, 2 and 6 ask to send, 3 sends, 4 shows
      // success, 5 shows failure and 7 says the stat is capped. Steps 8..13 run the same flow for
      // offers opened from other screens, which return through savedState.
      case 4:
         if(InputController.wasPressed(16384)) {
            switch(this.introX) {
            case 0:
               ++this.frameCounter;
               if(this.frameCounter > 1) {
                  this.frameCounter = 0;
               }

               // Left and right flip the page and jump to its first offer: page 0 gives eventType
               // 0 and page 1 gives 3.
               this.eventType = this.frameCounter * 3;
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(32768)) {
            switch(this.introX) {
            case 0:
               ++this.frameCounter;
               if(this.frameCounter > 1) {
                  this.frameCounter = 0;
               }

               this.eventType = this.frameCounter * 3;
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(4096)) {
            switch(this.introX) {
            case 0:
               // Up wraps 0 to 4 and switches the page when eventType crosses between 2 and 3; for
               // example, 3 up to 2 moves to page 0.
               --this.eventType;
               if(this.eventType < 0) {
                  this.eventType = 4;
               }

               if(this.frameCounter == 0 && this.eventType > 2) {
                  this.frameCounter = 1;
                  return;
               }

               if(this.frameCounter == 1 && this.eventType < 3) {
                  this.frameCounter = 0;
               }
               return;
            // In step 1, up selects option 0 of a two-option offer unless the offer is already
            // armed.
            case 1:
               if(!this.pendingTransition) {
                  this.choiceOutcome = 0;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(8192)) {
            switch(this.introX) {
            case 0:
               // Down wraps 4 to 0 with the same page tracking as up.
               ++this.eventType;
               if(this.eventType > 4) {
                  this.eventType = 0;
               }

               if(this.frameCounter == 0 && this.eventType > 2) {
                  this.frameCounter = 1;
                  return;
               }

               if(this.frameCounter == 1 && this.eventType < 3) {
                  this.frameCounter = 0;
               }
               return;
            case 1:
               // Down picks option 1 only for offers 4 and 5, which list two options; the others
               // keep 0.
               switch(this.eventType) {
               case 0:
               case 1:
               case 2:
               case 3:
                  this.choiceOutcome = 0;
                  return;
               case 4:
               case 5:
                  if(!this.pendingTransition) {
                     this.choiceOutcome = 1;
                  }
                  return;
               default:
                  return;
               }
            default:
               return;
            }
         }

         if(InputController.wasPressed(327680)) {
            switch(this.introX) {
            case 0:
               // The first confirm arms pendingTransition. Entries already at their cap go to step
               // 7 instead: levelIndex 5 for entry 0 (clamped back to 5), state[41] at 10 for
               // entry 1, state[44] at 5 for entry 2, and flagB 1 for entry 3. The state[41] and
               // state[44] caps are the same limits the upgrade screen in state 8 enforces.
               // Entries 4 and 5 are left unarmed.
               this.pendingTransition = true;
               switch(this.eventType) {
               case 0:
                  if(this.levelIndex >= 5) {
                     this.introX = 7;
                     this.levelIndex = 5;
                     return;
                  }

                  this.introX = 1;
                  this.choiceOutcome = 0;
                  return;
               case 1:
                  if(this.game.gameMap.actors[0][0].state[41] == 10) {
                     this.introX = 7;
                     return;
                  }

                  this.introX = 1;
                  this.choiceOutcome = 0;
                  return;
               case 2:
                  if(this.game.gameMap.actors[0][0].state[44] == 5) {
                     this.introX = 7;
                     return;
                  }

                  this.introX = 1;
                  this.choiceOutcome = 0;
                  return;
               case 3:
                  if(this.flagB == 1) {
                     this.introX = 7;
                     return;
                  }

                  this.introX = 1;
                  this.choiceOutcome = 0;
                  return;
               case 4:
               case 5:
                  this.introX = 1;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  return;
               default:
                  return;
               }
            case 1:
               // Second confirm: an armed offer goes to the send prompt (step 2), except that
               // offers 0, 1 and 4 with option 0 and a count above 0 go to step 6. Unarmed, offers
               // 0, 1, 2 and 4 arm here and offer 3 goes straight to step 2.
               this.brightnessLevel = 0;
               if(this.pendingTransition) {
                  if(this.eventType > 1 && this.eventType != 4 || this.choiceOutcome != 0 || this.cooldownTable[this.eventType][0] <= 0) {
                     this.introX = 2;
                     return;
                  }

                  this.introX = 6;
                  return;
               }

               switch(this.eventType) {
               case 0:
               case 1:
               case 2:
               case 4:
                  this.pendingTransition = true;
                  return;
               case 3:
                  this.introX = 2;
                  return;
               default:
                  return;
               }
            case 2:
            case 5:
            case 6:
               // Only the 65536 key moves on, to step 3, where updateFrame enqueues the message
               // once.
               if(InputController.wasPressed(65536)) {
                  this.introX = 3;
               }
               return;
            case 4:
               // cooldownTable[4][0] is reset once it reaches 2 when leaving a result, so the coin
               // option can be bought again.
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               // Offers 1 and 2 opened from play (savedState 100) return straight to play after
               // applyAction(0, 2) runs on the map.
               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.pendingTransition = false;
                  return;
               }

               this.introX = 0;
               return;
            case 7:
               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.pendingTransition = false;
                  return;
               }

               this.introX = 0;
               this.choiceOutcome = 0;
               return;
            case 8:
            case 12:
               // Return to the screen that opened this dialog. The shop (7) restarts at its list,
               // while pet status (9) and pets (18) resume at savedStep. Each screen is reloaded
               // if it was dropped in the meantime. Any other savedState resets the map and
               // resumes gameplay with keyLatched set.
               switch(this.savedState) {
               case 7:
                  this.state = this.savedState;
                  this.introX = 0;
                  if(this.shopUi == null) {
                     this.shopUi = this.loadSaveUi(this.uiNames[8]);
                  }

                  this.currentUi = this.shopUi;
                  break;
               case 9:
                  this.state = this.savedState;
                  this.introX = this.savedStep;
                  if(this.petStateUi == null) {
                     this.petStateUi = this.loadSaveUi(this.uiNames[13]);
                  }

                  this.currentUi = this.petStateUi;
                  break;
               case 18:
                  this.state = this.savedState;
                  this.introX = this.savedStep;
                  if(this.petUi == null) {
                     this.petUi = this.loadSaveUi(this.uiNames[9]);
                  }

                  this.currentUi = this.petUi;
                  break;
               default:
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.keyLatched = true;
                  break;
               }

               this.updateItemCount();
               this.eventType = 0;
               this.brightnessLevel = 0;
               return;
            case 9:
               // Step 9 moves on to the short flow's send prompt, step 10.
               this.introX = 10;
               this.brightnessLevel = 0;
               return;
            case 10:
            case 11:
               // The short flow sends through step 13, which updateFrame watches like step 3.
               if(InputController.wasPressed(65536)) {
                  this.introX = 13;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(131072)) {
            switch(this.introX) {
            case 0:
               // Back from the offer list opens the pause menu (state 11) with the cursor and
               // offer choices reset.
               this.currentUi = this.musicUi;
               this.state = 11;
               this.rowIndex2 = 0;
               this.eventType = 0;
               this.choiceOutcome = 0;
               break;
            case 1:
               // Back on an armed offer 4 only disarms it and leaves the option choice as it was.
               if(this.pendingTransition && this.eventType == 4) {
                  this.pendingTransition = false;
                  break;
               }

               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.pendingTransition = false;
                  break;
               }

               this.introX = 0;
               this.choiceOutcome = 0;
               break;
            case 2:
            case 5:
            case 6:
               // Back from a send prompt or failure returns to the offer text.
               this.introX = 1;
               break;
            case 4:
            case 7:
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.pendingTransition = false;
                  break;
               }

               this.introX = 0;
               break;
            case 8:
            case 12:
               switch(this.savedState) {
               case 7:
                  this.state = this.savedState;
                  this.introX = 0;
                  if(this.shopUi == null) {
                     this.shopUi = this.loadSaveUi(this.uiNames[8]);
                  }

                  this.currentUi = this.shopUi;
                  break;
               case 9:
                  this.state = this.savedState;
                  this.introX = this.savedStep;
                  if(this.petStateUi == null) {
                     this.petStateUi = this.loadSaveUi(this.uiNames[13]);
                  }

                  this.currentUi = this.petStateUi;
                  break;
               case 18:
                  this.state = this.savedState;
                  this.introX = this.savedStep;
                  if(this.petUi == null) {
                     this.petUi = this.loadSaveUi(this.uiNames[9]);
                  }

                  this.currentUi = this.petUi;
                  break;
               default:
                  this.game.gameMap.applyAction(0, 2);
                  this.savedState = 0;
                  this.savedStep = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.keyLatched = true;
                  break;
               }

               this.updateItemCount();
               this.eventType = 0;
               this.brightnessLevel = 0;
               break;
            case 9:
               // Step 8 paints its explanation on aboutUi, which the title screen drops.
               if(this.aboutUi == null) {
                  this.aboutUi = this.loadSaveUi(this.uiNames[15]);
               }
               this.introX = 8;
               break;
            case 10:
            case 11:
               // Back from the short flow's prompt or failure returns to step 9.
               this.introX = 9;
               break;
            default:
               break;
            }
         }
         break;
      case 5:
         if(InputController.wasPressed(4096)) {
            if(this.introX == 0) {
               // The title menu cursor wraps over 0..previewLimit and skips entry 1 while
               // saveFlag is 0. For example, moving up from 2 lands on 0.
               --this.titleCursor;
               if(this.titleCursor == 1 && this.game.saveFlag == 0) {
                  --this.titleCursor;
               }

               if(this.titleCursor < 0) {
                  this.titleCursor = this.previewLimit;
               }
            }
            break;
         }

         if(InputController.wasPressed(8192)) {
            if(this.introX == 0) {
               ++this.titleCursor;
               if(this.titleCursor == 1 && this.game.saveFlag == 0) {
                  ++this.titleCursor;
               }

               if(this.titleCursor > this.previewLimit) {
                  this.titleCursor = 0;
               }
            }
            break;
         }

         if(InputController.wasPressed(32768)) {
            // Right and left pick yes or no (rowIndex2 1 or 0) in the start-over dialog, clamped
            // without wrapping.
            if(this.introX == 2) {
               ++this.rowIndex2;
               if(this.rowIndex2 > 1) {
                  this.rowIndex2 = 1;
               }
            }
            break;
         }

         if(InputController.wasPressed(16384)) {
            if(this.introX == 2) {
               --this.rowIndex2;
               if(this.rowIndex2 < 0) {
                  this.rowIndex2 = 0;
               }
            }
            break;
         }

         if(InputController.wasPressed(327680)) {
            if(this.introX == 0) {
               switch(this.titleCursor) {
               case 0:
                  // With saveFlag 0, entry 0 starts at once with freshStart 1. With
                  // saveFlag 1 it first asks in step 2. Other saveFlag values do nothing.
                  if(this.game.saveFlag == 0) {
                     this.state = 13;
                     this.game.freshStart = 1;
                     this.helpUi = null;
                     this.optionUi = null;
                     this.aboutUi = null;
                     return;
                  }

                  if(this.game.saveFlag == 1) {
                     this.introX = 2;
                  }
                  return;
               case 1:
                  // Entry 1 enters state 13 with freshStart 0, where entry 0 uses 1. The title's
                  // help, option and about screens are dropped on both paths.
                  this.loadFlag = 1;
                  this.game.freshStart = 0;
                  this.state = 13;
                  this.helpUi = null;
                  this.optionUi = null;
                  this.aboutUi = null;
                  return;
               case 2:
                  this.state = 17;
                  // Options and help store returnState 0 so that backing out returns to the title.
                  if(this.optionUi == null) {
                     this.optionUi = this.loadSaveUi(this.uiNames[0]);
                  }

                  this.currentUi = this.optionUi;
                  this.returnState = 0;
                  return;
               case 3:
                  this.state = 16;
                  if(this.helpUi == null) {
                     this.helpUi = this.loadSaveUi(this.uiNames[1]);
                  }

                  this.currentUi = this.helpUi;
                  this.returnState = 0;
                  return;
               case 4:
                  this.state = 15;
                  if(this.aboutUi == null) {
                     this.aboutUi = this.loadSaveUi(this.uiNames[15]);
                  }

                  this.currentUi = this.aboutUi;
                  return;
               case 5:
                  // The last entry stops the music, clears game.running and destroys the midlet.
                  this.game.musicPlayer.enabled = false;
                  this.game.musicPlayer.stopMusic();
                  this.game.running = false;
                  midlet.destroy();
                  return;
               default:
                  return;
               }
            }

            if(this.introX == 2) {
               // Row 0 starts over on top of an existing save. saveData[95] is copied into
               // cooldownTable[0][0] before the array is replaced. Only saveData[103] is carried
               // into the fresh 146-entry array. A failed write is only printed, and the game
               // still proceeds with freshStart 1.
               if(this.rowIndex2 == 0) {
                  this.state = 13;
                  this.helpUi = null;
                  this.optionUi = null;
                  this.aboutUi = null;
                  this.game.freshStart = 1;
                  if(this.game.saveData != null) {
                     short keptValue = this.game.saveData[103];
                     this.cooldownTable[0][0] = this.game.saveData[95];
                     this.game.saveData = null;
                     this.game.saveData = new short[146];
                     this.game.saveData[103] = keptValue;

                     try {
                        this.game.writeSaveData();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }
                  }
               }

               // Row 1 reaches only this reset, which closes the dialog and leaves the save
               // untouched.
               this.resetMenuStep();
            }
            break;
         }

         if(InputController.wasPressed(131072)) {
         }
         break;
      // Run menu. Rows 0..4 open the bag, missions, status, pet status and shop. Up and down clamp
      // instead of wrapping.
      case 6:
         if(InputController.wasPressed(4096)) {
            if(this.rowIndex2 > 0) {
               --this.rowIndex2;
            }
            break;
         }

         if(InputController.wasPressed(8192)) {
            if(this.rowIndex2 < 4) {
               ++this.rowIndex2;
            }
            break;
         }

         if(InputController.wasPressed(327680)) {
            switch(this.rowIndex2) {
            case 0:
               this.state = 2;
               this.introX = 0;
               this.bagCursor = 0;
               this.bagTopRow = 0;
               if(this.bagUi == null) {
                  this.bagUi = this.loadSaveUi(this.uiNames[2]);
               }

               this.currentUi = this.bagUi;
               break;
            case 1:
               this.state = 1;
               if(this.missionUi == null) {
                  this.missionUi = this.loadSaveUi(this.uiNames[4]);
               }

               this.currentUi = this.missionUi;
               // label3 is cleared first, so no stale title remains when no task is accepted.
               this.setChildText(this.currentUi, "label3", "", 0);
               if(this.activeTask != -1) {
                  this.setChildText(this.currentUi, "label3", this.missionLabels[this.activeTask], 0);
               }

               this.currentUi.update();
               break;
            case 2:
               this.infoType = 0;
               this.state = 20;
               if(this.statusUi == null) {
                  this.statusUi = this.loadSaveUi(this.uiNames[11]);
               }

               this.currentUi = this.statusUi;
               this.showStatInfo();
               break;
            case 3:
               // Pet status needs stageMode above 0; otherwise state 14 step 5 shows the message.
               // idleCount is reset because state 9 ignores input until it exceeds 3.
               if(this.game.gameMap.stageMode > 0) {
                  this.state = 9;
                  this.idleCount = 0;
                  if(this.petStateUi == null) {
                     this.petStateUi = this.loadSaveUi(this.uiNames[13]);
                  }

                  this.currentUi = this.petStateUi;
                  break;
               }

               this.state = 14;
               this.introX = 5;
               this.noticeText = "你还没有宠物，暂时无法进入。";
               break;
            case 4:
               this.state = 7;
               if(this.shopUi == null) {
                  this.shopUi = this.loadSaveUi(this.uiNames[8]);
               }

               this.currentUi = this.shopUi;
               break;
            default:
               break;
            }

            // The cursor is reset whatever was chosen, so coming back starts at row 0.
            this.rowIndex2 = 0;
            break;
         }

         // Back resumes play and drops every screen this menu opens, so they reload on the next
         // visit.
         if(InputController.wasPressed(131072)) {
            this.game.screenState = 2;
            this.state = 0;
            this.currentUi = this.continueUi;
            this.bagUi = null;
            this.missionUi = null;
            this.shopUi = null;
            this.statusUi = null;
            this.petStateUi = null;
            this.runMenuUi = null;
         }
         break;
      case 7:
         // Shop. Left and right act on release, up and down on press. Step 0 browses, 1 picks the
         // quantity, 2 confirms the price, 3..9 are messages, and 10..15 run the coin purchase.
         if(InputController.wasReleased(16384)) {
            switch(this.introX) {
            case 0:
               if(this.selectedIndex2 > 0) {
                  --this.selectedIndex2;
               }
               break;
            case 12:
            case 13:
            case 15:
               this.brightnessLevel = 0;
               break;
            default:
               break;
            }
         } else if(InputController.wasReleased(32768)) {
            switch(this.introX) {
            case 0:
               // Right stops at the last slot; the cursor does not wrap.
               if(this.selectedIndex2 < this.shopIds.length - 1) {
                  ++this.selectedIndex2;
               }
               break;
            default:
               break;
            }
         }

         if(InputController.wasPressed(4096)) {
            switch(this.introX) {
            case 0:
               // Up moves to the row above only from the second row.
               if(this.selectedIndex2 > 4) {
                  this.selectedIndex2 -= 5;
               }
               return;
            case 10:
               if(!this.pendingTransition) {
                  this.choiceOutcome = 0;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(8192)) {
            switch(this.introX) {
            case 0:
               // Down moves only when a slot exists five places ahead.
               if(this.selectedIndex2 + 5 < this.shopIds.length) {
                  this.selectedIndex2 += 5;
               }
               return;
            case 10:
               if(!this.pendingTransition) {
                  this.choiceOutcome = 1;
               }
               return;
            default:
               return;
            }
         }

         // Held keys change the quantity buyQuantity within 1..99, wrapping around, and only for ids
         // below 38. Ids from 38 keep buyQuantity 1.
         if(InputController.wasHeld(16384)) {
            switch(this.introX) {
            case 1:
               if(this.shopIds[this.selectedIndex2] < 38) {
                  --this.buyQuantity;
               }

               if(this.buyQuantity < 1) {
                  this.buyQuantity = 99;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasHeld(32768)) {
            switch(this.introX) {
            case 1:
               if(this.shopIds[this.selectedIndex2] < 38) {
                  ++this.buyQuantity;
               }

               if(this.buyQuantity > 99) {
                  this.buyQuantity = 1;
               }
               return;
            default:
               return;
            }
         }

         // 2048 closes the shop from the list, straight to play, and drops the cached menu
         // screens.
         if(InputController.wasPressed(2048)) {
            switch(this.introX) {
            case 0:
               this.game.screenState = 2;
               this.state = 0;
               this.currentUi = this.continueUi;
               this.bagUi = null;
               this.missionUi = null;
               this.shopUi = null;
               this.statusUi = null;
               this.petStateUi = null;
               this.runMenuUi = null;
               this.selectedIndex2 = 0;
               this.skillCursor = 0;
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(131072)) {
            switch(this.introX) {
            case 0:
               if(this.skillCursor == 1) {
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.shopUi = null;
               } else {
                  this.state = 6;
                  this.currentUi = this.runMenuUi;
               }

               this.skillCursor = 0;
               this.selectedIndex2 = 0;
               return;
            case 1:
               this.introX = 0;
               this.buyQuantity = 1;
               return;
            case 2:
               this.introX = 1;
               this.rowIndex2 = 0;
               return;
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
               this.introX = 0;
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               this.choiceOutcome = 0;
               this.buyQuantity = 1;
               this.rowIndex2 = 0;
               this.pendingTransition = false;
               return;
            case 4:
               this.introX = 10;
               this.pendingTransition = false;
               this.rowIndex2 = 0;
               return;
            case 8:
               this.introX = 3;
               return;
            case 10:
               if(!this.pendingTransition) {
                  this.introX = 0;
                  this.choiceOutcome = 0;
                  this.buyQuantity = 1;
                  this.rowIndex2 = 0;
                  return;
               }

               this.pendingTransition = false;
               return;
            case 12:
            case 13:
            case 15:
               this.introX = 10;
               return;
            default:
               return;
            }
         }

         if(InputController.wasPressed(327680) && !this.paused) {
            switch(this.introX) {
            case 0:
               if(this.shopIds[this.selectedIndex2] < 38) {
                  // With ten counted items and no bag expansion, an unheld stackable item would
                  // need a new slot, so the expansion offer (eventType 6) opens instead. An item
                  // already held can still be bought.
                  if(this.itemCount >= 10 && this.bonusLock <= 0 && this.game.gameMap.flagCounters[this.shopIds[this.selectedIndex2]] <= 0) {
                     this.savedState = this.state;
                     this.savedStep = this.introX;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.smsUi;
                     this.eventType = 6;
                     this.state = 4;
                     this.introX = 9;
                     break;
                  }

                  this.introX = 1;
                  this.buyQuantity = 1;
                  break;
               }

               // Ids from 38 are owned at most once. An unowned one can be bought while stageMode *
               // 4 > id - 38, so tier 1 allows 38..41 and tier 2 allows 38..45. Locked ids below
               // 42 give step 6 and the rest give step 7. Owned ones give step 5.
               if(this.game.gameMap.flagCounters[this.shopIds[this.selectedIndex2]] == 0) {
                  if(this.game.gameMap.stageMode * 4 > this.shopIds[this.selectedIndex2] - 38) {
                     this.introX = 1;
                     this.buyQuantity = 1;
                     break;
                  }

                  if(this.shopIds[this.selectedIndex2] < 42) {
                     this.introX = 6;
                     break;
                  }

                  this.introX = 7;
                  break;
               }

               this.introX = 5;
               break;
            case 1:
               // The quantity is confirmed and the price prompt starts on yes.
               this.introX = 2;
               this.rowIndex2 = 0;
               break;
            case 2:
               // Here coinReward is the price, taken from flagCounters[17]. addItem runs only when
               // the count was zero or less, so repeated purchases add to the count without taking
               // another bag slot.
               if(this.coinReward <= this.game.gameMap.flagCounters[17]) {
                  this.introX = 3;
                  this.game.gameMap.flagCounters[17] -= this.coinReward;
                  if(this.game.gameMap.flagCounters[this.shopIds[this.selectedIndex2]] <= 0) {
                     this.addItem(this.shopIds[this.selectedIndex2]);
                  }

                  this.game.gameMap.flagCounters[this.shopIds[this.selectedIndex2]] += this.buyQuantity;
                  break;
               }

               this.introX = 4;
               break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               this.introX = 0;
               this.choiceOutcome = 0;
               this.rowIndex2 = 0;
               this.buyQuantity = 1;
               this.pendingTransition = false;
               break;
            case 4:
               // Too few coins: the coin purchase (step 10) opens unarmed.
               this.introX = 10;
               this.pendingTransition = false;
               this.rowIndex2 = 0;
               break;
            case 8:
               this.introX = 9;
               this.saveProgress();
               break;
            case 10:
               // Two presses again: the first arms and shows the option text, the second goes to
               // the send prompt (13), or to step 15 for option 0 when its count is already above
               // 0.
               if(this.pendingTransition) {
                  this.brightnessLevel = 0;
                  if(this.choiceOutcome == 0 && this.cooldownTable[4][0] != 0) {
                     this.introX = 15;
                     break;
                  }

                  this.introX = 13;
                  break;
               }

               this.pendingTransition = true;
               break;
            case 12:
            case 13:
            case 15:
               // Only 65536 moves to step 14, which updateFrame sends as eventType 4 with the
               // chosen option.
               if(InputController.wasPressed(65536)) {
                  this.introX = 14;
               }
               break;
            default:
               break;
            }
         }
         break;
      case 8:
         if(!this.paused) {
            if(InputController.wasPressed(16384)) {
               switch(this.introX) {
               case 0:
                  this.choiceIndex = 0;
                  this.showUpgradeInfo();
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(32768)) {
               switch(this.introX) {
               case 0:
                  this.choiceIndex = 1;
                  this.showUpgradeInfo();
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(327680)) {
               upgrade:
               switch(this.introX) {
               case 0:
                  switch(this.choiceIndex) {
                  case 0:
                     // Upgrade screen. choiceIndex 0 raises state[41] up to 10 and choiceIndex 1
                     // raises state[44] up to 5. choiceIndex * 3 + 41 selects 41 or 44. A stat
                     // already at its cap goes to step 5.
                     if(this.game.gameMap.actors[0][0].state[41] >= 10) {
                        // A capped stat shows step 5 and charges nothing.
                        this.introX = 5;
                        break upgrade;
                     }

                     this.introX = 2;
                     break upgrade;
                  case 1:
                     if(this.game.gameMap.actors[0][0].state[44] >= 5) {
                        this.introX = 5;
                        break upgrade;
                     }

                     this.introX = 2;
                     break upgrade;
                  default:
                     break upgrade;
                  }
               case 1:
                  this.introX = 2;
                  break;
               case 2:
                  // The cost at the current level L is upgradeMaterialCounts[c][L] of item
                  // levelUpRequirements[c] plus upgradeBadgeCounts[c][L] of item 16. Both must be
                  // affordable before either is taken. Because L is an index, the rows need
                  // entries for levels 0..9 and 0..4.
                  if(this.game.gameMap.flagCounters[this.levelUpRequirements[this.choiceIndex]] >= this.upgradeMaterialCounts[this.choiceIndex][this.game.gameMap.actors[0][0].state[this.choiceIndex * 3 + 41]] && this.game.gameMap.flagCounters[16] >= this.upgradeBadgeCounts[this.choiceIndex][this.game.gameMap.actors[0][0].state[this.choiceIndex * 3 + 41]]) {
                     this.game.gameMap.flagCounters[this.levelUpRequirements[this.choiceIndex]] -= this.upgradeMaterialCounts[this.choiceIndex][this.game.gameMap.actors[0][0].state[this.choiceIndex * 3 + 41]];
                     this.game.gameMap.flagCounters[16] -= this.upgradeBadgeCounts[this.choiceIndex][this.game.gameMap.actors[0][0].state[this.choiceIndex * 3 + 41]];
                     ++this.game.gameMap.actors[0][0].state[this.choiceIndex * 3 + 41];
                     if(this.choiceIndex == 1) {
                        this.game.gameMap.actors[0][0].state[3] += 20;
                        // state[7] is recomputed from the level rather than incremented. Level 3
                        // gives 3 * 20 + 60 = 120, or 160 with stageMode above 0 and flagTable[2] set
                        // to 1. state[3] gains 20 and is not capped at this point.
                        this.game.gameMap.actors[0][0].state[7] = this.game.gameMap.actors[0][0].state[44] * 20 + 60;
                        if(this.game.gameMap.stageMode > 0 && this.game.gameMap.flagTable[2] == 1) {
                           this.game.gameMap.actors[0][0].state[7] += 40;
                        }
                     }

                     this.pruneItemSlots();
                     this.saveProgress();
                     this.introX = 3;
                     break;
                  }

                  this.introX = 4;
                  break;
               case 3:
                  // After a paid upgrade, the maximum-level purchase opens armed (step 8) unless
                  // the stat has just reached its cap.
                  switch(this.choiceIndex) {
                  case 0:
                     if(this.game.gameMap.actors[0][0].state[41] >= 10) {
                        this.choiceOutcome = 0;
                        this.introX = 0;
                        this.rowIndex2 = 0;
                        break;
                     }

                     this.introX = 8;
                     this.pendingTransition = true;
                     this.rowIndex2 = 0;
                     break;
                  case 1:
                     if(this.game.gameMap.actors[0][0].state[44] >= 5) {
                        this.choiceOutcome = 0;
                        this.introX = 0;
                        this.rowIndex2 = 0;
                        break;
                     }

                     this.introX = 8;
                     this.pendingTransition = true;
                     this.rowIndex2 = 0;
                     break;
                  default:
                     break;
                  }

                  this.showUpgradeInfo();
                  break;
               case 4:
                  // Missing materials lead to the same maximum-level purchase.
                  this.introX = 8;
                  this.pendingTransition = true;
                  this.rowIndex2 = 0;
                  break;
               case 5:
               case 7:
               case 9:
                  this.choiceOutcome = 0;
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.showUpgradeInfo();
                  break;
               case 8:
                  // Second press: the state[41] offer with its count already above 0 goes to step
                  // 13, and everything else goes to the send prompt, step 11.
                  if(this.pendingTransition) {
                     this.brightnessLevel = 0;
                     if(this.choiceOutcome == 0 && this.choiceIndex == 0 && this.cooldownTable[1][0] != 0) {
                        this.introX = 13;
                        break;
                     }

                     this.introX = 11;
                     break;
                  }

                  this.pendingTransition = true;
                  break;
               case 10:
               case 11:
               case 13:
                  // Only 65536 moves to step 12, which updateFrame sends as eventType choiceIndex
                  // + 1.
                  if(InputController.wasPressed(65536)) {
                     this.introX = 12;
                  }
                  break;
               default:
                  break;
               }

               this.showUpgradeInfo();
               break;
            }

            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               case 0:
                  // Back from the choice returns to play.
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.resetMenuStep();
                  break;
               case 1:
                  this.introX = 0;
                  break;
               case 2:
               case 6:
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.showUpgradeInfo();
                  break;
               case 3:
                  switch(this.choiceIndex) {
                  case 0:
                     if(this.game.gameMap.actors[0][0].state[41] >= 10) {
                        this.choiceOutcome = 0;
                        this.introX = 0;
                        this.rowIndex2 = 0;
                        break;
                     }

                     this.introX = 8;
                     this.pendingTransition = true;
                     this.rowIndex2 = 0;
                     break;
                  case 1:
                     if(this.game.gameMap.actors[0][0].state[44] >= 5) {
                        this.choiceOutcome = 0;
                        this.introX = 0;
                        this.rowIndex2 = 0;
                        break;
                     }

                     this.introX = 8;
                     this.pendingTransition = true;
                     this.rowIndex2 = 0;
                     break;
                  default:
                     break;
                  }

                  this.showUpgradeInfo();
                  break;
               case 4:
                  this.introX = 8;
                  this.pendingTransition = true;
                  this.rowIndex2 = 0;
                  break;
               case 5:
               case 7:
               case 9:
                  this.choiceOutcome = 0;
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.showUpgradeInfo();
                  break;
               case 8:
                  this.choiceOutcome = 0;
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.showUpgradeInfo();
                  break;
               case 10:
               case 11:
               case 13:
                  // Back from a send step returns to the armed offer, step 8.
                  this.introX = 8;
                  this.pendingTransition = true;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 9:
         // Input waits until updateFrame has raised idleCount past 3, four frames after opening
         // the screen reset it to 0.
         if(this.idleCount > 3) {
            if(InputController.wasPressed(16384)) {
               switch(this.introX) {
               case 0:
                  // Only at stageMode 1 does skillSlotCursor cycle over slots 0..2, skipping empty (-1)
                  // slots. For example, going left from 0 with slot 2 empty and slot 1 filled
                  // lands on 1. If both are empty it falls back to 0.
                  if(this.game.gameMap.stageMode == 1) {
                     --this.skillSlotCursor;
                     if(this.skillSlotCursor < 0) {
                        this.skillSlotCursor = 2;
                        if(this.heroSlots[this.skillSlotCursor] == -1) {
                           --this.skillSlotCursor;
                           if(this.heroSlots[this.skillSlotCursor] == -1) {
                              this.skillSlotCursor = 0;
                           }
                        }
                     }
                  }
                  return;
               case 1:
                  this.rowIndex2 = 0;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(32768)) {
               switch(this.introX) {
               case 0:
                  // Right wraps to 0 past slot 2 or when the next slot is empty.
                  if(this.game.gameMap.stageMode == 1) {
                     ++this.skillSlotCursor;
                     if(this.skillSlotCursor > 2 || this.heroSlots[this.skillSlotCursor] == -1) {
                        this.skillSlotCursor = 0;
                     }
                  }
                  return;
               case 1:
                  this.rowIndex2 = 1;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               // Back returns to the run menu.
               case 0:
                  this.state = 6;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.runMenuUi;
                  break;
               case 1:
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      // Pause menu. Rows 0..4 open the offers, resume play, options, help, or quit to a fresh
      // load. Up and down clamp.
      case 11:
         if(InputController.wasPressed(4096)) {
            if(this.rowIndex2 > 0) {
               --this.rowIndex2;
            }
            break;
         }

         if(InputController.wasPressed(8192)) {
            if(this.rowIndex2 < 4) {
               ++this.rowIndex2;
            }
            break;
         }

         if(InputController.wasPressed(327680)) {
            switch(this.rowIndex2) {
            case 0:
               this.currentUi = this.smsUi;
               // The offers open on page 0 with the first offer highlighted.
               this.eventType = 0;
               this.frameCounter = 0;
               this.state = 4;
               break;
            case 1:
               this.game.screenState = 2;
               this.state = 0;
               this.currentUi = this.continueUi;
               this.game.entities.interacted = true;
               break;
            case 2:
               if(this.optionUi == null) {
                  this.optionUi = this.loadSaveUi(this.uiNames[0]);
               }

               this.currentUi = this.optionUi;
               // state is still 11 at this point, so returnState becomes 1 and options return to
               // this menu. The same holds for help below.
               if(this.state == 11) {
                  this.returnState = 1;
               } else {
                  this.returnState = 0;
               }

               this.state = 17;
               break;
            case 3:
               if(this.helpUi == null) {
                  this.helpUi = this.loadSaveUi(this.uiNames[1]);
               }

               this.currentUi = this.helpUi;
               if(this.state == 11) {
                  this.returnState = 1;
               } else {
                  this.returnState = 0;
               }

               this.state = 16;
               break;
            case 4:
               // Quitting advances the tip, resets to the loading state through resetState and
               // calls startLevel.
               this.nextTip();
               this.resetState();
               this.game.startLevel();
               break;
            default:
               break;
            }

            this.rowIndex2 = 0;
            break;
         }

         if(InputController.wasPressed(131072)) {
            // Back resumes play and drops the pause menu and the screens it opened.
            this.game.screenState = 2;
            this.state = 0;
            this.currentUi = this.continueUi;
            this.musicUi = null;
            this.helpUi = null;
            this.optionUi = null;
         }
         break;
      case 12:
         // Only 262144 leaves the cover, and only while it waits in previewState 4; updatePreview
         // then switches to the title.
         if(InputController.wasPressed(262144) && this.previewState == 4) {
            this.previewState = 5;
         }
         break;
      case 14:
         if(!this.paused) {
            // Hub screen. npcOption picks the option (0 or 1). Option 1 can be chosen only while
            // npcIndex is 1.
            if(InputController.wasPressed(4096)) {
               switch(this.introX) {
               case 0:
                  this.npcOption = 0;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(8192)) {
               switch(this.introX) {
               case 0:
                  if(this.npcIndex == 1) {
                     this.npcOption = 1;
                  }
                  return;
               default:
                  return;
               }
            }

            // Left and right presses are swallowed so they do not reach the back and confirm
            // checks.
            if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
               if(InputController.wasPressed(131072)) {
                  switch(this.introX) {
                  // Back from the completion message shows the reward panel, step 4.
                  case 2:
                     this.introX = 4;
                     return;
                  case 4:
                     // Back from the rewards closes the hub and saves.
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.missionUi = null;
                     this.innerPanel = null;
                     this.petUi = null;
                     this.upgradeUi = null;
                     this.introX = 0;
                     this.saveNoticeTimer = 25;

                     try {
                        this.game.prepareAndSave();
                        return;
                     } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                     }
                  case 8:
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     return;
                  case 9:
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     this.pendingTransition = false;
                     return;
                  case 10:
                  case 11:
                  case 14:
                     // Back from a send step returns to the armed offer, step 8.
                     this.introX = 8;
                     this.pendingTransition = true;
                     return;
                  case 13:
                     this.introX = 8;
                     this.pendingTransition = true;
                     this.choiceOutcome = 0;
                     return;
                  case 15:
                  case 17:
                  case 18:
                     // Back from the second offer's steps returns to its text, step 16.
                     this.introX = 16;
                     this.pendingTransition = true;
                     this.choiceOutcome = 0;
                     return;
                  case 20:
                     return;
                  default:
                     // Back from any other step closes the hub to play after applyAction(0, 2)
                     // runs on the map.
                     this.game.gameMap.applyAction(0, 2);
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.missionUi = null;
                     this.innerPanel = null;
                     this.petUi = null;
                     this.upgradeUi = null;
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     return;
                  }
               }

               if(InputController.wasPressed(327680)) {
                  switch(this.introX) {
                  case 0:
                     if(this.npcOption == 0) {
                        switch(this.npcIndex) {
                        case 0:
                           // Chief: while the offered task is not finished (status 3), an empty
                           // task slot opens the accept screen (state 31). An accepted task at
                           // status 1 reports not done (step 1), and at status 2 it is completed.
                           // A finished or missing pendingQuest shows step 3.
                           if(this.pendingQuest != -1 && this.game.enemies.cells[this.pendingQuest].status != 3) {
                              if(this.activeTask == -1) {
                                 this.state = 31;
                                 if(this.missionUi == null) {
                                    this.missionUi = this.loadSaveUi(this.uiNames[4]);
                                 }

                                 this.currentUi = this.missionUi;
                                 this.setChildText(this.currentUi, "label3", this.missionLabels[this.pendingQuest], 0);
                                 this.currentUi.update();
                                 break;
                              }

                              if(this.game.enemies.cells[this.activeTask].status == 1) {
                                 this.introX = 1;
                                 break;
                              }

                              if(this.game.enemies.cells[this.activeTask].status == 2) {
                                 // Task 0 while levelIndex is 0 shows step 13 instead of
                                 // completing; confirming there leads into the offer-0 purchase.
                                 if(this.activeTask == 0 && this.levelIndex == 0) {
                                    this.introX = 13;
                                    break;
                                 }

                                 this.introX = 2;
                                 // Completing a task unlocks a map while mapIndex is under 15.
                                 // Task 0 jumps to 2 and starts the story once with steps
                                 // 0 and 1 marked done (3). Other tasks advance from mapCoords[i][1] + 1 to
                                 // + 2, following the +1 granted on acceptance in state 31.
                                 // levelNoticeTimer restarts at 25 whenever this happens.
                                 if(this.mapIndex < 15) {
                                    if(this.activeTask == 0) {
                                       this.mapIndex = 2;
                                       this.levelNoticeTimer = 25;
                                       if(this.game.story.phase < 1) {
                                          this.game.story.phase = 1;

                                          for(int i = 0; i < 2; ++i) {
                                             this.game.story.stepCounters[i] = 3;
                                          }
                                       }
                                    } else {
                                       for(int i = 0; i < this.mapCoords.length; ++i) {
                                          if(this.activeTask == this.mapCoords[i][0] && this.mapIndex == this.mapCoords[i][1] + 1) {
                                             this.mapIndex = this.mapCoords[i][1] + 2;
                                             this.levelNoticeTimer = 25;
                                          }
                                       }
                                    }
                                 }

                                 this.completeTask(this.activeTask);
                              }
                              break;
                           }

                           this.introX = 3;
                           break;
                        case 1:
                           // The trainer's options open only after task 1 is finished (status 3);
                           // otherwise step 6 shows the notice.
                           if(this.game.enemies.cells[1].status == 3) {
                              this.state = 8;
                              this.choiceOutcome = 0;
                              if(this.upgradeUi == null) {
                                 this.upgradeUi = this.loadSaveUi(this.uiNames[10]);
                              }

                              this.currentUi = this.upgradeUi;
                              this.showUpgradeInfo();
                              break;
                           }

                           this.state = 14;
                           this.introX = 6;
                           this.noticeText = "你还没有完成村长交给的任务，暂时无法进入。";
                           break;
                        default:
                           break;
                        }
                     } else if(this.npcOption == 1) {
                        switch(this.npcIndex) {
                        case 1:
                           if(this.game.enemies.cells[1].status == 3) {
                              this.state = 18;
                              if(this.petUi == null) {
                                 this.petUi = this.loadSaveUi(this.uiNames[9]);
                              }

                              this.currentUi = this.petUi;
                              break;
                           }

                           this.state = 14;
                           this.introX = 6;
                           this.noticeText = "你还没有完成村长交给的任务，暂时无法进入。";
                           break;
                        default:
                           break;
                        }
                     }

                     // Resets the selection of whichever screen is now current, including a screen
                     // just opened.
                     this.currentUi.selectedIndex = 0;
                     break;
                  case 2:
                     // Confirm on the completion message also moves on to the rewards.
                     this.introX = 4;
                     break;
                  case 4:
                     // Confirm on the rewards returns to play with keyLatched set and saves.
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.introX = 0;
                     this.keyLatched = true;
                     this.saveNoticeTimer = 25;

                     try {
                        this.game.prepareAndSave();
                        break;
                     } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                     }
                  case 7:
                     this.currentUi.selectedIndex = 0;
                     // nextLevel 0 with screenState 5 starts play. The tip is shown before
                     // saving, and fadingIn is cleared even if saving fails.
                     this.game.nextLevel = 0;
                     this.game.screenState = 5;

                     try {
                        this.nextTip();
                        this.game.prepareAndSave();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     this.game.fadingIn = false;
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     break;
                  case 8:
                     // Two-press offer: the first press arms; the second goes to step 14 if offer
                     // 0 already counts above 0, otherwise to the send prompt, step 11.
                     if(this.pendingTransition) {
                        this.brightnessLevel = 0;
                        if(this.choiceOutcome == 0 && this.cooldownTable[0][0] != 0) {
                           this.introX = 14;
                           break;
                        }

                        this.introX = 11;
                        break;
                     }

                     this.pendingTransition = true;
                     break;
                  case 9:
                     this.introX = 0;
                     this.choiceOutcome = 0;
                     this.pendingTransition = false;
                     break;
                  case 10:
                  case 11:
                  case 14:
                     // Only 65536 moves on to step 12, which updateFrame sends as eventType 0.
                     if(InputController.wasPressed(65536)) {
                        this.introX = 12;
                     }
                     break;
                  case 12:
                  case 20:
                     break;
                  case 13:
                     this.introX = 8;
                     this.pendingTransition = true;
                     this.rowIndex2 = 0;
                     this.choiceOutcome = 0;
                     break;
                  case 15:
                     // Step 15 opens the second offer (kind 8), armed.
                     this.introX = 16;
                     this.choiceOutcome = 0;
                     this.pendingTransition = true;
                     break;
                  case 16:
                     // Confirm on the second offer's text shows its send prompt, step 17.
                     this.introX = 17;
                     this.brightnessLevel = 0;
                     break;
                  case 17:
                  case 18:
                     // Step 20 is sent as eventType 8 by updateFrame.
                     if(InputController.wasPressed(65536)) {
                        this.introX = 20;
                     }
                     break;
                  default:
                     // Confirm on any other step returns to play with keyLatched set.
                     this.game.gameMap.applyAction(0, 2);
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     this.keyLatched = true;
                     break;
                  }
               }
            }
         }
         break;
      case 15:
         // About screen: back returns to the title unless 262144 is pressed in the same frame.
         if(!InputController.wasPressed(262144) && InputController.wasPressed(131072)) {
            this.state = 5;
         }
         break;
      case 16:
         // Help screen: back returns by returnState, and left and right go to the help UI as key
         // codes 4 and 8.
         if(InputController.wasPressed(131072)) {
            if(this.returnState == 0) {
               this.state = 5;
               break;
            }

            if(this.returnState == 1) {
               this.currentUi = this.musicUi;
               this.state = 11;
            }
            break;
         }

         if(InputController.wasPressed(16384)) {
            this.keyState = 4;
            this.currentUi.onKeyPressed(this.keyState);
            break;
         }

         if(InputController.wasPressed(32768)) {
            this.keyState = 8;
            this.currentUi.onKeyPressed(this.keyState);
         }
         break;
      case 17:
         // screenState 3 is written on every call in this state. Up picks on (2), down off (0),
         // and back applies the choice.
         this.game.screenState = 3;
         this.state = 17;
         if(InputController.wasPressed(4096)) {
            this.musicVolume = 2;
            break;
         }

         if(InputController.wasPressed(8192)) {
            this.musicVolume = 0;
            break;
         }

         if(InputController.wasPressed(131072)) {
            // musicVolume, either 2 or 0, becomes the volume level. 0 also stops playback at once.
            this.game.musicPlayer.volumeLevel = this.musicVolume;
            if(this.musicVolume == 0) {
               this.game.musicPlayer.stopMusic();
            }

            if(this.returnState == 1) {
               this.currentUi = this.musicUi;
               this.state = 11;
               break;
            }

            if(this.returnState == 0) {
               this.state = 5;
            }
         }
         break;
      case 18:
         if(!this.paused && this.idleCount > 3) {
            if(InputController.wasPressed(16384)) {
               switch(this.introX) {
               case 0:
                  // Pet skills screen. actionArgs[1] is the chosen entry 0..5, actionArgs[2] is
                  // the slot 0..2 to replace, and actionArgs[0] is the column into learnCosts.
                  if(this.actionArgs[1] > 0) {
                     --this.actionArgs[1];
                  }
                  return;
               case 5:
                  if(this.actionArgs[2] > 0) {
                     --this.actionArgs[2];
                  }
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(32768)) {
               switch(this.introX) {
               case 0:
                  if(this.actionArgs[1] < 5) {
                     ++this.actionArgs[1];
                  }
                  return;
               case 5:
                  if(this.actionArgs[2] < 2) {
                     ++this.actionArgs[2];
                  }
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(327680)) {
               switch(this.introX) {
               case 0:
                  if(this.game.gameMap.stageMode == 1) {
                     // This applies only at stageMode 1. While task 2 is accepted and selectedSkill
                     // is not equipped, any other choice is refused (step 23). An entry already in
                     // a slot gives step 4. With all three slots full, a slot to replace is chosen
                     // (step 5); otherwise step 2.
                     if(this.activeTask == 2 && this.game.enemies.cells[this.activeTask].status == 1 && this.actionArgs[1] != this.selectedSkill && this.heroSlots[0] != this.selectedSkill && this.heroSlots[1] != this.selectedSkill && this.heroSlots[2] != this.selectedSkill) {
                        this.introX = 23;
                     } else if(this.heroSlots[0] != this.actionArgs[1] && this.heroSlots[1] != this.actionArgs[1] && this.heroSlots[2] != this.actionArgs[1]) {
                        if(this.heroSlots[0] != -1 && this.heroSlots[1] != -1 && this.heroSlots[2] != -1) {
                           this.rowIndex2 = 0;
                           this.introX = 5;
                        } else {
                           this.rowIndex2 = 0;
                           this.introX = 2;
                        }
                     } else {
                        this.introX = 4;
                     }
                  }
                  return;
               case 2:
                  // Equipping is free when flagB is 1 and actionArgs[0] equals selectedSkill.
                  // Otherwise both learnItemIds items must cover learnCosts[entry][column] before either
                  // is debited. The entry goes into the first -1 slot, and flagTable marks it as
                  // equipped.
                  if(this.flagB == 1 && this.actionArgs[0] == this.selectedSkill) {
                     for(; slot < this.heroSlots.length; ++slot) {
                        if(this.heroSlots[slot] == -1) {
                           this.heroSlots[slot] = this.actionArgs[1];
                           this.game.gameMap.flagTable[this.heroSlots[slot]] = 1;
                           break;
                        }
                     }

                     this.introX = 3;
                  } else if(this.game.gameMap.flagCounters[this.learnItemIds[0]] >= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]] && this.game.gameMap.flagCounters[this.learnItemIds[1]] >= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]]) {
                     this.game.gameMap.flagCounters[this.learnItemIds[0]] -= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.game.gameMap.flagCounters[this.learnItemIds[1]] -= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.pruneItemSlots();

                     for(; slot < this.heroSlots.length; ++slot) {
                        if(this.heroSlots[slot] == -1) {
                           this.heroSlots[slot] = this.actionArgs[1];
                           this.game.gameMap.flagTable[this.heroSlots[slot]] = 1;
                           break;
                        }
                     }

                     this.introX = 3;
                  } else {
                     this.introX = 12;
                  }

                  this.saveProgress();
                  return;
               case 3:
               case 7:
                  this.actionArgs[2] = 0;
                  this.introX = 0;
                  // With flagB 0 and actionArgs[0] 0, the purchase dialog (eventType 3) opens
                  // next. savedStep is 0 because introX was just reset, so the dialog returns to
                  // the list.
                  if(this.flagB == 0 && this.actionArgs[0] == 0) {
                     this.savedState = this.state;
                     this.savedStep = this.introX;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.smsUi;
                     this.eventType = 3;
                     this.state = 4;
                     this.introX = 9;
                  }
                  return;
               case 4:
               case 10:
               case 11:
               case 16:
               case 23:
                  this.actionArgs[2] = 0;
                  this.introX = 0;
                  return;
               case 5:
                  // Choosing the slot to replace confirms into the replace prompt, step 6.
                  this.rowIndex2 = 0;
                  this.introX = 6;
                  return;
               case 6:
                  if(this.flagB == 1 && this.actionArgs[0] == this.selectedSkill) {
                     this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 0;
                     this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
                     this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 1;
                     this.introX = 7;
                  } else if(this.game.gameMap.flagCounters[this.learnItemIds[0]] >= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]] && this.game.gameMap.flagCounters[this.learnItemIds[1]] >= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]]) {
                     this.game.gameMap.flagCounters[this.learnItemIds[0]] -= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.game.gameMap.flagCounters[this.learnItemIds[1]] -= this.learnCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.pruneItemSlots();
                     this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 0;
                     this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
                     this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 1;
                     this.introX = 7;
                  } else {
                     this.introX = 13;
                  }

                  this.saveProgress();
                  return;
               case 12:
               case 13:
                  // Short of materials, learning (12) and replacing (13) move to the purchase
                  // offer at 14 and 15.
                  this.introX += 2;
                  this.rowIndex2 = 0;
                  return;
               case 14:
               case 15:
                  this.brightnessLevel = 0;
                  // Confirming the offer shows its send prompt: 18 for learning, 19 for replacing.
                  this.introX += 4;
                  this.choiceOutcome = 0;
                  return;
               case 17:
               case 18:
                  // Learning sends as step 20 and replacing as step 21. On success updateFrame
                  // equips or replaces without charging materials; failures show 17 and 22.
                  if(InputController.wasPressed(65536)) {
                     this.introX = 20;
                  }
                  return;
               case 19:
               case 22:
                  if(InputController.wasPressed(65536)) {
                     this.introX = 21;
                  }
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               case 0:
                  // Back from the list returns to play.
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.rowIndex2 = 0;
                  break;
               case 2:
               case 4:
               case 5:
               case 10:
               case 11:
               case 16:
               case 23:
                  this.rowIndex2 = 0;
                  this.actionArgs[2] = 0;
                  this.introX = 0;
                  break;
               case 3:
               case 7:
                  this.actionArgs[2] = 0;
                  this.rowIndex2 = 0;
                  this.introX = 0;
                  if(this.flagB == 0 && this.actionArgs[0] == 0) {
                     this.savedState = this.state;
                     this.savedStep = this.introX;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.smsUi;
                     this.eventType = 3;
                     this.state = 4;
                     this.introX = 9;
                  }
                  break;
               case 6:
                  this.rowIndex2 = 0;
                  this.introX = 5;
                  break;
               case 8:
               case 9:
               case 14:
               case 15:
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  break;
               case 12:
               case 13:
                  this.introX += 2;
                  this.rowIndex2 = 0;
                  break;
               case 17:
               case 18:
                  // Back from a learning send step returns to the offer, step 14.
                  this.introX = 14;
                  break;
               case 19:
               case 22:
                  // Back from a replacing send step returns to the offer, step 15.
                  this.introX = 15;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 20:
         if(InputController.wasPressed(16384)) {
            // Left and right clamp infoType and refresh the labels.
            if(this.infoType > 0) {
               --this.infoType;
            }

            this.showStatInfo();
            break;
         }

         if(InputController.wasPressed(32768)) {
            // infoType runs from 0 to infoTypeMax inclusive.
            if(this.infoType < this.infoTypeMax) {
               ++this.infoType;
            }

            this.showStatInfo();
            break;
         }

         if(InputController.wasPressed(131072)) {
            // Back returns to the run menu.
            this.state = 6;
            this.currentUi = this.runMenuUi;
         }
         break;
      case 24:
         // Accept or replace a task. Back in step 0 returns to play, in step 2 closes the dialog,
         // and in step 3 closes it and returns to play.
         if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(131072)) {
               if(this.introX == 0) {
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
               }

               if(this.introX == 2) {
                  this.resetMenuStep();
               }

               if(this.introX == 3) {
                  this.resetMenuStep();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.keyLatched = true;
               }
               break;
            }

            if(InputController.wasPressed(327680)) {
               switch(this.introX) {
               case 0:
                  this.introX = 2;
                  this.rowIndex2 = 0;
                  break;
               case 2:
                  // Replacing puts the previous task back to status 0.
                  if(this.activeTask != -1) {
                     this.game.enemies.cells[this.activeTask].status = 0;
                  }

                  this.activeTask = this.pendingQuest;
                  this.game.enemies.cells[this.activeTask].status = 1;
                  // Accepting tasks 0..3 also sets up the matching hint or map actors; other tasks
                  // need no setup here.
                  switch(this.activeTask) {
                  case 0:
                     this.game.entities.hints[0].state = 1;
                     break;
                  case 1:
                     this.game.entities.hints[1].state = 1;
                     this.game.gameMap.actors[48][0].state[1] = 0;
                     break;
                  case 2:
                     this.game.gameMap.actors[2][0].state[1] = 0;
                     this.game.gameMap.actors[2][0].state[3] = 1;
                     this.game.gameMap.actors[2][0].enabled = false;
                     break;
                  case 3:
                     this.game.gameMap.actors[14][0].state[1] = 0;
                     this.game.gameMap.actors[14][0].state[3] = 1;
                     this.game.gameMap.actors[14][0].enabled = false;
                     break;
                  default:
                     break;
                  }

                  this.introX = 3;
                  // saveNoticeTimer restarts at 25 before every save from these screens.
                  this.saveNoticeTimer = 25;

                  try {
                     this.game.prepareAndSave();
                     break;
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     break;
                  }
               case 3:
                  this.resetMenuStep();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.keyLatched = true;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 26:
         // Defeat flow, stepped by dialogPhase instead of introX. Input is ignored while a
         // transition is showing.
         if(!this.paused && !InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(327680)) {
               switch(this.dialogPhase) {
               case 1:
                  // Confirm on the revive offer moves to its send prompt, phase 8.
                  this.dialogPhase = 8;
                  this.brightnessLevel = 0;
                  return;
               case 5:
                  // After a successful revive, confirm or back returns to play and resets the
                  // player actor's state[1].
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.game.gameMap.actors[0][0].state[1] = 0;
                  this.dialogPhase = 0;
                  this.pendingTransition = false;
                  this.resetMenuStep();
                  return;
               case 6:
               case 8:
               case 10:
                  // From a prompt or failure phase, 65536 moves to phase 9, which updateFrame
                  // sends as eventType 5.
                  if(InputController.wasPressed(65536)) {
                     this.dialogPhase = 9;
                  }
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(131072)) {
               switch(this.dialogPhase) {
               case 1:
                  // Declining the revive goes to phase 7. drawState turns that into a transition
                  // and phase 2, where updateFrame revives at 20 health and switches to
                  // screenState 5.
                  this.dialogPhase = 7;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  break;
               case 5:
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.game.gameMap.actors[0][0].state[1] = 0;
                  this.dialogPhase = 0;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  this.resetMenuStep();
                  break;
               case 6:
               case 8:
               case 10:
                  // Back from a send step returns to the offer, phase 1.
                  this.dialogPhase = 1;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 27:
         if(InputController.wasPressed(327680)) {
            // Confirm stores 2 and back stores 0 in musicVolume before state 12. These are the same
            // values the options screen writes as volume.
            this.musicVolume = 2;
            this.state = 12;
            this.loadTick = 0;
            break;
         }

         if(InputController.wasPressed(131072)) {
            this.musicVolume = 0;
            this.state = 12;
            this.loadTick = 0;
         }
         break;
      case 28:
         // Level select. Up and down move over rows on release, and left and right flip pages on
         // release.
         if(InputController.wasReleased(4096)) {
            switch(this.introX) {
            case 0:
               if(this.rowIndex2 > 0) {
                  --this.rowIndex2;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(8192)) {
            switch(this.introX) {
            case 0:
               // Down stops at the last unlocked row of the page and at row 4.
               if(this.rowIndex2 < this.mapIndex - this.petPage * 5 - 1 && this.rowIndex2 < 4) {
                  ++this.rowIndex2;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(16384)) {
            switch(this.introX) {
            case 0:
               if(this.petPage > 0) {
                  --this.petPage;
                  // Flipping back redraws the region title and all five location labels for the
                  // new page.
                  this.setChildText(this.currentUi, "label0", this.levelNames[this.petPage], 0);

                  for(int i = 0; i < 5; ++i) {
                     if(this.petPage * 5 + i < this.mapIndex) {
                        // locationNames is read one ahead because entry 0 is not listed; row i is
                        // locked when petPage * 5 + i reaches mapIndex.
                        this.setChildText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 0);
                     } else {
                        this.setChildText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 7368816);
                     }
                  }

                  this.rowIndex2 = 0;
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(32768)) {
            switch(this.introX) {
            case 0:
               // Right moves only when a later page has unlocked rows. If that region is still
               // locked (levelIndex at most petPage + 1), the unlock offer opens armed instead of
               // flipping.
               if(this.petPage < (this.mapIndex - 1) / 5 && this.petPage < 2) {
                  if(this.levelIndex <= this.petPage + 1) {
                     this.introX = 1;
                     this.pendingTransition = true;
                  } else {
                     ++this.petPage;

                     for(int i = 0; i < 5; ++i) {
                        if(this.petPage * 5 + i < this.mapIndex) {
                           this.setChildText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 0);
                        } else {
                           this.setChildText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 7368816);
                        }
                     }

                     this.setChildText(this.currentUi, "label0", this.levelNames[this.petPage], 0);
                     this.rowIndex2 = 0;
                  }
               }
               return;
            default:
               return;
            }
         }

         if(!InputController.wasPressed(262144) && !InputController.wasPressed(65536)) {
            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               case 0:
                  // Back from the list returns to play and drops the level-select screen.
                  this.currentUi.selectedIndex = 0;
                  this.rowIndex2 = 0;
                  this.introX = 0;
                  this.petPage = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.pickLevelUi = null;
                  break;
               case 1:
                  this.introX = 0;
                  this.choiceOutcome = 0;
                  break;
               case 2:
               case 4:
               case 6:
                  // Back from a send step returns to the offer text.
                  this.introX = 1;
                  break;
               case 3:
                  this.introX = 0;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  break;
               default:
                  break;
               }
            }
            break;
         }

         switch(this.introX) {
         case 0:
            // Location 1 with levelIndex 0, flagCounters[14] equal to 1 and task 0 active opens the
            // offer instead of starting.
            if(this.petPage * 5 + this.rowIndex2 + 1 == 1 && this.levelIndex == 0 && this.game.gameMap.flagCounters[14] == 1 && this.activeTask == 0) {
               this.introX = 1;
               this.pendingTransition = true;
               return;
            }

            // nextLevel is 1-based: page 1, row 2 gives 1 * 5 + 2 + 1 = 8.
            this.game.nextLevel = this.petPage * 5 + this.rowIndex2 + 1;
            this.game.screenState = 5;

            try {
               this.nextTip();
               this.game.prepareAndSave();
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            this.introX = 0;
            this.rowIndex2 = 0;
            this.petPage = 0;
            this.game.fadingIn = false;
            return;
         case 1:
            if(this.pendingTransition) {
               // Second press: offer 0 already counted goes to step 6, otherwise to the send
               // prompt, step 2.
               if(this.choiceOutcome == 0 && this.cooldownTable[0][0] != 0) {
                  this.introX = 6;
                  return;
               }

               this.introX = 2;
               return;
            }

            this.pendingTransition = true;
            return;
         case 2:
         case 4:
         case 6:
            // Only 65536 moves to step 5, which updateFrame sends as eventType 0.
            if(InputController.wasPressed(65536)) {
               this.introX = 5;
            }
            return;
         case 3:
            this.introX = 0;
            this.choiceOutcome = 0;
            this.pendingTransition = false;
            return;
         default:
            return;
         }
      case 31:
         // Accept screen opened by the chief. Unlike state 24, it accepts only when no task is
         // active.
         if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(131072)) {
               if(this.introX == 0) {
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  break;
               }

               if(this.introX == 2) {
                  this.resetMenuStep();
                  break;
               }

               if(this.introX == 3) {
                  this.resetMenuStep();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.keyLatched = true;
               }
               break;
            }

            if(InputController.wasPressed(327680)) {
               if(this.introX == 0) {
                  if(this.activeTask == -1) {
                     this.introX = 2;
                     this.rowIndex2 = 0;
                  }
                  break;
               }

               if(this.introX == 2) {
                  this.activeTask = this.pendingQuest;
                  this.game.enemies.cells[this.activeTask].status = 1;

                  // Accepting a task listed in mapCoords while mapIndex equals its pair value
                  // unlocks one more location and shows the new-level notice.
                  for(int i = 0; i < this.mapCoords.length; ++i) {
                     if(this.activeTask == this.mapCoords[i][0] && this.mapIndex == this.mapCoords[i][1]) {
                        this.mapIndex = this.mapCoords[i][1] + 1;
                        this.levelNoticeTimer = 25;
                     }
                  }

                  this.introX = 3;
                  this.saveNoticeTimer = 25;

                  try {
                     this.game.prepareAndSave();
                     break;
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     break;
                  }
               }

               if(this.introX == 3) {
                  this.resetMenuStep();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.keyLatched = true;
               }
            }
         }
         break;
      default:
         break;
      }
   }

	public void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH, int color) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	// Counts the digits, then draws each one clipped out of a horizontal strip of digit glyphs.
	public void drawNumber(Graphics g, int value, int x, int y, int w, int h, Image digit) {
		// place reaches 10^count. The loop stops at five digits, so 123456 is drawn as its last
		// five digits, 23456.
		int place = 1;
		int count = 1;
		for (int k = 0; k < 4; k++) {
			place *= 10;
			if (value < place)
				break;
			count++;
		}
		for (int k = 0; k < count; k++) {
			// value %= 10^(count - k) strips digits already drawn. For 123 the values are 123, 23
			// and 3, and each leading digit value / 10^(count - k - 1) is 1, 2 and 3.
			value %= power(10, count - k);
			// Each digit is clipped to a cell w wide, with a 1 px gap before the next cell.
			g.setClip((w + 1) * k + x, y, w, h);
			if (count - 1 != 0)
				g.drawImage(digit, 0 - value / power(10, count - k - 1) * w + x + (w + 1) * k, y, 20);
			else
				g.drawImage(digit, 0 - w * value + x + w * k, y, 0);
		}
		// The clip is restored to the full 240x320 screen.
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Right-aligned: the ones digit sits at x and each higher digit w further left. Values of
	 * 10000 and above lose their higher digits.
	 */
	public void drawNumberSprites(Graphics g, int value, int x, int y, int w, int h, Image[] digits) {
		g.drawImage(digits[value % 10], x, y, 0);
		if (value >= 10)
			g.drawImage(digits[value / 10 % 10], x - w, y, 0);
		if (value >= 100)
			g.drawImage(digits[value / 100 % 10], x - w * 2, y, 0);
		if (value >= 1000)
			g.drawImage(digits[value / 1000 % 10], x - w * 3, y, 0);
	}

	/**
	 * kind chooses the text: 0..8 are offers, with 4 and 5 listing two options, and 9..17 are
	 * success messages. stage chooses the overlay: 0 none, 1 and 5 a send prompt with yes/no, 2 a
	 * box without buttons, 3 and 4 a message with yes/no. index is the chosen option and flag the
	 * armed state.
	 */
	public void drawResultPanel(Graphics g, int kind, int stage, int index, boolean flag) {
		smsUi.paint(g, 0, 0);
		// Text below is placed relative to the panel painted by smsUi, offset by 32, 56.
		g.translate(32, 56);
		switch (kind) {
		default:
			break;

		case 0:
		case 1:
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
			// Offer 6 holds its title first; the last string is the one that states the price.
			drawWrappedText(g, purchaseTexts[kind][0][purchaseTexts[kind][0].length - 1], 88, 60, 234, 0, 5, 0xff0000, 33);
			break;

		case 4:
		case 5:
			// Armed offer 5 shows its text here, and armed offer 4 shows the chosen option's text
			// in the second switch below.
			if (flag) {
				if (kind == 5)
					drawWrappedText(g, purchaseTexts[kind][0][0], 88, 60, 224, 0, 5, 0xff0000, 33);
				break;
			}
			// Unarmed two-option offers list both options, with the marker 70 px lower per index.
			drawWrappedText(g, "\u4ED8\u8D39\u65B9\u5F0F\u4E00", 20, 40, 150, 0, 8, 0xff0000, 0);
			drawWrappedText(g, "\u4ED8\u8D39\u65B9\u5F0F\u4E8C", 20, 110, 150, 0, 8, 0xff0000, 0);
			drawWrappedText(g, "\u8D2D\u4E704000\u91D1\u5E01", 20, 65, 170, 0, 8, 0, 0);
			drawWrappedText(g, "\u8D2D\u4E701000\u91D1\u5E01", 20, 135, 170, 0, 8, 0, 0);
			game.drawImage(images[4], 130, index * 70 + 40, 0, 0, 0);
			break;

		case 9:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			// index 0 reports every region; any other index names the region at levelIndex - 1.
			if (index == 0)
				drawWrappedText(g, "\u5DF2\u7ECF\u5F00\u542F\u5168\u90E8\u5173\u5361\uFF01", 88, 100, 150, 0, 5, 0, 33);
			else
				drawWrappedText(g, (new StringBuffer()).append("\u5F00\u542F").append(levelNames[levelIndex - 1])
						.append("\u5173\u5361\u5185\u6240\u6709\u5C0F\u5173\u5361").toString(), 88, 100, 150, 0, 5, 0, 33);
			break;

		case 10:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g,
					(new StringBuffer())
							.append("\u706B\u7130\u7B49\u7EA7\u5DF2\u5347\u6EE1\uFF01\uFF0C\u706B\u7130\u4F24\u5BB3\u8FBE\u5230")
							.append(damageTable[game.gameMap.actors[0][0].state[41] - 1][0]).append("\u70B9").toString(), 88,
					100, 150, 0, 5, 0, 33);
			break;

		case 11:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g,
					(new StringBuffer()).append("\u4F53\u529B\u7B49\u7EA7\u5DF2\u5347\u6EE1\uFF01\u62E5\u6709")
							.append(getActorState(0, 0, 44) + 3).append("\u9897\u5FC3\u3002").toString(), 88, 100, 150, 0,
					5, 0, 33);
			break;

		case 12:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5DF2\u5F00\u542F\u5C0F\u706B\u9F99\u5168\u90E8\u6280\u80FD\uFF01", 88, 100, 150, 0, 5, 0,
					33);
			break;

		case 13:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g,
					(new StringBuffer()).append("\u5DF2\u7ECF\u83B7\u5F97").append(4000 - index * 3000)
							.append("\u91D1\u5E01\uFF01").toString(), 88, 100, 150, 0, 5, 0, 33);
			break;

		case 14:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u4E3B\u89D2\u5DF2\u7ECF\u539F\u5730\u6EE1\u8840\u590D\u6D3B\uFF0C\u795D\u4F60\u597D\u8FD0\uFF01", 88, 100,
					150, 0, 5, 0, 33);
			break;

		case 15:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5305\u88F9\u5DF2\u7ECF\u6CA1\u6709\u4EFB\u4F55\u9650\u5236\uFF01", 88, 100, 150, 0, 5, 0,
					33);
			break;

		case 16:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u83B7\u5F97\u5BA0\u7269\u5C0F\u706B\u9F99\uFF0C\u5E76\u80FD\u514D\u8D39\u5B66\u4E60\u5C0F\u706B\u9F99\u7684\u5168\u90E8\u6280\u80FD\uFF01", 88,
					100, 150, 0, 5, 0, 33);
			break;

		case 17:
			drawTextColored(g, "\u53D1\u9001\u6210\u529F\uFF01", 88, 65, 0, 33);
			drawWrappedText(g, "\u5DF2\u7ECF\u5B66\u4F1A\u5F00\u542F\u4E0A\u9501\u7684\u5B9D\u7BB1\uFF0C\u5FEB\u53BB\u6253\u5F00\u5B9D\u7BB1\u770B\u770B\u5427\uFF01", 88, 100,
					150, 0, 5, 0, 33);
			break;
		}
		switch (kind) {
		default:
			break;

		case 0:
		case 1:
			// The send notice appears under offers 0 and 1 once their count is exactly 1.
			if (cooldownTable[kind][0] == 1)
				drawTextColored(g, notices[0], 88, 175, 0, 33);
			break;

		case 4:
			if (flag)
				if (index == 0)
					drawWrappedText(g, purchaseTexts[kind][0][0], 20, 65, 170, 0, 8, 0, 0);
				else if (index == 1)
					drawWrappedText(g, purchaseTexts[kind][1][0], 20, 65, 170, 0, 8, 0, 0);
			break;
		}
		// Stage overlays are placed in screen coordinates and re-enter panel coordinates only for
		// their text.
		g.translate(-32, -56);
		switch (stage) {
		default:
			break;

		case 1:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			switch (kind) {
			default:
				break;

			case 0:
			case 1:
			case 4:
				if (index == 0)
					drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				else
					drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;

			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
				drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;

			case 5:
				drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
				break;
			}
			g.translate(-32, -56);
			// With y 66, drawConfirmPrompt places yes and no at y 166.
			drawConfirmPrompt(g, 66, 0);
			break;

		case 2:
			fillRect(g, 4, 95, 232, 92, 0xffffff);
			fillRect(g, 5, 96, 230, 90, 0xa7664d);
			g.translate(32, 56);
			drawTextColored(g, "\u53D1\u9001\u4E2D.....", 88, 80, 0, 33);
			g.translate(-32, -56);
			break;

		case 3:
		case 4:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			drawWrappedText(g, "\u53D1\u9001\u5931\u8D25\uFF0C\u4E0D\u4EA7\u751F\u4EFB\u4F55\u8D39\u7528\uFF0C\u8BF7\u91CD\u65B0\u53D1\u9001", 88, 65, 150, 0,
					5, 0, 33);
			g.translate(-32, -56);
			drawConfirmPrompt(g, 66, 0);
			break;

		case 5:
			fillRect(g, 4, 95, 232, 102, 0xffffff);
			fillRect(g, 5, 96, 230, 100, 0xa7664d);
			g.translate(32, 56);
			drawWrappedText(g, "\u73B0\u5728\u53D1\u9001\uFF0C\u662F\u5426\u53D1\u9001\uFF1F", 88, 65, 150, 0, 5, 0, 33);
			g.translate(-32, -56);
			drawConfirmPrompt(g, 66, 0);
			break;
		}
	}

    /**
     * Paints the screen that state and its step describe, using the fields handleInput changes.
     * The play screen also runs checkGuide. State 26 is the one case that moves its own step from
     * here, in phases 4 and 7.
     */
    public void drawState(Graphics graphics, Font font) {
        // Reset every frame; drawConfirmPrompt sets it again when this frame draws a yes/no
        // prompt.
        promptShown = false;
        switch (state) {
            case -2:
                fillRect(graphics, 0, 0, 240, 320, 0xffffff);
                // After 20 ticks the second logo is revealed through a clip that widens with
                // introWidth; before that the first logo is drawn centred.
                if (animTick > 20) {
                    // The clip starts one image width left of the centred image, so introWidth 0
                    // shows nothing and an introWidth equal to the width shows it whole.
                    graphics.setClip(120 - logoImages[2].getWidth() / 2 - logoImages[2].getWidth() + introWidth,
                            160 - logoImages[2].getHeight() / 2, logoImages[2].getWidth(), logoImages[2].getHeight());
                    game.drawImage(logoImages[2], 120, 160, 3, 0, 0);
                } else {
                    game.drawImage(logoImages[0], 120, 160, 3, 0, 0);
                }
                graphics.setClip(0, 0, 240, 320);
                break;
            case -1:
                // Loading bar: a 102x4 frame around a 100x2 track. loadTick is the fill
                // width in pixels, so 0..100 spans empty to full.
                fillRect(graphics, 69, 300, 102, 4, 0xab6b1f);
                fillRect(graphics, 70, 301, 100, 2, 0x111111);
                fillRect(graphics, 70, 301, loadTick, 2, 0xff0000);
                break;
            case 0:
                currentUi.paint(graphics, 0, 0);
                game.drawImage(images[6], 2, 4, 0, 0, 0);
                // One life icon per full 20 of state[7], so 160 gives 8 icons. lifeIconFrames must
                // hold at least that many entries.
                for (int i = 0; i < game.gameMap.actors[0][0].state[7] / 20; i++) {
                    if (i < 5) {
                        game.drawImage(images[lifeIconFrames[i]], i * 10 + 34, 12, 0, 0, 0);
                        // low health: flash the life icons
                        if (game.gameMap.actors[0][0].state[3] <= 20 && game.gameMap.actors[0][0].state[3] > 0 && blinkTicks == 0) {
                            // The overlay blinks only while state[3] is between 1 and 20
                            // inclusive, and only on frames where blinkTicks is 0. At 0 health
                            // nothing flashes.
                            game.drawImage(images[2], i * 10 + 34, 12, 0, 0, 0);
                        }
                    } else {
                        // Icons from index 5 go to a second row at y 2; x = i * 10 - 16 gives 34
                        // for i = 5, lining up with the first row.
                        game.drawImage(images[lifeIconFrames[i]], i * 10 - 16, 2, 0, 0, 0);
                        if (game.gameMap.actors[0][0].state[3] <= 20 && game.gameMap.actors[0][0].state[3] > 0 && blinkTicks == 0) {
                            game.drawImage(images[2], i * 10 - 16, 2, 0, 0, 0);
                        }
                    }
                }
                drawTaskList(graphics);
                game.drawImage(footerSprite, 120, 320, 33, 0, 0);
                // The target bar appears only while showTargetHp is set. targetSlot must name a
                // valid actor row.
                if (showTargetHp) {
                    fillRect(graphics, 69, 58, 102, 5, 0xab6b1f);
                    fillRect(graphics, 70, 59, 100, 3, 0x111111);
                    // Bar width is current state[3] divided by one hundredth of the target's
                    // state[7]. With state[7] 300 the divisor is 3, so 150 gives 50 px. The
                    // divisor is an integer, so state[7] must be at least 100 or the division
                    // throws. The bar ends at exactly 100 px only when state[7] is a multiple of
                    // 100.
                    fillRect(graphics, 70, 59, game.gameMap.actors[targetSlot][0].state[3] / (game.gameMap.actors[targetSlot][0].state[7] / 100), 3, 0xff0000);
                }
                // Coin icon and balance, read from flagCounters[17].
                game.drawImage(game.entities.itemImages[17], 167, 2, 0, 0, 0);
                drawNumber(graphics, game.gameMap.flagCounters[17], 185, 4, 9, 9, game.entities.numberImages[0]);
                // messageTimer is cleared for as long as the saving message is on screen. The same
                // happens in the notice box below.
                if (saveNoticeTimer > 0) {
                    messageTimer = 0;
                    drawOutlinedText(graphics, "游戏保存中", 120, 120, 33);
                }
                // Each tag is counted down by tickState, so the text stays for as many ticks as
                // the tag holds.
                if (game.suspended == 0 && game.enemies.tags[0] > 0) {
                    drawOutlinedText(graphics, "开启新的任务", 120, 100, 33);
                }
                if (game.suspended == 0 && game.enemies.tags[1] > 0) {
                    drawOutlinedText(graphics, "开启新的教学任务", 120, 100, 33);
                }
                if (levelNoticeTimer > 0 && game.suspended == 0) {
                    drawOutlinedText(graphics, "开启新的关卡", 120, 150, 33);
                }
                if (countdown != 0) {
                    fillRect(graphics, 39, 54, 162, 27, 0xffffff);
                    fillRect(graphics, 40, 55, 160, 25, 0xaf6e68);
                    // Once messageIndex runs past the last notice, the box is still drawn but left
                    // empty.
                    if (messageIndex < messages.length) {
                        drawWrappedText(graphics, messages[messageIndex], 120, 78, 120, 0, 2, 0xffffff, 33);
                    }
                    if (finished) {
                        messageTimer = 0;
                        drawOutlinedText(graphics, "游戏保存中", 120, 120, 33);
                    }
                }
                drawOverlay(graphics);
                // The guide is checked from the paint path, so it runs once per frame while
                // guideStep is below 5 and guideTimer is 0.
                if (guideStep < 5 && guideTimer == 0) {
                    checkGuide();
                }
                break;
            case 1:
                currentUi.paint(graphics, 0, 0);
                // The status line under the list shows only in step 0.
                if (introX == 0 && activeTask != -1) {
                    if (game.enemies.cells[activeTask].status == 1) {
                        drawTextColored(graphics, "未完成", 120, 305, 0xffffff, 33);
                    } else if (game.enemies.cells[activeTask].status == 2) {
                        drawTextColored(graphics, "已完成", 120, 305, 0xffffff, 33);
                    }
                }
                if (activeTask != -1) {
                    drawMissionDetail(graphics, activeTask, 0);
                }
                if (introX == 2) {
                    // Abandon confirmation, drawn 60 px lower.
                    graphics.translate(0, 60);
                    fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                    fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                    drawConfirmPrompt(graphics, 0, 60);
                    drawWrappedText(graphics, "是否终止当前的任务", 120, 65, 230, 0, 2, 0xffffff, 33);
                    graphics.translate(0, -60);
                }
                break;
            case 2:
                currentUi.paint(graphics, 0, 0);
                // The bag shows ten slots in two rows of five, and bagTopRow scrolls by one row,
                // i.e. five items. With bagTopRow 1, indices 5..9 fill the top row and 10..14 the
                // bottom row.
                for (int i = bagTopRow * 5; i < itemSlots.length && i < bagTopRow * 5 + 10; i++) {
                    if (itemSlots[i] != -1) {
                        // i - bagTopRow*5 is the on-screen slot. Slots 0..4 use cellYs[0], and
                        // slots 5..9 reuse the same five x positions at cellYs[1].
                        if (i - bagTopRow * 5 < 5 && i - bagTopRow * 5 >= 0) {
                            game.drawImage(game.entities.itemImages[itemSlots[i]], cellXs[i - bagTopRow * 5] + 4, cellYs[0] + 5, 0, 0, 0);
                            if (itemSlots[i] <= 17) {
                                drawNumberSprites(graphics, game.gameMap.flagCounters[itemSlots[i]], cellXs[i - bagTopRow * 5] + 20, cellYs[0] + 14, 5, 8, game.entities.menuNumberImages);
                            }
                        } else if (i - bagTopRow * 5 >= 5 && i - bagTopRow * 5 < 10) {
                            game.drawImage(game.entities.itemImages[itemSlots[i]], cellXs[i - bagTopRow * 5 - 5] + 4, cellYs[1] + 5, 0, 0, 0);
                            if (itemSlots[i] <= 17) {
                                drawNumberSprites(graphics, game.gameMap.flagCounters[itemSlots[i]], cellXs[i - bagTopRow * 5 - 5] + 20, cellYs[1] + 14, 5, 8, game.entities.menuNumberImages);
                            }
                        }
                    }
                }
                // Name and description of the item under the cursor; an empty slot shows neither.
                if (itemSlots[bagCursor] != -1) {
                    drawWrappedText(graphics, itemNames[itemSlots[bagCursor]], 120, 59, 120, 0, 5, 0, 17);
                    drawWrappedText(graphics, itemDescriptions[itemSlots[bagCursor]], 120, 192, 140, 0, 5, 0, 17);
                }
                // The hearts here use two rows from x 78: indices 0..4 at y 300 and the rest at y
                // 290.
                for (int i = 0; i < game.gameMap.actors[0][0].state[7] / 20; i++) {
                    if (i < 5) {
                        game.drawImage(images[lifeIconFrames[i]], i * 10 + 78, 300, 0, 0, 0);
                    } else {
                        game.drawImage(images[lifeIconFrames[i]], (i - 5) * 10 + 78, 290, 0, 0, 0);
                    }
                }
                switch (introX) {
                    case 0:
                        // The cursor row is bagCursor/5 - bagTopRow, which must be 0 or 1 to index
                        // cellYs. For example, bagCursor 12 on bagTopRow 1 gives row 1, column 2.
                        drawArrow(cellXs[bagCursor % 5], cellYs[bagCursor / 5 - bagTopRow], 26, 24, 0, blinkFrame);
                        if (bagCursor - 5 >= 0) {
                            drawArrow(cellXs[bagCursor % 5], cellYs[bagCursor / 5 - bagTopRow], 26, 24, 2, blinkFrame);
                        }
                        if (bagCursor + 5 < itemSlots.length && itemSlots[bagCursor + 5] != -1) {
                            drawArrow(cellXs[bagCursor % 5], cellYs[bagCursor / 5 - bagTopRow], 26, 24, 3, blinkFrame);
                        }
                        drawArrow(cellXs[bagCursor % 5], cellYs[bagCursor / 5 - bagTopRow], 26, 24, 1, blinkFrame);
                        break;
                    case 2:
                        // Action menu: the marker moves 88 px with bagAction between the two
                        // options.
                        graphics.translate(0, 66);
                        fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                        graphics.translate(32, 0);
                        drawTextColored(graphics, "使用", 20, 60, 0xffffff, 0);
                        drawTextColored(graphics, "卖出", 108, 60, 0xffffff, 0);
                        drawArrow(bagAction * 88 + 15, 60, 50, 18, 0, blinkFrame);
                        drawArrow(bagAction * 88 + 15, 60, 50, 18, 1, blinkFrame);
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
                        drawWrappedText(graphics, "" + sellQuantity, 146, 65, 120, 0, 2, 0xffffff, 33);
                        // Coins shown equal sellQuantity times the unit price of the item under the
                        // cursor; for example, 3 sold at 15 each shows 45.
                        drawWrappedText(graphics, "" + sellQuantity * sellPrices[itemSlots[bagCursor]], 146, 90, 120, 0, 2,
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
                // dialogSpeakers picks the speaking side for the current line. That index selects
                // both the text x in dialogLayout and the sprite, while dialogLayout[2] and dialogLayout[3]
                // are the shared y and width. Speaker indices must therefore stay 0 or 1.
                if (dialogMode != 2) {
                    fillRect(graphics, 1, 37, 238, 72, 0xffffff);
                    fillRect(graphics, 2, 38, 236, 70, 0xa7664d);
                    if (!exiting) {
                        if (!advancePending) {
                            drawWrappedText(graphics, dialogLines[textRow][dialogLine], dialogLayout[dialogSpeakers[textRow][dialogLine]],
                                    dialogLayout[2], dialogLayout[3], selectedIndex, 3, 0xffffff, 0);
                        }
                        // The speaker sprite is shifted left by exitOffset and drawn 30 px below
                        // its stored position.
                        game.drawImage(speakerImages[dialogSpeakers[textRow][dialogLine]],
                                speakerPos[dialogSpeakers[textRow][dialogLine]][0] - exitOffset,
                                speakerPos[dialogSpeakers[textRow][dialogLine]][1] + 30, 0, 0, 0);
                        if (!advancePending) {
                            // The speaker frame and the continue marker appear only while no
                            // advance is pending.
                            game.drawImage(game.entities.playerSprites[bobPhase], 224, 130, 0, 0, 0);
                            // bobPhase serves both as the sprite index above and as a pixel
                            // offset here, so the marker's y moves with the frame, starting at
                            // 118.
                            game.drawImage(game.entities.playerSprites[2], 228, bobPhase + 118, 0, 0, 0);
                        }
                    }
                }
                break;
            case 4:
                switch (introX) {
                    case 0:
                    case 7:
                        // The offer list (step 0) and the capped message (step 7) share this
                        // layout.
                        fillRect(graphics, 0, 0, 240, 320, 0);
                        currentUi.paint(graphics, 0, 0);
                        graphics.translate(32, 56);
                        // Page 0 lists three offers and page 1 two. The marker y is
                        // eventType*50+38 on page 0 and (eventType-3)*50+38 on page 1, so
                        // eventType 3..4 belong to page 1; for example, eventType 4 gives y 88.
                        if (frameCounter == 0) {
                            drawTextColored(graphics, "正版验证", 40, 40, 0xff0000, 0);
                            if (cooldownTable[0][0] > 0) {
                                drawTextColored(graphics, notices[1], 40, 60, 0, 0);
                            }
                            drawTextColored(graphics, "火焰满级", 40, 90, 0xff0000, 0);
                            // A state[41] of 10 and a state[44] of 5 are treated as the maximum
                            // levels and show the maxed note.
                            if (game.gameMap.actors[0][0].state[41] == 10) {
                                drawTextColored(graphics, "(火焰等级已满)", 40, 110, 0, 0);
                            } else if (cooldownTable[1][0] == 1) {
                            }
                            drawTextColored(graphics, "体力满级", 40, 140, 0xff0000, 0);
                            if (game.gameMap.actors[0][0].state[44] == 5) {
                                drawTextColored(graphics, "(体力等级已满)", 40, 160, 0, 0);
                            }
                            // The marker steps 50 px per eventType, matching the 50 px spacing of
                            // the offers.
                            game.drawRegion(images[4], 0, 0, 16, 17, 13, eventType * 50 + 38, 0, 2, 0, 0);
                        } else if (frameCounter == 1) {
                            drawTextColored(graphics, "免费学习宠物技能", 40, 40, 0xff0000, 0);
                            if (flagB == 1) {
                                drawTextColored(graphics, "(已开启)", 40, 60, 0, 0);
                            }
                            drawTextColored(graphics, "购买金币", 40, 90, 0xff0000, 0);
                            game.drawRegion(images[4], 0, 0, 16, 17, 13, (eventType - 3) * 50 + 38, 0, 2, 0, 0);
                        }
                        graphics.translate(-32, -56);
                        // Shows the page as "n / 2", where frameCounter 0 is page 1.
                        drawTextColored(graphics, "" + (frameCounter + 1) + " / 2", 120, 316, 0xff0000, 33);
                        drawArrow(12, 50, 216, 220, 0, blinkFrame);
                        drawArrow(12, 50, 216, 220, 1, blinkFrame);
                        // State 7 draws the normal page first, then lays the accomplishment box
                        // over it. achievementMessages is indexed by eventType.
                        if (introX == 7) {
                            fillRect(graphics, 4, 39, 232, 67, 0xffffff);
                            fillRect(graphics, 5, 40, 230, 65, 0xa7664d);
                            drawWrappedText(graphics, achievementMessages[eventType], 120, 65, 230, 0, 2, 0xffffff, 33);
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        // Steps 1, 2, 3, 5 and 6 draw stages 0, 1, 2, 4 and 5 of the chosen offer.
                        drawResultPanel(graphics, eventType, introX - 1, choiceOutcome, pendingTransition);
                        break;
                    case 4:
                        // This sub-state passes eventType+9 to the result panel instead of
                        // eventType.
                        drawResultPanel(graphics, eventType + 9, 0, choiceOutcome, pendingTransition);
                        break;
                    case 8:
                        aboutUi.paint(graphics, 0, 0);
                        // Only eventType 3, 6 and 7 have an explanation text. Any other value
                        // shows the panel alone.
                        if (eventType == 3) {
                            drawWrappedText(graphics, "购买免费学习宠物技能可以让你的游戏旅途更加轻松，以后可以在商店里购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                            break;
                        }
                        if (eventType == 6) {
                            drawWrappedText(graphics, "您的包裹已满，需要扩充包裹。扩充包裹可以装入所有的道具，以后可以在包裹已满的时候购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                            break;
                        }
                        if (eventType == 7) {
                            drawWrappedText(graphics, "小火龙是非常强大的宠物，以后可以在宠物菜单中购买。",
                                    10, 65, 156, 0, 8, 0, 0);
                        }
                        break;
                    case 9:
                        // Short flow: 9 the offer, 10 the prompt, 11 failure, 12 success
                        // (eventType + 9), 13 sending.
                        drawResultPanel(graphics, eventType, 0, 0, pendingTransition);
                        break;
                    case 10:
                        drawResultPanel(graphics, eventType, 1, 0, pendingTransition);
                        break;
                    case 11:
                        drawResultPanel(graphics, eventType, 4, 0, pendingTransition);
                        break;
                    case 12:
                        drawResultPanel(graphics, eventType + 9, 0, 0, pendingTransition);
                        break;
                    case 13:
                        drawResultPanel(graphics, eventType, 2, 0, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                // Title screen: the cover image, a box with the entry under titleCursor, and up
                // and down arrows around it.
                drawContinueHint(graphics);
                fillRect(graphics, 66, 276, 106, 32, 0xaf6e68);
                fillRect(graphics, 67, 277, 104, 30, 0xaf6e68);
                // bottomLabels is indexed by titleCursor. confirmPrompts is offset by one, so introX
                // 0 means no dialog and 1 shows entry 0.
                drawTextColored(graphics, bottomLabels[titleCursor], 120, 304, 0xffffff, 33);
                drawArrow(72, 274, 94, 36, 2, blinkFrame);
                drawArrow(72, 274, 94, 36, 3, blinkFrame);
                if (introX != 0) {
                    drawChoiceDialog(graphics, confirmPrompts[introX - 1], 0xffffff, introX);
                }
                break;
            case 6:
                currentUi.paint(graphics, 0, 0);
                // Run-menu marker, 55 px per row from y 32.
                game.drawImage(images[4], 150, rowIndex2 * 55 + 32, 0, 0, 0);
                break;
            case 7:
                currentUi.paint(graphics, 0, 0);
                // The shop shows at most ten items: indices 0..4 in the row at shopRowYs[0] and
                // 5..9 reusing shopSlotXs x positions in the row at shopRowYs[1]. Any eleventh item
                // would index past the five x positions.
                for (int i = 0; i < shopIds.length; i++) {
                    if (i < 5) {
                        game.drawImage(game.entities.itemImages[shopIds[i]], shopSlotXs[i] + 4, shopRowYs[0] + 5, 0, 0, 0);
                    } else {
                        game.drawImage(game.entities.itemImages[shopIds[i]], shopSlotXs[i - 5] + 4, shopRowYs[1] + 5, 0, 0, 0);
                    }
                }
                if (selectedIndex2 < 5) {
                    // Selection marker and side arrows for the top row; no up arrow is drawn
                    // there.
                    game.drawImage(images[4], shopSlotXs[selectedIndex2] + 16, shopRowYs[0] + 16, 0, 0, 0);
                    drawArrow(shopSlotXs[selectedIndex2], shopRowYs[0], 26, 24, 0, blinkFrame);
                    drawArrow(shopSlotXs[selectedIndex2], shopRowYs[0], 26, 24, 1, blinkFrame);
                    // The down arrow shows in the top row only when an item exists five places
                    // ahead. shopIds.length 7 gives it for indices 0 and 1 only.
                    if (selectedIndex2 < shopIds.length - 5) {
                        drawArrow(shopSlotXs[selectedIndex2], shopRowYs[0], 26, 24, 3, blinkFrame);
                    }
                } else {
                    game.drawImage(images[4], shopSlotXs[selectedIndex2 - 5] + 16, shopRowYs[1] + 16, 0, 0, 0);
                    drawArrow(shopSlotXs[selectedIndex2 - 5], shopRowYs[1], 26, 24, 0, blinkFrame);
                    drawArrow(shopSlotXs[selectedIndex2 - 5], shopRowYs[1], 26, 24, 1, blinkFrame);
                    // The condition holds for every index from 5, so the second row always shows
                    // the up arrow.
                    if (selectedIndex2 - 4 > 0) {
                        drawArrow(shopSlotXs[selectedIndex2 - 5], shopRowYs[1], 26, 24, 2, blinkFrame);
                    }
                }
                // Name and description of the selected slot, looked up by its item id.
                drawTextColored(graphics, itemNames[shopIds[selectedIndex2]], 120, 59, 0, 17);
                drawWrappedText(graphics, itemDescriptions[shopIds[selectedIndex2]], 120, 192, 140, 0, 5, 0, 17);
                game.drawImage(game.entities.itemImages[17], 85, 288, 0, 0, 0);
                // Current coin balance at the bottom of the shop.
                drawNumber(graphics, game.gameMap.flagCounters[17], 102, 289, 9, 9, game.entities.numberImages[0]);
                graphics.translate(0, 60);
                // Steps 2..9 share this backdrop; steps 1 and 10 onwards draw their own.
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
                        game.drawImage(game.entities.itemImages[17], 88, 39, 0, 0, 0);
                        // The unit price comes from shopPrices by slot, and buyQuantity is shown
                        // centred below it.
                        drawTextColored(graphics, "" + shopPrices[selectedIndex2], 108, 35, 0, 0);
                        drawTextColored(graphics, "" + buyQuantity, 120, 125, 0xffffff, 33);
                        drawArrow(100, 105, 40, 18, 0, blinkFrame);
                        drawArrow(100, 105, 40, 18, 1, blinkFrame);
                        // shopDescs is offset by one, so introX 1 shows entry 0.
                        drawWrappedText(graphics, shopDescs[introX - 1], 120, 90, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 2:
                    case 8:
                        graphics.translate(0, 60);
                        drawConfirmPrompt(graphics, 0, 60);
                        drawWrappedText(graphics, shopDescs[introX - 1], 120, 65, 230, 0, 3, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        graphics.translate(0, 60);
                        drawWrappedText(graphics, shopDescs[introX - 1], 120, 75, 230, 0, 3, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 10:
                        drawResultPanel(graphics, 4, 0, choiceOutcome, pendingTransition);
                        break;
                    case 11:
                        drawResultPanel(graphics, 13, 0, choiceOutcome, pendingTransition);
                        break;
                    case 12:
                        drawResultPanel(graphics, 4, 4, choiceOutcome, pendingTransition);
                        break;
                    case 13:
                        drawResultPanel(graphics, 4, 1, choiceOutcome, pendingTransition);
                        break;
                    case 14:
                        drawResultPanel(graphics, 4, 2, choiceOutcome, pendingTransition);
                        break;
                    case 15:
                        drawResultPanel(graphics, 4, 5, choiceOutcome, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                currentUi.paint(graphics, 0, 0);
                drawArrow(62, 16, 115, 26, 0, blinkFrame);
                drawArrow(62, 16, 115, 26, 1, blinkFrame);
                switch (introX) {
                    case 1:
                    case 2:
                        graphics.translate(0, 60);
                        fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                        fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                        drawTextColored(graphics, "升级所需的材料:", 120, 40, 0xffffff, 33);
                        // Requirement panel: material icon and count, badge (item 16) icon and
                        // count, then what the player holds of each.
                        game.drawImage(game.entities.itemImages[levelUpRequirements[choiceIndex]], 20, 45, 0, 0, 0);
                        // Cost rows are indexed by choiceIndex and by that skill's current level,
                        // read from state[choiceIndex*3 + 41]. Skill 0 reads state[41] and skill
                        // 1 reads state[44], the same two levels capped on the training page. Each
                        // cost table needs one column per reachable level.
                        drawTextColored(graphics, "" + upgradeMaterialCounts[choiceIndex][game.gameMap.actors[0][0].state[choiceIndex * 3 + 41]],
                                40, 62, 0xffffff, 33);
                        game.drawImage(game.entities.itemImages[16], 108, 45, 0, 0, 0);
                        drawTextColored(graphics, "" + upgradeBadgeCounts[choiceIndex][game.gameMap.actors[0][0].state[choiceIndex * 3 + 41]],
                                128, 62, 0xffffff, 33);
                        drawTextColored(graphics, "当前拥有:", 88, 95, 0xffffff, 33);
                        game.drawImage(game.entities.itemImages[levelUpRequirements[choiceIndex]], 20, 100, 0, 0, 0);
                        drawTextColored(graphics, "" + game.gameMap.flagCounters[levelUpRequirements[choiceIndex]], 40, 117, 0, 33);
                        game.drawImage(game.entities.itemImages[16], 108, 100, 0, 0, 0);
                        drawTextColored(graphics, "" + game.gameMap.flagCounters[16], 128, 117, 0, 33);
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
                        game.drawImage(game.entities.itemImages[17], 20, 100, 0, 0, 0);
                        // The shortcut values each material at shopPrices[3] and each badge at
                        // shopPrices[5]; state[41] level 3 costs 3 * 200 + 3 * 200 = 1200.
                        drawTextColored(graphics, ""
                                + (upgradeMaterialCounts[choiceIndex][game.gameMap.actors[0][0].state[choiceIndex * 3 + 41]] * shopPrices[3]
                                + upgradeBadgeCounts[choiceIndex][game.gameMap.actors[0][0].state[choiceIndex * 3 + 41]] * shopPrices[5]), 120, 95, 0xffffff, 0);
                        drawConfirmPrompt(graphics, 20, 60);
                        graphics.translate(0, -60);
                        break;
                    case 8:
                        // Steps 8 and 10..13 draw offer kind choiceIndex + 1; step 9 draws its
                        // success message, kind 10 or 11.
                        drawResultPanel(graphics, choiceIndex + 1, 0, choiceOutcome, pendingTransition);
                        break;
                    case 9:
                        drawResultPanel(graphics, choiceIndex + 10, 0, choiceOutcome, pendingTransition);
                        break;
                    case 10:
                        drawResultPanel(graphics, choiceIndex + 1, 4, choiceOutcome, pendingTransition);
                        break;
                    case 11:
                        drawResultPanel(graphics, choiceIndex + 1, 1, choiceOutcome, pendingTransition);
                        break;
                    case 12:
                        drawResultPanel(graphics, choiceIndex + 1, 2, choiceOutcome, pendingTransition);
                        break;
                    case 13:
                        drawResultPanel(graphics, choiceIndex + 1, 5, choiceOutcome, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                currentUi.paint(graphics, 0, 0);
                // mapOffsets[0..2] are the three slot x positions and mapOffsets[3] their shared
                // y. skillSlotCursor must be 0..2.
                drawArrow(mapOffsets[skillSlotCursor] - 4, mapOffsets[3], 32, 24, 0, blinkFrame);
                drawArrow(mapOffsets[skillSlotCursor] - 4, mapOffsets[3], 32, 24, 1, blinkFrame);
                // Equipped slots show only at stageMode 1.
                if (game.gameMap.stageMode == 1) {
                    for (int i = 0; i < 3; i++) {
                        if (heroSlots[i] != -1) {
                            game.drawImage(cardImages[heroSlots[i]], mapOffsets[i], mapOffsets[3], 0, 4, 5);
                        }
                    }
                    // A heroSlots entry of -1 marks an empty slot, which shows no name or
                    // description.
                    if (heroSlots[skillSlotCursor] != -1) {
                        drawWrappedText(graphics, petNames[heroSlots[skillSlotCursor]], 120, 163, 140, 0, 5, 0, 17);
                        drawWrappedText(graphics, petDescriptions[heroSlots[skillSlotCursor]], 120, 193, 140, 0, 5, 0, 17);
                    }
                }
                break;
            case 11:
                currentUi.paint(graphics, 0, 0);
                // Pause-menu marker, 54 px per row from y 24.
                game.drawImage(images[4], 159, rowIndex2 * 54 + 24, 0, 0, 0);
                break;
            case 12:
                drawContinueHint(graphics);
                break;
            case 13:
                fillRect(graphics, 69, 300, 102, 4, 0xab6b1f);
                fillRect(graphics, 70, 301, 100, 2, 0x111111);
                // stage fills the 100 px bar over 60 steps, so 30 gives 50 px. A value of 0
                // or less draws an empty track.
                if (game.stage > 0) {
                    fillRect(graphics, 70, 301, game.stage * 100 / 60, 2, 0xff0000);
                }
                // tipIndex must index tips.
                drawWrappedText(graphics, tips[tipIndex], 120, 30, 230, 0, 5, 0xffffff, 33);
                break;
            case 14:
                // The NPC panel shows in steps 0..4 and 7; later steps draw only their own
                // overlay.
                if (introX < 5 || introX == 7) {
                    graphics.translate(0, 60);
                    // npcIndex 0 and 1 have their own panel layouts. Any other value draws nothing
                    // here, though the translate pair still runs.
                    if (npcIndex == 0) {
                        fillRect(graphics, 19, 39, 202, 132, 0xffffff);
                        fillRect(graphics, 20, 40, 200, 130, 0xd3a066);
                        fillRect(graphics, 30, 45, 180, 30, 0xaf6e68);
                        fillRect(graphics, 30, 80, 180, 80, 0xaf6e68);
                        drawTextColored(graphics, "村长", 120, 72, 0xffffff, 33);
                        // The chief's option text changes once a task is accepted.
                        if (activeTask != -1) {
                            drawTextColored(graphics, "提交任务", 120, 135, 0xffffff, 33);
                        } else {
                            drawTextColored(graphics, "新的任务", 120, 135, 0xffffff, 33);
                        }
                        drawButtons(graphics);
                        game.drawImage(images[4], 167, 120, 0, 0, 0);
                    } else if (npcIndex == 1) {
                        fillRect(graphics, 19, 24, 202, 152, 0xffffff);
                        fillRect(graphics, 20, 25, 200, 150, 0xd3a066);
                        fillRect(graphics, 30, 30, 180, 30, 0xaf6e68);
                        fillRect(graphics, 30, 65, 180, 100, 0xaf6e68);
                        drawTextColored(graphics, "训练师", 120, 57, 0xffffff, 33);
                        drawTextColored(graphics, "技能升级", 120, 105, 0xffffff, 33);
                        drawTextColored(graphics, "宠物养成", 120, 145, 0xffffff, 33);
                        drawButtons(graphics);
                        // The marker steps 40 px per npcOption: 0 gives y 90 and 1 gives y 130,
                        // beside the two options.
                        game.drawImage(images[4], 167, npcOption * 40 + 90, 0, 0, 0);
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
                        drawWrappedText(graphics, questPrompts[introX], 120, 105, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 4:
                        innerPanel.paint(graphics, 0, 0);
                        // Rewards of lastCompleted: item rewards show an icon and amount 25 px
                        // apart, and codes 100..199 show a single text line.
                        for (int i = 0; i < taskTable[3][lastCompleted].length; i++) {
                            if (taskTable[3][lastCompleted][i] < 100) {
                                game.drawImage(game.entities.itemImages[taskTable[3][lastCompleted][i]], 72, i * 25 + 169, 0, 0, 0);
                                drawTextColored(graphics, "X", 102, 166, 0xffffff, 0);
                                drawNumber(graphics, taskTable[1][lastCompleted][i], 116, i * 25 + 169, 9, 9, game.entities.numberImages[0]);
                            } else if (taskTable[3][lastCompleted][i] < 200) {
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
                        drawWrappedText(graphics, noticeText, 120, 85, 230, 0, 2, 0xffffff, 33);
                        graphics.translate(0, -60);
                        break;
                    case 7:
                        // Step 7 is drawn without the 60 px shift the other hub boxes use.
                        fillRect(graphics, 4, 39, 232, 92, 0xffffff);
                        fillRect(graphics, 5, 40, 230, 90, 0xa7664d);
                        drawWrappedText(graphics, confirmText, 120, 65, 230, 0, 2, 0xffffff, 33);
                        drawConfirmPrompt(graphics, 0, 0);
                        break;
                    case 8:
                        drawResultPanel(graphics, 0, 0, choiceOutcome, pendingTransition);
                        break;
                    case 9:
                        drawResultPanel(graphics, 9, 0, choiceOutcome, pendingTransition);
                        break;
                    case 10:
                        drawResultPanel(graphics, 0, 4, choiceOutcome, pendingTransition);
                        break;
                    case 11:
                        drawResultPanel(graphics, 0, 1, choiceOutcome, pendingTransition);
                        break;
                    case 12:
                        drawResultPanel(graphics, 0, 2, choiceOutcome, pendingTransition);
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
                        drawResultPanel(graphics, 0, 5, choiceOutcome, pendingTransition);
                        break;
                    case 16:
                        drawResultPanel(graphics, 8, 0, choiceOutcome, pendingTransition);
                        break;
                    case 17:
                        drawResultPanel(graphics, 8, 1, choiceOutcome, pendingTransition);
                        break;
                    case 18:
                        drawResultPanel(graphics, 8, 4, choiceOutcome, pendingTransition);
                        break;
                    case 19:
                        drawResultPanel(graphics, 17, 0, choiceOutcome, pendingTransition);
                        break;
                    case 20:
                        drawResultPanel(graphics, 8, 2, choiceOutcome, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 15: //关于界面
                currentUi.paint(graphics, 0, 0);
                for (int i = 0; i < aboutLines.length; i++) {
                    drawTextColored(graphics, aboutLines[i], 120, i * 25 + 50, 0, 17);
                }
                break;
            case 16:
                currentUi.paint(graphics, 0, 0);
                graphics.setColor(0);
                for (int i = 0; i < helpTexts.length; i++) {
                    graphics.drawString(helpTexts[i], 16, (font.getHeight() + 1) * i + 55, 0);
                }
                break;
            case 17:
                currentUi.paint(graphics, 0, 0);
                // The cursor moves up as musicVolume grows: 0 (off) gives y 145 and 2 (on) gives y 117.
                drawArrow(35, 145 - musicVolume * 14, 10, 24, 1, blinkFrame);
                break;
            case 18:
                currentUi.paint(graphics, 0, 0);
                // Equipped slots along the top of the pet screen.
                for (int i = 0; i < 3; i++) {
                    if (heroSlots[i] != -1) {
                        game.drawImage(cardImages[heroSlots[i]], slotCardPos[i], slotCardPos[3], 0, 4, 5);
                    }
                }
                // All six pet images are listed in one row. skillCardPos[6] holds the shared y, so
                // skillCardPos needs seven entries.
                for (int i = 0; i < 6; i++) {
                    game.drawImage(cardImages[i], skillCardPos[i], skillCardPos[6], 0, 4, 5);
                }
                // actionArgs[1] is the highlighted pet in the six-entry list, and
                // actionArgs[0] picks the cost column. petNames and petDescriptions need entries
                // for all six.
                drawTextColored(graphics, petNames[actionArgs[1]], 120, 151, 0, 17);
                drawWrappedText(graphics, petDescriptions[actionArgs[1]], 120, 195, 160, 0, 5, 0, 17);
                switch (introX) {
                    case 0:
                        drawArrow(skillCardPos[actionArgs[1]] - 2, skillCardPos[6], 28, 24, 0, blinkFrame);
                        drawArrow(skillCardPos[actionArgs[1]] - 2, skillCardPos[6], 28, 24, 1, blinkFrame);
                        break;
                    case 2:
                        graphics.translate(0, 60);
                        // The material panel appears only for actionArgs[0] 0 while
                        // flagB is not 1. Otherwise a short box holds just the prompt.
                        if (flagB != 1 && actionArgs[0] == 0) {
                            fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                            fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                            drawTextColored(graphics, "需要材料:", 120, 40, 0xffffff, 33);
                            game.drawImage(game.entities.itemImages[learnItemIds[0]], 52, 45, 0, 0, 0);
                            game.drawImage(game.entities.itemImages[learnItemIds[1]], 140, 45, 0, 0, 0);
                            // The same learnCosts entry is shown as the requirement for both
                            // materials.
                            drawTextColored(graphics, "" + learnCosts[actionArgs[1]][actionArgs[0]], 74, 62, 0, 33);
                            drawTextColored(graphics, "" + learnCosts[actionArgs[1]][actionArgs[0]], 162, 62, 0, 33);
                            drawTextColored(graphics, "当前拥有:", 120, 95, 0xffffff, 33);
                            game.drawImage(game.entities.itemImages[learnItemIds[0]], 52, 100, 0, 0, 0);
                            game.drawImage(game.entities.itemImages[learnItemIds[1]], 140, 100, 0, 0, 0);
                            drawTextColored(graphics, "" + game.gameMap.flagCounters[learnItemIds[0]], 74, 117, 0, 33);
                            drawTextColored(graphics, "" + game.gameMap.flagCounters[learnItemIds[1]], 162, 117, 0, 33);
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
                            if (heroSlots[i] != -1) {
                                game.drawImage(cardImages[heroSlots[i]], i * 51 + 62, 102, 0, 0, 0);
                            }
                        }
                        // The replace marker moves 51 px per slot, matching the slot images at i *
                        // 51 + 62.
                        drawArrow(actionArgs[2] * 51 + 25 + 32, 100, 26, 18, 0, blinkFrame);
                        drawArrow(actionArgs[2] * 51 + 25 + 32, 100, 26, 18, 1, blinkFrame);
                        graphics.translate(0, -60);
                        break;
                    case 6:
                        graphics.translate(0, 60);
                        if (flagB != 1 && actionArgs[0] == 0) {
                            fillRect(graphics, 4, 9, 232, 174, 0xffffff);
                            fillRect(graphics, 5, 10, 230, 172, 0xaf6e68);
                            drawTextColored(graphics, "需要材料:", 88, 40, 0xffffff, 33);
                            game.drawImage(game.entities.itemImages[learnItemIds[0]], 20, 45, 0, 0, 0);
                            game.drawImage(game.entities.itemImages[learnItemIds[1]], 108, 45, 0, 0, 0);
                            drawTextColored(graphics, "" + learnCosts[actionArgs[1]][actionArgs[0]], 40, 62, 0, 33);
                            drawTextColored(graphics, "" + learnCosts[actionArgs[1]][actionArgs[0]], 128, 62, 0, 33);
                            drawTextColored(graphics, "当前拥有:", 88, 95, 0xffffff, 33);
                            game.drawImage(game.entities.itemImages[learnItemIds[0]], 20, 100, 0, 0, 0);
                            game.drawImage(game.entities.itemImages[learnItemIds[1]], 108, 100, 0, 0, 0);
                            drawTextColored(graphics, "" + game.gameMap.flagCounters[learnItemIds[0]], 40, 117, 0, 33);
                            drawTextColored(graphics, "" + game.gameMap.flagCounters[learnItemIds[1]], 128, 117, 0, 33);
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
                        game.drawImage(game.entities.itemImages[17], 40, 105, 0, 0, 0);
                        // Shortcut price: learnCosts times the sum of shopPrices[3] and
                        // shopPrices[5], so a cost of 5 gives 5 * 400 = 2000.
                        drawTextColored(graphics, "" + learnCosts[actionArgs[1]][actionArgs[0]] * (shopPrices[3] + shopPrices[5]), 60,
                                100, 0xffffff, 0);
                        drawConfirmPrompt(graphics, 30, 0);
                        break;
                    case 14:
                    case 15:
                        // Learning-offer steps: 14 and 15 draw the offer, 18 and 19 its prompt, 20
                        // and 21 sending, 17 and 22 failure, and 16 success.
                        drawResultPanel(graphics, 3, 0, 0, pendingTransition);
                        break;
                    case 16:
                        drawResultPanel(graphics, 12, 0, 0, pendingTransition);
                        break;
                    case 17:
                    case 22:
                        drawResultPanel(graphics, 3, 4, 0, pendingTransition);
                        break;
                    case 18:
                    case 19:
                        drawResultPanel(graphics, 3, 1, 0, pendingTransition);
                        break;
                    case 20:
                    case 21:
                        drawResultPanel(graphics, 3, 2, 0, pendingTransition);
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
                currentUi.paint(graphics, 0, 0);
                drawArrow(57, 13, 126, 26, 0, blinkFrame);
                drawArrow(57, 13, 126, 26, 1, blinkFrame);
                break;
            case 24:
                currentUi.paint(graphics, 0, 0);
                // The offered task's goals and rewards, in accept mode.
                if (pendingQuest != -1) {
                    drawMissionDetail(graphics, pendingQuest, 1);
                }
                graphics.translate(0, 60);
                // The dialog asks about replacing when a task is already accepted.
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
                currentUi.paint(graphics, 0, 0);
                break;
            case 26:
                switch (dialogPhase) {
                    case 1:
                        // The revive offer is hidden while a transition is running.
                        if (!paused) {
                            drawResultPanel(graphics, 5, 0, choiceOutcome, pendingTransition);
                        }
                        break;
                    // dialogPhase stays 3, so these assignments repeat on every frame, holding
                    // transitionTimer at 20 until other code changes the state.
                    case 3:
                        transitionTimer = 20;
                        paused = true;
                        transitionText = "被巡逻的矿灯鱼发现，请重新开始本关。";
                        break;
                    // State 4 starts the transition and immediately switches to state 1 with a
                    // dismissable result at frame 0. Because paused is now set, state 1
                    // hides its panel until the transition clears that flag.
                    case 4:
                        transitionTimer = 20;
                        paused = true;
                        transitionText = "主角受伤虚弱，无法继续行动 ";
                        dialogPhase = 1;
                        pendingTransition = true;
                        choiceOutcome = 0;
                        break;
                    case 5:
                        drawResultPanel(graphics, 14, 0, choiceOutcome, pendingTransition);
                        break;
                    case 6:
                        drawResultPanel(graphics, 5, 4, choiceOutcome, pendingTransition);
                        break;
                    // The paused guard makes this start only once. It then moves to
                    // state 2, which draws nothing here.
                    case 7:
                        if (!paused) {
                            transitionTimer = 20;
                            paused = true;
                            transitionText = "回到村子 ";
                            dialogPhase = 2;
                        }
                        break;
                    case 8:
                        drawResultPanel(graphics, 5, 1, choiceOutcome, pendingTransition);
                        break;
                    case 9:
                        drawResultPanel(graphics, 5, 2, choiceOutcome, pendingTransition);
                        break;
                    case 10:
                        drawResultPanel(graphics, 5, 5, choiceOutcome, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 27:
                fillRect(graphics, 0, 0, 240, 320, 0);
                drawTextColored(graphics, "是否打开声音", 120, 160, 0x957618, 17);
                drawTextColored(graphics, "是", 10, 298, 0x957618, 17);
                drawTextColored(graphics, "否", 230, 298, 0x957618, 17);
                break;
            case 28: //任务列表界面
                switch (introX) {
                    case 0:
                        currentUi.paint(graphics, 0, 0);
                        drawArrow(55, 93, 136, 140, 0, blinkFrame);
                        drawArrow(55, 93, 136, 140, 1, blinkFrame);
                        // Level-select marker, 41 px per row from y 76.
                        game.drawImage(images[4], 160, rowIndex2 * 41 + 76, 0, 0, 0);
                        // For activeTask 22, each unlocked location on this page, up to four rows,
                        // is checked against collectedFlags.
                        if (activeTask == 22) {
                            for (int i = petPage * 5; i < mapIndex && i < petPage * 5 + 4; i++) {
                                // collectedFlags is read one ahead of the row index, and only rows
                                // below 14 are checked. An entry of 0 gets icon 14 drawn beside
                                // it.
                                if (i < 14 && game.entities.collectedFlags[i + 1] == 0) {
                                    game.drawImage(game.entities.itemImages[14], 60, (i - petPage * 5) * 41 + 76, 0, 0, 0);
                                }
                            }
                        }
                        break;
                    case 1:
                        drawResultPanel(graphics, 0, 0, choiceOutcome, pendingTransition);
                        break;
                    case 2:
                        drawResultPanel(graphics, 0, 1, choiceOutcome, pendingTransition);
                        break;
                    case 3:
                        drawResultPanel(graphics, 9, 0, choiceOutcome, pendingTransition);
                        break;
                    case 4:
                        drawResultPanel(graphics, 0, 4, choiceOutcome, pendingTransition);
                        break;
                    case 5:
                        drawResultPanel(graphics, 0, 2, choiceOutcome, pendingTransition);
                        break;
                    case 6:
                        drawResultPanel(graphics, 0, 5, choiceOutcome, pendingTransition);
                        break;
                    default:
                        break;
                }
                break;
            case 31:
                currentUi.paint(graphics, 0, 0);
                if (pendingQuest != -1) {
                    drawMissionDetail(graphics, pendingQuest, 1);
                }
                graphics.translate(0, 60);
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


  public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor)
  {
    // Four diagonally offset copies form the outline, the white copy goes on top
    drawTextColored(g, text, x - 1, y + 1, 997083, anchor);
    drawTextColored(g, text, x - 1, y - 1, 997083, anchor);
    drawTextColored(g, text, x + 1, y + 1, 997083, anchor);
    drawTextColored(g, text, x + 1, y - 1, 997083, anchor);
    drawTextColored(g, text, x, y, 16777215, anchor);
  }

  public void drawTextColored(Graphics g, String text, int x, int y, int color, int anchor)
  {
    g.setColor(color);
    g.drawString(text,x, y, anchor); 
  }

  /**
   * firstLine is the first line to show and maxLines the most lines drawn. Lines are cut by
   * character count, not by measured width.
   */
  public void drawWrappedText(Graphics g, String text, int x, int y, int width, int firstLine, int maxLines, int color, int anchor)
  {
    g.setColor(color);
    // Characters per line are the width divided by one wide glyph's width. With a width of 230 and
    // a 12-pixel glyph, that gives 19, and line m starts at 19 * (firstLine + m).
    int charsPerLine = width / game.font.charWidth('我');
    int fontHeight = game.font.getHeight();
    for (int m = 0; ; m++)
    {
      if (m >= maxLines)
        return;
      // The line is drawn whole only if all charsPerLine characters exist. Otherwise only the
      // remaining tail is drawn, and the next pass returns.
      if (charsPerLine + charsPerLine * (firstLine + m) <= text.length())
      {
        g.drawSubstring(text, charsPerLine * (firstLine + m), charsPerLine, x, y + (fontHeight + 1) * m, anchor);
        continue;
      }
      if ((text.length() - charsPerLine * (firstLine + m)) <= 0)
        return;
      g.drawSubstring(text, charsPerLine * (firstLine + m), text.length() - charsPerLine * (firstLine + m), x, y + (fontHeight + 1) * m, anchor);
    }
  }

  /**
   * parts and buttonPositions must both have at least 11 entries.
   */
  public void drawParts(Graphics g, Image[] parts)
  {
    for (int i = 0; i < 11; i++)
      g.drawImage(parts[i], this.buttonPositions[i][0], this.buttonPositions[i][1],0);
  }

  public void setChildText(UBaseUI ui, String title, String text, int color)
  {
    // Does nothing when findChildByTitle returns null for this name.
    ui = ui.findChildByTitle(title);
    if (ui != null)
    {
      ui.setText(text);
      ui.setTextColor(color);
    }
  }

  /**
   * Reports the outcome of a send: true stores replyCode 3 and false stores 2. The waiting step in
   * updateFrame acts on it on a later frame and sets it back to 0.
   */
  @Override
  public void onResult(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.replyCode = 3;
      return;
    }
    replyCode = 2;
  }

  /**
   * Hysteresis on state[3]: slot i turns on at or below 20*i, turns off above 20*i+10, and is left
   * alone in between. For slot 2, that is on at 40 or less, off above 50, unchanged for 41..50.
   */
  public void updateSlot(LevelScene level, int slotIdx) {
     if (level.actors[0][0].state[3] <= (slotIdx + 1) * 20 - 20)
       this.lifeIconFrames[slotIdx] = 1;
     if (level.actors[0][0].state[3] > (slotIdx + 1) * 20 - 10)
       this.lifeIconFrames[slotIdx] = 0;
   }

  /**
   * Removes the entry at index from a list packed from the front by shifting the rest left. For
   * {5, 7, 9, -1} and index 1 the result is {5, 9, -1, -1}, and a full list gets -1 in its last
   * place.
   */
  public void removeEntry(int[] array, int index, boolean shiftFlag) {
    // Find the start position; an index outside the array starts at 0
    int i = 0;
    while (true) {
      if (i >= array.length) {
        i = 0;
        break;
      }
      if (i == index) {
        break;
      }
      i++;
    }

    // Shift the array left from that position
    for (; i < array.length; i++) {
      // Entries already -1 are left alone, so the shift stops changing the array once it reaches
      // the empty tail.
      if (array[i] != -1) {
        // Shift array if not at last element
        if (i < array.length - 1) {
          array[i] = array[i + 1];
        } else {
          array[i] = -1;
        }
      }
    }
  }

  /**
   * Replaces the notice list and its start index. The box that shows them draws only while
   * countdown is nonzero.
   */
  public void setMessages(String[] messages, int startIdx)
  {
    this.messages = messages;
    this.messageIndex = startIdx;
  }

  /**
   * Counts one for counters[base] only when the active task's goal code is (base + 1) * 100 +
   * offset; base 1 and offset 3 match code 203. Returns 0 after counting and -1 otherwise,
   * including when no task is active.
   */
  public int addProgress(int base, int offset)
  {
    int result = 0;
    if ((this.activeTask != -1) && (this.taskTable[2][this.activeTask][0] >= 100) && (this.taskTable[2][this.activeTask][0] / 100 - 1 == base) && (this.taskTable[2][this.activeTask][0] % 100 == offset))
    {
      this.game.enemies.counters[base] += 1;
    }
    else
      result = -1;
    return result;
  }

  public int power(int base, int exponent) {
    int result = 1;
    // Calculate base^exponent using repeated multiplication
    if (exponent != 0 && exponent >= 1) {
      int i = 0;
      // Multiply base repeatedly exponent times
      while (i < exponent) {
        i += 1;
        result = result * base;
      }
    }
    return result;
  }

  public void fillRect(Graphics g, int x, int y, int width, int height, int color)
  {
    g.setColor(color);
    g.fillRect(x, y, width, height);
  }

  /**
   * mode selects the layout: 0 draws nothing, 6 draws the box without text, 1 adds buyQuantity
   * with markers, and 2 or 5 add the two options.
   */
  public void drawChoiceDialog(Graphics g, String text, int color, int mode)
  {
    if (mode == 0)
      return;
    fillRect(g, 4, 39, 232, 92, 16777215);
    fillRect(g, 5, 40, 230, 90, 10970701);
    if (mode != 6)
      drawWrappedText(g, text, 120, 65, 230, 0, 5, 16777215, 33);
    if (mode == 1)
    {
      drawWrappedText(g, "" + this.buyQuantity, 150, 65, 230, 0, 5, 16777215, 33);
      drawArrow(144,45, 36,18, 0, this.blinkFrame);
      drawArrow(144,45, 36,18, 1, this.blinkFrame);
      return;
    }
    if ((mode != 2) && (mode != 5))
      return;
    drawTextColored(g, "是", 48, 100, 16777215, 20);
    drawTextColored(g, "否", 192, 100, 16777215, 24);
    drawArrow(rowIndex2 * 130 + 42, 100,buttonWidth,18, 0, this.blinkFrame);
    drawArrow(rowIndex2 * 130 + 42, 100,buttonWidth,18, 1, this.blinkFrame);
  }

  public void drawRect(Graphics g, int x, int y, int width, int height, int color)
  {
    g.setColor(color);
    g.drawRect(x, y, width, height);
  }

  /**
   * A shorter box than drawChoiceDialog's, with text wrapped to five lines; drawTransition uses it
   * for its message.
   */
  public void drawConfirmDialog(Graphics g, String text, int color, int mode)
  {
    fillRect(g, 4, 39, 232, 67, 16777215);
    fillRect(g, 5, 40, 230, 65, 10970701);
    drawWrappedText(g, text, 120, 65, 230, 0, 5, 16777215, 33);
  }

  /**
   * Per-tick play logic for state 0: countdown, notice timers, blink, the two automatic offers,
   * guide reset, task checks and heart icons. Item-count clamping and the hint timer run in every
   * state.
   */
  public void tickState(LevelScene level) {
    int hpValue;
    switch (state) {
      case 0:
         // spareFlag is set on the first play tick. At loading tick 105 it sends the game to the
         // cover instead of the sound prompt.
         if (!this.game.spareFlag) { this.game.spareFlag = true; }
      // The decrement happens only while countdown is above 0, and reaching 0 sets finished.
      if (countdown > 0 && --countdown == 0 && !finished) {
        finished = true;
      } else if (countdown == 25 && game.levelIndex > 0 && (game.levelIndex % 5 == 0) && game.gameMap.actors[0][0].state[41] < 10)
       {
         // At countdown 25 on every fifth level with state[41] below 10, the fire-level offer
         // opens from play (eventType 1, savedState 100), already armed at step 1.
         this.game.screenState = 3;
         this.savedState = 100;
         // currentUi must be non-null here, since the outgoing UI's selectedIndex is cleared before being
         // replaced.
         this.currentUi.selectedIndex = 0;
         this.currentUi = this.smsUi;
         this.eventType = 1; this.state = 4; this.pendingTransition = true;
         this.introX = 1;
       }

      if (flashTimer > 0) { flashTimer--; }
      // With ten or more counted items and no expansion, itemCount is recounted on every tick.
      if (itemCount >= 10 && bonusLock <= 0) {
        countItems();
      }
      if (saveNoticeTimer > 0) { saveNoticeTimer--; }
      if (levelNoticeTimer > 0) { levelNoticeTimer--; }
      if (game.enemies.tags[0] > 0) { game.enemies.tags[0]--; }
      if (game.enemies.tags[1] > 0) { game.enemies.tags[1]--; }
      // Advances the same blink counter updateFrame uses; each call adds 1 and flips blinkFrame
      // when the counter passes 1.
      if (++blinkTicks > 1) {
        blinkFrame++; blinkTicks = 0;
        blinkFrame %= 2;
      }
      hpValue = this.game.gameMap.actors[0][0].state[3]; 
      // The low-HP offer needs state[3] in 1..20, state[32] == 15 and state[44] below 5.
      if (hpValue <= 20 && hpValue > 0 && game.gameMap.actors[0][0].state[32] == 15 && game.gameMap.actors[0][0].state[44] < 5) {
         this.game.screenState = 3;
         this.savedState = 100;
         this.currentUi.selectedIndex = 0;
         this.currentUi = this.smsUi;
         this.eventType = 2; this.state = 4; this.pendingTransition = true;
         this.introX = 1;
       }
      // resetGuide runs on every tick, returning guideStep, guidePointer and guideTimer to 5, 5
      // and 10.
      resetGuide();
      // updateTask rechecks the active task and raises the completion message once per task.
      updateTask();

      // The slot count is state[7] / 20, so 200 updates 10 slots. lifeIconFrames must be at least that
      // long.
      for (int slotIdx = 0; slotIdx < this.game.gameMap.actors[0][0].state[7] / 20; slotIdx++)
         updateSlot(level, slotIdx);
       break;
      default:
       break;
    }
    // These two steps run in every state, not only in play.
    clampItemCount();
    if (this.hintVisible) {
      tickHint();
      advancePhase(2);
    }
  }

  /**
   * Has side effects. It sets the task to status 1, then to 2 when every condition holds. An empty
   * condition list completes at once. Condition codes: <100 flagCounters, 100-199 counters[0],
   * 400-499 flagTable[c-400], 500-599 state[41], anything else counters[c / 100 - 1].
   */
  public boolean canComplete(int questIdx)
  {
    boolean completable = false;
    // Status is written as 1 first, so a task that misses any goal ends at status 1 even if it was
    // 2 before.
    this.game.enemies.cells[questIdx].status = 1;
    for (int j = 0; ; j++)
    {
      if (j >= this.taskTable[2][questIdx].length)
      {
        this.game.enemies.cells[questIdx].status = 2;
        completable = true;
        break;
      }
      int condition = this.taskTable[2][questIdx][j];
      int value = this.taskTable[0][questIdx][j];
      if (condition < 100)
      {
        if (this.game.gameMap.flagCounters[condition] < value)
          break;
        continue;
      }
      if ((condition < 200) && (condition >= 100))
      {
        if (this.game.enemies.counters[0] < value)
          break;
        continue;
      }
      if ((condition >= 400) && (condition < 500))
      {
        if (this.game.gameMap.flagTable[condition - 400] < value)
          break;
        continue;
      }
      if ((condition >= 500) && (condition < 600))
      {
        // With actors[0] null, the level check is skipped and counts as met.
        if ((this.game.gameMap.actors[0] != null) && (this.game.gameMap.actors[0][0].state[41] < value))
          break;
        continue;
      }
      // Codes 200..399 and 600 and above read counters[code / 100 - 1]; code 250 reads
      // counters[1].
      if (this.game.enemies.counters[this.taskTable[2][questIdx][j] / 100 - 1] < value)
        break;
    }
    return completable;
  }

  /**
   * Acts only on status 2. It consumes the conditions, grants rewards, marks the task 3 and opens
   * the next task unless this is the last one. pruneItemSlots runs in every case.
   */
  public void completeTask(int task)
  {
    if (this.game.enemies.cells[task].status == 2)
    {
      this.lastCompleted = task;
      for (int i = 0; ; i++)
      {
        if (i >= this.taskTable[2][task].length)
        {
          // Rewards: ids below 100 get a bag slot when none is held and then their amount; ids of
          // 100 and above add nothing here.
          for (i = 0; ; i++)
          {
            if (i >= this.taskTable[3][task].length)
            {
              this.activeTask = -1;
              this.game.enemies.cells[task].status = 3;
              // Finishing the last task leaves pendingQuest unchanged.
              if (task != this.game.enemies.cells.length - 1)
              {
                this.game.enemies.cells[(task + 1)].status = 0;
                this.pendingQuest = (task + 1);
              }
              break;
            }
            if (this.taskTable[3][task][i] < 100)
            {
              if (this.game.gameMap.flagCounters[this.taskTable[3][task][i]] <= 0)
                addItem(this.taskTable[3][task][i]);
              this.game.gameMap.flagCounters[this.taskTable[3][task][i]] += this.taskTable[1][task][i];
            }
            else
            {
              if (this.taskTable[3][task][i] >= 200)
                continue;
            }
          }
          break;
        }
        // Item conditions are paid by subtracting the required amount. Codes of 200 and above
        // clear counters[c / 100 - 1].
        if (this.taskTable[2][task][i] < 100)
        {
          // Item goals take the required amount from the stock and prune emptied bag slots at
          // once.
          this.game.gameMap.flagCounters[this.taskTable[2][task][i]] -= this.taskTable[0][task][i];
          pruneItemSlots();
        }
        else if (this.taskTable[2][task][i] < 200)
        {
          this.game.enemies.counters[0] = 0;
        }
        else
        {
          this.game.enemies.counters[(this.taskTable[2][task][i] / 100 - 1)] = 0;
        }
      }
    }
      pruneItemSlots();
  }

  /**
   * bobPhase alternates 0/1 once every frameLimit calls.
   */
  public void advancePhase(int frameLimit)
  {
    this.animFrame += 1;
    if (this.animFrame >= frameLimit)
    {
      this.animFrame = 0;
      this.bobPhase += 1;
      this.bobPhase %= 2;
    }
  }

  public void addItem(int itemIdx)
  {
    // Item 17, whose count is the coin balance, never takes a bag slot.
    if (itemIdx == 17)
      return;
    // Filled slots before the first empty one are counted unless they hold id 14, but only when
    // the new item's id is below 17. A bag of {0, 14, 3} gaining item 5 gives itemCount 3.
    this.itemCount = 0;
    for (int i = 0; i < this.itemSlots.length; i++)
    {
      if ((this.itemSlots[i] != -1) && (itemIdx < 17) && (this.itemSlots[i] != 14))
        this.itemCount += 1;
      if (this.itemSlots[i] == -1)
      {
        this.itemSlots[i] = itemIdx;
        if ((itemIdx < 17) && (this.itemSlots[i] != 14))
          this.itemCount += 1;
        // An eleventh counted item opens the bag-expansion offer (eventType 6) unless bonusLock is
        // set; the item has already been stored.
        if ((this.itemCount > 10) && (this.bonusLock <= 0))
        {
          game.screenState = 3;
          // state and introX are saved so the flow can return after the payment UI.
          this.savedState = this.state;
          this.savedStep = this.introX;
          this.currentUi.selectedIndex = 0;
          this.currentUi = this.smsUi;
          this.eventType = 6; this.state = 4; this.introX = 9;
        }
        // Only the first empty slot is used, so a full bag leaves the item without a slot.
        break;
      }
    }
  }

  /**
   * Per-frame update for the menu states. It advances the logo and loading sequences, rechecks
   * tasks, runs the dialog, waits for send replies on every purchase screen, and updates the
   * current UI. Each purchase case sends once when its sending step is reached with replyCode 0
   * and then acts on 2 or 3.
   */
  public void updateFrame(LevelScene level)
  {
    int i = 0;

    if (++this.blinkTicks > 1)
    {
      this.blinkFrame += 1;
      this.blinkTicks = 0;
      this.blinkFrame %= 2;
    }
    switch (this.state)
    {
    case -2:
      animTick++;
      if (this.animTick > 20)
      {
        // Grows by 15 per frame after tick 20, clamped to the image width. logoImages must stay
        // loaded until tick 40 releases it.
        this.introWidth += 15;
        if (this.introWidth > logoImages[2].getWidth())
          this.introWidth = logoImages[2].getWidth();
      }
      // The logo phase ends after 41 frames and loading starts from loadTick 0.
      if (this.animTick > 40)
      {
        this.logoImages = null;
        this.state = -1;
        this.animTick = 0;
      }
      break;
    case -1:
      // Steps of 5 hit each case exactly once, as long as loadTick starts at a multiple of 5.
      // Starting from 0, the final check comes on the 21st frame.
      loadTick += 5;
      switch (loadTick)
      {
      // Card images load first, then the menu images, the texts, and the play layer and offer
      // panel.
      case 20:
        loadCardImages();
        break;
      case 35:
        loadImages();
        break;
      case 60:
        refresh();
        break;
      case 85:
        loadTexts();
        break;
      case 95:
        if (this.continueUi == null)
          this.continueUi = loadSaveUi(this.uiNames[6]);
        if (this.smsUi == null)
          this.smsUi = loadSaveUi(this.uiNames[14]);
        break;
      case 105:
        // spareFlag skips the sound prompt (state 27) and goes straight to the cover.
        if (this.game.spareFlag)
        {
          this.state = 12;
          this.loadTick = 0;
          break;
        }
        this.state = 27;
        break;
      default:
        break;
      }
      break;
    case 1:
      // The mission screen re-evaluates a task in progress each frame, so its status line updates
      // while it is open.
      if ((this.activeTask != -1) && (this.game.enemies.cells[this.activeTask].status == 1))
        canComplete(this.activeTask);
      break;
    case 2:
      if (this.introX == 4)
        this.coinReward = this.sellQuantity * this.sellPrices[this.itemSlots[this.bagCursor]];
      pruneItemSlots();
      for (int slotIdx = 0; slotIdx < this.game.gameMap.actors[0][0].state[7] / 20; slotIdx++)
        updateSlot(level, slotIdx);
      break;
    case 3:
      // openDialog resets on the first frame, updateDialogExit runs the closing slide,
      // advancePhase bobs the marker, commitAdvance applies a pending line change, and textLines
      // is then measured for the line now current.
      openDialog();
      updateDialogExit();
      advancePhase(2);
      commitAdvance();
      this.textLines = countLines(this.dialogLines[this.textRow][this.dialogLine], this.dialogLayout[3]);
      break;
    case 4:
      // Steps 3 and 13 send once; replyCode 1 keeps them from sending again while waiting.
      if (((this.introX == 3) || (this.introX == 13)) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        if (this.introX == 3)
          this.introX = 5;
        else if (this.introX == 13)
          this.introX = 11;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        switch (this.introX)
        {
        case 3:
          switch (this.eventType)
          {
          case 0:
          case 1:
          case 2:
            // Offers 0..2 count the success. Reaching the needed count (1) applies the effect and
            // shows step 4; otherwise step 6.
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            if (this.cooldownTable[this.eventType][0] >= this.cooldownTable[this.eventType][1])
            {
              this.cooldownTable[this.eventType][0] = this.cooldownTable[this.eventType][1];
              this.introX = 4;
              switch (this.eventType)
              {
              case 0:
                // Offer 0 unlocks all regions (levelIndex 5), offer 1 sets state[41] to 10, and
                // offer 2 sets state[44] to 5.
                this.levelIndex = 5;
                break;
              case 1:
                this.game.gameMap.actors[0][0].state[41] = 10;
                break;
              case 2:
                this.game.gameMap.actors[0][0].state[44] = 5;
                // Max HP is state[44] * 20 + 60: 5 gives 160, or 200 with the +40 bonus. state[3]
                // is then refilled to it.
                this.game.gameMap.actors[0][0].state[7] = (this.game.gameMap.actors[0][0].state[44] * 20 + 60);
                if ((this.game.gameMap.stageMode > 0) && (this.game.gameMap.flagTable[2] == 1))
                  this.game.gameMap.actors[0][0].state[7] += 40;
                this.game.gameMap.actors[0][0].state[3] = this.game.gameMap.actors[0][0].state[7];
                break;
              default:
                break;
              }
              break;
            }
            this.introX = 6;
            break;
          case 3:
            this.flagB = 1;
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            this.introX = 4;
            break;
          case 4:
            // Coin offer: option 0 gives 4000 once its count is reached, and option 1 gives 1000
            // at once.
            switch (this.choiceOutcome)
            {
            case 0:
              this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
              if (this.cooldownTable[this.eventType][0] >= this.cooldownTable[this.eventType][1])
              {
                this.cooldownTable[this.eventType][0] = this.cooldownTable[this.eventType][1];
                this.introX = 4;
                this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
                break;
              }
              this.introX = 6;
              break;
            case 1:
              this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
              this.introX = 4;
              break;
            default:
              break;
            }
            break;
          default:
            break;
          }
          break;
        case 13:
          // Short-flow successes: offer 3 turns on free learning, 6 sets bonusLock and 7 sets
          // stageMode 1; each shows step 12.
          switch (this.eventType)
          {
          case 3:
            this.flagB = 1;
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            this.introX = 12;
            break;
          case 6:
            this.bonusLock = 1;
            this.introX = 12;
            break;
          case 7:
            this.game.gameMap.stageMode = 1;
            this.introX = 12;
            break;
          default:
            break;
          }
          break;
        default:
          break;
        }
        // Every handled success is saved here.
        saveProgress();
      }
      break;
    case 7:
      // Recomputed every frame from the current selection and buyQuantity.
      this.coinReward = (this.shopPrices[this.selectedIndex2] * this.buyQuantity);
      // Step 14 sends the coin offer as eventType 4 with the chosen option.
      if ((this.introX == 14) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 4;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        // A failed coin purchase shows step 12.
        this.introX = 12;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        // Option 0 needs its count to reach cooldownTable[4][1] before the 4000 coins are added;
        // until then step 15 asks again.
        if (this.choiceOutcome == 0)
        {
          this.cooldownTable[4][0] = ((short)(this.cooldownTable[4][0] + 1));
          if (this.cooldownTable[4][0] < this.cooldownTable[4][1])
          {
            this.introX = 15;
          }
          else
          {
            this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
            this.introX = 11;
          }
        }
        else
        {
          this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
          this.introX = 11;
        }
        saveProgress();
      }
      break;
    case 8:
      // Step 12 sends eventType 1 or 2, following choiceIndex 0 or 1.
      if ((this.introX == 12) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = (this.choiceIndex + 1);
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.replyCode = 0;
        this.introX = 10;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        switch (this.choiceIndex)
        {
        // The state[41] maximum counts toward cooldownTable[1][1]; on reaching it state[41]
        // becomes 10 and step 9 shows success.
        case 0:
          this.cooldownTable[1][0] = ((short)(this.cooldownTable[1][0] + 1));
          if (this.cooldownTable[1][0] < this.cooldownTable[1][1])
          {
            this.introX = 13;
          }
          else
          {
            this.introX = 9;
            this.game.gameMap.actors[0][0].state[41] = 10;
          }
          break;
        case 1:
          // The state[44] maximum applies at once: state[44] 5, max HP 160 (200 with flagTable[2]
          // 1) and a full refill.
          this.cooldownTable[2][0] = ((short)(this.cooldownTable[2][0] + 1));
          this.introX = 9;
          this.game.gameMap.actors[0][0].state[44] = 5;
          this.game.gameMap.actors[0][0].state[7] = (this.game.gameMap.actors[0][0].state[44] * 20 + 60);
          if (this.game.gameMap.flagTable[2] == 1)
            this.game.gameMap.actors[0][0].state[7] += 40;
          this.game.gameMap.actors[0][0].state[3] = this.game.gameMap.actors[0][0].state[7];
          break;
        default:
          break;
        }
        saveProgress();
      }
      break;
    case 9:
      // Counts up to 4, so pet-status input unlocks on the fourth frame.
      if (this.idleCount < 4)
        this.idleCount += 1;
      break;
    case 12:
      updatePreview();
      break;
    case 13:
      // While stage loading runs, game.init is called every frame before the load timer ticks.
      this.game.init();
      tickStageTimer();
      break;
    case 14:
      if (!this.paused)
      {
        // The hub bobs its marker only when cmdMode is 2.
        if (this.cmdMode == 2)
          advancePhase(2);
        // Step 12 sends offer 0 and step 20 sends eventType 8.
        if (((this.introX == 12) || (this.introX == 20)) && (this.replyCode == 0))
        {
          this.replyCode = 1;
          if (this.introX == 12)
          {
            this.eventType = 0;
          }
          else
          {
            this.eventType = 8;
          }
          sendSmsCode();
        }
        if (this.replyCode == 2)
        {
          this.replyCode = 0;
          if (this.introX == 12)
          {
            this.introX = 10;
            break;
          }
          if (this.introX != 20)
            break;
          this.introX = 18;
          break;
        }
        if (this.replyCode == 3)
        {
          this.replyCode = 0;
          switch (this.introX)
          {
          case 12:
            // Offer 0 counts toward its limit; at the limit all regions unlock and step 9 shows
            // success.
            this.cooldownTable[0][0] = ((short)(this.cooldownTable[0][0] + 1));
            if (this.cooldownTable[0][0] < this.cooldownTable[0][1])
            {
              this.introX = 14;
              break;
            }
            this.cooldownTable[0][0] = this.cooldownTable[0][1];
            this.levelIndex = 5;
            this.introX = 9;
            break;
          case 20:
            // eventType 8 sets flagTable[6] to 1 and shows step 19.
            this.game.gameMap.flagTable[6] = 1;
            this.introX = 19;
            break;
          default:
            break;
          }
          saveProgress();
        }
      }
      break;
    case 18:
      if (this.idleCount < 4)
        this.idleCount += 1;
      // Steps 20 and 21 send offer 3.
      if ((this.introX >= 20) && (this.introX <= 21) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 3;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.replyCode = 0;
        if (this.introX == 20)
        {
          this.introX = 17;
          break;
        }
        if (this.introX != 21)
          break;
        this.introX = 22;
        break;
      }
      if (this.replyCode != 3)
        break;
      this.replyCode = 0;
      // A successful offer 3 enables free learning and applies the pending equip (20) or replace
      // (21) without charging materials, then shows step 16.
      this.flagB = 1;
      switch (this.introX)
      {
      case 20:
        // The equip goes into the first empty slot; with all three filled nothing is equipped.
        for (; i < this.heroSlots.length; i++)
        {
          if (this.heroSlots[i] != -1)
            continue;
          this.heroSlots[i] = this.actionArgs[1];
          this.game.gameMap.flagTable[this.heroSlots[i]] = 1;
          break;
        }
        break;
      case 21:
        // Clears the replaced hero's flag before writing the new one, so only actors in slots stay
        // flagged.
        this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 0;
        this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
        this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 1;
        break;
      default:
        break;
      }
      this.introX = 16;
      saveProgress();
      break;
    case 25:
      // advanceStage runs only when no transition is showing.
      if (!this.paused)
        advanceStage();
      break;
    case 26:
      if (!this.paused)
      {
        // Phase 2 revives with at least 20 HP, resets the player actor and switches to screenState
        // 5. Phase 3 does the same without touching HP.
        if (this.dialogPhase == 2)
        {
          this.game.gameMap.actors[0][0].state[32] = 0;
          if (this.game.gameMap.actors[0][0].state[3] <= 0)
            this.game.gameMap.actors[0][0].state[3] = 20;
          this.game.gameMap.actors[0][0].state[1] = 0;
          this.game.fadingIn = false;
          this.game.screenState = 5;
          this.game.camera.shaking = false;
        }
        else if (this.dialogPhase == 3)
        {
          this.game.gameMap.actors[0][0].state[32] = 0;
          this.game.gameMap.actors[0][0].state[1] = 0;
          this.game.fadingIn = false;
          this.game.screenState = 5;
          this.game.camera.shaking = false;
        }
        else if ((this.dialogPhase == 9) && (this.replyCode == 0))
        {
          this.replyCode = 1;
          this.eventType = 5;
          sendSmsCode();
        }
        if (this.replyCode == 2)
        {
          this.replyCode = 0;
          this.dialogPhase = 6;
          break;
        }
        if (this.replyCode != 3)
          break;
        // Success refills HP to max: state[44] * 20 + 60, plus 40 when flagTable[2] is 1.
        this.dialogPhase = 5;
        this.game.gameMap.actors[0][0].state[7] = (this.game.gameMap.actors[0][0].state[44] * 20 + 60);
        if (this.game.gameMap.flagTable[2] == 1)
          this.game.gameMap.actors[0][0].state[7] += 40;
        this.game.gameMap.actors[0][0].state[3] = this.game.gameMap.actors[0][0].state[7];
        this.replyCode = 0;
        saveProgress();
      }
      break;
    case 28:
      // Level select sends offer 0 from step 5.
      if ((this.introX == 5) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 0;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.introX = 4;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        this.cooldownTable[0][0] = ((short)(this.cooldownTable[0][0] + 1));
        if (this.cooldownTable[0][0] < this.cooldownTable[0][1])
        {
          this.introX = 6;
        }
        else
        {
          this.levelIndex = 5;
          this.introX = 3;
        }
        saveProgress();
      }
      break;
    case 34:
      // spinFrame cycles 0..3 and progress climbs 2 per frame. At progressMax 90 (45 frames) it
      // restarts and dotIndex moves on through 0, 1 and 2.
      this.spinFrame++;
      if (this.spinFrame >= 4)
        this.spinFrame = 0;
      if (this.progress < this.progressMax)
      {
        this.progress += 2;
        break;
      }
      if (this.progress >= this.progressMax)
      {
        if (this.dotIndex < 2)
          this.dotIndex++;
        else if (this.dotIndex >= 2)
          this.dotIndex = 0;
        this.progress = 0;
      }
      break;
    default:
      break;
    }

    // The current UI gets one update per frame in every state.
    if (this.currentUi != null)
      this.currentUi.update();
    clampItemCount();
  }
	//任务详情
	public void drawMissionDetail(Graphics g, int task, int mode)
	{
		// taskTable[2][task] holds the goal codes, taskTable[0] the amount each goal needs,
		// taskTable[3] the reward item ids and taskTable[1] the reward amounts, all indexed by the
		// same position i. Each goal takes a 40 px column, so goal 2 puts its icon at x = 2*40+96
		// = 176.
		for (int i = 0; i < this.taskTable[2][task].length; i++)
		{
			// Codes below 100 are item ids that index both itemImages and flagCounters. Mode 0
			// shows progress as "have/need"; any other mode shows "X need".
			if (this.taskTable[2][task][i] < 100)
			{
				game.drawImage(game.entities.itemImages[this.taskTable[2][task][i]], i * 40 + 96, 115, 0, 0, 0);
				if (mode == 0)
				{
					drawNumber(g, this.game.gameMap.flagCounters[this.taskTable[2][task][i]], i * 40 + 126, 115, 9, 9, game.entities.numberImages[0]);
					drawTextColored(g, "/", i * 40 + 154, 111, 0, 0);
				}
				else
				{
					drawTextColored(g, "X", i * 40 + 128, 111, 0, 0);
				}
				drawNumber(g, this.taskTable[0][task][i], i * 40 + 162, 115, 9, 9, game.entities.numberImages[0]);
			}
			else if (this.taskTable[2][task][i] < 200)
			{
				// Codes 100..199 show npcImages[code - 102], so code 103 uses image 1, and the
				// count shown is counters[0].
				game.drawImage(this.npcImages[(this.taskTable[2][task][i] - 102)], i * 40 + 86, 103, 0, 0, 0);
				if (mode == 0)
				{
					drawNumber(g, this.game.enemies.counters[0], i * 40 + 126, 115, 9, 9, game.entities.numberImages[0]);
					drawTextColored(g, "/", i * 40 + 154, 111, 0, 0);
				}
				else
				{
					drawTextColored(g, "X", i * 40 + 128, 111, 0, 0);
				}
				drawNumber(g, this.taskTable[0][task][i], i * 40 + 163, 115, 9, 9, game.entities.numberImages[0]);
			}
			else if ((this.taskTable[2][task][i] >= 300) && (this.taskTable[2][task][i] >= 400))
			{
				if (this.taskTable[2][task][i] < 500)
				{
					drawWrappedText(g, "宠物学习重击", 96, 115, 140, 0, 4, 0, 0);
				}
				else if (this.taskTable[2][task][i] < 600)
				{
					if (this.taskTable[2][task][i] == 500)
					{
						drawWrappedText(g, "升级火焰", 96, 115, 180, 0, 4, 0, 0);
					}
					else if (this.taskTable[2][task][i] == 501)
					{
						drawWrappedText(g, "升级体力", 96, 115, 180, 0, 4, 0, 0);
					}
				}
			}
		}
		// The description wraps to at most eight lines from x 10.
		drawWrappedText(g, this.missionDescs[task], 10, 196, 156, 0, 8, 0, 0);
		// mode 0 labels the soft key for abandoning, and other modes label it for accepting.
		if (mode == 0)
		{
			drawTextColored(g, "中断", 15, 286, 0, 0);
		}
		else
		{
			drawTextColored(g, "接受", 15, 286, 0, 0);
		}
		// Rewards row: every entry shows its item icon and amount, whatever its id.
		for (int i = 0; i < this.taskTable[3][task].length; i++)
		{
			game.drawImage(game.entities.itemImages[this.taskTable[3][task][i]], i * 40 + 96, 157, 0, 0, 0);
			drawTextColored(g, "X", i * 40 + 128, 154, 0, 0);
			drawNumber(g, this.taskTable[1][task][i], i * 40 + 163, 159, 9, 9, game.entities.numberImages[0]);
		}
	}
/**
 * "missionui" loads "/save/missionui.uid". A new ImageLoader is registered on every call, and the
 * returned UI always starts with selectedIndex = 0.
 */
public UBaseUI loadSaveUi(String path)
{
	uiManager.setImageReader(new ImageLoader(this));
	uiManager.setDesignSize(240, 320);
	UBaseUI ui = uiManager.loadUi(new StringBuffer().append("/save/").append(path).append(".uid").toString());
	ui.selectedIndex = 0;
	return ui;
}
	public void drawEmptyOverlay(Graphics g, int x, int y)
	{
		
	}
	/**
	 * Draws yes and no at y + 100 and records promptY, promptHeight and promptNoX for the prompt
	 * just drawn.
	 */
	public void drawConfirmPrompt(Graphics g, int y, int shiftY)
	{
		promptShown = true;
		drawTextColored(g, "是", 48, y + 100, 16777215, 20);
		
		this.promptHeight = 20;
		// shiftY is added to the vertical position, so promptY = y + 80 + shiftY.
		this.promptY = y + 80 + shiftY;
		
		this.promptNoX = 220;
		drawTextColored(g, "否", 192, y + 100, 16777215, 24);
	}
	/**
	 * Handles command strings from the loaded screens. Most repeat a menu entry handled in
	 * handleInput, and an unknown string changes nothing.
	 */
	@Override
	public void onCommand(String command)
	{
		
		if(command.equals("mission"))
		{
			
			// Same as run-menu row 1: opens missions with the accepted task's title.
			this.state = 1;
			if (this.missionUi == null)
			{
				this.missionUi = loadSaveUi("missionui");
			}
			this.currentUi = this.missionUi;
			setChildText(this.currentUi, "label3", "", 0);
			if (this.activeTask != -1)
			{
				setChildText(this.currentUi, "label3", this.missionLabels[this.activeTask], 0);
			}
			this.currentUi.update();
			return;
		}
		else if(command.equals("option"))
		{
			if (this.optionUi == null)
			{
				this.optionUi = loadSaveUi(this.uiNames[0]);
			}
			this.currentUi = this.optionUi;
			// returnState records whether options came from the pause menu, so backing out returns
			// there.
			if (this.state == 11)
			{
				this.returnState = 1;
			}
			else
			{
				this.returnState = 0;
			}
			this.state = 17;
			return;
		}
		else if(command.equals("help"))
		{
			if (this.helpUi == null)
			{
				this.helpUi = loadSaveUi(this.uiNames[1]);
			}
			this.currentUi = this.helpUi;
			if (this.state == 11)
			{
				this.returnState = 1;
			}
			else
			{
				this.returnState = 0;
			}
			state = 16;
			return;
		}
		else if(command.equals("sms"))
		{
			// smsUi is not loaded lazily like the other screens. It must already be non-null when
			// "sms" arrives, or the selectedIndex write throws.
			currentUi = smsUi;
			currentUi.selectedIndex = 0;
			eventType=0;
			state = 4;
		}
		else if (command.equals("exit"))
		{
			// Unlike the pause menu's quit, this resets without calling startLevel.
			nextTip();
			
			resetState();
			return;
		}else if(command.equals("music on"))
		{
			// "music on" and "music off" store the choice in musicVolume and return by
			// returnState; the music player is not touched here.
			musicVolume = 2;
			if (returnState == 1)
			{
				currentUi = musicUi;
				state = 11;
			}
			else if (this.returnState == 0)
			{
				this.state = 5;
			}

		}
		else if(command.equals("music off"))
		{
			musicVolume = 0;
			if (returnState == 0)
			{
				state = 5;
			}
			if (returnState == 1)
			{
				currentUi = musicUi;
				state = 11;
			}

		}
		else if(command.equals("RSOFT"))
		{
			// "RSOFT" acts as back for help, options and the sound prompt, and resumes play from
			// the pause menu.
			if ((state == 16) || (state == 17) || (state == 27))
			{
				if (returnState == 0)
				{
					state = 5;
				}
				else
				{
					currentUi = musicUi;
					state = 11;
				}
				
			}else if(state == 11){
				game.screenState = 2;
				state = 0;
				currentUi = continueUi;
			}
		}else if(command.equals("continue"))
		{
			game.screenState = 2;
			state = 0;
			currentUi = continueUi;
			// "continue" also marks entities.interacted, as the pause menu's resume does.
			game.entities.interacted = true;
			
		}else if(command.equals("pet"))
		{
			if (game.gameMap.stageMode > 0)
			{
				state = 9;
				this.idleCount = 0;
				if (this.petStateUi == null)
				{
					this.petStateUi = loadSaveUi(this.uiNames[13]);
					
				}
				currentUi = this.petStateUi;
			}
			else
			{
				state = 14;
				introX = 5;
				this.noticeText = "你还没有宠物，暂时无法进入。";
			}
		}else if(command.equals("bag"))
		{
			state = 2;
			introX = 0;
			bagCursor = 0;
			bagTopRow = 0;
			if (bagUi == null)
			{
				bagUi = loadSaveUi(uiNames[2]);
				
			}
			currentUi = bagUi;
		}else if(command.equals("zhuangtai"))
		{
			infoType = 0;
			state = 20;
			if (statusUi == null)
			{
				statusUi = loadSaveUi(uiNames[11]);
			}
			currentUi = statusUi;

			showStatInfo();

		}else if(command.equals("shop"))
		{
			state = 7;
			if (shopUi == null)
			{
				shopUi = loadSaveUi(uiNames[8]);
			}
			currentUi = shopUi;
		}
	}
	/**
	 * Calls fillSlot once per index, writing i into the first -1 entry; on an all -1 array of
	 * length 3 this gives {0, 1, 2}.
	 */
	public void fillIndices(int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			fillSlot(array, i);
		}
	}
	/**
	 * Writes item into the first -1 entry; a full array is left unchanged.
	 */
	public void fillSlot(int[] array, int item)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != -1)continue;
			array[i] = item;
			break;
		}
	}
    //网格坐标
	public int[][] makeGridPoints(int startX, int startY, int colCount, int colWidth, int rowCount, int rowHeight)
	{
		// Points are filled row by row; with startX 34, colWidth 36 and five columns, index 6 is
		// (70, startY + rowHeight).
		int[][] points = new int[colCount * rowCount][2];
		int itemIndex = 0;
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			for (int colIndex = 0; colIndex < colCount; colIndex++)
			{
				points[itemIndex][0] = (colIndex * colWidth + startX);
				points[itemIndex][1] = (rowIndex * rowHeight + startY);
				itemIndex++;
			}
		}
		return points;
	}
	//选择箭头
	public void drawArrow(int x, int y, int width, int height, int style, int offset)
	{
		// Style 0 sits left of the box, 1 right, 2 above and 3 below, each centred on its side.
		// offset, usually blinkFrame, is passed negated for styles 0 and 2 and unchanged for 1 and
		// 3.
		switch (style)
		{
		case 0:
			game.drawImage(this.images[5], x - 7, y - 7 + height / 2, 0, -offset, 0);
			break;
		case 1:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x + width - 3, y - 7 + height / 2, 0, 2, offset, 0);
			break;
		case 2:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x - 7 + width / 2, y - 7, 0, 5, 0, -offset);
			break;
		case 3:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x - 7 + width / 2, y - 3 + height, 0, 6, 0, offset);
			break;
		}
	}
	/**
	 * True when no entry is -1, including for an empty array.
	 */
	public boolean isFull(int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == -1) return false;
		}
		return true;
	}


	/**
	 * Draws two player sprites above the player while state[1] is 26 or 27 and state[5] is above
	 * 4.
	 */
	public void drawMarker(Graphics g)
	{
		if (((this.game.gameMap.actors[0][0].state[1] == 26) || (this.game.gameMap.actors[0][0].state[1] == 27)) && (this.game.gameMap.actors[0][0].state[5] > 4))
		{
			// x comes from state[8] + 35 - state[2] * 45 in camera space, then is clamped to the
			// left edge or pulled back to viewWidth - 10.
			this.overlayX = (getActorState(0, 0, 8) + 35 - getActorState(0, 0, 2) * 45 - this.camera.cameraX);
			this.overlayY = (getActorState(0, 0, 9) - this.camera.cameraY);

			if (this.overlayX < 0)
			{
				this.overlayX = 0;

			}

			if (this.overlayX > this.camera.viewWidth) this.overlayX = (this.camera.viewWidth - 10);

			this.game.drawImage(this.game.entities.playerSprites[6], this.overlayX, this.overlayY - 52, 0, 0, 0);
			// The second sprite rises by half of state[5].
			this.game.drawImage(this.game.entities.playerSprites[5], this.overlayX - 4, this.overlayY - getActorState(0, 0, 5) / 2 - 4, 0, 0, 0);
		}
	}


	public void init()
	{
		this.state = -2;
		// One failed load skips the rest of this block and leaves those images null.
		// logoImages[1] is never loaded here. initState still runs afterwards.
		try
		{
			this.logoImages = new Image[3];
			this.logoImages[0] = Image.createImage("/logo0.txt");
			this.logoImages[2] = Image.createImage("/logo.txt");
			this.footerSprite = Image.createImage("/127.png");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		initState();
	}

	public int countLines(String text, int charsPerLine)
	{
		// The width argument is in pixels and becomes a glyph count. With 140 px and a 12 px glyph
		// this gives 11 per line, so 23 characters need 3 lines. A width narrower than one glyph
		// makes the divisor 0, and the % then throws ArithmeticException.
		int glyphWidth = game.font.charWidth('我');
		
		charsPerLine = charsPerLine / glyphWidth;

		if (text.length() % charsPerLine == 0)
			return text.length() / charsPerLine;
		return text.length() / charsPerLine + 1;
	}



	/**
	 * hintFrame cycles 0..4, so the prompt shows on frames 0 and 4, two of every five.
	 */
	public void drawContinueHint(Graphics g)
	{
		this.game.drawImage(this.previewImage, 0, 0, 0, 0, 0);
		if ((this.previewState == 4) && (this.hintFrame % 4 == 0))
		{
			// Four offset dark copies outline the coloured text drawn last.
			drawTextColored(g, "按中间键继续", 119, 296, 0, 33);
			drawTextColored(g, "按中间键继续", 119, 294, 0, 33);
			drawTextColored(g, "按中间键继续", 121, 296, 0, 33);
			drawTextColored(g, "按中间键继续", 121, 294, 0, 33);
			drawTextColored(g, "按中间键继续", 120, 295, 16567065, 33);
		}
	}

	public void drawTransition(Graphics g)
	{
		if (this.paused)
		{
			this.transitionFrame += 1;
			// After transitionTimer the frame restarts at 7 when looping. Otherwise it restarts at 0 and
			// the transition ends.
			if (this.transitionFrame > this.transitionTimer)
			{
				if (this.transitionLoop)
				{
					this.transitionFrame = 7;
				}
				else
				{
					this.transitionFrame = 0;
					this.paused = false;
				}
				this.transitionDone = false;
				this.animDone = false;
			}
			// The box is drawn every paused frame, including the frame the transition ends.
			drawConfirmDialog(g, this.transitionText, 0, 0);

			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Draws the accepted task's goals at the right edge, one row per goal 25 px apart from
	 * listStartY. Counts above 99 move the icon left from x 185 to 160 to make room.
	 */
	public void drawTaskList(Graphics g)
	{

		if (this.messageTimer > 0)
		{
			drawOutlinedText(g, this.messageText, 120, 120, 33);
		}
		// rowIndex restarts each frame because it is the row counter for this list.
		this.rowIndex = 0;
		if (this.activeTask != -1)
			for (int i = 0; i < this.taskTable[2][this.activeTask].length; i++)
			{
				if (this.taskTable[2][this.activeTask][i] < 100)
				{
					if (this.game.gameMap.flagCounters[this.taskTable[2][this.activeTask][i]] > 99)
					{
						game.drawImage(game.entities.itemImages[this.taskTable[2][this.activeTask][i]], 160, this.listStartY + this.rowIndex * 25, 24, 0, 0);
						drawOutlinedText(g, new StringBuffer().append("").append(this.game.gameMap.flagCounters[this.taskTable[2][this.activeTask][i]]).append("/").append(this.taskTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
					}
					else
					{
						game.drawImage(game.entities.itemImages[this.taskTable[2][this.activeTask][i]], 185, this.listStartY + this.rowIndex * 25, 24, 0, 0);
						drawOutlinedText(g, new StringBuffer().append("").append(this.game.gameMap.flagCounters[this.taskTable[2][this.activeTask][i]]).append("/").append(this.taskTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
					}
				}
				else if (this.taskTable[2][this.activeTask][i] < 200)
				{
					game.drawImage(this.npcImages[(this.taskTable[2][this.activeTask][i] - 102)], 195, this.listStartY + this.rowIndex * 25, 24, 0, 0);
					drawOutlinedText(g, new StringBuffer().append("").append(this.game.enemies.counters[0]).append("/").append(this.taskTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
				}
				else if ((this.taskTable[2][this.activeTask][i] >= 300) && (this.taskTable[2][this.activeTask][i] >= 400))
				{
					if (this.taskTable[2][this.activeTask][i] < 500)
					{
						drawOutlinedText(g, "学习重击技能", 238, this.listStartY + this.rowIndex * 25, 24);
					}
					else if (this.taskTable[2][this.activeTask][i] < 600)
					{
						if (this.taskTable[2][this.activeTask][i] == 500)
						{
							drawOutlinedText(g, "升级火焰等级到2级", 238, this.listStartY + this.rowIndex * 25, 24);
						}
						else if (this.taskTable[2][this.activeTask][i] == 501)
						{
							drawOutlinedText(g, "升级体力等级到2级", 238, this.listStartY + this.rowIndex * 25, 24);
						}
					}
				}
				this.rowIndex += 1;
			}
	}


	/**
	 * Two soft-key boxes in the bottom corners with their labels.
	 */
	public void drawButtons(Graphics g)
	{
		fillRect(g, 0, 293, 50, 26, 16777215);
		fillRect(g, 1, 294, 48, 24, 11497064);
		fillRect(g, 189, 293, 50, 26, 16777215);
		fillRect(g, 190, 294, 48, 24, 11497064);
		drawTextColored(g, "确定", 25, 316, 0, 33);
		drawTextColored(g, "返回", 214, 316, 0, 33);
	}

	public int getActorState(int row, int col, int attr)
	{
		return game.gameMap.actors[row][col].state[attr];
	}
	

	/**
	 * Maps pressed keys to one value, first match wins: 1, 4, 8, 16, held 2, 32, 64; otherwise 0.
	 * Each mask combines two key bits; for example, 4100 is 4096 | 4.
	 */
	public void readKeyState()
	{
		if (InputController.wasPressed(4100))
		{
			this.keyState = 1;
		}
		else if (InputController.wasPressed(16400))
		{
			this.keyState = 4;
		}
		else if (InputController.wasPressed(32832))
		{
			this.keyState = 8;
		}
		else if (InputController.wasPressed(262176))
		{
			this.keyState = 16;
		}
		else if (InputController.wasHeld(8448))
		{
			this.keyState = 2;
		}
		else if (InputController.wasPressed(65536))
		{
			this.keyState = 32;
		}
		else if (InputController.wasPressed(131072))
		{
			this.keyState = 64;
		}
		else if ((InputController.wasReleased(4100)) || (InputController.wasReleased(16400)) || (InputController.wasReleased(32832)) || (InputController.wasReleased(262176)) || (InputController.wasReleased(8448)) || (InputController.wasReleased(65536)) || (InputController.wasReleased(131072)))
		{
			this.keyState = 0;
		}
		else
		{
			this.keyState = 0;
		}
	}

	public void updateTask()
	{
		if (this.messageTimer > 0)
		{
			// messageTimer counts down the frames the message stays up, and it is cut short if the
			// active task changes.
			this.messageTimer -= 1;
			if (this.lastTask != this.activeTask)
			{
				this.messageTimer = 0;
			}

		}

		if (this.activeTask != -1)
		{
			canComplete(this.activeTask);
			if ((this.game.enemies.cells[this.activeTask].status == 2) && (this.lastTask != this.activeTask))
			{
				this.messageText = "任务已完成";
				this.messageTimer = 50;
				this.lastTask = this.activeTask;
			}
		}
	}

	/**
	 * Save failures are only printed, so callers carry on as if the save worked.
	 */
	public void saveProgress()
	{
		try
		{
			game.prepareAndSave();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns to the loading state with an empty bag, no task and no actors. initState rebuilds
	 * itemSlots because it is null, while heroSlots keeps its entries.
	 */
	public void resetState()
	{
		this.state = -1;
		this.musicUi = null;

		game.levelIndex = 0;
		game.nextLevel = 0;
		game.gameMap.actors = null;
		this.itemSlots = null;
		this.itemCount = 0;
		this.activeTask = -1;
		this.game.story.lastEvent = -1;
		initState();
	}

	/**
	 * Hides the hint after 51 calls and restarts the counter for the next one.
	 */
	public void tickHint()
	{
		this.hintTick += 1;
		if (this.hintTick > 50)
		{
			this.hintTick = 0;
			this.hintVisible = false;

		}
	}

	public void nextTip()
	{
		this.tipIndex += 1;
		if (this.tipIndex >= this.tips.length)
		{
			this.tipIndex = 0;
		}
	}


	public void updateItemCount()
	{
		if (this.bonusLock > 0)
		{
			return;
		}

		this.itemCount = 0;
		for (int i = 0; i < this.itemSlots.length; i++)
		{
			if ((this.itemSlots[i] != -1) && (this.itemSlots[i] < 17) && (this.itemSlots[i] != 14))
			{
				this.itemCount += 1;

				// Any such item beyond the tenth has its flagCounters entry zeroed, so the
				// pruneItemSlots call below can drop it.
				if (this.itemCount > 10)
				{
					this.itemCount = 10;
					this.game.gameMap.flagCounters[this.itemSlots[i]] = 0;
				}
			}
		}
		pruneItemSlots();
	}

	/**
	 * Same count as addItem without adding: filled slots with ids below 17, excluding 14.
	 */
	public void countItems()
	{
		this.itemCount = 0;
		for (int i = 0; i < this.itemSlots.length; i++)
		{
			if ((this.itemSlots[i] != -1) && (this.itemSlots[i] < 17) && (this.itemSlots[i] != 14))
			{
				this.itemCount += 1;
			}
		}
	}

	/**
	 * If WMASender's class cannot be found, the exception is swallowed and smsSender stays null.
	 */
	public void initSms()
	{
		try
		{
			smsSender = new WMASender(this);
			this.smsSender.setProtocol("sms://");
		}
		catch (ClassNotFoundException ex)
		{
		}
	}

	public void sendSmsCode()
	{
		// Nothing is sent unless replyCode is 1. Event types with no case here (7 and others)
		// send nothing.
		if (this.replyCode == 1)
			switch (eventType)
			{
			case 0:
				this.smsSender.enqueue("10086", "90", null);
				break;
			 case 1:
				this.smsSender.enqueue("10086", "390", null);
				break;
			 case 2:
			this.smsSender.enqueue("10086", "290", null);
				break;
			 case 3:
			this.smsSender.enqueue("10086", "190", null);
				break;
			case 4:
				if (this.choiceOutcome == 0)
				{
					this.smsSender.enqueue("10086", "300", null);
				}
				else if (this.choiceOutcome == 1)
				{
					this.smsSender.enqueue("10086", "100", null);
				}
				break;
			 case 5:
				this.smsSender.enqueue("10086", "400", null);
				break;
			 case 6:
				this.smsSender.enqueue("10086", "200", null);
				break;
			 case 8:
				this.smsSender.enqueue("10086", "600", null);
				break;
			}
	}

	public void refresh()
	{
		onLayoutDone();
	}

	/**
	 * Each image group loads only while null, and a failed image is printed and left null while
	 * the rest still load. The cover step and title cursor are reset on every call.
	 */
	public void loadImages()
	{
		if (this.images == null)
		{
			this.images = new Image[10];
			for (int i = 0; i < this.images.length; i++)
				try
				{
					this.images[i] = Image.createImage(new StringBuffer().append("/picture/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		if (this.npcImages == null)
		{
			this.npcImages = new Image[7];

			for (int i = 0; i < this.npcImages.length; i++)
				try
				{
					this.npcImages[i] = Image.createImage(new StringBuffer().append("/npcimage/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		if (this.previewImage == null)
			try
			{
				this.previewImage = Image.createImage("/fm/0.png");
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		this.previewState = 0;
		this.hintFrame = 0;
	
		this.titleCursor = 0; 
		this.previewLimit = 5;
	
	}

	/**
	 * Speaker and pet-entry images load only while null; a failed file leaves its slot null.
	 */
	public void loadCardImages()
	{
		if (this.speakerImages == null)
		{
			this.speakerImages = new Image[2];
			for (int i = 0; i < this.speakerImages.length; i++)
			{
				try
				{
					this.speakerImages[i] = Image.createImage(new StringBuffer().append("/Dioimage/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}

			}
		}
		if (this.cardImages == null)
		{
			this.cardImages = new Image[7];
			for (int i = 0; i < this.cardImages.length; i++)
				try
				{
					this.cardImages[i] = Image.createImage(new StringBuffer().append("/cwjineng/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
	}

	public void onShow()
	{
		
	}
	/**
	 * Drops the cover image so the next loadImages reloads it, and restarts its steps.
	 */
	public void resetPreview()
	{
		this.previewImage = null;
		this.previewState = 0;
		this.hintFrame = 0;
	}
	/**
	 * Clears the bag, task, equipped pets, unlocked locations and free learning. cooldownTable row
	 * 0 is kept while rows 1..5 are zeroed. Both slot arrays become null, so initState must run
	 * before they are read.
	 */
	public void clearSelection()
	{
		this.itemSlots = null;
		this.activeTask = -1;
		this.heroSlots = null;
		this.mapIndex = 0;
		this.flagB = 0;
		this.pendingQuest = 0;
		
		for (int i = 1; i < this.cooldownTable.length; i++)
		{
			this.cooldownTable[i][0] = 0;
		}
	}
	/**
	 * Resets cursors and steps for a new run. The slot arrays are built only when null, so an
	 * existing bag survives.
	 */
	public void initState()
	{
		this.listY = 54;
		this.bagCursor = 0;
		this.sellQuantity = 0;
		this.bagAction = 0;
		this.bagScroll = 0;
		this.listWidth = 60;
		this.slotWidth = 49;
		this.slotHeight = 49;
		this.titleCursor = 0;
		if (this.game.saveFlag == 1)
		{
			this.titleCursor = 1;
		}
		this.previewLimit = 5;
	
		// guideStep 5 shows no guide pointer until other code sets 1 or 2.
		this.guideStep = 5;
		this.npcIndex = -1;
		this.choiceIndex = 0;
		this.infoType = 0;
		this.buyQuantity = 1;
		this.introX = 0;
		this.skillCursor = 0;
		this.rowIndex2 = 0;
		this.statusIndex = 0;
		this.bobPhase = 1;
		this.animFrame = 0;
		int i;
		if (this.itemSlots == null)
		{
			this.itemCount = 0;
			// There are 18 item slots and 3 pet skill slots; -1 marks an empty one.
			this.itemSlots = new int[18];

			for (i = 0; i < this.itemSlots.length; i++)
			{
				this.itemSlots[i] = -1;
			}
		}
		if (this.heroSlots == null)
		{
			this.heroSlots = new int[3];

			for (i = 0; i < this.heroSlots.length; i++)
			{
				this.heroSlots[i] = -1;
			}
		}
	}

	public void onLayoutDone() {
		
	}
	public void onResume(LevelScene scene) {
		
	}


	public void loadTexts() {
		// Each table is read only while its field is null, so later calls reuse what was loaded.
		if (this.itemNames == null) {
			this.itemNames = ScriptReader.parseStrings("/read/daojuname.txt");
		}
		if (this.itemDescriptions == null) {
			this.itemDescriptions = ScriptReader.parseStrings("/read/daojustu.txt");
		}
		if (this.missionLabels == null) {
			this.missionLabels = ScriptReader
					.parseStrings("/read/missionname.txt");
		}
		if (this.missionDescs == null) {
			this.missionDescs = ScriptReader.parseStrings("/read/missionstu.txt");
		}
		if (this.dialogLines == null) {
			this.dialogLines = ScriptReader.parseTable("/read/diostr.txt");
		}
	}

	public void resetDialog() {
		this.dialogLine = 0;
		this.advancePending = false;
		this.cellOffsetX = 0;
		this.upgradeTimerB = 0;
		this.bobPhase = 1;
		this.animFrame = 0;
		this.selectedIndex = 0;
		this.exitFrames = 0;
		this.exitOffset = 0;
		this.exiting = false;
		// dialogLine is zeroed first, so this always measures the first line of the row. It needs
		// dialogLines loaded and dialogLayout to hold at least four entries.
		this.textLines = countLines(this.dialogLines[this.textRow][this.dialogLine],
				this.dialogLayout[3]);
	}

	public void pruneItemSlots() {
		for (int i = 0; i < this.itemSlots.length; i++) {
			if (this.itemSlots[i] != -1
					&& (this.game.gameMap.flagCounters[this.itemSlots[i]] <= 0 || this.itemSlots[i] == 17)) {
				removeEntry(this.itemSlots, i, false);
				// Keeps sellQuantity from going below zero.
				if (this.sellQuantity > 0) {
					this.sellQuantity--;
				}
			}
		}
	}

	public void openDialog() {
		if (this.state == 3 && this.dialogMode == 2) {
			this.dialogMode = 1;
			resetDialog();
		}
	}

	// Marks an advance as pending when the next line has another speaker.
	public boolean requestAdvance() {
		boolean requested = true;
		// Only returns true when this call sets the flag: the line must not be the row's last, no
		// advance may already be pending, and the next line's speaker must differ.
		if (this.dialogLine != this.dialogSpeakers[this.textRow].length - 1
				&& !this.advancePending
				&& this.dialogSpeakers[this.textRow][this.dialogLine] != this.dialogSpeakers[this.textRow][this.dialogLine + 1]) {
			this.advancePending = true;
		} else {
			requested = false;
		}
		return requested;
	}

	/**
	 * This is the second half of requestAdvance. It moves at most one line per pending request and
	 * then clears the flag.
	 */
	public void commitAdvance() {
		if (this.advancePending) {
			this.dialogLine++;
			this.advancePending = false;
		}
	}

	public void updateDialogExit() {
		if (this.exiting) {
			this.exitOffset += 3;
			this.exitFrames++;
			// The slide grows 3 per frame. After the fifth frame (offset 15) it resets, and
			// dialogMode 2 makes openDialog restart the dialog once state reaches 3 again.
			if (this.exitFrames > 4) {
				this.exitOffset = 0;
				this.dialogMode = 2;
				this.exitFrames = 0;
				this.exiting = false;
				this.state = 0;
				this.currentUi = this.continueUi;
			}
		}
	}

	public void updatePreview() {
		// State 0 moves to 4 on the first call. In state 4, hintFrame cycles 0 to 4. titleCursor is
		// set only when saveFlag is 1.
		switch (this.previewState) {
		case 0:
			this.previewState = 4;
			break;
		case 4:
			this.hintFrame++;
			if (this.hintFrame > 4) {
				this.hintFrame = 0;
			}
			break;
		case 5:
			this.state = 5;
			if (this.game.saveFlag == 1) {
				this.titleCursor = 1;
			}
			break;
		}
	}

	public void tickStageTimer() {
		this.game.stage++;
		// Acts after 60 ticks. Phase 0 with fewer than two counts returns to screen state 2.
		// Otherwise it fades into screen state 5. Either way the counter restarts, so the next
		// state 13 loads from stage 0.
		if (this.game.stage >= 60) {
			if (this.game.story.phase == 0
					&& this.game.story.stepCounters[this.game.story.phase] < 2) {
				this.game.screenState = 2;
				getClass();
				this.state = 0;
				this.game.stage = 0;
			} else {
				this.game.screenState = 5;
				this.game.fadingIn = true;
				this.game.stage = 0;
			}
			this.currentUi = this.continueUi;
		}
	}

	/**
	 * Common way to close a dialog step: back to step 0, yes selected and quantity 1.
	 */
	public void resetMenuStep() {
		this.introX = 0;
		this.rowIndex2 = 0;
		this.buyQuantity = 1;
	}

	/**
	 * Fills labels 1 and 4..8 of the upgrade screen with the current and next level. state[41]
	 * level 5 shows 90 --> 120, doubled 180 --> 240, and halved 45 --> 60.
	 */
	public void showUpgradeInfo() {
		switch (this.choiceIndex) {
		case 0:
			setChildText(this.currentUi, "label1", "火焰升级", 0);
			if (this.game.gameMap.actors[0][0].state[41] < 10) {
				setChildText(
						this.currentUi,
						"label4",
						"等级："
								+ getActorState(0, 0, 41)
								+ "级"
								+ " --> "
								+ (getActorState(0, 0, 41) + 1)
								+ "级", 0);
				setChildText(
						this.currentUi,
						"label5",
						"火焰伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
								+ " --> "
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41]][0],
						0);
				setChildText(
						this.currentUi,
						"label6",
						"大火球伤害："
								+ 2
								* this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
								+ " --> "
								+ 2
								* this.damageTable[this.game.gameMap.actors[0][0].state[41]][0],
						0);
				setChildText(
						this.currentUi,
						"label7",
						"小火球伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
								+ " --> "
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41]][0],
						0);
				setChildText(
						this.currentUi,
						"label8",
						"溅射伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
								/ 2
								+ " --> "
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41]][0]
								/ 2, 0);
			} else {
				setChildText(this.currentUi, "label4", "等级：" + getActorState(0, 0, 41)
						+ "级", 0);
				setChildText(
						this.currentUi,
						"label5",
						"火焰伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label6",
						"大火球伤害："
								+ 2
								* this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label7",
						"小火球伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label8",
						"溅射伤害："
								+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
								/ 2, 0);
			}
			break;
		case 1:
			setChildText(this.currentUi, "label1", "体力升级", 0);
			// Stamina shows level state[44] + 1 and hearts state[44] + 3, and labels 6..8 are
			// emptied.
			if (this.game.gameMap.actors[0][0].state[44] < 5) {
				setChildText(this.currentUi, "label4",
						"等级：" + (1 + getActorState(0, 0, 44)) + "级"
								+ " --> " + (2 + getActorState(0, 0, 44))
								+ "级", 0);
				setChildText(this.currentUi, "label5",
						"效果：" + (3 + getActorState(0, 0, 44)) + "颗心"
								+ " --> " + (4 + getActorState(0, 0, 44))
								+ "颗心", 0);
				setChildText(this.currentUi, "label6", "", 0);
				setChildText(this.currentUi, "label7", "", 0);
				setChildText(this.currentUi, "label8", "", 0);
			} else {
				setChildText(this.currentUi, "label4", "等级："
						+ (1 + getActorState(0, 0, 44)) + "级", 0);
				setChildText(this.currentUi, "label5", "效果："
						+ (3 + getActorState(0, 0, 44)) + "颗心", 0);
				setChildText(this.currentUi, "label6", "", 0);
				setChildText(this.currentUi, "label7", "", 0);
				setChildText(this.currentUi, "label8", "", 0);
			}
			break;
		}
		this.currentUi.update();
	}

	/**
	 * Page 0 lists state[41] damage as low - high ranges: level 2 gives 20 - 40, doubled 40 - 80
	 * and halved 10 - 20. Page 1 lists the state[44] level and hearts and blanks the other labels.
	 */
	public void showStatInfo() {
		switch (this.infoType) {
		case 0:
			setChildText(this.currentUi, "label1", "火焰伤害", 0);
			setChildText(
					this.currentUi,
					"label3",
					"等级：  " + getActorState(0, 0, 41) + "级",
					0);
			setChildText(
					this.currentUi,
					"label4",
					"火焰伤害："
							+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0],
					0);
			setChildText(
					this.currentUi,
					"label5",
					"大火球伤害："
							+ 2
							* this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
							+ "  -  "
							+ 2
							* this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][1],
					0);
			setChildText(
					this.currentUi,
					"label6",
					"小火球伤害："
							+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
							+ "  -  "
							+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][1],
					0);
			setChildText(
					this.currentUi,
					"label7",
					"溅射伤害："
							+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][0]
							/ 2
							+ "  -  "
							+ this.damageTable[this.game.gameMap.actors[0][0].state[41] - 1][1]
							/ 2, 0);
			break;
		case 1:
			setChildText(this.currentUi, "label1", "体力", 0);
			setChildText(this.currentUi, "label3",
					"等级：  " + (1 + getActorState(0, 0, 44)) + "级", 0);
			setChildText(
					this.currentUi,
					"label4",
					"效果：  "
							+ (3 + getActorState(0, 0, 44)) + "颗心", 0);
			setChildText(this.currentUi, "label5", " ", 0);
			setChildText(this.currentUi, "label6", " ", 0);
			setChildText(this.currentUi, "label7", " ", 0);
			break;
		}
		this.currentUi.update();
	}

	/**
	 * Two steps: 0 restarts countdown at 30 and moves to 1, and 1 returns to play and goes back to
	 * 0.
	 */
	public void advanceStage() {
		switch (this.stage) {
		case 0:
			this.stage = 1;
			this.countdown = 30;
			break;
		case 1:
			this.game.screenState = 2;
			this.state = 0;
			this.currentUi = this.continueUi;
			this.stage = 0;
			break;
		}
	}

	// Caps item 17's count at 99999 outside the listed states.
	public void clampItemCount() {
		if (this.state != -2
				&& this.state != -1
				&& this.state != 12
				&& this.state != 13
				&& this.state != 5
				&& this.state != 16
				&& this.state != 15
				&& this.state != 17
				&& this.state != 27
				&& this.game.gameMap.flagCounters[17] >= 100000) {
			this.game.gameMap.flagCounters[17] = 99999;
		}
	}

	public void resetGuide() {
		if (this.guideTimer < 10 && this.guideTimer > 0) {
			this.guideTimer--;
		}
		// drawGuide has no case for type 5, so this effect draws nothing.
		this.guideStep = 5;
		this.guidePointer = 5;
		this.guideTimer = 10;
	}

	/**
	 * Pointers 0 and 1 are edge arrows at x 10 and 215, nudged by blinkFrame. Pointer 2 draws a
	 * marker in world space above x 184 or 18, chosen by guideStep; pointer 5 draws nothing.
	 */
	public void drawGuide() {
		switch (this.guidePointer) {
		case 0:
			this.game.drawRegion(this.game.entities.playerSprites[4], 0, 0, 14, 14, 10 + this.blinkFrame,
					153, 0, 5, 0, 0);
			break;
		case 1:
			this.game.drawRegion(this.game.entities.playerSprites[4], 0, 0, 14, 14, 215 + this.blinkFrame,
					153, 0, 6, 0, 0);
			break;
		case 2:
			if (this.guideStep == 1) {
				this.game.drawImage(
						this.game.entities.playerSprites[4],
						184 - this.game.camera.cameraX,
						100 - this.game.camera.cameraY + this.blinkFrame,
						0, 0, 0);
			} else if (this.guideStep == 2) {
				this.game.drawImage(
						this.game.entities.playerSprites[4],
						18 - this.game.camera.cameraX,
						100 - this.game.camera.cameraY + this.blinkFrame,
						0, 0, 0);
			}
			break;
		}
	}

	/**
	 * Drawn over the play screen: the guide pointer, and while hintVisible is set (the first
	 * pickup of a kind) that kind's icon centred at targetY, bobbing with bobPhase.
	 */
	public void drawOverlay(Graphics g) {
		drawGuide();
		if (this.hintVisible) {
			this.game.drawImage(this.game.entities.itemImages[this.targetItem], 120,
					this.targetY + this.bobPhase, 17, 0, 0);
		}
	}

	/**
	 * Picks the guide pointer for step guideStep. Steps 1 and 2 point at the chief (x 184) and
	 * the trainer (x 18): the marker over the NPC while it is in view, otherwise the edge arrow
	 * towards it. Other steps show no pointer.
	 */
	public void checkGuide() {
		int x;
		if (this.guideStep == 1) {
			x = 184;
		} else if (this.guideStep == 2) {
			x = 18;
		} else {
			this.guidePointer = 5;
			return;
		}
		if (x - this.game.camera.cameraX < 0) {
			this.guidePointer = 0;
		} else if (x - this.game.camera.cameraX > this.game.camera.viewWidth) {
			this.guidePointer = 1;
		} else {
			this.guidePointer = 2;
		}
	}

	@Override
	public void onProgress(int value) {}

}
