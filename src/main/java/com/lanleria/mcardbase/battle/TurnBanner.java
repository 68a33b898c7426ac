/*
 * Fills the screen on each frame with the battle background and, over the centre rectangle, a
 * one-line message chosen from the GameController's state. initialize must run first, because it
 * loads the background and fixes one font size and text position for every message. draw reads
 * game.state, flashToggle and cpuAttacking, and appends the countdown passed in for the side whose
 * turn it is. release recycles the background and drops the controller.
 */
package com.lanleria.mcardbase.battle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.GameController;
import com.lanleria.mcardbase.game2.GameState;

import java.text.DecimalFormat;

// Draws the battle background and the turn banner
public final class TurnBanner
{
    private GameController game;
    private Typeface font;
    private Paint textPaint;
    private Bitmap background;
    private Point textPosition;
    /**
     * Set only by showCpuActions and never cleared here, so once it is set the CpuDiscardingCard
     * and CpuPlayingCard states keep showing their messages.
     */
    private boolean cpuActionShown;
    
    public TurnBanner(final GameController game)
    {
        this.game = game;
    }
    
    // Enables the banner text while the CPU is playing or discarding a card
    public final void showCpuActions()
    {
        this.cpuActionShown = true;
    }
    
    public final void initialize(final Activity activity)
    {
        try
        {
            // Scaled to the full landscape screen; a loading failure leaves background null, and
            // draw skips it.
            this.background = BitmapLoader.loadScaled(activity
                    .getResources(), DrawableIds.battleBackground, ScreenMetrics.longSidePixels, ScreenMetrics.shortSidePixels);
        }
        catch (Exception ex) { }
        
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.font = Typeface.createFromAsset(activity.getAssets(), "el.ttf");
        this.textPaint.setTypeface(font);

        // Shrink the font until the sample text fits the display rect
        final Rect textBounds = new Rect();
        // The size starts at 40 and drops by 2, stopping at 12 even if the sample still overflows;
        // all messages then share this size.
        int size = 40;
        final String testString = "CPU summon counter attacks!y";
        // The sample's height must leave a gap of 5% of the centre rectangle's height.
        final int padding = (int)(ScreenMetrics.centerRect.height() / 100.0 * 5.0);
        this.textPaint.setTextSize(size);
        this.textPaint.getTextBounds(testString, 0, testString.length(), textBounds);
        while (size > 12 && (textBounds.width() > ScreenMetrics.centerRect.width() 
                || textBounds.height() > ScreenMetrics.centerRect.height() - padding))
        {
            size -= 2;
            this.textPaint.setTextSize(size);
            this.textPaint.getTextBounds(testString, 0, testString.length(), textBounds);
        }

        // With CENTER alignment, x is the centre; y centres the text box and raises the baseline
        // by a third of its height, so bottom 300, height 60 and text 30 give 300-15-10=275.
        final int verticalCenter = (int)(textBounds.height() / 3.0);
        this.textPosition = new Point(ScreenMetrics.centerRect.centerX(), ScreenMetrics.centerRect.bottom - (ScreenMetrics.centerRect.height() - textBounds.height()) / 2 - verticalCenter);
    }
    
    public final void draw(final Canvas canvas, final int playerTime, final int cpuTime)
    {
        String text = null;
        // Black is drawn first, so any area the background does not cover, or the whole screen
        // when it failed to load, is cleared.
        canvas.drawColor(Color.BLACK);
        if (this.background != null)
        {
            canvas.drawBitmap(this.background, 0.0f, 0.0f, null);
        }

        // The message is hidden whenever flashToggle is set or the CPU is attacking.
        if (!this.game.flashToggle && !this.game.cpuAttacking)
        {
            if (this.game.state == GameState.CpuPlayTurn)
            {
                text = "Enemy Turn: Play a card";
                // A negative time means no countdown; DecimalFormat 00 pads 7 to 07, while 125
                // stays 125.
                if (cpuTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(cpuTime);
                }
            }
            else if (this.game.state == GameState.CpuDiscardTurn)
            {
                text = "Enemy Turn: Discard a card";
                if (cpuTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(cpuTime);
                }
            }
            else if (this.game.state == GameState.PlayerPlayTurn)
            {
                text = "Your Turn: Play a card";
                if (playerTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(playerTime);
                }
            }
            else if (this.game.state == GameState.PlayerDiscardTurn)
            {
                text = "Your Turn: Discard a card";
                if (playerTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(playerTime);
                }
            }
            else if (this.game.state == GameState.PlayerPoisoned)
            {
                // The poison and counter-attack messages carry no timer.
                text = "You are poisoned!";
            }
            else if (this.game.state == GameState.CpuPoisoned)
            {
                text = "Enemy is poisoned!";
            }
            else if (this.game.state == GameState.PlayerSummonAttack)
            {
                text = "Your summon counter attacks!";
            }
            else if (this.game.state == GameState.CpuSummonAttack)
            {
                text = "Enemy summon counter attacks!";
            }
            else if (this.game.state == GameState.NewCards || this.game.state == GameState.DealCards)
            {
                text = "Dealing cards...";
            }
            else if (this.cpuActionShown && this.game.state == GameState.CpuDiscardingCard)
            {
                // This branch is reached only after showCpuActions has been called.
                text = "Enemy Turn: Discard a card";
                if (cpuTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(cpuTime);
                }
            }
            else if (this.cpuActionShown && this.game.state == GameState.CpuPlayingCard)
            {
                text = "Enemy Turn: Play a card";
                if (cpuTime >= 0)
                {
                    text = String.valueOf(text) + " - " + new DecimalFormat("00").format(cpuTime);
                }
            }
        }
        // States without a message leave text null, so only the background is drawn.
        if (text != null)
        {
            canvas.drawText(text, this.textPosition.x, this.textPosition.y, this.textPaint);
        }
    }
    
    public final void release()
    {
        // The background recycle sits inside try, so a null background from a failed load is
        // tolerated; the fields are cleared in finally either way.
        this.game = null;
        try
        {
            this.background.recycle();
        }
        catch (Exception ex) { }
        finally
        {
            this.background = null;
            this.font = null;
            this.textPaint = null;
        }
    }
}
