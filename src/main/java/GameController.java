import com.app.ui.Image;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.ui.UManager;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import java.util.Random;

/**
 * One object receives UI commands, file-load callbacks and send notifications through the
 * interfaces it implements, and it also holds the shared game state.
 */
public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {
	boolean isPaused;

	int stateIndex;

	int stateCounter;

	boolean isSoundOn;

	int menuIndex;

	int menuCount;
	Image[] images;
	Image[] npcImages;

	UBaseUI musicUi;
	UBaseUI optionUi;
	UBaseUI helpUi;
	UBaseUI bagUi;
	UBaseUI missionUi;
	UBaseUI innerPanel;
	UBaseUI continueUi;
	UBaseUI runMenuUi;
	// 商店
	UBaseUI shopUi;
	// 宠物
	UBaseUI petUi;
	Image[] buttonImages;
	int animTick;
	int introWidth;
	int overlayX;
	int overlayY;
	// 人物升级
	UBaseUI upgradeUi;
	// 状态
	UBaseUI heroStateUi;
	// 选关
	UBaseUI pickLevelUi;
	// 宠物状态
	UBaseUI petStateUi;
	// 短信
	UBaseUI smsUi;
	// 简介
	UBaseUI aboutUi;
	// 游戏显示
	UBaseUI hudUi;
	int state;
	int scoreValue;
	int stageValue;
	String[] menuLabelsA;
	String[] menuLabelsB;
	String currentTitle;
	int selectedItem;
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
	int mapWidth;
	int mapHeight;
	int scrollSpeed;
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
	int difficulty;
	int stageIndex;
	int missionIndex;
	String[] missionNames;
	String saveFileName;
	int saveSlot;
	boolean hasSaveData;

	int loadProgress;
	boolean isLoading;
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
	/**
	 * A byte holds only -128 to 127, so larger values wrap around.
	 */
	byte touchState;
	int touchCount;
	String playerName;
	byte musicTrack;
	byte effectTrack;
	/**
	 * A short holds only -32768 to 32767.
	 */
	short sfxVolumeShort;
	short musicVolumeShort;

	short lastSoundShort;
	int shakeOffset;

	boolean isFullscreen;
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
	/**
	 * The sender starts unset, with the ready flag off and the retry count at zero.
	 */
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
	 * Sixteen UI names in a fixed order; the spellings do not all match the field names above, so
	 * do not assume they match.
	 */
	String[] uiNames = { "musicUi", "helpUi", "packUi", "sms_pauseui", "missionui", "missionHortationUi", "runGameUi", "runMenuUi",
			"shopUi", "petUi", "upgradeUi", "heroStateUi", "pickguankaUi", "petStateUi", "sms", "about" };
	/**
	 * Five lines, one per navigation key in the order up, left, centre, right, down; helpIndex
	 * starting at 0 selects the first.
	 */
	String[] helpTexts = { "导航上键：跳跃", "导航左键：向左走", "导航中键：喷火攻击 ", "导航右键：向右走 ", "导航下键：向下看" };
	int helpIndex = 0;

	/**
	 * These blank finals have no initializer, so every constructor must assign each of them
	 * exactly once or the class will not compile. Their numeric suffixes do not follow declaration
	 * order (31 sits after 24, 33 and 34 before 30), so no value can be inferred from a field's
	 * position.
	 */
	final int  CMD_NONE;

	final int  CMD_CANCEL;

	final int   CMD_SLOT_0;

	final int  CMD_SLOT_1;

	final int   CMD_SLOT_2;

	final int  CMD_SLOT_3;

	final int  CMD_SLOT_4;

	final int  CMD_SLOT_5;

	final int  CMD_SLOT_6;

	final int  CMD_SLOT_7;

	final int  CMD_SLOT_8;

	final int  CMD_SLOT_9;

	final int  CMD_SLOT_10;

	final int  CMD_SLOT_11;

	final int  CMD_SLOT_12;

	final int  CMD_SLOT_13;

	final int  CMD_SLOT_14;

	final int  CMD_SLOT_15;

	final int  HELP;

	final int   CMD_SLOT_17;

	final int   CMD_SLOT_18;

	final int  CMD_SLOT_19;

	final int  CMD_SLOT_20;

	final int  CMD_SLOT_21;

	final int  CMD_SLOT_22;

	final int  CMD_SLOT_23;

	final int   CMD_SLOT_24;

	final int   CMD_SLOT_31;

	final int  CMD_SLOT_25;

	final int  CMD_SLOT_26;

	final int   CMD_SLOT_27;

	final int  CMD_SLOT_28;

	final int   CMD_SLOT_29;

	final int  CMD_SLOT_33;

	final int  CMD_SLOT_34;

	final int  CMD_SLOT_30;
	int[] skillLevels;
	int bonusScore;
	int bonusLock;
	int flashTimer;
	int buttonWidth;
	int effectSide;
	int effectTimer;
	int[] cellXs;
	int[] cellYs;
	int[][] rangeTable;
	int[] costTable;
	int[][][] dropTable;
	int lastTask;
	int menuMode;
	String[] monsterNames;
	String[] npcNames;
	int pendingQuest;
	String quitPrompt;
	int[][] cellIndex;
	int[][] cellPos;
	int difficultyB;
	boolean advancePending;
	boolean exiting;
	int[] hpBonusTable;
	int[] shopBwgs;
	int[] shopIds;
	int[] costTable2;
	int[] menuSpacing;
	String[] shopDescs;
	String[] levelNames;
	int mapIndex;
	int[][] mapCoords;
	String[] bottomLabels;
	int bossReady;
	String[] confirmPrompts;
	String[] helpTextsB;
	int cmdMode;
	int[] skillIdList;
	int[][] questTargets;
	String[] questPrompts;
	String[] upgradeNotes;
	int[] levelUpRequirements;
	int[][] petSkillPool;
	int[][] petSlotPool;
	int[][] damageTable;
	int[] actionArgs;
	int[] craftX;
	int[] craftY;
	int listCount;
	String[] saveNames;
	String[][] dialogTable;
	String[] infoTextsA;
	String[] infoTextsB;
	int[] hitBoxes;
	int[][] hitBoxTable;
	int hitBoxCount;
	int[] regionX;
	int[] regionY;
	int regionWidth;
	int regionHeight;
	int regionIndex;
	String[] musicNames;
	int musicCount;
	Random rng;
	short timerShort;
	boolean finished;
	String[] achievementMessages;
	String reviveMessage;
	int hpLimit;
	short[][] cooldownTable;
	String[] notices;
	int frameCounter;
	String[][][] numberValues;

	Image[] sprites;
	int[][] buttonPositions;
	String screenCode;
	Image footerSprite;

	int panelWidth;
	int panelHeight;
	int panelMargin;
	Image[] itemSprites;
	Image[] arrowSprites;

	public int animPos;
	public int animLimit;
	public int screenCenterY;
	public int focusIndex;

	String[] aboutLines;
	boolean aboutShown;
	GameView game;
	CameraController camera;
	ArrayParser storage;
	UManager uiManager;

}
