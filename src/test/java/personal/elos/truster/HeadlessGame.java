/*
 * Starts one headless libGDX application per JVM and, before each test, puts fresh Mockito mocks
 * for GL, graphics, input and audio on the Gdx statics, so game code runs without a display or
 * sound device. setUp must run before any Main or Level is built. sound(path) returns the same
 * mock for a path until the next setUp, so tests can verify what the game played. startFirstLevel
 * then drives a new Main past its opening screens.
 */
package personal.elos.truster;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assume;
import org.mockito.stubbing.Answer;

/**
 * Headless libGDX for the tests: real files, Box2D and FreeType; mocked GL, graphics, input and
 * audio, with one Sound mock per file path.
 */
public class HeadlessGame {
	/**
	 * Created only on the first setUp and reused by later tests.
	 */
	public static HeadlessApplication app;
	public static Graphics graphics;
	public static Input input;
	public static Music music;
	/**
	 * Cleared on every setUp so each test verifies only its own calls.
	 */
	private static final Map<String, Sound> sounds = new HashMap<String, Sound>();

	public static void setUp() {
		String arch = System.getProperty("os.arch");
		// Assume skips the test, rather than failing it, on any other architecture.
		Assume.assumeTrue("libGDX 1.5.4 has desktop natives for x86 and x86-64 only, not for " + arch,
				arch.matches("x86|i[3-6]86|amd64|x86_64"));
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative interval keeps the backend's loop from rendering, so frames come only
			// from the tests' own render calls.
			config.renderInterval = -1;
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		// Set again every time because a test may have replaced Gdx.app with a spy.
		Gdx.app = app;
		GL20 gl = mock(GL20.class);
		// Nonzero handles make shader, program and texture creation look successful.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1);
		// Writes 1 into the status buffer passed as the third argument; a plain mock leaves it at
		// zero, which reads as a failed compile or link.
		Answer<Void> success = invocation -> {
			invocation.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		Gdx.gl = Gdx.gl20 = gl;
		graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(1024);
		when(graphics.getHeight()).thenReturn(768);
		Gdx.graphics = graphics;
		input = mock(Input.class);
		Gdx.input = input;
		music = mock(Music.class);
		sounds.clear();
		Audio audio = mock(Audio.class);
		when(audio.newMusic(any())).thenReturn(music);
		// Each new Sound goes through sound(), so a test can fetch it by file path.
		when(audio.newSound(any())).thenAnswer(invocation -> sound(invocation.<FileHandle>getArgument(0).path()));
		Gdx.audio = audio;
	}

	/**
	 * Creates the mock on the first request for a path.
	 */
	public static Sound sound(String path) {
		if (!sounds.containsKey(path)) {
			sounds.put(path, mock(Sound.class));
		}
		return sounds.get(path);
	}

	/**
	 * Starts Main and goes, as a held pad button does, from the start screen through the info
	 * screen into the first level.
	 */
	public static Main startFirstLevel() {
		Main main = new Main();
		main.create();
		main.buttons[0] = true;
		// The first frame leaves the start screen for the info screen, the second enters the
		// level.
		main.render();
		main.render();
		// Released so later renders do not act on the button again.
		main.buttons[0] = false;
		return main;
	}
}
