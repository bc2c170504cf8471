/**
 * EnemyManager creates 23 of these with count 1 and status -1.
 */
public class Cell {
    int status;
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
