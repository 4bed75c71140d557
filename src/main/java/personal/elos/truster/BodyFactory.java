package personal.elos.truster;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Makes the level tiles' bodies: one box fixture each, centred on (x, y), so that
 * getFixtureList().get(0) is that box.
 */
public class BodyFactory {

	public static Body createKinematicBody(World world, float x, float y, float halfWidth, float halfHeight) {
		return createBoxBody(world, BodyType.KinematicBody, x, y, halfWidth, halfHeight);
	}

	public static Body createStaticBodyAndFixture(World world, float x, float y, float halfWidth, float halfHeight) {
		return createBoxBody(world, BodyType.StaticBody, x, y, halfWidth, halfHeight);
	}

	private static Body createBoxBody(World world, BodyType type, float x, float y, float halfWidth, float halfHeight) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		bodyDef.position.set(x, y);
		Body body = world.createBody(bodyDef);
		PolygonShape box = new PolygonShape();
		box.setAsBox(halfWidth, halfHeight);
		body.createFixture(box, 0.0f);
		// The fixture keeps its own copy of the shape.
		box.dispose();
		return body;
	}
}
