/*
 * Loads one level's actors in stages, updates them each tick and draws them. onPhaseChange
 * performs the step for the current game.stage, from 18 to 42, building in turn the actor grid,
 * the image and data load queues, the decoded sprite sheets, the Fighters placed from spawn rows,
 * and their frame and AI tables. During play, handleInput turns key events into applyAction calls
 * on the player at actors[0][0]. run moves every actor, culls those outside the camera, runs their
 * AI and checks the level exit, and drawActors renders the actors that run marked in view. These
 * methods share the actors grid and its parallel per-slot animation arrays, types 2 to 4 share one
 * sprite sheet and one table set at index 2, and unloadActors or unloadAll tear the level down.
 */
import java.util.Random;
import com.app.ui.Graphics;
import com.app.ui.Image;

/**
 * Each Fighter's state array is read here by fixed index: state[1] is the current action, state[2]
 * the facing (0 or 1, see spawnObjects), state[8] and state[9] the x and bottom y, state[10] and
 * state[11] the width and height, state[3] and state[7] the hit points and their cap (run clamps
 * one to the other), and state[31] the current frame id. Changing what one of these indices means
 * requires changing every method below.
 */
public class LevelScene  implements GameConstants
{
	     /**
	      * Two effect images loaded at stage 36 and passed to effects at stage 42. unloadActors
	      * clears this field but unloadAll does not, and stage 36 loads only when it is null.
	      */
	     Image[] effectImages;
	    
	       /**
	        * Decoded sprite sheets indexed by actor type, 22 entries. Types 3 and 4 never fill
	        * their own entry: stages 20 and 30 route them to index 2, and setImageSet makes
	        * drawActors read index 2 for them.
	        */
	       Image[] spriteImages;
	    String[] spriteNames;
	    /**
	     * Set at stage 20 once index 2 has been queued, so a level holding types 2, 3 and 4 queues
	     * the shared image a single time.
	     */
	    boolean sharedImageLoaded = false;
	    /**
	     * The same once-per-load guard as sharedImageLoaded, but for loadQueueA at stage 22.
	     */
	    boolean sharedImageLoadedAlt = false;
	     /**
	      * Actor grid: the first index is the type (0 to 21) and the second the slot. A null row
	      * means the level has no actor of that type. actors[0][0] is the player, and some types
	      * have a companion row that uses the same slot numbers (3 with 15, 11 with 12, 13 with
	      * 14).
	      */
	     Fighter[][] actors;
	     /**
	      * Player controller, built at stage 40 only when a player row exists. run calls its
	      * resolveCollisions, updateState and update, so run needs stage 40 to have completed.
	      */
	     GameStateMachine actorAi;
	     /**
	      * Created once at stage 40 and not cleared by either unload method. It draws the effect
	      * frames in drawActors and is stepped twice per tick in updateSpawns.
	      */
	     SpriteRenderer effects;
	    /**
	     * Cleared at the start of every run and set to 1 during that call when a type-21 actor's
	     * AI requests action 1 while flagTable[6] is not 1. handleInput reads it on the 0x40000
	     * key to show the notice instead of issuing action code 5.
	     */
	    int chestLocked;
	    /**
	     * Limits the type-21 notice to one showing per load; stage 20 clears it.
	     */
	    boolean chestMessageShown;
	    /**
	     * Fifteen shorts, allocated at stage 19 only when null and kept by unloadActors.
	     * spawnObjects reads the entry at levelIndex - 1 to decide whether a type-21 actor starts
	     * hidden.
	     */
	    short[] tileFlags; 
	      /**
	       * Slot and type of the actor that type 9 is sent toward. Both are chosen in run's cull
	       * pass and mean something only while hasTarget is true.
	       */
	      int targetIndex;
	    int targetType;
	    /**
	     * True from the moment run picks a target until type 9 reaches it or the target leaves
	     * view (see updateLinkedActors).
	     */
	    boolean hasTarget; 
	    /**
	     * Set to 100 when type 9 reaches its target. run lowers it by one per tick in stage mode
	     * 1, and no new target is picked until it is 0, which gives a 100-tick pause.
	     */
	    int targetCooldown;  
	    int reservedValue;
	    /**
	     * Margin in pixels added on each side of the view for the visibility test of the type
	     * being processed. run sets it per type just before testing that type's slots.
	     */
	    int cullMargin;
	    /**
	     * Cleared at the end of every handleInput call; the 0x40000 key branch runs only while it
	     * is false.
	     */
	    boolean inputLatched; 
	    /**
	     * Per-slot animation state shaped like actors and sized at stage 38. animIndex holds the
	     * sequence chosen through actionAnims, animFrameCounter the calls spent on the current
	     * entry, and animFrameIndex the entry within the sequence.
	     */
	    int[][] animIndex;
	    int[][] animFrameCounter;
	    int[][] animFrameIndex;
	    /**
	     * Action and facing seen on the previous advanceAnimation call. A change in either
	     * restarts the sequence from entry 0.
	     */
	    int[][] lastAnimType;
	    int[][] lastAnimState;
	    /**
	     * Output of setTransform, one of 0 to 7, passed to game.drawRegion as its transform
	     * argument.
	     */
	    int transform;
	    /**
	     * Source rectangle within the sprite sheet, copied by setClip from a frame rectangle just
	     * before each drawRegion call.
	     */
	    int clipX;
	    int clipY;
	    int clipW;
	    int clipH;
	    /**
	     * Index into spriteImages chosen by setImageSet for the type being drawn.
	     */
	    int imageSet;
	              /**
	               * Types whose sprite image bytes must be fetched. It is filled at stage 20,
	               * passed to loader.loadImages at stage 28, and emptied at stage 34 by resetting
	               * the count.
	               */
	              int[] pendingImageIds = new int[22];
	    int pendingImageCount = 0;
	    /**
	     * Types given a new actor row in allocateActors, in allocation order. Stage 22 splits them
	     * into load queues and stage 26 loads AI data for each. Types whose rows already existed
	     * are not listed again.
	     */
	    int[] actorTypeIds = new int[22];
	    /**
	     * Load queues filled at stage 22. Ids above 30 go to queue B, which is loaded at stage 24;
	     * all others go to queue A, which is loaded at stage 22, with types 2 to 4 collapsed to a
	     * single entry 2.
	     */
	    int[] loadQueueA = new int[22];
	    int[] loadQueueB = new int[22];
	    /**
	     * Counts of valid entries in actorTypeIds and the two queues. allocateActors resets all
	     * three at the start of each load.
	     */
	    int actorTypeCount = 0;
	    int loadQueueACount = 0;
	    int loadQueueBCount = 0;
	   /**
	    * Zeroed at stage 19 when tileFlags is allocated. Any value above 0 makes run recompute the
	    * player's cap each tick, and the value 1 enables type-9 targeting and lets drawActors draw
	    * type 9.
	    */
	   int stageMode = 0;
	    
	    
	    int[] animOrderTable = new int[]
	    {
	        0, 21, 2, 3, 4, 6, 7, 8, 15, 17, 
	        11, 18, 19, 12, 14, 20, 13, 16, 9, 0, 
	        1, 10, 5
	    };
	 /** 方向键双击判定计时，正负值区分两个方向 */
	    int doubleTapTimer = 0;
	    /** 玩家动作码，标识当前执行的特殊动作类型 */
	        int actionCode = 0;
	    int reservedCounter = 0;
	 
	       /**
	        * Cleared only by unloadAll.
	        */
	       int[] flagCounters = new int[18];

	       /**
	        * Seven flags read in this class. [2] equal to 1 adds 40 to the player's cap in run,
	        * [3] equal to 1 doubles the charge rate in updatePlayerStats, and [6] equal to 1 lets
	        * a type-21 actor proceed without the notice. unloadAll clears all seven.
	        */
	       int[] flagTable = new int[]
	    {
	        0, 0, 0, 0, 0, 0, 0
	    };
	    
	    

	       /**
	        * One row per actor type, with the row index equal to the type and to each row's first
	        * value. Its length, 22, also sizes counts in allocateActors and nextSlot in
	        * spawnObjects. At stage 38 each new Fighter is initialised by loadState with the row
	        * of its type.
	        */
	       int[][] spawnTable = new int[][]
	    {
	        new int[]
	        {
	            0, 0, 1, 60, 30, 0, 2, 60, 0, 0, 
	            22, 32, 100
	        }, new int[]
	        {
	            1, 14, 0, 1, 20, 0, 0, 0, 0, 0, 
	            47, 35
	        }, new int[]
	        {
	            2, 0, 0, 10, 20, 0, 0, 10, 0, 0, 
	            19, 20, 0, 0, 1, 2, 0, 80, 100
	        }, new int[]
	        {
	            3, 0, 0, 40, 20, 0, 0, 40, 0, 0, 
	            19, 20, 0, 0, 1, 2, 1, 80, 100
	        }, new int[]
	        {
	            4, 0, 0, 20, 20, 0, 0, 20, 0, 0, 
	            19, 20, 0, 0, 1, 2, 2, 80, 100
	        }, new int[]
	        {
	            5, 0, 1, 20, 20, 0, 0, 20, 0, 0, 
	            15, 24, 0, 0, 1, 2, 3, 80, 100
	        }, new int[]
	        {
	            6, 3, 0, 1000, 20, 0, 0, 1000, 0, 0, 
	            39, 93, 0, 0, 3, 4, 4, 50, 80, 90, 
	            100
	        }, new int[]
	        {
	            7, 18, 0, 5000, 20, 0, 0, 5000, 0, 0, 
	            41, 80, 0, 0, 3, 5, 5, 40, 60, 70, 
	            80, 100
	        }, new int[]
	        {
	            8, 0, 0, 6000, 20, 0, 0, 6000, 0, 0, 
	            68, 85, 0, 0, 3, 5, 6, 30, 50, 60, 
	            70, 100
	        }, new int[]
	        {
	            9, 0, 0, 100, 10, 5, 0, 100, 0, 0, 
	            27, 26, 5
	        }, new int[]
	        {
	            10, 0, 0, 100, 10, 0, 0, 100, 0, 0, 
	            16, 48
	        }, new int[]
	        {
	            11, 0, 1, 1, 0, 0, 0, 1, 0, 0, 
	            47, 98
	        }, new int[]
	        {
	            12, 0, 0, 10, 10, 0, 0, 10, 0, 0, 
	            47, 18
	        }, new int[]
	        {
	            13, 0, 0, 10, 10, 0, 0, 10, 0, 0, 
	            22, 120
	        }, new int[]
	        {
	            14, 14, 0, 70, 10, 0, 0, 70, 0, 0, 
	            48, 5
	        }, new int[]
	        {
	            15, 0, 0, 40, 20, 0, 0, 40, 0, 0, 
	            10, 22
	        }, new int[]
	        {
	            16, 14, 0, 40, 20, 0, 0, 40, 0, 0, 
	            8, 7
	        }, new int[]
	        {
	            17, 0, 1, 40, 20, 0, 0, 40, 0, 0, 
	            16, 19
	        }, new int[]
	        {
	            18, 14, 0, 10, 20, 0, 0, 10, 0, 0, 
	            21, 21
	        }, new int[]
	        {
	            19, 14, 0, 10, 20, 0, 0, 10, 0, 0, 
	            21, 21
	        }, new int[]
	        {
	            20, 0, 0, 10, 20, 0, 0, 10, 0, 0, 
	            17, 65
	        }, new int[]
	        {
	            21, 0, 0, 10, 10, 0, 0, 10, 0, 0, 
	            27, 23, 0, 0, 1, 6, 7
	        }
	    };
	        /**
	         * Indexed by levelIndex; its 16 entries cover levels 0 to 15. Multiplied by 16, the
	         * value gives the lowest y at which the player may leave the level on the right, and
	         * the band is 32 px tall: for level 1 the value 16 gives y from 256 to 288.
	         */
	        int[] rowTable = new int[]
	    {
	        0, 16, 16, 16, 16, 0, 12, 14, 15, 13, 
	        0, 16, 9, 9, 9, 0
	    };
	        
	        /**
	         * Collaborators passed in or created in the constructor. parser is shared by loader
	         * and the player controller, and random by every Fighter, the controller and the
	         * type-17 placement in updateSpawns.
	         */
	        GameView game;
	     CameraController camera;
	        Assets assets;
	          ArrayParser parser; 
	           SpriteLoader loader;
	      Random random;

	     
	        /**
	         * Stores the collaborators and creates the parser, loader and random source. No actor
	         * or image exists until onPhaseChange has run from stage 18 onward.
	         */
	        public LevelScene(GameView game, CameraController camera, Assets assets)
	    {
	        this.game = game;
	        this.camera = camera;
	        this.assets = assets;
	        parser = new ArrayParser();
	        loader = new SpriteLoader(parser);
	        random = new Random();
	    }


	 /**
	     * 计算精灵帧的绘制变换索引
	     * 根据是否水平翻转和帧原始朝向，得到绘制时使用的变换索引
	     * @param spriteType 1=水平翻转绘制，其他=正常绘制
	     * @param orientation 帧原始朝向值（0-7）
	     */
	    public void setTransform(final int spriteType, final int orientation)
	    {
	        // Both branches map the frame's orientation 0–7 through a fixed permutation of 0–7.
	        // Any other value leaves transform as set by the previous call.
	        if(spriteType == 1)
	        {
	            //翻转绘制时的变换映射
	            switch(orientation)
	            {
	                case 0:
	                    transform = 2;
	                    break;

	                case 1:
	                    // Flipped orientations 1 and 3 give transforms 4 and 7, the two values
	                    // that make drawActors use clipH as the drawn width when mirroring.
	                    transform = 4;
	                    break;

	                case 2:
	                    transform = 1;
	                    break;

	                case 3:
	                    transform = 7;
	                    break;

	                case 4:
	                    transform = 0;
	                    break;

	                case 5:
	                    transform = 5;
	                    break;

	                case 6:
	                    transform = 3;
	                    break;

	                case 7:
	                    transform = 6;
	                    break;
	            }

	        } else
	        {
	           //正常绘制时的变换映射
	            switch(orientation)
	            {
	                case 0:
	                    // Unflipped orientation 0 keeps transform 0, so an unrotated frame is
	                    // drawn as stored.
	                    transform = 0;
	                    break;

	                case 1:
	                    transform = 5;
	                    break;

	                case 2:
	                    transform = 3;
	                    break;

	                case 3:
	                    transform = 6;
	                    break;

	                case 4:
	                    transform = 2;
	                    break;

	                case 5:
	                    transform = 7;
	                    break;

	                case 6:
	                    transform = 1;
	                    break;

	                case 7:
	                    transform = 4;
	                    break;
	            }
	        }
	    }

	     /**
	     * 执行动画帧前进
	     * 管理动作切换时的重置、帧计数步进和帧索引循环
	     * 直接操作actors和animIndex/animFrameCounter/animFrameIndex数组
	     * @param type 精灵类型索引（0=玩家）
	     * @param slot 实体槽位索引
	     */
	    public void advanceAnimation(int type, int slot)
	    {
	        //精灵类型检查
	        if(actors[type] != null && (type == 0 || actors[type][slot].state[1] != 14))
	        {
	        	//活动状态检查
	            if(actors[type][slot].enabled || actors[type][slot].state[1] == 12 || actors[type][slot].state[1] == 13)
	            {
	            	 //动画切换检测
	                if(lastAnimType[type][slot] != actors[type][slot].state[1] || lastAnimState[type][slot] != actors[type][slot].state[2])
	                {
	                	  //状态重置
	                    animFrameCounter[type][slot] = 0;
	                    animFrameIndex[type][slot] = 0;
	                    // state[30] restarts as well, so checks elsewhere that compare state[30]
	                    // with a fixed tick count measure from the new action.
	                    actors[type][slot].state[30] = 0;
	                    lastAnimType[type][slot] = actors[type][slot].state[1];
	                    lastAnimState[type][slot] = actors[type][slot].state[2];
	                }
	                //动画类型索引获取
	                animIndex[type][slot] = actors[type][slot].actionAnims[actors[type][slot].state[1]];
	                // Saves the previous frame id in state[34] before state[31] is overwritten.
	                // updateLinkedActors compares the two so that it acts only on the tick a
	                // type-6 actor enters frame 12.
	                actors[type][slot].state[34] = actors[type][slot].state[31];
	                // Each sequence entry is read as {duration, frame id}. The frame id is taken
	                // before the counter moves, so an entry change made below shows on the next
	                // call.
	                actors[type][slot].state[31] = actors[type][slot].animSequences[animIndex[type][slot]][animFrameIndex[type][slot]][1];
	                // Actions 22 and 24 never advance the counter here. applyAction raises
	                // animFrameCounter[0][0] by one for each code-2 press in those actions, so
	                // that animation moves only with input.
	                if((actors[type][slot].state[1] != 22 && actors[type][slot].state[1] != 24))
	                {
	                	//帧计数器递增
	                    animFrameCounter[type][slot]++;
	                }
	                //帧持续时间检查
	                if(animFrameCounter[type][slot] >= actors[type][slot].animSequences[animIndex[type][slot]][animFrameIndex[type][slot]][0])
	                {
	                	 //动画循环处理
	                    animFrameIndex[type][slot]++;
	                    // Reached when the counter hits the entry's duration. An entry with
	                    // duration 3 is held for three calls (counter 1, 2, 3), and a duration of
	                    // 0 or 1 lasts a single call.
	                    animFrameCounter[type][slot] = 0;
	                    
	                    // Wraps to entry 0, so sequences loop until the action or facing changes.
	                    if(animFrameIndex[type][slot] >= actors[type][slot].animSequences[animIndex[type][slot]].length)
	                    {
	                        animFrameIndex[type][slot] = 0;
	                    }
	                }
	            }
	        }
	    }

	  /**
	     * 绘制所有游戏实体
	     * 遍历精灵类型和实体数组，根据状态绘制对应的帧图像
	     * @param graphics 图形上下文
	     * @param types 要绘制的精灵类型数组
	     */
	    public void drawActors(Graphics graphics, int[] types)
	    {
	    	//遍历所有精灵类型
	        for(int i = 0; i < types.length; i++)
	        {
	        	 //类型有效性检查
	            if(actors[types[i]] == null || stageMode != 1 && types[i] == 9)
	            {
	                // Rows skipped: types absent from the level, and type 9 outside stage mode 1.
	                continue;
	            }
	            //遍历该类型下的所有实体
	            for(int slot = 0; slot < actors[types[i]].length; slot++)
	            {
	            	//可见性检查
	                if(!actors[types[i]][slot].inView)
	                {
	                   // Only actors that run() flagged as inside the culled view (inView == true)
	                   // are drawn.
	                   continue;
	                }
	                //遍历该实体的帧层
	                for(int layer = 0; layer < actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]].length; layer++)
	                {
	                	 //跳过闪烁帧及不绘制的状态
	                    if(actors[types[i]][slot].state[32] % 3 == 2 || types[i] != 0 && actors[types[i]][slot].state[1] == 14 || actors[types[i]][slot].state[1] == 18)
	                    {
	                        // Reached when state[32] % 3 == 2 (values 2, 5, 8 and so on), for any
	                        // non-player in action 14, and for any actor in action 18. The test
	                        // does not depend on the layer, so it hides the whole actor for that
	                        // tick.
	                        continue;
	                    }
	                    //方向判断
	                    if(actors[types[i]][slot].state[2] == 0)
	                    {
	                    	//设置朝向索引
	                        setTransform(0, actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][3]);
	                        // Frame sizes are read from slot 0, since every slot of a types gets
	                        // the same tables in stage 40.
	                        setClip(actors[types[i]][0].animTable[actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][0]]);
	                        // Each layer is {animTable row, x offset, y offset, orientation}; the
	                        // row gives the source rectangle and setImageSet sends types 3 and 4
	                        // to the shared sheet 2.
	                        setImageSet(types[i]);
	                        // Unflipped, a layer is drawn at the actor's x and y plus the layer's
	                        // offsets, with the negated camera position passed as the view offset.
	                        game.drawRegion(spriteImages[imageSet], clipX, clipY, clipW, clipH, actors[types[i]][slot].state[8] + actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][1], actors[types[i]][slot].state[9] + actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][2], 0, transform, -camera.cameraX, -camera.cameraY);
	                    } else
	                    {	//设置朝向索引
	                        // Mirrored drawing uses the flipped mapping of the same orientation
	                        // value.
	                        setTransform(1, actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][3]);
	                        setClip(actors[types[i]][0].animTable[actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][0]]);
	                        setImageSet(types[i]);
	                        // In mirrored drawing, the layer's x offset is measured from the
	                        // actor's right edge. For transform 4 or 7 the drawn width is taken as
	                        // clipH, otherwise as clipW.
	                        if(transform == 4 || transform == 7)
	                        {
	                        	//绘制精灵
	                            game.drawRegion(spriteImages[imageSet], clipX, clipY, clipW, clipH, actors[types[i]][slot].state[8] + actors[types[i]][slot].state[10] - clipH - actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][1], actors[types[i]][slot].state[9] + actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][2], 0, transform, -camera.cameraX, -camera.cameraY);
	                        } else
	                        {	//绘制精灵
	                            // Example: with x 100, width 30, clipW 20 and layer offset 4 the
	                            // layer is drawn at 100 + 30 - 20 - 4 = 106, 4 px in from the
	                            // right edge, just as it sat 4 px in from the left when unflipped.
	                            game.drawRegion(spriteImages[imageSet], clipX, clipY, clipW, clipH, actors[types[i]][slot].state[8] + actors[types[i]][slot].state[10] - clipW - actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][1], actors[types[i]][slot].state[9] + actors[types[i]][slot].animFrames[actors[types[i]][slot].state[31]][layer][2], 0, transform, -camera.cameraX, -camera.cameraY);
	                        }
	                    }
	                }
	                //绘制特效
	                if(types[i] > 1 && types[i] < 6 && actors[types[i]][slot].state[1] == 34 && actors[types[i]][slot].state[3] > 0)
	                {
	                    // Types 2 to 5 in action 34 with state[3] above 0 get effect frame 1 over
	                    // them: x is the actor's middle minus 12, and y is 2 px above the top
	                    // (state[9] - state[11]).
	                    effects.drawFrame(1, 1, actors[types[i]][slot].state[8] + actors[types[i]][slot].state[10] / 2 - 12, actors[types[i]][slot].state[9] - actors[types[i]][slot].state[11] - 2, 1);
	                }
	            }

	        }
	        //低血量提示
	        if(actors[0][0].state[3] <= 20 && actors[0][0].state[3] > 0)
	        {
	            // Player hit points from 1 to 20 add a marker 14 px right of the player's x and 44
	            // px above its y, passing the player's facing as the first argument. This runs
	            // after all requested types, whether or not type 0 was among them.
	            effects.drawFrame(actors[0][0].state[2], 0, actors[0][0].state[8] + 14, actors[0][0].state[9] - 44, 2);
	        }
	    }


	     /**
	      * Copies entries 1 to 4 of an animTable row as the x, y, width and height of the source
	      * rectangle; entry 0 is not read here.
	      */
	     public void setClip(int[] frameRect)
	    {
	        clipX = frameRect[1];
	        clipY = frameRect[2];
	        clipW = frameRect[3];
	        clipH = frameRect[4];
	    }


	    /**
	     * Decodes one encoded image into images[slot]. Any exception is printed and leaves the
	     * slot unchanged, including the NullPointerException from data.length when the loader has
	     * no bytes for that type; the callers still clear the loader's buffer afterwards.
	     */
	    public void loadImage(Image[] images, byte[] data, int slot)
	    {
	        try
	        {
	            images[slot] = Image.createImage(data, 0, data.length);
	        }
	        catch(Exception exception)
	        {
	            exception.printStackTrace();
	        }
	    }


	    /**
	     * Maps a type to its sprite sheet: 3 and 4 use sheet 2, and every other type, 2 included,
	     * uses its own index.
	     */
	    public void setImageSet(int type)
	    {
	        switch(type)
	        {
	            case 3:			// fall through
	            case 4:
	                imageSet = 2;
	                break;

	            default:
	                imageSet = type;
	                break;
	        }
	    }


	    /**
	     * Looks for a type-13 object the player can hold and, on success, records it as the
	     * player's attachment (attached, otherSlot, otherType 13). type is the action code asking:
	     * for 8 the player's y must not exceed the object's y minus 10, so with an object at y 200
	     * a player at 195 is refused and one at 185 accepted. With no type-13 row it returns
	     * false.
	     */
	    public boolean findGrabTarget(int type)
	    {
	        if(actors[13] != null)
	        {
	            for(int i = 0; i < actors[13].length; i++)
	            {
	                // Only in-view type-13 objects not in action 0 that the player's tryGrab
	                // accepts qualify. The first match wins.
	                if(!actors[13][i].inView || actors[13][i].state[1] == 0 || !actors[0][0].tryGrab(actors[13][i]))
	                {
	                    continue;
	                }
	                if(type == 8 && actors[0][0].state[9] > actors[13][i].state[9] - 10)
	                {
	                    // Returning here ends the search even if a later type-13 object would
	                    // pass.
	                    return false;
	                }
	                actors[0][0].attached = true;
	                actors[0][0].otherSlot = i;
	                actors[0][0].otherType = 13;
	                return true;
	            }

	            return false;
	        } else
	        {
	            return false;
	        }
	    }


	     /**
	      * Places spawned actors from rows of {type, direction, x, y, extra}. nextSlot[t] is the next
	      * free slot of type t, so rows of the same type fill slots 0, 1, 2… in row order.
	      * allocateActors must already have sized actors[t] to the count of such rows, and stage
	      * 38 must have created every Fighter.
	      */
	     public void spawnObjects(int[][] rows)
	    {
	        // Counts the rows placed so far per type; indexing by rows[i][0] requires every type
	        // to be below 22.
	        int[] nextSlot = new int[spawnTable.length];
	        for(int i = 0; i < rows.length; i++)
	        {
	            // Any non-zero direction becomes 1, so facing is stored as 0 or 1.
	            if(rows[i][1] != 0)
	            {
	                rows[i][1] = 1;
	            }
	            if(rows[i][0] != 0)
	            {
	                actors[rows[i][0]][nextSlot[rows[i][0]]].state[2] = rows[i][1];
	                actors[rows[i][0]][nextSlot[rows[i][0]]].setPosition(rows[i][2], rows[i][3], true);
	                // state[46] keeps the value of state[3] from loadState, taken before the
	                // scaling below.
	                actors[rows[i][0]][nextSlot[rows[i][0]]].state[46] = actors[rows[i][0]][nextSlot[rows[i][0]]].state[3];
	                // In saves whose entry 1 exceeds 5, types 2 to 5 gain half their state[3] per
	                // five levels: with state[3] 20 at level 12, 12 / 5 = 2 and 20 * 2 / 2 = 20
	                // are added, giving 40, which state[7] then copies as the new cap. Levels 0 to
	                // 4 add nothing.
	                if(rows[i][0] > 1 && rows[i][0] < 6 && game.saveData[1] > 5)
	                {
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[3] += actors[rows[i][0]][nextSlot[rows[i][0]]].state[3] * (game.levelIndex / 5) / 2;
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[7] = actors[rows[i][0]][nextSlot[rows[i][0]]].state[3];
	                }
	            } else
	            {
	            	
	                // The player row ignores its direction and its extra value; the player starts
	                // facing 1 at the row's x and y.
	                actors[0][0].state[2] = 1;
	                actors[0][0].setPosition(rows[i][2], rows[i][3], true);
	                if(game.levelIndex == 0)
	                {
	                    // Level 0 hides the target hit-point display.
	                    game.menu.showTargetHp = false;
	                }
	                // state[41] is raised to 1 only when it is 0, so a higher value carried over
	                // in a kept player row survives.
	                if(actors[0][0].state[41] == 0)
	                {
	                    actors[0][0].state[41] = 1;
	                }
	                // Starting values for a fresh entry: action 0, frame 0 and state[27] 0, with
	                // state[42] and state[43] set to 1. applyAction needs state[42] above 0 for
	                // the double jump, and handleInput needs state[43] above 0 for codes 7 and 9.
	                actors[0][0].state[42] = 1;
	                actors[0][0].state[1] = 0;
	                actors[0][0].state[31] = 0;
	                actors[0][0].state[27] = 0;
	                actors[0][0].state[43] = 1;
	                // run's cull loop starts at type 1 and never changes the player's inView, so
	                // it is set here; type 1 starts visible until that loop first tests it.
	                actors[0][0].inView = true;
	                actors[0][0].attached = false;
	                actors[1][0].inView = true;
	                // Type 9 starts facing 1, 10 px right of and 50 px above the player's home
	                // point.
	                if(actors[9] != null)
	                {
	                    actors[9][0].state[2] = 1;
	                    actors[9][0].state[8] = actors[0][0].homeX + 10;
	                    actors[9][0].state[9] = actors[0][0].homeY - 50;
	                }
	            }
	            switch(rows[i][0])
	            {
	                case 2:			// fall through
	                case 3:			// fall through
	                case 4:
	                    // For types 2 to 5 the extra value packs three fields: 12341 gives
	                    // state[6] = 12341 % 2 = 1, state[13] = 1234 % 100 = 34, and state[35] =
	                    // 12. state[6] equal to 1 lets run respawn the actor later.
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[6] = rows[i][4] % 2;
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[13] = rows[i][4] / 10 % 100;
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[35] = rows[i][4] / 1000;
	                    break;

	                case 5:
	                    // Same decoding as for types 2 to 4.
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[6] = rows[i][4] % 2;
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[13] = rows[i][4] / 10 % 100;
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[35] = rows[i][4] / 1000;
	                    break;

	                case 8:
	                    // Type 8 starts disabled; run's cull pass enables it once it is inside the
	                    // view.
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].enabled = false;
	                    break;

	                case 10:
	                    // Type 10: extra 1 overrides the facing to 1, and extra 2 or 3 sets action
	                    // 1 or 2; other values leave the loadState defaults.
	                    if(rows[i][4] == 1)
	                    {
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].state[2] = 1;
	                    } else
	                    if(rows[i][4] >= 2 && rows[i][4] <= 3)
	                    {
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].state[1] = rows[i][4] - 1;
	                    }
	                    break;

	                case 11:
	                    // Type 12 has one slot per type-11 slot, allocated in allocateActors. Both
	                    // use the same index, read before nextSlot[11] is incremented below, so each
	                    // 12 starts 5 px below its 11.
	                    actors[12][nextSlot[rows[i][0]]].setPosition(actors[11][nextSlot[rows[i][0]]].state[8], actors[11][nextSlot[rows[i][0]]].state[9] + 5, true);
	                    break;

	                case 20:
	                    // Type 20 stores its extra value both as its action and in state[25].
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[1] = rows[i][4];
	                    actors[rows[i][0]][nextSlot[rows[i][0]]].state[25] = rows[i][4];
	                    break;

	                case 21:
	                    // Type 21 starts hidden (action 14, input suppressed) when the level is
	                    // not a multiple of 5 and tileFlags for the previous level is 1, or when
	                    // the level is a non-zero multiple of 5. At level 0 the first test fails
	                    // on levelIndex % 5, so tileFlags[-1] is never read.
	                    if(game.levelIndex % 5 != 0 && tileFlags[game.levelIndex - 1] == 1)
	                    {
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].state[1] = 14;
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].inputSuppressed = true;
	                    } else
	                    if(game.levelIndex != 0 && game.levelIndex % 5 == 0)
	                    {
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].state[1] = 14;
	                        actors[rows[i][0]][nextSlot[rows[i][0]]].inputSuppressed = true;
	                    }
	                    break;
	            }
	            // Advanced for every row, the player's included, so the next row of the same type
	            // takes the next slot.
	            nextSlot[rows[i][0]]++;
	        }

	        // When a type-7 actor exists, all four type-17 slots that allocateActors created with
	        // it start in action 14.
	        if(actors[7] != null)
	        {
	            for(int i = 0; i < 4; i++)
	            {
	                actors[17][i].state[1] = 14;
	            }

	        }
	    }


	     /**
	      * Sizes actor rows from the spawn rows before any Fighter exists: counts[t] is the number
	      * of rows of type t, and a present type gets a row of that length unless it already has
	      * one, which keeps its old length. Companion rows are added with their owner: 3 → 15, 11
	      * → 12 and 13 → 14 with the same count, 4 → 16 with one slot, 6 → 19 with two, 7 → 17
	      * with four and 8 → 18 with three. Every row created is appended to actorTypeIds.
	      */
	     public void allocateActors(int[][] rows)
	    {
	        // The counts restart for each load, so actorTypeIds lists only the rows created by
	        // this call.
	        actorTypeCount = 0;
	        loadQueueACount = 0;
	        loadQueueBCount = 0;
	        int[] counts = new int[spawnTable.length];
	        for(int i = 0; i < rows.length; i++)
	        {
	            // Each row's first value is its type and must be below 22.
	            counts[rows[i][0]]++;
	        }

	        for(int type = 0; type < counts.length; type++)
	        {
	            if(counts[type] == 0)
	            {
	                continue;
	            }
	            // Rows left by unloadActors (types 0, 1 and 9) are reused here rather than
	            // recreated.
	            if(type != 0)
	            {
	                if(actors[type] == null)
	                {
	                    actors[type] = new Fighter[counts[type]];
	                    actorTypeIds[actorTypeCount] = type;
	                    actorTypeCount++;
	                }
	            } else
	            if(actors[type] == null)
	            {
	                // The player row gets a single slot however many type-0 rows appear.
	                actors[type] = new Fighter[1];
	                actorTypeIds[actorTypeCount] = type;
	                actorTypeCount++;
	            }
	            if(type == 4)
	            {
	                if(actors[16] == null)
	                {
	                    actors[16] = new Fighter[1];
	                    actorTypeIds[actorTypeCount] = 16;
	                    actorTypeCount++;
	                }
	                continue;
	            }
	            if(type == 3)
	            {
	                if(actors[15] == null)
	                {
	                    actors[15] = new Fighter[counts[type]];
	                    actorTypeIds[actorTypeCount] = 15;
	                    actorTypeCount++;
	                }
	                continue;
	            }
	            if(type == 6)
	            {
	                if(actors[19] == null)
	                {
	                    actors[19] = new Fighter[2];
	                    actorTypeIds[actorTypeCount] = 19;
	                    actorTypeCount++;
	                }
	                continue;
	            }
	            if(type == 7)
	            {
	                // Unlike the other companions, type 17 is replaced with a fresh four-slot row
	                // even if one exists.
	                actors[17] = new Fighter[4];
	                actorTypeIds[actorTypeCount] = 17;
	                actorTypeCount++;
	                continue;
	            }
	            if(type == 8)
	            {
	                if(actors[18] == null)
	                {
	                    actors[18] = new Fighter[3];
	                    actorTypeIds[actorTypeCount] = 18;
	                    actorTypeCount++;
	                }
	                continue;
	            }
	            if(type == 11)
	            {
	                if(actors[12] == null)
	                {
	                    actors[12] = new Fighter[counts[type]];
	                    actorTypeIds[actorTypeCount] = 12;
	                    actorTypeCount++;
	                }
	                continue;
	            }
	            if(type == 13)
	            {
	                if(actors[14] == null)
	                {
	                    actors[14] = new Fighter[counts[type]];
	                    actorTypeIds[actorTypeCount] = 14;
	                    actorTypeCount++;
	                }
	            }
	        }

	        // A level with a player also gets one-slot rows for types 1 and 9, which spawnObjects
	        // and run use alongside the player. Example: rows of types 0, 3 and 3 give actors[0],
	        // actors[1] and actors[9] one slot each, and actors[3] and actors[15] two.
	        if(actors[0] != null)
	        {
	            if(actors[1] == null)
	            {
	                actors[1] = new Fighter[1];
	                actorTypeIds[actorTypeCount] = 1;
	                actorTypeCount++;
	            }
	            if(actors[9] == null)
	            {
	                actors[9] = new Fighter[1];
	                actorTypeIds[actorTypeCount] = 9;
	                actorTypeCount++;
	            }
	        }
	    }

	        
	 /**
	     * 关卡场景加载阶段处理
	     * 根据当前game.stage值，执行对应阶段的初始化或资源加载操作
	     * @param params 关卡实体生成数据，每项为 {类型, 朝向, x, y, 附加参数}
	     */
	    public void onPhaseChange(final int[][] params)
	    {
	        // Each call runs only the step for the current stage, and the steps depend on one
	        // another in stage order. 18 sizes actors, 20 and 22 queue loads from those rows, 24
	        // to 34 consume loader output, 38 creates and places Fighters, 40 gives them tables
	        // and creates effects, and 42 uses effects. Stages without a case do nothing here.
	        switch(game.stage)
	        {
	        	//阶段18：分配精灵和实体数组
	            case 18:
	                // Both arrays are created only when null. Both unload methods null
	                // spriteImages, while only unloadAll nulls actors.
	                if(spriteImages == null)
	                {
	                    spriteImages = new Image[22];
	                }
	                if(actors == null)
	                {
	                    actors = new Fighter[22][];
	                }
	                // params is read here for counts and again at stage 38 for placement, so the
	                // same rows must be passed both times.
	                allocateActors(params);
	                break;
	                
	            case 19:
	                // Target choice restarts from type 0, slot 0.
	                targetType = 0;
	                targetIndex = 0;
	                // tileFlags and the stage mode are set up the first time, or again after
	                // unloadAll; unloadActors keeps both.
	                if(tileFlags == null)
	                {
	                    tileFlags = new short[15];
	                    stageMode = 0;
	                }
	                break;

	             //阶段20：清理和准备精灵加载
	            case 20:
	                // sharedImageLoaded is cleared here so the once-per-load guard for sheet 2
	                // starts over.
	                chestMessageShown = false;
	                sharedImageLoaded = false;
	                for(int type = 0; type < actors.length; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        if(type >= 2 && type <= 4)
	                        {
	                            // Sheet 2 is queued once for types 2 to 4, and only if it is not
	                            // already decoded.
	                            if(spriteImages[2] == null && !sharedImageLoaded)
	                            {
	                                pendingImageIds[pendingImageCount] = 2;
	                                // pendingImageCount only goes back to 0 at stage 34. With at
	                                // most one entry per type it stays within the 22-entry array.
	                                sharedImageLoaded = true;
	                                pendingImageCount++;
	                            }
	                        } else
	                        if(spriteImages[type] == null)
	                        {
	                            // Other types are queued only while their sheet is still null.
	                            pendingImageIds[pendingImageCount] = type;
	                            pendingImageCount++;
	                        }
	                    }
	                }

	                break;
	                
	            //阶段22：整理加载队列并加载第一组数据
	            case 22:
	                sharedImageLoadedAlt = false;
	                // Queue A receives ids of 30 or below, with types 2 to 4 merged into one entry
	                // 2; larger ids go to queue B.
	                for(int i = 0; i < actorTypeCount; i++)
	                {
	                    if(actorTypeIds[i] > 30)
	                    {
	                        loadQueueB[loadQueueBCount] = actorTypeIds[i];
	                        loadQueueBCount++;
	                    } else
	                    if(actorTypeIds[i] >= 2 && actorTypeIds[i] <= 4)
	                    {
	                        if(!sharedImageLoadedAlt)
	                        {
	                            loadQueueA[loadQueueACount] = 2;
	                            loadQueueACount++;
	                            sharedImageLoadedAlt = true;
	                        }
	                    } else
	                    {
	                        loadQueueA[loadQueueACount] = actorTypeIds[i];
	                        loadQueueACount++;
	                    }
	                }

	                // The last argument is 0 for queue A here and 1 for queue B at stage 24.
	                loader.loadSprites(loadQueueA, loadQueueACount, actors.length, 0);
	                break;
	                
	            //阶段24：加载第二组数据
	            case 24:
	                loader.loadSprites(loadQueueB, loadQueueBCount, actors.length, 1);
	                break;

	            case 26:
	                // AI data is fetched for every newly allocated type, including the player's,
	                // which stage 40 hands to actorAi.
	                loader.loadSpriteAI(actorTypeIds, actorTypeCount, actors.length);
	                break;

	            case 28:
	                // Raw bytes for each pending type are fetched here and decoded at stages 30 to
	                // 34.
	                loader.loadImages(pendingImageIds, pendingImageCount);
	                break;

	            case 30:
	                // Decoding is split over three stages by type range: 0 to 5 here, 6 to 11 at
	                // stage 32 and 12 to 21 at stage 34.
	                for(int type = 0; type < 6; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        if(type >= 2 && type <= 4)
	                        {
	                            if(spriteImages[2] == null)
	                            {
	                                // Types 2 to 4 decode the single buffer at index 2; once it is
	                                // decoded, the null check skips the other two.
	                                loadImage(spriteImages, loader.images[2], 2);
	                                // The loader's bytes are dropped after each decode attempt,
	                                // whether or not it succeeded.
	                                loader.images[2] = null;
	                            }
	                        } else
	                        if(spriteImages[type] == null)
	                        {
	                            loadImage(spriteImages, loader.images[type], type);
	                            loader.images[type] = null;
	                        }
	                    }
	                }

	                break;

	            case 32:
	                for(int type = 6; type < 12; type++)
	                {
	                    if(actors[type] != null && spriteImages[type] == null)
	                    {
	                        loadImage(spriteImages, loader.images[type], type);
	                        loader.images[type] = null;
	                    }
	                }

	                break;

	            case 34:
	                for(int type = 12; type < actors.length; type++)
	                {
	                    if(actors[type] != null && spriteImages[type] == null)
	                    {
	                        loadImage(spriteImages, loader.images[type], type);
	                        loader.images[type] = null;
	                    }
	                }

	                // Ends this load's pending list, so the next load's stage 20 fills it from
	                // entry 0.
	                pendingImageCount = 0;
	                break;

	            case 36:
	                // Loaded once. An exception on the first image skips the second, and
	                // effectImages is then no longer null, so this stage does not try again.
	                if(effectImages == null)
	                {
	                    effectImages = new Image[2];
	                    try
	                    {
	                        effectImages[0] = Image.createImage("/SpriteImage/effectimg1.png");
	                        effectImages[1] = Image.createImage("/SpriteImage/effectimg2.png");
	                    }
	                    catch(Exception exception)
	                    {
	                        exception.printStackTrace();
	                    }
	                }
	                break;

	            case 38:
	                // Fighters must exist before spawnObjects and before the per-slot animation
	                // arrays below are sized from actors[type].length.
	                for(int type = 0; type < actors.length; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        for(int slot = 0; slot < actors[type].length; slot++)
	                        {
	                            if(actors[type][slot] == null)
	                            {
	                                // New Fighters share the scene's assets, game and random
	                                // source and take their starting values from the spawnTable
	                                // row of their type. Rows kept from an earlier load keep their
	                                // existing Fighters and values.
	                                actors[type][slot] = new Fighter(assets, game, random);
	                                actors[type][slot].loadState(spawnTable[type]);
	                            }
	                        }

	                    }
	                }

	                // Placement runs before the animation arrays are rebuilt below; spawnObjects
	                // changes only Fighter fields, not those arrays.
	                spawnObjects(params);
	                animIndex = new int[actors.length][];
	                animFrameCounter = new int[actors.length][];
	                animFrameIndex = new int[actors.length][];
	                lastAnimType = new int[actors.length][];
	                lastAnimState = new int[actors.length][];
	                for(int type = 0; type < actors.length; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        animIndex[type] = new int[actors[type].length];
	                        animFrameCounter[type] = new int[actors[type].length];
	                        animFrameIndex[type] = new int[actors[type].length];
	                        lastAnimType[type] = new int[actors[type].length];
	                        lastAnimState[type] = new int[actors[type].length];
	                        for(int slot = 0; slot < actors[type].length; slot++)
	                        {
	                            animIndex[type][slot] = 0;
	                            animFrameCounter[type][slot] = 0;
	                            animFrameIndex[type][slot] = 0;
	                            lastAnimType[type][slot] = 0;
	                            lastAnimState[type][slot] = 0;
	                        }

	                    }
	                }

	                break;

	            case 40:
	                for(int type = 0; type < actors.length; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        for(int slot = 0; slot < actors[type].length; slot++)
	                        {
	                            // Types 2–4 take slot 2's tables, matching the shared sprite
	                            // image. Every slot of a type receives the same tables, so
	                            // drawActors can read animTable from slot 0.
	                            if(type >= 2 && type <= 4)
	                            {
	                                actors[type][slot].setTables(loader.frameData[2], loader.imageFrames[2], loader.imageCells[2], loader.actionAnims[2], loader.offsetData[2]);
	                            } else
	                            {
	                                actors[type][slot].setTables(loader.frameData[type], loader.imageFrames[type], loader.imageCells[type], loader.actionAnims[type], loader.offsetData[type]);
	                            }
	                        }

	                    }
	                }

	                // Created once and kept across loads; stage 42 gives it the effect images.
	                if(effects == null)
	                {
	                    effects = new SpriteRenderer(game, camera);
	                }
	                if(actors[0] != null)
	                {
	                    // The player's controller receives the player, the whole actor grid and
	                    // the shared parser and random source, plus the player's AI tables; the
	                    // player's grid field then refers to the controller's ranges.
	                    actorAi = new GameStateMachine(actors[0][0], actors, parser, random);
	                    actorAi.setTables(loader.aiEvents[0], loader.aiRules[0]);
	                    actors[0][0].grid = actorAi.ranges;
	                }
	                break;

	            case 42:
	                // Type 0 is skipped because its AI tables went to actorAi at stage 40. Types
	                // 10, 14 and 18 get none, which matches run, where those three never call an
	                // AI update.
	                for(int type = 1; type < actors.length; type++)
	                {
	                    if(actors[type] != null)
	                    {
	                        for(int slot = 0; slot < actors[type].length; slot++)
	                        {
	                            // Which AI tables each type receives: 4–6 get events, triggers and
	                            // rules; 9 gets events and triggers; 19–20 get events only; the
	                            // listed others get events and rules.
	                            switch(type)
	                            {
	                                case 4:
	                                case 5:
	                                case 6:
	                                    actors[type][slot].setPlayers(actors);
	                                    actors[type][slot].ai.setEvents(loader.aiEvents[type]);
	                                    actors[type][slot].ai.setTriggers(loader.aiTriggers[type]);
	                                    actors[type][slot].ai.setRules(loader.aiRules[type]);
	                                    break;

	                                case 1:
	                                case 2:
	                                case 3:
	                                case 7:
	                                case 8:
	                                case 11:
	                                case 12:
	                                case 13:
	                                case 15:
	                                case 16:
	                                case 17:
	                                case 21:
	                                    actors[type][slot].setPlayers(actors);
	                                    actors[type][slot].ai.setEvents(loader.aiEvents[type]);
	                                    actors[type][slot].ai.setRules(loader.aiRules[type]);
	                                    break;

	                                case 9:
	                                    actors[type][slot].setPlayers(actors);
	                                    actors[type][slot].ai.setEvents(loader.aiEvents[type]);
	                                    actors[type][slot].ai.setTriggers(loader.aiTriggers[type]);
	                                    break;

	                                case 19:
	                                case 20:
	                                    actors[type][slot].setPlayers(actors);
	                                    actors[type][slot].ai.setEvents(loader.aiEvents[type]);
	                                    break;
	                            }
	                        }

	                    }
	                }

	                // Needs effects from stage 40 and effectImages from stage 36.
	                effects.setSprites(effectImages);
	                break;
	        }
	    }

	 /**
	     * 更新每帧的计时器
	     * 双击判定计时向0衰减；玩家不处于状态20/30时重置动作码
	     */
	    public void decayTimers()
	    {
	        // Moves the double-tap timer one step toward 0 per call. A 0x4000 press sets 5 and a
	        // 0x8000 press sets -5, so each window lasts five calls.
	        if(doubleTapTimer > 0)
	        {
	            doubleTapTimer--;
	        }
	        if(doubleTapTimer < 0)
	        {
	            doubleTapTimer++;
	        }
	        // actionCode survives only while the player is in action 20 or 30. While it holds 7 or
	        // 9, handleInput does not reissue code 4 or 6 for the held key.
	        if(actors[0][0].state[1] != 20 && actors[0][0].state[1] != 30)
	        {
	            actionCode = 0;
	        }
	    }

	   
	    /**
	     * 卸载整个关卡的所有资源并重置场景状态
	     * 释放 spriteImages、actors、actorAi、tileFlags 及动画数组，并清零标志数组
	     */
	    public void unloadAll()
	    {
	        // Drops every per-level array, the player's included. effectImages, effects, stageMode
	        // and the queue counts are left unchanged.
	        spriteImages = null;
	        actors = null;
	        actorAi = null;
	        animIndex = null;
	        animFrameCounter = null;
	        animFrameIndex = null;
	        tileFlags = null;
	        lastAnimType = null;
	        lastAnimState = null;
	        // unloadActors also calls releaseSprites.
	        loader.releaseSprites();
	        
	        for(int i = 0; i < flagCounters.length; i++)
	        {
	            flagCounters[i] = 0;
	        }

	        // The loop stops one entry short and [6] is cleared on its own, so all seven flags end
	        // at 0.
	        for(int i = 0; i < flagTable.length - 1; i++)
	        {
	            flagTable[i] = 0;
	        }

	        flagTable[6] = 0;
	    }

	   
	    /**
	     * 卸载关卡场景的实体和资源数据
	     * 释放图像数据、特效图像、动画索引和帧计数器
	     * 保留类型0、1、9的实体，其余实体数组清除
	     */
	    public void unloadActors()
	    {
	        // The sheets are dropped even for the kept types, so after stage 18 recreates the
	        // array, stage 20 queues their images again.
	        spriteImages = null;
	        if(actors != null)
	        {
	            // Starts at type 2 and skips 9, so rows 0, 1 and 9 and their Fighters survive, and
	            // allocateActors reuses them instead of creating new ones.
	            for(int type = 2; type < actors.length; type++)
	            {
	                if(type != 9)
	                {
	                    actors[type] = null;
	                }
	            }

	        }
	        actorAi = null;
	        effectImages = null;
	        animIndex = null;
	        animFrameCounter = null;
	        animFrameIndex = null;
	        lastAnimType = null;
	        lastAnimState = null;
	        loader.releaseSprites();
	    }


	     
	    /**
	     * Turns this tick's key events into applyAction calls for the player, testing key bit
	     * masks through InputController. The presses of 0x1000, 0x4000 and 0x8000 exclude each
	     * other, and held 0x4000 and 0x8000 repeat moves. The later else-chain handles at most one
	     * of the 0x40000 key, held 0x2000, 512 and the two menu keys, and is skipped entirely
	     * while 0x8000 is held. Releases are handled last, so a release in the same tick acts
	     * after the press.
	     */
	    public void handleInput()
	    {
	        if(InputController.wasPressed(0x1000))
	        {
	            // Pressing 0x1000 issues code 2 without changing facing.
	            applyAction(2, 2);
	        } else
	        if(InputController.wasPressed(0x4000))
	        {
	            // doubleTapTimer is set to 5 on the first press and decays by one per tick, so this
	            // window is 1..5. A second press within five ticks, while airborne with state[43]
	            // > 0, becomes action 7 instead of a fresh press.
	            if(doubleTapTimer > 0 && doubleTapTimer < 6 && !actors[0][0].inAir && actors[0][0].state[43] > 0)
	            {
	                // This path needs the player on the ground (inAir false) with state[43] above
	                // 0. actionCode 7 then stops the held-key repeat below from issuing code 4 for
	                // the same key.
	                actionCode = 7;
	                applyAction(7, 0);
	            } else
	            {
	                // A first press, or one outside the window, issues code 4 with facing 0 and
	                // opens a five-tick window for a second press.
	                actionCode = 4;
	                doubleTapTimer = 5;
	                applyAction(4, 0);
	            }
	        } else
	        if(InputController.wasPressed(0x8000))
	        {
	            // Mirror of the 0x4000 case: a timer from -5 to -1 counts as a second 0x8000 press
	            // and leads to code 9 with facing 1.
	            if(doubleTapTimer > -6 && doubleTapTimer < 0 && !actors[0][0].inAir && actors[0][0].state[43] > 0)
	            {
	                actionCode = 9;
	                applyAction(9, 1);
	            } else
	            {
	                actionCode = 6;
	                doubleTapTimer = -5;
	                applyAction(6, 1);
	            }
	        }
	        // Holding the key issues code 4 each tick, except when a double tap has set actionCode
	        // to 7.
	        if(InputController.wasHeld(0x4000) && actionCode != 7)
	        {
	            applyAction(4, 0);
	        }
	        if(InputController.wasHeld(0x8000))
	        {
	            if(actionCode != 9)
	            {
	                applyAction(6, 1);
	            }
	        } else
	        if(InputController.wasPressed(0x40000) && !inputLatched)
	        {
	            // With a type-21 actor present and chestLocked set by run, the key shows the
	            // notice instead of issuing code 5. When flagTable[6] is 1, this path does
	            // nothing.
	            if(actors[21] != null && chestLocked == 1)
	            {
	                if(flagTable[6] != 1)
	                {
	                    // Switches to menu state 14 with the notice text, using the same settings
	                    // that run uses when a locked type-21 actor is first met.
	                    game.screenState = 3;
	                    game.menu.state = 14;
	                    game.menu.introX = 15;
	                    game.menu.noticeText = "\u5F00\u542F\u5B9D\u7BB1\u9700\u8981\u8D2D\u4E70\u5F00\u9501\u6280\u80FD \u3002";
	                }
	            } else
	            {
	                applyAction(5, 2);
	            }
	        } else
	        if(InputController.wasHeld(0x2000))
	        {
	            applyAction(8, 2);
	            // Holding this key sets the camera's scrollSpeedY to 12 each tick.
	            camera.scrollSpeedY = 12;
	        } else
	        if(InputController.wasPressed(512))
	        {
	            // Key 512 picks the move from the facing: code 7 when facing 0 and code 9 when
	            // facing 1, both only on the ground with state[43] above 0. turnDir 2 leaves
	            // facing unchanged.
	            if(actors[0][0].state[2] == 0 && !actors[0][0].inAir && actors[0][0].state[43] > 0)
	            {
	                applyAction(7, 2);
	            } else
	            if(actors[0][0].state[2] == 1 && !actors[0][0].inAir && actors[0][0].state[43] > 0)
	            {
	                applyAction(9, 2);
	            }
	        } else
	        if(InputController.wasPressed(131072) && actors[0][0].state[1] != 14)
	        {
	            // Opens menu state 6. Its UI is loaded on first use and cached in runMenuUi, and
	            // the row cursor restarts at 0. This is blocked while the player is in action 14,
	            // as is the next key.
	            game.screenState = 3;
	            game.menu.state = 6;
	            if(game.menu.runMenuUi == null)
	            {
	                game.menu.runMenuUi = game.menu.loadSaveUi(game.menu.uiNames[7]);
	            }
	            game.menu.currentUi = game.menu.runMenuUi;
	            game.menu.rowIndex2 = 0;
	        } else
	        if(InputController.wasPressed(65536) && actors[0][0].state[1] != 14)
	        {
	            // Opens menu state 11 with musicUi, which is loaded on first use and then cached.
	            game.screenState = 3;
	            game.menu.state = 11;
	            if(game.menu.musicUi == null)
	            {
	                game.menu.musicUi = game.menu.loadSaveUi(game.menu.uiNames[3]);
	            }
	            game.menu.currentUi = game.menu.musicUi;
	            game.menu.rowIndex2 = 0;
	        }
	        // Holding 0x1000 in action 22 reissues code 2 every tick, and each call also steps the
	        // action-22 animation.
	        if(InputController.wasHeld(4096) && actors[0][0].state[1] == 22)
	        {
	            applyAction(2, 2);
	        }
	        if(InputController.wasReleased(0x1000))
	        {
	            if(actors[0][0].inAir)
	            {
	                // In the air, releasing 0x1000 returns to action 0 only when both masks
	                // report released, or while in action 22.
	                if(InputController.wasReleased(0x8040) && InputController.wasReleased(0x4010))
	                {
	                    applyAction(0, 2);
	                } else
	                if(actors[0][0].state[1] == 22)
	                {
	                    applyAction(0, 2);
	                }
	            } else
	            {
	                // On the ground every release of 0x1000 sends code 0; applyAction then decides
	                // what leaving the current action means.
	                applyAction(0, 2);
	            }
	        }
	        // Releasing any of these four keys also sends code 0, and releasing 0x2000 on the
	        // ground sets the camera's airborne flag.
	        if(InputController.wasReleased(0x8000) || InputController.wasReleased(0x4000) || InputController.wasReleased(0x2000) || InputController.wasReleased(0x40000))
	        {
	            applyAction(0, 2);
	            if(InputController.wasReleased(0x2000) && !actors[0][0].inAir)
	            {
	                camera.airborne = true;
	            }
	        }
	        // Cleared every tick, after the 0x40000 check has read it.
	        inputLatched = false;
	    }

	  
	   /** 更新游戏所有实体状态（移动、AI 更新、屏幕外剔除） */
	    public void run()
	    {
	    	// Cleared first, so after this call chestLocked is 1 only if a type-21 actor blocked
	    	// during it.
	    	chestLocked = 0;
	        // Counts down the pause after a reached target, only in stage mode 1.
	        if(targetCooldown > 0 && stageMode == 1)
	        {
	            targetCooldown--;
	        }
	        if(stageMode > 0)
	        {
	            // In any non-zero stage mode the player's cap is recomputed every tick from
	            // state[44]: a value of 3 gives 3 * 20 + 60 = 120, or 160 with flagTable[2] set,
	            // and current points above the cap are cut down to it.
	            actors[0][0].state[7] = actors[0][0].state[44] * 20 + 60;
	            if(flagTable[2] == 1)
	            {
	                actors[0][0].state[7] += 40;
	            }
	            if(actors[0][0].state[3] > actors[0][0].state[7])
	            {
	                actors[0][0].state[3] = actors[0][0].state[7];
	            }
	        }
	        // Order per tick: timers, then linked actors, then each actor's own update; the
	        // player's movement comes after the cull and AI passes.
	        decayTimers();
	        updateLinkedActors();
	        // First pass: every enabled actor, the player included, has state[30] raised by one.
	        // Non-player actors also run updateActions, applyVelocity and their animation step
	        // here, while the player's animation step comes at the end of run.
	        for(int type = 0; type < actors.length; type++)
	        {
	            if(actors[type] == null)
	            {
	                continue;
	            }
	            for(int slot = 0; slot < actors[type].length; slot++)
	            {
	                if(!actors[type][slot].enabled)
	                {
	                    continue;
	                }
	                actors[type][slot].state[30]++;
	                // Type 1 in action 14 is held on frame 0.
	                if(type == 1 && actors[type][0].state[1] == 14 && actors[type][0].state[31] != 0)
	                {
	                    actors[type][0].state[31] = 0;
	                }
	                if(type != 0)
	                {
	                    actors[type][slot].updateActions();
	                    actors[type][slot].applyVelocity();
	                    advanceAnimation(type, slot);
	                }
	            }

	        }

	        if(actors[9] != null)
	        {
	            // Type 9's home point follows the player: same x, 50 px above.
	            actors[9][0].homeY = actors[0][0].state[9] - 50;
	            actors[9][0].homeX = actors[0][0].state[8];
	        }
	        if(actors[11] != null)
	        {
	            // updateEffects also reads actors[12], which allocateActors creates whenever type
	            // 11 exists.
	            updateEffects();
	        }
	        if(actors[13] != null)
	        {
	            for(int i = 0; i < actors[13].length; i++)
	            {
	                // A type-13 object reaching action 2 releases its paired type-14 actor (same
	                // index) from action 14, placing it 2 px right of the object and 125 px above
	                // it.
	                if(actors[13][i].state[1] == 2 && actors[14][i].state[1] == 14)
	                {
	                    actors[14][i].state[1] = 0;
	                    actors[14][i].state[8] = actors[13][i].state[8] + 2;
	                    actors[14][i].state[9] = actors[13][i].state[9] - 125;
	                }
	            }

	        }
	        // The cull pass starts at type 1, so it never tests the player.
	        for(int type = 1; type < actors.length; type++)
	        {
	            if(actors[type] == null)
	            {
	                continue;
	            }
	            // Margins: 80 for types 2 to 5 and 13, 50 for 11, 10 for 10, and 0 for the rest.
	            if(type >= 2 && type <= 5)
	            {
	                cullMargin = 80;
	            } else
	            if(type == 10)
	            {
	                cullMargin = 10;
	            } else
	            if(type == 11)
	            {
	                cullMargin = 50;
	            } else
	            if(type == 13)
	            {
	                cullMargin = 80;
	            } else
	            {
	                cullMargin = 0;
	            }
	            for(int slot = 0; slot < actors[type].length; slot++)
	            {
	                // The actor's box runs from state[8] to state[8] + state[10] across and from
	                // state[9] - state[11] to state[9] down, and it must overlap the view grown by
	                // the margin. With cameraX 100, viewWidth 200 and margin 80, an actor 30 px
	                // wide passes horizontally when -10 < state[8] < 380.
	                if(actors[type][slot].state[8] + actors[type][slot].state[10] > camera.cameraX - cullMargin && actors[type][slot].state[8] < camera.cameraX + camera.viewWidth + cullMargin && actors[type][slot].state[9] > camera.cameraY - cullMargin && actors[type][slot].state[9] - actors[type][slot].state[11] < camera.cameraY + camera.viewHeight + cullMargin)
	                {
	                    // Here inView is set to true while the actor is inside the culled view
	                    // and false outside. drawActors and findGrabTarget only touch actors whose
	                    // flag is true.
	                    actors[type][slot].inView = true;
	                    // The first in-view type 2 to 5 actor not in action 14 becomes type 9's
	                    // target when none is held, the cooldown is 0 and the stage mode is 1;
	                    // type 9 is switched to action 19 to chase it. actors[9] must exist in
	                    // that mode.
	                    if(!hasTarget && targetCooldown == 0 && stageMode == 1 && (type == 2 || type == 3 || type == 4 || type == 5) && actors[type][slot].state[1] != 14)
	                    {
	                        hasTarget = true;
	                        targetIndex = slot;
	                        targetType = type;
	                        actors[9][0].state[1] = 19;
	                    }
	                    // Entering view re-enables actors that the out-of-view handling below
	                    // disabled.
	                    actors[type][slot].enabled = true;
	                } else
	                {
	                    actors[type][slot].inView = false;
	                    // Out of view, per type: 1 drops to action 14; 2 to 5 and 15 are disabled
	                    // unless in actions 12 to 14 or with state[27] above 0; 10, 11, 13 and 20
	                    // are disabled; 16, 18 and 19 with non-zero state[26] go to action 14 when
	                    // they face 0 and are left of the player or face 1 and are right of it.
	                    // Other types keep running.
	                    switch(type)
	                    {
	                        case 1:
	                            actors[type][slot].state[1] = 14;
	                            break;

	                        case 2:
	                        case 3:
	                        case 4:
	                        case 5:
	                        case 15:
	                            if((actors[type][slot].state[1] < 12 || actors[type][slot].state[1] > 14) && actors[type][slot].state[27] <= 0)
	                            {
	                                actors[type][slot].enabled = false;
	                            }
	                            break;

	                        case 10:
	                        case 11:
	                        case 13:
	                        case 20:
	                            actors[type][slot].enabled = false;
	                            break;

	                        case 16:
	                        case 18:
	                        case 19:
	                            if(actors[type][slot].state[26] != 0 && (actors[type][slot].state[2] == 0 && actors[type][slot].state[8] < actors[0][0].state[8] || actors[type][slot].state[2] == 1 && actors[type][slot].state[8] > actors[0][0].state[8]))
	                            {
	                                actors[type][slot].state[1] = 14;
	                            }
	                            break;
	                    }
	                }
	                // AI runs only for enabled actors not in action 14, and never for types 10, 14
	                // and 18.
	                if(actors[type][slot].enabled && type != 10 && type != 14 && type != 18 && actors[type][slot].state[1] != 14)
	                {
	                    // The listed types call update(-1, 0), and the unlisted ones that reach
	                    // here (5 to 9 and 20) call update(0, 0).
	                    switch(type)
	                    {
	                        case 11:
	                        case 12:
	                        case 13:
	                        case 15:
	                        case 16:
	                        case 17:
	                        case 18:
	                        case 19:
	                        case 60:
	                        case 62:
	                        case 1:
	                        case 2:
	                        case 3:
	                        case 4:
	                            actors[type][slot].ai.update(-1, 0);
	                            break;

	                        case 21:
	                            actors[type][slot].ai.update(-1, 0);
	                            // A type 21 asking for action 1 from an action below 2 is
	                            // intercepted. With flagTable[6] at 1 the request becomes action
	                            // 2; otherwise it stands, chestLocked is set and the notice is
	                            // shown once per load.
	                            if(actors[type][slot].ai.nextAction != 1 || actors[type][slot].state[1] >= 2)
	                            {
	                                break;
	                            }
	                            if(flagTable[6] == 1)
	                            {
	                                actors[type][slot].ai.nextAction = 2;
	                                break;
	                            }
	                            chestLocked = 1;
	                            if(!chestMessageShown)
	                            {
	                                game.screenState = 3;
	                                game.menu.state = 14;
	                                game.menu.introX = 15;
	                                game.menu.noticeText = "\u5F00\u542F\u5B9D\u7BB1\u9700\u8981\u8D2D\u4E70\u5F00\u9501\u6280\u80FD \u3002";
	                                chestMessageShown = true;
	                            }
	                            break;

	                        default:
	                            actors[type][slot].ai.update(0, 0);
	                            break;
	                    }
	                    // A fired AI decision replaces the action and is consumed; the per-type
	                    // steps below run only on ticks without one.
	                    if(actors[type][slot].ai.fired)
	                    {
	                        actors[type][slot].state[1] = actors[type][slot].ai.nextAction;
	                        actors[type][slot].ai.fired = false;
	                    } else
	                    if(type == 17)
	                    {
	                        if(actors[type][slot].state[1] == 5)
	                        {
	                            // Type 17 runs updateFormation(0, slot) only while in action 5.
	                            actors[type][slot].ai.updateFormation(0, slot);
	                        }
	                    } else
	                    if(type == 1)
	                    {
	                        // Type 1 in action 20 advances its group state every tick.
	                        if(actors[1] != null && actors[1][0].state[1] == 20)
	                        {
	                            actors[1][0].ai.advanceGroupState(1);
	                        }
	                    } else
	                    if(type >= 2 && type <= 5)
	                    {
	                        // Types 2 to 5 run updateFormation on every such tick, plus checkTiles
	                        // while in actions 12 to 14; type 3 also runs checkTiles in action 1.
	                        // Types 6 to 8 run checkTiles on every such tick.
	                        actors[type][slot].ai.updateFormation(0, slot);
	                        if(actors[type][slot].state[1] >= 12 && actors[type][slot].state[1] <= 14)
	                        {
	                            actors[type][slot].ai.checkTiles();
	                        }
	                        if(type == 3 && actors[type][slot].state[1] == 1)
	                        {
	                            actors[type][slot].ai.checkTiles();
	                        }
	                    } else
	                    if(type >= 6 && type <= 8)
	                    {
	                        actors[type][slot].ai.checkTiles();
	                    }
	                    // The x and y after this tick's AI step are copied to state[47] and
	                    // state[48]; run does the same for the player later.
	                    actors[type][slot].state[47] = actors[type][slot].state[8];
	                    actors[type][slot].state[48] = actors[type][slot].state[9];
	                }

	                // Action-14 handling runs whether or not the actor is enabled.
	                if(actors[type][slot].state[1] == 14)
	                {
	                    switch(type)
	                    {
	                        case 2:
	                        case 3:
	                        case 4:
	                        case 5:
	                            // state[44] counts ticks in action 14, capped at 500.
	                            if(actors[type][slot].state[44] < 500)
	                            {
	                                actors[type][slot].state[44]++;
	                            }
	                            // Respawn rule: only actors spawned with an odd extra value
	                            // (state[6] 1), after more than 400 ticks in action 14, and only
	                            // while their home point is more than 20 px outside the view, so
	                            // they return out of sight. They come back at their home point
	                            // with full points.
	                            if(actors[type][slot].state[6] == 1 && actors[type][slot].state[44] > 400 && (actors[type][slot].homeX > camera.cameraX + camera.viewWidth + 20 || actors[type][slot].homeX + actors[type][slot].state[10] < camera.cameraX - 20))
	                            {
	                                actors[type][slot].state[1] = 0;
	                                actors[type][slot].inputSuppressed = false;
	                                actors[type][slot].state[8] = actors[type][slot].homeX;
	                                actors[type][slot].state[9] = actors[type][slot].homeY;
	                                actors[type][slot].state[3] = actors[type][slot].state[7];
	                                actors[type][slot].state[44] = 0;
	                                if(type == 3)
	                                {
	                                    // A respawned type 3 re-pairs with its type-15 companion:
	                                    // state[24] 0 lets updateSpawns join them again, and the
	                                    // companion is restored at x - 5 when facing 0 or x + 18
	                                    // when facing 1.
	                                    actors[3][slot].state[24] = 0;
	                                    actors[15][slot].state[1] = 0;
	                                    actors[15][slot].state[3] = actors[15][slot].state[7];
	                                    actors[15][slot].state[2] = actors[3][slot].state[2];
	                                    actors[15][slot].state[8] = actors[3][slot].state[8] - 5 + actors[3][slot].state[2] * 23;
	                                    actors[15][slot].state[9] = actors[3][slot].state[9];
	                                }
	                            }
	                            break;

	                        case 6:
	                        case 7:
	                        case 8:
	                            // Types 6 to 8 only count here; run's level-exit test reads this
	                            // counter for the boss of levels 5, 10 and 15.
	                            if(actors[type][slot].state[44] < 500)
	                            {
	                                actors[type][slot].state[44]++;
	                            }
	                            break;

	                        case 11:
	                            // A type 11 in action 14 resets, together with its type-12
	                            // partner, once that partner is out of view and right of the
	                            // view's right edge.
	                            if(!actors[12][slot].inView && actors[12][slot].state[8] > camera.cameraX + camera.viewWidth)
	                            {
	                                actors[type][slot].state[1] = 0;
	                                actors[type][slot].state[8] = actors[type][slot].homeX;
	                                actors[type][slot].state[9] = actors[type][slot].homeY;
	                                actors[type][slot].state[3] = actors[type][slot].state[7];
	                                actors[12][slot].state[1] = 0;
	                                actors[12][slot].state[8] = actors[12][slot].homeX;
	                                actors[12][slot].state[9] = actors[12][slot].homeY;
	                            }
	                            break;
	                    }
	                }
	            }

	        }

	        // While the player's actions are paused, only its timers and velocity run, followed by
	        // its animation step and updateSpawns; actorAi.update, the exit test and the rest of
	        // run are skipped.
	        if(actors[0] != null && actors[0][0].actionsPaused)
	        {
	            actors[0][0].tickTimers();
	            actors[0][0].applyVelocity();
	        }
	        // With no player row, advanceAnimation(0, 0) does nothing and only updateSpawns has an
	        // effect.
	        if(actors[0] == null || actors[0][0].actionsPaused)
	        {
	            advanceAnimation(0, 0);
	            updateSpawns();
	            if(actors[0] != null && !actors[0][0].actionsPaused)
	            {
	                actorAi.update();
	            }
	            return;
	        }
	        if(actors[0][0].attached)
	        {
	            // While attached, the player follows the object at otherType/otherSlot until that
	            // object reaches action 14.
	            if(actors[actors[0][0].otherType][actors[0][0].otherSlot].state[1] != 14)
	            {
	                if(actors[0][0].otherType == 10 || actors[0][0].otherType == 13)
	                {
	                    // Riding a type 10 or 13 object copies its vertical speed state[27]. Other
	                    // objects pin the player's y to the object's y plus entry [1][1] of the
	                    // object's current frame box.
	                    actors[0][0].moveSpeedY = actors[actors[0][0].otherType][actors[0][0].otherSlot].state[27];
	                } else
	                {
	                    actors[0][0].state[9] = actors[actors[0][0].otherType][actors[0][0].otherSlot].state[9] + actors[actors[0][0].otherType][actors[0][0].otherSlot].frameBoxes[actors[actors[0][0].otherType][actors[0][0].otherSlot].state[31]][1][1];
	                    actors[0][0].moveSpeedY = 0;
	                }
	                // Horizontal speed is the object's state[26], negated when the two face
	                // opposite ways.
	                if(actors[0][0].state[2] == actors[actors[0][0].otherType][actors[0][0].otherSlot].state[2])
	                {
	                    actors[0][0].moveSpeed = actors[actors[0][0].otherType][actors[0][0].otherSlot].state[26];
	                } else
	                {
	                    actors[0][0].moveSpeed = -actors[actors[0][0].otherType][actors[0][0].otherSlot].state[26];
	                }
	            } else
	            {
	                // Once the object reaches action 14 the attachment ends.
	                actors[0][0].attached = false;
	                actors[0][0].attachedTicks = 0;
	            }
	        }
	        actors[0][0].tickTimers();
	        if(actors[10] != null)
	        {
	            for(int i = 0; i < actors[10].length; i++)
	            {
	                // Only the first in-view, non-zero-action type-10 object the player collides with
	                // stops the player. The loop breaks after it.
	                if(actors[10][i].inView && actors[10][i].state[1] != 0 && actors[0][0].collideWithFighter(actors[10][i], actors[0][0].state[2]))
	                {
	                    // collideWithFighter is called with the player's facing; a hit on an
	                    // active type-10 object zeroes the player's horizontal speed for this
	                    // tick.
	                    actors[0][0].state[26] = 0;
	                    break;
	                }
	            }

	        }
	        // Velocity is applied before the fall step.
	        actors[0][0].applyVelocity();
	        actors[0][0].applyFall();
	        // Levels 5, 10 and 15 end on a boss instead of the right edge: type 6, 7 or 8
	        // (levelIndex / 5 + 5) must have spent more than 75 ticks in action 14.
	        if(game.levelIndex != 5 && game.levelIndex != 10 && game.levelIndex != 15)
	        {
	            // Right-edge exit: the player's x within 30 px of the view's right side, the
	            // camera at maxX, and y inside the rowTable band. At level 2 with cameraX equal to
	            // maxX at 500 and viewWidth 200, x must be at least 670 and y from 256 to 288.
	            if(actors[0][0].state[8] >= game.camera.cameraX + game.camera.viewWidth - 30 && game.camera.cameraX >= game.camera.maxX && actors[0][0].state[9] >= rowTable[game.levelIndex] * 16 && actors[0][0].state[9] <= rowTable[game.levelIndex] * 16 + 32)
	            {
	                // Map progress is recorded only on levels 2 and up that are not multiples of
	                // 5, and only if the map has not already passed this level.
	                if(game.levelIndex > 1 && game.levelIndex % 5 != 0 && game.menu.mapIndex <= game.levelIndex)
	                {
	                    // Level 3 unlocks level 4 directly. Level 4, whose next level is a
	                    // multiple of 5, advances mapIndex only through a mapCoords entry that
	                    // matches both the active task and the current mapIndex.
	                    if((game.levelIndex + 1) % 5 != 0)
	                    {
	                        game.menu.mapIndex = game.levelIndex + 1;
	                        game.menu.levelNoticeTimer = 25;
	                    } else
	                    if(game.menu.activeTask != -1)
	                    {
	                        for(int i = 0; i < game.menu.mapCoords.length; i++)
	                        {
	                            if(game.menu.activeTask == game.menu.mapCoords[i][0] && game.menu.mapIndex == game.menu.mapCoords[i][1])
	                            {
	                                game.menu.mapIndex = game.menu.mapCoords[i][1] + 1;
	                                game.menu.levelNoticeTimer = 25;
	                            }
	                        }

	                    }
	                }
	                // Leaving the level sets nextLevel to 0 and screenState to 5. Exceptions from
	                // nextTip or prepareAndSave are printed, and fadingIn is still cleared.
	                game.nextLevel = 0;
	                game.screenState = 5;
	                try
	                {
	                    game.menu.nextTip();
	                    game.prepareAndSave();
	                }
	                catch(Exception exception)
	                {
	                    exception.printStackTrace();
	                }
	                game.fadingIn = false;
	            }
	        } else
	        if(actors[game.levelIndex / 5 + 5][0].state[44] > 75)
	        {
	            game.nextLevel = 0;
	            game.screenState = 5;
	            try
	            {
	                game.menu.nextTip();
	                game.prepareAndSave();
	            }
	            catch(Exception exception)
	            {
	                exception.printStackTrace();
	            }
	            game.fadingIn = false;
	        }
	        // Player collisions and state are resolved after movement and the exit test.
	        actorAi.resolveCollisions();
	        actorAi.updateState();
	        actors[0][0].state[47] = actors[0][0].state[8];
	        actors[0][0].state[48] = actors[0][0].state[9];
	        // The camera's airborne flag is set while the player stands or is attached, except
	        // when attached to type 10 or 12, where it is cleared.
	        if(!actors[0][0].inAir || actors[0][0].attached)
	        {
	            camera.airborne = true;
	            if(actors[0][0].attached && (actors[0][0].otherType == 10 || actors[0][0].otherType == 12))
	            {
	                camera.airborne = false;
	            }
	        }
	        updatePlayerStats();
	        // Once state[30] reaches 15 in action 14, the player's run ends in menu state 26 with
	        // dialogPhase 4.
	        if(actors[0][0].state[1] == 14 && actors[0][0].state[30] >= 15)
	        {
	            game.menu.dialogPhase = 4;
	            game.screenState = 3;
	            game.menu.state = 26;
	        }
	        // The player's animation, the spawn updates and the controller update run last, after
	        // this tick's other state changes.
	        advanceAnimation(0, 0);
	        updateSpawns();
	        if(actors[0] != null && !actors[0][0].actionsPaused)
	        {
	            actorAi.update();
	        }
	    }


	  
	 /** 为动作键应用方向和朝向更新 */
	     public void applyAction(int which, int turnDir)
	    {
	        // Nothing applies in action 14 or 31. Codes 4, 6, 7 and 9 skip setDirection when
	        // turnDir is 2, while codes 1 and 3 pass turnDir to it without that check.
	        if(actors[0][0].state[1] == 14 || actors[0][0].state[1] == 31)
	        {
	            return;
	        }
	        switch(which)
	        {
	            case 0:
	                    // Code 0 is a release, and its effect depends on the action being left.
	                    switch(actors[0][0].state[1])
	                    {
	                        case 3:
	                        case 20:
	                        case 23:
	                        case 30:
	                        case 34:
	                            if(!actors[0][0].inAir)
	                            {
	                                // Grounded in action 3, 20, 23, 30 or 34: back to action 0
	                                // with horizontal speed and acceleration zeroed, and the
	                                // camera's jumpHeight reset to 160.
	                                actors[0][0].state[1] = 0;
	                                actors[0][0].state[30] = 0;
	                                actors[0][0].state[26] = 0;
	                                actors[0][0].setAccel(0);
	                                camera.jumpHeight = 160;
	                            }
	                            break;

	                        case 4:
	                        case 5:
	                            if(actors[0][0].inAir)
	                            {
	                                // In the air in action 4 or 5 the horizontal speed drops by 3,
	                                // floored at 0: 8 becomes 5 and 2 becomes 0.
	                                if(actors[0][0].state[26] != 0)
	                                {
	                                    actors[0][0].state[26] -= 3;
	                                    if(actors[0][0].state[26] < 0)
	                                    {
	                                        actors[0][0].state[26] = 0;
	                                    }
	                                }
	                                actors[0][0].setGravity(3);
	                            }
	                            break;

	                        case 22:
	                        case 24:
	                            // A climb stops vertically unless keepFallSpeed is set.
	                            if(!actors[0][0].keepFallSpeed)
	                            {
	                                actors[0][0].state[27] = 0;
	                            }
	                            break;

	                        case 26:
	                        case 27:
	                            // Releasing a charge: above 50 goes to action 16, and 1 to 50 goes
	                            // to action 7 with at least 10 kept (4 becomes 10). At 0 the
	                            // action stays and only state[30] restarts.
	                            if(actors[0][0].state[5] > 50)
	                            {
	                                actors[0][0].state[1] = 16;
	                            } else
	                            if(actors[0][0].state[5] > 0)
	                            {
	                                actors[0][0].state[1] = 7;
	                                if(actors[0][0].state[5] < 10)
	                                {
	                                    actors[0][0].state[5] = 10;
	                                }
	                            }
	                            actors[0][0].state[30] = 0;
	                            break;
	                    }
	                    break;

	            case 1:
	            case 3:
	                    // Codes 1 and 3 jump from the listed actions and double jump from 4 or 5,
	                    // then steer in the air.
	                    switch(actors[0][0].state[1])
	                    {
	                        case 0:
	                        case 3:
	                        case 6:
	                        case 20:
	                        case 22:
	                        case 23:
	                        case 24:
	                        case 26:
	                        case 27:
	                        case 28:
	                        case 30:
	                        case 32:
	                        case 33:
	                        case 34:
	                            // A press with jumpCount 0 from these actions starts the first rise:
	                            // action 4, vertical speed -19, jumpCount 1.
	                            if(actors[0][0].jumpCount == 0)
	                            {
	                                actors[0][0].inAir = true;
	                                actors[0][0].doubleJumped = false;
	                                actors[0][0].state[1] = 4;
	                                actors[0][0].state[30] = 0;
	                                actors[0][0].state[5] = 0;
	                                actors[0][0].jumpCount = 1;
	                                actors[0][0].state[27] = -19;
	                                if(actors[0][0].attached && actors[0][0].otherType == 10)
	                                {
	                                    // Attached to a type-10 object, the jump starts at -15
	                                    // instead.
	                                    actors[0][0].state[27] = -15;
	                                }
	                                actors[0][0].setGravity(3);
	                            }
	                            break;
	                            
	                        case 4:
	                        case 5:
	                            // A second press while in action 4 or 5 is allowed once, requiring
	                            // state[42] > 0 and that doubleJumped is not set yet. It goes to action
	                            // 21 with jumpCount 2. doubleJumped then blocks further presses until it
	                            // is cleared.
	                            if(actors[0][0].state[42] > 0 && actors[0][0].inAir && !actors[0][0].wasHit && !actors[0][0].doubleJumped)
	                            {
	                                actors[0][0].doubleJumped = true;
	                                actors[0][0].state[1] = 21;
	                                actors[0][0].state[30] = 0;
	                                actors[0][0].jumpCount = 2;
	                                actors[0][0].state[27] = -19;
	                                if(actors[0][0].attached && actors[0][0].otherType == 10)
	                                {
	                                    actors[0][0].state[27] = -15;
	                                    actors[0][0].state[1] = 4;
	                                    actors[0][0].jumpCount = 1;
	                                }
	                                actors[0][0].setGravity(3);
	                            }
	                            break;
	                    }
	                    // Outside actions 7 to 10, 16, 17, 26, 27 and 31, an airborne player who
	                    // is not hit gets speed 8 and faces turnDir. Outside 11, 14, 18 and 19,
	                    // any attachment and keepFallSpeed are cleared.
	                    if(actors[0][0].state[1] != 7 && actors[0][0].state[1] != 8 && actors[0][0].state[1] != 9 && actors[0][0].state[1] != 10 && actors[0][0].state[1] != 16 && actors[0][0].state[1] != 17 && actors[0][0].state[1] != 26 && actors[0][0].state[1] != 27 && actors[0][0].state[1] != 31)
	                    {
	                        if(actors[0][0].inAir && !actors[0][0].wasHit)
	                        {
	                            actors[0][0].state[26] = 8;
	                            actors[0][0].setAccel(0);
	                            actors[0][0].setDirection(turnDir);
	                        }
	                        if(actors[0][0].state[1] != 11 && actors[0][0].state[1] != 14 && actors[0][0].state[1] != 18 && actors[0][0].state[1] != 19)
	                        {
	                            actors[0][0].attached = false;
	                            actors[0][0].keepFallSpeed = false;
	                            actors[0][0].attachedTicks = 0;
	                        }
	                    }
	                    break;
	                    
	            case 2:
	                    // Code 2 runs three checks in order: a double jump from 4 or 5, then a
	                    // climb step in 22 or 24 or the start of a grab, then a ground jump. A
	                    // climb that loses its hold falls to action 0, and if jumpCount is 0 the
	                    // ground-jump check can then start a jump in the same call.
	                    if(actors[0][0].state[42] > 0 && actors[0][0].inAir && !actors[0][0].wasHit && (actors[0][0].state[1] == 4 || actors[0][0].state[1] == 5) && !actors[0][0].doubleJumped)
	                    {
	                        actors[0][0].doubleJumped = true;
	                        actors[0][0].state[1] = 21;
	                        actors[0][0].state[30] = 0;
	                        actors[0][0].jumpCount = 2;
	                        actors[0][0].state[27] = -19;
	                        if(actors[0][0].attached && actors[0][0].otherType == 10)
	                        {
	                            actors[0][0].state[27] = -15;
	                            actors[0][0].state[1] = 4;
	                            actors[0][0].jumpCount = 1;
	                        }
	                        actors[0][0].state[26] = 0;
	                        actors[0][0].setAccel(0);
	                        actors[0][0].setGravity(3);
	                    }
	                    if((actors[0][0].state[1] == 22 || actors[0][0].state[1] == 24) && !actors[0][0].keepFallSpeed)
	                    {
	                        actors[0][0].inAir = true;
	                        // Each press in action 22 moves its animation one tick, because
	                        // advanceAnimation does not count in 22 or 24. The player gets
	                        // vertical speed -4 with gravity 0.
	                        animFrameCounter[0][0]++;
	                        actors[0][0].state[1] = 22;
	                        actors[0][0].doubleJumped = false;
	                        actors[0][0].state[30] = 0;
	                        actors[0][0].state[27] = -4;
	                        actors[0][0].state[26] = 0;
	                        actors[0][0].setGravity(0);
	                        actors[0][0].setAccel(0);
	                        // findGrabTarget re-checks the hold; if it fails, the player drops to
	                        // action 0 with no vertical speed.
	                        if(actors[0][0].attached && !findGrabTarget(2))
	                        {
	                            actors[0][0].state[1] = 0;
	                            actors[0][0].state[27] = 0;
	                        }
	                    } else
	                    if(!actors[0][0].keepFallSpeed && actors[0][0].state[1] != 18 && actors[0][0].state[1] != 19 && findGrabTarget(2))
	                    {
	                        // A grab from any other action except 18 and 19 starts the climb with
	                        // jumpCount 0.
	                        actors[0][0].inAir = true;
	                        actors[0][0].setGravity(0);
	                        actors[0][0].setAccel(0);
	                        actors[0][0].state[1] = 22;
	                        actors[0][0].doubleJumped = false;
	                        actors[0][0].jumpCount = 0;
	                        actors[0][0].state[30] = 0;
	                        actors[0][0].state[27] = -4;
	                        actors[0][0].state[26] = 0;
	                    }
	                    // Ground jump from the listed actions with jumpCount 0; from action 26 it
	                    // needs state[5] above 4.
	                    if(actors[0][0].jumpCount == 0 && (actors[0][0].state[1] == 0 || actors[0][0].state[1] == 3 || actors[0][0].state[1] == 6 || actors[0][0].state[1] == 20 || actors[0][0].state[1] == 23 || actors[0][0].state[1] == 30 || actors[0][0].state[1] == 26 && actors[0][0].state[5] > 4 || actors[0][0].state[1] == 27 || actors[0][0].state[1] == 28 || actors[0][0].state[1] == 32 || actors[0][0].state[1] == 33 || actors[0][0].state[1] == 34))
	                    {
	                        actors[0][0].inAir = true;
	                        actors[0][0].doubleJumped = false;
	                        actors[0][0].state[26] = 0;
	                        actors[0][0].state[1] = 4;
	                        actors[0][0].state[30] = 0;
	                        actors[0][0].state[5] = 0;
	                        actors[0][0].setAccel(0);
	                        actors[0][0].jumpCount = 1;
	                        // Vertical speed is set to -19 only if it is not already stronger
	                        // upward: -25 stays, and -4 becomes -19.
	                        if(actors[0][0].state[27] > -19)
	                        {
	                            actors[0][0].state[27] = -19;
	                        }
	                        if(actors[0][0].attached && actors[0][0].otherType == 10)
	                        {
	                            actors[0][0].state[27] = -15;
	                        }
	                        // The ground jump clears any attachment.
	                        actors[0][0].attached = false;
	                        actors[0][0].attachedTicks = 0;
	                        actors[0][0].setGravity(3);
	                    }
	                    break;
	                    
	            case 4:
	            case 6:
	                    // Codes 4 and 6 walk: from the listed actions they switch to action 3 with
	                    // horizontal speed 6.
	                    switch(actors[0][0].state[1])
	                    {
	                        case 0:
	                        case 3:
	                        case 6:
	                        case 20:
	                        case 22:
	                        case 23:
	                        case 24:
	                        case 26:
	                        case 27:
	                        case 28:
	                        case 30:
	                        case 32:
	                        case 33:
	                        case 34:
	                            actors[0][0].state[1] = 3;
	                            actors[0][0].state[30] = 0;
	                            actors[0][0].state[5] = 0;
	                            actors[0][0].keepFallSpeed = false;
	                            actors[0][0].state[26] = 6;
	                            break;
	                    }
	                    if(actors[0][0].state[1] != 7 && actors[0][0].state[1] != 8 && actors[0][0].state[1] != 9 && actors[0][0].state[1] != 10 && actors[0][0].state[1] != 16 && actors[0][0].state[1] != 17 && actors[0][0].state[1] != 26 && actors[0][0].state[1] != 27 && actors[0][0].state[1] != 31)
	                    {
	                        // Facing follows turnDir except when it is 2 or the player is in
	                        // action 30, 20 or 12.
	                        if(turnDir != 2 && actors[0][0].state[1] != 30 && actors[0][0].state[1] != 20 && actors[0][0].state[1] != 12)
	                        {
	                            actors[0][0].setDirection(turnDir);
	                        }
	                        if(actors[0][0].inAir && !actors[0][0].wasHit)
	                        {
	                            // Airborne and not hit, the speed becomes 8 instead.
	                            actors[0][0].state[26] = 8;
	                        }
	                    }
	                    // Walking lets go of a type-13 object.
	                    if(actors[0][0].attached && actors[0][0].otherType == 13)
	                    {
	                        actors[0][0].attached = false;
	                        actors[0][0].attachedTicks = 0;
	                    }
	                    break;

	                     
	            case 5:
	                    // Code 5 starts a charge (action 26) from the grounded actions, or action
	                    // 7 with state[5] 10 from 4 or 5, but only while type 1 is in action 14.
	                    switch(actors[0][0].state[1])
	                    {
	                        case 0:
	                        case 1:
	                        case 2:
	                        case 3:
	                        case 6:
	                        case 28:
	                        case 32:
	                        case 33:
	                        case 34:
	                            if(actors[1] != null && actors[1][0].state[1] == 14)
	                            {
	                                actors[0][0].state[1] = 26;
	                                actors[0][0].state[30] = 0;
	                            }
	                            break;

	                        case 4:
	                        case 5:
	                            if(actors[1] != null && actors[1][0].state[1] == 14)
	                            {
	                                actors[0][0].state[1] = 7;
	                                actors[0][0].state[5] = 10;
	                                actors[0][0].state[30] = 0;
	                            }
	                            break;
	                    }
	                    break;

	                     
	            case 7:
	            case 9:
	                    switch(actors[0][0].state[1])
	                    {
	                        case 0:
	                        case 3:
	                        case 6:
	                        case 22:
	                        case 23:
	                        case 24:
	                        case 26:
	                        case 27:
	                        case 28:
	                        case 32:
	                        case 33:
	                        case 34:
	                            // Codes 7 and 9 start action 30 from the listed actions unless
	                            // hit. From 20 or 30, state[43] picks 30 (value 1) or 20 (value
	                            // 2), other values keep the action, and state[30] restarts.
	                            if(!actors[0][0].wasHit)
	                            {
	                                actors[0][0].state[1] = 30;
	                                actors[0][0].state[30] = 0;
	                                actors[0][0].state[5] = 0;
	                                if(turnDir != 2)
	                                {
	                                    actors[0][0].setDirection(turnDir);
	                                }
	                            }
	                            break;

	                        case 20:
	                        case 30:
	                            if(actors[0][0].state[43] == 1)
	                            {
	                                actors[0][0].state[1] = 30;
	                            } else
	                            if(actors[0][0].state[43] == 2)
	                            {
	                                actors[0][0].state[1] = 20;
	                            }
	                            actors[0][0].state[30] = 0;
	                            break;
	                    }
	                    break;

	            case 8:
	                    // Code 8 in action 22 or 24 descends at speed 10 in action 24, falling
	                    // back to action 0 when not attached or when findGrabTarget(8) no longer
	                    // finds a hold.
	                    if((actors[0][0].state[1] == 22 || actors[0][0].state[1] == 24) && !actors[0][0].keepFallSpeed)
	                    {
	                        actors[0][0].setGravity(0);
	                        actors[0][0].setAccel(0);
	                        actors[0][0].state[1] = 24;
	                        actors[0][0].jumpCount = 0;
	                        actors[0][0].state[30] = 0;
	                        actors[0][0].state[27] = 10;
	                        actors[0][0].state[26] = 0;
	                        if(!actors[0][0].attached)
	                        {
	                            actors[0][0].state[1] = 0;
	                            actors[0][0].state[30] = 0;
	                        }
	                        if(actors[0][0].attached && !findGrabTarget(8))
	                        {
	                            actors[0][0].state[1] = 0;
	                            actors[0][0].state[30] = 0;
	                        }
	                    } else
	                    if(actors[0][0].state[1] != 7 && actors[0][0].state[1] != 8 && actors[0][0].state[1] != 9 && actors[0][0].state[1] != 10 && actors[0][0].state[1] != 16 && actors[0][0].state[1] != 17 && actors[0][0].state[1] != 18 && actors[0][0].state[1] != 19 && actors[0][0].state[1] != 12)
	                    {
	                        // Elsewhere, except in actions 7 to 10, 12 and 16 to 19, code 8 first
	                        // tries a downward grab. Failing that, from 0, 26, 27, 32 or 33 it
	                        // enters action 34 and sets the camera's jumpHeight to 50.
	                        if(findGrabTarget(8))
	                        {
	                            actors[0][0].inAir = true;
	                            actors[0][0].setGravity(0);
	                            actors[0][0].setAccel(0);
	                            actors[0][0].state[1] = 24;
	                            actors[0][0].state[30] = 0;
	                            actors[0][0].state[27] = 10;
	                            actors[0][0].state[26] = 0;
	                        } else
	                        if(actors[0][0].state[1] == 0 || actors[0][0].state[1] == 32 || actors[0][0].state[1] == 26 || actors[0][0].state[1] == 27 || actors[0][0].state[1] == 33)
	                        {
	                            actors[0][0].state[30] = 0;
	                            actors[0][0].state[1] = 34;
	                            camera.jumpHeight = 50;
	                        }
	                    }
	                    break;
	        }
	    }
	     
	    /**
	     * Runs once per tick after the player moves. It handles the charge in state[5] and keeps
	     * type 1 in step with the player's actions.
	     */
	    public void updatePlayerStats()
	    {
	        if(actors[0][0].state[1] == 26 || actors[0][0].state[1] == 27)
	        {
	            // While charging in action 26 or 27, state[5] rises by 5 per tick (10 with
	            // flagTable[3]) up to state[12]: with a cap of 100, 98 becomes 100, not 103.
	            if(actors[0][0].state[5] < actors[0][0].state[12])
	            {
	                if(flagTable[3] == 1)
	                {
	                    actors[0][0].state[5] += 10;
	                } else
	                {
	                    actors[0][0].state[5] += 5;
	                }
	                if(actors[0][0].state[5] >= actors[0][0].state[12])
	                {
	                    actors[0][0].state[5] = actors[0][0].state[12];
	                }
	            }
	        } else
	        if(actors[0][0].state[1] == 16)
	        {
	            // Action 16 acts only on the tick where state[30] is 1, so the release fires once.
	            if(actors[0][0].state[30] == 1)
	            {
	                // Above 80, type 1 goes to action 30 on frame 14 at x - 28 + (width + 10) *
	                // facing and 3 px above the player: with x 100 and width 30 it lands at 72
	                // facing 0 or 112 facing 1. state[37] becomes 17.
	                if(actors[0][0].state[5] > 80)
	                {
	                    actors[0][0].state[37] = 17;
	                    actors[1][0].state[1] = 30;
	                    actors[1][0].state[31] = 14;
	                    actors[1][0].state[30] = 0;
	                    actors[1][0].state[2] = actors[0][0].state[2];
	                    actors[1][0].setPosition(actors[0][0].state[8] - 28 + (actors[0][0].state[10] + 10) * actors[1][0].state[2], actors[0][0].state[9] - 3, false);
	                    actors[0][0].state[5] = 0;
	                } else
	                if(actors[0][0].state[5] > 50)
	                {
	                    // From 51 to 80, type 1 goes to action 20 on frame 23 at x - 14 + (width -
	                    // 20) * facing and 9 px above, with state[37] 16. Either way the charge is
	                    // spent; 50 or less leaves it as is.
	                    actors[1][0].state[1] = 20;
	                    actors[0][0].state[37] = 16;
	                    actors[1][0].state[31] = 23;
	                    actors[1][0].state[30] = 0;
	                    actors[0][0].state[5] = 0;
	                    actors[1][0].state[2] = actors[0][0].state[2];
	                    actors[1][0].setPosition(actors[0][0].state[8] - 14 + (actors[0][0].state[10] - 20) * actors[1][0].state[2], actors[0][0].state[9] - 9, false);
	                }
	            }
	        } else
	        {
	            if(actors[0][0].state[1] != 16)
	            {
	                // Outside charging and action 16 the charge drains by 2 per tick, floored at
	                // 0.
	                actors[0][0].state[5] -= 2;
	            }
	            if(actors[0][0].state[5] < 0)
	            {
	                actors[0][0].state[5] = 0;
	            }
	            // In actions 8 to 11, type 1 copies the player's y, action and facing and is
	            // placed beside it with speed and acceleration zeroed; its frames above 13 are
	            // reset to 0.
	            if(actors[0][0].state[1] >= 8 && actors[0][0].state[1] <= 11)
	            {
	                actors[1][0].state[9] = actors[0][0].state[9];
	                actors[1][0].state[1] = actors[0][0].state[1];
	                actors[1][0].state[2] = actors[0][0].state[2];
	                // x = player x - 1 + (player width - own width + 2) * facing: with x 100 and
	                // widths 30 and 20 it is 99 facing 0 and 111 facing 1.
	                actors[1][0].state[8] = (actors[0][0].state[8] - 1) + (actors[0][0].state[10] - actors[1][0].state[10] + 2) * actors[1][0].state[2];
	                actors[1][0].state[26] = 0;
	                actors[1][0].setAccel(0);
	                if(actors[1][0].state[31] > 13)
	                {
	                    actors[1][0].state[31] = 0;
	                }
	                // On the first tick of action 11, type 1 is set to action 8. When the charge
	                // runs out in actions 8 to 10, the player is forced into action 11 with
	                // state[30] 1.
	                if(actors[0][0].state[1] == 11 && actors[0][0].state[30] == 1)
	                {
	                    actors[1][0].state[1] = 8;
	                } else
	                if(actors[0][0].state[5] <= 0 && actors[0][0].state[1] != 11)
	                {
	                    actors[0][0].state[1] = 11;
	                    actors[0][0].state[30] = 1;
	                }
	            } else
	            if(actors[1][0].state[1] >= 8 && actors[1][0].state[1] <= 10)
	            {
	                // When the player leaves actions 8 to 11 while type 1 is still in 8 to 10,
	                // type 1 goes to action 11 with state[30] 0.
	                actors[1][0].state[1] = 11;
	                actors[1][0].state[30] = 0;
	            }
	        }
	    }

	  
	       /**
	        * Drives companion actors from their owners each tick, before the per-actor updates in
	        * run. It covers type 4's single type-16 slot, type 6's two type-19 slots, type 8's
	        * three type-18 slots, and type 9's pursuit of the target chosen in run.
	        */
	       public void updateLinkedActors()
	    {
	        if(actors[4] != null)
	        {
	            for(int i = 0; i < actors[4].length; i++)
	            {
	                // A type 4 in action 8 sets type 16 to action 7 on its first tick and to
	                // action 8 on its seventh, each time at x - 4 + 20 * facing and 2 px up. The
	                // break lets at most one type-4 actor drive the single type-16 slot per tick.
	                if(actors[4][i].state[1] == 8)
	                {
	                    if(actors[4][i].state[30] == 1)
	                    {
	                        if(actors[16][0].state[1] == 7 || actors[16][0].state[1] == 8)
	                        {
	                            continue;
	                        }
	                        actors[16][0].state[1] = 7;
	                        actors[16][0].state[31] = 0;
	                        actors[16][0].state[2] = actors[4][i].state[2];
	                        actors[16][0].setPosition((actors[4][i].state[8] - 4) + actors[4][i].state[2] * 20, actors[4][i].state[9] - 2, false);
	                        actors[16][0].state[30] = 0;
	                        break;
	                    }
	                    if(actors[4][i].state[30] == 7 && actors[16][0].state[1] != 8)
	                    {
	                        actors[16][0].state[1] = 8;
	                        actors[16][0].state[31] = 0;
	                        actors[16][0].state[2] = actors[4][i].state[2];
	                        actors[16][0].setPosition((actors[4][i].state[8] - 4) + actors[4][i].state[2] * 20, actors[4][i].state[9] - 2, false);
	                        actors[16][0].state[30] = 0;
	                        break;
	                    }
	                    continue;
	                }
	                // Other type-4 actors in action 12, 13 or 34 hide type 16 unless it is in
	                // action 8.
	                if((actors[4][i].state[1] == 12 || actors[4][i].state[1] == 13 || actors[4][i].state[1] == 34) && actors[16][0].state[1] != 8)
	                {
	                    actors[16][0].state[1] = 14;
	                }
	            }

	        }
	        if(actors[6] != null)
	        {
	            // state[24] marks type 6 as below a third of its cap: with a cap of 1000 that
	            // means below 333.
	            if(actors[6][0].state[3] < actors[6][0].state[7] / 3)
	            {
	                actors[6][0].state[24] = 1;
	            } else
	            {
	                actors[6][0].state[24] = 0;
	            }
	            // Fires only on the tick the type-6 frame changes to 12 (the previous frame in
	            // state[34] was not 12). It uses the first type-19 slot resting in action 14, and
	            // if both slots are busy nothing fires.
	            if(actors[6][0].state[31] == 12 && actors[6][0].state[34] != 12)
	            {
	                if(actors[19][0].state[1] == 14)
	                {
	                    actors[19][0].state[1] = 8;
	                    actors[19][0].state[9] = actors[6][0].state[9];
	                    // Slot 0 starts at x + 21 * facing, and slot 1 at x + 2 + 20 * facing.
	                    actors[19][0].state[8] = actors[6][0].state[8] + actors[6][0].state[2] * 21;
	                    actors[19][0].state[2] = actors[6][0].state[2];
	                } else
	                if(actors[19][1].state[1] == 14)
	                {
	                    actors[19][1].state[1] = 8;
	                    actors[19][1].state[9] = actors[6][0].state[9];
	                    actors[19][1].state[8] = actors[6][0].state[8] + 2 + actors[6][0].state[2] * 20;
	                    actors[19][1].state[2] = actors[6][0].state[2];
	                }
	            }
	        }
	        if(actors[8] != null)
	        {
	            // Type 8 sets state[24] while below half its cap.
	            if(actors[8][0].state[3] < actors[8][0].state[7] / 2)
	            {
	                actors[8][0].state[24] = 1;
	            } else
	            {
	                actors[8][0].state[24] = 0;
	            }
	            // In action 10 after its fourth tick, type-18 slot 0 is held at the mouth (x + 25,
	            // y - 11) each tick and is aimed at the player on tick 25. setVelocityToward gets
	            // the target x, its own x, the target y and its own y, in that order.
	            if(actors[8][0].state[1] == 10 && actors[8][0].state[30] > 4)
	            {
	                actors[18][0].state[1] = 0;
	                actors[18][0].setPosition(actors[8][0].state[8] + 25, actors[8][0].state[9] - 11, false);
	                if(actors[8][0].state[30] == 25)
	                {
	                    actors[18][0].setVelocityToward(actors[0][0].state[8] + 14, actors[18][0].state[8] + 10, actors[0][0].state[9] - 20, actors[18][0].state[9] - 10);
	                }
	            } else
	            if(actors[8][0].state[1] == 20)
	            {
	                // In action 20 the ticks schedule three shots. Tick 1 launches slot 0 and,
	                // below half points, puts slots 1 and 2 at the mouth in action 0; tick 9 aims
	                // slot 1 and tick 16 launches it; tick 24 aims slot 2 and tick 31 launches it.
	                // Slots 1 and 2 launch only if they are in action 0.
	                switch(actors[8][0].state[30])
	                {
	                    case 16:
	                        if(actors[18][1].state[1] == 0)
	                        {
	                            actors[18][1].state[1] = 8;
	                            actors[18][1].state[30] = 0;
	                        }
	                        break;

	                    case 24:
	                        actors[18][2].setVelocityToward(actors[0][0].state[8] + 14, actors[18][2].state[8] + 10, actors[0][0].state[9] - 20, actors[18][2].state[9] - 10);
	                        break;

	                    case 9:
	                        actors[18][1].setVelocityToward(actors[0][0].state[8] + 14, actors[18][1].state[8] + 10, actors[0][0].state[9] - 20, actors[18][1].state[9] - 10);
	                        break;

	                    case 31:
	                        if(actors[18][2].state[1] == 0)
	                        {
	                            actors[18][2].state[1] = 8;
	                            actors[18][2].state[30] = 0;
	                        }
	                        break;

	                    case 1:
	                        if(actors[18][0].state[1] == 0)
	                        {
	                            actors[18][0].state[1] = 8;
	                            actors[18][0].state[30] = 0;
	                        }
	                        if(actors[8][0].state[24] > 0)
	                        {
	                            actors[18][1].state[1] = 0;
	                            actors[18][1].setPosition(actors[8][0].state[8] + 25, actors[8][0].state[9] - 11, false);
	                            actors[18][2].state[1] = 0;
	                            actors[18][2].setPosition(actors[8][0].state[8] + 25, actors[8][0].state[9] - 11, false);
	                        }
	                        break;
	                }
	            } else
	            if(actors[8][0].state[1] == 13)
	            {
	                // Action 13 puts all three type-18 slots in action 14.
	                for(int i = 0; i < actors[18].length; i++)
	                {
	                    actors[18][i].state[1] = 14;
	                }

	            }
	        }
	        // Type-9 pursuit runs only in stage mode 1.
	        if(actors[9] != null && stageMode == 1)
	        {
	            if(hasTarget)
	            {
	                actors[9][0].reverse = false;
	                // A target that leaves view is dropped.
	                if(!actors[targetType][targetIndex].inView)
	                {
	                    hasTarget = false;
	                } else
	                if(actors[9][0].state[1] == 19)
	                {
	                    // Within the window from 50 px left of the target to 20 px past its right
	                    // edge, type 9 checks vertical overlap. Overlapping switches it to action
	                    // 29, starts the 100-tick cooldown and drops the target.
	                    if(actors[9][0].state[8] <= actors[targetType][targetIndex].state[8] + actors[targetType][targetIndex].state[10] + 20 && actors[9][0].state[8] > actors[targetType][targetIndex].state[8] - 50)
	                    {
	                        if(actors[targetType][targetIndex].state[9] - actors[targetType][targetIndex].state[11] < actors[9][0].state[9] && actors[targetType][targetIndex].state[9] > actors[9][0].state[9] - actors[9][0].state[11])
	                        {
	                            actors[9][0].state[1] = 29;
	                            actors[9][0].state[30] = 0;
	                            targetCooldown = 100;
	                            hasTarget = false;
	                        } else
	                        if(actors[9][0].state[2] == 0)
	                        {
	                            // Not yet overlapping, it aims 14 px right of the target's right
	                            // edge when facing 0, or 40 px left of the target when facing 1, 5
	                            // px below the target's top, and sets reverse.
	                            actors[9][0].setVelocityToward(actors[targetType][targetIndex].state[8] + actors[targetType][targetIndex].state[10] + 14, actors[9][0].state[8] + 15, (actors[targetType][targetIndex].state[9] - actors[targetType][targetIndex].state[11]) + 5, actors[9][0].state[9] - 15);
	                            actors[9][0].reverse = true;
	                        } else
	                        {
	                            actors[9][0].setVelocityToward(actors[targetType][targetIndex].state[8] - 40, actors[9][0].state[8] + 15, (actors[targetType][targetIndex].state[9] - actors[targetType][targetIndex].state[11]) + 5, actors[9][0].state[9] - 15);
	                            actors[9][0].reverse = true;
	                        }
	                    } else
	                    if(actors[9][0].state[8] > actors[targetType][targetIndex].state[8] + actors[targetType][targetIndex].state[10] + 14)
	                    {
	                        // Outside the window on the right it turns to face 0 and heads for the
	                        // right-side point; far on the left it faces 1 and heads for the
	                        // left-side point.
	                        actors[9][0].state[2] = 0;
	                        actors[9][0].setVelocityToward(actors[targetType][targetIndex].state[8] + actors[targetType][targetIndex].state[10] + 14, actors[9][0].state[8] + 15, (actors[targetType][targetIndex].state[9] - actors[targetType][targetIndex].state[11]) + 5, actors[9][0].state[9] - 15);
	                    } else
	                    if(actors[9][0].state[8] < actors[targetType][targetIndex].state[8] - 40)
	                    {
	                        actors[9][0].state[2] = 1;
	                        actors[9][0].setVelocityToward(actors[targetType][targetIndex].state[8] - 40, actors[9][0].state[8] + 15, (actors[targetType][targetIndex].state[9] - actors[targetType][targetIndex].state[11]) + 5, actors[9][0].state[9] - 15);
	                    }
	                }
	            } else
	            {
	                // Without a target, reverse is cleared and a type 9 still in action 19 returns
	                // to action 7.
	                actors[9][0].reverse = false;
	                if(actors[9][0].state[1] == 19)
	                {
	                    actors[9][0].state[1] = 7;
	                    actors[9][0].state[30] = 0;
	                }
	            }
	        }
	    }

	
	    /**
	     * Advances the two effect animations and keeps type 3 with its type-15 companion and type
	     * 7 with its four type-17 actors.
	     */
	    public void updateSpawns()
	    {
	        effects.advanceAnimation(1);
	        effects.advanceAnimation(2);
	        if(actors[3] != null)
	        {
	            for(int i = 0; i < actors[3].length; i++)
	            {
	                // state[24] 0 means the pair is joined. Type 15 then shadows type 3: it takes
	                // action 0, or type 3's action when that is 3 or 14, or 14 once type 3's
	                // points reach 0, and sits at x + 10 * facing and 3 px lower.
	                if(actors[3][i].state[24] == 0)
	                {
	                    if(actors[15][i].state[1] != 14 && actors[15][i].state[1] != 12)
	                    {
	                        actors[15][i].state[1] = 0;
	                        if(actors[3][i].state[1] == 3 || actors[3][i].state[1] == 14)
	                        {
	                            actors[15][i].state[1] = actors[3][i].state[1];
	                        }
	                        if(actors[3][i].state[3] <= 0)
	                        {
	                            actors[15][i].state[1] = 14;
	                        }
	                        actors[15][i].state[2] = actors[3][i].state[2];
	                        actors[15][i].state[8] = actors[3][i].state[8] + actors[3][i].state[2] * 10;
	                        actors[15][i].state[9] = actors[3][i].state[9] + 3;
	                    } else
	                    {
	                        // A companion already in action 12 or 14 separates the pair. From then
	                        // on it is set to action 12 whenever it is in neither action.
	                        actors[3][i].state[24] = 1;
	                    }
	                } else
	                if(actors[3][i].state[24] == 1 && actors[15][i].state[1] != 14 && actors[15][i].state[1] != 12)
	                {
	                    actors[15][i].state[1] = 12;
	                    actors[15][i].state[30] = 0;
	                }
	            }

	        }
	        if(actors[7] != null)
	        {
	            // Type 7 sets state[24] while below half its cap.
	            if(actors[7][0].state[3] < actors[7][0].state[7] / 2)
	            {
	                actors[7][0].state[24] = 1;
	            } else
	            {
	                actors[7][0].state[24] = 0;
	            }
	            // In action 8 or 9 at tick 6, the camera shake starts if not already running, and
	            // every type-17 slot resting in action 14 is dropped from 2 px above the view's
	            // top.
	            if(actors[7][0].state[1] >= 8 && actors[7][0].state[1] <= 9 && actors[7][0].state[30] == 6)
	            {
	                if(!camera.shaking)
	                {
	                    camera.shaking = true;
	                    game.shakeHorizontal = false;
	                }
	                for(int i = 0; i < actors[17].length; i++)
	                {
	                    if(actors[17][i].state[1] != 14)
	                    {
	                        continue;
	                    }
	                    // Slot 0 also gets state[24] 1. In screen state 7, slot 0 goes 10 px right
	                    // of the player and the others to player x - 120 + 50 * i (-70, -20, +30);
	                    // otherwise x is 20 plus a random remainder below 120 for slot 0, or below
	                    // 140 for the others.
	                    if(i == 0)
	                    {
	                        actors[17][i].state[24] = 1;
	                        if(game.screenState == 7)
	                        {
	                            actors[17][i].state[8] = actors[0][0].state[8] + 10;
	                        } else
	                        {
	                            actors[17][i].state[8] = Math.abs(random.nextInt()) % 120 + 20;
	                        }
	                        actors[17][i].state[9] = game.camera.cameraY - 2;
	                    } else
	                    {
	                        if(game.screenState == 7)
	                        {
	                            actors[17][i].state[8] = (actors[0][0].state[8] - 120) + i * 50;
	                        } else
	                        {
	                            actors[17][i].state[8] = Math.abs(random.nextInt()) % 140 + 20;
	                        }
	                        actors[17][i].state[9] = game.camera.cameraY - 2;
	                    }
	                    // state[36] is 2 plus a random remainder below 4.
	                    actors[17][i].state[36] = Math.abs(random.nextInt()) % 4 + 2;
	                    actors[17][i].state[1] = 8;
	                }

	            }
	        }
	    }

	    /**
	     * A type 11 on frame 3 of action 13 sets its paired type-12 actor (same slot) to action 5.
	     */
	    public void updateEffects()
	    {
	        for(int i = 0; i < actors[11].length; i++)
	        {
	            if(actors[11][i].state[1] == 13 && actors[11][i].state[31] == 3)
	            {
	                actors[12][i].state[1] = 5;
	            }
	        }

	    }

	   
	    /**
	     * Resets the player, then lines type 9 up with the player's facing and home point as read
	     * after the reset.
	     */
	    public void resetPlayerPosition()
	    {
	        actors[0][0].reset();
	        if(actors[9] != null)
	        {
	            actors[9][0].state[2] = actors[0][0].state[2];
	            // Actor 9 is placed at homeX + 10 when the player faces 1, or homeX - 38 when
	            // facing 0, and 50 px above the spawn point.
	            actors[9][0].state[8] = (actors[0][0].homeX - 38) + actors[0][0].state[2] * 48;
	            actors[9][0].state[9] = actors[0][0].homeY - 50;
	        }
	    }
	    

	}
