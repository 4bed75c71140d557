/*
 * Runs one level: it owns a Level and the player's Ship, draws every physics body's sprite, shows
 * the time panel and optional debug views, reads keyboard and gamepad input, and advances the
 * physics. Each frame draws first, then passes each full elapsed second to main.addTime, handles
 * input, steps the world by a fixed 1/60 s, and lets the Level sweep flagged bodies and build
 * queued ones. There are three cameras: one in Box2D units for the debug renderer, one scaled by
 * Main.boxWorldRatio for sprites, and one in screen pixels for text. Input comes from polled keys
 * and, when Main has a pad, from a gamepad listener.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import personal.elos.truster.Main;
import personal.elos.truster.entities.Entity;
import personal.elos.truster.entities.Ship;
import personal.elos.truster.level.Level;

public class GameplayScreen implements Screen {

    Main main;
    private final SpriteBatch batch;
    private final ShapeRenderer shapeRenderer;
    /**
     * Frame time read in render; it feeds the second counter and the ship's input handling.
     */
    private float deltaTime;
    private final BitmapFont font;
    private final Ship ship;
    private final Camera boxCamera;
    private final Camera guiCamera;
    private final Camera spriteCamera;
    private final FitViewport boxViewport;
    private final FitViewport spriteViewport;
    private final ScreenViewport guiViewPort;
    private final Box2DDebugRenderer debugRenderer;
    /**
     * Toggled by F1 or pad button 3; when on, it shows the Box2D debug view, the ship's part
     * vectors and the input and gravity text.
     */
    private boolean showDebugRenderer = false;
    Level level;
    /**
     * Buffer that world.getBodies fills; it is cleared after each use in render and dispose.
     */
    private final Array<Body> bodies = new Array<Body>();
    /**
     * Set only when Main has a pad at construction; dispose removes it under the same condition.
     */
    ControllerAdapter controls;
    /**
     * Elapsed time not yet counted as a whole second.
     */
    private float timerAccumulator = 0f;

    public GameplayScreen(Main main, String levelName) {
        this.main = main;
        if (main.pad != null) {
            controls = new Controls();
            main.pad.addListener(controls);
        }
        level = new Level(main, levelName);
        debugRenderer = new Box2DDebugRenderer();
        debugRenderer.setDrawVelocities(true);
        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();
        guiCamera = new OrthographicCamera(w, h);
        // The box and sprite cameras get height h*h/w; e.g. an 800x600 window gives 800 by 450.
        boxCamera = new OrthographicCamera(w, h * (h / w));
        spriteCamera = new OrthographicCamera(w, h * (h / w));
        guiCamera.update();
        spriteCamera.update();
        boxCamera.update();
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        ship = new Ship(level, level.getStartPos().x, level.getStartPos().y, level.getWorld());
        ship.setUserData(ship);
        font = main.liberationMono11;
        // Both fit viewports keep the window's aspect ratio: the box view is Main.VIEW_WIDTH wide
        // and the sprite view 640 wide, each with its height scaled by h/w.
        boxViewport = new FitViewport(Main.VIEW_WIDTH, Main.VIEW_HEIGHT * (h / w), boxCamera);
        spriteViewport = new FitViewport(640, 640 * (h / w), spriteCamera);
        guiViewPort = new ScreenViewport(guiCamera);
    }

    @Override
    public void render(float delta) {
        // Uses the Gdx.graphics delta, not the delta argument.
        deltaTime = Gdx.graphics.getDeltaTime();
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        guiCamera.update();
        spriteCamera.update();
        boxCamera.update();
        // Both world cameras follow the ship; the sprite camera's position is scaled by
        // Main.boxWorldRatio to match sprite coordinates.
        boxCamera.position.set(ship.getPosition(), boxCamera.position.z);
        spriteCamera.position.set(ship.getPosition().x * Main.boxWorldRatio,
                ship.getPosition().y * Main.boxWorldRatio, spriteCamera.position.z);
        // The tow line is drawn before the sprite batch, so sprites cover it where they overlap.
        if (ship.hasTowable) {
            shapeRenderer.setProjectionMatrix(spriteCamera.combined);
            shapeRenderer.begin(ShapeType.Filled);
            ship.drawLineToTowable(shapeRenderer);
            shapeRenderer.end();
        }
        batch.setProjectionMatrix(spriteCamera.combined);
        batch.begin();
        level.getWorld().getBodies(bodies);
        Entity e;
        // Each body's user data is cast to Entity, so every body must carry one. Its sprite goes
        // to the body position times Main.boxWorldRatio minus 16 on each axis, turned by the body
        // angle in degrees plus 270; e.g. a body at (2, 1) with a ratio of 32 gets its sprite at
        // (48, 16).
        for (Body b : bodies) {
            e = (Entity) b.getUserData();
            e.setSpritePosition(b.getPosition().x * Main.boxWorldRatio - 16f, b.getPosition().y * Main.boxWorldRatio - 16f);
            e.setSpriteRotation(MathUtils.radiansToDegrees * b.getAngle() + 270);
            e.draw(batch);
        }
        bodies.clear();
        // draw ship after walls
        ship.draw(batch);

        batch.end();
        // Debug shapes are drawn after the sprites, on top of them; the Box2D view uses the box
        // camera.
        if (showDebugRenderer) {
            debugRenderer.render(level.getWorld(), boxCamera.combined);
            shapeRenderer.setProjectionMatrix(spriteCamera.combined);
            shapeRenderer.begin(ShapeType.Line);
            ship.drawPartVectors(shapeRenderer);
            shapeRenderer.end();
        }
        // Counts whole seconds: e.g. frames of 0.6 s and 0.5 s reach 1.1, add one second and carry
        // 0.1. A 2.5 s frame adds only one second and carries 1.5, which is added over the next
        // frames.
        timerAccumulator += deltaTime;
        if (timerAccumulator >= 1.0f) {
            main.addTime(1);
            timerAccumulator -= 1.0f;
        }
        // font
        batch.setProjectionMatrix(guiCamera.combined);
        batch.begin();

        if (showDebugRenderer) {
            drawInfo(batch);
        }
        // One line per entry of main.getTimes, stacked upward 30 px apart, starting 16 px in from
        // the left and 96 px up from the bottom of the view.
        float x = guiCamera.position.x - guiCamera.viewportWidth / 2 + 16;
        float y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 96;
        for (int i = 0; i < main.getTimes().length; i++) {
            int time = main.getTimes()[i];
            main.dejavuSansBold.draw(batch, "Level " + (i + 1) + ": " + time + " sec", x, y + i * 30);
        }
        batch.end();

        // Input, then the world step, then sweeping and adding bodies, so that no body is
        // destroyed or created while the world steps. The step is a fixed 1/60 s per rendered
        // frame, whatever the real frame time.
        doInput();
        level.getWorld().step(1 / 60f, 6, 2);
        level.sweepDeadBodies();
        level.addBodies();
    }

    /**
     * Reads keys into acceleration, rotation and strafe values of -1, 0 or 1; when both keys of a
     * pair are held, UP, LEFT and Z win. Held keys act every frame, while SPACE, F1, N and F2 act
     * once per press.
     */
    private void doInput() {
        float acc = 0.0f;
        float rot = 0.0f;
        float strafe = 0.0f;
        if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
            acc = 1.0f;
        } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
            acc = -1.0f;
        }
        if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
            rot = -1.0f;
        } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
            rot = 1.0f;
        }
        if (Gdx.input.isKeyPressed(Input.Keys.Z)) {
            strafe = 1.0f;
        } else if (Gdx.input.isKeyPressed(Input.Keys.X)) {
            strafe = -1.0f;
        }
        if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
            Gdx.app.exit();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            main.restartLevel();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.F1)) {
            showDebugRenderer = !showDebugRenderer;
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.N)) {
            main.nextLevel();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
            level.toggleGravity();
        }
        // The ship gets input twice per frame, once from keys and once from main.axes: axis 1 for
        // rotation, axis 2 negated for acceleration, and axis 4 for strafe.
        ship.handleInput(rot, acc, strafe, deltaTime);
        ship.handleInput(main.axes[1], -main.axes[2], main.axes[4], deltaTime);
    }

    /**
     * Draws the non-zero axis values up the left side and the pressed buttons up the right side,
     * 20 px per index, then gravity, ship speed and FPS at the top left.
     */
    private void drawInfo(SpriteBatch batch) {
        float x;
        float y;
        for (int i = 0; i < main.axes.length; i++) {
            x = guiCamera.position.x - guiCamera.viewportWidth / 2 + 16;
            y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 28;
            if (main.axes[i] != 0.0f) {
                font.draw(batch, "axis " + i + " value " + main.axes[i], x, y + i * 20);
            }
        }
        for (int i = 0; i < main.buttons.length; i++) {
            if (main.buttons[i]) {
                x = guiCamera.position.x + guiCamera.viewportWidth / 2 - 100;
                y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 28;
                font.draw(batch, "button " + i + " down", x, y + i * 20);
            }
        }
        x = guiCamera.position.x - guiCamera.viewportWidth / 2 + 16;
        y = guiCamera.position.y + guiCamera.viewportHeight / 2 - 28;
        // Shows the stored gravity when on; when off the world runs with zero, while the stored
        // vector stays unchanged.
        if (level.isGravity()) {
            font.draw(batch, "Gravity: " + level.getGravity().x + " " + level.getGravity().y, x, y);
        } else {
            font.draw(batch, "Gravity: off", x, y);
        }
        y = guiCamera.position.y + guiCamera.viewportHeight / 2 - 42;
        font.draw(batch, "Velocity: " + String.format("%.2f", ship.getVelocity()), x, y);
        y = guiCamera.position.y + guiCamera.viewportHeight / 2 - 56;
        font.draw(batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), x, y);
    }

    @Override
    public void resize(int width, int height) {
        spriteViewport.update(width, height);
        boxViewport.update(width, height);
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
        Gdx.app.debug("GameplayScreen", "pause");
    }

    @Override
    public void resume() {
        Gdx.app.debug("GameplayScreen", "resume");
    }

    /**
     * Removes the pad listener and disposes every entity still in the world before freeing the
     * screen's own batch and renderers.
     */
    @Override
    public void dispose() {
        if (main.pad != null) {
            main.pad.removeListener(controls);
        }
        level.getWorld().getBodies(bodies);
        for (Body b : bodies) {
            ((Entity) b.getUserData()).dispose();
        }
        bodies.clear();
        batch.dispose();
        shapeRenderer.dispose();
        debugRenderer.dispose();
        // The level can end inside world.step, so its world is freed after this frame.
        Gdx.app.postRunnable(level.getWorld()::dispose);
        Gdx.app.debug("GameplayScreen", "dispose");
    }

    /**
     * Gamepad listener: button 3 toggles the debug view, 6 toggles gravity and 7 restarts the
     * level; every callback returns false.
     */
    private class Controls extends ControllerAdapter {

        private final float deadzone = 0.1f;

        @Override
        public boolean buttonDown(Controller controller, int buttonIndex) {
            if (buttonIndex == 3) {
                showDebugRenderer = !showDebugRenderer;
            } else if (buttonIndex == 6) {
                level.toggleGravity();
            } else if (buttonIndex == 7) {
                main.restartLevel();
            }
            return false;
        }

        @Override
        public boolean buttonUp(Controller controller, int buttonIndex) {
            return false;
        }

        @Override
        public boolean povMoved(Controller controller, int povCode, PovDirection value) {
            return false;
        }

        @Override
        public boolean axisMoved(Controller controller, int axisIndex, float value) {
            return false;
        }
    }
}
