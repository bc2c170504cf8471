/*
 * Moves the hero Fighter between numbered states held in hero.state[1], using a tick count in
 * hero.state[30] and the unit type in hero.state[25]. update runs the timed random rules and then
 * the event rules supplied through setTables. updateState reacts to tile checks, and
 * resolveCollisions reacts to contact with units stored by group in units. updateState and
 * resolveCollisions share the latch held in hero.attached, hero.otherType and hero.otherSlot.
 * State changes made by the rules and by updateState reset state[30] to 0, while those made by
 * resolveCollisions leave it as it is.
 */
import java.util.Random;

public class GameStateMachine implements GameConstants {
    Fighter hero;
    /**
     * Indexed by group number, so group 17 is units[17]; a whole row may be null, and the loops
     * below check for that before scanning a row.
     */
    Fighter[][] units;
    ArrayParser parser;
    Random random;
    int[][] ranges = { { 10, 20 }, { 20, 40 },
            { 40, 60 }, { 60, 90 },
            { 90, 120 }, { 120, 150 },
            { 150, 200 }, { 200, 250 },
            { 250, 300 }, { 300, 400 } };
    /**
     * Row 0 lists the groups checked for body contact, row 1 the groups hit with side 2 in states
     * 4 and 21, and row 2 the groups the hero can latch onto.
     */
    int[][] unitGroups = {
            { 10, 17 },
            { 10 },
            { 10, 17, 12, 14 } };
    /**
     * The first index is the hero's unit type from state[25] and the second is the rule; each rule
     * has the six columns listed above applyRandomRules.
     */
    int[][][] randomRules;
    /**
     * One row per rule, with the five columns listed above applyEventRules; may be null.
     */
    int[][] eventRules;

    /**
     * Keeps the given references; both rule tables stay null until setTables is called.
     */
    public GameStateMachine(Fighter hero, Fighter[][] units, ArrayParser parser, Random random) {
        this.hero = hero;
        this.units = units;
        this.parser = parser;
        this.random = random;
    }

    /**
     * Replaces both tables. eventRules may be null, but randomRules must have a row for every
     * value hero.state[25] can take, because applyRandomRules indexes it without a check.
     */
    public void setTables(int[][][] randomRules, int[][] eventRules) {
        this.randomRules = randomRules;
        this.eventRules = eventRules;
    }

    /**
     * Codes 0 to 7 name tile tests: 0 and 1 test the side in state[2]; 2 and 3 test side 2 or side
     * 3; 4 and 5 also need state[2] to be 0 or 1; 6 and 7 pass when side 2 or side 3 has no hit.
     * For example, code 5 with state[2] = 1 and a hit on side 1 is true, and with state[2] = 0 it
     * is false. Any other code is false.
     */
    public boolean isConditionMet(int cond) {
        boolean matches = true;
        if (cond == 0) {
            if (hero.collideWithTiles(hero.state[2])) {
                return matches;
            }
        } else if (cond == 1) {
            if (hero.collideWithTiles(hero.state[2])) {
                return matches;
            }
        } else if (cond == 2) {
            if (hero.collideWithTiles(cond)) {
                return matches;
            }
        } else if (cond == 3) {
            if (hero.collideWithTiles(cond)) {
                return matches;
            }
        } else if (cond == 4) {
            if (hero.state[2] == cond - 4 && hero.collideWithTiles(hero.state[2])) {
                return matches;
            }
        } else if (cond == 5) {
            if (hero.state[2] == cond - 4 && hero.collideWithTiles(hero.state[2])) {
                return matches;
            }
        } else if (cond == 6) {
            if (!hero.collideWithTiles(cond - 4)) {
                return matches;
            }
        } else if (cond == 7 && !hero.collideWithTiles(cond - 4)) {
            return matches;
        }
        matches = false;
        return matches;
    }

    /**
     * Phase 0 holds while state[37] is below 17 and phase 1 holds from 17 up, so exactly one of
     * them is true for any value: 16 meets phase 0 and 17 meets phase 1. Other phase codes are
     * false.
     */
    public boolean isPhaseMet(int phase) {
        boolean matches = true;
        if (phase == 0) {
            if (hero.state[37] < 17) {
                return matches;
            }
        } else if (phase == 1 && hero.state[37] >= 17) {
            return matches;
        }
        matches = false;
        return matches;
    }

    // Hit check against the units of the given group; applies damage and cooldown to the hero
    public boolean tryAttack(int group) {
        boolean matches = false;
        if (units[group] != null) {
            for (int unitIndex = 0; unitIndex < units[group].length;
                    unitIndex++) {
                // Only units in view count, and a unit in state 14 is never a target.
                if (units[group][unitIndex].inView &&
                        units[group][unitIndex].state[1] != 14) {
                    // Group 17 units count only in states 5 and 7. A tracked one ends the scan and
                    // returns true even while state[32] is above 0, and in that case no damage is
                    // applied.
                    if (group == 17) {
                        if (units[group][unitIndex].state[1] == 5 ||
                                units[group][unitIndex].state[1] == 7) {
                            if (hero.trackTarget(units[group][unitIndex])) {
                                // Damage needs state[32] at 0 or below; this class sets it to 25
                                // and never lowers it.
                                if (hero.state[32] <= 0) {
                                    hero.state[3] -= 20;
                                    hero.state[32] = 25;
                                    // A hit drops the latch but leaves otherType and otherSlot as
                                    // they were.
                                    hero.attached = false;
                                }
                                matches = true;
                                break;
                            }
                        }
                    } else if (hero.trackTarget(units[group][unitIndex]) &&
                            hero.state[32] <= 0) {
                        hero.state[3] -= 20;
                        hero.state[32] = 25;
                        hero.attached = false;
                        matches = true;
                        break;
                    }
                }
            }
        }
        return matches;
    }

    // Each rule: {unit type, next state, tile condition, attacking group, required state}; -1 means unused
    public void applyEventRules() {
        // With no table set this is a no-op, so setTables may pass null for eventRules.
        if (eventRules == null) {
            return;
        }
        // While the hero is in state 14, no event rule can change its state.
        if (hero.state[1] == 14) {
            return;
        }
        // Filters run in the order type, required state, tile condition, attack, and the first
        // rule that passes all of them ends the scan. For example, {-1, 6, 3, -1, 5} moves a hero
        // of any type from state 5 to state 6 when side 3 has a hit.
        for (int ruleIndex = 0; ruleIndex < eventRules.length; ruleIndex++) {
            if (eventRules[ruleIndex][0] != -1) {
                if (hero.state[25] != eventRules[ruleIndex][0]) {
                    continue;
                }
            }
            if (eventRules[ruleIndex][4] != -1) {
                if (hero.state[1] != eventRules[ruleIndex][4]) {
                    continue;
                }
            }
            if (eventRules[ruleIndex][2] != -1) {
                if (!isConditionMet(eventRules[ruleIndex][2])) {
                    continue;
                }
            }
            // The attack test runs last because tryAttack can take 20 from state[3], set state[32]
            // and drop the latch; running it earlier would apply those effects for rules that then
            // fail another filter.
            if (eventRules[ruleIndex][3] != -1) {
                if (!tryAttack(eventRules[ruleIndex][3])) {
                    continue;
                }
            }
            // A rule whose next state is -1 still stops the scan, so it blocks later rules without
            // changing the state.
            if (eventRules[ruleIndex][1] != -1) {
                hero.state[1] = eventRules[ruleIndex][1];
                hero.state[30] = 0;
            }
            return;
        }
    }

    /**
     * Per-state tile checks. The shared block keeps a latch only while side 3 contact still holds
     * with the unit in hero.otherType and hero.otherSlot. Those two must have been set by
     * resolveCollisions before attacking became true.
     */
    public void updateState() {
        // States not listed fall to default and get no tile checks; in every listed group the
        // latch test runs only when the tile test on side state[2] hits.
        switch (hero.state[1]) {
        default:
            break;
        case 0:
        case 3:
        case 5:
        case 12:
        case 14:
        case 28:
        case 32:
        case 33:
        case 34:
            // Only state 5 can move to 6 here, but because the tile test comes first in the &&,
            // states 12 and 14 still run the side 3 check.
            if (hero.state[1] == 5 || hero.state[1] == 12 ||
                    hero.state[1] == 14) {
                if (hero.collideWithTiles(3) &&
                        hero.state[1] == 5) {
                    hero.state[1] = 6;
                    hero.state[30] = 0;
                }
            }
            if (hero.collideWithTiles(hero.state[2])) {
                if (hero.attached) {
                    if (!hero.collideWithFighter(units[hero.otherType][hero.
                                            otherSlot], 3)) {
                        hero.attached = false;
                    }
                }
            }
            break;
        case 4:
        case 21:
            // Reaching side 2 drops states 4 and 21 to 5 and copies state[9] into state[35]; the
            // latch test below still runs in the same call.
            if (hero.collideWithTiles(2)) {
                hero.state[1] = 5;
                hero.state[30] = 0;
                hero.state[35] = hero.state[9];
            }
            if (hero.collideWithTiles(hero.state[2])) {
                if (hero.attached) {
                    if (!hero.collideWithFighter(units[hero.otherType][hero.
                                            otherSlot], 3)) {
                        hero.attached = false;
                    }
                }
            }
            break;
        case 6:
        case 31:
            if (hero.collideWithTiles(hero.state[2])) {
                if (hero.attached) {
                    if (!hero.collideWithFighter(units[hero.otherType][hero.
                                            otherSlot], 3)) {
                        hero.attached = false;
                    }
                }
            }
            // State 31 also runs the side 3 check, and its result is not used.
            if (hero.state[1] == 31) {
                hero.collideWithTiles(3);
            }
            break;
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 16:
        case 17:
        case 26:
        case 27:

            // These states copy state[9] into state[35] on a side 2 hit without changing state,
            // then run the side 3 check with its result unused.
            if (hero.collideWithTiles(2)) {
                hero.state[35] = hero.state[9];
            }
            hero.collideWithTiles(3);
            if (hero.collideWithTiles(hero.state[2])) {
                if (hero.attached) {
                    if (!hero.collideWithFighter(units[hero.otherType][hero.
                                            otherSlot], 3)) {
                        hero.attached = false;
                    }
                }
            }
            break;
        case 20:
        case 30:
            // Both tests can pass in one call: losing side 3 first sets state 5, then a hit on
            // side state[2] overrides it with 31 and sets state[26] to -12 and state[27] to -6.
            if (!hero.collideWithTiles(3)) {
                hero.state[1] = 5;
                hero.state[30] = 0;
            }
            if (hero.collideWithTiles(hero.state[2])) {
                hero.state[1] = 31;
                hero.state[26] = -12;
                hero.state[27] = -6;
                hero.state[30] = 0;
                if (hero.attached) {
                    if (!hero.collideWithFighter(units[hero.otherType][hero.
                                            otherSlot], 3)) {
                        hero.attached = false;
                    }
                }
            }
            break;
        }
    }

    // Each rule: {next state, required state, timer period, chance in percent, direction (2 = any), phase or -1}
    public void applyRandomRules() {
        int ruleIndex = 0;
        // Scans only the rules for the hero's type; the first rule to pass every test fires and
        // ends the scan.
        for (; ruleIndex < randomRules[hero.state[25]].length;
                ruleIndex++) {
            // A rule is considered only on ticks that are a non-zero multiple of its period:
            // period 10 fires at ticks 10, 20, 30 and so on, never at tick 0. Nothing in this
            // class increases state[30], and a period of 0 would throw ArithmeticException once
            // the tick is non-zero.
            if (hero.state[30] == 0 ||
                    hero.state[30] %
                    randomRules[hero.state[25]][ruleIndex][2] != 0) {
                continue;
            }
            if (hero.state[1] ==
                    randomRules[hero.state[25]][ruleIndex][1]) {
                // A direction of 2 matches any state[2]; any other value must equal state[2].
                if (randomRules[hero.state[25]][ruleIndex][4] ==
                        2 ||
                        randomRules[hero.state[25]][ruleIndex][4] ==
                        hero.state[2]) {
                    // A chance of 100 skips the roll. Otherwise the roll is 0 to 99 and passes
                    // when it is at most the chance, so a chance of 30 lets rolls 0 through 30
                    // pass.
                    if (randomRules[hero.state[25]][ruleIndex][3] !=
                            100) {
                        if (Math.abs(random.nextInt() %
                                     100) >
                                randomRules[hero.state[25]][
                                ruleIndex][3]) {

                            continue;
                        }
                    }
                    // A phase of -1 skips the state[37] test.
                    if (randomRules[hero.state[25]][ruleIndex][5] !=
                            -1) {
                        if (!isPhaseMet(randomRules[hero.state[25]][
                                        ruleIndex][5])) {

                            continue;
                        }
                    }
                    hero.state[30] = 0;
                    hero.state[1] = randomRules[hero.state[25]][
                                    ruleIndex][0];
                    // Entering 31 sets state[26] and state[27] to -12 and -6, the same values
                    // updateState uses for this state.
                    if (hero.state[1] == 31) {
                        hero.state[26] = -12;
                        hero.state[27] = -6;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Random rules run before event rules, so an event rule sees, and can replace, a state that a
     * random rule set in the same call; a random move into state 14 also blocks every event rule.
     */
    public void update() {
        applyRandomRules();
        applyEventRules();
    }

    /**
     * Per-state unit contact. Latching records the unit in hero.otherType and hero.otherSlot and
     * sets attacking, and releasing clears attacking. Group 17 units take part in body contact
     * only while their own state is 0.
     */
    public void resolveCollisions() {
        // States not listed get no unit contact. Each group ends with body contact against row 0
        // of unitGroups, and the results of those tests are not used.
        switch (hero.state[1]) {
        default:
            break;
        case 0:
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 31:

        case 34:
            // Latching here needs state[27] above 0; the candidates are in-view units of groups
            // 10, 17, 12 and 14, tested on side 3.
            if (!hero.attached) {
                for (int groupIndex = 0; groupIndex < unitGroups[2].length;
                        groupIndex++) {
                    if (units[unitGroups[2][groupIndex]] != null) {
                        for (int unitIndex = 0;
                                unitIndex < units[unitGroups[2][groupIndex]].
                                length; unitIndex++) {
                            if (units[unitGroups[2][groupIndex]][unitIndex].
                                inView) {
                                if (hero.state[27] > 0) {
                                    if (hero.collideWithFighter(units[unitGroups[2][
                                                           groupIndex]][
                                            unitIndex], 3)) {
                                        // The break leaves only the unit loop, so a later group in
                                        // row 2 can also latch and overwrite otherType and
                                        // otherSlot; with hits in groups 10 and 14, the latch ends
                                        // on group 14.
                                        hero.attached = true;
                                        hero.otherSlot = unitIndex;
                                        hero.otherType = unitGroups[2][
                                                         groupIndex];
                                        // States 31 and 7 to 12 keep their state on latching; any
                                        // other state in this group becomes 0.
                                        if (hero.state[1] != 31 &&
                                                (hero.state[1] > 12 ||
                                                 hero.state[1] < 7)) {
                                            hero.state[1] = 0;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (hero.attached) {
                    // The latch is released when the unit leaves view or side 3 contact ends.
                    // setGravity(5) is then applied, and an in-view group 10 unit can be latched
                    // again at once if state[27] is 0 or above.
                    if (!units[hero.otherType][hero.otherSlot].
                        inView ||
                        !hero.collideWithFighter(units[hero.otherType][
                                            hero.otherSlot], 3)) {
                        hero.attached = false;
                        hero.setGravity(5);
                        if (units[10] != null) {
                            for (int unitIndex = 0;
                                    unitIndex < units[10].
                                    length; unitIndex++) {
                                if (units[10][unitIndex].
                                    inView) {
                                    if (hero.state[27] >= 0) {
                                        if (hero.
                                            collideWithFighter(units[10][
                                                unitIndex], 3)) {
                                            hero.attached = true;
                                            hero.otherSlot = unitIndex;
                                            hero.otherType = 10;
                                            // Uses the same state test as the first latch: gravity
                                            // is set to 0 unless the state is 31 or 7 to 12.
                                            if (hero.state[1] != 31 &&
                                                    (hero.state[1] > 12 ||
                                                     hero.state[1] < 7)) {
                                                hero.setGravity(0);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Without a new latch the state becomes 5 unless it is 31 or 7 to 11, so
                        // state 12 falls to 5 here even though the gravity test above spares it.
                        if (hero.state[1] != 31) {
                            if (!hero.attached) {
                                if (hero.state[1] > 11 ||
                                        hero.state[1] < 7) {
                                    hero.state[1] = 5;
                                }
                            }
                        }
                    }
                }
            }
            // Body contact tests each in-view unit of groups 10 and 17 on side state[2].
            for (int groupIndex = 0; groupIndex < unitGroups[0].length; groupIndex++) {
                if (units[unitGroups[0][groupIndex]] != null) {
                    for (int unitIndex = 0;
                            unitIndex < units[unitGroups[0][groupIndex]].
                            length; unitIndex++) {
                        if (units[unitGroups[0][groupIndex]][unitIndex].
                            inView) {
                            if (unitGroups[0][groupIndex] != 17 ||
                                    unitGroups[0][groupIndex] == 17 &&
                                    units[unitGroups[0][groupIndex]][
                                    unitIndex].state[1] == 0) {
                                hero.collideWithFighter(units[unitGroups[0][
                                        groupIndex]][unitIndex],
                                                   hero.state[2]);
                            }
                        }
                    }
                }
            }
            break;
        case 4:
        case 21:

            // States 4 and 21 test group 10 on side 2 instead of latching: a hit records otherType
            // and otherSlot but leaves attached unchanged.
            for (int groupIndex = 0; groupIndex < unitGroups[1].length; groupIndex++) {
                if (units[unitGroups[1][groupIndex]] != null) {
                    for (int unitIndex = 0;
                            unitIndex < units[unitGroups[1][groupIndex]].
                            length; unitIndex++) {
                        if (units[unitGroups[1][groupIndex]][unitIndex].
                            inView) {
                            if (hero.collideWithFighter(units[unitGroups[1][
                                                   groupIndex]][unitIndex],
                                                   2)) {
                                if (unitGroups[1][groupIndex] == 10) {
                                    hero.otherType = 10;
                                    hero.otherSlot = unitIndex;
                                    break;

                                } else {
                                    hero.state[1] = 5;
                                    hero.state[27] = 0;
                                    break;

                                }
                            }
                        }
                    }
                }
            }
            for (int groupIndex = 0; groupIndex < unitGroups[0].length; groupIndex++) {
                if (units[unitGroups[0][groupIndex]] != null) {
                    for (int unitIndex = 0;
                            unitIndex < units[unitGroups[0][groupIndex]].
                            length; unitIndex++) {
                        if (unitGroups[0][groupIndex] != 17 ||
                                unitGroups[0][groupIndex] == 17 &&
                                units[unitGroups[0][groupIndex]][unitIndex].
                                state[1] == 0) {
                            if (units[unitGroups[0][groupIndex]][
                                unitIndex].inView) {
                                hero.collideWithFighter(units[
                                                   unitGroups[0][
                                                   groupIndex]][
                                        unitIndex],
                                                   hero.state[2]);
                            }
                        }
                    }
                }
            }
            break;
        case 14:
        case 18:

        case 26:
        case 27:
        case 28:

        case 32:
        case 33:

            // Unlike the first group, latching here needs no state[27] test and leaves the state
            // as it is.
            if (!hero.attached) {
                for (int groupIndex = 0; groupIndex < unitGroups[2].length;
                        groupIndex++) {
                    if (units[unitGroups[2][groupIndex]] != null) {
                        for (int unitIndex = 0;
                                unitIndex < units[unitGroups[2][groupIndex]].
                                length; unitIndex++) {
                            if (units[unitGroups[2][groupIndex]][unitIndex].
                                inView) {
                                if (hero.collideWithFighter(units[unitGroups[2][
                                                       groupIndex]][
                                        unitIndex], 3)) {
                                    hero.attached = true;
                                    hero.otherSlot = unitIndex;
                                    hero.otherType = unitGroups[2][
                                                     groupIndex];
                                    break;

                                }
                            }
                        }
                    }
                }
            } else {
                if (hero.attached) {
                    if (!units[hero.otherType][hero.otherSlot].
                        inView ||
                        !hero.collideWithFighter(units[hero.otherType][
                                            hero.otherSlot], 3)) {
                        // Release sends the hero straight to state 5, with no setGravity call and
                        // no retry on group 10.
                        hero.attached = false;
                        hero.state[1] = 5;
                    }
                }
            }
            for (int groupIndex = 0; groupIndex < unitGroups[0].length; groupIndex++) {
                if (units[unitGroups[0][groupIndex]] != null) {
                    for (int unitIndex = 0;
                            unitIndex < units[unitGroups[0][groupIndex]].
                            length; unitIndex++) {
                        if (units[unitGroups[0][groupIndex]][unitIndex].
                            inView) {
                            if (unitGroups[0][groupIndex] != 17 ||
                                    unitGroups[0][groupIndex] == 17 &&
                                    units[unitGroups[0][groupIndex]][
                                    unitIndex].state[1] == 0) {
                                hero.collideWithFighter(units[unitGroups[0][
                                        groupIndex]][unitIndex],
                                                   hero.state[2]);
                            }
                        }
                    }
                }
            }
            break;
        case 20:
        case 29:
        case 30:
            // Here a new latch always moves the state to 0.
            if (!hero.attached) {
                for (int groupIndex = 0; groupIndex < unitGroups[2].length;
                        groupIndex++) {
                    if (units[unitGroups[2][groupIndex]] != null) {
                        for (int unitIndex = 0;
                                unitIndex < units[unitGroups[2][groupIndex]].
                                length; unitIndex++) {
                            if (units[unitGroups[2][groupIndex]][unitIndex].
                                inView) {
                                if (hero.collideWithFighter(units[unitGroups[2][
                                                       groupIndex]][
                                        unitIndex], 3)) {
                                    hero.attached = true;
                                    hero.otherSlot = unitIndex;
                                    hero.otherType = unitGroups[2][
                                                     groupIndex];
                                    hero.state[1] = 0;
                                    break;

                                }
                            }
                        }
                    }
                }
            } else {
                if (hero.attached) {
                    if (!units[hero.otherType][hero.otherSlot].
                        inView ||
                        !hero.collideWithFighter(units[hero.otherType][
                                            hero.otherSlot], 3)) {
                        hero.attached = false;
                        hero.setGravity(5);
                        if (units[10] != null) {
                            for (int unitIndex = 0;
                                    unitIndex < units[10].
                                    length; unitIndex++) {
                                if (units[10][unitIndex].
                                    inView) {
                                    if (hero.state[27] >= 0) {
                                        if (hero.
                                            collideWithFighter(units[10][
                                                unitIndex], 3)) {
                                            hero.attached = true;
                                            hero.otherSlot = unitIndex;
                                            hero.otherType = 10;
                                            if (hero.state[1] != 31 &&
                                                    (hero.state[1] > 12 ||
                                                     hero.state[1] < 7)) {
                                                hero.setGravity(0);
                                            }
                                            break;

                                        }
                                    }
                                }
                            }
                        }
                        // Without a new latch, the state becomes 5 whatever it was.
                        if (!hero.attached) {
                            hero.state[1] = 5;
                        }
                    }
                }
            }
            for (int groupIndex = 0; groupIndex < unitGroups[0].length; groupIndex++) {
                if (units[unitGroups[0][groupIndex]] != null) {
                    // In these states group 17 is left out of body contact whatever its own state.
                    if (unitGroups[0][groupIndex] != 17) {
                        for (int unitIndex = 0;
                                unitIndex <
                                units[unitGroups[0][groupIndex]].length;
                                unitIndex++) {
                            if (units[unitGroups[0][groupIndex]][unitIndex].
                                inView) {
                                hero.collideWithFighter(units[unitGroups[0][
                                        groupIndex]][unitIndex],
                                                   hero.state[2]);
                            }
                        }
                    }
                }
            }
            break;
        }
    }
}
