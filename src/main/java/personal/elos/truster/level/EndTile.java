/*
 * Builds the level's end tile: a kinematic sensor body at the tile's grid position, drawn with a
 * green sprite.
 */
package personal.elos.truster.level;

import personal.elos.truster.BodyFactory;

public class EndTile extends LevelTile {

    public EndTile(Level level, int col, int row) {
        // Arguments go to LevelTile as (row, col), the reverse of this constructor's own order.
        super(level, row, col);
        body = BodyFactory.createKinematicBody(level.getWorld(),
                getX(), getY(), 2, 2);
        body.getFixtureList().get(0).setSensor(true);
        createSprite("tileset/green.png", getX(), getY());
    }
}
