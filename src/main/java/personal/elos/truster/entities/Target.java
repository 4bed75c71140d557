/*
 * A towed ball: creates a new dynamic circle body at the given target body's position, ties it to
 * the ship with a rope joint and registers it as the ship's towable, which also plays the pickup
 * sound.
 */
package personal.elos.truster.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import personal.elos.truster.level.Level;

public class Target extends Entity {
	Joint joint;
	public Vector2 anchorA;
	public Vector2 anchorB;

	/**
	 * shipBody's user data must be the Ship, or the cast below fails.
	 */
	public Target(Level level,Body targetBody, Body shipBody) {
		super(level);
		this.world = targetBody.getWorld();
		float x = targetBody.getPosition().x;
		float y = targetBody.getPosition().y;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		bodyDef.angle = (float) (Math.PI / 2.0f);
		body = world.createBody(bodyDef);

		CircleShape shape = new CircleShape();
		shape.setRadius(0.9f);
		Fixture f = body.createFixture(shape, 1.0f);
		f.setUserData("target");

		shape.dispose();
		body.setLinearDamping(0.3f);

		createSprite("tileset/target.png", x, y);
		sprite.scale(0.01f);
		createJoint(shipBody);
		Ship ship = (Ship) shipBody.getUserData();
		ship.setTowable(body);
	}

	private void createJoint(Body remoteBody) {
		RopeJointDef jointDef = new RopeJointDef();
		// The rope only caps distance: the bodies can come closer but never more than 4 units
		// apart, and collideConnected lets them still collide.
		jointDef.maxLength = 4.0f;
		jointDef.collideConnected = true;
		jointDef.bodyA = body;
		jointDef.bodyB = remoteBody;

		Vector2 originCenter = body.getLocalCenter();
		Vector2 remoteCenter = remoteBody.getLocalCenter();

		// Only the x of each anchor is set from the local centre; y keeps the def's default.
		jointDef.localAnchorA.x = originCenter.x;
		jointDef.localAnchorB.x = remoteCenter.x;

		joint = world.createJoint(jointDef);

		// These hold the def's own vectors, not copies.
		anchorA = jointDef.localAnchorA;
		anchorB = jointDef.localAnchorB;
	}

}
