/*
 * Builds and draws a speech banner for a battle character: its name, a random taunt or hurt line,
 * and a portrait over a translucent panel. setup loads the frame and portrait bitmaps and works
 * out where the portrait and text go, mirrored between the left player banner and the right enemy
 * banner. setup must run before draw, and draw swallows any drawing exception. release recycles
 * the bitmaps and drops most references.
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
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.CharacterInfo;

import java.util.Random;

public final class CharacterBanner
{
	private Rect bounds;
	private Bitmap frame;
	private Bitmap portrait;
	private Rect portraitRect;
	private Point line1Position;
	private Point line2Position;
	private String[] lines;
	private Typeface font;
	private Paint backgroundPaint;
	private Paint line1Paint;
	private Paint line2Paint;

	public final void release()
	{
		try
		{
			if (this.frame != null)
			{
				this.frame.recycle();
			}
			if (this.portrait != null)
			{
				this.portrait.recycle();
			}
		}
		catch (Exception ex) { }
		finally
		{
			this.frame = null;
			this.portrait = null;
			this.backgroundPaint = null;
			this.bounds = null;
			this.font = null;
		}
	}
	
	public final void setup(final Activity activity, final int characterId, final boolean usePlayerBanner, final boolean showHurt)
	{
		this.lines = new String[2];
		// The player banner shows CharacterInfo.getName, and the enemy banner shows the card name
		// for the same id.
		this.lines[0] = (usePlayerBanner ? CharacterInfo.getName(characterId) : CharacterInfo.getCardName(characterId));
		String[] quotes;
		// showHurt picks the hurt lines here and, below, the portrait variant whose name ends in
		// 1.
		if (showHurt)
		{
			quotes = new String[] { "Aargh! That hurts!", "No! I Can't lose!", "You're gonna pay for this!", "It's not over yet!", "This can't be true!", "That was good...", "Wait until my next move..", "I still can win!", "Noooooo!", "I am getting tired of this", "It's not over until the end", "You are still weaker than me!" };
		}
		else
		{
			quotes = new String[] { "Did you feel that?", "Hope you enjoy this!", "My power is the greatest!", "I'm gonna win this!", "Maybe you want to retire?", "Getting old, aren't you?", "The victory will be mine!", "I am the greatest summoner!", "It will be over soon...", "My summons are hungry!", "Need a health potion?", "You're gonna lose this!" };
		}
		// Each of the 12 lines is equally likely; a new Random is created on each call.
		this.lines[1] = quotes[new Random().nextInt(quotes.length)];
		// Copied, so this banner holds its own Rect rather than the shared ScreenMetrics one.
		this.bounds = new Rect(usePlayerBanner ? ScreenMetrics.leftBannerRect : ScreenMetrics.rightBannerRect);
		// Scaled to bounds so that draw can place it unscaled at the top-left corner of bounds.
		this.frame = BitmapLoader.loadScaled(activity.getResources(), DrawableIds.bannerBackground, this.bounds.width(), this.bounds.height());
		
		// Calculate our texts' sizes and positions
		final int padding = (int)(this.bounds.width() / 100.0 * 5.0);
		// Margins are 5% of the width and 10% of the height; for a 400x120 banner, padding is 20,
		// verticalPadding is 12 and the portrait is requested at 96.
		final int verticalPadding = (int)(this.bounds.height() / 100.0 * 10.0);
		final int imageSize = this.bounds.height() - verticalPadding * 2;
		// For example, player 3 with showHurt gives player_3_1, and enemy 3 without it gives
		// enemy_3_0.
		final String resName = String.valueOf(usePlayerBanner ? "player_" : "enemy_") + characterId + "_" + (showHurt ? "1" : "0");
		this.portrait = BitmapLoader.loadSized(activity.getResources(), activity.getResources().getIdentifier(resName, "drawable", GlobalState.packageName), imageSize);
		
		Rect textDestRect;
		// Player banners put the portrait at the right edge with the text to its left, and enemy
		// banners mirror this; both use the bitmap's actual size, not imageSize.
		if (usePlayerBanner)
		{
			this.portraitRect = new Rect(this.bounds.right - padding - this.portrait.getWidth(), this.bounds.top + verticalPadding, this.bounds.right - padding, verticalPadding + this.bounds.top + this.portrait.getHeight());
			textDestRect = new Rect(this.bounds.left + padding, this.portraitRect.top, this.portraitRect.left - padding, this.portraitRect.bottom);
		}
		else
		{
			this.portraitRect = new Rect(this.bounds.left + padding, this.bounds.top + verticalPadding, this.bounds.left + padding + this.portrait.getWidth(), verticalPadding + this.bounds.top + this.portrait.getHeight());
			textDestRect = new Rect(this.portraitRect.right + padding, this.portraitRect.top, this.bounds.right - padding, this.portraitRect.bottom);
		}

		// Paints for the name and the quote
		this.line1Paint = new Paint();
		this.line1Paint.setAntiAlias(true);
		this.line1Paint.setColor(Color.YELLOW);
		// Right alignment makes the x of the player text the right edge of textDestRect, which
		// matches line1Position below.
		this.line1Paint.setTextAlign(usePlayerBanner ? Paint.Align.RIGHT : Paint.Align.LEFT);
		this.font = Typeface.createFromAsset(activity.getAssets(), "el.ttf");
		this.line1Paint.setTypeface(this.font);
		this.line2Paint = new Paint();
		this.line2Paint.setAntiAlias(true);
		this.line2Paint.setColor(Color.WHITE);
		this.line2Paint.setTextAlign(usePlayerBanner ? Paint.Align.RIGHT : Paint.Align.LEFT);
		this.line2Paint.setTypeface(this.font);
		// destTop is a 5% gap, and each line may use a third of what three gaps leave; for
		// example, a height of 96 gives destTop 4 and maxTextHeight 28.
		final int destTop = (int)(textDestRect.height() / 100.0 * 5.0);
		final int maxTextHeight = (textDestRect.height() - destTop * 3) / 3;
		
		// Height of text is 1/3 of painting area
		final Rect textBounds = new Rect();
		int fontSize = 40;
		final String text = this.lines[0];
		this.line1Paint.setTextSize(fontSize);
		this.line1Paint.getTextBounds(text, 0, text.length(), textBounds);
		// Shrinks the size by 2 from 40 until the name fits both width and height; at 12 the loop
		// stops even if the text still overflows.
		while (fontSize > 12 && (textBounds.width() > textDestRect.width() || textBounds.height() > maxTextHeight))
		{
			fontSize -= 2;
			this.line1Paint.setTextSize(fontSize);
			this.line1Paint.getTextBounds(text, 0, text.length(), textBounds);
		}
		if (usePlayerBanner)
		{
			// x is the aligned edge; y is a baseline placed one gap plus one text height below the
			// top.
			this.line1Position = new Point(textDestRect.right, textDestRect.top + destTop + textBounds.height());
		}
		else
		{
			this.line1Position = new Point(textDestRect.left, textDestRect.top + destTop + textBounds.height());
		}
		// The quote is fitted the same way, starting from 36, and textBounds then holds the
		// quote's size.
		fontSize = 36;
		final String line2Text = this.lines[1];
		this.line2Paint.setTextSize(fontSize);
		this.line2Paint.getTextBounds(line2Text, 0, line2Text.length(), textBounds);
		while (fontSize > 12 && (textBounds.width() > textDestRect.width() || textBounds.height() > maxTextHeight))
		{
			fontSize -= 2;
			this.line2Paint.setTextSize(fontSize);
			this.line2Paint.getTextBounds(line2Text, 0, line2Text.length(), textBounds);
		}

		if (usePlayerBanner)
		{
			// The quote's baseline sits one gap plus its own height below the name's baseline.
			this.line2Position = new Point(this.line1Position.x, destTop + this.line1Position.y + textBounds.height());
		}
		else
		{
			this.line2Position = new Point(this.line1Position.x, destTop + this.line1Position.y + textBounds.height());
		}
		// Create the background for this mesage
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.backgroundPaint.setColor(Color.parseColor("#0e1b3a"));
		// Alpha 200 of 255 keeps the dark blue panel slightly see-through.
		this.backgroundPaint.setAlpha(200);
	}
	
	public final void draw(final Canvas canvas)
	{
		try
		{
			// Order matters: the panel is drawn first, then the portrait, then the frame over
			// both, then the two text lines on top.
			canvas.drawRect(this.bounds, this.backgroundPaint);
			if (this.portrait != null)
			{
				canvas.drawBitmap(this.portrait, this.portraitRect.left, this.portraitRect.top, null);
			}
			if (this.frame != null)
			{
				canvas.drawBitmap(this.frame, this.bounds.left, this.bounds.top, null);
			}
			canvas.drawText(this.lines[0], this.line1Position.x, this.line1Position.y, this.line1Paint);
			canvas.drawText(this.lines[1], this.line2Position.x, this.line2Position.y, this.line2Paint);
		}
		catch (Exception ex) { }
	}
}
