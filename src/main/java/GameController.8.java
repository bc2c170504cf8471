import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;

import javax.microedition.enhance.MIDPHelper;

public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {
    boolean advancePending;
    int blinkFrame;
    int[] hpBonusTable;
    int stage;
    int countdown;
    GameView game;
    String[] missionDescs;
    int activeCount;
    int effectType;
    int selectedIndex;
    int exitOffset;
    int animFrame2;
    int infoType;
    int animSpeed;
    int[][] cellIndex;
    int bossReady;
    int effectSide;
    int animFrame;
    int state;
    int effectTimer;
    int[] itemSlots;
    String[] missionLabels;
    int choiceIndex;
    int lastResult;
    int upgradeTimerB;
    String[] daojuNames;
    int difficulty;
    int rowIndex2;
    int exitFrames;
    UBaseUI currentUi;
    String[] daojuDescs;
    int cellCol;
    int previewState;
    UBaseUI continueUi;
    int textRow;
    int[][] damageTable;
    int introX;
    int introStep;
    String[][] cellLabels;
    boolean exiting;
    int cellOffsetX;

	public void loadTexts() {
		// Each table is read only while its field is null, so later calls reuse what was loaded.
		// The reader is constructed on the same path just before the static read.
		if (this.daojuNames == null) {
			new ScriptReader(MIDPHelper.d(getClass(),
					("/read/daojuname.txt")));
			this.daojuNames = ScriptReader.readLines(("/read/daojuname.txt"));
		}
		if (this.daojuDescs == null) {
			new ScriptReader(MIDPHelper.d(getClass(),
					("/read/daojustu.txt")));
			this.daojuDescs = ScriptReader.readLines(("/read/daojustu.txt"));
		}
		if (this.missionLabels == null) {
			new ScriptReader(MIDPHelper.d(getClass(),
					("/read/missionname.txt")));
			this.missionLabels = ScriptReader
					.readLines(("/read/missionname.txt"));
		}
		if (this.missionDescs == null) {
			new ScriptReader(MIDPHelper.d(getClass(),
					("/read/missionstu.txt")));
			this.missionDescs = ScriptReader.readLines(("/read/missionstu.txt"));
		}
		if (this.cellLabels == null) {
			new ScriptReader(MIDPHelper
					.d(getClass(), ("/read/diostr.txt")));
			this.cellLabels = ScriptReader.readTable(("/read/diostr.txt"));
		}
	}

	public void resetDialog() {
		this.cellCol = 0;
		this.advancePending = false;
		this.cellOffsetX = 0;
		this.upgradeTimerB = 0;
		this.animSpeed = 1;
		this.animFrame = 0;
		this.selectedIndex = 0;
		this.exitFrames = 0;
		this.exitOffset = 0;
		this.exiting = false;
		// cellCol is zeroed first, so this always measures the first cell of the row. It needs
		// cellLabels loaded and hpBonusTable to hold at least four entries.
		this.lastResult = countPages(this.cellLabels[this.textRow][this.cellCol],
				this.hpBonusTable[3]);
	}

	public void pruneItemSlots() {
		for (int i = 0; i < this.itemSlots.length; i++) {
			// A slot of -1 is empty. Slots whose item count is zero or less, and slots holding
			// item 17, are removed.
			if (this.itemSlots[i] != -1
					&& (this.game.gameMap.itemCounts[this.itemSlots[i]] <= 0 || this.itemSlots[i] == 17)) {
				removeEntry(this.itemSlots, i, false);
				// Keeps activeCount from going below zero.
				if (this.activeCount > 0) {
					this.activeCount--;
				}
			}
		}
	}

	public void updateLogic() {
		if (this.state == 3 && this.difficulty == 2) {
			this.difficulty = 1;
			resetDialog();
		}
	}

	// Marks an advance as pending when the next cell belongs to another group.
	public boolean requestAdvance() {
		boolean requested = true;
		// Only returns true when this call sets the flag: the cell must not be the row's last, no
		// advance may already be pending, and the next cell's group must differ.
		if (this.cellCol != this.cellIndex[this.textRow].length - 1
				&& !this.advancePending
				&& this.cellIndex[this.textRow][this.cellCol] != this.cellIndex[this.textRow][this.cellCol + 1]) {
			this.advancePending = true;
		} else {
			requested = false;
		}
		return requested;
	}

	/**
	 * This is the second half of requestAdvance. It moves at most one cell per pending request and
	 * then clears the flag.
	 */
	public void commitAdvance() {
		if (this.advancePending) {
			this.cellCol++;
			this.advancePending = false;
		}
	}

	public void apply() {
		if (this.exiting) {
			this.exitOffset += 3;
			this.exitFrames++;
			// The slide grows 3 per frame. After the fifth frame (offset 15) it resets, and
			// difficulty 2 makes updateLogic restart the dialog once state reaches 3 again.
			if (this.exitFrames > 4) {
				this.exitOffset = 0;
				this.difficulty = 2;
				this.exitFrames = 0;
				this.exiting = false;
				this.state = 0;
				this.currentUi = this.continueUi;
			}
		}
	}

	public void updatePreview() {
		// State 0 moves to 4 on the first call. In state 4, animFrame2 cycles 0 to 4. bossReady is
		// set only when saveVersion is 1.
		switch (this.previewState) {
		case 0:
			this.previewState = 4;
			break;
		case 4:
			this.animFrame2++;
			if (this.animFrame2 > 4) {
				this.animFrame2 = 0;
			}
			break;
		case 5:
			this.state = 5;
			if (this.game.saveVersion == 1) {
				this.bossReady = 1;
			}
			break;
		}
	}

	public void tickStageTimer() {
		this.game.stage++;
		// Acts after 60 ticks. Phase 0 with fewer than two counts returns to screen state 2.
		// Otherwise it fades into screen state 5 and restarts the counter.
		if (this.game.stage >= 60) {
			if (this.game.overlay.phase == 0
					&& this.game.overlay.counts[this.game.overlay.phase] < 2) {
				this.game.screenState = 2;
				getClass();
				this.state = 0;
			} else {
				this.game.screenState = 5;
				this.game.fadingIn = true;
				this.game.stage = 0;
			}
			this.currentUi = this.continueUi;
		}
	}

	public void resetIntro() {
		this.introX = 0;
		this.rowIndex2 = 0;
		this.introStep = 1;
	}

	public void showUpgradeInfo() {
		switch (this.choiceIndex) {
		case 0:
			setChildText(this.currentUi, "label1", "火焰升级", 0);
			// Level 10 is the cap. Below it, rows level-1 and level of damageTable are read, so
			// the table needs at least ten rows and the level must be at least 1.
			if (this.game.gameMap.heroes[0][0].stats[(41)] < 10) {
				setChildText(
						this.currentUi,
						"label4",
						"等级："
								+ getCellValue(0, 0, 41)
								+ "级"
								+ " --> "
								+ (getCellValue(0, 0, 41) + 1)
								+ "级", 0);
				setChildText(
						this.currentUi,
						"label5",
						"火焰伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
								+ " --> "
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)]][0],
						0);
				setChildText(
						this.currentUi,
						"label6",
						"大火球伤害："
								+ 2
								* this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
								+ " --> "
								+ 2
								* this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)]][0],
						0);
				setChildText(
						this.currentUi,
						"label7",
						"小火球伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
								+ " --> "
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)]][0],
						0);
				setChildText(
						this.currentUi,
						"label8",
						"溅射伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
								/ 2
								+ " --> "
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)]][0]
								/ 2, 0);
			} else {
				setChildText(this.currentUi, "label4", "等级：" + getCellValue(0, 0, 41)
						+ "级", 0);
				setChildText(
						this.currentUi,
						"label5",
						"火焰伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label6",
						"大火球伤害："
								+ 2
								* this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label7",
						"小火球伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0],
						0);
				setChildText(
						this.currentUi,
						"label8",
						"溅射伤害："
								+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
								/ 2, 0);
			}
			break;
		case 1:
			setChildText(this.currentUi, "label1", "体力升级", 0);
			if (this.game.gameMap.heroes[0][0].stats[(44)] < 5) {
				// The shown level is the stat plus 1 and the hearts are the stat plus 3. For
				// example, stat 2 reads level 3 and 5 hearts, going to level 4 and 6 hearts. The
				// cap is stat 5.
				setChildText(this.currentUi, "label4",
						"等级：" + (1 + getCellValue(0, 0, (44))) + "级"
								+ " --> " + (2 + getCellValue(0, 0, (44)))
								+ "级", 0);
				setChildText(this.currentUi, "label5",
						"效果：" + (3 + getCellValue(0, 0, (44))) + "颗心"
								+ " --> " + (4 + getCellValue(0, 0, (44)))
								+ "颗心", 0);
				setChildText(this.currentUi, "label6", "", 0);
				setChildText(this.currentUi, "label7", "", 0);
				setChildText(this.currentUi, "label8", "", 0);
			} else {
				setChildText(this.currentUi, "label4", "等级："
						+ (1 + getCellValue(0, 0, (44))) + "级", 0);
				setChildText(this.currentUi, "label5", "效果："
						+ (3 + getCellValue(0, 0, (44))) + "颗心", 0);
				setChildText(this.currentUi, "label6", "", 0);
				setChildText(this.currentUi, "label7", "", 0);
				setChildText(this.currentUi, "label8", "", 0);
			}
			break;
		}
		this.currentUi.update();
	}

	public void showStatInfo() {
		switch (this.infoType) {
		case 0:
			setChildText(this.currentUi, "label1", "火焰伤害", 0);
			setChildText(
					this.currentUi,
					"label3",
					"等级：  " + getCellValue(0, 0, 41) + "级",
					0);
			setChildText(
					this.currentUi,
					"label4",
					"火焰伤害："
							+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0],
					0);
			// Columns 0 and 1 of a damageTable row are printed as the low and high ends of a
			// range.
			setChildText(
					this.currentUi,
					"label5",
					"大火球伤害："
							+ 2
							* this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
							+ "  -  "
							+ 2
							* this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][1],
					0);
			setChildText(
					this.currentUi,
					"label6",
					"小火球伤害："
							+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
							+ "  -  "
							+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][1],
					0);
			setChildText(
					this.currentUi,
					"label7",
					"溅射伤害："
							+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][0]
							/ 2
							+ "  -  "
							+ this.damageTable[this.game.gameMap.heroes[0][0].stats[(41)] - 1][1]
							/ 2, 0);
			break;
		case 1:
			setChildText(this.currentUi, "label1", "体力", 0);
			setChildText(this.currentUi, "label3",
					"等级：  " + (1 + getCellValue(0, 0, (44))) + "级", 0);
			setChildText(
					this.currentUi,
					"label4",
					"效果：  "
							+ (3 + getCellValue(0, 0, (44))) + "颗心", 0);
			setChildText(this.currentUi, "label5", " ", 0);
			setChildText(this.currentUi, "label6", " ", 0);
			setChildText(this.currentUi, "label7", " ", 0);
			break;
		}
		this.currentUi.update();
	}

	public void advanceStage() {
		// The first call arms a 30-tick countdown, and the next call returns to the continue UI.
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
				&& this.game.gameMap.itemCounts[(17)] >= 100000) {
			this.game.gameMap.itemCounts[(17)] = 99999;
		}
	}

	public void screenToWorld() {
		if (this.effectTimer < 10 && this.effectTimer > 0) {
			this.effectTimer--;
		}
		// draw has no case for type 5, so this effect draws nothing.
		this.effectSide = 5;
		this.effectType = 5;
		this.effectTimer = 10;
	}

	public void draw() {
		switch (this.effectType) {
		case 0:
			// The 14x14 region is drawn at a fixed screen y of 153, and blinkFrame shifts it
			// sideways.
			this.game.drawRegion(this.game.entities.images[4], 0, 0, 14, 14, 10 + this.blinkFrame,
					153, 0, 5, 0, 0);
			break;
		case 1:
			this.game.drawRegion(this.game.entities.images[4], 0, 0, 14, 14, 215 + this.blinkFrame,
					153, 0, 6, 0, 0);
			break;
		case 2:
			// Case 2 subtracts the view offset, so it stays fixed to the world while the map
			// scrolls. Sides other than 1 and 2 draw nothing.
			if (this.effectSide == 1) {
				this.game.drawImage(
						this.game.entities.images[4],
						184 - this.game.world.viewX,
						100 - this.game.world.viewY + this.blinkFrame,
						0, 0, 0);
			} else if (this.effectSide == 2) {
				this.game.drawImage(
						this.game.entities.images[4],
						18 - this.game.world.viewX,
						100 - this.game.world.viewY + this.blinkFrame,
						0, 0, 0);
			}
			break;
		}
	}

	@Override
	public void s(int value) {}

}
