/*
 * Shows the control scheme and a credit line, then starts the next level on any key. The
 * constructor sets up a pixel camera and viewport. Render redraws both texts each frame with
 * Main's background colour and fonts, and checks for a key only after drawing. The SpriteBatch
 * belongs to this screen and is freed in dispose.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import personal.elos.truster.Main;

public class InfoScreen implements Screen {

    Main main;
    SpriteBatch batch;
    private final ScreenViewport guiViewPort;
    private final Camera guiCamera;
    /**
     * Tabs split each line into action and keys; the newlines give three lines.
     */
    private String controlsString = "Acceleration:\t Arrows or right analog stick\n"
            + "Rotation:\t Arrows or left analog stick \n"
            + "Strafe:\t Z/X or triggers";
    private String propsString = "Music: Sample Artist - Ludum Dare 28 - First Track - by Jane Doe , https://music.example/sample-artist";

    public InfoScreen(Main main) {
        this.main = main;
        batch = new SpriteBatch();
        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();
        guiCamera = new OrthographicCamera(w, h);
        guiCamera.update();
        guiViewPort = new ScreenViewport(guiCamera);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(main.bgcolor[0], main.bgcolor[1], main.bgcolor[2], 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        guiCamera.update();
        batch.setProjectionMatrix(guiCamera.combined);
        batch.begin();
        // The left edge is 200 px left of the view's left edge, moved right by half the text
        // width, and the top is half the text height below the view's top; e.g. an 800x600 view
        // centred at the origin with text 500x90 gives (-350, 255).
        BitmapFont.TextBounds bounds = main.liberationSans.getMultiLineBounds(controlsString);
        float x = guiCamera.position.x - guiCamera.viewportWidth / 2 - 200;
        float y = guiCamera.position.y + guiCamera.viewportHeight / 2;
        main.liberationSans.drawMultiLine(batch, controlsString,
                Math.round(x + bounds.width/2), Math.round(y - bounds.height / 2));
        // The credit line sits 20 px in and 32 px up from the bottom-left corner, drawn in the
        // smaller mono font.
        x = guiCamera.position.x - guiCamera.viewportWidth / 2 + 20f;
        y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 32f;
        main.liberationMono11.draw(batch, propsString, Math.round(x), Math.round(y));
        
        batch.end();
        // Any key leaves this screen straight into the next level through main.nextLevel.
        if(main.isAnyKeyPressed()){
            main.nextLevel();
        }
    }

    @Override
    public void resize(int width, int height) {
        guiViewPort.update(width, height);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        batch.dispose();
    }
}
