/*
 * Builds a solid wall tile: a static body with a blue sprite that also loads its own hit sound.
 */
package personal.elos.truster.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import personal.elos.truster.BodyFactory;

public class WallTile extends LevelTile {
 
  Sound hitSound;

  public WallTile(Level level, int col, int row) {
    super(level, row, col);
    hitSound = Gdx.audio.newSound(Gdx.files.internal("audio/hit.ogg"));
    body = BodyFactory.createStaticBodyAndFixture(level.getWorld(),
            getX(), getY(), 2, 2);

    createSprite("tileset/blue.png", getX(), getY());
   }

public void playHitSound(){
    hitSound.play();
    
}

@Override
public void dispose() {
    super.dispose();
    // Each wall holds its own loaded sound, so every wall must be disposed for it to be released.
    hitSound.dispose();
}


}
