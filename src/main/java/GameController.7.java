import com.app.ui.o;
import com.app.ui.p;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.ui.UManager;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;

import java.io.IOException;

public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants 
{
	int overlayX;
	int overlayY;
	int state;	
	int menuMode;
	int[][][] dropTable;
	String tipText;
	short[][] cooldownTable;
	
	GameView game;
	int effectSide;
	CameraController camera;
	
	int listStartY;
	String[] missionLabels;
	String[] missionDescs;
	p[] images;
	p[] npcImages;
	p[] buttonImages;
	
	UBaseUI petStateUi;//宠物状态界面
	UBaseUI smsUi;//短信界面
	UBaseUI statusUi;//状态界面
	int pendingQuest;
	int itemCount;
	UBaseUI shopUi;
	int bagPage;
	int bagSelect;
	int bagScroll;
	int scrollX;
	int listY;
	int listWidth;
	UBaseUI bagUi;
	int itemSlots[];
	UBaseUI missionUi;
	int activeTask;//任务标志
	//提示文本数组
	String tips[];
	int tipIndex;
	int skillCursor;
	int keyState;
	int rowIndex;
	int rowIndex2;
	int maxHpBase;


	int bossReady;
	int choiceIndex;
	int hoverIndex;
	p[] cellIcons;
	p[] cardImages;
	int animSpeed;
	int animFrame;
	boolean animDone;
	p previewImage;
	int previewState;
	int animFrame2;
	boolean paused;
	boolean transitionLoop;
	int transitionFrame;
	int previewLimit;
	boolean hintVisible;
	int hintTick;
	short flagB;
	UBaseUI currentUi;
	
	int promptNoX;
	int promptY;
	int promptHeight;
	String messageText;
	
	int returnState;
	boolean aboutShown;
	
	int[] heroSlots;
	int activeCount;
	int bonusLock;
	
	UBaseUI musicUi;
	UBaseUI helpUi;
	UBaseUI continueUi;
	UBaseUI optionUi;
	int menuRow;
	int mapIndex;
	int lastTask;
	int slotWidth;
	int slotHeight;
	
	String[] uiNames;
	int idleCount;
	int eventType;
	short replyCode;
	int infoType;
	int introX;
	p footerSprite;
	
	
	int introStep;
	boolean transitionDone;
	WMASender smsSender=null;;
	int statusIndex;
	int choiceOutcome;
	String cutsceneText;
	UManager uiManager;
public GameController()
{
	rowIndex = 0;
	 listStartY= 27;
	 uiNames = new String[]{
			"musicUi",
			"helpUi" ,
			"packUi" , 
			"sms_pauseui", 
			"missionui",
			"missionHortationUi", 
			"runGameUi",
			"runMenuUi" ,
			"shopUi" ,// 10
			"petUi" , 
			"upgradeUi" , 
			"heroStateUi" , 
			"pickguankaUi", 
			"petStateUi" ,//8 
			"sms", 
			"about"
			};
	 keyState = 0;
}
	//任务详情
	public void drawMissionDetail(o g, int task, int mode)
	{
		// dropTable[2][task] holds the goal codes, dropTable[0] the amount each goal needs,
		// dropTable[3] the reward item ids and dropTable[1] the reward amounts, all indexed by the
		// same position i. Each goal takes a 40 px column, so goal 2 puts its icon at x = 2*40+96
		// = 176.
		for (int i = 0; i < this.dropTable[2][task].length; i++)
		{
			// Codes below 100 are item ids that index both itemIcons and flagCounters. Mode 0
			// shows progress as "have/need"; any other mode shows "X need".
			if (this.dropTable[2][task][i] < 100)
			{
				game.drawImage(game.entities.itemIcons[this.dropTable[2][task][i]], i * 40 + 96, 115, 0, 0, 0);
				if (mode == 0)
				{
					drawNumber(g, this.game.gameMap.flagCounters[this.dropTable[2][task][i]], i * 40 + 126, 115, 9, 9, game.entities.digitImages[0]);
					drawTextColored(g, "/", i * 40 + 154, 111, 0, 0);
				}
				else
				{
					drawTextColored(g, "X", i * 40 + 128, 111, 0, 0);
				}
				drawNumber(g, this.dropTable[0][task][i], i * 40 + 162, 115, 9, 9, game.entities.digitImages[0]);
			}
			else if (this.dropTable[2][task][i] < 200)
			{
				// Codes from 100 to 199 index npcImages after subtracting 102, so code 102 draws
				// npcImages[0]. npcImages holds 7 entries, so only codes 102 to 108 stay inside
				// the array.
				game.drawImage(this.npcImages[(this.dropTable[2][task][i] - 102)], i * 40 + 86, 103, 0, 0, 0);
				if (mode == 0)
				{
					// Progress for these goals always comes from enemies.counts[0], whatever the
					// goal code.
					drawNumber(g, this.game.enemies.counts[0], i * 40 + 126, 115, 9, 9, game.entities.digitImages[0]);
					drawTextColored(g, "/", i * 40 + 154, 111, 0, 0);
				}
				else
				{
					drawTextColored(g, "X", i * 40 + 128, 111, 0, 0);
				}
				drawNumber(g, this.dropTable[0][task][i], i * 40 + 163, 115, 9, 9, game.entities.digitImages[0]);
			}
			else if ((this.dropTable[2][task][i] >= 300) && (this.dropTable[2][task][i] >= 400))
			{
				if (this.dropTable[2][task][i] < 500)
				{
					drawWrappedText(g, "宠物学习重击", 96, 115, 140, 0, 4, 0, 0);
				}
				else if (this.dropTable[2][task][i] < 600)
				{
					if (this.dropTable[2][task][i] == 500)
					{
						drawWrappedText(g, "升级火焰", 96, 115, 180, 0, 4, 0, 0);
					}
					else if (this.dropTable[2][task][i] == 501)
					{
						drawWrappedText(g, "升级体力", 96, 115, 180, 0, 4, 0, 0);
					}
				}
			}
		}
		drawWrappedText(g, this.missionDescs[task], 10, 196, 156, 0, 8, 0, 0);
		if (mode == 0)
		{
			drawTextColored(g, "中断", 15, 286, 0, 0);
		}
		else
		{
			drawTextColored(g, "接受", 15, 286, 0, 0);
		}
		// The rewards are drawn in a second row at y 157, with the same 40 px column step as the
		// goals.
		for (int i = 0; i < this.dropTable[3][task].length; i++)
		{
			game.drawImage(game.entities.itemIcons[this.dropTable[3][task][i]], i * 40 + 96, 157, 0, 0, 0);
			drawTextColored(g, "X", i * 40 + 128, 154, 0, 0);
			drawNumber(g, this.dropTable[1][task][i], i * 40 + 163, 159, 9, 9, game.entities.digitImages[0]);
		}
	}
/**
 * "missionui" loads "/save/missionui.uid". A new ImageLoader is registered on every call, and the
 * returned UI always starts with gg = 0.
 */
public UBaseUI loadSaveUi(String path)
{
	uiManager.a(new ImageLoader(this));
	uiManager.o(240, 320);
	UBaseUI ui = uiManager.k(new StringBuffer().append("/save/").append(path).append(".uid").toString());
	ui.gg = 0;
	return ui;
}
	public void drawEmptyOverlay(o g, int x, int y)
	{
		
	}
	public void drawConfirmPrompt(o g, int y, int x)
	{
		aboutShown = true;
		drawTextColored(g, "是", 48, y + 100, 16777215, 20);
		
		this.promptHeight = 20;
		// The x argument is added to the vertical position, so promptY = y + 80 + x.
		this.promptY = y + 80 + x;
		
		this.promptNoX = 220;
		drawTextColored(g, "否", 192, y + 100, 16777215, 24);
	}
	@Override
	public void g(String command)
	{
		
		if(command.equals("mission"))
		{
			
			this.state = 1;
			if (this.missionUi == null)
			{
				this.missionUi = loadSaveUi("missionui");
			}
			this.currentUi = this.missionUi;
			setChildText(this.currentUi, "label3", "", 0);
			// label3 is cleared first, so it stays blank when there is no active task (-1).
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
			// Remembers whether the screen was opened from state 11, so that RSOFT or a music
			// choice can return to musicUi instead of state 5.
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
			// "sms" arrives, or the gg write throws.
			currentUi = smsUi;
			currentUi.gg = 0;
			eventType=0;
			state = 4;
		}
		else if (command.equals("exit"))
		{
			// The tip advances before resetState, so the next session shows a different tip.
			nextTip();
			
			resetState();
			return;
		}else if(command.equals("music on"))
		{
			menuRow = 2;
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
			menuRow = 0;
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
			game.entities.active = true;
			
		}else if(command.equals("pet"))
		{
			// Without a stage reached (stageMode 0) the pet screen is refused and state 14 shows a
			// message instead.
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
				this.cutsceneText = "你还没有宠物，暂时无法进入。";
			}
		}else if(command.equals("bag"))
		{
			state = 2;
			introX = 0;
			bagPage = 0;
			bagSelect = 0;
			if (bagUi == null)
			{
				bagUi = loadSaveUi(uiNames[2]);
				
			}
			currentUi = bagUi;
		}else if(command.equals("zhuangtai"))
		{
			statusIndex = 0;
			state = 20;
			if (statusUi == null)
			{
				statusUi = loadSaveUi(uiNames[11]);
			}
			currentUi = statusUi;

			// This runs after currentUi is set, so the labels are written to the status screen.
			refreshInfoLabels();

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
	 * This writes the values 0, 1, 2 ... into the free (-1) slots in order and leaves occupied
	 * slots alone. For example, [-1,5,-1] becomes [0,5,1]; the call for value 2 finds no free slot
	 * and does nothing.
	 */
	public void fillIndices(int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			fillSlot(array, i);
		}
	}
	/**
	 * Only the first -1 slot is taken. A full array is left unchanged.
	 */
	public void fillSlot(int[] array, int item1)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] != -1)continue;
			array[i] = item1;
			break;
		}
	}
    //网格坐标
	public int[][] makeGridPoints(int startX, int startY, int colCount, int colWidth, int rowCount, int rowHeight)
	{
		// The points are in row-major order. With startX 10, colWidth 20 and colCount 3, index 4
		// is column 1, row 1, giving (30, startY + rowHeight).
		int[][] points = new int[colCount * rowCount][2];
		int itemIndex = 0;
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			for (int colIndex2 = 0; colIndex2 < colCount; colIndex2++)
			{
				points[itemIndex][0] = (colIndex2 * colWidth + startX);
				points[itemIndex][1] = (rowIndex * rowHeight + startY);
				itemIndex++;
			}
		}
		return points;
	}
	//选择箭头
	public void drawArrow(int x, int y, int width, int height, int style, int size)
	{
		// The arrow sprite is 10x14. The -7 and /2 offsets centre it on one side of the box: style
		// 0 left, 1 right, 2 top, 3 bottom. Any other style draws nothing.
		switch (style)
		{
		case 0:
			game.drawImage(this.images[5], x - 7, y - 7 + height / 2, 0, -size, 0);
			break;
		case 1:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x + width - 3, y - 7 + height / 2, 0, 2, size, 0);
			break;
		case 2:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x - 7 + width / 2, y - 7, 0, 5, 0, -size);
			break;
		case 3:
			game.drawRegion(this.images[5], 0, 0, 10, 14, x - 7 + width / 2, y - 3 + height, 0, 6, 0, size);
			break;
		}
	}
	/**
	 * An empty array has no -1 slot, so it counts as full.
	 */
	public boolean isFull(int[] array)
	{
		boolean full = false;
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == -1) return full;
		}
		full = true;
		return full;
	}


	public void drawMarker(o g)
	{
		if (((this.game.gameMap.actors[0][0].state[1] == 26) || (this.game.gameMap.actors[0][0].state[1] == 27)) && (this.game.gameMap.actors[0][0].state[5] > 4))
		{
			this.overlayX = (getCellValue(0, 0, 8) + 35 - getCellValue(0, 0, 2) * 45 - this.camera.cameraX);
			this.overlayY = (getCellValue(0, 0, 9) - this.camera.cameraY);

			// The left edge clamps to 0. Past viewWidth the marker is pulled back to viewWidth-10,
			// while values between viewWidth-10 and viewWidth are left as they are.
			if (this.overlayX < 0)
			{
				this.overlayX = 0;

			}

			if (this.overlayX > this.camera.viewWidth) this.overlayX = (this.camera.viewWidth - 10);

			this.game.drawImage(this.game.entities.markerImages[6], this.overlayX, this.overlayY - 52, 0, 0, 0);
			this.game.drawImage(this.game.entities.markerImages[5], this.overlayX - 4, this.overlayY - getCellValue(0, 0, 5) / 2 - 4, 0, 0, 0);
		}
	}


	public void init()
	{
		this.state = -2;
		// One failed load skips the rest of this block and leaves those images null.
		// buttonImages[1] is never loaded here. initState still runs afterwards.
		try
		{
			this.buttonImages = new p[3];
			this.buttonImages[0] = p.cz("/logo0.txt");
			this.buttonImages[2] = p.cz("/logo.txt");
			this.footerSprite = p.cz("/127.png");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		initState();
	}

	public int countPages(String text, int charsPerLine)
	{
		// The width argument is in pixels and becomes a glyph count. With 140 px and a 12 px glyph
		// this gives 11 per line, so 23 characters need 3 pages. A width narrower than one glyph
		// makes the divisor 0, and the % then throws ArithmeticException.
		int width = game.viewport.charWidth('我');
		
		charsPerLine = charsPerLine / width;

		if (text.length() % charsPerLine == 0)
			return text.length() / charsPerLine;
		return text.length() / charsPerLine + 1;
	}



	public void drawContinueHint(o g)
	{
		this.game.drawImage(this.previewImage, 0, 0, 0, 0, 0);
		if ((this.previewState == 4) && (this.animFrame2 % 4 == 0))
		{
			// The four copies offset by one pixel form an outline behind the centred copy. The
			// text blinks, showing only on frames divisible by 4.
			drawTextColored(g, "按中间键继续", 119, 296, 0, 33);
			drawTextColored(g, "按中间键继续", 119, 294, 0, 33);
			drawTextColored(g, "按中间键继续", 121, 296, 0, 33);
			drawTextColored(g, "按中间键继续", 121, 294, 0, 33);
			drawTextColored(g, "按中间键继续", 120, 295, 16567065, 33);
		}
	}

	public void drawTransition(o g)
	{
		if (this.paused)
		{
			this.transitionFrame += 1;
			// After maxHpBase the frame restarts at 7 when looping. Otherwise it restarts at 0 and
			// the transition ends.
			if (this.transitionFrame > this.maxHpBase)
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
			drawConfirmDialog(g, this.tipText, 0, 0);

			// The clip is reset to the full 240x320 screen after the dialog.
			g.j(0, 0, 240, 320);
		}
	}

	public void drawTaskList(o g)
	{

		if (this.menuMode > 0)
		{
			drawOutlinedText(g, this.messageText, 120, 120, 33);
		}
		this.rowIndex = 0;
		if (this.activeTask != -1)
			for (int i = 0; i < this.dropTable[2][this.activeTask].length; i++)
			{
				if (this.dropTable[2][this.activeTask][i] < 100)
				{
					// Counts above 99 need a third digit, so the icon moves left from x 185 to
					// 160.
					if (this.game.gameMap.flagCounters[this.dropTable[2][this.activeTask][i]] > 99)
					{
						game.drawImage(game.entities.itemIcons[this.dropTable[2][this.activeTask][i]], 160, this.listStartY + this.rowIndex * 25, 24, 0, 0);
						drawOutlinedText(g, new StringBuffer().append("").append(this.game.gameMap.flagCounters[this.dropTable[2][this.activeTask][i]]).append("/").append(this.dropTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
					}
					else
					{
						game.drawImage(game.entities.itemIcons[this.dropTable[2][this.activeTask][i]], 185, this.listStartY + this.rowIndex * 25, 24, 0, 0);
						drawOutlinedText(g, new StringBuffer().append("").append(this.game.gameMap.flagCounters[this.dropTable[2][this.activeTask][i]]).append("/").append(this.dropTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
					}
				}
				else if (this.dropTable[2][this.activeTask][i] < 200)
				{
					// Rows are 25 px apart from listStartY, so with listStartY 27 the third row
					// sits at y 77.
					game.drawImage(this.npcImages[(this.dropTable[2][this.activeTask][i] - 102)], 195, this.listStartY + this.rowIndex * 25, 24, 0, 0);
					drawOutlinedText(g, new StringBuffer().append("").append(this.game.enemies.counts[0]).append("/").append(this.dropTable[0][this.activeTask][i]).toString(), 238, this.listStartY + this.rowIndex * 25, 24);
				}
				else if ((this.dropTable[2][this.activeTask][i] >= 300) && (this.dropTable[2][this.activeTask][i] >= 400))
				{
					if (this.dropTable[2][this.activeTask][i] < 500)
					{
						drawOutlinedText(g, "学习重击技能", 238, this.listStartY + this.rowIndex * 25, 24);
					}
					else if (this.dropTable[2][this.activeTask][i] < 600)
					{
						if (this.dropTable[2][this.activeTask][i] == 500)
						{
							drawOutlinedText(g, "升级火焰等级到2级", 238, this.listStartY + this.rowIndex * 25, 24);
						}
						else if (this.dropTable[2][this.activeTask][i] == 501)
						{
							drawOutlinedText(g, "升级体力等级到2级", 238, this.listStartY + this.rowIndex * 25, 24);
						}
					}
				}
				this.rowIndex += 1;
			}
	}


	public void drawButtons(o g)
	{
		fillRect(g, 0, 293, 50, 26, 16777215);
		fillRect(g, 1, 294, 48, 24, 11497064);
		fillRect(g, 189, 293, 50, 26, 16777215);
		fillRect(g, 190, 294, 48, 24, 11497064);
		drawTextColored(g, "确定", 25, 316, 0, 33);
		drawTextColored(g, "返回", 214, 316, 0, 33);
	}

	public int getCellValue(int planeX, int planeY, int attr)
	{
		return game.gameMap.actors[planeX][planeY].state[attr];
	}
	

	public void readKeyState()
	{
		// Only the first matching key is taken each frame, so the order of these checks sets the
		// priority. keyState is a single flag from 1 to 64, never a combination.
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
		if (this.menuMode > 0)
		{
			// menuMode counts down the frames the message stays up, and it is cut short if the
			// active task changes.
			this.menuMode -= 1;
			if (this.lastTask != this.activeTask)
			{
				this.menuMode = 0;
			}

		}

		if (this.activeTask != -1)
		{
			canComplete(this.activeTask);
			// lastTask keeps the "completed" message from showing again for the same task.
			if ((this.game.enemies.missions[this.activeTask].status == 2) && (this.lastTask != this.activeTask))
			{
				this.messageText = "任务已完成";
				this.menuMode = 50;
				this.lastTask = this.activeTask;
			}
		}
	}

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

	public void resetState()
	{
		this.state = -1;
		this.musicUi = null;

		game.levelIndex = 0;
		game.savedLevel = 0;
		game.gameMap.actors = null;
		this.itemSlots = null;
		this.itemCount = 0;
		this.activeTask = -1;
		this.game.overlay.target = null;
		this.game.overlay.targetIndex = -1;
		initState();
	}

	public void tickHint()
	{
		// The hint hides after 51 ticks and the counter restarts.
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
		// The tip index wraps to 0, and it stays at 0 when tips is empty.
		if (this.tipIndex >= this.tips.length)
		{
			this.tipIndex = 0;
		}
	}


	public void updateItemCount()
	{
		// While bonusLock is positive the stored count is left untouched.
		if (this.bonusLock > 0)
		{
			return;
		}

		this.itemCount = 0;
		for (int i = 0; i < this.itemSlots.length; i++)
		{
			// Only slot ids below 17, other than 14, count towards the limit.
			if ((this.itemSlots[i] != -1) && (this.itemSlots[i] < 17) && (this.itemSlots[i] != 14))
			{
				this.itemCount += 1;

				// Any such item beyond the tenth has its flagCounter zeroed, so the
				// removeDepletedItems call below can drop it.
				if (this.itemCount > 10)
				{
					this.itemCount = 10;
					this.game.gameMap.flagCounters[this.itemSlots[i]] = 0;
				}
			}
		}
		removeDepletedItems();
	}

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

	public void initSms()
	{
		// If WMASender throws ClassNotFoundException, smsSender is not assigned and stays null.
		try
		{
			smsSender = new WMASender(this);
			this.smsSender.q("sms://");
		}
		catch (ClassNotFoundException ex)
		{
		}
	}

	public void sendSmsCode()
	{
		// Nothing is sent unless replyCode is 1. Event types with no case here (6, 7 and others)
		// send nothing.
		if (this.replyCode == 1)
			switch (eventType)
			{
			case 0:
				this.smsSender.a("10086", "90", null);
				break;
			 case 1:
				this.smsSender.a("10086", "390", null);
				break;
			 case 2:
			this.smsSender.a("10086", "290", null);
				break;
			 case 3:
			this.smsSender.a("10086", "190", null);
				break;
			case 4:
				if (this.choiceOutcome == 0)
				{
					this.smsSender.a("10086", "300", null);
				}
				else if (this.choiceOutcome == 1)
				{
					this.smsSender.a("10086", "100", null);
				}
				break;
			 case 5:
				this.smsSender.a("10086", "400", null);
				break;
			 case 8:
				this.smsSender.a("10086", "600", null);
				break;
			}
	}

	public void refresh()
	{
		onLayoutDone();
	}

	public void loadImages()
	{
		if (this.images == null)
		{
			// Lazy loading keeps earlier images. An image that fails to load stays null in its
			// slot.
			this.images = new p[10];
			for (int i = 0; i < this.images.length; i++)
				try
				{
					this.images[i] = p.cz(new StringBuffer().append("/picture/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		if (this.npcImages == null)
		{
			this.npcImages = new p[7];

			for (int i = 0; i < this.npcImages.length; i++)
				try
				{
					this.npcImages[i] = p.cz(new StringBuffer().append("/npcimage/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
		}
		if (this.previewImage == null)
			try
			{
				this.previewImage = p.cz("/fm/0.png");
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		// The preview counters reset on every call, even when nothing was loaded.
		this.previewState = 0;
		this.animFrame2 = 0;
	
		this.bossReady = 0; 
		this.previewLimit = 5;
	
	}

	public void loadCardImages()
	{
		if (this.cellIcons == null)
		{
			this.cellIcons = new p[2];
			for (int i = 0; i < this.cellIcons.length; i++)
			{
				try
				{
					this.cellIcons[i] = p.cz(new StringBuffer().append("/Dioimage/").append(i).append(".png").toString());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}

			}
		}
		if (this.cardImages == null)
		{
			this.cardImages = new p[7];
			for (int i = 0; i < this.cardImages.length; i++)
				try
				{
					this.cardImages[i] = p.cz(new StringBuffer().append("/cwjineng/").append(i).append(".png").toString());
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
	public void resetPreview()
	{
		this.previewImage = null;
		this.previewState = 0;
		this.animFrame2 = 0;
	}
	public void clearSelection()
	{
		this.itemSlots = null;
		this.activeTask = -1;
		this.heroSlots = null;
		this.mapIndex = 0;
		this.flagB = 0;
		this.pendingQuest = 0;
		
		// Row 0 is skipped; only rows from 1 keep their first cooldown cleared.
		for (int i = 1; i < this.cooldownTable.length; i++)
		{
			this.cooldownTable[i][0] = 0;
		}
	}
	public void initState()
	{
		this.listY = 54;
		this.bagPage = 0;
		this.activeCount = 0;
		this.scrollX = 0;
		this.bagScroll = 0;
		this.listWidth = 60;
		this.slotWidth = 49;
		this.slotHeight = 49;
		this.bossReady = 0;
		// This needs game to be set before it runs.
		if (this.game.saveVersion == 1)
		{
			this.bossReady = 1;
		}
		this.previewLimit = 5;
	
		this.effectSide = 5;
		this.hoverIndex = -1;
		this.choiceIndex = 0;
		this.infoType = 0;
		this.introStep = 1;
		this.introX = 0;
		this.skillCursor = 0;
		this.rowIndex2 = 0;
		this.statusIndex = 0;
		this.animSpeed = 1;
		this.animFrame = 0;
		int i;
		if (this.itemSlots == null)
		{
			this.itemCount = 0;
			// There are 18 item slots and 3 hero slots; -1 marks an empty one.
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

}
