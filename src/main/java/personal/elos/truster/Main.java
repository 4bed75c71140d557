/*
 * Runs the game: create picks up the first pad, loads sounds and fonts, starts looping music and
 * shows the start screen. Levels are played in levelArray order, with nextLevel counting the
 * levels begun, so nextLevel-1 indexes the current level for restartLevel and addTime. Both
 * nextLevel and restartLevel dispose the current screen before setting the next one. The
 * MainControls listener writes pad state into the public axes and buttons arrays, and
 * isAnyKeyPressed reads the buttons.
 */
package personal.elos.truster;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import screens.GameFinishedScreen;
import screens.GameplayScreen;
import screens.StartScreen;

public class Main extends Game {
	/**
	 * At info level, Gdx.app.debug messages such as the one in nextLevel are not printed.
	 */
	public static final int DEBUG_LEVEL = Application.LOG_INFO;
	public static float VOLUME = 0.6f;
	public Controller pad = null;
	public BitmapFont liberationSans;
	public BitmapFont liberationMono11;
	public BitmapFont dejavuSansBold;
	public final static int boxWorldRatio = 8;
	/**
	 * View size of the physics camera, in physics units: 10.0f * boxWorldRatio 8 = 80 per side.
	 */
	public final static float VIEW_WIDTH = 10.0f * boxWorldRatio;
	public final static float VIEW_HEIGHT = 10.0f * boxWorldRatio;
	/**
	 * Filled by MainControls; pad axis and button indices must stay below 5 and 10 or the writes
	 * throw.
	 */
	public final float[] axes = new float[5];
	public final boolean[] buttons = new boolean[10];
	private Music bgMusic;
	private Sound startSound;
	private Sound deathSound;
	private Sound endSound;
	private String[] levelArray = { "level1.txt", "level4.txt", "level2.txt", "level3.txt" };
	/**
	 * Per-level totals added by addTime, indexed like levelArray.
	 */
	private int[] times = new int[levelArray.length];
	/**
	 * 0 before the first level starts; after two nextLevel calls it is 2 and "level4.txt" is
	 * playing.
	 */
	private int nextLevel = 0; 
	/**
	 * RGB from 0 to 1, each channel divided by 256.
	 */
	public float[] bgcolor = { 26f / 256f, 41f / 256f, 95f / 256f };

	@Override
	public void create() {
		
		Gdx.app.setLogLevel(DEBUG_LEVEL);
		// Only a pad present when create runs is picked up.
		if (Controllers.getControllers().size > 0) {
			pad = Controllers.getControllers().get(0); // Defaults to the first controller
			pad.addListener(new MainControls());
		}

		bgMusic = Gdx.audio.newMusic(Gdx.files.internal("audio/Abstraction - Ludum Dare 28 - First Track.ogg"));
		startSound = Gdx.audio.newSound(Gdx.files.internal("audio/start.ogg"));
		deathSound = Gdx.audio.newSound(Gdx.files.internal("audio/explosion1.ogg"));
		endSound = Gdx.audio.newSound(Gdx.files.internal("audio/complete.ogg"));
		liberationSans = generateFont("LiberationSans-Regular.ttf", 26);
		liberationSans.setColor(Color.WHITE);
		liberationMono11 = generateFont("LiberationMono-Regular.ttf",14);
		liberationSans.setColor(Color.WHITE);
		dejavuSansBold = generateFont("DejaVuSans.ttf",22);
		liberationSans.setColor(Color.WHITE); // TODO make this work

		bgMusic.setLooping(true);
		bgMusic.setVolume(VOLUME * 0.6f);
		bgMusic.play();
		setScreen(new StartScreen(this));
	}

	
	public BitmapFont generateFont(String path, int size){
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal(path));
		gen.scaleForPixelHeight(size);
		FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
		param.size = size;
		param.kerning = true;
		BitmapFont fnt = gen.generateFont(param);
		// The generator is not needed once the font exists; the caller owns the returned font.
		gen.dispose();
		return fnt;
	}
	
	/**
	 * Must only run after nextLevel has started a level, since nextLevel 0 would index -1.
	 */
	public void addTime(int time){
		times[nextLevel-1] += time;
	}
	
	public int[] getTimes(){
		return times;
	}
	
	public void restartLevel() {
		playDeathSound();
		getScreen().dispose();
		setScreen(new GameplayScreen(this, levelArray[nextLevel-1]));
	}

	public void playStartSound() {		
		startSound.play(Main.VOLUME * 0.5f);
	}

	public void playDeathSound(){
		deathSound.play(1.0f, 0.6f, 0.0f);
	}

	public boolean isAnyKeyPressed() {
		boolean anyButtonPressed = false;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i])
				anyButtonPressed = true;
		}
		// True if any pad button is held or a keyboard key went down this frame.
		return anyButtonPressed || Gdx.input.isKeyJustPressed(Input.Keys.ANY_KEY);
	}

	public void nextLevel() {
		endSound.play(VOLUME);
		getScreen().dispose();
		// After the last level, nextLevel equals the array length and the finished screen is shown
		// instead.
		if(nextLevel < levelArray.length){
			Gdx.app.debug("nextLevel()", "current " + levelArray[nextLevel]);
			nextLevel++;
			setScreen(new GameplayScreen(this, levelArray[nextLevel-1]));
		} else {
			setScreen(new GameFinishedScreen(this));
		}
	}
	
	public String[] getLevels(){
		return levelArray;
	}

	private class MainControls extends ControllerAdapter {
		private final float deadzone = 0.1f;
		
		@Override
		public boolean buttonDown(Controller controller, int buttonIndex) {
			buttons[buttonIndex] = true;
			return true;
		}

		@Override
		public boolean buttonUp(Controller controller, int buttonIndex) {
			buttons[buttonIndex] = false;
			return true;
		}

		@Override
		public boolean povMoved(Controller controller, int povCode, PovDirection value) {
			return true;
		}

		@Override
		public boolean axisMoved(Controller controller, int axisIndex, float value) {
			// Readings within 0.1 of centre count as 0; for example 0.05 becomes 0, while 0.3 is
			// stored as is.
			if (value < -deadzone || value > deadzone) {
				axes[axisIndex] = value;
			} else {
				axes[axisIndex] = 0;
			}
			return true;
		}
	}

}
