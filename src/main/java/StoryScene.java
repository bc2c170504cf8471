/*
 * Runs scripted cutscenes and story screens on top of GameView by reading and writing actor state
 * arrays, the camera and menu fields. update() steps the level-15 cutscene, the only level in its
 * switch, by watching actor 7's state. It steers the player and, at state 10, unlocks the player,
 * returns to screenState 3 and saves. counters[1] is the frame counter that advanceCounter wraps,
 * and counters[0] is the sub-step inside checkStartKey and updatePhase. stepCounters holds one
 * step value per phase. reset() allocates it through ensureCounters, and clear() drops it again,
 * so it must exist before checkStartKey, renderIntro or updatePhase run. render and renderStory
 * draw black bars whose height follows counters[1] * 16 as the same state advances.
 */
import com.app.ui.Graphics;
import com.app.ui.Image;

public class StoryScene implements GameConstants
{
	GameView game;

	Image[] sprites;
	/**
	 * Step value per phase. It stays null until ensureCounters runs and clear() sets it back to
	 * null.
	 */
	int[] stepCounters;
	/**
	 * Flipped on every update, so the second skip prompt in render shows on alternate frames only.
	 */
	boolean blinkPhase;
	/**
	 * Index 0 is the current sub-step and index 1 is the frame counter advanced by advanceCounter.
	 */
	public int[] counters = new int[2];
	int state = 0;
	/**
	 * Selects the branch in checkStartKey, renderIntro and updatePhase. startScene(1) sets it to
	 * 1.
	 */
	int phase = 0;
	int lastEvent = -1;
	SceneData sceneData = new SceneData();
	
	public StoryScene(GameView g)
	{
		game = g;
		counters[0] = 0;
	}

	public void update()
	{		
		blinkPhase = !blinkPhase;

		switch(game.levelIndex)
		{
		// 蚯蚓怪打法演示
		case 15:
			switch( state )
			{
			case 0:
				// Fires only on the frame when actor 7 has state[1] 18 and state[30] exactly 9. It
				// then clears actor 7's state[2] and puts its state[8] back to its homeX.
				if( game.gameMap.actors[7][0].state[1] == 18 && game.gameMap.actors[7][0].state[30] == 9 )
				{
					game.gameMap.actors[7][0].state[2] = 0;
					game.gameMap.actors[7][0].state[8] = game.gameMap.actors[7][0].homeX;
					state = 1;
				}
				break;
			case 1:
				// Both checks run on every frame. While actor 7's state[30] is 9 to 18 the player
				// is held in state[1] 3 with state[26] 5, and once state[30] passes 18 the player
				// goes back to 0.
				if( game.gameMap.actors[7][0].state[1] == 8 && game.gameMap.actors[7][0].state[30] >= 9 && game.gameMap.actors[7][0].state[30] <= 18 )
				{
					game.gameMap.actors[0][0].state[26] = 5;
					game.gameMap.actors[0][0].state[2] = 0;
					game.gameMap.actors[0][0].state[1] = 3;
				}
				if( game.gameMap.actors[7][0].state[1] == 8 && game.gameMap.actors[7][0].state[30] > 18 )
				{
					game.gameMap.actors[0][0].state[26] = 0;
					game.gameMap.actors[0][0].state[1] = 0;
					game.gameMap.actors[0][0].state[2] = 1;
					state = 2;
				}
				break;
			case 2:
				if( game.gameMap.actors[7][0].state[1] == 2 && game.gameMap.actors[7][0].state[30] >= 30 )
				{
					// Applied on every frame that qualifies, including the one where state[30]
					// passes 32 and the script advances.
					game.gameMap.applyAction(9, 2);
					if( game.gameMap.actors[7][0].state[30] > 32 )
					{
						state = 3;
					}
				}
				break;
			case 3:
				if( game.gameMap.actors[7][0].state[1] == 11 )
				{
					// The player keeps walking until its x is 37 or more left of actor 7's x, and
					// only then does the action start.
					if( game.gameMap.actors[0][0].state[8] < game.gameMap.actors[7][0].state[8] - 37 )
					{
						game.gameMap.actors[0][0].state[26] = 4;
						game.gameMap.actors[0][0].state[1] = 3;
					}
					else
					{
						// Applied on every frame, while applyAction(0, 2) runs only when
						// counters[1] wraps at 3, so on every third frame.
						game.gameMap.applyAction(5, 2);
						if( advanceCounter(counters, 1, 3) )
						{
							game.gameMap.applyAction(0, 2);
						}
					}
				}
				else if( game.gameMap.actors[7][0].state[1] == 12 )
				{
					state = 4;
				}
				break;
			case 4:
				// States 4 to 7 are timed by counters[1] at 10, 10, 15 and 10 frames. In render
				// these states close the black bars, hold a full black screen, then open the bars
				// again.
				if( advanceCounter(counters, 1, 10) )
				{
					state = 5;
				}
				break;
			case 5:
				if( advanceCounter(counters, 1, 10) )
				{
					state = 6;
				}
				break;
			case 6:
				if( advanceCounter(counters, 1, 15) )
				{
					// While the screen is fully black, actor 7 and the player are put back in
					// their starting states and the camera shake stops.
					game.gameMap.actors[7][0].state[30] = 0;
					game.gameMap.actors[7][0].state[1] = 18;
					game.gameMap.actors[7][0].state[3] = game.gameMap.actors[7][0].state[7];
					// This x comes from homeX, which startScene(0) sets to 32.
					game.gameMap.actors[0][0].state[8] = game.gameMap.actors[0][0].homeX;
					game.camera.shaking = false;
					state = 7;
				}
				break;
			case 7:
				// Actor 7's state[30] is held at 0 on each frame of this state.
				game.gameMap.actors[7][0].state[30] = 0;
				if( advanceCounter(counters, 1, 10) )
				{
					state = 10;
				}
				break;
			case 10:
				// Undoes the lock set in startScene(0), then resumes the menu and saves.
				// Exceptions are only printed, and state goes back to 0 either way.
				game.gameMap.actors[0][0].actionsPaused = false;
				game.screenState = 3;
				try
				{
					game.menu.onResume(game.gameMap);
					game.prepareAndSave();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				state = 0;
				break;
			}
			break;
		}
	}
	
	/**
	 * counters[0] is cleared for every event. Event 1 only selects phase 1 for updatePhase.
	 */
	public void startScene(int e)
	{
		counters[0] = 0;
		
		switch(e)
		{
		case 0:
			// 一开始就锁了玩家
			game.gameMap.actors[0][0].actionsPaused = true;
			// x, state[47] and homeX are all set to 32, so the reset in state 6 puts the player
			// back here.
			game.gameMap.actors[0][0].state[8] = 32;
			game.gameMap.actors[0][0].state[47] = 32;
			game.gameMap.actors[0][0].homeX = 32;

			// 设定为场景专属视角
			game.camera.updateCamera(game.gameMap.actors[0][0], 12, game.camera.scrollSpeedY, game.assets);
			break;
		case 1:
			phase = 1;
			break;
		}
	}
	
	/**
	 * The skip prompt shows for level 26 or before state 5. The copy at y 200 is drawn only when
	 * blinkPhase is true.
	 */
	public void render(Graphics g)
	{
		if( game.levelIndex == 26 || state < 5 )
		{
			int anchor = 33;
			game.menu.drawOutlinedText(g, "按中间键跳过", 120, 50, anchor);
			if(blinkPhase)
				game.menu.drawOutlinedText(g, "按中间键跳过", 120, 200, anchor);
			switch( game.levelIndex )
			{
				case 15:
					game.menu.drawOutlinedText(g, "蚯蚓怪打法演示", 120, 110, anchor);
					break;
			}
		}
		
		if( game.levelIndex == 15 )
		{
			// 黑边收缩，黑屏过渡
			switch( state )
			{
				case 5:
					g.setColor(0);
					// The bars grow 16 px per frame. At counters[1] 9 the top bar is 144 high and
					// the bottom bar starts at 176, leaving a 32 px gap.
					g.fillRect(0, 0, 240, counters[1] * 16);
					g.fillRect(0, 320 - counters[1] * 16, 240, 160);
					break;
				case 6:
					g.setColor(0);
					g.fillRect(0, 0, WIDTH, HEIGHT);
					break;
				case 7:
					game.g.setColor(0);
					// The bars shrink here. At counters[1] 0 the top bar is 160 high and the
					// bottom starts at 160, so the screen is black; at 9 they are 16 high and
					// start at 304.
					game.g.fillRect(0, 0, 240, (10 - counters[1]) * 16);
					game.g.fillRect(0, counters[1] * 16 + 160, 240, 160);
					break;
			}
		}
		
	}
	
	// 计数到上限时归零并返回true
	public boolean advanceCounter(int[] values, int index, int limit)
	{
		// For a limit of 3, values[index] goes 0→1 and 1→2 returning false, then 2→3 resets to 0
		// and returns true. The call is true once every limit calls.
		boolean complete = false;
		
		values[index]++;
		if( values[index] >= limit )
		{
			values[index] = 0;
			complete = true;
		}
	
		return complete;
	}
	
	public void reset()
	{
		// Allocates stepCounters if needed. Any exception from it is ignored, and the sub-step is
		// cleared afterwards.
		try
		{
			ensureCounters();
		}
		catch(Exception e)
		{
		}
		counters[0] = 0;
	}
	
	public void checkStartKey()
	{
		switch(phase)
		{
		case 0:
			// Only phase 0, step 1, sub-step 0 reacts to the key. Moving to sub-step 1 and step 2
			// stops it from firing twice and also ends the text that renderIntro draws.
			switch(stepCounters[phase])
			{
			case 1:
				switch(counters[0])
				{
				case 0:
					if( InputController.wasPressed(262144) )
					{
						counters[0] = 1;
						game.screenState = 5;
						game.fadingIn = true;
						game.fadeOffset = 0;
						game.menu.currentUi = game.menu.continueUi;
						stepCounters[phase] = 2;
					}
					break;
				}
				break;
			}
			return;
		}
	}
	
	public void skipIntro()
	{
		// Before state 5 of level 15, forces actor 17's four entries and actor 7 and the player
		// into fixed states, then jumps to state 5 so the bars close. counters[1] is not reset
		// here.
		if(InputController.wasPressed(262144))
		{
			switch( game.levelIndex )
			{
				case 15:
					if(state < 5)
					{
						game.gameMap.actors[17][0].state[1] = 14;
						game.gameMap.actors[17][1].state[1] = 14;
						game.gameMap.actors[17][2].state[1] = 14;
						game.gameMap.actors[17][3].state[1] = 14;

						game.gameMap.actors[7][0].state[1] = 18;
						game.gameMap.actors[0][0].state[1] = 0;

						state = 5;
					}
					break;
			}
		}
	}
	
	public void updateIntro()
	{
		// Loads the sprite first because renderStory draws sprites[0] in states 2 and 3.
		loadResources();
		
		switch(state){
		case 0:
			// The durations are 10, 3, 20, 20 and 5 frames, so state 5 comes after 58 calls when
			// counters[1] starts at 0. finish() then waits for the key.
			if( advanceCounter(counters, 1, 10) )
			{
				state = 1;
			}
			break;
		case 1:
			if( advanceCounter(counters, 1, 3) )
			{
				state = 2;
			}
			break;
		case 2:				
			if( advanceCounter(counters, 1, 20) )
			{
				state = 3;
			}
			break;
		case 3:
			if( advanceCounter(counters, 1, 20) )
			{
				state = 4;
			}
			break;
		case 4:
			if( advanceCounter(counters, 1, 5) )
			{
				state = 5;
			}
			break;
		}
	}
	
	public void release()
	{
		// Drops the image, and loadResources loads it again on its next call.
		sprites = null;
	}
	
	public void finish()
	{
		switch( state )
		{
			// Only state 5 reacts. The save runs before the state and menu are reset, then the
			// level restarts.
			case 5:
				if( InputController.wasPressed(262144) )
				{
					// 强制保存游戏进度
					try{
						game.prepareAndSave();
					}catch (Exception ex){
						ex.printStackTrace();
					}
					game.screenState = 3;	
					
					game.menu.state = -1;
					
					lastEvent = -1;
					state = 0;
					
					game.menu.onResume(game.gameMap);
					game.startLevel();
				}
				break;
		}
	}
	
	public void ensureCounters()
	{
		if(stepCounters == null)
			stepCounters = new int [6];
	}

	public void clear()
	{
		stepCounters = null;
		phase = 0;
		state = 0;
		blinkPhase = false;
		lastEvent = -1;
	}
	
	public void onPause()
	{
	}
	
	public void renderIntro()
	{
		// Draws a black screen with two text lines while phase 0 is at step 1, the same step that
		// checkStartKey advances.
		switch(phase)
		{
		case 0:
			if(stepCounters[phase] == 1)
			{
				game.g.setColor(0);
				game.g.fillRect(0, 0, WIDTH, HEIGHT);
				game.menu.drawWrappedText(game.g, "这里是一座安宁祥和的村庄。但是这一天，宁静被打破了……", 120, 40, 230, 0, 5, 16777215, 33);
				game.menu.drawWrappedText(game.g, "按中间键继续", 120, 310, 230, 0, 5, 16777215, 33);
			}
			break;
		}		
	}
	
	public void loadResources()
	{
		// Loads once: the null check skips loading while sprites is still set, and release()
		// clears it.
		if(sprites == null)
		{			
			sprites = new Image[1];
			game.loadImageChunks(sprites, "/aim/tong.bin", 0);
		}
	}
	
	public void updatePhase()
	{
		switch(phase)
		{
		case 1:
			if(stepCounters[phase] == 1)
			{
				switch(counters[0])
				{
				// On every frame the player is set to walk until state[8] reaches 174. It is then
				// clamped to 174 and stopped, and dialog 0 opens.
				case 0:
					// 设定为场景专属视角
					game.camera.updateCamera(game.gameMap.actors[0][0], 12, game.camera.scrollSpeedY, game.assets);
					
					game.gameMap.actors[0][0].state[1] = 3;
					game.gameMap.actors[0][0].state[26] = 4;
					if(game.gameMap.actors[0][0].state[8] >= 174){
						game.gameMap.actors[0][0].state[8] = 174;
						game.gameMap.actors[0][0].state[1] = 0;
						game.gameMap.actors[0][0].state[26] = 0;
						
						showDialog(phase-1);
						counters[0] = 1;
					}
					break;
				case 1:
					// Waits for the menu to report dialogMode 2 before going on to the next
					// sub-step.
					if( game.menu.dialogMode == 2 )
						counters[0]++;
					break;
				case 2:
					game.gameMap.actors[0][0].actionsPaused = false;
					// Setting the step to 2 makes the outer step check fail on later calls, so
					// this block runs once.
					stepCounters[phase] = 2;
					
					game.gameMap.stageMode = 1;
					
					game.gameMap.actors[9][0].state[2] = game.gameMap.actors[0][0].state[2];
					// Actor 9 is placed relative to the player. With the player's state[8] at 174,
					// state[2] 1 gives 174 - 38 + 48 = 184, and state[2] 0 gives 136. Its state[9]
					// is set 50 below the player's.
					game.gameMap.actors[9][0].state[8] = game.gameMap.actors[0][0].state[8] - 38 + game.gameMap.actors[0][0].state[2] * 48;
					game.gameMap.actors[9][0].state[9] = game.gameMap.actors[0][0].state[9] - 50;
					
					game.menu.saveProgress();
					
					game.screenState = 2;
					game.menu.state = 0;
					game.menu.currentUi = game.menu.continueUi;
					break;
				}
			}
			break;
		case 2:
		// Phases 2 and 3 share this script. They stop the player, wait 5 frames, show dialog
		// phase-1 (1 or 2), and return to play once the dialog reports mode 2.
		case 3:    
			if( stepCounters[phase] == 1 )
			{
				switch(counters[0])
				{
				case 0:					
					game.gameMap.actors[0][0].state[1] = 0;
					game.gameMap.actors[0][0].state[26] = 0;
					
					// 切换到下一步
					counters[0] = 1;
					break;
				case 1:
					if( advanceCounter(counters, 1, 5) )
					{						
						counters[0] = 2;
						showDialog(phase-1);						
					}
					break;
				case 2:
					if( game.menu.dialogMode == 2 )
					{						
						game.gameMap.actors[0][0].actionsPaused = false;
						stepCounters[phase] = 2;
						game.menu.panelDelay = 10;
						game.screenState = 2;
						game.menu.state = 0;
						game.menu.currentUi = game.menu.continueUi;
					}
					break;
				}
			}
			break;
		case 4:
			if(stepCounters[phase] == 1)
			{
				switch(counters[0])
				{
				case 0:
					game.gameMap.actors[0][0].state[1] = 0;
					game.gameMap.actors[0][0].state[26] = 0;
					
					// 切换到下一步
					counters[0] = 1;
					break;
				case 1:
					if( advanceCounter(counters, 1, 5) )
					{
						counters[0] = 2;
						showDialog(3);
					}
					break;
				case 2:
					if( game.menu.dialogMode == 2 )
						counters[0]++;
					break;
				case 3:
					game.camera.updateCamera(game.gameMap.actors[0][0], 12, game.camera.scrollSpeedY, game.assets);
					game.gameMap.actors[0][0].state[1] = 3;
					game.gameMap.actors[0][0].state[26] = 4;
					game.gameMap.actors[0][0].state[2] = 0;
					
					// The player walks with state[2] 0 until state[8] falls to 100. It is then
					// clamped there, and a 40-frame wait follows before resources load and
					// screenState becomes 8.
					if(game.gameMap.actors[0][0].state[8] <= 100){
						game.gameMap.actors[0][0].state[8] = 100; // 固定住角色x轴上的地址
						game.gameMap.actors[0][0].state[1] = 0; // 转换状态 立定
						game.gameMap.actors[0][0].state[26] = 0; // 播放当前动画的第1帧
						counters[0] = 4;
					}
					break;
				case 4:
					if( advanceCounter(counters, 1, 40) )
					{						
						try {
							loadResources();
						} catch (Exception ex) {
						}
						counters[0] = 5;
					}
					break;
				case 5:
					game.gameMap.actors[0][0].actionsPaused = false;
					stepCounters[phase] = 2;
					game.screenState = 8;
					break;
				}
			}
			break;
		}
	}
	
	public void showDialog(int index)
	{
		// The menu state and text row are set before resetDialog() is called.
		game.menu.state = 3;
		game.menu.textRow = index;
		// The index selects the text row. Callers pass phase-1 or 3.
		game.menu.resetDialog();
	}
	
	public void renderStory(Graphics g)
	{
		int barStep = 16;
		
		// State 0 uses the same growing bars as render's state 5, timed by updateIntro's first 10
		// frames.
		if( state == 0 )
		{
			g.setColor(0);
			g.fillRect(0, 0, 240, counters[1] * barStep);
			g.fillRect(0, 320 - counters[1] * barStep, 240, 160);
		}
		if( state >= 1 )
		{
			g.setColor(0);
			g.fillRect(0, 0, WIDTH, HEIGHT);
			
			// States 2 and 3 show the sprite with the first text, and state 4 onward shows the
			// second text.
			if( state >= 2 && state < 4 )
			{
				game.drawImage(sprites[0], 120, 5, 17, 0, 0);
				
				game.menu.drawWrappedText(g, "提米拯救了这个神秘的村庄，让我们等待他的下一次冒险。", 120, 120, 160, 0, 50, 16777215, 33);
			}
			else if( state >= 4 )
			{
				game.menu.drawWrappedText(g, "游戏已通关，通关后您仍然可以继续游戏。感谢您的支持。", 120, 20, 160, 0, 50, 16777215, 33);
			}
		}
	}

}
