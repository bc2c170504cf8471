/**
 * Runs scripted story transitions and boss-level display rules against shared game objects. update
 * tests the rows of the transitions table for the current story phase and the one after it, and a
 * row that passes canTransition moves the story to its next phase, sets the view's screen state to
 * 4 and starts that row's scene. A step counter goes from 0 (not started) to 1 (started), and a 2
 * set outside this class is turned into 3 (finished), which later rows wait on. hideMapObjects and
 * checkTrigger share triggerLevels and triggerSlots as parallel arrays, so level 5 pairs with
 * actor slot 6, 10 with 7 and 15 with 8.
 */
public class ActionController implements GameConstants{

    boolean done;

    ArrayParser parser;
    public ActionController(){
        parser=new ArrayParser();
        // Field initializers run before this body, so transitions already holds its five rows and
        // update's loop can use this length as its bound.
        counters=new int[transitions.length];
        triggerLevels=new int[]{5,10,15};
        triggerSlots=new int[]{6,7,8};
        init();
    }

    public void init(){}

    public void update(LevelScene levelScene, GameView view, GameController controller, StoryScene story){
        // Only two rows are tested per call. For example, phase 2 tests rows 2 and 3, and phase 4
        // tests only row 4.
        for(int step=story.phase;step<story.phase+2&&step<counters.length;step++){
            if(story.stepCounters[step]<2&&canTransition(step,levelScene,view,story,controller)){
                story.counters[0]=0;
                story.phase=nextStates[step];
                view.screenState=4;
                story.stepCounters[story.phase]=1;
                story.startScene(transitions[step][2]);
            }

            // Any value of 3 here satisfies the column-3 check in canTransition for later rows.
            if(story.stepCounters[step]==2){
                story.stepCounters[step]=3;
            }
        }
    }

    public void release(){}

    public void hideMapObjects(GameView view){
        // Set even when the current level is not a trigger level.
        done=true;
        for(int i=0;i<triggerLevels.length;i++) {
            if(view.levelIndex!=triggerLevels[i])continue;

            // All objects except the last ten switch to state 4. With ten or fewer objects, none
            // change.
            for (int j = 0; j < view.entities.objects.length - 10; j++) {
                view.entities.objects[j].state = 4;
                view.entities.randomizeDelay(j);
            }
            break;
        }
    }

    public void checkTrigger(GameView view, LevelScene levelScene, CameraController camera, GameController controller){
        for(int i=0;i<triggerLevels.length;i++){
            if(view.levelIndex!=triggerLevels[i])continue;

            // An empty slot takes the else branch, so the HP display stays on for it.
            if(levelScene.actors[triggerSlots[i]]!=null&&levelScene.actors[triggerSlots[i]][0].state[1]==14){
                camera.lockCount=0;
                controller.showTargetHp=false;
            }else{
                controller.showTargetHp=true;
                controller.targetSlot=triggerSlots[i];
            }
            break;
        }
    }

    public boolean canTransition(int index, LevelScene levelScene, GameView view, StoryScene story, GameController controller){
        // Each -1 column skips its check. A missing player actor in slot 0 counts as inside the
        // box. For example, row 2 needs level 0, enemy 0 at status 2, step 1 finished (3), step 2
        // still at 0, and the player overlapping bounds row 2.
        return view.levelIndex==transitions[index][4]&&(transitions[index][1]==-1||view.enemies.cells[transitions[index][1]].status==transitions[index][5])&&(transitions[index][3]==-1||story.stepCounters[transitions[index][3]]==3)&&(transitions[index][2]==-1||story.stepCounters[transitions[index][2]]==0)&&(levelScene.actors[0]==null||levelScene.actors[0][0].overlapsBox(bounds[index],0,0));
    }

    int[] origin={0,0};
    // per row: [1] enemy index, [2] scene / step to start, [3] step that must be finished,
    // [4] level index, [5] required enemy status; -1 means "no condition"
    int[][] transitions={
        {0,-1,0,-1,0,-1},
        {0,-1,1,0,0,-1},
        {0,0,2,1,0,2},
        {0,19,3,2,0,1},
        {0,22,4,3,0,3}
    };
    /**
     * Each row belongs to the transitions row with the same index.
     */
    int[][] bounds={
        {-10,50,200,200},
        {-10,50,200,200},
        {150,50,210,200},
        {150,50,210,200},
        {150,50,210,200}
    };
    /**
     * Firing row i sets the phase to i.
     */
    int[] nextStates={0,1,2,3,4};
    int[] counters;
    int[] triggerLevels;
    int[] triggerSlots;
}
