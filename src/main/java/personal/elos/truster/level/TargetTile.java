/*
 * Builds a target tile: a kinematic sensor body with a red sprite, whose first fixture is tagged
 * with the string "targetTile".
 */
package personal.elos.truster.level;

import personal.elos.truster.BodyFactory;

public class TargetTile extends LevelTile {

    public TargetTile(Level level, int col, int row) {
        super(level, row, col);
        body = BodyFactory.createKinematicBody(level.getWorld(), 
                getX(), getY(), 2, 2);        
        createSprite("tileset/red.png", getX(), getY());
        body.getFixtureList().get(0).setUserData("targetTile");
        body.getFixtureList().get(0).setSensor(true);
    }
}
