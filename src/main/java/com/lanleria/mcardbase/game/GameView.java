/*
 * Surface view that hosts the card game. It builds a GameController and a GameThread, starts the
 * thread when the surface appears, and stops it and releases the controller when the surface goes.
 * Messages come back through GameViewHandler and open the game-end or end-level screens. The
 * hosting context must be a GameActivity, because it is cast to one for those screens and to
 * Activity for the controller.
 */
package com.lanleria.mcardbase.game;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanleria.mcardbase.game2.GameController;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
   private GameController gameEngine;
   private GameThread gameThread;
 
   public GameView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initGame();
   }

   private void initGame() {
      try {
         // Casting the context to Activity means this view only works inside an activity. Any
         // failure is logged and rethrown as a RuntimeException.
         this.gameEngine = new GameController((Activity)this.getContext());
         this.gameEngine.layoutBoard(this);
         SurfaceHolder surfaceHolder = this.getHolder();
         surfaceHolder.addCallback(this);
         // The handler is built here with no Looper argument, so it delivers on the thread that
         // runs initGame.
         this.gameThread = new GameThread(this, surfaceHolder, this.getContext(), this.gameEngine, new GameViewHandler(this));
         this.setFocusable(true);
         this.setFocusableInTouchMode(true);
      } catch (Exception e) {
         com.b.a.f.a("GAME", e);
         throw new RuntimeException("Error initialising game view.", e);
      }
   }

   public final void stopGame() {
      try {
         // Asks the thread to stop and then waits up to 500 ms. The loop repeats only when that
         // wait is interrupted, so a thread still running after 500 ms is not waited for. Errors,
         // such as a null thread, are ignored.
         this.gameThread.setRunning(false);
         boolean isWaiting = true;

         while(isWaiting) {
            try {
               gameThread.join(500L);
               isWaiting = false;
            } catch (InterruptedException e) {}
         }
      } catch (Exception ex) {
      }

      // The controller is released and set to null, and surfaceCreated tests for null to decide
      // whether it must rebuild.
      if(this.gameEngine != null) {
         this.gameEngine.release();
         this.gameEngine = null;
      }
   }

   protected final void handleGameMessage(Message message) {
      // Message 1 opens the game-end screen and 2 the end-level screen. Other codes are ignored,
      // and so is 2 once stopGame has released the engine that held the end-level figures.
      if(message.what == 1) {
         ((GameActivity)this.getContext()).showGameEnd();
      } else if(message.what == 2 && this.gameEngine != null) {
         ((GameActivity)this.getContext()).showEndLevel(this.gameEngine.getPlayerHand(), this.gameEngine.getCpuHand());
      }
   }

   /**
    * GameActivity calls this when the options menu opens: the game is held until pauseGame.
    */
   public final void resumeGame() {
      this.gameThread.setActive(true);
   }

   /**
    * Lets the held game run again.
    */
   public final void pauseGame() {
      this.gameThread.setActive(false);
   }

   public final void restartGame() {
      // Needs a live controller, because after stopGame the field is null.
      this.gameEngine.startLevel();
   }

   public final void releaseEngine() {
      // Unlike stopGame, this does not wait for the thread and keeps the controller reference.
      this.gameThread.setRunning(false);
      if(this.gameEngine != null) {
         this.gameEngine.release();
      }

   }

   public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

   public void surfaceCreated(SurfaceHolder surfaceHolder) {
      try {
         // A missing controller throws on purpose so the catch path rebuilds everything.
         if(this.gameEngine == null) {
            throw new Exception("Need to initialise");
         }

         this.gameThread.setRunning(true);
         // start also throws if this thread was already started, since a Thread can start only
         // once, and that too takes the rebuild path.
         this.gameThread.start();
      } catch (Exception e) {
         // The engine was released before: rebuild it and start a fresh thread
         this.stopGame();
         // initGame makes a new controller and a new thread, so the start below runs on a thread
         // that has not been started.
         this.initGame();
         this.gameThread.setRunning(true);
         this.gameThread.start();
      }
   }

   public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
      // Stopping here leaves the controller null, so the next surfaceCreated rebuilds it.
      this.stopGame();
   }
}
