import com.app.ui.Graphics;
import com.app.ui.Image;
import com.daltania.ui.UBaseUI;
import com.daltania.ui.UCommandListener;
import com.daltania.ui.UData;
import com.daltania.util.LoadFileListener;
import com.sina.utils.wma.WMANotify;

/**
 * Central game state machine. updateFrame switches on state, with introStep, dialogPhase or
 * eventType as the sub-step. Paid actions follow one pattern: replyCode 0 sends once and moves to
 * 1, the callback sets 2 or 3, and updateFrame consumes the value and resets it to 0.
 */
public class GameController
  implements UCommandListener, UData, LoadFileListener, WMANotify, GameConstants
{
  boolean hintVisible;
  int lastResult;
  UBaseUI continueUi;
  Image[] buttonImages;
  int animTick;
  int introWidth;
  UBaseUI smsUi;
  UBaseUI currentUi;
  int state
  ;
  int activeTask;
  String frame[][];
  int cellCol;
  int textRow;
  int slots[];
  int itemCount;
  int blinkFrame, blinkTicks;
  int bagPage;
  int activeCount;
  int cmdMode;
  int lastCompleted;
  int choiceIndex;
  int heroSlots[];
  int animSpeed, animFrame;
  int selectedIndex2;
  int coinReward;
  int animTick2;
  byte cooldownA;
  byte cooldownB;
  short levelIndex;
  short flagB;
  int dialogPhase;
  boolean pendingTransition;
  /**
   * 0 means idle, 1 means a request is out, 2 means the callback reported false and 3 means it
   * reported true.
   */
  short replyCode;
  int eventType;
  int choiceOutcome;
  int savedState;
  int savedNode;
  int idleCount;
  int introStep;
  int rowIndex2;
  int buyCount;
  int countdown;
  String[] messages;
  int messageIndex;
  boolean paused;
  int dotIndex = 0;
  String[] uiNames = {"musicUi", "helpUi", "packUi", "sms_pauseui", "missionui", "missionHortationUi", "runGameUi",
          "runMenuUi", "shopUi", "petUi", "upgradeUi", "heroStateUi", "pickguankaUi", "petStateUi", "sms", "about"};
  int skillSlots[];
  int bonusLock;
  int flashTimer;
  int buttonWidth;
  int costTable[];
  /**
   * Indexed as [kind][task][entry]. Kind 0 holds required amounts, 1 reward amounts, 2 condition
   * codes and 3 reward codes; entries of kinds 0/2 and 1/3 pair up by position.
   */
  int dropTable[][][];
  int pendingQuest;
  int hpBonusTable[];
  int costTable2[];
  int actionArgs[];
  boolean finished;
  /**
   * Row e is [count so far, count required] for eventType e.
   */
  short cooldownTable[][];
  int MAP[][];
  public int progress;
  public int progressMax;
  public int spinFrame;
  GameView game;

  public void drawOutlinedText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    // Four diagonally offset copies form the outline, the white copy goes on top
    drawTextColored(paramGraphics, paramString, paramInt1 - 1, paramInt2 + 1, 997083, paramInt3);
    drawTextColored(paramGraphics, paramString, paramInt1 - 1, paramInt2 - 1, 997083, paramInt3);
    drawTextColored(paramGraphics, paramString, paramInt1 + 1, paramInt2 + 1, 997083, paramInt3);
    drawTextColored(paramGraphics, paramString, paramInt1 + 1, paramInt2 - 1, 997083, paramInt3);
    drawTextColored(paramGraphics, paramString, paramInt1, paramInt2, 16777215, paramInt3);
  }

  public void drawTextColored(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    paramGraphics.setColor(paramInt3);
    paramGraphics.drawString(paramString,paramInt1, paramInt2, paramInt4); 
  }

  /**
   * paramInt4 is the first line to show and paramInt5 the most lines drawn. Lines are cut by
   * character count, not by measured width.
   */
  public void drawWrappedText(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    paramGraphics.setColor(paramInt6);
    // Characters per line are the width divided by one wide glyph's width. With a width of 230 and
    // a 12-pixel glyph, that gives 19, and line m starts at 19 * (paramInt4 + m).
    int j = paramInt3 / game.viewport.charWidth('我');
    int k = game.viewport.getHeight();
    for (int m = 0; ; m++)
    {
      if (m >= paramInt5)
        return;
      // The line is drawn whole only if all j characters exist. Otherwise only the remaining tail
      // is drawn, and the next pass returns.
      if (j + j * (paramInt4 + m) <= paramString.length())
      {
        paramGraphics.drawSubstring(paramString, j * (paramInt4 + m), j, paramInt1, paramInt2 + (k + 1) * m, paramInt7);
        continue;
      }
      if ((paramString.length() - j * (paramInt4 + m)) <= 0)
        return;
      paramGraphics.drawSubstring(paramString, j * (paramInt4 + m), paramString.length() - j * (paramInt4 + m), paramInt1, paramInt2 + (k + 1) * m, paramInt7);
    }
  }

  /**
   * paramArrayOfImage and MAP must both have at least 11 entries.
   */
  public void drawParts(Graphics paramGraphics, Image[] paramArrayOfImage)
  {
    for (int i = 0; i < 11; i++)
      paramGraphics.drawImage(paramArrayOfImage[i], this.MAP[i][0], this.MAP[i][1],0);
  }

  public void setChildText(UBaseUI paramUBaseUI, String paramString1, String paramString2, int paramInt)
  {
    // Does nothing when f returns null for this name.
    paramUBaseUI = paramUBaseUI.f(paramString1);
    if (paramUBaseUI != null)
    {
      paramUBaseUI.e(paramString2);
      paramUBaseUI.u(paramInt);
    }
  }

  @Override
  public void a(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
  {
    // Only records the result. updateFrame acts on replyCode on a later frame.
    if (paramBoolean)
    {
      this.replyCode = 3;
      return;
    }
    replyCode = 2;
  }

  /**
   * Hysteresis on stats[3]: slot i turns on at or below 20*i, turns off above 20*i+10, and is left
   * alone in between. For slot 2, that is on at 40 or less, off above 50, unchanged for 41..50.
   */
  public void updateSlot(LevelScene level, int slotIdx) {
     if (level.actors[0][0].stats[3] <= (slotIdx + 1) * 20 - 20)
       this.skillSlots[slotIdx] = 1;
     if (level.actors[0][0].stats[3] > (slotIdx + 1) * 20 - 10)
       this.skillSlots[slotIdx] = 0;
   }

  /**
   * Entries equal to -1 are not moved, and the last cell becomes -1. Removing index 1 from
   * [5,7,9,-1] gives [5,9,-1,-1].
   */
  public void removeEntry(int[] arrayA, int index, boolean shiftFlag) {
    // Find the start position; an index outside the array starts at 0
    int i = 0;
    while (true) {
      if (i >= arrayA.length) {
        i = 0;
        break;
      }
      if (i == index) {
        break;
      }
      i++;
    }

    // Shift the array left from that position
    for (; i < arrayA.length; i++) {
      if (arrayA[i] != -1) {
        // Shift arrayA if not at last element
        if (i < arrayA.length - 1) {
          arrayA[i] = arrayA[i + 1];
        } else {
          arrayA[i] = -1;
        }
      }
    }
  }

  public void setMessages(String[] messages, int startIdx)
  {
    this.messages = messages;
    this.messageIndex = startIdx;
  }

  /**
   * Only the active task's first condition is tested. Code c matches when c / 100 - 1 == base and
   * c % 100 == offset, so 205 matches base 1, offset 5. Returns 0 when counted, -1 otherwise.
   */
  public int addProgress(int base, int offset)
  {
    int i = 0;
    if ((this.activeTask != -1) && (this.dropTable[2][this.activeTask][0] >= 100) && (this.dropTable[2][this.activeTask][0] / 100 - 1 == base) && (this.dropTable[2][this.activeTask][0] % 100 == offset))
    {
      this.game.enemies.taskProgress[base] += 1;
    }
    else
      i = -1;
    return i;
  }

  /**
   * A zero or negative exponent gives 1. Results beyond int range wrap around.
   */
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

  public void fillRect(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    paramGraphics.setColor(paramInt5);
    paramGraphics.drawEllipse(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  /**
   * paramInt2 selects the layout: 0 draws nothing, 6 draws the box without text, 1 adds buyCount
   * with markers, and 2 or 5 add the two options.
   */
  public void drawChoiceDialog(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2)
  {
    if (paramInt2 == 0)
      return;
    // The white box is one pixel larger on every side than the coloured one drawn over it, which
    // leaves a border.
    fillRect(paramGraphics, 4, 39, 232, 92, 16777215);
    fillRect(paramGraphics, 5, 40, 230, 90, 10970701);
    if (paramInt2 != 6)
      drawWrappedText(paramGraphics, paramString, 120, 65, 230, 0, 5, 16777215, 33);
    if (paramInt2 == 1)
    {
      drawWrappedText(paramGraphics, "" + this.buyCount, 150, 65, 230, 0, 5, 16777215, 33);
      drawArrow(144,45, 36,18, 0, this.blinkFrame);
      drawArrow(144,45, 36,18, 1, this.blinkFrame);
      return;
    }
    if ((paramInt2 != 2) && (paramInt2 != 5))
      return;
    drawTextColored(paramGraphics, "是", 48, 100, 16777215, 20);
    drawTextColored(paramGraphics, "否", 192, 100, 16777215, 24);
    // rowIndex2 0 or 1 places the marker at x 42 or 172, under the left or right option.
    drawArrow(rowIndex2 * 130 + 42, 100,buttonWidth,18, 0, this.blinkFrame);
    drawArrow(rowIndex2 * 130 + 42, 100,buttonWidth,18, 1, this.blinkFrame);
  }

  public void drawRect(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    paramGraphics.setColor(paramInt5);
    paramGraphics.fillEllipse(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public void drawConfirmDialog(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2)
  {
    fillRect(paramGraphics, 4, 39, 232, 67, 16777215);
    fillRect(paramGraphics, 5, 40, 230, 65, 10970701);
    drawWrappedText(paramGraphics, paramString, 120, 65, 230, 0, 5, 16777215, 33);
  }

  public void tickState(LevelScene level) {
    int hpValue;
    switch (state) {
      case 0:
         if (!this.game.ready) { this.game.ready = true; }
      // The decrement runs only while countdown is positive, so finished is set once, on the tick
      // countdown hits 0. The offer below fires on the tick it drops to 25.
      if (countdown > 0 && --countdown == 0 && !finished) {
        finished = true;
      } else if (countdown == 25 && game.levelIndex > 0 && (game.levelIndex % 5 == 0) && game.gameMap.actors[0][0].stats[41] < 10)
       {
         // Switches to the payment UI. Moving state to 4 stops case 0 from retriggering until the
         // state returns.
         this.game.screenState = 3;
         this.savedState = 100;
         // currentUi must be non-null here, since the outgoing UI's gg is cleared before being
         // replaced.
         this.currentUi.gg = 0;
         this.currentUi = this.smsUi;
         this.eventType = 1; this.state = 4; this.pendingTransition = true;
         this.introStep = 1;
       }

      if (flashTimer > 0) { flashTimer--; }
      // The lower bound is 10 here, while addItem interrupts only above 10. bonusLock set by
      // eventType 6 disables both.
      if (itemCount >= 10 && bonusLock <= 0) {
        countItems();
      }
      if (cooldownA > 0) { cooldownA--; }
      if (cooldownB > 0) { cooldownB--; }
      if (game.enemies.cooldowns[0] > 0) { game.enemies.cooldowns[0]--; }
      if (game.enemies.cooldowns[1] > 0) { game.enemies.cooldowns[1]--; }
      // tickState and updateFrame both advance this blink counter. blinkFrame toggles 0/1 every
      // second call.
      if (++blinkTicks > 1) {
        blinkFrame++; blinkTicks = 0;
        blinkFrame %= 2;
      }
      hpValue = this.game.gameMap.actors[0][0].stats[3]; 
      // The low-HP offer needs stats[3] in 1..20, stats[32] == 15 and stats[44] below 5.
      if (hpValue <= 20 && hpValue > 0 && game.gameMap.actors[0][0].stats[32] == 15 && game.gameMap.actors[0][0].stats[44] < 5) {
         this.game.screenState = 3;
         this.savedState = 100;
         this.currentUi.gg = 0;
         this.currentUi = this.smsUi;
         this.eventType = 2; this.state = 4; this.pendingTransition = true;
         this.introStep = 1;
       }
      triggerEffect();
      updateTask();

      // The slot count is stats[7] / 20, so 200 updates 10 slots. skillSlots must be at least that
      // long.
      for (int slotIdx = 0; slotIdx < this.game.gameMap.actors[0][0].stats[7] / 20; slotIdx++)
         updateSlot(level, slotIdx);
       break;
      default:
       break;
    }
    // Runs every tick whatever the state.
    capCurrency();
    if (this.hintVisible) {
      tickHint();
      advancePhase(2);
    }
  }

  /**
   * Has side effects. It sets the task to status 1, then to 2 when every condition holds. An empty
   * condition list completes at once. Condition codes: <100 flagCounters, 100-199 taskProgress[0],
   * 400-499 flagTable[c-400], 500-599 stats[41], anything else taskProgress[c / 100 - 1].
   */
  public boolean canComplete(int questIdx)
  {
    boolean completable = false;
    this.game.enemies.tasks[questIdx].status = 1;
    for (int j = 0; ; j++)
    {
      if (j >= this.dropTable[2][questIdx].length)
      {
        this.game.enemies.tasks[questIdx].status = 2;
        completable = true;
        break;
      }
      int condition = this.dropTable[2][questIdx][j];
      int value = this.dropTable[0][questIdx][j];
      if (condition < 100)
      {
        if (this.game.gameMap.flagCounters[condition] < value)
          break;
        continue;
      }
      if ((condition < 200) && (condition >= 100))
      {
        if (this.game.enemies.taskProgress[0] < value)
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
        // The condition counts as met when actors[0] is null.
        if ((this.game.gameMap.actors[0] != null) && (this.game.gameMap.actors[0][0].stats[41] < value))
          break;
        continue;
      }
      if (this.game.enemies.taskProgress[this.dropTable[2][questIdx][j] / 100 - 1] < value)
        break;
    }
    return completable;
  }

  /**
   * Acts only on status 2. It consumes the conditions, grants rewards, marks the task 3 and opens
   * the next task unless this is the last one. removeDepletedItems runs in every case.
   */
  public void completeTask(int paramInt)
  {
    if (this.game.enemies.tasks[paramInt].status == 2)
    {
      this.lastCompleted = paramInt;
      for (int i = 0; ; i++)
      {
        if (i >= this.dropTable[2][paramInt].length)
        {
          for (i = 0; ; i++)
          {
            if (i >= this.dropTable[3][paramInt].length)
            {
              this.activeTask = -1;
              this.game.enemies.tasks[paramInt].status = 3;
              if (paramInt != this.game.enemies.tasks.length - 1)
              {
                this.game.enemies.tasks[(paramInt + 1)].status = 0;
                this.pendingQuest = (paramInt + 1);
              }
              break;
            }
            if (this.dropTable[3][paramInt][i] < 100)
            {
              // The bag entry is added only when the item was absent, before its count rises.
              // Reward codes of 100 and above grant nothing here.
              if (this.game.gameMap.flagCounters[this.dropTable[3][paramInt][i]] <= 0)
                addItem(this.dropTable[3][paramInt][i]);
              this.game.gameMap.flagCounters[this.dropTable[3][paramInt][i]] += this.dropTable[1][paramInt][i];
            }
            else
            {
              if (this.dropTable[3][paramInt][i] >= 200)
                continue;
            }
          }
          break;
        }
        // Item conditions are paid by subtracting the required amount. Codes of 200 and above
        // clear taskProgress[c / 100 - 1].
        if (this.dropTable[2][paramInt][i] < 100)
        {
          this.game.gameMap.flagCounters[this.dropTable[2][paramInt][i]] -= this.dropTable[0][paramInt][i];
          removeDepletedItems();
        }
        else if (this.dropTable[2][paramInt][i] < 200)
        {
          this.game.enemies.taskProgress[0] = 0;
        }
        else
        {
          this.game.enemies.taskProgress[(this.dropTable[2][paramInt][i] / 100 - 1)] = 0;
        }
      }
    }
      removeDepletedItems();
  }

  /**
   * animSpeed alternates 0/1 once every frameLimit calls.
   */
  public void advancePhase(int frameLimit)
  {
    this.animFrame += 1;
    if (this.animFrame >= frameLimit)
    {
      this.animFrame = 0;
      this.animSpeed += 1;
      this.animSpeed %= 2;
    }
  }

  /**
   * Index 17 never enters the bag. itemCount is rebuilt on each call, counting only non-14 entries
   * and only when itemIdx is below 17. With no free slot (-1), the item is not stored.
   */
  public void addItem(int itemIdx)
  {
    if (itemIdx == 17)
      return;
    this.itemCount = 0;
    for (int i = 0; i < this.slots.length; i++)
    {
      if ((this.slots[i] != -1) && (itemIdx < 17) && (this.slots[i] != 14))
        this.itemCount += 1;
      if (this.slots[i] == -1)
      {
        this.slots[i] = itemIdx;
        if ((itemIdx < 17) && (this.slots[i] != 14))
          this.itemCount += 1;
        if ((this.itemCount > 10) && (this.bonusLock <= 0))
        {
          game.screenState = 3;
          // state and introStep are saved so the flow can return after the payment UI.
          this.savedState = this.state;
          this.savedNode = this.introStep;
          this.currentUi.gg = 0;
          this.currentUi = this.smsUi;
          this.eventType = 6; this.state = 4; this.introStep = 9;
        }
        break;
      }
    }
  }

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
        // Grows by 15 per frame after tick 20, clamped to the image width. buttonImages must stay
        // loaded until tick 40 releases it.
        this.introWidth += 15;
        if (this.introWidth > buttonImages[2].getWidth())
          this.introWidth = buttonImages[2].getWidth();
      }
      if (this.animTick > 40)
      {
        this.buttonImages = null;
        this.state = -1;
        this.animTick = 0;
      }
      break;
    case -1:
      // Steps of 5 hit each case exactly once, as long as animTick2 starts at a multiple of 5.
      // Starting from 0, the final check comes on the 21st frame.
      animTick2 += 5;
      switch (animTick2)
      {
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
        // Each UI is loaded only if not already present. uiNames[6] and [14] are runGameUi and
        // sms.
        if (this.continueUi == null)
          this.continueUi = loadSaveUi(this.uiNames[6]);
        if (this.smsUi == null)
          this.smsUi = loadSaveUi(this.uiNames[14]);
        break;
      case 105:
        if (this.game.ready)
        {
          this.state = 12;
          this.animTick2 = 0;
          break;
        }
        this.state = 27;
        break;
      default:
        break;
      }
      break;
    case 1:
      // Guarded by status 1 because canComplete overwrites the status.
      if ((this.activeTask != -1) && (this.game.enemies.tasks[this.activeTask].status == 1))
        canComplete(this.activeTask);
      break;
    case 2:
      if (this.introStep == 4)
        this.coinReward = this.activeCount * this.costTable[this.slots[this.bagPage]];
      removeDepletedItems();
      for (int slotIdx = 0; slotIdx < this.game.gameMap.actors[0][0].stats[7] / 20; slotIdx++)
        updateSlot(level, slotIdx);
      break;
    case 3:
      updatePageInput();
      updatePageScroll();
      advancePhase(2);
      updatePageMarker();
      this.lastResult = countPages(this.frame[this.textRow][this.cellCol], this.hpBonusTable[3]);
      break;
    case 4:
      // replyCode moves to 1 before sending, so later frames do not resend while waiting.
      if (((this.introStep == 3) || (this.introStep == 13)) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        if (this.introStep == 3)
          this.introStep = 5;
        else if (this.introStep == 13)
          this.introStep = 11;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        switch (this.introStep)
        {
        case 3:
          switch (this.eventType)
          {
          case 0:
          case 1:
          case 2:
            // The reward is granted only once the count reaches the required value, and the count
            // is clamped there. Otherwise step 6 starts another round; a row of [0,3] needs three
            // true replies.
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            if (this.cooldownTable[this.eventType][0] >= this.cooldownTable[this.eventType][1])
            {
              this.cooldownTable[this.eventType][0] = this.cooldownTable[this.eventType][1];
              this.introStep = 4;
              switch (this.eventType)
              {
              case 0:
                this.levelIndex = 5;
                break;
              case 1:
                this.game.gameMap.actors[0][0].stats[41] = 10;
                break;
              case 2:
                this.game.gameMap.actors[0][0].stats[44] = 5;
                // Max HP is stats[44] * 20 + 60: 5 gives 160, or 200 with the +40 bonus. stats[3]
                // is then refilled to it.
                this.game.gameMap.actors[0][0].stats[7] = (this.game.gameMap.actors[0][0].stats[44] * 20 + 60);
                if ((this.game.gameMap.unlocked > 0) && (this.game.gameMap.flagTable[2] == 1))
                  this.game.gameMap.actors[0][0].stats[7] += 40;
                this.game.gameMap.actors[0][0].stats[3] = this.game.gameMap.actors[0][0].stats[7];
                break;
              default:
                break;
              }
              break;
            }
            this.introStep = 6;
            break;
          case 3:
            this.flagB = 1;
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            this.introStep = 4;
            break;
          case 4:
            switch (this.choiceOutcome)
            {
            case 0:
              this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
              if (this.cooldownTable[this.eventType][0] >= this.cooldownTable[this.eventType][1])
              {
                this.cooldownTable[this.eventType][0] = this.cooldownTable[this.eventType][1];
                this.introStep = 4;
                // 4000 - choiceOutcome * 3000 adds 4000 for outcome 0 and 1000 for outcome 1.
                this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
                break;
              }
              this.introStep = 6;
              break;
            case 1:
              this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
              this.introStep = 4;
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
          switch (this.eventType)
          {
          case 3:
            this.flagB = 1;
            this.cooldownTable[this.eventType][0] = ((short)(this.cooldownTable[this.eventType][0] + 1));
            this.introStep = 12;
            break;
          case 6:
            this.bonusLock = 1;
            this.introStep = 12;
            break;
          case 7:
            this.game.gameMap.unlocked = 1;
            this.introStep = 12;
            break;
          default:
            break;
          }
          break;
        default:
          break;
        }
        // Saved after every true reply, even when the step changed nothing.
        saveProgress();
      }
      break;
    case 7:
      // Recomputed every frame from the current selection and buyCount.
      this.coinReward = (this.costTable2[this.selectedIndex2] * this.buyCount);
      if ((this.introStep == 14) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 4;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.introStep = 12;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        if (this.choiceOutcome == 0)
        {
          this.cooldownTable[4][0] = ((short)(this.cooldownTable[4][0] + 1));
          if (this.cooldownTable[4][0] < this.cooldownTable[4][1])
          {
            this.introStep = 15;
          }
          else
          {
            this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
            this.introStep = 11;
          }
        }
        else
        {
          this.game.gameMap.flagCounters[17] += 4000 - this.choiceOutcome * 3000;
          this.introStep = 11;
        }
        saveProgress();
      }
      break;
    case 8:
      if ((this.introStep == 12) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        // Choice 0 maps to eventType 1 and choice 1 to eventType 2, matching the cooldownTable
        // rows used below.
        this.eventType = (this.choiceIndex + 1);
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.replyCode = 0;
        this.introStep = 10;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        switch (this.choiceIndex)
        {
        case 0:
          this.cooldownTable[1][0] = ((short)(this.cooldownTable[1][0] + 1));
          if (this.cooldownTable[1][0] < this.cooldownTable[1][1])
          {
            this.introStep = 13;
          }
          else
          {
            this.introStep = 9;
            this.game.gameMap.actors[0][0].stats[41] = 10;
          }
          break;
        case 1:
          this.cooldownTable[2][0] = ((short)(this.cooldownTable[2][0] + 1));
          this.introStep = 9;
          this.game.gameMap.actors[0][0].stats[44] = 5;
          this.game.gameMap.actors[0][0].stats[7] = (this.game.gameMap.actors[0][0].stats[44] * 20 + 60);
          if (this.game.gameMap.flagTable[2] == 1)
            this.game.gameMap.actors[0][0].stats[7] += 40;
          this.game.gameMap.actors[0][0].stats[3] = this.game.gameMap.actors[0][0].stats[7];
          break;
        default:
          break;
        }
        saveProgress();
      }
      break;
    case 9:
      if (this.idleCount < 4)
        this.idleCount += 1;
      break;
    case 12:
      updateSubState();
      break;
    case 13:
      // Both calls repeat every frame unless they move state away from 13.
      this.game.init();
      startNewGame();
      break;
    case 14:
      if (!this.paused)
      {
        if (this.cmdMode == 2)
          advancePhase(2);
        if (((this.introStep == 12) || (this.introStep == 20)) && (this.replyCode == 0))
        {
          this.replyCode = 1;
          if (this.introStep == 12)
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
          if (this.introStep == 12)
          {
            this.introStep = 10;
            break;
          }
          if (this.introStep != 20)
            break;
          this.introStep = 18;
          break;
        }
        if (this.replyCode == 3)
        {
          this.replyCode = 0;
          switch (this.introStep)
          {
          case 12:
            this.cooldownTable[0][0] = ((short)(this.cooldownTable[0][0] + 1));
            if (this.cooldownTable[0][0] < this.cooldownTable[0][1])
            {
              this.introStep = 14;
              break;
            }
            this.cooldownTable[0][0] = this.cooldownTable[0][1];
            this.levelIndex = 5;
            this.introStep = 9;
            break;
          case 20:
            this.game.gameMap.flagTable[6] = 1;
            this.introStep = 19;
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
      if ((this.introStep >= 20) && (this.introStep <= 21) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 3;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.replyCode = 0;
        if (this.introStep == 20)
        {
          this.introStep = 17;
          break;
        }
        if (this.introStep != 21)
          break;
        this.introStep = 22;
        break;
      }
      if (this.replyCode != 3)
        break;
      this.replyCode = 0;
      // flagB is set on any true reply, whatever the step.
      this.flagB = 1;
      switch (this.introStep)
      {
      case 20:
        // Takes the first free hero slot. If none is free, nothing is stored, but the step still
        // advances to 16.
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
        // Clears the replaced hero's flag before writing the new one, so only heroes in slots stay
        // flagged.
        this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 0;
        this.heroSlots[this.actionArgs[2]] = this.actionArgs[1];
        this.game.gameMap.flagTable[this.heroSlots[this.actionArgs[2]]] = 1;
        break;
      default:
        break;
      }
      this.introStep = 16;
      saveProgress();
      break;
    case 25:
      if (!this.paused)
        updateStage();
      break;
    case 26:
      if (!this.paused)
      {
        if (this.dialogPhase == 2)
        {
          // Phase 2 restores at least 20 HP before leaving. Phase 3 leaves HP as it is.
          this.game.gameMap.actors[0][0].stats[32] = 0;
          if (this.game.gameMap.actors[0][0].stats[3] <= 0)
            this.game.gameMap.actors[0][0].stats[3] = 20;
          this.game.gameMap.actors[0][0].stats[1] = 0;
          this.game.fadingIn = false;
          this.game.screenState = 5;
          this.game.world.running = false;
        }
        else if (this.dialogPhase == 3)
        {
          this.game.gameMap.actors[0][0].stats[32] = 0;
          this.game.gameMap.actors[0][0].stats[1] = 0;
          this.game.fadingIn = false;
          this.game.screenState = 5;
          this.game.world.running = false;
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
        this.dialogPhase = 5;
        // Same max-HP formula as above, but the bonus here depends only on flagTable[2].
        this.game.gameMap.actors[0][0].stats[7] = (this.game.gameMap.actors[0][0].stats[44] * 20 + 60);
        if (this.game.gameMap.flagTable[2] == 1)
          this.game.gameMap.actors[0][0].stats[7] += 40;
        this.game.gameMap.actors[0][0].stats[3] = this.game.gameMap.actors[0][0].stats[7];
        this.replyCode = 0;
        saveProgress();
      }
      break;
    case 28:
      if ((this.introStep == 5) && (this.replyCode == 0))
      {
        this.replyCode = 1;
        this.eventType = 0;
        sendSmsCode();
      }
      if (this.replyCode == 2)
      {
        this.introStep = 4;
        this.replyCode = 0;
        break;
      }
      if (this.replyCode == 3)
      {
        this.replyCode = 0;
        this.cooldownTable[0][0] = ((short)(this.cooldownTable[0][0] + 1));
        if (this.cooldownTable[0][0] < this.cooldownTable[0][1])
        {
          this.introStep = 6;
        }
        else
        {
          this.levelIndex = 5;
          this.introStep = 3;
        }
        saveProgress();
      }
      break;
    case 34:
      // spinFrame cycles 0..3. progress climbs by 2 per frame, then dotIndex cycles 0,1,2. With
      // progressMax 20, each dot step takes 11 frames: 10 to climb and 1 to reset.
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

    // Runs after every state, including those that left the switch early.
    if (this.currentUi != null)
      this.currentUi.update();
    capCurrency();
  }
}
