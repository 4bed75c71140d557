/*
 * The player ship: a dynamic Box2D body made of a box hull, a nose triangle and two heavy engine
 * blocks, steered by forces applied at fixed local points. handleInput takes rotation,
 * acceleration and strafe values each frame, applies the three forces, then starts or stops the
 * looping engine sounds. A Target attaches itself through setTowable, after which
 * drawLineToTowable can draw the rope. dispose stops and frees the sounds before the base class
 * frees the texture.
 */
package personal.elos.truster.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import personal.elos.truster.Main;
import personal.elos.truster.level.Level;

public class Ship extends Entity {
	private final Vector2 thrustVector = new Vector2(0,0);
	/**
	 * Local engine points: x runs along the heading and y sideways, so each pair sits 1.3 to
	 * either side.
	 */
	private final Vector2 leftRearEngine = new Vector2(-0.5f,1.3f);
	private final Vector2 rightRearEngine = new Vector2(-0.5f,-1.3f);
	private final Vector2 leftFrontEngine = new Vector2(0.3f,1.3f);
	private final Vector2 rightFrontEngine = new Vector2(0.3f,-1.3f);
	private final Vector2 rightStrafe = new Vector2(-0.33f, -1.3f);
	private final Vector2 leftStrafe = new Vector2(-0.33f, 1.3f);
	private final float thrustForce = 1200f;
	private final float rotationForce = 300f;
	private final float strafeForce = 500f;
	private final float density = 10.0f;
	
	Sound pickupSound = Gdx.audio.newSound(Gdx.files.internal("audio/pickup.ogg"));
	Sound accelerationSound = Gdx.audio.newSound(Gdx.files.internal("audio/engine1.ogg"));
	Sound rotationSound = Gdx.audio.newSound(Gdx.files.internal("audio/engine1.ogg"));
	Sound strafeSound = Gdx.audio.newSound(Gdx.files.internal("audio/engine1.ogg"));
	
	public boolean hasTowable = false;
	public Body towable;
	
	private boolean isAccelerating;
	private boolean isRotating;
	/**
	 * Seconds a sound keeps looping after its input returns to 0.
	 */
	private float accelAccumulator = 0.0f;
	private float rotAccumulator = 0.0f;
	private float strafeAccumulator;
	
	public Ship(Level level,float x, float y, World world) {	
		super(level);
		this.world = world;
		ID = 1;
		createBody(x , y );
		createSprite("tileset/ship.png", x, y);
		// Matches the body's starting angle of PI/2.
		sprite.setRotation(90f);
	}

	private void createBody(float x, float y) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		bodyDef.angle = (float) Math.PI/2.0f;		
		body = world.createBody(bodyDef);
		
		body.setAngularDamping(0.2f);
		PolygonShape triangle = new PolygonShape();
		PolygonShape main = new PolygonShape();
		PolygonShape leftEngine = new PolygonShape();
		PolygonShape rightEngine = new PolygonShape();

		float[] vertices = { 0.5f, -0.5f, // x1,y1
				1.0f, 0.0f, // x2,y2
				0.5f, 0.5f, // x3,y3
		};
	

		triangle.set(vertices);
		main.setAsBox(0.45f, 0.5f);
		rightEngine.setAsBox(0.75f, 0.25f, new Vector2(-0.4f,-1.3f), 0.0f); //left to right intended, x is vertical y horizontal
		leftEngine.setAsBox(0.75f, 0.25f, new Vector2(-0.4f,1.3f), 0.0f);
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 15;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.0f;
		fixtureDef.shape = main;
		body.createFixture(fixtureDef);
		// The same def is reused, so each fixture takes the density set just before it: hull 15,
		// nose 10, engines 40.
		fixtureDef.density = 10;		
		fixtureDef.shape = triangle;
		body.createFixture(fixtureDef);
		fixtureDef.density = 40;
		Fixture f;
		fixtureDef.shape = rightEngine;
		f = body.createFixture(fixtureDef);
		// Labels let the engine fixtures be told apart by their user data.
		f.setUserData("RightEngine");
		fixtureDef.shape = leftEngine;
		f = body.createFixture(fixtureDef);
		f.setUserData("leftEngine");
		

		// The fixtures have already been built from these shapes, so the native shapes can be
		// freed here.
		triangle.dispose();
		main.dispose();
		leftEngine.dispose();
		rightEngine.dispose();
	}
	
	/**
	 * Unit vector along the body's heading; angle PI/2 gives (0, 1).
	 */
	private void updateThrustVector() {
		float angle = body.getAngle();
		thrustVector.x = (float) Math.cos(angle);
		thrustVector.y = (float) Math.sin(angle);
	}
	
	public void accelerate(float value) {
		float force = thrustForce;
		// Reverse gets 70 percent: value -1 yields a force of 840 against the heading.
		if( value < 0f){
			force = thrustForce * 0.7f;
		}
		if (value > 1) {			
			value = 1;
		} else if (value < -1) {			
			value = -1;
		}
		updateThrustVector();
		body.applyForce(thrustVector.scl(value * force), body.getWorldPoint(leftRearEngine), true);
		// scl changed thrustVector in place, so the same scaled force is applied at the right rear
		// point too.
		body.applyForce(thrustVector, body.getWorldPoint(rightRearEngine), true);
	}
	
	public void rotate(float value) {
		if (value > 1) {
			value = 1;
		} else if (value < -1) {
			value = -1;
		}
		float force = value * rotationForce;
		updateThrustVector();
		// scl mutates thrustVector, so the second scl(-1) flips the first force, and the opposite
		// pushes at diagonal corners turn the body. With value 0.5, 150 goes forward at the left
		// front point and 150 backward at the right rear.
		if(force < 0){
			body.applyForce(thrustVector.scl(force), body.getWorldPoint(leftRearEngine), true);
			body.applyForce(thrustVector.scl(-1), body.getWorldPoint(rightFrontEngine), true);
		} else {
			body.applyForce(thrustVector.scl(force), body.getWorldPoint(leftFrontEngine), true);		
			body.applyForce(thrustVector.scl(-1), body.getWorldPoint(rightRearEngine), true);		
		}
	}

	public void strafe(float value) {
		if (value > 1)
			value = 1;
		float force = value * strafeForce;
		updateThrustVector();
		thrustVector.scl(force);
		// A quarter turn makes the push sideways to the heading; a value of 0 applies no force.
		thrustVector.rotate(90);
		if (value < 0) {
			body.applyForce(thrustVector, body.getWorldPoint(leftStrafe), true);
		} 
		if (value > 0) {
			body.applyForce(thrustVector, body.getWorldPoint(rightStrafe), true);
		}
	}
	
	public float getVelocity() {
		return body.getLinearVelocity().len();
	}
	
	public Vector2 getPosition(){
		return body.getPosition();
	}
	
	public void drawPartVectors(ShapeRenderer sr) {
		float ratio = Main.boxWorldRatio;
		sr.setColor(Color.CYAN);
		
		// World points are scaled by boxWorldRatio into render units before drawing.
		Vector2 point = body.getWorldPoint(leftStrafe).scl(ratio);	
		sr.circle(point.x, point.y, 3);
		
		point = body.getWorldPoint(rightStrafe).scl(ratio);
		sr.circle(point.x, point.y, 3);
		
		sr.setColor(Color.ORANGE);
		point = body.getWorldPoint(leftRearEngine).scl(ratio);	
		sr.circle(point.x, point.y, 3);
		
		point = body.getWorldPoint(rightRearEngine).scl(ratio);
		sr.circle(point.x, point.y, 3);
		
		point = body.getWorldPoint(leftFrontEngine).scl(ratio);	
		sr.circle(point.x, point.y, 3);
		
		point = body.getWorldPoint(rightFrontEngine).scl(ratio);
		sr.circle(point.x, point.y, 3);
	}
	
	public void drawLineToTowable(ShapeRenderer sr) {
		sr.setColor(Color.WHITE);
		Vector2 shipLoc = body.getWorldCenter().scl(Main.boxWorldRatio);
		Vector2 towableLoc = towable.getWorldCenter().scl(Main.boxWorldRatio);
		sr.rectLine(shipLoc, towableLoc, 1);
	}
	
	public void setTowable(Body towable){
		this.towable = towable;
		hasTowable = true;		
		pickupSound.play(Main.VOLUME);
	}
	
	/**
	 * Call once per frame with deltaTime in seconds, because the sound timers count down with it.
	 */
	public void handleInput(float rotation, float acceleration, float strafe,  float deltaTime) {
		rotate(rotation);
		accelerate(acceleration);
		strafe(strafe);

		// TODO input somplete crap for testing
		if(acceleration == 0){
			accelAccumulator -= deltaTime;
			if(accelAccumulator < 0){
				
				accelerationSound.stop();
			}
			
		} else {
			// The loop starts only once the timer has run out, and the timer is then set to 0.5
			// seconds. While input stays non-zero the timer is not decremented, so the loop is not
			// restarted. After release the sound keeps playing until the timer drops below 0,
			// about 30 frames at 60 frames per second.
			if(accelAccumulator <= 0){
				accelerationSound.loop(Main.VOLUME);
				accelAccumulator = 0.5f;
			}
		}
		
		if(rotation == 0){
			rotAccumulator -= deltaTime;
			if(rotAccumulator < 0){
				rotationSound.stop();
			}
		} else {
			if(rotAccumulator <= 0){
				rotationSound.loop(Main.VOLUME * 0.7f, 1.6f, 0.0f);
				rotAccumulator = 0.5f;
			}
		}
		
		if(strafe == 0){
			strafeAccumulator -= deltaTime;
			if(strafeAccumulator < 0){
				strafeSound.stop();
			}
		} else {
			if(strafeAccumulator <= 0){
				strafeSound.loop(Main.VOLUME * 0.8f, 1.5f, 0.0f);
				strafeAccumulator = 0.5f;
			}
		}
	}
	
	public void dispose() {
		// Looping sounds are stopped before they are disposed.
		accelerationSound.stop();
		rotationSound.stop();
		strafeSound.stop();
		accelerationSound.dispose();
		rotationSound.dispose();
		strafeSound.dispose();
		pickupSound.dispose();
		super.dispose();
	}
}
