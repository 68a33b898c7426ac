package com.lanleria.mcardbase.game;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanleria.mcardbase.game2.GameController;
import com.lanleria.mcardbase.game2.GameState;

/**
 * Runs the engine: starts the level once, then each frame handles the touch, advances the state
 * machine, animates, draws on the surface and plays the queued sounds. Sends message 1 once when
 * the level is lost and 2 once when it is won. Runs the single-player game view and the
 * multiplayer match view alike.
 */
public final class GameThread extends Thread {
   private final SurfaceHolder surfaceHolder;
   private final GameController engine;
   private final Handler handler;
   private volatile boolean running;
   /**
    * True while the options menu or its quit or surrender dialog is up: frames are held until it
    * is false again.
    */
   private volatile boolean active;
   private boolean endSent;

   public GameThread(SurfaceView gameView, SurfaceHolder surfaceHolder, Context context, GameController engine, Handler handler) {
      this.surfaceHolder = surfaceHolder;
      this.engine = engine;
      this.handler = handler;
   }

   public final void setRunning(boolean running) {
      this.running = running;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   public final void run() {
      // The engine is locked for each step, and GameController.release takes the same lock after
      // running is cleared, so no step reaches a released engine.
      synchronized(this.engine) {
         if(this.running) {
            this.engine.startLevel();
         }
      }

      while(this.running) {
         if(!this.active) {
            synchronized(this.engine) {
               if(!this.running) {
                  break;
               }

               this.frame();
            }
         }

         try {
            Thread.sleep(20L);
         } catch (InterruptedException e) {
         }
      }
   }

   private void frame() {
      this.engine.handleTouch();
      this.engine.tick();
      this.engine.update();
      Canvas canvas = null;
      try {
         canvas = this.surfaceHolder.lockCanvas();
         if(canvas != null) {
            this.engine.draw(canvas);
         }
      } finally {
         if(canvas != null) {
            this.surfaceHolder.unlockCanvasAndPost(canvas);
         }
      }

      this.engine.flushSounds();
      if(!this.endSent && (this.engine.state == GameState.LevelGameOver || this.engine.state == GameState.LevelComplete)) {
         this.endSent = true;
         this.handler.sendEmptyMessage(this.engine.state == GameState.LevelGameOver ? 1 : 2);
      }
   }
}
