/*
 * Starts the game in a fixed 1024 by 768 desktop window running Main, switching to fullscreen when
 * any argument equals "-fullscreen".
 */
package personal.elos.sykli1.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import personal.elos.truster.Main;

public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Truster [sic]";
		config.width = 1024;
		config.height = 768;
		config.resizable = false;
		// Other arguments are ignored, and their order does not matter.
		for(int i = 0; i< arg.length; i++){
			if(arg[i].equals("-fullscreen"))
				config.fullscreen = true;
		}
		new LwjglApplication(new Main(), config);
	}
}
