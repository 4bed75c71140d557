/*
 * Builds one playable level: it reads a text map into tile entities placed in a new Box2D world,
 * and keeps the start position and the gravity setting. The constructor loads the map first and
 * only then applies the stored gravity to the world. Each frame the caller steps the world, then
 * calls sweepDeadBodies and addBodies, so destroying and creating bodies happens outside the world
 * step. Bodies for a new Target are queued through addTargetBody and built later by addBodies.
 */
package personal.elos.truster.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import personal.elos.truster.ContactHandler;
import personal.elos.truster.Main;
import personal.elos.truster.entities.Entity;
import personal.elos.truster.entities.Target;

public class Level {

    private final World world;
    /**
     * Holds the gravity to restore when gravity is switched back on. getGravity returns this same
     * object, so setGravity changes show through it.
     */
    private final Vector2 gravity = new Vector2(0f, -10f);
    /**
     * Whether the world currently runs with the stored gravity or with zero.
     */
    private boolean isGravity = true;
    // 2d map array ( row von unten nach oben, col )
    private List<List<LevelTile>> tiles;
    private Vector2 start = new Vector2(0.0f, 0.0f);
    private static List<Body> bodiesToDestroy;
    private Array<Body> bodies = new Array<Body>();
    /**
     * Pending pair for one Target: slot 0 is the origin body and slot 1 the remote body; a null
     * slot 0 means nothing is pending.
     */
    private Body[] bodiesToAdd = new Body[2];
    private final Main main;

    public Level(Main main, String levelName) {
        this.main = main;
        bodiesToDestroy = new ArrayList<Body>();
        world = new World(gravity, true);
        world.setContactListener(new ContactHandler());
        tiles = new ArrayList<List<LevelTile>>();
        try {
            loadFromFile("levels/" + levelName);
        } catch (IOException ex) {
            // A missing or unreadable map is logged and then rethrown unchecked, so construction
            // fails instead of giving an empty level.
            Logger.getLogger(Level.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        // Gravity overrides by file name; any other name keeps (0, -10). setGravity only edits the
        // stored vector, so the world.setGravity call after these checks is what applies it.
        if (levelName.equals("level1.txt")) {
            setGravity(0f, -5f);
        }
        if (levelName.equals("level3.txt")) {
            setGravity(0f, -5f);
        }
        if (levelName.equals("level4.txt")) {
            setGravity(0f, 0f);
        }
        world.setGravity(gravity);
    }

    public Main getMain() {
        return main;
    }

    public World getWorld() {
        return world;
    }

    public void setGravity(float x, float y) {
        gravity.x = x;
        gravity.y = y;
    }

    public boolean isGravity() {
        return isGravity;
    }

    /**
     * Switching off sets the world to zero without touching the stored vector, so switching on
     * restores the last value given to setGravity.
     */
    public void toggleGravity() {
        if (isGravity) {
            world.setGravity(new Vector2(0f, 0f));
            isGravity = false;
        } else {
            world.setGravity(gravity);
            isGravity = true;
        }
    }

    public Vector2 getStartPos() {
        return start;
    }

    /**
     * Reads every line, reverses them so the file's last line becomes row 0, then turns each
     * character into a tile, the start marker or nothing.
     */
    private void loadFromFile(String path) throws FileNotFoundException, IOException {
        FileHandle handle = Gdx.files.internal(path);
        List<String> lines = new ArrayList<String>();
        String line = "";
        try (BufferedReader in = new BufferedReader(handle.reader())) {
            while (in.ready()) {
                line = in.readLine();
                Gdx.app.debug("Level", line);
                lines.add(line);
            }
        }
        Collections.reverse(lines);
        List<LevelTile> l;
        char c;
        for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i);
            l = new ArrayList<LevelTile>();
            for (int j = 0; j < line.length(); j++) {
                c = line.charAt(j);
                // 'S' sets the start in the same units as tile positions, 4 per cell; e.g. 'S' at
                // column 2 of row 1 gives start (8, 4). If several appear, the last one read wins.
                if ('S' == c) {
                    start.y = i * 4;
                    start.x = j * 4;
                } else if (',' != c){
                    l.add(createTile(c, j, i));
                }
            }
            // A row list holds only the created tiles, so a tile's index in it can differ from its
            // column; getCol gives the real column.
            tiles.add(l);
        }

    }

    /**
     * Maps 'E', 'T' and '#' to end, target and wall tiles, and gives each tile itself as user
     * data.
     */
    private LevelTile createTile(char c, int col, int row) {
        LevelTile tile;
        switch (c) {
            case 'E':
                tile = new EndTile(this, col, row);
                break;
            case 'T':
                tile = new TargetTile(this, col, row);
                break;
            case '#':
                tile = new WallTile(this, col, row);
                break;
            default:
                throw new RuntimeException("wrong tile type in level");
        }
        tile.setUserData(tile);
        return tile;
    }

    public Vector2 getGravity() {
        return gravity;
    }

    /**
     * Disposes each entity flagged for delete, destroys its body and clears the body's user data.
     * Every body's user data is cast to Entity and read here, so each body in the world must carry
     * one. Box2D does not allow destroying bodies during a step, so this runs after world.step.
     */
    public void sweepDeadBodies() {
        world.getBodies(bodies);
        Entity e;
        for (Body b : bodies) {
            e = (Entity) b.getUserData();
            if (e.isFlaggedForDelete) {
                Gdx.app.debug("sweep", b.toString());
                e.dispose();
                world.destroyBody(b);
                b.setUserData(null);
            }
        }

    }

    /**
     * Only one pair is held, so a second call before addBodies replaces the first.
     */
    public void addTargetBody(Body originBody, Body remoteBody) {
        bodiesToAdd[0] = originBody;
        bodiesToAdd[1] = remoteBody;
    }

    /**
     * Builds the queued Target, if any, then clears both slots so it is built only once.
     */
    public void addBodies() {
        if (bodiesToAdd[0] == null) {
            return;
        }
        Target t = new Target(this, bodiesToAdd[0], bodiesToAdd[1]);
        t.setUserData(t);
        bodiesToAdd[0] = null;
        bodiesToAdd[1] = null;
    }
}
