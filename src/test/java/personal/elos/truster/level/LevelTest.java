/*
 * Builds levels from their level files on the headless setup and checks the tile bodies, start
 * position and gravity each one yields, plus the exception for a character that is not a tile.
 */
package personal.elos.truster.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;

import personal.elos.truster.HeadlessGame;
import personal.elos.truster.Main;

public class LevelTest {

	@Before
	public void setUp() {
		HeadlessGame.setUp();
	}

	@Test
	public void levelFileGivesItsTilesWithTheFirstLineOnTop() {
		Level level = new Level(new Main(), "level1.txt");
		Array<Body> bodies = new Array<Body>();
		level.getWorld().getBodies(bodies);
		int walls = 0;
		Vector2 target = null;
		Vector2 end = null;
		// Tiles are told apart by the Entity class stored as each body's user data.
		for (Body b : bodies) {
			if (b.getUserData() instanceof WallTile) {
				walls++;
			} else if (b.getUserData() instanceof TargetTile) {
				target = b.getPosition();
			} else if (b.getUserData() instanceof EndTile) {
				end = b.getPosition();
			}
		}
		// The positions are world coordinates of the tile centres; target, end and start share y =
		// 8.
		assertEquals(54, walls);
		assertEquals(new Vector2(36, 8), target);
		assertEquals(new Vector2(68, 8), end);
		assertEquals(new Vector2(8, 8), level.getStartPos());
	}

	@Test
	public void gravityFollowsTheLevelName() {
		assertEquals(-5f, new Level(new Main(), "level1.txt").getWorld().getGravity().y, 0f);
		assertEquals(-5f, new Level(new Main(), "level3.txt").getWorld().getGravity().y, 0f);
		// Level 4 has no gravity and level 2 is stronger than levels 1 and 3.
		assertEquals(0f, new Level(new Main(), "level4.txt").getWorld().getGravity().y, 0f);
		assertEquals(-10f, new Level(new Main(), "level2.txt").getWorld().getGravity().y, 0f);
	}

	@Test
	public void unknownCharacterThrows() {
		try {
			new Level(new Main(), "bad.txt");
			fail();
		} catch (RuntimeException e) {
			// The message is compared exactly.
			assertEquals("wrong tile type in level", e.getMessage());
		}
	}
}
