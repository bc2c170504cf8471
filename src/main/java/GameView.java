/*
 * Runs the game screen as a canvas with its own thread. Each pass of the loop updates music,
 * latches input, advances the logic for the current screenState and then paints synchronously,
 * with a target of 80 ms per frame. screenState picks which of the subsystems built in the
 * constructor update and draw, and menu.state, story state and fadeOffset narrow that choice. init
 * steps through a numbered stage sequence that frees, loads and restores level resources. A
 * 146-short saveData buffer holds the saved game: loadGame fills it from record 1, prepareAndSave
 * copies live state into fixed slots and writes it, and restoreState copies those same slots back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;
import com.app.ui.Canvas;
import com.app.ui.Font;
import com.app.ui.Graphics;
import com.app.ui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameView extends Canvas implements GameConstants, Runnable {
	/** 游戏主类 */
	gameMidlet midlet;
	/**
	 * Assigned at the start of every paint. drawImage, drawRegion and drawDebugInfo draw through
	 * it, so they only work once paint has run and are meant to be called while painting.
	 */
	Graphics g;
	int drawCount;
	int PngBnum;
	Image im;
	int loadCount;
	boolean spareFlag = false;
	/** 游戏字体 */
	Font font;
	CameraController camera;
	ActionController actions;
	GameController menu;
	Assets assets;
	LevelScene gameMap;
	StoryScene story;
	/** 事件管理器 */
	EventManager entities;
	/** 音乐播放管理器 */
	MusicPlayer musicPlayer;
	EnemyManager enemies;
	/** 游戏当前状态 */
	int screenState;
	/** 初始化阶段 */
	int stage = 0;
	/** 当前关卡索引 */
	int levelIndex = 0;
	/** 存档数据 */
	short[] saveData = new short[146];
	/**
	 * Opened and closed inside each save or load call, so it is never held open between calls.
	 */
	RecordStore recordStore;
	/** 为1时初始化阶段0改为重置关卡 */
	int freshStart;
	/** 暂停标记 */
	int suspended = 0;
	/** 存在存档标记 */
	short saveFlag;
	/** 最后按下的键值 */
	int lastKeyCode;
	/** 最后触屏的坐标 */
	int lastPointerX;
	int lastPointerY;
	/**
	 * Passed to camera.shake on every unpaused gameplay frame.
	 */
	boolean shakeHorizontal = false;
	/** 读取存档索引 */
	int nextLevel;
	/** 主循环运行标记 */
	boolean running = true;
	/**
	 * startTime and endTime bracket one pass of the loop in run, and the gap between them sets how
	 * long the thread sleeps. The other timestamps mark points inside updateGame, paint and run.
	 */
	long startTime, endTime;
	long updateStart;
	long time1;
	long time2;
	long time3;
	long time4;
	long time5;
	long time6;
	long paintStart;
	long paintEnd;
	long repaintStart;

	/**
	 * 游戏构造函数
	 * 
	 * @param midlet
	 */
	public GameView(gameMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		// The game starts in screen state 3, which updateGame hands to menu.updateFrame and paint
		// draws through menu.drawState.
		screenState = 3;
		font = Font.getFont(0, 0, 8);
		camera = new CameraController();
		actions = new ActionController();
		menu = new GameController(this, camera);
		assets = new Assets(this);
		gameMap = new LevelScene(this, camera, assets);
		story = new StoryScene(this);
		entities = new EventManager(this);
		musicPlayer = new MusicPlayer();
		enemies = new EnemyManager();
		// Load runs before saveFlag is read so saveFlag reflects the saved flag.
		loadGame();
		saveFlag = saveData[0];
		// The loop thread is started last, after every subsystem field has been assigned, because
		// run uses them at once.
		new Thread(this).start();
	}

	/**
	 * 绘制图片区域:图片,源区域X坐标,源区域Y坐标,宽度,高度,横X坐标,纵Y坐标,画布的对齐方式,翻转的方式,补充X坐标(一般用0),补充Y坐标(一般用0)
	 * 
	 */
	public void drawRegion(Image image, int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor, int transform, int offsetX, int offsetY) {
		if (image != null) {
			// Graphics.drawRegion expects transform before the destination coordinates, so the
			// arguments are reordered here and the offsets are added to the destination. A null
			// image is silently skipped.
			g.drawRegion(image, x_src, y_src, width, height, transform, x_dest + offsetX, y_dest + offsetY, anchor);
		}
	}

	/**
	 * 
	 * 图片分割
	 * 
	 * @param entityImages
	 * @param sourceImg
	 * @param clipRegions
	 */
	public void sliceImages(Image[] entityImages, Image sourceImg, int[][] clipRegions) {
		// Row columns 1-4 are x, y, width, height. entityImages must be at least as long as
		// clipRegions.
		for (int i = 0; i < clipRegions.length; i++) {
			// Transform 0 means the sub-image is copied without rotation or mirroring. Column 0 of
			// each row is not read.
			entityImages[i] = Image.createImage(sourceImg, clipRegions[i][1], clipRegions[i][2], clipRegions[i][3], clipRegions[i][4], 0);
		}
	}

	/**
	 * Parse state for loadImageChunks. readIndex counts the images stored in the current call and
	 * is reset to 0 afterwards, so each call starts filling at its own index.
	 */
	int readLength;
	int readIndex;

	/**
	 * 加载图片
	 * 
	 * @param images
	 * @param fileName
	 * @param index
	 */
	public void loadImageChunks(Image[] images, String fileName, int index) {
		try {
			InputStream is = MIDPHelper.getResourceAsStream(getClass(), fileName);

			// The resource is a series of chunks, each a 4-byte big-endian length followed by that
			// many bytes of encoded image. For example, bytes 00 00 01 2C give a length of 300.
			readLength = ((is.read() & 0xFF) << 24);
			readLength |= ((is.read() & 0xFF) << 16);
			readLength |= ((is.read() & 0xFF) << 8);
			readLength |= (is.read() & 0xFF);

			// At end of stream each read returns -1, which masks to 0xFF. The four bytes then
			// combine to 0xFFFFFFFF, which is -1, so the loop stops. A zero length also stops it.
			while (readLength > 0) {
				byte[] buf = new byte[readLength];
				new DataInputStream(is).readFully(buf, 0, buf.length);

				// Images are stored from slot index onward, so the array must have room for index
				// plus the number of chunks.
				images[readIndex + index] = Image.createImage(buf, 0, buf.length);
				readIndex++;

				readLength = ((is.read() & 0xFF) << 24);
				readLength |= ((is.read() & 0xFF) << 16);
				readLength |= ((is.read() & 0xFF) << 8);
				readLength |= (is.read() & 0xFF);
			}

			is.close();
			readIndex = 0;
			readLength = 0;
		} catch (Exception e) {
			// On failure, images already stored stay in the array, and only the counters are
			// reset.
			readIndex = 0;
			readLength = 0;
			e.printStackTrace();
		}
	}

	/**
	 * 画图函数，需要绘制的图片，横X坐标，纵Y坐标，画布的对齐方式，补充X坐标(一般用0),补充Y坐标
	 * 
	 */
	public void drawImage(Image image, int x, int y, int anchor, int offsetX, int offsetY) {
		if (image != null) {
			g.drawImage(image, x + offsetX, y + offsetY, anchor);
		}
	}

	/**
	 * 从资源加载图片，失败时返回null
	 * 
	 * @param name
	 * @return
	 */
	public Image loadImage(String name) {
		// Returns null on any failure. drawImage and drawRegion ignore null, so a missing image is
		// simply not drawn.
		Image image = null;
		try {
			image = Image.createImage(name);
		} catch (Exception e) {
		}
		return image;
	}

	@Override
	public void hideNotify() {
		pauseGame();
	}
	/**
	 * 初始化
	 */
	public void init() {
		// Each call runs at most one step, chosen by the current stage value. Values other than
		// those listed only reach the onPhaseChange call at the end.
		switch (stage) {
		case 0:

			// When a save is being loaded, the tip index is taken from slot 124 before anything
			// else is released.
			if (menu.loadFlag == 1) {
				menu.tipIndex = saveData[124];
			}

			if (menu.logoImages != null) {
				menu.logoImages = null;
			}

			// freshStart 1 does the full reset in startLevel. Otherwise a lighter release runs: it
			// unloads only actors, calls entities.clear and story.onPause, and leaves the menu
			// selection and enemy cells alone.
			if (freshStart == 1) {
				startLevel();
			} else {
				gameMap.unloadActors();
				entities.clear();
				assets.releaseData();
				actions.release();
				musicPlayer.stopMusic();
				story.onPause();
				menu.resetPreview();
				story.release();
			}

			break;

		case 6:
			// When loading, resetScene zeroes levelIndex before stage 12 loads that level.
			resetScene();
			entities.loadResources();
			break;

		case 12:

			// doorData and itemData, which stages 48 and 55 read, come from this load.
			assets.loadLevel(levelIndex);
			break;

		case 48:
			menu.initState();
			story.reset();
			entities.initNpcs(assets.doorData);
			camera.resetOffsets();
			break;

		case 53:

			enemies.initCells();

			break;

		case 55:
			// Cleared so the next pass through stage 0 takes the lighter release unless freshStart
			// is set again.
			freshStart = 0;
			try {
				// Restore errors are only printed, so objects, camera and map objects still get
				// initialised afterwards.
				restoreState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			entities.initObjects(assets.itemData);
			// Stage 55 comes after stage 53's enemies.initCells, and restoreState writes into
			// enemies.cells. The camera is then placed on actors[0][0], the actor whose state the
			// save slots hold.
			camera.resetCamera(gameMap.actors[0][0], assets);
			actions.hideMapObjects(this);
			break;

		default:
			break;

		}
		// This runs on every call, whatever the stage.
		gameMap.onPhaseChange(assets.enemyData);
	}
	
	@Override
	public void keyPressed(int keyCode) {
		// The raw code is stored before forwarding, so other code can read the last key pressed.
		lastKeyCode = keyCode;
		InputController.keyPressed(keyCode);
	}

	@Override
	public void keyReleased(int keyCode) {
		InputController.keyReleased(keyCode);
	}

	/**
	 * 重置关卡相关的资源和状态
	 */
	public void startLevel() {
		gameMap.unloadAll();
		entities.reset();
		assets.releaseData();
		actions.release();
		musicPlayer.stopMusic();
		story.clear();
		menu.resetPreview();
		menu.clearSelection();
		enemies.releaseCells();
		story.release();
	}

	/**
	 * 画布绘制函数
	 */
	@Override
	protected void paint(Graphics g) {
		this.g = g;
		g.setFont(font);
		g.setColor(0x000000);
		// The whole screen is cleared to black every frame before the state-specific drawing.
		g.setClip(0, 0, WIDTH, HEIGHT);
		g.fillRect(0, 0, WIDTH, HEIGHT);

		switch (screenState) {

		case 2:
			paintStart = System.currentTimeMillis();
			// Layers 0, 2, 3 and 4 are drawn in that order, then entities, then actors, so each
			// later item overlaps the earlier ones.
			assets.drawLayer(g, camera, levelIndex, 0);
			assets.drawLayer(g, camera, levelIndex, 2);
			assets.drawLayer(g, camera, levelIndex, 3);
			assets.drawLayer(g, camera, levelIndex, 4);
			time4 = System.currentTimeMillis();
			entities.render(g);

			entities.renderNpcs();
			time5 = System.currentTimeMillis();
			gameMap.drawActors(g, gameMap.animOrderTable);
			time6 = System.currentTimeMillis();
			// During play, the menu overlay is drawn only when menu.state is 0.
			if (menu.state == 0) {
				menu.drawState(g, font);
			}
			paintEnd = System.currentTimeMillis();

			break;

		case 3:
			// 这些界面状态下不绘制地图和人物
			if (menu.state == -2 || menu.state == -1 || menu.state == 12 || menu.state == 13 || menu.state == 5 || menu.state == 16 || menu.state == 15 || menu.state == 17 || menu.state == 27) {

			} else {
				assets.drawLayer(g, camera, levelIndex, 0);
				assets.drawLayer(g, camera, levelIndex, 2);
				assets.drawLayer(g, camera, levelIndex, 3);
				assets.drawLayer(g, camera, levelIndex, 4);
				gameMap.drawActors(g, gameMap.animOrderTable);
			}
			// In state 3 the menu is always drawn, after any map.
			menu.drawState(g, font);
			break;

		case 4:
			assets.drawLayer(g, camera, levelIndex, 0);
			assets.drawLayer(g, camera, levelIndex, 2);
			assets.drawLayer(g, camera, levelIndex, 3);
			assets.drawLayer(g, camera, levelIndex, 4);
			gameMap.drawActors(g, gameMap.animOrderTable);
			if (menu.state == 3) {
				menu.drawState(g, font);
			}
			story.renderIntro();
			break;

		case 5:
			// lastEvent -1 means no story event is pending, so the level is drawn behind the bars.
			// Otherwise the story scene or its actors are drawn.
			if (story.lastEvent == -1) {
				assets.drawLayer(g, camera, levelIndex, 0);
				assets.drawLayer(g, camera, levelIndex, 2);
				assets.drawLayer(g, camera, levelIndex, 3);
				assets.drawLayer(g, camera, levelIndex, 4);
				gameMap.drawActors(g, gameMap.animOrderTable);
			} else {
				if (story.state == 0) {
					gameMap.drawActors(g, gameMap.animOrderTable);
				} else {
					story.renderStory(g);
				}
			}
			// Two black bars close toward the vertical centre at y 160. The top bar is 160 -
			// fadeOffset tall, and the bottom bar starts at 160 + fadeOffset. At 0 they cover rows
			// 0 to 319; at 140 each is 20 rows tall.
			g.setColor(0x000000);
			g.fillRect(0, 0, 240, 160 - fadeOffset);
			g.fillRect(0, 160 + fadeOffset, 240, 160 - fadeOffset);
			break;

		case 6:
			menu.drawState(g, font);
			assets.render(g);
			break;

		case 7:
			assets.drawLayer(g, camera, levelIndex, 0);
			assets.drawLayer(g, camera, levelIndex, 2);
			assets.drawLayer(g, camera, levelIndex, 3);
			assets.drawLayer(g, camera, levelIndex, 4);
			entities.render(g);
			entities.renderNpcs();
			gameMap.drawActors(g, gameMap.animOrderTable);
			menu.drawMarker(g);
			story.render(g);
			break;

		case 8:
			story.renderStory(g);
			if (story.state == 5) {
				// The skip hint ("press the middle key to skip") appears only in story state 5. It
				// is centred at x 120 with its bottom edge at y 312.
				g.drawString("按中间键跳过", 120, 310 + 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		}

		// The menu transition is drawn last, on top of every state.
		menu.drawTransition(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		InputController.pointerDown(x, y, this);
		lastPointerX = x;
		lastPointerY = y;
	}

	@Override
	public void pointerReleased(int x, int y) {
		InputController.pointerUp(x, y, this);
	}

	/**
	 * 游戏人物刷新函数
	 */
	public void updateCharacters() {
		// Nothing happens while menu.state is 3. levelIndex 0 runs actions.update, and 5, 10, 15
		// and so on run checkTrigger. A level such as 3 does neither.
		if (screenState != 3 && menu.state != 3 && screenState != 5) {
			if (levelIndex == 0) {
				actions.update(gameMap, this, menu, story);
			} else if (levelIndex > 0 && levelIndex % 5 == 0) {
				actions.checkTrigger(this, gameMap, camera, menu);
			}
		}
	}

	/**
	 * 处理游界面行动作
	 */
	public void handleInput() {
		// pauseGame clears enabled and resumeGame sets it, so input is discarded every frame while
		// the game is suspended.
		if (InputController.enabled) {
			InputController.latchInput();
		} else {
			InputController.clearInput();
		}

		switch (screenState) {
		case 0:
			break;

		case 1:

			break;

		case 2:
			if (!menu.paused) {
				gameMap.handleInput();
			}
			break;

		case 3:
			if (!menu.paused) {
				menu.handleInput(font, midlet);
			}
			break;

		case 4:
			// Levels 9 and 10 do not poll the story start key.
			if (levelIndex != 9 && levelIndex != 10) {
				story.checkStartKey();
			}

			if (menu.state == 3) {
				menu.handleInput(font, midlet);
			}
			break;

		case 5:
			break;

		case 7:
			story.skipIntro();
			break;

		case 8:
			story.finish();
			break;
		}
	}

	public void updateGame() {

		switch (screenState) {
		case 2:

			// The pause flag freezes all gameplay updates. The map runs before entities and the
			// camera, so the camera follows the actor's new position in the same frame.
			if (!menu.paused) {
				updateStart = System.currentTimeMillis();
				gameMap.run();
				time1 = System.currentTimeMillis();
				entities.update(gameMap, menu, assets);
				time2 = System.currentTimeMillis();
				camera.updateCamera(gameMap.actors[0][0], 12, camera.scrollSpeedY, assets);
				menu.tickState(gameMap);
				camera.shake(0, shakeHorizontal);
				time3 = System.currentTimeMillis();
			}
			break;

		case 1:

			break;

		case 3:

			menu.updateFrame(gameMap);
			break;

		case 4:

			if (menu.state == 3) {
				menu.updateFrame(gameMap);
			}

			story.updatePhase();
			// While the story phase advances, entities and map still update.
			entities.update(gameMap, menu, assets);
			gameMap.run();
			break;

		case 5:

			updateFade();
			break;

		case 6:

			break;

		case 7:

			entities.update(gameMap, menu, assets);
			gameMap.run();
			camera.updateCamera(gameMap.actors[0][0], 12, camera.scrollSpeedY, assets);
			story.update();
			break;

		case 8:

			story.updateIntro();
			break;
		}
	}

	/**
	 * 调试用测试，显示内存等数据
	 */
	public void drawDebugInfo() {
		g.setColor(0xff0000);
		g.drawString(new StringBuffer().append("used:").append((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())).toString(), 2, 30, 0);

		g.drawString(new StringBuffer().append("free:").append(Runtime.getRuntime().freeMemory()).toString(), 2, 60, 0);

		g.drawString(new StringBuffer().append("total:").append(Runtime.getRuntime().totalMemory()).toString(), 2, 90, 0);
		g.drawString(new StringBuffer().append("ladframe:").append(stage).toString(), 2, 120, 0);
		g.drawString(new StringBuffer().append("BLoadCount:").append(menu.loadTick).toString(), 150, 270, 0);
	}

	int fadeOffset;
	boolean fadingIn;

	/**
	 * Drives the bar fade in state 5 by 20 pixels per frame. Closing from 140 reaches 0 on the
	 * seventh call and goes below 0 on the eighth, which clamps it and picks the next screen from
	 * dialogPhase. Opening from 0 reaches 120 on the sixth call, which passes 114, so it snaps to
	 * 140.
	 */
	public void updateFade() {
		if (!fadingIn) {
			fadeOffset -= 20;
			if (fadeOffset < 0) {
				fadeOffset = 0;
				if (menu.dialogPhase == 0) {
					// With no pending story event, the game moves to nextLevel and menu state 13.
					// Otherwise the story screen, state 8, takes over and the event is cleared.
					if (story.lastEvent == -1) {

						levelIndex = nextLevel;
						screenState = 3;
						menu.state = 13;
					} else {
						screenState = 8;
						story.lastEvent = -1;
					}
				} else if (menu.dialogPhase == 2) {
					levelIndex = 0;
					nextLevel = 0;
					screenState = 3;
					menu.state = 13;
					menu.dialogPhase = 0;
				} else if (menu.dialogPhase == 3) {
					screenState = 3;
					menu.state = 13;
					menu.dialogPhase = 0;
				}
			}
		} else {
			fadeOffset += 20;
			if (fadeOffset >= 114) {
				fadeOffset = 140;
				if (story.lastEvent == -1) {
					screenState = 3;
					menu.state = 25;
					menu.currentUi = menu.continueUi;
					menu.setMessages(menu.locationNames, levelIndex);
				} else {
					screenState = 8;
					story.lastEvent = -1;
				}
				// Once the fade-in completes, dialogPhase is always reset.
				menu.dialogPhase = 0;
			}
		}
	}

	/**
	 * 存数据并写入
	 * 
	 * @throws RecordStoreException
	 * @throws IOException
	 */
	public void prepareAndSave() throws RecordStoreException, IOException {
		// Slot 0 marks that a save exists and slot 1 holds menu.mapIndex. restoreState reads every
		// slot back from the same position.
		saveFlag = 1;
		saveData[0] = saveFlag;
		saveData[1] = (short) menu.mapIndex;
		// A value of 0 or less in actor state[3] is replaced with state[7] in the live actor as
		// well as in the save.
		if (gameMap.actors[0][0].state[3] <= 0) {
			gameMap.actors[0][0].state[3] = gameMap.actors[0][0].state[7];
		}
		for (int i = 0; i < 5; i++) {
			saveData[i + 2] = (short) (gameMap.actors[0][0].state[i + 3]);
			// Only i = 0, 2 and 3 pass this test, so state[41], [43] and [44] go to slots 8, 10
			// and 11. Slots 7 and 9 are not written.
			if (i < 4 && i != 1) {
				saveData[i + 8] = (short) (gameMap.actors[0][0].state[i + 41]);
			}
		}

		// flagCounters fill slots 12 to 29, and itemSlots fill slots 30 to 47.
		for (int i = 0; i < 18; i++) {
			saveData[i + 12] = (short) (gameMap.flagCounters[i]);
			saveData[i + 12 + 18] = (short) (menu.itemSlots[i]);
		}
		saveData[48] = (short) (menu.activeTask);
		saveData[49] = (short) (menu.pendingQuest);

		for (int i = 0; i < 6; i++) {
			saveData[i + 50] = (short) (story.stepCounters[i]);
		}
		saveData[56] = (short) (story.phase);
		// One status per enemy cell, starting at slot 57.
		for (int i = 0; i < enemies.cells.length; i++) {
			saveData[i + 57] = (short) (enemies.cells[i].status);
		}

		for (int i = 0; i < 15; i++) {
			saveData[i + 80] = (short) (entities.collectedFlags[i]);
		}
		// Column 0 of at most six cooldown rows goes to slots 95 to 100.
		for (int i = 0; i < menu.cooldownTable.length && i < 6; i++) {
			saveData[i + 95] = menu.cooldownTable[i][0];
		}

		saveData[101] = menu.flagB;
		saveData[102] = menu.petPage;
		saveData[103] = menu.levelIndex;
		// flagTable is written from slot 104 only when actors[9] exists. Otherwise those slots
		// keep their earlier values.
		if (gameMap.actors[9] != null) {
			for (int i = 0; i < gameMap.flagTable.length; i++) {
				saveData[i + 104] = (short) gameMap.flagTable[i];
			}
		}
		saveData[111] = (short) (story.lastEvent);
		saveData[112] = (short) menu.itemCount;
		saveData[113] = (short) menu.bonusLock;

		saveData[114] = (short) gameMap.stageMode;

		for (int i = 0; i < 6; i++) {
			saveData[i + 115] = (short) (enemies.counters[i]);
		}
		for (int i = 0; i < 3; i++) {
			saveData[i + 121] = (short) (menu.heroSlots[i]);
		}
		saveData[124] = (short) menu.tipIndex;
		// tileFlags start at slot 125. With 146 slots this leaves room for 21 entries.
		for (int i = 0; i < gameMap.tileFlags.length; i++) {
			saveData[i + 125] = gameMap.tileFlags[i];
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		// writeShort is big-endian, so the 146 slots become a 292-byte record.
		for (int i = 0; i < saveData.length; i++) {
			dos.writeShort(saveData[i]);
		}

		recordStore = RecordStore.openRecordStore("yerendaosms3", true);
		// The whole save is a single record. In an empty store the first addRecord gets ID 1, and
		// later saves overwrite record 1.
		if (recordStore.getNumRecords() != 0) {
			recordStore.setRecord(1, bos.toByteArray(), 0, bos.toByteArray().length);
		} else {
			recordStore.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
		}
		recordStore.closeRecordStore();
		dos.close();
		bos.close();
	}

	/**
	 * 存储数据
	 * 
	 * @throws RecordStoreException
	 * @throws IOException
	 */
	public void writeSaveData() throws RecordStoreException, IOException {
		// Writes the buffer as it is, without copying live state into it first.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		for (int i = 0; i < saveData.length; i++) {
			dos.writeShort(saveData[i]);
		}
		recordStore = RecordStore.openRecordStore("yerendaosms3", true);
		if (recordStore.getNumRecords() != 0) {
			recordStore.setRecord(1, bos.toByteArray(), 0, bos.toByteArray().length);
		} else {
			recordStore.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
		}
		recordStore.closeRecordStore();
		dos.close();
		bos.close();
	}

	
	/**
	 * 读取保存缓存数据
	 */
	public void loadGame() {
		// With no record, saveData stays all zero, so saveFlag is 0. A short record throws part way
		// through and leaves the later slots as they were.
		try {
			recordStore = RecordStore.openRecordStore("yerendaosms3", true);
			if (recordStore.getNumRecords() != 0) {

				// readShort reads big-endian, matching the writeShort order used when saving.
				ByteArrayInputStream bis = new ByteArrayInputStream(recordStore.getRecord(1));
				DataInputStream dis = new DataInputStream(bis);
				for (int i = 0; i < saveData.length; i++) {
					saveData[i] = dis.readShort();
				}
				dis.close();
				bis.close();
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读档时将关卡索引归零
	 * */
	public void resetScene() {
		if (menu.loadFlag == 1) {
			levelIndex = 0;
		}
	}

	/**
	 * 加载人物，地图和剧情数据
	 * */
	public void restoreState() {
		// The slots mirror prepareAndSave. loadFlag is cleared at the end, so a later pass through
		// stage 55 does not apply the save again.
		if (menu.loadFlag == 1) {
			menu.mapIndex = saveData[1];
			for (int i = 0; i < 5; i++) {
				gameMap.actors[0][0].state[i + 3] = saveData[i + 2];
				if (i < 4 && i != 1) {
					gameMap.actors[0][0].state[i + 41] = saveData[i + 8];
				}
			}

			for (int i = 0; i < 18; i++) {
				gameMap.flagCounters[i] = saveData[i + 12];
				menu.itemSlots[i] = saveData[i + 12 + 18];
			}
			menu.activeTask = saveData[48];
			menu.pendingQuest = saveData[49];

			for (int i = 0; i < 6; i++) {
				story.stepCounters[i] = saveData[i + 50];
			}
			story.phase = saveData[56];
			for (int i = 0; i < enemies.cells.length; i++) {
				enemies.cells[i].status = saveData[i + 57];
			}

			for (int i = 0; i < 15; i++) {
				entities.collectedFlags[i] = saveData[i + 80];
			}
			for (int i = 0; i < menu.cooldownTable.length && i < 6; i++) {
				menu.cooldownTable[i][0] = saveData[i + 95];
			}
			menu.flagB = saveData[101];
			menu.petPage = saveData[102];
			menu.levelIndex = saveData[103];
			if (gameMap.actors[9] != null) {
				for (int i = 0; i < gameMap.flagTable.length; i++) {
					gameMap.flagTable[i] = saveData[i + 104];
				}
			}
			story.lastEvent = saveData[111];
			menu.itemCount = saveData[112];
			menu.bonusLock = saveData[113];
			gameMap.stageMode = saveData[114];
			for (int i = 0; i < 6; i++) {
				enemies.counters[i] = saveData[i + 115];
			}
			for (int i = 0; i < 3; i++) {
				menu.heroSlots[i] = saveData[i + 121];
			}
			menu.tipIndex = saveData[124];
			for (int i = 0; i < gameMap.tileFlags.length; i++) {
				gameMap.tileFlags[i] = saveData[i + 125];
			}

			menu.loadFlag = 0;
		} else {
			// Without a pending load, only menu.levelIndex is taken from slot 103.
			menu.levelIndex = saveData[103];
		}
	}

	/**
	 * Only gameplay (state 2) switches to the pause menu, state 11, loading its UI on first use.
	 * resumeGame leaves screenState alone, so play resumes from that menu.
	 */
	public void pauseGame() {
		InputController.enabled = false;
		musicPlayer.stopMusic();
		suspended = 1;
		if (screenState == 2) {

			screenState = 3;
			menu.state = 11;

			if (menu.musicUi == null) {
				menu.musicUi = menu.loadSaveUi(menu.uiNames[3]);
			}
			menu.currentUi = menu.musicUi;
		}
	}

	public void resumeGame() {
		// Resetting suspended lets updateSound load and start the music again on the next frame.
		InputController.enabled = true;
		suspended = 0;

	}

	public void updateSound() {
		// musicVolume 0 keeps music off and otherwise doubles as the volume. Music is loaded only
		// while player is null, and outside these states stopMusic runs every frame.
		if (screenState == 2 || screenState == 7 || screenState == 4 || menu.state == 5) {
			if (menu.musicVolume != 0 && suspended == 0) {
				musicPlayer.enabled = true;
				if (musicPlayer.player == null) {
					musicPlayer.loadMusic();
					musicPlayer.volumeLevel = menu.musicVolume;
					musicPlayer.resumeMusic();
				}

			}
		} else {
			musicPlayer.stopMusic();
		}
	}

	public String getPalNum() {
		return midlet.getAppProperty("palnum");
	}

	@Override
	public void run() {

		while (running) {

			try {
				// Each pass follows the same order: sound, input, logic, characters during play,
				// then painting.
				startTime = System.currentTimeMillis();

				updateSound();
				handleInput();
				updateGame();
				if (screenState == 2) {
					updateCharacters();

				}

				repaintStart = System.currentTimeMillis();
				repaint();
				// serviceRepaints returns only after the pending paint finishes, so the next
				// update never overlaps a paint.
				serviceRepaints();
				endTime = System.currentTimeMillis();
				long elapsed = endTime - startTime;
				// The frame is held to about 80 ms. A pass that took 30 ms sleeps 50 ms, and one
				// that took 90 ms does not sleep.
				if (elapsed < 80) {
					Thread.sleep(80 - elapsed);
				}

			} catch (InterruptedException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * 恢复游戏继续游戏
	 * 
	 */
	@Override
	public void showNotify() {
		resumeGame();
	}

	
}
