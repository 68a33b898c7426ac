/*
 * Shows the score at the end of a run and offers exit, retry, score submission and the
 * leaderboards. Submission goes through the Scoreloop singleton. submitScore shows progress dialog
 * 12, and the singleton reports back through b while this screen is resumed. b opens the result
 * overlay, and onActivityResult then chains the post-score overlay and finally swaps the submit
 * button for the highscores button. The score comes from the saved progress in GlobalState, which
 * is loaded from AppSettings when it is missing.
 */
package com.lanleria.mcardbase.game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.controls.MenuButtonView;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GameEndActivity extends BaseActivity implements OnScoreSubmitObserver {
   /**
    * Status from the last submission callback, read when the result overlay returns. 1 marks the
    * score as posted, and 4 ends the overlay chain.
    */
   private int overlayResult;
   private int score;
   private boolean gameComplete;
   private boolean scorePosted;

   // Scoreloop callback once the score submission has finished
   @Override
   public final void b(int status) {
      // Closes the progress dialog that submitScore opened and keeps the status for
      // onActivityResult, which reads it when this overlay returns with request code 0.
      this.dismissDialog(12);
      this.overlayResult = status;
      this.startActivityForResult(new Intent(this, ShowResultOverlayActivity.class), 0);
   }

   protected final void retryLevel() {
      // Starts a fresh game screen and finishes this one, so this screen is not left on the back
      // stack behind the new game.
      this.startActivity(new Intent(this, GameActivity.class));
      this.finish();
      BaseActivity.trackEvent("EVENT", "event_retry_level", 0);
   }

   protected final void submitScore() {
      ((MenuButtonView)this.findViewById(ResIds.buttonSubmitScore)).setEnabled(false);
      this.showDialog(12);
      // Builds a score from the saved progress value with no extra detail and no mode. The flag
      // passed to Scoreloop is true when GlobalState.online is false.
      Score scoreObject = new Score(Double.valueOf(this.score), null);
      scoreObject.setMode(null);
      ScoreloopManagerSingleton.get().onGamePlayEnded(scoreObject, Boolean.valueOf(!GlobalState.online));
      BaseActivity.trackEvent("EVENT", "event_submit_score", 0);
   }

   protected final void showHighscores() {
      Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
      // Until a submission reports status 1, the leaderboards screen gets the leaderboard extra 3.
      // After a posted score it opens without that extra.
      if(!this.scorePosted) {
         intent.putExtra("leaderboard", 3);
      }

      this.startActivity(intent);
      BaseActivity.trackEvent("EVENT", "event_highscores_end", 0);
   }

   protected final void exitGame() {
      this.finish();
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch(requestCode) {
      case 0:
         // Request 0 is the result overlay. Unless the stored status is 4, it chains the
         // post-score overlay as request 1 and marks the score posted on status 1. With status 4
         // nothing follows, and the submit button stays disabled and visible.
         if(this.overlayResult != 4) {
            if(this.overlayResult == 1) {
               this.scorePosted = true;
            }

            this.startActivityForResult(new Intent(this, PostScoreOverlayActivity.class), 1);
            return;
         }
         break;
      case 1:
         MenuButtonView submitButton = (MenuButtonView)this.findViewById(ResIds.buttonSubmitScore);
         MenuButtonView highscoresButton = (MenuButtonView)this.findViewById(ResIds.buttonHighscores);
         // After the post-score overlay returns, submit is hidden and highscores is shown.
         submitButton.setVisibility(View.GONE);
         highscoresButton.setVisibility(View.VISIBLE);
      default:
      }
   }

   /**
    * Back is swallowed, so the player can only leave through the exit or retry buttons.
    */
   public void onBackPressed() {
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Any failure while building the screen, including loading the settings, goes to showError
      // instead of escaping onCreate.
      try {
         this.gameComplete = this.getIntent().getBooleanExtra("gamecomplete", false);
         this.setContentView(LayoutIds.gameEnd);
         // Reloads the settings when either they or their progress is null, so the progress score
         // read next exists.
         if(GlobalState.settings == null || GlobalState.settings.progress == null) {
            GlobalState.settings = AppSettings.load(this);
         }

         this.score = GlobalState.settings.progress.score;
         // The tracked event is tagged as game complete or game over and carries the score as its
         // value.
         if(this.gameComplete) {
            trackEvent("END_GAME", "event_game_complete", this.score);
         } else {
            trackEvent("END_GAME", "event_game_over", this.score);
         }

         Typeface typeface = Typeface.createFromAsset(this.getAssets(), "el.ttf");
         this.setTextNumber(ResIds.textScore, this.score);
         this.setTypefaceById(typeface, ResIds.buttonExit);
         this.setTypefaceById(typeface, ResIds.buttonRetry);
         this.setTypefaceById(typeface, ResIds.buttonSubmitScore);
         this.setTypefaceById(typeface, ResIds.buttonHighscores);
         this.setTypefaceById(typeface, ResIds.textGameEndTitle);
         this.setTypefaceById(typeface, ResIds.textScore);
         ((MenuButtonView)this.findViewById(ResIds.buttonSubmitScore)).setOnClickListener(new GameEndSubmitListener(this));
         ((MenuButtonView)this.findViewById(ResIds.buttonHighscores)).setOnClickListener(new GameEndHighscoresListener(this));
         ((MenuButtonView)this.findViewById(ResIds.buttonExit)).setOnClickListener(new GameEndExitListener(this));
         MenuButtonView buttonRetry = (MenuButtonView)this.findViewById(ResIds.buttonRetry);
         // After a completed game the retry button is hidden and gets no listener; otherwise it
         // leads to retryLevel.
         if(this.gameComplete) {
            buttonRetry.setVisibility(View.GONE);
         } else {
            buttonRetry.setOnClickListener(new GameEndRetryListener(this));
         }

      } catch (Exception e) {
         this.showError(e);
      }
   }

   protected Dialog onCreateDialog(int id) {
      Object dialog = null;
      switch(id) {
      // Only id 12 builds a dialog: a progress box that the user cannot cancel and that b
      // dismisses. Case 12 falls through to the shared return, and other ids return null.
      case 12:
         ProgressDialog progressDialog = new ProgressDialog(this);
         progressDialog.setCancelable(false);
         progressDialog.setMessage("Please wait..");
         dialog = progressDialog;
      default:
         return (Dialog)dialog;
      }
   }

   protected void onPause() {
      super.onPause();
      // Unregisters the submit observer that onResume set, so calls to b only arrive while this
      // screen is resumed. Music is paused unless keepMusic was raised before leaving.
      ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
      if(!this.keepMusic) {
         MusicManager.pauseAll();
      }

   }

   protected void onResume() {
      super.onResume();
      ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
      // keepMusic is cleared on every resume, so it has to be raised again before the next pause
      // to keep the music going. Track 2 then plays.
      this.keepMusic = false;
      MusicManager.play(this, 2);
   }
}
