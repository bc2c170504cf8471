import com.app.ui.Image;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.ui.UManager;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;
import java.util.Random;

/**
 * Field initializers run before the constructor body, so every table below is filled in before
 * init() and initResources() are called.
 */
public class GameController implements UCommandListener, UData,
		LoadFileListener, WMANotify, GameConstants {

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
	/**
	 * The ids are not declared in numeric order and 16 is named HELP. A switch on these values
	 * depends on the number, not on where the constant is declared. No constant here takes 32.
	 */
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
	 * There are ten entries, one for each cell of the 5 by 2 grid given by cellXs and cellYs.
	 */
	int[] skillLevels = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	int selectedStage = 21;
	int bonusLock = 1;
	int flashTimer = 0;

	int buttonWidth = 26;
	int effectSide = 4;
	int effectTimer = 10;
	/**
	 * The columns sit 36 apart: 34 + 36 * k for k = 0..4, so the last one is 178. These values
	 * repeat STATION_POINT and TIP_STATION, but they are separate arrays, and editing one set does
	 * not change the other.
	 */
	int[] cellXs = { 34, 70, 106, 142, 178 };
	int[] cellYs = { 113, 152 };
	int[][] rangeTable = { { 0, 1 }, { 0, 5 } };
	int[] costTable = { 3, 12, 20, 20, 20, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 10,
			20, 0 };

	/**
	 * There are four rows of 23 entries, and each entry is a one-element array. All rows must stay
	 * the same length so that one column index reaches the matching entry in every row.
	 */
	int[][][] dropTable = {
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

	int lastTask = -1;
	int menuMode = 0;

	String[] monsterNames = { "\u8471\u5934\u602a", "\u6301\u76fe\u8471\u5934\u5175",
			"\u5976\u5634\u8471\u5934\u602a", "\u706b\u7130\u602a", "\u7a3b\u8349\u4eba",
			"\u5de8\u578b\u86af\u8693", "\u90aa\u6076\u5deb\u5e08" };

	String[] npcNames = { "\u6751\u957f", "\u8bad\u7ec3\u5e08" };

	int pendingQuest = 0;
	String quitPrompt = "\u662f\u5426\u653e\u5f03?";

	/**
	 * This is a jagged array with rows of 12, 3, 2 and 1 flags. Check each row's own length before
	 * indexing into it.
	 */
	int[][] questFlags = { { 0, 1, 0, 1, 0, 1, 1, 0, 1, 1, 1, 0 }, { 0, 1, 1 },
			{ 1, 0 }, { 1 } };

	int[][] anchorPoints = { { 184, 15 }, { 2, 11 } };

	int pageCount = 2;

	boolean needsRepaint = false;

	boolean isLocked = false;

	int[] BONUS_VALUE = { 10, 70, 40, 150 };

	int[] BONUS_TYPE = { 0, 1, 2, 3, 4, 16 };

	int[] CONSUME = { 30, 120, 200, 200, 200, 200 };

	int[] STATION_POINT = { 34, 70, 106, 142, 178 };

	int[] TIP_STATION = { 113, 152 };

	String[] STUDY_TIP = { "\u8d2d\u4e70\u6570\u91cf", "\u662f\u5426\u8d2d\u4e70\uff1f",
			"\u5b8c\u6210\u8d2d\u4e70", "\u91d1\u5e01\u4e0d\u591f",
			"\u4f60\u5df2\u7ecf\u62e5\u6709\u4e86\u8be5\u9053\u5177",
			"\u62e5\u6709\u5c0f\u7cbe\u7075\u624d\u80fd\u8d2d\u4e70\u8be5\u9053\u5177",
			"\u62e5\u6709\u5c0f\u706b\u9f99\u624d\u80fd\u8d2d\u4e70\u8be5\u9053\u5177",
			"\u662f\u5426\u81ea\u52a8\u88c5\u5907\u8be5\u9053\u5177",
			"\u5b8c\u6210\u8d2d\u4e70\u3002\u5df2\u81ea\u52a8\u88c5\u5907\u8be5\u9053\u5177" };

	String[] ENTER_STATION = { "\u5170\u6cb3", "\u706b\u7130\u6d1e\u7a74", "\u4e91\u4e2d\u4e16\u754c" };

	int entered = 0;

	int[][] mapStation = { { 0, 0 }, { 7, 4 }, { 13, 9 }, { 19, 14 } };

	String[] GAME_CONTROL = { "\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f",
			"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9", "\u5173\u4e8e",
			"\u9000\u51fa\u6e38\u620f" };

	int FenLieJiBei = 0;

	String[] CLEAR_TIP = { "", "\u662f\u5426\u6e05\u7a7a\u8bb0\u5f55" };

	String[] GAME_HELP = {
			"\u6309\u4e2d\u95f4\u952e\u84c4\u529b\u53ef\u4ee5\u55b7\u5410\u5c0f\u706b\u7403\u6216\u5927\u706b\u7403",
			"\u63d0\u9ad8\u706b\u7130\u6280\u80fd\u653b\u51fb\u529b\u9700\u8981\u706b\u7130\u5361\u548c\u592a\u9633\u5fbd\u7ae0",
			"\u589e\u52a0\u4f53\u529b\u4e0a\u9650\u9700\u8981\u5fc3\u4e4b\u788e\u7247\u548c\u592a\u9633\u5fbd\u7ae0",
			"\u63d0\u9ad8\u706b\u7130\u6280\u80fd\u653b\u51fb\u529b\u548c\u4f53\u529b\u4e0a\u9650\u8981\u627e\u8bad\u7ec3\u5e08",
			"\u6240\u6709\u7684\u5347\u7ea7\u6750\u6599\u90fd\u53ef\u4ee5\u5728\u5546\u5e97\u91cc\u8d2d\u4e70\u3002",
			"\u4e0d\u7528\u7684\u9053\u5177\u90fd\u53ef\u4ee5\u5356\u6389\u6362\u53d6\u91d1\u5e01\u3002",
			"\u4f53\u529b\u4e0d\u8db3\u65f6\uff0c\u53ef\u4ee5\u4f7f\u7528\u8349\u8393\u6216\u70e4\u8089\u6765\u8865\u5145\u4f53\u529b",
			"\u5ba0\u7269\u53ea\u80fd\u540c\u65f6\u643a\u5e263\u79cd\u6280\u80fd" };

	int SKILL_TIP = 0;

	/**
	 * This array runs parallel to SKILL_REQUIRE, and both have five entries. Add or remove entries
	 * in both together.
	 */
	int[] SKILL_LIST = { 155, 157, 158, 159, 156 };

	int[][] SKILL_REQUIRE = { { 0, 0 }, { 5, 15 }, { 5, 13 }, { 3, 15 }, { 2, 15 } };

	String[] QUESTS = { "", "\u4efb\u52a1\u672a\u5b8c\u6210", "\u5b8c\u6210\u4efb\u52a1",
			"\u6682\u65f6\u6ca1\u6709\u65b0\u4efb\u52a1", "\u662f\u5426\u63d0\u4ea4" };

	String[] UPRADE_STATE = { "\u662f\u5426\u5347\u7ea7", "\u5347\u7ea7\u6210\u529f",
			"\u6750\u6599\u4e0d\u8db3", "\u7ea7\u522b\u5df2\u6ee1",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u5347\u7ea7\uff0c\u82b1\u8d39",
			"\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3" };

	int[] UPRADE_MAX = { 2, 4 };

	/**
	 * The first row has ten levels, which matches the ten rows of ATTACK_LOWEST. UPGRADE_PRICES
	 * has the same shape and should stay in step with this array.
	 */
	int[][] UPGRADE_LEVELS = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 1, 2, 3, 4, 5 } };

	int[][] UPGRADE_PRICES = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 1, 2, 3, 4, 5 } };

	/**
	 * Each pair's upper bound equals the next pair's lower bound, so the ranges join with no gap:
	 * 10-20, 20-40, ... 300-400.
	 */
	int[][] ATTACK_LOWEST = { { 10, 20 }, { 20, 40 }, { 40, 60 }, { 60, 90 },
			{ 90, 120 }, { 120, 150 }, { 150, 200 }, { 200, 250 },
			{ 250, 300 }, { 300, 400 } };

	int[] actionArgs = { 0, 0, 0 };

	int[] craftX = { 62, 108, 154, 60 };

	int[] craftY = { 21, 55, 90, 126, 163, 200, 107 };

	int selectedSkill = 0;

	/**
	 * MAGIC_NAME, MAGIC_DESCRIPTION and MAGIC_DESCRIPTION_EX each hold seven entries, indexed in
	 * the same order.
	 */
	String[] MAGIC_NAME = { "\u91cd\u51fb", "\u5e78\u8fd0", "\u5f3a\u58ee", "\u667a\u6167",
			"\u653b\u51fb", "\u8d22\u5bcc", "\u5f00\u9501" };

	String[][] MAGIC_DESCRIPTION = {
			{ "\u7729\u6655\u602a\u7269\u7684\u65f6\u95f4\u589e\u52a01\u500d" },
			{ "\u9b54\u738b\u6389\u5b9d+2\u5e76\u51fa\u73b0\u5b9d\u7bb1" },
			{ "\u4f53\u529b\u4e0a\u9650+2" },
			{ "\u706b\u7130\u84c4\u529b\u65f6\u95f4\u7f29\u77ed50% " },
			{ "\u706b\u7130\u653b\u51fb\u529b+50%" },
			{ "\u51fb\u8d25\u9b54\u738b\u540e\u51fa\u73b0\u989d\u5916\u7684\u91d1\u5e01\u5956\u52b1" },
			{ "\u6253\u5f00\u4e0a\u9501\u7684\u5b9d\u7bb1" } };

	String[] MAGIC_DESCRIPTION_EX = {
			"\u5c0f\u706b\u9f99\u7729\u6655\u602a\u7269\u7684\u65f6\u95f4\u589e\u52a01\u500d",
			"\u589e\u52a0\u9b54\u738b\u6389\u5b9d\u6570\u91cf\uff0c\u6389\u843d\u5b9d\u7bb1",
			"\u589e\u52a02\u9897\u5fc3\u4f53\u529b",
			"\u706b\u7130\u84c4\u529b\u65f6\u95f4\u7f29\u77ed50%",
			"\u706b\u7130\u653b\u51fb\u529b\u589e\u52a050%",
			"\u51fb\u8d25\u9b54\u738b\u540e\u51fa\u73b0\u989d\u5916\u7684\u6ee1\u5c4f\u91d1\u5e01\u5956\u52b1",
			"\u6253\u5f00\u4e0a\u9501\u7684\u5b9d\u7bb1" };

	String[] STUDY_STATE = { "", "", "\u662f\u5426\u5b66\u4e60\u6280\u80fd",
			"\u6280\u80fd\u5b66\u4e60\u6210\u529f", "\u6280\u80fd\u5df2\u5b66\u8fc7",
			"\u6280\u80fd\u5df2\u6ee1\uff0c\u8bf7\u9009\u62e9\u66ff\u6362",
			"\u662f\u5426\u66ff\u6362", "\u6280\u80fd\u5df2\u6210\u529f\u66ff\u6362",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u5b66\u4e60\uff0c\u82b1\u8d39",
			"\u662f\u5426\u9009\u62e9\u8d70\u6377\u5f84\u66ff\u6362\uff0c\u82b1\u8d39",
			"\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3", "\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3",
			"\u6750\u6599\u4e0d\u8db3\u65e0\u6cd5\u5b66\u4e60",
			"\u6750\u6599\u4e0d\u8db3\u65e0\u6cd5\u66ff\u6362" };

	int[] STUDY_NEED = { 3, 16 };
	int[][] LEVEL_UP_NEED = { { 1, 1 }, { 5, 5 }, { 3, 3 }, { 5, 5 }, { 5, 5 },
			{ 5, 5 } };

	int studyIndex = 0;

	int[] STUDY_POINT = { 46, 108, 170, 121 };

	int[] STUDY_TIP_Y = { 19, 43 };

	int pageIndex = 1;

	int scrollOffset = 0;

	int stageIndex = 0;

	/**
	 * There are 16 stage names. mapStation holds four pairs, and ENTER_STATION holds three names.
	 */
	String[] STAGE_NAME = { "\u6751\u5e84", "\u5170\u6cb3\u6e90\u5934", "\u5170\u6cb3\u4e0a\u6e38",
			"\u5170\u6cb3\u4e2d\u6e38", "\u5170\u6cb3\u4e0b\u6e38", "\u5170\u6cb3\u6cb3\u7554",
			"\u6d1e\u7a74\u5165\u53e3", "\u706b\u7130\u5927\u5385", "\u5ca9\u6d46\u5ced\u58c1",
			"\u706b\u7130\u54e8\u5361", "\u6d1e\u7a74\u6df1\u5904", "\u767d\u8272\u4e91\u6d77",
			"\u767d\u4e91\u9636\u68af", "\u4e91\u5c42\u8ff7\u5bab", "\u7a7a\u4e2d\u56de\u5eca",
			"\u4e91\u5c42\u5e7b\u5883" };

	int frameDelay = 20;

	/**
	 * The no-argument constructor picks a different seed for each instance, so results differ from
	 * run to run.
	 */
	Random random = new Random();

	short countdown = 30;

	boolean reviving = false;

	String[] PURCHASED_TIP = { "\u5173\u5361\u5df2\u5168\u90e8\u5f00\u542f",
			"\u706b\u7130\u7b49\u7ea7\u5df2\u6ee1", "\u4f53\u529b\u7b49\u7ea7\u5df2\u6ee1",
			"\u5ba0\u7269\u6280\u80fd\u514d\u8d39\u5b66\u4e60\u5df2\u5f00\u542f" };

	String REVIVE_PROMPT = "\u662f\u5426\u539f\u5730\u590d\u6d3b?";

	int messageWidth = 150;

	short[][] cellIndex = { { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 }, { 0, 1 },
			{ 0, 1 } };

	String[] SMS_STATUS = { "(\u5df2\u6210\u529f\u53d1\u9001\u4e00\u6761)",
			"(\u6b63\u7248\u9a8c\u8bc1\u5df2\u5f00\u901a)" };

	int smsIndex = 0;

	// Purchase confirmation texts, one group per paid item
	String[][][] PAY_DESCRIPTION = {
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
	 * There are eleven slots, one for each position in MENU_XY.
	 */
	Image[] menuImages = new Image[11];

	int[][] MENU_XY = { { 60, 254 }, { 60, 173 }, { 100, 173 },
			{ 140, 173 }, { 60, 200 }, { 100, 200 }, { 140, 200 }, { 60, 227 },
			{ 100, 227 }, { 140, 227 }, { 100, 254 } };

	String STATE_LOAD = "E6";

	Image LOGO = null;

	int panelX = 80;

	int panelY = 144;

	int panelHeight = 40;

	Image[] iconImages = new Image[12];

	Image[] arrowImages = new Image[2];

	public int cursorIndex = 0;

	public int cursorX = 90;

	public int cursorY = 108;

	public int cursorFrame = 0;

	String[] ABOUT_TEXT = { "\u6e38\u620f\u540d\u79f0\uff1a",
			"\u91ce\u4eba\u5c9b3\u65f6\u7a7a\u4e4b\u8f6e",
			"\u672c\u4ea7\u54c1Android\u7248\u672c", "\u7531\u793a\u4f8b\u516c\u53f8",
			"\u4ee3\u7406\u53d1\u884c", "\u5ba2\u670d\u7535\u8bdd:", "55501234-100",
			"\u5ba2\u670d\u90ae\u7bb1\uff1a", "service@mail.example" };

	boolean aboutShown = false;

	GameView gameView;

	GameApp app;

	GameState state;

	UManager uiManager;

	/**
	 * All four fields are assigned before init() runs, so init() and initResources() can use the
	 * view, the app, the new GameState and the manager.
	 */
	public GameController(GameView view, GameApp app) {
		gameView = view;
		this.app = app;
		state = new GameState();
		// The controller passes itself to UManager.getInstance.
		uiManager = UManager.getInstance(this);
		// init() runs before initResources(), and both run only after every field initializer has
		// finished.
		init();
		initResources();
	}
}
