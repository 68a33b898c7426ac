/*
 * Credits screen whose buttons close it, restart the app, open web pages, send an email and show
 * the terms. The web, social and email actions each wrap startActivity in try/catch, so a device
 * with no app for the intent leaves the screen unchanged. The listener classes and lambdas only
 * forward to these methods, and music track 0 plays on every resume.
 */
package com.lanleria.mcardbase.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.ResStrings;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.MusicManager;

public class CreditsActivity extends BaseActivity {
   static void showTermsDialog(CreditsActivity activity) {
      // Shows dialog 1, which onCreateDialog builds from the terms text.
      activity.showDialog(1);
   }

   static void openWebsite(CreditsActivity activity) {
      // Opens the website with a VIEW intent. ActivityNotFoundException, or any other failure, is
      // swallowed.
      try {
         activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio.example")));
      } catch(Exception e) {}
   }

   static void openTwitter(CreditsActivity activity) {
      try {
         activity.startActivity(new Intent("android.intent.action.VIEW",
               Uri.parse("https://twitter.com/ExampleStudio")));
      } catch(Exception e) {}
   }

   static void openFacebook(CreditsActivity activity) {
      try {
         activity.startActivity(new Intent("android.intent.action.VIEW",
               Uri.parse("http://www.facebook.com/pages/Example-Game/100000000000000")));
      } catch(Exception e) {}
   }

   // Leaves the credits and starts the app again from its splash screen
   void exitCreditsRestart() {
      // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so the
      // splash screen starts on an empty back stack, and finish then closes this screen.
      startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      finish();
   }

   void sendEmail() {
      try {
         // SENDTO with a mailto address opens an email app, and if there is none the exception is
         // swallowed.
         startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:info@studio.example")));
      } catch(Exception e) {}
   }

   public void onBackPressed() {
      super.onBackPressed();
      // keepMusic is set after the back press. In GameEndActivity's onPause the same inherited
      // flag skips pausing the music.
      this.keepMusic = true;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Any failure while building the screen, such as a missing font asset, is shown through
      // showError.
      try {
         this.setContentView(LayoutIds.credits);
         Typeface typeface = Typeface.createFromAsset(this.getAssets(), "el.ttf");
         this.setTypefaceById(typeface, ResIds.textCreditsHeading);
         this.setTypefaceById(typeface, ResIds.textCreditsBody);
         this.setTypefaceById(typeface, ResIds.textCreditsNotes);
         this.setTypefaceById(typeface, ResIds.textCreditsFooter);
         ((Button)this.findViewById(ResIds.buttonClose)).setOnClickListener(new CreditsCloseClickListener(this));
         ((Button)this.findViewById(ResIds.buttonRestart)).setOnClickListener(new CreditsRestartClickListener(this));
         ((Button)this.findViewById(ResIds.buttonLink)).setOnClickListener(new CreditsLinkClickListener(this));
         ((Button)this.findViewById(ResIds.buttonEmail)).setOnClickListener(new CreditsEmailClickListener(this));
         // These three buttons are looked up as plain views and are not cast to Button. Each
         // lambda forwards to a static helper.
         this.findViewById(ResIds.buttonTos).setOnClickListener(v -> showTermsDialog(this));
         this.findViewById(ResIds.buttonTwitter).setOnClickListener(v -> openTwitter(this));
         this.findViewById(ResIds.buttonFacebook).setOnClickListener(v -> openFacebook(this));
      } catch(Exception e) {
         this.showError(e);
      }
   }

   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;

      switch(id) {
      // Only id 1 builds a dialog. Case 1 falls through to the shared return, and other ids give
      // null. The terms are six string resources joined by blank lines.
      case 1:
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setTitle("Terms of Service");
         StringBuilder stringBuilder = new StringBuilder(this.getString(ResStrings.termsParagraph1));
         stringBuilder.append("\n\n");
         stringBuilder.append(this.getString(ResStrings.termsParagraph2));
         stringBuilder.append("\n\n");
         stringBuilder.append(this.getString(ResStrings.termsParagraph3));
         stringBuilder.append("\n\n");
         stringBuilder.append(this.getString(ResStrings.termsParagraph4));
         stringBuilder.append("\n\n");
         stringBuilder.append(this.getString(ResStrings.termsParagraph5));
         stringBuilder.append("\n\n");
         stringBuilder.append(this.getString(ResStrings.termsParagraph6));
         alertDialogBuilder.setMessage(stringBuilder.toString());
         // Cancelable, so the back key closes the terms dialog.
         alertDialogBuilder.setCancelable(true);
         dialog = alertDialogBuilder.create();
      default:
         return dialog;
      }
   }

   protected void onResume() {
      super.onResume();
      // Track 0 plays on each resume, including the return from a link or email app.
      MusicManager.play(this, 0);
   }
}
