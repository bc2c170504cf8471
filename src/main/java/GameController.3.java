import com.app.ui.Font;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;

/**
 * Input state machine for the menus and dialogs around gameplay. `state` selects the screen and
 * `introX` (or `dialogPhase` in state 26) selects its sub-step. Most handlers return or break
 * after the first key they match, so one frame moves at most one step. A screen field set to null
 * is rebuilt through loadSaveUi the next time its screen opens.
 */
public class GameController implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants {
   int lastResult;
   int selectedIndex;
   UBaseUI musicUi;
   UBaseUI optionUi;
   UBaseUI helpUi;
   UBaseUI bagUi;
   UBaseUI missionUi;
   UBaseUI innerPanel;
   UBaseUI continueUi;
   UBaseUI runMenuUi;
   UBaseUI shopUi;
   UBaseUI petUi;
   UBaseUI upgradeUi;
   UBaseUI statusUi;
   UBaseUI pickLevelUi;
   UBaseUI petStateUi;
   UBaseUI smsUi;
   UBaseUI aboutUi;
   UBaseUI currentUi;
   int state;
   int statusIndex;
   int activeTask;
   String[] missionLabels;
   String[][] cellLabels;
   int cellCol;
   int textRow;
   int[] itemSlots;
   int itemCount;
   int mapWidth;
   int scrollX;
   int bagPage;
   int activeCount;
   int bagSelect;
   int hoverIndex;
   String cutsceneText;
   boolean isLoading;
   int choiceIndex;
   int[] heroSlots;
   int selectedIndex2;
   int coinReward;
   int animTick2;
   int previewState;
   int previewLimit;
   byte touchState;
   int returnState;
   byte cooldownA;
   byte cooldownB;
   short petPage;
   short levelIndex;
   short flagB;
   int dialogPhase;
   boolean pendingTransition;
   int brightnessLevel;
   int eventType;
   int choiceOutcome;
   int savedState;
   int savedNode;
   int idleCount;
   int infoType;
   int introX;
   int rowIndex2;
   int introStep;
   boolean paused;
   int menuRow;
   /**
    * Screens are loaded by position in this array: [0] options, [1] help, [2] bag, [4] missions,
    * [8] shop, [9] pets, [10] upgrade, [11] hero status, [13] pet status, [15] about. Inserting or
    * reordering entries changes every one of those lookups.
    */
   String[] uiNames = new String[]{"musicUi", "helpUi", "packUi", "sms_pauseui", "missionui", "missionHortationUi", "runGameUi", "runMenuUi", "shopUi", "petUi", "upgradeUi", "heroStateUi", "pickguankaUi", "petStateUi", "sms", "about"};
   int keyState = 0;
   int bonusLock;
   int[][] rangeTable;
   int[] costTable;
   int[][][] dropTable;
   int pendingQuest;
   boolean advancePending;
   boolean exiting;
   int[] shopIds;
   String[] levelNames;
   int mapIndex;
   int[][] mapCoords;
   int bossReady;
   int[] levelUpRequirements;
   int[][] petSkillPool;
   int[][] petSlotPool;
   int[] actionArgs;
   int selectedSkill;
   int[] craftItemIds;
   int[][] craftCosts;
   int craftIndex;
   int playerCount;
   int skillCursor;
   int eventIndex;
   String[] locationNames;
   short[][] cooldownTable;
   int frameCounter;
   GameView game;

   // Scrolls the selected text upwards and wraps once all its pages have passed.
   public void scrollPages(int index, String[] texts) {
      // An index of -1 means no text is selected, and the scroll position is left as it is.
      if(index != -1) {
         // lastResult is also the line total read by the text pager in state 3. The wrap limit
         // grows with the page count: 3 pages wrap at -80, so a cycle from the reset value 10
         // lasts 90 calls.
         this.lastResult = this.countPages(texts[index], 110);
         --this.mapWidth;
         if(this.mapWidth <= -(this.lastResult + 1) * 20) {
            this.mapWidth = 10;
         }
      }

   }

   // Dispatches key input according to the current screen state and its sub-step.
   public void handleInput(Font font, gameMidlet midlet) {
      // Shared cursor for the two slot-filling loops in state 18. Only one of them runs per call,
      // because both branches return afterwards.
      int slot = 0;
      switch(this.state) {
      case 1:
         // On this screen, no other key is handled while 16384 or 32768 is pressed this frame.
         if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(1)) {
               switch(this.introX) {
               case 0:
                  // Returning to gameplay drops the cached screens. The null checks before each
                  // later use depend on this, so the next visit rebuilds them.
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
                  // skillCursor 1 goes straight back to gameplay; any other value returns to the
                  // run menu (state 6). It is cleared either way.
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

               if(this.introX == 2) {
                  this.resetIntro();
               }
               break;
            }

            if(!InputController.wasPressed(262144) && !InputController.wasPressed(65536)) {
               break;
            }

            switch(this.introX) {
            case 0:
               // The abandon prompt (step 2) is offered only while a task is active.
               if(this.activeTask != -1) {
                  this.introX = 2;
                  this.rowIndex2 = 0;
               }
               break;
            case 2:
               // Drop values strictly between 100 and 400 map to flag index value / 100 - 1, so
               // 101..399 give 0..2. For example, 250 clears flags[1]. flags[0] is cleared in
               // every such case.
               if(this.dropTable[2][this.activeTask][0] > 100 && this.dropTable[2][this.activeTask][0] < 400) {
                  this.game.enemies.flags[this.dropTable[2][this.activeTask][0] / 100 - 1] = 0;
                  this.game.enemies.flags[0] = 0;
               }

               // Entry state 0 together with activeTask -1 means no task is in progress. States 24
               // and 31 set the entry to 1 when a task is accepted.
               this.game.enemies.entries[this.activeTask].state = 0;
               this.activeTask = -1;
               this.setText(this.currentUi, "label101", "", 0);
               this.resetIntro();
               break;
            default:
               break;
            }
         }
         break;
      case 2:
         // Bag screen. bagPage is a flat index into itemSlots and bagPage / 5 is its row.
         // bagSelect is the top row of a two-row window. Filled slots are packed from index 0, and
         // the first -1 ends the list.
         if(InputController.wasPressed(4096)) {
            switch(this.introX) {
            case 0:
               // Moving up a row only starts from row 1 or lower, so subtracting 5 cannot go
               // negative. The window follows the cursor: bagPage 7 becomes 2, and bagSelect 1
               // becomes 0.
               if(this.bagPage > 4) {
                  this.bagPage -= 5;
                  if(this.bagPage < 0) {
                     this.bagPage = 0;
                  }

                  if(this.bagSelect > this.bagPage / 5) {
                     this.bagSelect = this.bagPage / 5;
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
               // keeps the cursor in its second row: bagPage 12 (row 2) with bagSelect 0 sets
               // bagSelect to 1.
               if(this.bagPage < this.itemSlots.length - 5 && this.itemSlots[this.bagPage + 5] != -1) {
                  this.bagPage += 5;
                  if(this.bagPage > this.itemSlots.length - 1) {
                     this.bagPage = this.itemSlots.length - 1;
                  }

                  if(this.bagSelect + 1 < this.bagPage / 5) {
                     this.bagSelect = this.bagPage / 5 - 1;
                  }
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(16384)) {
            switch(this.introX) {
            case 0:
               // Step one slot back. Crossing a row edge pulls the window up.
               if(this.bagPage > 0) {
                  --this.bagPage;
               }

               if(this.bagSelect > this.bagPage / 5) {
                  this.bagSelect = this.bagPage / 5;
               }
               return;
            case 2:
               this.scrollX = 0;
               return;
            case 4:
               // The sell quantity wraps. Going below 1 jumps to the full stock of the selected
               // item, and going above the stock (on the other key) returns to 1.
               --this.activeCount;
               if(this.activeCount < 1) {
                  this.activeCount = this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]];
               }
               return;
            default:
               return;
            }
         }

         if(InputController.wasReleased(32768)) {
            switch(this.introX) {
            case 0:
               // Step one slot forward, but never onto an empty (-1) slot.
               if(this.bagPage < this.itemSlots.length - 1 && this.itemSlots[this.bagPage + 1] != -1) {
                  ++this.bagPage;
               }

               if(this.bagSelect + 1 < this.bagPage / 5) {
                  this.bagSelect = this.bagPage / 5 - 1;
               }
               return;
            case 2:
               // scrollX picks the action in step 2: 0 uses the item and 1 moves on to selling it
               // (step 4).
               this.scrollX = 1;
               return;
            case 4:
               ++this.activeCount;
               if(this.activeCount > this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]]) {
                  this.activeCount = 1;
               }
               return;
            default:
               return;
            }
         }

         if(!InputController.wasPressed(262144) && !InputController.wasPressed(65536)) {
            // Key 1024 acts only on the item list. Bag paging is reset so the next visit starts at
            // the first slot.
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
                  this.bagPage = 0;
                  this.bagSelect = 0;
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
                     this.bagPage = 0;
                     this.bagSelect = 0;
                     this.bagUi = null;
                  } else {
                     this.state = 6;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.runMenuUi;
                  }

                  this.skillCursor = 0;
                  break;
               // All result and choice steps return to the list and reset the action choice.
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
                  this.introX = 0;
                  this.scrollX = 0;
                  break;
               default:
                  break;
               }
            }
            break;
         }

         // Confirm is ignored while paused.
         if(!this.paused) {
            switch(this.introX) {
            case 0:
               // The action menu opens only when the bag holds at least one item.
               if(this.itemSlots[0] != -1) {
                  this.scrollX = 0;
                  this.introX = 2;
                  this.activeCount = 1;
               }
               break;
            case 2:
               if(this.itemSlots[0] != -1) {
                  if(this.scrollX == 0) {
                     // Only item ids 0 and 1 can be used here; other ids lead to step 6. Use is
                     // refused at full stats[3] (step 8). Otherwise stats[3] gains
                     // rangeTable[id][1] * 20, capped at stats[7]. For example, a table value of 3
                     // adds 60, so 180 with a cap of 200 becomes 200.
                     if(this.itemSlots[this.bagPage] < 2) {
                        if(this.game.gameMap.heroes[0][0].stats[3] >= this.game.gameMap.heroes[0][0].stats[7]) {
                           this.introX = 8;
                        } else {
                           --this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]];
                           this.game.gameMap.heroes[0][0].stats[3] += this.rangeTable[this.itemSlots[this.bagPage]][1] * 20;
                           if(this.game.gameMap.heroes[0][0].stats[3] >= this.game.gameMap.heroes[0][0].stats[7]) {
                              this.game.gameMap.heroes[0][0].stats[3] = this.game.gameMap.heroes[0][0].stats[7];
                           }

                           this.introX = 3;
                           // A slot is cleared only when its count ran out and it is the last
                           // filled slot, which keeps itemSlots packed. An emptied slot in the
                           // middle keeps its id with a count of 0 or less.
                           if(this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]] <= 0 && (this.bagPage >= this.itemSlots.length - 1 || this.itemSlots[this.bagPage + 1] == -1)) {
                              this.itemSlots[this.bagPage] = -1;
                              if(this.bagPage > 0) {
                                 --this.bagPage;
                                 if(this.bagSelect > this.bagPage / 5) {
                                    this.bagSelect = this.bagPage / 5;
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

                  // Progress is saved after every outcome of the action step, including the
                  // refusals.
                  this.saveProgress();
               }
               break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
               this.introX = 0;
               break;
            case 4:
               // A costTable value of 0 marks an item that cannot be sold (step 7).
               if(this.costTable[this.itemSlots[this.bagPage]] == 0) {
                  this.introX = 7;
                  break;
               }

               // coinReward is credited once, as it stands, and is not multiplied by activeCount
               // here. Then activeCount units are removed. itemCounts[17] is the same balance the
               // shop debits in state 7.
               this.game.gameMap.itemCounts[17] += this.coinReward;
               this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]] -= this.activeCount;
               if(this.game.gameMap.itemCounts[this.itemSlots[this.bagPage]] <= 0 && (this.bagPage >= this.itemSlots.length - 1 || this.itemSlots[this.bagPage + 1] == -1)) {
                  this.itemSlots[this.bagPage] = -1;
                  if(this.bagPage > 0) {
                     --this.bagPage;
                     if(this.bagSelect > this.bagPage / 5) {
                        this.bagSelect = this.bagPage / 5;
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
         // lastResult. On the last page it rewinds and asks tryAdvanceText for more, moving to the
         // next cell only when that returns false. With lastResult 7 the offsets are 0, 3 and 6.
         // Passing the last cell of cellLabels[textRow] sets exiting. No paging happens while
         // advancePending is set.
         if(InputController.wasPressed(327680) && !this.advancePending) {
            if(this.selectedIndex >= this.lastResult - 3) {
               this.selectedIndex = 0;
               if(!this.tryAdvanceText()) {
                  ++this.cellCol;
               }

               if(this.cellCol > this.cellLabels[this.textRow].length - 1) {
                  this.exiting = true;
                  this.cellCol = 0;
               }
               break;
            }

            this.selectedIndex += 3;
         }
         break;
      case 4:
         // Purchase dialog. eventType 0..4 is laid out in two columns: 0-2 in column 0 and 3-4 in
         // column 1, with frameCounter holding the column. Both horizontal keys flip the column
         // and jump to its first entry (0 or 3).
         if(InputController.wasPressed(16384)) {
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
               // Vertical keys wrap through 0..4 and keep frameCounter matched to the column of
               // the new entry. For example, going up from 0 lands on 4 and sets frameCounter to
               // 1.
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
            case 1:
               // In step 1, choiceOutcome is the highlighted answer. It cannot change once
               // pendingTransition is armed.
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
               // Only eventType 4 and 5 can move the answer to 1; the others always reset it to 0.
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
               // 7 instead: levelIndex 5 for entry 0 (clamped back to 5), stats[41] at 10 for
               // entry 1, stats[44] at 5 for entry 2, and flagB 1 for entry 3. The stats[41] and
               // stats[44] caps are the same limits the upgrade screen in state 8 enforces.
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
                  if(this.game.gameMap.heroes[0][0].stats[41] == 10) {
                     this.introX = 7;
                     return;
                  }

                  this.introX = 1;
                  this.choiceOutcome = 0;
                  return;
               case 2:
                  if(this.game.gameMap.heroes[0][0].stats[44] == 5) {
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
               // While armed, step 6 is reached only for eventType 0, 1 or 4 with answer 0 and a
               // positive cooldownTable[eventType][0]; everything else goes to step 2. When not
               // armed, eventType 3 goes straight to step 2 and the others need a second confirm.
               // For eventType 2, 3, 5 and 6 the short-circuit means cooldownTable is never
               // indexed.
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
               // Besides the confirm mask, these steps also need wasPressed(65536) before moving
               // to step 3.
               if(InputController.wasPressed(65536)) {
                  this.introX = 3;
               }
               return;
            case 4:
               // cooldownTable[4][0] is reset to 0 once it reaches 2.
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               // If an eventType 1 or 2 dialog was opened with savedState 100, the map is reset
               // and play resumes instead of returning to the dialog's first step.
               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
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
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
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
               // while pet status (9) and pets (18) resume at savedNode. Each screen is reloaded
               // if it was dropped in the meantime. Any other savedState resets the map and
               // resumes gameplay with isLoading set.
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
                  this.introX = this.savedNode;
                  if(this.petStateUi == null) {
                     this.petStateUi = this.loadSaveUi(this.uiNames[13]);
                  }

                  this.currentUi = this.petStateUi;
                  break;
               case 18:
                  this.state = this.savedState;
                  this.introX = this.savedNode;
                  if(this.petUi == null) {
                     this.petUi = this.loadSaveUi(this.uiNames[9]);
                  }

                  this.currentUi = this.petUi;
                  break;
               default:
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.isLoading = true;
                  break;
               }

               // These lines run on every exit path and clear the dialog selection for the next
               // opening.
               this.updateItemCount();
               this.eventType = 0;
               this.brightnessLevel = 0;
               return;
            case 9:
               this.introX = 10;
               this.brightnessLevel = 0;
               return;
            case 10:
            case 11:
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
               // Back from the dialog's first step opens the pause menu (state 11).
               this.currentUi = this.musicUi;
               this.state = 11;
               this.rowIndex2 = 0;
               this.eventType = 0;
               this.choiceOutcome = 0;
               break;
            case 1:
               // Back while armed on eventType 4 only disarms and stays in step 1.
               if(this.pendingTransition && this.eventType == 4) {
                  this.pendingTransition = false;
                  break;
               }

               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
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
               this.introX = 1;
               break;
            case 4:
            case 7:
               if(this.cooldownTable[4][0] >= 2) {
                  this.cooldownTable[4][0] = 0;
               }

               if(this.eventType >= 1 && this.eventType <= 2 && this.savedState == 100) {
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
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
                  this.introX = this.savedNode;
                  if(this.petStateUi == null) {
                     this.petStateUi = this.loadSaveUi(this.uiNames[13]);
                  }

                  this.currentUi = this.petStateUi;
                  break;
               case 18:
                  this.state = this.savedState;
                  this.introX = this.savedNode;
                  if(this.petUi == null) {
                     this.petUi = this.loadSaveUi(this.uiNames[9]);
                  }

                  this.currentUi = this.petUi;
                  break;
               default:
                  this.game.gameMap.resetMap(0, 2);
                  this.savedState = 0;
                  this.savedNode = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi.selectedIndex = 0;
                  this.currentUi = this.continueUi;
                  this.introX = 0;
                  this.isLoading = true;
                  break;
               }

               this.updateItemCount();
               this.eventType = 0;
               this.brightnessLevel = 0;
               break;
            case 9:
               this.introX = 8;
               break;
            case 10:
            case 11:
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
               // saveVersion is 0. For example, moving up from 2 lands on 0.
               --this.bossReady;
               if(this.bossReady == 1 && this.game.saveVersion == 0) {
                  --this.bossReady;
               }

               if(this.bossReady < 0) {
                  this.bossReady = this.previewLimit;
               }
            }
            break;
         }

         if(InputController.wasPressed(8192)) {
            if(this.introX == 0) {
               ++this.bossReady;
               if(this.bossReady == 1 && this.game.saveVersion == 0) {
                  ++this.bossReady;
               }

               if(this.bossReady > this.previewLimit) {
                  this.bossReady = 0;
               }
            }
            break;
         }

         if(InputController.wasPressed(32768)) {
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
               switch(this.bossReady) {
               case 0:
                  // With saveVersion 0, entry 0 starts at once with loadRequest 1. With
                  // saveVersion 1 it first asks in step 2. Other saveVersion values do nothing.
                  if(this.game.saveVersion == 0) {
                     this.state = 13;
                     this.game.loadRequest = 1;
                     this.helpUi = null;
                     this.optionUi = null;
                     this.aboutUi = null;
                     return;
                  }

                  if(this.game.saveVersion == 1) {
                     this.introX = 2;
                  }
                  return;
               case 1:
                  // Entry 1 enters state 13 with loadRequest 0, where entry 0 uses 1. The title's
                  // help, option and about screens are dropped on both paths.
                  this.touchState = 1;
                  this.game.loadRequest = 0;
                  this.state = 13;
                  this.helpUi = null;
                  this.optionUi = null;
                  this.aboutUi = null;
                  return;
               case 2:
                  this.state = 17;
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
               // still proceeds with loadRequest 1.
               if(this.rowIndex2 == 0) {
                  this.state = 13;
                  this.helpUi = null;
                  this.optionUi = null;
                  this.aboutUi = null;
                  this.game.loadRequest = 1;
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

               // This runs for either row, returning the menu to its first step.
               this.resetIntro();
            }
            break;
         }

         if(InputController.wasPressed(131072)) {
         }
         break;
      case 6:
         if(InputController.wasPressed(4096)) {
            // Run menu rows 0..4: bag, missions, hero status, pet status, shop.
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
               this.bagPage = 0;
               this.bagSelect = 0;
               // Bag paging restarts at the first slot on every entry.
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
               // The label is cleared first so that no earlier text remains when no task is
               // active.
               this.setText(this.currentUi, "label3", "", 0);
               if(this.activeTask != -1) {
                  this.setText(this.currentUi, "label3", this.missionLabels[this.activeTask], 0);
               }

               this.currentUi.update();
               break;
            case 2:
               this.statusIndex = 0;
               this.state = 20;
               if(this.statusUi == null) {
                  this.statusUi = this.loadSaveUi(this.uiNames[11]);
               }

               this.currentUi = this.statusUi;
               this.refreshInfoLabels();
               break;
            case 3:
               // Pet status needs petTier above 0; otherwise state 14 step 5 shows the message.
               // idleCount is reset because state 9 ignores input until it exceeds 3.
               if(this.game.gameMap.petTier > 0) {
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
               this.cutsceneText = "你还没有宠物，暂时无法进入。";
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

            // rowIndex2 is a cursor shared by many screens, so it is cleared after every
            // selection.
            this.rowIndex2 = 0;
            break;
         }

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
         // Shop screen. selectedIndex2 indexes shopIds, laid out five per row. Horizontal keys
         // move by one on release, and vertical keys move by five on press. This release check
         // does not return, so the press handlers below still run in the same frame.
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

         // Held keys change the quantity introStep within 1..99, wrapping around, and only for ids
         // below 38. Ids from 38 keep introStep 1.
         if(InputController.wasHeld(16384)) {
            switch(this.introX) {
            case 1:
               if(this.shopIds[this.selectedIndex2] < 38) {
                  --this.introStep;
               }

               if(this.introStep < 1) {
                  this.introStep = 99;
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
                  ++this.introStep;
               }

               if(this.introStep > 99) {
                  this.introStep = 1;
               }
               return;
            default:
               return;
            }
         }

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
               // This follows the same skillCursor rule as the mission screen. The shop cursor
               // also resets.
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
               this.introStep = 1;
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
               this.introStep = 1;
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
                  this.introStep = 1;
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
                  // For an unowned id below 38, when itemCount is 10 or more and bonusLock is not
                  // positive, the shop diverts to the purchase dialog (state 4, eventType 6, step
                  // 9). State and step are saved so that the dialog's savedState 7 path reopens
                  // the shop.
                  if(this.itemCount >= 10 && this.bonusLock <= 0 && this.game.gameMap.itemCounts[this.shopIds[this.selectedIndex2]] <= 0) {
                     this.savedState = this.state;
                     this.savedNode = this.introX;
                     this.currentUi.selectedIndex = 0;
                     this.currentUi = this.smsUi;
                     this.eventType = 6;
                     this.state = 4;
                     this.introX = 9;
                     break;
                  }

                  this.introX = 1;
                  this.introStep = 1;
                  break;
               }

               // Ids from 38 are owned at most once. An unowned one can be bought while petTier *
               // 4 > id - 38, so tier 1 allows 38..41 and tier 2 allows 38..45. Locked ids below
               // 42 give step 6 and the rest give step 7. Owned ones give step 5.
               if(this.game.gameMap.itemCounts[this.shopIds[this.selectedIndex2]] == 0) {
                  if(this.game.gameMap.petTier * 4 > this.shopIds[this.selectedIndex2] - 38) {
                     this.introX = 1;
                     this.introStep = 1;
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
               this.introX = 2;
               this.rowIndex2 = 0;
               break;
            case 2:
               // Here coinReward is the price, taken from itemCounts[17]. addItem runs only when
               // the count was zero or less, so repeated purchases add to the count without taking
               // another bag slot.
               if(this.coinReward <= this.game.gameMap.itemCounts[17]) {
                  this.introX = 3;
                  this.game.gameMap.itemCounts[17] -= this.coinReward;
                  if(this.game.gameMap.itemCounts[this.shopIds[this.selectedIndex2]] <= 0) {
                     this.addItem(this.shopIds[this.selectedIndex2]);
                  }

                  this.game.gameMap.itemCounts[this.shopIds[this.selectedIndex2]] += this.introStep;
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
               this.introStep = 1;
               this.pendingTransition = false;
               break;
            case 4:
               this.introX = 10;
               this.pendingTransition = false;
               this.rowIndex2 = 0;
               break;
            case 8:
               this.introX = 9;
               this.saveProgress();
               break;
            case 10:
               // This is a two-press confirm like the purchase dialog. The first press arms it.
               // The second goes to step 15 for answer 0 with a nonzero cooldownTable[4][0], and
               // to step 13 otherwise.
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
                  this.refreshUpgradeLabels();
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(32768)) {
               switch(this.introX) {
               case 0:
                  this.choiceIndex = 1;
                  this.refreshUpgradeLabels();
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
                     // Upgrade screen. choiceIndex 0 raises stats[41] up to 10 and choiceIndex 1
                     // raises stats[44] up to 5. choiceIndex * 3 + 41 selects 41 or 44. A stat
                     // already at its cap goes to step 5.
                     if(this.game.gameMap.heroes[0][0].stats[41] >= 10) {
                        this.introX = 5;
                        break upgrade;
                     }

                     this.introX = 2;
                     break upgrade;
                  case 1:
                     if(this.game.gameMap.heroes[0][0].stats[44] >= 5) {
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
                  // The cost at the current level L is petSkillPool[c][L] of item
                  // levelUpRequirements[c] plus petSlotPool[c][L] of item 16. Both must be
                  // affordable before either is taken. Because L is an index, the rows need
                  // entries for levels 0..9 and 0..4.
                  if(this.game.gameMap.itemCounts[this.levelUpRequirements[this.choiceIndex]] >= this.petSkillPool[this.choiceIndex][this.game.gameMap.heroes[0][0].stats[this.choiceIndex * 3 + 41]] && this.game.gameMap.itemCounts[16] >= this.petSlotPool[this.choiceIndex][this.game.gameMap.heroes[0][0].stats[this.choiceIndex * 3 + 41]]) {
                     this.game.gameMap.itemCounts[this.levelUpRequirements[this.choiceIndex]] -= this.petSkillPool[this.choiceIndex][this.game.gameMap.heroes[0][0].stats[this.choiceIndex * 3 + 41]];
                     this.game.gameMap.itemCounts[16] -= this.petSlotPool[this.choiceIndex][this.game.gameMap.heroes[0][0].stats[this.choiceIndex * 3 + 41]];
                     ++this.game.gameMap.heroes[0][0].stats[this.choiceIndex * 3 + 41];
                     if(this.choiceIndex == 1) {
                        this.game.gameMap.heroes[0][0].stats[3] += 20;
                        // stats[7] is recomputed from the level rather than incremented. Level 3
                        // gives 3 * 20 + 60 = 120, or 160 with petTier above 0 and petFlags[2] set
                        // to 1. stats[3] gains 20 and is not capped at this point.
                        this.game.gameMap.heroes[0][0].stats[7] = this.game.gameMap.heroes[0][0].stats[44] * 20 + 60;
                        if(this.game.gameMap.petTier > 0 && this.game.gameMap.petFlags[2] == 1) {
                           this.game.gameMap.heroes[0][0].stats[7] += 40;
                        }
                     }

                     // Depleted bag slots are removed before saving, so the save never holds
                     // zero-count entries from this purchase.
                     this.removeDepletedItems();
                     this.saveProgress();
                     this.introX = 3;
                     break;
                  }

                  this.introX = 4;
                  break;
               case 3:
                  switch(this.choiceIndex) {
                  case 0:
                     // After a success, a capped stat returns to the choice. Otherwise the
                     // purchase offer (step 8) opens already armed.
                     if(this.game.gameMap.heroes[0][0].stats[41] >= 10) {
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
                     if(this.game.gameMap.heroes[0][0].stats[44] >= 5) {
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

                  this.refreshUpgradeLabels();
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
                  this.refreshUpgradeLabels();
                  break;
               case 8:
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
                  if(InputController.wasPressed(65536)) {
                     this.introX = 12;
                  }
                  break;
               default:
                  break;
               }

               // These lines run after every confirm, including the ones that left through the
               // labelled break.
               this.refreshUpgradeLabels();
               break;
            }

            if(InputController.wasPressed(131072)) {
               switch(this.introX) {
               case 0:
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.resetIntro();
                  break;
               case 1:
                  this.introX = 0;
                  break;
               case 2:
               case 6:
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.refreshUpgradeLabels();
                  break;
               case 3:
                  switch(this.choiceIndex) {
                  case 0:
                     if(this.game.gameMap.heroes[0][0].stats[41] >= 10) {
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
                     if(this.game.gameMap.heroes[0][0].stats[44] >= 5) {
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

                  this.refreshUpgradeLabels();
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
                  this.refreshUpgradeLabels();
                  break;
               case 8:
                  this.choiceOutcome = 0;
                  this.introX = 0;
                  this.rowIndex2 = 0;
                  this.refreshUpgradeLabels();
                  break;
               case 10:
               case 11:
               case 13:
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
         // Input waits until idleCount exceeds 3; the run menu resets it to 0 on entry.
         if(this.idleCount > 3) {
            if(InputController.wasPressed(16384)) {
               switch(this.introX) {
               case 0:
                  // Only at petTier 1 does craftIndex cycle over slots 0..2, skipping empty (-1)
                  // slots. For example, going left from 0 with slot 2 empty and slot 1 filled
                  // lands on 1. If both are empty it falls back to 0.
                  if(this.game.gameMap.petTier == 1) {
                     --this.craftIndex;
                     if(this.craftIndex < 0) {
                        this.craftIndex = 2;
                        if(this.heroSlots[this.craftIndex] == -1) {
                           --this.craftIndex;
                           if(this.heroSlots[this.craftIndex] == -1) {
                              this.craftIndex = 0;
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
                  if(this.game.gameMap.petTier == 1) {
                     ++this.craftIndex;
                     if(this.craftIndex > 2 || this.heroSlots[this.craftIndex] == -1) {
                        this.craftIndex = 0;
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

         // Pause menu rows 0..4: purchase dialog, resume, options, help, and restarting the level
         // through startLevel. returnState 1 sends help and options back here (states 16 and 17).
         if(InputController.wasPressed(327680)) {
            switch(this.rowIndex2) {
            case 0:
               this.currentUi = this.smsUi;
               this.eventType = 0;
               this.frameCounter = 0;
               this.state = 4;
               break;
            case 1:
               this.game.screenState = 2;
               this.state = 0;
               this.currentUi = this.continueUi;
               this.game.entities.refresh = true;
               break;
            case 2:
               if(this.optionUi == null) {
                  this.optionUi = this.loadSaveUi(this.uiNames[0]);
               }

               this.currentUi = this.optionUi;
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
               this.showTip();
               this.resetState();
               this.game.startLevel();
               break;
            default:
               break;
            }

            this.rowIndex2 = 0;
            break;
         }

         // Back resumes play and drops the pause, help and option screens.
         if(InputController.wasPressed(131072)) {
            this.game.screenState = 2;
            this.state = 0;
            this.currentUi = this.continueUi;
            this.musicUi = null;
            this.helpUi = null;
            this.optionUi = null;
         }
         break;
      case 12:
         // State 12 reacts only in preview step 4.
         if(InputController.wasPressed(262144) && this.previewState == 4) {
            this.previewState = 5;
         }
         break;
      case 14:
         if(!this.paused) {
            // Hub screen. eventIndex picks the column (0 or 1). Column 1 can be chosen only while
            // hoverIndex is 1.
            if(InputController.wasPressed(4096)) {
               switch(this.introX) {
               case 0:
                  this.eventIndex = 0;
                  return;
               default:
                  return;
               }
            }

            if(InputController.wasPressed(8192)) {
               switch(this.introX) {
               case 0:
                  if(this.hoverIndex == 1) {
                     this.eventIndex = 1;
                  }
                  return;
               default:
                  return;
               }
            }

            if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
               // In step 4, back returns to play and saves, and a failed save is only printed.
               // Step 20 ignores back. Any step not listed resets the map.
               if(InputController.wasPressed(131072)) {
                  switch(this.introX) {
                  case 2:
                     this.introX = 4;
                     return;
                  case 4:
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.missionUi = null;
                     this.innerPanel = null;
                     this.petUi = null;
                     this.upgradeUi = null;
                     this.introX = 0;
                     this.cooldownA = 25;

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
                     this.introX = 16;
                     this.pendingTransition = true;
                     this.choiceOutcome = 0;
                     return;
                  case 20:
                     return;
                  default:
                     this.game.gameMap.resetMap(0, 2);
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
                     if(this.eventIndex == 0) {
                        switch(this.hoverIndex) {
                        case 0:
                           // A pendingQuest whose entry is not finished (state 3) branches three
                           // ways. With no active task it opens acceptance in state 31. An active
                           // task in entry state 1 shows step 1. One in entry state 2 is
                           // completed. Everything else gives step 3.
                           if(this.pendingQuest != -1 && this.game.enemies.entries[this.pendingQuest].state != 3) {
                              if(this.activeTask == -1) {
                                 this.state = 31;
                                 if(this.missionUi == null) {
                                    this.missionUi = this.loadSaveUi(this.uiNames[4]);
                                 }

                                 this.currentUi = this.missionUi;
                                 this.setText(this.currentUi, "label3", this.missionLabels[this.pendingQuest], 0);
                                 this.currentUi.update();
                                 break;
                              }

                              if(this.game.enemies.entries[this.activeTask].state == 1) {
                                 this.introX = 1;
                                 break;
                              }

                              if(this.game.enemies.entries[this.activeTask].state == 2) {
                                 // Task 0 with levelIndex 0 is routed to the purchase offer (step
                                 // 13) instead of completing.
                                 if(this.activeTask == 0 && this.levelIndex == 0) {
                                    this.introX = 13;
                                    break;
                                 }

                                 this.introX = 2;
                                 // Completing a task unlocks a map while mapIndex is under 15.
                                 // Task 0 jumps to 2 and starts the overlay once with both
                                 // counters at 3. Other tasks advance from mapCoords[i][1] + 1 to
                                 // + 2, following the +1 granted on acceptance in state 31.
                                 // cooldownB restarts at 25 whenever this happens.
                                 if(this.mapIndex < 15) {
                                    if(this.activeTask == 0) {
                                       this.mapIndex = 2;
                                       this.cooldownB = 25;
                                       if(this.game.overlay.phase < 1) {
                                          this.game.overlay.phase = 1;

                                          for(int i = 0; i < 2; ++i) {
                                             this.game.overlay.counters[i] = 3;
                                          }
                                       }
                                    } else {
                                       for(int i = 0; i < this.mapCoords.length; ++i) {
                                          if(this.activeTask == this.mapCoords[i][0] && this.mapIndex == this.mapCoords[i][1] + 1) {
                                             this.mapIndex = this.mapCoords[i][1] + 2;
                                             this.cooldownB = 25;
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
                           // The upgrade and pet screens open only after entry 1 reaches state 3.
                           if(this.game.enemies.entries[1].state == 3) {
                              this.state = 8;
                              this.choiceOutcome = 0;
                              if(this.upgradeUi == null) {
                                 this.upgradeUi = this.loadSaveUi(this.uiNames[10]);
                              }

                              this.currentUi = this.upgradeUi;
                              this.refreshUpgradeLabels();
                              break;
                           }

                           this.state = 14;
                           this.introX = 6;
                           this.cutsceneText = "你还没有完成村长交给的任务，暂时无法进入。";
                           break;
                        default:
                           break;
                        }
                     } else if(this.eventIndex == 1) {
                        switch(this.hoverIndex) {
                        case 1:
                           if(this.game.enemies.entries[1].state == 3) {
                              this.state = 18;
                              if(this.petUi == null) {
                                 this.petUi = this.loadSaveUi(this.uiNames[9]);
                              }

                              this.currentUi = this.petUi;
                              break;
                           }

                           this.state = 14;
                           this.introX = 6;
                           this.cutsceneText = "你还没有完成村长交给的任务，暂时无法进入。";
                           break;
                        default:
                           break;
                        }
                     }

                     // This runs on every branch, including after a screen change, so it resets
                     // whichever UI is current by then.
                     this.currentUi.selectedIndex = 0;
                     break;
                  case 2:
                     this.introX = 4;
                     break;
                  case 4:
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.introX = 0;
                     this.isLoading = true;
                     this.cooldownA = 25;

                     try {
                        this.game.prepareAndSave();
                        break;
                     } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                     }
                  case 7:
                     this.currentUi.selectedIndex = 0;
                     // savedLevel 0 with screenState 5 starts play. The tip is shown before
                     // saving, and fadingIn is cleared even if saving fails.
                     this.game.savedLevel = 0;
                     this.game.screenState = 5;

                     try {
                        this.showTip();
                        this.game.prepareAndSave();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     this.game.fadingIn = false;
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     break;
                  case 8:
                     if(this.pendingTransition) {
                        this.brightnessLevel = 0;
                        // On the armed second press, step 14 is taken for answer 0 with a nonzero
                        // cooldownTable[0][0], and step 11 otherwise.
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
                     this.introX = 16;
                     this.choiceOutcome = 0;
                     this.pendingTransition = true;
                     break;
                  case 16:
                     this.introX = 17;
                     this.brightnessLevel = 0;
                     break;
                  case 17:
                  case 18:
                     if(InputController.wasPressed(65536)) {
                        this.introX = 20;
                     }
                     break;
                  default:
                     this.game.gameMap.resetMap(0, 2);
                     this.currentUi.selectedIndex = 0;
                     this.game.screenState = 2;
                     this.state = 0;
                     this.currentUi = this.continueUi;
                     this.introX = 0;
                     this.rowIndex2 = 0;
                     this.isLoading = true;
                     break;
                  }
               }
            }
         }
         break;
      case 15:
         // On the about screen, back returns to the title unless 262144 is also pressed.
         if(!InputController.wasPressed(262144) && InputController.wasPressed(131072)) {
            this.state = 5;
         }
         break;
      case 16:
         if(InputController.wasPressed(131072)) {
            // returnState 0 returns to the title (state 5) and 1 to the pause menu (state 11).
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
            // The UI's key handler receives 4 or 8, and the value is kept in keyState.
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
         // This is forced every frame while the options screen is shown.
         this.game.screenState = 3;
         this.state = 17;
         if(InputController.wasPressed(4096)) {
            this.menuRow = 2;
            break;
         }

         if(InputController.wasPressed(8192)) {
            this.menuRow = 0;
            break;
         }

         if(InputController.wasPressed(131072)) {
            // menuRow, either 2 or 0, becomes the volume level. 0 also stops playback at once.
            this.game.musicPlayer.volumeLevel = this.menuRow;
            if(this.menuRow == 0) {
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
                  // the slot 0..2 to replace, and actionArgs[0] is the column into craftCosts.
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
                  if(this.game.gameMap.petTier == 1) {
                     // This applies only at petTier 1. While task 2 is accepted and selectedSkill
                     // is not equipped, any other choice is refused (step 23). An entry already in
                     // a slot gives step 4. With all three slots full, a slot to replace is chosen
                     // (step 5); otherwise step 2.
                     if(this.activeTask == 2 && this.game.enemies.entries[this.activeTask].state == 1 && this.actionArgs[1] != this.selectedSkill && this.heroSlots[0] != this.selectedSkill && this.heroSlots[1] != this.selectedSkill && this.heroSlots[2] != this.selectedSkill) {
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
                  // Otherwise both craft items must cover craftCosts[entry][column] before either
                  // is debited. The entry goes into the first -1 slot, and petFlags marks it as
                  // equipped.
                  if(this.flagB == 1 && this.actionArgs[0] == this.selectedSkill) {
                     for(; slot < this.heroSlots.length; ++slot) {
                        if(this.heroSlots[slot] == -1) {
                           this.heroSlots[slot] = this.actionArgs[1];
                           this.game.gameMap.petFlags[this.heroSlots[slot]] = 1;
                           break;
                        }
                     }

                     this.introX = 3;
                  } else if(this.game.gameMap.itemCounts[this.craftItemIds[0]] >= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]] && this.game.gameMap.itemCounts[this.craftItemIds[1]] >= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]]) {
                     this.game.gameMap.itemCounts[this.craftItemIds[0]] -= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.game.gameMap.itemCounts[this.craftItemIds[1]] -= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.removeDepletedItems();

                     for(; slot < this.heroSlots.length; ++slot) {
                        if(this.heroSlots[slot] == -1) {
                           this.heroSlots[slot] = this.actionArgs[1];
                           this.game.gameMap.petFlags[this.heroSlots[slot]] = 1;
                           break;
                        }
                     }

                     this.introX = 3;
                  } else {
                     this.introX = 12;
                  }

                  // Progress is saved after every outcome, including the refusal (step 12).
                  this.saveProgress();
                  return;
               case 3:
               case 7:
                  this.actionArgs[2] = 0;
                  this.introX = 0;
                  // With flagB 0 and actionArgs[0] 0, the purchase dialog (eventType 3) opens
                  // next. savedNode is 0 because introX was just reset, so the dialog returns to
                  // the list.
                  if(this.flagB == 0 && this.actionArgs[0] == 0) {
                     this.savedState = this.state;
                     this.savedNode = this.introX;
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
                  this.rowIndex2 = 0;
                  this.introX = 6;
                  return;
               case 6:
                  if(this.flagB == 1 && this.actionArgs[0] == this.selectedSkill) {
                     // The replaced entry's flag is cleared before the new entry's flag is set, so
                     // only equipped entries stay flagged.
                     this.game.gameMap.petFlags[this.heroSlots[this.actionArgs[2]]] = 0;
                     this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
                     this.game.gameMap.petFlags[this.heroSlots[this.actionArgs[2]]] = 1;
                     this.introX = 7;
                  } else if(this.game.gameMap.itemCounts[this.craftItemIds[0]] >= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]] && this.game.gameMap.itemCounts[this.craftItemIds[1]] >= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]]) {
                     this.game.gameMap.itemCounts[this.craftItemIds[0]] -= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.game.gameMap.itemCounts[this.craftItemIds[1]] -= this.craftCosts[this.actionArgs[1]][this.actionArgs[0]];
                     this.removeDepletedItems();
                     this.game.gameMap.petFlags[this.heroSlots[this.actionArgs[2]]] = 0;
                     this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
                     this.game.gameMap.petFlags[this.heroSlots[this.actionArgs[2]]] = 1;
                     this.introX = 7;
                  } else {
                     this.introX = 13;
                  }

                  this.saveProgress();
                  return;
               case 12:
               case 13:
                  // Refusals 12 and 13 move to 14 and 15, which move to 18 and 19 on the next
                  // confirm.
                  this.introX += 2;
                  this.rowIndex2 = 0;
                  return;
               case 14:
               case 15:
                  this.brightnessLevel = 0;
                  this.introX += 4;
                  this.choiceOutcome = 0;
                  return;
               case 17:
               case 18:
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
                     this.savedNode = this.introX;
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
                  this.introX = 14;
                  break;
               case 19:
               case 22:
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
            if(this.infoType > 0) {
               --this.infoType;
            }

            this.refreshInfoLabels();
            break;
         }

         if(InputController.wasPressed(32768)) {
            // infoType runs from 0 to playerCount inclusive.
            if(this.infoType < this.playerCount) {
               ++this.infoType;
            }

            this.refreshInfoLabels();
            break;
         }

         if(InputController.wasPressed(131072)) {
            this.state = 6;
            this.currentUi = this.runMenuUi;
         }
         break;
      case 24:
         if(!InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(131072)) {
               if(this.introX == 0) {
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
               }

               if(this.introX == 2) {
                  this.resetIntro();
               }

               if(this.introX == 3) {
                  this.resetIntro();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.isLoading = true;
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
                  // Accepting replaces any active task, resetting its entry to 0 first. Per-task
                  // setup follows.
                  if(this.activeTask != -1) {
                     this.game.enemies.entries[this.activeTask].state = 0;
                  }

                  this.activeTask = this.pendingQuest;
                  this.game.enemies.entries[this.activeTask].state = 1;
                  switch(this.activeTask) {
                  case 0:
                     this.game.entities.actors[0].questState = 1;
                     break;
                  case 1:
                     this.game.entities.actors[1].questState = 1;
                     this.game.gameMap.heroes[48][0].stats[1] = 0;
                     break;
                  case 2:
                     this.game.gameMap.heroes[2][0].stats[1] = 0;
                     this.game.gameMap.heroes[2][0].stats[3] = 1;
                     this.game.gameMap.heroes[2][0].active = false;
                     break;
                  case 3:
                     this.game.gameMap.heroes[14][0].stats[1] = 0;
                     this.game.gameMap.heroes[14][0].stats[3] = 1;
                     this.game.gameMap.heroes[14][0].active = false;
                     break;
                  default:
                     break;
                  }

                  this.introX = 3;
                  // cooldownA restarts at 25 before every save from these screens.
                  this.cooldownA = 25;

                  try {
                     this.game.prepareAndSave();
                     break;
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     break;
                  }
               case 3:
                  this.resetIntro();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.isLoading = true;
                  break;
               default:
                  break;
               }
            }
         }
         break;
      case 26:
         if(!this.paused && !InputController.wasPressed(16384) && !InputController.wasPressed(32768)) {
            if(InputController.wasPressed(327680)) {
               switch(this.dialogPhase) {
               case 1:
                  this.dialogPhase = 8;
                  this.brightnessLevel = 0;
                  return;
               case 5:
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.game.gameMap.heroes[0][0].stats[1] = 0;
                  this.dialogPhase = 0;
                  this.pendingTransition = false;
                  this.resetIntro();
                  return;
               case 6:
               case 8:
               case 10:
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
                  this.dialogPhase = 7;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  break;
               case 5:
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.game.gameMap.heroes[0][0].stats[1] = 0;
                  this.dialogPhase = 0;
                  this.choiceOutcome = 0;
                  this.pendingTransition = false;
                  this.resetIntro();
                  break;
               case 6:
               case 8:
               case 10:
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
            // Confirm stores 2 and back stores 0 in menuRow before state 12. These are the same
            // values the options screen writes as volume.
            this.menuRow = 2;
            this.state = 12;
            this.animTick2 = 0;
            break;
         }

         if(InputController.wasPressed(131072)) {
            this.menuRow = 0;
            this.state = 12;
            this.animTick2 = 0;
         }
         break;
      case 28:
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
               // Level picker. mapIndex counts the unlocked locations. The row cursor stops at the
               // last unlocked one and at five rows per page.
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
                  this.setText(this.currentUi, "label0", this.levelNames[this.petPage], 0);

                  // Names come from locationNames[page * 5 + 1 + i], so index 0 is never shown
                  // here; page 1 shows indices 6..10. Locked rows are drawn with colour 7368816
                  // instead of 0.
                  for(int i = 0; i < 5; ++i) {
                     if(this.petPage * 5 + i < this.mapIndex) {
                        this.setText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 0);
                     } else {
                        this.setText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 7368816);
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
               // A next page exists only within the unlocked locations, and only up to page 2. It
               // opens only when levelIndex exceeds petPage + 1; otherwise the armed purchase
               // offer (step 1) appears.
               if(this.petPage < (this.mapIndex - 1) / 5 && this.petPage < 2) {
                  if(this.levelIndex <= this.petPage + 1) {
                     this.introX = 1;
                     this.pendingTransition = true;
                  } else {
                     ++this.petPage;

                     for(int i = 0; i < 5; ++i) {
                        if(this.petPage * 5 + i < this.mapIndex) {
                           this.setText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 0);
                        } else {
                           this.setText(this.currentUi, "label" + (i + 4), this.locationNames[this.petPage * 5 + 1 + i], 7368816);
                        }
                     }

                     this.setText(this.currentUi, "label0", this.levelNames[this.petPage], 0);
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
            // Location 1 with levelIndex 0, itemCounts[14] equal to 1 and task 0 active opens the
            // offer instead of starting.
            if(this.petPage * 5 + this.rowIndex2 + 1 == 1 && this.levelIndex == 0 && this.game.gameMap.itemCounts[14] == 1 && this.activeTask == 0) {
               this.introX = 1;
               this.pendingTransition = true;
               return;
            }

            // savedLevel is 1-based: page 1, row 2 gives 1 * 5 + 2 + 1 = 8.
            this.game.savedLevel = this.petPage * 5 + this.rowIndex2 + 1;
            this.game.screenState = 5;

            try {
               this.showTip();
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
                  this.resetIntro();
                  break;
               }

               if(this.introX == 3) {
                  this.resetIntro();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.isLoading = true;
               }
               break;
            }

            if(InputController.wasPressed(327680)) {
               if(this.introX == 0) {
                  // State 31 accepts a task only when none is active.
                  if(this.activeTask == -1) {
                     this.introX = 2;
                     this.rowIndex2 = 0;
                  }
                  break;
               }

               if(this.introX == 2) {
                  this.activeTask = this.pendingQuest;
                  this.game.enemies.entries[this.activeTask].state = 1;

                  for(int i = 0; i < this.mapCoords.length; ++i) {
                     // Acceptance unlocks one map, where mapIndex equals mapCoords[i][1] for this
                     // task. Completion in state 14 adds the next one.
                     if(this.activeTask == this.mapCoords[i][0] && this.mapIndex == this.mapCoords[i][1]) {
                        this.mapIndex = this.mapCoords[i][1] + 1;
                        this.cooldownB = 25;
                     }
                  }

                  this.introX = 3;
                  this.cooldownA = 25;

                  try {
                     this.game.prepareAndSave();
                     break;
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     break;
                  }
               }

               if(this.introX == 3) {
                  this.resetIntro();
                  this.currentUi.selectedIndex = 0;
                  this.game.screenState = 2;
                  this.state = 0;
                  this.currentUi = this.continueUi;
                  this.isLoading = true;
               }
            }
         }
         break;
      default:
         break;
      }
   }
}
