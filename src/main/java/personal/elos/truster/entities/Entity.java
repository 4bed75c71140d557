/*
 * Base for physics-backed game objects: a subclass creates the Box2D body and calls createSprite,
 * after which draw, toString and the body accessors work. dispose frees only the sprite's texture.
 */
package personal.elos.truster.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import personal.elos.truster.Main;
import personal.elos.truster.level.Level;

public abstract class Entity {
	protected Sprite sprite;
	protected World world;
	protected Body body;
	public int ID = 0;
	public boolean isFlaggedForDelete = false;
	private Level level;
	
	
	public Entity(Level level){
		this.level = level;
	}
	
	public void setSpritePosition(float x,float y){
		sprite.setPosition(x, y);
	}
	
	public void setSpriteRotation(float r){
		sprite.setRotation(r);
	}
	
	public Body getBody(){
		return body;
	}
	
	public Level getLevel() {
		return level;
	}
	
	public String toString(){
		return "Entity at " + body.getPosition().x +"," + body.getPosition().y;
	}

	public void draw(SpriteBatch batch) {
		
		sprite.draw(batch);
	} 
	
	/**
	 * Target casts the ship body's user data back to Ship, so it must be set through here.
	 */
	public void setUserData(Entity entity) {
		body.setUserData(entity);
	}

	/**
	 * Converts physics coordinates to render units; x 3 with boxWorldRatio 8 places the sprite at
	 * 24.
	 */
	protected void createSprite(String texturePath, float x, float y) {
		Texture texture = new Texture(Gdx.files.internal(texturePath));
		sprite = new Sprite(texture);
		sprite.setPosition(x * Main.boxWorldRatio, y * Main.boxWorldRatio);
	}

	public void dispose() {
		sprite.getTexture().dispose();
	}

}
