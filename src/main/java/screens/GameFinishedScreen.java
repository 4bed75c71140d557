/*
 * Final screen that lists the time for each level and quits the application on any key. The
 * constructor builds the whole message once from Main's level list and times. Render redraws that
 * fixed text each frame using Main's background colour and font. The SpriteBatch belongs to this
 * screen and is freed in dispose.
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

import java.util.ArrayList;
import java.util.List;

import personal.elos.truster.Main;

public class GameFinishedScreen implements Screen {

    Main main;
    SpriteBatch batch;
    private final ScreenViewport guiViewPort;
    private final Camera guiCamera;
    private String message;
    List<String> times;

    public GameFinishedScreen(Main main) {
        this.main = main;
        batch = new SpriteBatch();
        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();
        guiCamera = new OrthographicCamera(w, h);
        guiCamera.update();
        guiViewPort = new ScreenViewport(guiCamera);
        times = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        sb.append("The end!").append("\n\n\n\n").append("Times:\n\n");
        // Times are read by level index, so the times array needs at least as many entries as
        // there are levels; e.g. three levels give lines for Level 1 to 3. Later time changes do
        // not show, since the text is fixed here.
        int[] t = main.getTimes();
        String[] lvl = main.getLevels();
        for (int i = 0; i < lvl.length; i++) {
            sb.append("Level \t").append(i+1).append(": ").append(t[i]).append(" sec\n");
        }
        message = sb.toString();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(main.bgcolor[0], main.bgcolor[1], main.bgcolor[2], 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        guiCamera.update();
        batch.setProjectionMatrix(guiCamera.combined);
        batch.begin();
        // The text's left edge is the view's left edge plus the text width, and its top is half
        // the text height below the view's top; e.g. an 800x600 view centred at the origin with
        // text 300x200 gives (-100, 200).
        BitmapFont.TextBounds bounds = main.liberationSans.getMultiLineBounds(message);
        float x = guiCamera.position.x - guiCamera.viewportWidth / 2;
        float y = guiCamera.position.y + guiCamera.viewportHeight / 2;
        main.liberationSans.drawMultiLine(batch, message,
                Math.round(x + bounds.width), Math.round(y - bounds.height / 2));
        batch.end();
        // Any key ends the application here instead of switching screens.
        if (main.isAnyKeyPressed()) {
            Gdx.app.exit();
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
        Gdx.app.debug("StartScreen", "dispose");
        batch.dispose();
    }
}
