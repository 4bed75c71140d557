/*
 * Plays Main end to end on the headless setup: each test builds the game, calls render by hand,
 * feeds keys through the mocked Input or a mocked Controller, and checks screens, bodies, gravity,
 * level times and the mocked sounds and GL calls. The helpers find a body by the Entity class in
 * its user data and read the current level's gravity, which tells the levels apart here (-5 on
 * level 1, 0 on level 2). Gdx.app is spied only when a test must verify exit or postRunnable.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static personal.elos.truster.HeadlessGame.graphics;
import static personal.elos.truster.HeadlessGame.input;
import static personal.elos.truster.HeadlessGame.sound;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import personal.elos.truster.HeadlessGame;
import personal.elos.truster.Main;
import personal.elos.truster.entities.Ship;
import personal.elos.truster.entities.Target;
import personal.elos.truster.level.EndTile;
import personal.elos.truster.level.TargetTile;

public class GameTest {

	@Before
	public void setUp() {
		HeadlessGame.setUp();
	}

	/**
	 * Returns the first matching body or null; the cast means it works only while a level is on
	 * screen.
	 */
	private static Body body(Main main, Class<?> type) {
		Array<Body> bodies = new Array<Body>();
		((GameplayScreen) main.getScreen()).level.getWorld().getBodies(bodies);
		for (Body b : bodies) {
			if (type.isInstance(b.getUserData())) {
				return b;
			}
		}
		return null;
	}

	private static float gravity(Main main) {
		return ((GameplayScreen) main.getScreen()).level.getWorld().getGravity().y;
	}

	/**
	 * HeadlessGame.setUp puts the real app back for the next test.
	 */
	private static Application spyOnApp() {
		Gdx.app = spy(Gdx.app);
		return Gdx.app;
	}

	@Test
	public void startScreenThenAnyButtonLeadsThroughInfoScreenIntoLevel1() {
		Main main = new Main();
		main.create();
		verify(HeadlessGame.music).setLooping(true);
		verify(HeadlessGame.music).play();
		assertNotNull(main.dejavuSansBold);
		assertTrue(main.getScreen() instanceof StartScreen);
		main.buttons[0] = true;
		main.render();
		// The start sound plays at half Main.VOLUME.
		verify(sound("audio/start.ogg")).play(Main.VOLUME * 0.5f);
		assertTrue(main.getScreen() instanceof InfoScreen);
		main.render();
		assertTrue(main.getScreen() instanceof GameplayScreen);
		assertEquals(-5f, gravity(main), 0f);
	}

	@Test
	public void secondsAddToTheLevelTimeThroughRestartAndTheLastLevelEndsOnTheFinishScreen() {
		Main main = HeadlessGame.startFirstLevel();
		// Each frame now counts one second, so the two frames around the restart add up to 2: a
		// restart keeps the level's time.
		when(graphics.getDeltaTime()).thenReturn(1f);
		main.render();
		main.restartLevel();
		main.render();
		assertEquals(2, main.getTimes()[0]);
		main.nextLevel();
		main.render();
		assertEquals(1, main.getTimes()[1]);
		main.nextLevel();
		main.nextLevel();
		assertTrue(main.getScreen() instanceof GameplayScreen);
		// The fourth nextLevel leaves the last level, four in all, for the finish screen.
		main.nextLevel();
		assertTrue(main.getScreen() instanceof GameFinishedScreen);
		Application app = spyOnApp();
		main.buttons[0] = true;
		// Any button on the finish screen exits.
		main.render();
		verify(app).exit();
	}

	@Test
	public void upThrustsAlongTheNoseAndLoopsTheEngineSound() {
		Main main = HeadlessGame.startFirstLevel();
		Body ship = body(main, Ship.class);
		when(input.isKeyPressed(Keys.UP)).thenReturn(true);
		main.render();
		assertTrue(ship.getLinearVelocity().y > 0);
		// The ship starts nose up, so thrust is straight up and x stays near zero.
		assertEquals(0f, ship.getLinearVelocity().x, 1e-3f);
		verify(sound("audio/engine1.ogg")).loop(Main.VOLUME);
	}

	@Test
	public void spaceRestartsTheLevelAndNSkipsToTheNext() {
		Main main = HeadlessGame.startFirstLevel();
		GameplayScreen first = (GameplayScreen) main.getScreen();
		int entities = first.level.getWorld().getBodyCount();
		Application app = spyOnApp();
		// Clears the GL calls made while building the level, so the counts below cover only the
		// restart.
		clearInvocations(Gdx.gl);
		when(input.isKeyJustPressed(Keys.SPACE)).thenReturn(true);
		main.render();
		verify(sound("audio/explosion1.ogg")).play(1.0f, 0.6f, 0.0f);
		assertNotSame(first, main.getScreen());
		// The old level's batch and renderers, textures, wall sounds and world are released.
		verify(Gdx.gl, times(3)).glDeleteProgram(anyInt());
		// One texture is deleted per body that was in the old world.
		verify(Gdx.gl, times(entities)).glDeleteTexture(anyInt());
		verify(sound("audio/hit.ogg"), atLeastOnce()).dispose();
		verify(app).postRunnable(any(Runnable.class));
		((HeadlessApplication) app).executeRunnables();
		main.render();
		// Gravity of -5 shows that level 1 was built again.
		assertEquals(-5f, gravity(main), 0f);
		when(input.isKeyJustPressed(Keys.SPACE)).thenReturn(false);
		when(input.isKeyJustPressed(Keys.N)).thenReturn(true);
		main.render();
		// N moved on to level 2, which has no gravity.
		assertEquals(0f, gravity(main), 0f);
	}

	@Test
	public void f2SwitchesGravityOffAndBackToTheLevelsOwn() {
		Main main = HeadlessGame.startFirstLevel();
		// The key stays "just pressed", so each render toggles gravity: off on the first frame,
		// back to -5 on the second.
		when(input.isKeyJustPressed(Keys.F2)).thenReturn(true);
		main.render();
		assertEquals(0f, gravity(main), 0f);
		main.render();
		assertEquals(-5f, gravity(main), 0f);
	}

	@Test
	public void f1ShowsTheDebugView() {
		Main main = HeadlessGame.startFirstLevel();
		when(input.isKeyJustPressed(Keys.F1)).thenReturn(true);
		main.render();
		// Released so the second frame keeps the debug view; reading the frame rate shows it was
		// drawn.
		when(input.isKeyJustPressed(Keys.F1)).thenReturn(false);
		main.render();
		verify(graphics).getFramesPerSecond();
	}

	@Test
	public void escapeQuits() {
		Main main = HeadlessGame.startFirstLevel();
		Application app = spyOnApp();
		when(input.isKeyPressed(Keys.ESCAPE)).thenReturn(true);
		main.render();
		verify(app).exit();
	}

	@Test
	public void padAxesBeyondTheDeadzoneDriveTheShipAndItsButtonsAct() {
		Controller pad = mock(Controller.class);
		// Added before Main is created so Main takes it as its pad; removed in finally so later
		// tests see no pad.
		Controllers.getControllers().add(pad);
		try {
			Main main = HeadlessGame.startFirstLevel();
			assertSame(pad, main.pad);
			ArgumentCaptor<ControllerListener> listeners = ArgumentCaptor.forClass(ControllerListener.class);
			verify(pad, times(2)).addListener(listeners.capture());
			// Main registers its listener before the level registers its own.
			ControllerListener mainControls = listeners.getAllValues().get(0);
			ControllerListener levelControls = listeners.getAllValues().get(1);
			// 0.05 lies inside the deadzone and is stored as 0; axis 2 at -1 then thrusts the ship
			// upward.
			mainControls.axisMoved(pad, 4, 0.05f);
			mainControls.axisMoved(pad, 2, -1f);
			assertEquals(0f, main.axes[4], 0f);
			Body ship = body(main, Ship.class);
			main.render();
			assertTrue(ship.getLinearVelocity().y > 0);

			// Button 6 switches gravity off, 3 shows the debug view and 7 replaces the screen.
			levelControls.buttonDown(pad, 6);
			assertEquals(0f, gravity(main), 0f);
			levelControls.buttonDown(pad, 3);
			main.render();
			verify(graphics).getFramesPerSecond();
			GameplayScreen screen = (GameplayScreen) main.getScreen();
			levelControls.buttonDown(pad, 7);
			assertNotSame(screen, main.getScreen());
		} finally {
			Controllers.getControllers().removeValue(pad, true);
		}
	}

	@Test
	public void shipOnTheTargetTileTowsTheTargetAndTheTargetOnTheEndTileStartsTheNextLevel() {
		Main main = HeadlessGame.startFirstLevel();
		Body ship = body(main, Ship.class);
		Body tile = body(main, TargetTile.class);
		// Overlapping the tile makes the next step's contact swap the tile for a towed target.
		ship.setTransform(tile.getPosition(), ship.getAngle());
		main.render();
		assertEquals(null, body(main, TargetTile.class));
		Body target = body(main, Target.class);
		Ship towing = (Ship) ship.getUserData();
		assertTrue(towing.hasTowable);
		assertSame(target, towing.towable);
		// The target's first joint links it to the ship.
		assertSame(ship, target.getJointList().get(0).other);
		verify(sound("audio/pickup.ogg")).play(Main.VOLUME);

		target.setTransform(body(main, EndTile.class).getPosition(), 0f);
		main.render();
		verify(sound("audio/complete.ogg"), times(2)).play(Main.VOLUME);
		// Zero gravity shows level 2 is now running.
		assertEquals(0f, gravity(main), 0f);
	}

	@Test
	public void shipAgainstAWallPlaysItsHitSound() {
		Main main = HeadlessGame.startFirstLevel();
		Body ship = body(main, Ship.class);
		// Moves the ship 5 units below its start (8, 8) onto a wall so the next step begins a
		// contact.
		ship.setTransform(8f, 3f, ship.getAngle());
		main.render();
		verify(sound("audio/hit.ogg"), atLeastOnce()).play();
	}

	@Test
	public void aPausedAndResumedLevelGoesOnRendering() {
		Main main = HeadlessGame.startFirstLevel();
		main.pause();
		main.resume();
		when(graphics.getDeltaTime()).thenReturn(1f);
		main.render();
		// One second of the frame after resume still counts toward level 1's time.
		assertEquals(1, main.getTimes()[0]);
	}
}
