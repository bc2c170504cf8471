/**
 * Keeps 23 Cell slots, six counters and two tags. initCells builds the cells only when none exist:
 * each gets count 1, flags 0 and status -1, except cell 0, which gets status 0. releaseCells drops
 * them so they can be rebuilt.
 */
public class EnemyManager implements GameConstants {
    Cell[] cells;
    int[] counters;
    byte[] tags;
    
    public EnemyManager() {
        this.counters = new int[]{0, 0, 0, 0, 0, 0};
        this.tags = new byte[]{0, 0};
        initCells();
    }
    
    public void initCells() {
        if (cells == null) {
            cells = new Cell[23];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new Cell();
                cells[i].count = 1;
                cells[i].flags = 0;
                cells[i].status = -1;
                
                if (i == 0) {
                    cells[i].status = 0;
                }
            }
        }
    }
    
    public void releaseCells() {
        cells = null;
    }
}
