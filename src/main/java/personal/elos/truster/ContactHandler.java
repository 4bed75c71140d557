package personal.elos.truster;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import personal.elos.truster.entities.Entity;
import personal.elos.truster.entities.Ship;
import personal.elos.truster.level.EndTile;
import personal.elos.truster.level.WallTile;

/**
 * Reaches the game through the bodies' user data, which is each body's Entity: pick-up of the
 * target tile, delivery on the end tile and wall hits.
 */
public class ContactHandler implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		handle(contact.getFixtureA(), contact.getFixtureB());
		handle(contact.getFixtureB(), contact.getFixtureA());
	}

	/**
	 * Acts on what fixture a's entity meets in fixture b. Bodies are only added and removed after
	 * the step, by Level.sweepDeadBodies and Level.addBodies.
	 */
	private void handle(Fixture a, Fixture b) {
		Entity entity = (Entity) a.getBody().getUserData();
		Entity other = (Entity) b.getBody().getUserData();
		if (entity instanceof Ship && "targetTile".equals(b.getUserData()) && !((Ship) entity).hasTowable) {
			entity.getLevel().addTargetBody(b.getBody(), a.getBody());
			other.isFlaggedForDelete = true;
		} else if ("target".equals(a.getUserData()) && other instanceof EndTile) {
			entity.getLevel().getMain().nextLevel();
		} else if (entity instanceof WallTile) {
			((WallTile) entity).playHitSound();
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
