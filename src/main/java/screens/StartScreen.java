/*
 * Shows the title screen: each frame it clears to the shared background colour, draws the title
 * image and a prompt line around the camera position, then checks for any key press. A key press
 * plays the start sound and replaces this screen with a new info screen. Hiding the screen also
 * disposes it, so each instance is shown only once.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import personal.elos.truster.Main;

public class StartScreen implements Screen {
	
	Main main;
	
	SpriteBatch batch;
	private final ScreenViewport guiViewPort;
	private final Camera        guiCamera;
	
	String subTitle = "Press any key to start";
	
	Texture title;
	
	Music music;
	
	public StartScreen(Main m) {
		main = m;
		batch = new SpriteBatch();
		// The camera starts sized to the window in pixels, so one world unit equals one pixel.
		float h = Gdx.graphics.getHeight();
		float w = Gdx.graphics.getWidth();
		guiCamera = new OrthographicCamera(w, h);
		guiCamera.update();
		guiViewPort = new ScreenViewport(guiCamera);
		
		title = new Texture(Gdx.files.internal("title.png"));
		
	}
	
    @Override
    public void render (float delta) {
        Gdx.gl.glClearColor( main.bgcolor[0], main.bgcolor[1], main.bgcolor[2], 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT );
        
        guiCamera.update();
        batch.setProjectionMatrix(guiCamera.combined);
        
        batch.begin();
        BitmapFont.TextBounds bounds = main.liberationSans.getBounds(subTitle);
        float x = guiCamera.position.x;
        float y = guiCamera.position.y;
        
        // Centred horizontally; the bottom edge sits half the image height above centre, e.g. a
        // 100-pixel-tall title spans 50 to 150 above the camera position.
        batch.draw(title, x - title.getWidth()/2, y + title.getHeight()/2);
        
        // Centred horizontally and shifted down by half the text height, so the prompt lies below
        // the title.
        main.liberationSans.draw(batch, subTitle, x - bounds.width/2, y - bounds.height/2);
        
        batch.end();
        
        if(main.isAnyKeyPressed()) {
        	
        	main.playStartSound();
        	// The game calls hide on this screen during setScreen, which disposes its texture and
        	// batch.
        	main.setScreen(new InfoScreen(main));
        	
        }
        
    }
    
    @Override
    public void resize(int width, int height) {
        // Keeps the camera viewport matching the new window size in pixels.
        guiViewPort.update(width, height);
    }
    
    @Override public void show () {}
    /**
     * Disposing here means a hidden instance cannot be shown again.
     */
    @Override public void hide () {
    	this.dispose();
    }
    
    @Override public void pause () {
    	Gdx.app.debug("StartScreen", "pause");
    }
    @Override public void resume () {}
    
    @Override public void dispose () {
        Gdx.app.debug("StartScreen", "dispose");
        title.dispose();
        batch.dispose();
        
    }
	
}
