/*
 * Lays out and draws a panel over a dimmed screen, with the enemy portrait and text at top left
 * and the player portrait and text at bottom right. setup builds three text lines for each side
 * and loads the frame and portraits. It then shrinks the title and detail font sizes until the
 * longest line fits, and derives every baseline from the measured heights. draw only replays those
 * precomputed positions and paints. setup must run before draw, and draw must not follow recycle,
 * because draw dereferences the fields unchecked.
 */
package com.lanleria.mcardbase.battle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.CharacterInfo;
import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.util.graphics.RectUtils;

public class BattleInfoPanel
{	
	protected Rect bounds;
	
	protected Rect enemyRect;
	protected Rect playerRect;
	
	protected Point enemyTextPos;
	protected Point playerTextPos;
	
	protected Point enemyDetailPos1;
	protected Point enemyDetailPos2;
	
	protected Point playerDetailPos1;
	protected Point playerDetailPos2;
	
	protected String[] enemyLines;
	protected String[] playerLines;
	
	protected Typeface typeface;
			
	protected Paint enemyTitlePaint;	
	protected Paint enemyDetailPaint;
	
	protected Paint playerTitlePaint;
	protected Paint playerDetailPaint;
	
	protected Paint overlayPaint;
	protected Paint panelPaint;
	
	protected Bitmap background;	
	protected Bitmap enemyBitmap;
	protected Bitmap playerBitmap;
	
	public BattleInfoPanel()	
	{
	}
	
	/**
	 * Nulls the bitmaps, the two fill paints, bounds and typeface even if a recycle call throws.
	 */
	public final void recycle()
	{
		try
		{
			if (background != null)
				background.recycle();
			
			if (enemyBitmap != null)
				enemyBitmap.recycle();
			
			if (playerBitmap != null)
				playerBitmap.recycle();
		}
		catch (Exception e)
		{
		}
		finally
		{
			background = null;
			enemyBitmap = null;
			playerBitmap = null;
			overlayPaint = null;
			panelPaint = null;
			bounds = null;
			typeface = null;
		}
	}
	
	public void setup(Activity activity, int playerCharacter, int enemyCharacter, int playerLevel, int enemyLevel)
	{		
		playerLines = new String[3];
		// Each quote is split over two lines, with the opening mark on the first line and the
		// closing mark on the second. The player side uses victory quotes and the enemy side uses
		// battle quotes.
		playerLines[0] = CharacterInfo.getName(playerCharacter) + " - Level " + playerLevel;
		playerLines[1] = "\"" + CharacterInfo.getVictoryQuotes(playerCharacter)[0];
		playerLines[2] = CharacterInfo.getVictoryQuotes(playerCharacter)[1] + "\"";
		
		enemyLines = new String[3];
		enemyLines[0] = CharacterInfo.getCardName(enemyCharacter) + " - Level " + enemyLevel;
		enemyLines[1] = "\"" + CharacterInfo.getBattleQuotes(enemyCharacter)[0];
		enemyLines[2] = CharacterInfo.getBattleQuotes(enemyCharacter)[1] + "\"";		

		// The frame is scaled to endingRect, so it lines up exactly with bounds when draw places
		// it at the top-left corner of bounds.
		background = BitmapLoader.loadScaled(activity.getResources(), DrawableIds.battleInfoFrame, ScreenMetrics.endingRect.width(), ScreenMetrics.endingRect.height());
						
		bounds = new Rect(ScreenMetrics.endingRect);
		
		// Margin and portrait size are 2% and 48% of the panel height. For a 400 px panel that
		// gives 8 px and 192 px.
		int portraitMargin = (int)(bounds.height() / 100.0 * 2.0);
		int portraitSize = (int)(bounds.height() / 100.0 * 48.0);

		// Portraits are found by a resource name built from the character number, such as enemy_3.
		int enemyResourceId = activity.getResources().getIdentifier("enemy_" + enemyCharacter, "drawable", GlobalState.packageName);
		enemyBitmap = BitmapLoader.loadSized(activity.getResources(), enemyResourceId, portraitSize);
		
		int playerResourceId = activity.getResources().getIdentifier("player_" + playerCharacter, "drawable", GlobalState.packageName);
		playerBitmap = BitmapLoader.loadSized(activity.getResources(), playerResourceId, portraitSize);
		
		// The enemy portrait is inset by the margin from the top-left corner, and the player
		// portrait from the bottom-right corner.
		enemyRect = new Rect(bounds.left + portraitMargin, bounds.top + portraitMargin, bounds.left + portraitMargin + enemyBitmap.getWidth(), bounds.top + portraitMargin + enemyBitmap.getHeight());
		playerRect = new Rect(bounds.right - portraitMargin - playerBitmap.getWidth(), bounds.bottom - portraitMargin - playerBitmap.getHeight(), bounds.right - portraitMargin, bounds.bottom - portraitMargin);
		
		// The text area runs from the enemy portrait's right edge to the panel's right edge, over
		// the portrait's height. Its height sets the spacing and line boxes for both sides.
		Rect textBounds = new Rect(enemyRect.right, enemyRect.top, bounds.right, enemyRect.bottom);
		RectUtils.shrink(textBounds, 10, 10);
		
		// This local shadows the field and is only the measuring rectangle for getTextBounds; the
		// panel rectangle is this.bounds below.
		Rect bounds = new Rect();
				
		// This finds out the longest title line (enemy or player) so that we can 
		// fit the text into three lines leaving enough space between.
		
		int maxTextSize = 40;
		
		// The longest title is picked by character count, and only that string is measured.
		String longestTitle = playerLines[0];
		
		if (enemyLines[0].length() > longestTitle.length())
			longestTitle = enemyLines[0];
		
		// The text area's inset from the panel's right edge is reused as the gap between each
		// portrait and its text.
		int rightMargin = this.bounds.right - textBounds.right;
		
		// Three lines and four gaps share the text height. For a 180 px height, the gap is 9 px
		// and each line may be (180 - 36) / 3 = 48 px tall.
		int lineSpacing = (int)(textBounds.height() / 100.0 * 5.0);		
		int maxLineHeight = (textBounds.height() - (lineSpacing * 4)) / 3;
		
		enemyTitlePaint = new Paint();
		enemyTitlePaint.setAntiAlias(true);
		enemyTitlePaint.setColor(Color.YELLOW);
		enemyTitlePaint.setTextAlign(Align.LEFT);
		
		typeface = Typeface.createFromAsset(activity.getAssets(), "el.ttf");
		enemyTitlePaint.setTypeface(typeface);
						
		enemyDetailPaint = new Paint();
		enemyDetailPaint.setAntiAlias(true);
		enemyDetailPaint.setColor(Color.WHITE);
		enemyDetailPaint.setTextAlign(Align.LEFT);
		enemyDetailPaint.setTypeface(typeface);		
		
		enemyTitlePaint.setTextSize(maxTextSize);
		enemyTitlePaint.getTextBounds(longestTitle, 0, longestTitle.length(), bounds);
		
		// Steps down by 2 from 40 until the title fits both width and line height, stopping at 12
		// even if it still overflows.
		while (maxTextSize > 12 && (bounds.width() > textBounds.width() || bounds.height() > maxLineHeight))
		{
			maxTextSize -= 2;
			enemyTitlePaint.setTextSize(maxTextSize);
			enemyTitlePaint.getTextBounds(longestTitle, 0, longestTitle.length(), bounds);
		}				
				
		// Title baselines sit one gap plus the measured title height below the portrait top. This
		// must run before bounds is remeasured for the detail lines.
		enemyTextPos = new Point(enemyRect.right + rightMargin, enemyRect.top + lineSpacing + bounds.height());
		playerTextPos = new Point(playerRect.left - rightMargin, playerRect.top + lineSpacing + bounds.height());
		
		maxTextSize = 36;
		
		// This finds out the longest detail line (enemy or player) so that we can 
		// fit the text into two lines leaving enough space between.
		
		String longestLine = playerLines[1];
		
		if (playerLines[2].length() > longestLine.length())
			longestLine = playerLines[2];
		
		if (enemyLines[1].length() > longestLine.length())
			longestLine = enemyLines[1];
		
		if (enemyLines[2].length() > longestLine.length())
			longestLine = enemyLines[2];
		
		enemyDetailPaint.setTextSize(maxTextSize);
		enemyDetailPaint.getTextBounds(longestLine, 0, longestLine.length(), bounds);
		
		// Uses the same fitting as the titles, starting from 36.
		while (maxTextSize > 12 && (bounds.width() > textBounds.width() || bounds.height() > maxLineHeight))
		{
			maxTextSize -= 2;
			enemyDetailPaint.setTextSize(maxTextSize);
			enemyDetailPaint.getTextBounds(longestLine, 0, longestLine.length(), bounds);
		}
		
		// Each detail baseline is one gap plus the measured detail height below the line above it.
		enemyDetailPos1 = new Point(enemyTextPos.x, enemyTextPos.y + lineSpacing + bounds.height());
		enemyDetailPos2 = new Point(enemyDetailPos1.x, enemyDetailPos1.y + lineSpacing + bounds.height());
		
		playerDetailPos1 = new Point(playerTextPos.x, playerTextPos.y + lineSpacing + bounds.height());
		playerDetailPos2 = new Point(playerDetailPos1.x, playerDetailPos1.y + lineSpacing + bounds.height());
		
		playerTitlePaint = new Paint();
		playerTitlePaint.setAntiAlias(true);
		playerTitlePaint.setColor(Color.YELLOW);
		playerTitlePaint.setTextAlign(Align.RIGHT);
		playerTitlePaint.setTypeface(typeface);		
		// Sizes were fitted with the enemy paints and are copied here, so both sides share one
		// title size and one detail size. Right alignment makes the player text end just left of
		// the player portrait.
		playerTitlePaint.setTextSize(enemyTitlePaint.getTextSize());
		
		playerDetailPaint = new Paint();
		playerDetailPaint.setAntiAlias(true);
		playerDetailPaint.setColor(Color.WHITE);
		playerDetailPaint.setTextAlign(Align.RIGHT);
		playerDetailPaint.setTypeface(typeface);		
		playerDetailPaint.setTextSize(enemyDetailPaint.getTextSize());
		
		overlayPaint = new Paint();
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setColor(Color.BLACK);
		overlayPaint.setAlpha(125);
		
		panelPaint = new Paint();
		panelPaint.setStyle(Paint.Style.FILL);
		panelPaint.setColor(Color.parseColor("#0e1b3a"));
		// setAlpha replaces the opaque alpha from parseColor with 170.
		panelPaint.setAlpha(170);
	}
			
	public final void draw(Canvas canvas)
	{
		canvas.drawRect(0, 0, ScreenMetrics.longSidePixels, ScreenMetrics.shortSidePixels, overlayPaint);
		
		canvas.drawRect(bounds, panelPaint);
		
		canvas.drawBitmap(enemyBitmap, enemyRect.left, enemyRect.top, null);
		canvas.drawBitmap(playerBitmap, playerRect.left, playerRect.top, null);
		// The frame is painted after the portraits, so it covers them wherever they overlap. The
		// text comes last so nothing covers it.
		canvas.drawBitmap(background, bounds.left, bounds.top, null);
		
		canvas.drawText(enemyLines[0], enemyTextPos.x, enemyTextPos.y, enemyTitlePaint);
		canvas.drawText(enemyLines[1], enemyDetailPos1.x, enemyDetailPos1.y, enemyDetailPaint);
		canvas.drawText(enemyLines[2], enemyDetailPos2.x, enemyDetailPos2.y, enemyDetailPaint);
		
		canvas.drawText(playerLines[0], playerTextPos.x, playerTextPos.y, playerTitlePaint);
		canvas.drawText(playerLines[1], playerDetailPos1.x, playerDetailPos1.y, playerDetailPaint);
		canvas.drawText(playerLines[2], playerDetailPos2.x, playerDetailPos2.y, playerDetailPaint);
	}		
}
