/**
 * EnemyManager creates 23 of these with count 1 and start -1.
 */
public class Cell {
    int start;
    int count;
    int step;
    int flags;
    int[] offsets;
    int[] values;
    
    public Cell() {
    }
    
    public void reset() {
    }
}
