/*
 * Draws a multiplayer match on a SurfaceView and runs it on a GameThread. The constructor builds
 * the MultiplayerLevel engine and the thread and registers this view for surface events.
 * surfaceCreated starts the thread, and rebuilds the engine and thread first when they cannot be
 * started. surfaceDestroyed stops the thread and releases the engine. Messages from the thread's
 * handler reach handleGameMessage, which passes the outcome to the hosting MPGameActivity.
 */
package com.lanleria.mcardbase.multi;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanleria.mcardbase.game.GameThread;
import com.lanleria.mcardbase.multi.match.MultiplayerLevel;

public class MPGameView extends SurfaceView implements SurfaceHolder.Callback {

	private MultiplayerLevel engine;
	private GameThread gameThread;

	/**
	 * The context is cast to Activity, so this view must be hosted by an activity. Any failure is
	 * rethrown as a RuntimeException.
	 */
	private void initGame() {
		try {
			engine = new MultiplayerLevel(
					(Activity) getContext());

			engine.layoutBoard(this);

			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			gameThread = new GameThread(this, holder, getContext(),
					engine,
					new GameViewHandler(this));

			setFocusable(true);
			setFocusableInTouchMode(true);
		} catch (Exception e) {
			com.b.a.f.a("GAME", e);
			throw new RuntimeException("Error initialising game view.", e);
		}
		
	}

	private void stopGame() {

		try {
			// stop the model thread
			this.gameThread.setRunning(false);
			boolean retry = true;
			// The loop repeats only when join is interrupted. A join that times out after 500 ms
			// ends the loop even if the thread is still alive.
			while (retry) {
				try {
					gameThread.join(500);
					retry = false;
				} catch (InterruptedException ex) {
				}
			}
		} catch (Exception ex) {

		}

		if (engine != null) {
			engine.endMatch();
			engine.release();
			// Dropping the engine makes the next surfaceCreated rebuild the engine and the thread.
			engine = null;
		}
	}

	public MPGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGame();
	}

	public final void pauseGame() {
		// Pausing sets the thread's active flag to true, and resumeGame sets it back to false.
		gameThread.setActive(true);
	}

	protected final void handleGameMessage(Message msg) {
		// 1 reports a loss. 2 ends and closes the match before reporting the win; an engine that
		// stopGame already released and dropped has nothing left to end.
		if (msg.what == 1) {
			((MPGameActivity) getContext()).onLost();
		} else if (msg.what == 2) {
			MPGameActivity activity = ((MPGameActivity) getContext());

			if (this.engine != null) {
				this.engine.endMatch();
				this.engine.closeMatch();
			}

			activity.onWon();
		}
	}

	public final void resumeGame() {
		gameThread.setActive(false);
	}

	/**
	 * After the engine forfeits, the thread is set back to the same state as resumeGame.
	 */
	public final void forfeit() {
		engine.forfeit();
		gameThread.setActive(false);
	}

	/**
	 * Unlike stopGame, this keeps the engine reference and leaves the thread alone.
	 */
	public final void releaseEngine() {
		if (engine != null) {
			engine.endMatch();
			engine.release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A released engine, or a thread that has already been started and throws on start,
			// sends control to the catch block. That block builds a new engine and a new thread
			// before starting again.
			if (engine == null) {
				throw new Exception("Need to initialise");
			}
			this.gameThread.setRunning(true);
			this.gameThread.start();
		} catch (Exception ex) {
			stopGame();
			initGame();
			this.gameThread.setRunning(true);
			this.gameThread.start();
		}
	}

	/**
	 * Surface is gone; stops the game thread and releases the engine.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopGame();
	}
}
