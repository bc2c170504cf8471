/*
 * MIDlet lifecycle glue: creates one GameView, registers it as a listener with this MIDlet's
 * EventDispatcher, and forwards startApp and pauseApp to its resumeGame and pauseGame.
 */
import com.app.ui.EventDispatcher;
import javax.microedition.midlet.MIDlet;

public class gameMidlet extends MIDlet {
	GameView game = new GameView(this);

	public gameMidlet() {
		EventDispatcher.forMidlet(this).addListener(game);
	}

	@Override
	protected void destroyApp(boolean unconditional) {
	}

	public final void destroy() {
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void startApp() {
		game.resumeGame();
	}

	@Override
	protected void pauseApp() {
		game.pauseGame();
	}
}
