/*
 * Base for grid tiles: stores a tile's column and row and turns them into Box2D positions at 4
 * units per cell; e.g. col 3, row 2 sits at (12, 8).
 */
package personal.elos.truster.level;

import personal.elos.truster.entities.Entity;

public abstract class LevelTile extends Entity {

    protected int col;
    protected int row;
    protected final int width = 2;
    protected final int height = 2;
    protected Level level;

    /**
     * Takes row before col; the subclass constructors take (col, row) and swap them.
     */
    public LevelTile(Level level, int row, int col) {
        super(level);
        this.level = level;
        this.col = col;
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    // box2d
    public float getX() {
        return col * 4.0f;
    }

    // box2d
    public float getY() {
        return row * 4.0f;
    }
}
