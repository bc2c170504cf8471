/*
 * Scripts one fighter's behaviour from tables given through the setters. Each update runs the
 * trigger table, which sets the mode in state[25]; then the event table for that mode; then the
 * transition rules; then, if a target is given, a facing and range check. Results go out through
 * nextAction and fired, and the caller reads them. state[30] is a tick counter: trigger and event
 * periods are tested as multiples of it, and it is reset to 0 when an event or transition fires.
 * tryActOn can deal damage and change other actors' states as part of a rule test, so the order of
 * the tests matters.
 */
import java.util.Random;

// Runs the scripted triggers, events and transition rules of one fighter
public class ScriptRules implements GameConstants{
    
    /**
     * Action id picked by the last rule that fired. It is never cleared here, so a later firing
     * overwrites it.
     */
    int nextAction;
    ArrayParser parser;
    int[][] triggers;
    int[][] rules;
    int[][][] events;
    /**
     * Rows of actors indices scanned by advanceGroupState and updateFormation. Group 0 scans
     * actors[10] and actors[17]; group 1 scans only actors[17].
     */
    int[][] slotGroups={{10,17},{17}};
    /**
     * Set to true whenever an event, transition or target check picks an action. Nothing in this
     * class sets it back to false.
     */
    boolean fired=false;
    
    Fighter fighter;
    /**
     * Actor rows indexed by group number. A whole row may be null and is skipped, but most loops
     * read the entries inside a row without a null check.
     */
    Fighter[][] actors;
    Random random;
    
    public ScriptRules(Fighter fighter,Fighter[][] actors,Random random){
	this.fighter=fighter;
	this.actors=actors;
	this.random=random;
    }
    
    /**
     * Picks action 15 when the target actors[i][j] is on the side the fighter faces, and what is
     * tested depends on mode state[25] and type state[0]. Facing 0 needs the fighter's x below the
     * target's x, and facing 1 needs it above.
     */
    public void checkTarget(int i,int j){
	if(!fighter.actionsPaused){
	    if(actors[i]!=null&&actors[i][j]!=null){
		switch(fighter.state[25]){
		    case(0):
			switch(fighter.state[0]){
			    case 6:
				if(fighter.state[1]==0||fighter.state[1]==16){
				    // fire action 15 when the target is in front
				    if(fighter.state[2]==0){
					if(fighter.state[8]<actors[i][j].state[8]){
					    fired=true;
					    nextAction=15;
					}
				    }else if(fighter.state[2]==1&&fighter.state[8]>actors[i][j].state[8]){
					fired=true;
					nextAction=15;
				    }
				}
				break;
			}
			break;
		    case(1):
			switch(fighter.state[0]){
			    case 5:
				// The target must stand in slot state[35] of width state[13]*16 from homeX. With
				// homeX 100, state[35] 2 and state[13] 3, that is x 148 to 196.
				if((fighter.state[1]==0||fighter.state[1]==3)&&actors[i][j].state[8]>=fighter.homeX+((fighter.state[35]-1)*fighter.state[13]*16)&&actors[i][j].state[8]<=fighter.homeX+((fighter.state[35])*fighter.state[13]*16)){
				    if(fighter.state[2]==0){
					if(fighter.state[8]<actors[i][j].state[8]){
					    fired=true;
					    nextAction=15;
					}
				    }else if(fighter.state[2]==1&&fighter.state[8]>actors[i][j].state[8]){
					fired=true;
					nextAction=15;
				    }
				}
				break;
			    case 6:
				if(fighter.state[1]==0||fighter.state[1]==16){
				    if(fighter.state[2]==0){
					if(fighter.state[8]<actors[i][j].state[8]){
					    fired=true;
					    nextAction=15;
					}
				    }else if(fighter.state[2]==1&&fighter.state[8]>actors[i][j].state[8]){
					fired=true;
					nextAction=15;
				    }
				}
				break;
			    case 9:
				//check angle
				if(fighter.state[8]-30>actors[i][j].state[8]&&fighter.state[2]==1){
				    if(fighter.state[1]<19){
					fighter.state[2]=0;
				    }
				}else if(fighter.state[8]+20<actors[i][j].state[8]&&fighter.state[2]==0&&fighter.state[1]<19){
				    fighter.state[2]=1;
				}
				break;
			}
			break;
		    case(2):
			switch(fighter.state[0]){
			    case 5:
				if((fighter.state[1]==0||fighter.state[1]==3)&&actors[i][j].state[8]>=fighter.homeX+((fighter.state[35]-1)*fighter.state[13]*16)&&actors[i][j].state[8]<=fighter.homeX+((fighter.state[35])*fighter.state[13]*16)){
				    if(fighter.state[2]==0){
					if(fighter.state[8]<actors[i][j].state[8]){
					    fired=true;
					    nextAction=15;
					}
				    }else if(fighter.state[2]==1&&fighter.state[8]>actors[i][j].state[8]){
					fired=true;
					nextAction=15;
				    }
				}
				break;
			}
			break;
		}
	    }
	}
    }
    
    public void setTriggers(int[][] triggers){
	this.triggers=triggers;
    }
    
   public void setEvents(int[][][] events){
	this.events=events;
    }
    
    public boolean isConditionMet(int cond){
    /*0- left hug wall
      1- right hug wall
      2- left is wall
      3- right is wall
        4- left is wall at same hug (inside corner)
        5- right is wall at same hug (inside wall)
        6- left is not wall (outside corner)
        7 - right is not wall (outside wall)
      */
      switch(cond){
	// Conditions 0 and 1 make the same test, against the current facing. Unknown conditions return false.
	case(0):
	    if(fighter.collideWithTiles(fighter.state[2])){
		return true;
	    }
	    break;
	case(1):
	    if(fighter.collideWithTiles(fighter.state[2])){
		return true;
	    }
	    break;
	case(2):
	    // Conditions 2 and 3 test fixed directions 2 and 3, not the current facing. Conditions 6
	    // and 7 below are their negations.
	    if(fighter.collideWithTiles(2)){
		return true;
	    }
	    break;
	case(3):
	    if(fighter.collideWithTiles(3)){
		return true;
	    }
	    break;
	case(4):
	    // Conditions 4 and 5 are the facing test of 0 and 1, narrowed to facing 0 or facing 1.
	    if(fighter.state[2]==0&&fighter.collideWithTiles(fighter.state[2])){
		return true;
	    }
	    break;
	case(5):
	    if(fighter.state[2]==1&&fighter.collideWithTiles(fighter.state[2])){
		return true;
	    }
	    break;
	case(6):
	    if(!fighter.collideWithTiles(2)){
		return true;
	    }
	    break;
	case(7):
	    if(!fighter.collideWithTiles(3)){
		return true;
	    }
	    break;
      }
      return false;
    }
    
    /**
     * True when state[24] equals step. A type-17 fighter also matches when step is 2 or more and
     * equals state[36]. For example, with state[36]=3 and step 3 it matches whatever state[24]
     * holds, but steps 0 and 1 match only through state[24].
     */
    public boolean matchesStep(int step){
	if(fighter.state[0]==17&&step>=2&&fighter.state[36]==step){
	    return true;
	}
	if(fighter.state[24]==step){
	    return true;
	}
	return false;
    }
    
    /**
     * Acts only while state[1] is 20. It moves the fighter to state 21 and restarts its counter
     * when it touches an in-view fighter of row 15 whose state is 3 or less, or an in-view fighter
     * of the slot group i that is not in state 14.
     */
    public void advanceGroupState(int i){
	switch(fighter.state[1]){
	    case (20):
		if(actors[15]!=null){
		    for(int j=0;j<actors[15].length;j++){
			if(actors[15][j].inView){
			    if(actors[15][j].state[1]<=3){
				if(fighter.collideWithFighter(actors[15][j],fighter.state[2])){
				    fighter.state[1]=21;
				    fighter.state[30]=0;
				    actors[3][j].state[1]=1;
				    actors[3][j].state[30]=0;
				    // This break leaves only the j loop. The scan of the slot groups below still
				    // runs, and a second hit just writes the same values again.
				    break;
				}
			    }
			}
		    }
		}
		for(int j=0;j<slotGroups[i].length;j++){
		    if(actors[slotGroups[i][j]]!=null){
			for(int k=0;k<actors[slotGroups[i][j]].length;k++){
			    if(actors[slotGroups[i][j]][k].inView){
				if(actors[slotGroups[i][j]][k].state[1]!=14){
				    if(fighter.collideWithFighter(actors[slotGroups[i][j]][k],fighter.state[2])){
					fighter.state[1]=21;
					fighter.state[30]=0;
					// This break leaves only the k loop, so the later slot-group rows are still
					// scanned.
					break;
				    }
				}
			    }
			}
		    }
		}
		break;
	}
    }
    
    /**
     * Tests whether this fighter reaches a fighter of group i, and applies the effects of that
     * group. It returns true on the first target that counts. A type-21 fighter instead checks
     * only whether actors[i][0] tracks it.
     */
    public boolean tryActOn(int i){
	boolean ret=false;
	if(actors[i]!=null){
	    if(fighter.state[0]==21){
		//track target
		if(actors[i][0].state[1]!=14){
		    if(!actors[i][0].inAir&&actors[i][0].trackTarget(fighter)){
			    ret=true;
		    }
		}
	    }else{
		for(int j=0;j<actors[i].length;j++){
		    if(actors[i][j].state[1]!=14){
			if(i==9){
			    if(fighter.state[1]<11||fighter.state[1]>14){
				if(fighter.trackTarget(actors[i][j])){
				    if(actors[i][j].state[5]>0){
					// Group 9 copies flagTable[0] into state[24] when the target's state[5] is
					// positive, and writes 0 otherwise.
					fighter.state[24]=fighter.game.gameMap.flagTable[0];
				    }else{
					fighter.state[24]=0;
				    }
				    return true;
				}
			    }
			}else if(i==17){
			    // Group 17 counts only targets in state 3, and switches each one it hits to state
			    // 1 with its counter restarted.
			    if(actors[i][j].state[1]==3){
				if(fighter.trackTarget(actors[i][j])){
				    actors[i][j].state[1]=1;
				    actors[i][j].state[30]=0;
				    return true;
				}
			    }
			}else if(i==0){
			    if(fighter.state[0]==3){
				if(fighter.trackTarget(actors[i][j])){
				    // A type-3 fighter with state[24] at 0 whose facing differs from the target's
				    // sets state[24] to 1 and picks action 1; in every other case it picks action
				    // 12. Either way the target is launched into state 31 and set airborne.
				    if(fighter.state[24]==0&&fighter.state[2]!=actors[i][j].state[2]){
					fighter.state[24]=1;
					nextAction=1;
				    }else{
					nextAction=12;
				    }
				    actors[i][j].state[1]=31;
				    actors[i][j].state[26]=-12;
				    actors[i][j].state[27]=-6;
				    actors[i][j].state[30]=0;
				    actors[i][j].inAir=true;
				    return true;
				}
			    }else if(fighter.state[0]==13){
				// Type 13 counts a hit when either fighter tracks the other. Nothing is changed on
				// either side.
				if(fighter.trackTarget(actors[i][j])||actors[i][j].trackTarget(fighter)){
				    return true;
				}
			    }else if(fighter.trackTarget(actors[i][j])){
				if(fighter.state[0]==15){
				    return true;
				}
				actors[i][j].state[1]=31;
				actors[i][j].state[26]=-12;
				actors[i][j].state[27]=-6;
				actors[i][j].state[30]=0;
				actors[i][j].inAir=true;
				return true;
			    }
			}else if(i==1){
			    // For group 1, the target's state picks the damage range taken from
			    // actors[0][0].grid row state[41]-1. State 20 uses the row as it is, 30 doubles
			    // both bounds, 31 halves them with integer division (5..9 becomes 2..4), and any
			    // other state uses the fixed lower bound.
			    switch(actors[i][j].state[1]){
				case(20):
				    if(fighter.trackTarget(actors[i][j])){
					if(fighter.state[0]==11){
					    return true;
					}
					// The target is switched to state 21 before the cooldown in state[32] is
					// checked, so it changes state even when no damage follows.
					actors[i][j].state[1]=21;
					actors[i][j].state[30]=0;
					if(fighter.state[0]==3){
					    if(fighter.state[32]<=0){
						// Type 3 here picks action 1 and deals no damage, and it does not start
						// the cooldown.
						if(fighter.state[24]==0&&fighter.state[2]!=actors[i][j].state[2]){
						    nextAction=1;
						}else{
						    actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0],
							actors[0][0].grid[actors[0][0].state[41]-1][1]);
						    // flagTable[4]==1 adds half, rounded down. For example, with a grid
						    // row of 4..8 and a roll of 6, the damage becomes 9, and in state 12
						    // or 34 the fighter loses 18 because it is subtracted twice.
						    if(fighter.game.gameMap.flagTable[4]==1){
							actors[i][j].state[4]+=actors[i][j].state[4]/2;
						    }
						    fighter.state[3]-=actors[i][j].state[4];
						    fighter.state[5]=0;
						    if(fighter.state[1]==12||fighter.state[1]==34){
							fighter.state[3]-=actors[i][j].state[4];
							fighter.state[5]=1;
						    }
						    nextAction=13;
						    // A cooldown of 15 blocks further damage on this path until state[32]
						    // drops to 0 or below.
						    fighter.state[32]=15;
						}
						return true;
					    }
					    // When the cooldown is still running, this break leaves the switch and the
					    // loop moves on to the next target.
					    break;
					}
					// For other types except 15, the damage goes to the target's state[4]. Type 7
					// in state 11 doubles it, and types 2 to 5 in state 12 or 34 lose it twice.
					// Type 17 takes no loss but still starts the cooldown.
					if(fighter.state[0]!=15){
					    if(fighter.state[32]<=0){
						actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0],
						    actors[0][0].grid[actors[0][0].state[41]-1][1]);
						if(fighter.game.gameMap.flagTable[4]==1){
						    actors[i][j].state[4]+=actors[i][j].state[4]/2;
						}
						fighter.state[5]=0;
						if(fighter.state[0]==7&&fighter.state[1]==11){
						    actors[i][j].state[4]*=2;
						    fighter.state[5]=1;
						}
						if(fighter.state[0]!=17){
						    fighter.state[3]-=actors[i][j].state[4];
						    if((fighter.state[1]==12||fighter.state[1]==34)&&fighter.state[0]>=2&&fighter.state[0]<=5){
							fighter.state[3]-=actors[i][j].state[4];
							fighter.state[5]=1;
						    }
						}
						fighter.state[32]=15;
						return true;
					    }
					    break;
					}
					// Type 15 stops the search here and returns false.
					return ret;
				    }
				    break;
				case(30):
				    if(fighter.trackTarget(actors[i][j])){
					if(fighter.state[0]==11){
					    return true;
					}
					actors[i][j].state[1]=31;
					actors[i][j].state[30]=0;
					if(fighter.state[0]==3){
					    if(fighter.state[32]<=0){
						if(fighter.state[24]==0&&fighter.state[2]!=actors[i][j].state[2]){
						    // Unlike states 20 and 31, this branch also sets state[24] to 1, so
						    // the next hit takes the damage path.
						    fighter.state[24]=1;
						    nextAction=1;
						}else{
						    actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0]*2,
							actors[0][0].grid[actors[0][0].state[41]-1][1]*2);
						    if(fighter.game.gameMap.flagTable[4]==1){
							actors[i][j].state[4]+=actors[i][j].state[4]/2;
						    }
						    fighter.state[3]-=actors[i][j].state[4];
						    if(fighter.state[1]!=12&&fighter.state[1]!=34){
							fighter.state[5]=0;
						    }else{
							fighter.state[5]=1;
							fighter.state[3]-=actors[i][j].state[4];
						    }
						    nextAction=13;
						    fighter.state[32]=15;
						}
						return true;
					    }
					    break;
					}
					if(fighter.state[0]==15){
					    return true;
					}
					if(fighter.state[32]<=0){
					    actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0]*2,
						actors[0][0].grid[actors[0][0].state[41]-1][1]*2);
					    if(fighter.game.gameMap.flagTable[4]==1){
						actors[i][j].state[4]+=actors[i][j].state[4]/2;
					    }
					    fighter.state[5]=0;
					    if(fighter.state[0]==7&&fighter.state[1]==11){
						actors[i][j].state[4]*=2;
						fighter.state[5]=1;
					    }
					    if(fighter.state[0]!=17){
						fighter.state[3]-=actors[i][j].state[4];
						if((fighter.state[1]==12||fighter.state[1]==34)&&fighter.state[0]>=2&&fighter.state[0]<=5){
						    fighter.state[3]-=actors[i][j].state[4];
						    fighter.state[5]=1;
						}
					    }
					    // On this path a type-17 fighter does not start the cooldown, unlike state
					    // 20, where it always does.
					    if(fighter.state[0]!=17){
						fighter.state[32]=15;
					    }
					    return true;
					}
				    }
				    break;
				case(31):
				    // In states 31 and default the cooldown is checked before trackTarget, so
				    // tracking is not tried at all while state[32] is positive.
				    if(fighter.state[0]==3){
					if(fighter.state[32]<=0&&fighter.trackTarget(actors[i][j])){
					    if(fighter.state[24]==0&&fighter.state[2]!=actors[i][j].state[2]){
						nextAction=1;
					    }else{
						actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0]/2,
						    actors[0][0].grid[actors[0][0].state[41]-1][1]/2);
						if(fighter.game.gameMap.flagTable[4]==1){
						    actors[i][j].state[4]+=actors[i][j].state[4]/2;
						}
						fighter.state[3]-=actors[i][j].state[4];
						fighter.state[5]=0;
						if(fighter.state[1]==12||fighter.state[1]==34){
						    fighter.state[3]-=actors[i][j].state[4];
						    fighter.state[5]=1;
						}
						nextAction=13;
						fighter.state[32]=15;
					    }
					    return true;
					}
					break;
				    }
				    if(fighter.state[0]!=15){
					if(fighter.state[32]<=0&&fighter.trackTarget(actors[i][j])){
					    if(fighter.state[0]==11){
						return true;
					    }
					    actors[i][j].state[4]=actors[i][j].randomRange(actors[0][0].grid[actors[0][0].state[41]-1][0]/2,
						actors[0][0].grid[actors[0][0].state[41]-1][1]/2);
					    if(fighter.game.gameMap.flagTable[4]==1){
						actors[i][j].state[4]+=actors[i][j].state[4]/2;
					    }
					    fighter.state[5]=0;
					    if(fighter.state[0]==7&&fighter.state[1]==11){
						actors[i][j].state[4]*=2;
						fighter.state[5]=1;
					    }
					    if(fighter.state[0]!=17){
						fighter.state[3]-=actors[i][j].state[4];
						if((fighter.state[1]==12||fighter.state[1]==34)&&fighter.state[0]>=2&&fighter.state[0]<=5){
						    fighter.state[5]=1;
						    fighter.state[3]-=actors[i][j].state[4];
						}
					    }
					    fighter.state[32]=15;
					    return true;
					}
					break;
				    }
				    return ret;
				default:
				    if(fighter.state[0]==3){
					if(fighter.state[32]<=0&&fighter.trackTarget(actors[i][j])){
					    if(fighter.state[24]==0&&fighter.state[2]!=actors[i][j].state[2]){
						nextAction=1;
					    }else{
						// The default case deals the fixed lower bound of the grid row, not a
						// random roll.
						actors[i][j].state[4]=actors[0][0].grid[actors[0][0].state[41]-1][0];
						if(fighter.game.gameMap.flagTable[4]==1){
						    actors[i][j].state[4]+=actors[i][j].state[4]/2;
						}
						fighter.state[3]-=actors[i][j].state[4];
						fighter.state[5]=0;
						if(fighter.state[1]==12||fighter.state[1]==34){
						    fighter.state[5]=1;
						    fighter.state[3]-=actors[i][j].state[4];
						}
						nextAction=13;
						fighter.state[32]=15;
					    }
					    return true;
					}
					break;
				    }
				    if(fighter.state[0]!=15){
					if(fighter.state[32]<=0&&fighter.trackTarget(actors[i][j])){
					    if(fighter.state[0]==11){
						return true;
					    }
					    actors[i][j].state[4]=actors[0][0].grid[actors[0][0].state[41]-1][0];
					    if(fighter.game.gameMap.flagTable[4]==1){
						actors[i][j].state[4]+=actors[i][j].state[4]/2;
					    }
					    fighter.state[5]=0;
					    if(fighter.state[0]==7&&fighter.state[1]==11){
						actors[i][j].state[4]*=2;
						fighter.state[5]=1;
					    }
					    if(fighter.state[0]!=17){
						fighter.state[3]-=actors[i][j].state[4];
						if((fighter.state[1]==12||fighter.state[1]==34)&&fighter.state[0]>=2&&fighter.state[0]<=5){
						    fighter.state[5]=1;
						    fighter.state[3]-=actors[i][j].state[4];
						}
					    }
					    fighter.state[32]=15;
					    return true;
					}
					break;
				    }
				    return ret;
			    }
			}
		    }
		}
	    }
	}
	return ret;
    }
    
    public void setRules(int[][] rules){
	this.rules=rules;
    }

    /**
     * Events run before transitions, so a transition that fires overwrites the event's nextAction.
     * Passing i as -1 skips the target check.
     */
    public void update(int i,int j){
	applyEvents();
	applyTransitions();
	if(i!=-1){
	    checkTarget(i,j);
	}
    }
    
    /**
     * In states 5 and 17, the fighter drops to state 7 (type 17) or state 0 (other types) when it
     * touches any fighter of the slot group in direction 3.
     */
    public void updateFormation(int group,int selfIndex){
	switch(fighter.state[1]){
	    case 5:
	    case 17:
		for(int i=0;i<slotGroups[group].length;i++){
		    if(actors[slotGroups[group][i]]!=null){
			for(int j=0;j<actors[slotGroups[group][i]].length;j++){
			    // skip the fighter itself
			    if(!(fighter.state[0]==slotGroups[group][i]&&(fighter.state[0]!=slotGroups[group][i]||j==selfIndex))){
				//check proximity
				if(fighter.collideWithFighter(actors[slotGroups[group][i]][j],3)){
				    if(fighter.state[0]==17){
					fighter.state[1]=7;
				    }else{
					fighter.state[1]=0;
				    }
				    break;
				}
			    }
			}
		    }
		}
		break;
	}
    }
    
    /**
     * Trigger rows hold the mode to set in [0], the actor group in [1], the x-offset range in
     * [2]..[3], the y-offset range in [4]..[5], the period in [6], the percent chance in [7] and
     * the inside/outside flag in [8]. An optional [11] limits the row to one facing, and rows of
     * any length other than 11 or 12 are ignored.
     */
    public void applyTriggerPhase(){
	if(triggers==null){
	    return;
	}
	for(int i=0;i<triggers.length;i++){
	    if(triggers[i].length==11||(triggers[i].length==12&&fighter.state[2]==triggers[i][11])){
		// Math.abs(nextInt()%100) lies in 0..99 and passes when it is at most [7], so a chance of
		// 5 passes on 6 values out of 100. A counter of 0 never passes. A period of 0 throws
		// ArithmeticException once the counter is positive.
		if(!(fighter.state[30]>0&&fighter.state[30]%triggers[i][6]==0&&(triggers[i][7]==100||Math.abs(random.nextInt()%100)<=triggers[i][7]))){
		    continue;
		}
		if(actors[triggers[i][1]]!=null){
		    for(int j=0;j<actors[triggers[i][1]].length;j++){
			if(triggers[i][8]==0){
			    // inside both the x and the y range
			    if(fighter.state[8]-actors[triggers[i][1]][j].state[8]>=triggers[i][2]&&fighter.state[8]-actors[triggers[i][1]][j].state[8]<=triggers[i][3]){
				if(fighter.state[9]-actors[triggers[i][1]][j].state[9]>=triggers[i][4]&&fighter.state[9]-actors[triggers[i][1]][j].state[9]<=triggers[i][5]){
				    fighter.state[25]=triggers[i][0];
				    // This break leaves only the target loop, so a later matching trigger row
				    // overwrites state[25].
				    break;
				}
			    }
			}else if(triggers[i][8]==1){
			    // outside the x or the y range
			    if(fighter.state[8]-actors[triggers[i][1]][j].state[8]<triggers[i][2]){
				fighter.state[25]=triggers[i][0];
				break;
			    }else if(fighter.state[8]-actors[triggers[i][1]][j].state[8]>triggers[i][3]){
				fighter.state[25]=triggers[i][0];
				break;
			    }else if(fighter.state[9]-actors[triggers[i][1]][j].state[9]<triggers[i][4]){
				fighter.state[25]=triggers[i][0];
				break;
			    }else if(fighter.state[9]-actors[triggers[i][1]][j].state[9]>triggers[i][5]){
				fighter.state[25]=triggers[i][0];
				break;
			    }
			}
		    }
		}
	    }
	}
    }
    
    /**
     * Rule rows hold the mode in [0], the action in [1], the condition in [2], the target group in
     * [3] and the required state[1] in [4], where -1 skips that test. Nothing runs while state[1]
     * is 14.
     */
    public void applyTransitions(){
	if(rules==null||fighter.state[1]==14){
	    return;
	}
	for(int i=0;i<rules.length;i++){
	    if(rules[i][0]==-1||fighter.state[25]==rules[i][0]){
		if(rules[i][4]==-1||fighter.state[1]==rules[i][4]){
		    if(rules[i][2]==-1||isConditionMet(rules[i][2])){
			// tryActOn is evaluated only after the state, condition and mode checks pass, and it can
			// deal damage and change actor states, so keep this test last in the chain.
			if(rules[i][3]==-1||tryActOn(rules[i][3])){
			    if(rules[i][1]!=-1){
				// A type-3 fighter ignores actions 12 and 13 from rules, but the rule still
				// restarts the counter and sets fired.
				if(fighter.state[0]!=3||(fighter.state[0]==3&&rules[i][1]!=13&&rules[i][1]!=12)){
				    nextAction=rules[i][1];
				}
				fighter.state[30]=0;
				fired=true;
				break;
			    }
			    // A matching rule whose action is -1 still ends the search, so no later rule is
			    // tried.
			    break;
			}
		    }
		}
	    }
	}
    }
    
    /**
     * The event table is indexed by mode state[25], so it must be set, and must cover that mode,
     * before update runs with actions unpaused. Event rows hold the action in [0], the required
     * state[1] in [1], the period in [2], the chance in [3], the facing (2 for either) in [4] and
     * the step for matchesStep (-1 for any) in [5].
     */
    public void applyEvents(){
	if(!fighter.actionsPaused){
	    applyTriggerPhase();
	    for(int i=0;i<events[fighter.state[25]].length;i++){
		// Events fire only on a nonzero counter that is a multiple of the period, so with period 4
		// they fire on ticks 4, 8, 12 and so on.
		if(!(fighter.state[30]!=0&&fighter.state[30]%events[fighter.state[25]][i][2]==0)){
		    continue;
		}
		if(fighter.state[1]!=events[fighter.state[25]][i][1]){
		    continue;
		}
		if(events[fighter.state[25]][i][4]!=2){
		    if(events[fighter.state[25]][i][4]!=fighter.state[2]){
			continue;
		    }
		}
		if(events[fighter.state[25]][i][3]!=100){
		    // Only the first matching event fires, because of the break below, and the chance test
		    // skips values above [3], so 0..[3] of 0..99 pass.
		    if(Math.abs(random.nextInt()%100)>events[fighter.state[25]][i][3]){
			continue;
		    }
		}
		if(!(events[fighter.state[25]][i][5]==-1||matchesStep(events[fighter.state[25]][i][5]))){
		    continue;
		}
		fighter.state[30]=0;
		nextAction=events[fighter.state[25]][i][0];
		fired=true;
		break;
	    }
	}
    }
    
    /**
     * Calls collideWithTiles for its effect and ignores the result. States 0, 12, 13 and 14 check
     * direction 3 and then the facing. States 1, 3, 16 and 30 check the facing, and only for a
     * type-3 fighter.
     */
    public void checkTiles(){
	switch(fighter.state[1]){
	    case(0):
	    case(12):
	    case(13):
	    case(14):
		fighter.collideWithTiles(3);
		fighter.collideWithTiles(fighter.state[2]);
		break;
	    case(1):
	    case(3):
	    case(16):
	    case(30):
		if(fighter.state[0]==3){
		    fighter.collideWithTiles(fighter.state[2]);
		}
		break;
	}
    }
}
