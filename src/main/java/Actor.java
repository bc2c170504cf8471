/**
 * Holds one actor's mutable game state as package-visible fields and has no methods. The fields
 * cover vitals, movement, animation counters, score and inventory, and a two-element position
 * array. Constant state codes run from 0 to 4, and the rise defaults are 50 and 12.
 */
public class Actor {
    int health;
    int maxHealth;
    int speed;
    int jumpPower;
    int facing;
    int state;
    int timer;
    int animFrame;
    int damage;
    int lives;
    int score;
    int coins;
    String name;
    int level;
    int xp;
    Fighter inventory;
    int ammo;
    int shield;
    int stamina;
    final int stateIdle = 1;
    final int stateNone = 0;
    final int stateRun = 2;
    final int stateJump = 3;
    final int stateFall = 4;
    int[] position = new int[2];
    int riseHeight = 50;
    int riseStep = 12;
    int kind;
    int frame;
    int animIndex;
    int baseY;
    int frameIndex;
    int tick;
    int counter;
    int delay;
    int mode;
    int role;
    
    public Actor() {
    }
}
