/*
 * Computes everything the victory panel draws: a scaled background, two portraits in opposite
 * corners, and a font size for each text row, reduced until the longest text fits. The enemy
 * portrait sits top-left with left-aligned text to its right; the player portrait sits
 * bottom-right with right-aligned text to its left. Sizes are measured only with the enemy paints
 * and then copied to the player paints. Both sides therefore share one title size and one detail
 * size.
 */
package com.lanleria.mcardbase.multi.screen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.util.graphics.RectUtils;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.battle.BattleInfoPanel;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.game2.CharacterInfo;
import com.lanleria.mcardbase.multi.session.GameSession;

/**
 * Info panel that lays out both portraits, title lines and two-line victory quotes inside
 * ScreenMetrics.endingRect.
 */
public final class PlayerLayout extends BattleInfoPanel {

	/**
	 * 初期化
	 */
	@Override
	public final void setup(Activity activity, int playerCharacterId, int enemyCharacterId, int playerNum, int opponentPlayerNum) {

		// From 40 the title size, and from 36 the detail size, can fall no lower than 12, because
		// the loops step by 2 only while above minFontSize.
		int newTitleFontSize = 40;
		int newDetailFontSize = 36;
		final int minFontSize = 12;
		// titleItemCount also sets the number of rows used to derive lineHeight, so all three rows
		// get equal height.
		final int titleItemCount = 3;
		final int detailItemCount = 3;
		// The titles swap with isPlayer1: as player 1 the player gets player1Name and the
		// enemy player2Name, otherwise the reverse.
		final String playerTitleText = GameSession.isPlayer1() ?
				GameSession.player1Name : GameSession.player2Name;
		final String enemyTitleText = GameSession.isPlayer1() ?
				GameSession.player2Name : GameSession.player1Name;
		playerLines = new String[titleItemCount];
		playerLines[0] = playerTitleText;
		playerLines[1] = "\"" + CharacterInfo.getVictoryQuotes(playerCharacterId)[0];
		playerLines[2] = CharacterInfo.getVictoryQuotes(playerCharacterId)[1] + "\"";
		enemyLines = new String[detailItemCount];
		enemyLines[0] = enemyTitleText;
		enemyLines[1] = "\"" + CharacterInfo.getVictoryQuotes(enemyCharacterId)[0];
		enemyLines[2] = CharacterInfo.getVictoryQuotes(enemyCharacterId)[1] + "\"";

		// 背景画像
		background = BitmapLoader.loadScaled(activity.getResources(), DrawableIds.panelBackground, ScreenMetrics.endingRect.width(), ScreenMetrics.endingRect.height());
		// This is a copy, so later changes to bounds leave ScreenMetrics.endingRect untouched.
		bounds = new Rect(ScreenMetrics.endingRect);
		// 余白2%
		int margin = (int)(bounds.height() / 100d * 2d);
		
		// プレイヤー画像 各々 短辺の48%
		int logoSize = (int)(bounds.height() / 100d * 48d);
		// Portraits are found by the resource name "player_" plus the character id; getIdentifier
		// returns 0 when no such drawable exists. With a 300-pixel panel height, margin is 6 and
		// logoSize is 144.
		int enemyLogoResId = activity.getResources().getIdentifier("player_" + enemyCharacterId, "drawable", GlobalState.packageName);
		enemyBitmap = BitmapLoader.loadSized(activity.getResources(), enemyLogoResId, logoSize);
		int playerLogoResId = activity.getResources().getIdentifier("player_" + playerCharacterId, "drawable", GlobalState.packageName);
		playerBitmap = BitmapLoader.loadSized(activity.getResources(), playerLogoResId, logoSize);

		// 枠
		enemyRect = new Rect(bounds.left + margin, bounds.top + margin, bounds.left + margin + enemyBitmap.getWidth(), bounds.top + margin + enemyBitmap.getHeight());
		// The player portrait is anchored to the bottom-right by the same margin, mirroring the
		// enemy portrait's top-left placement.
		playerRect = new Rect(bounds.right - margin - playerBitmap.getWidth(), bounds.bottom - margin - playerBitmap.getHeight(), bounds.right - margin, bounds.bottom - margin);

		// テキスト表示領域
		Rect playerTextRect = new Rect(enemyRect.right, enemyRect.top, bounds.right, enemyRect.bottom);
		// This single text area, right of the enemy portrait and as tall as it, is used to fit
		// text for both sides. For an area 130 high, spacing is 6 and lineHeight is (130 - 24) / 3
		// = 35.
		RectUtils.shrink(playerTextRect, 10, 10);

		// テキストサイズテストパラメータ
		Rect textBounds = new Rect();
		// テキストの先頭位置をテキスト表示領域の上下左右の余白とする
		int textMargin = bounds.right - playerTextRect.right;
		// 行間
		int spacing = (int) (playerTextRect.height() / 100d * 5d);
		// 1行あたりの高さ
		int lineHeight = (playerTextRect.height() - spacing * (titleItemCount + 1)) / titleItemCount;

		// 敵プレイヤーのPaintを初期化
		enemyTitlePaint = new Paint();
		enemyTitlePaint.setAntiAlias(true);
		enemyTitlePaint.setColor(Color.YELLOW);
		enemyTitlePaint.setTextAlign(Align.LEFT);
		// One typeface from the el.ttf asset is shared by all four text paints.
		typeface = Typeface.createFromAsset(activity.getAssets(), "el.ttf");
		enemyTitlePaint.setTypeface(typeface);
		enemyDetailPaint = new Paint();
		enemyDetailPaint.setAntiAlias(true);
		enemyDetailPaint.setColor(Color.WHITE);
		enemyDetailPaint.setTextAlign(Align.LEFT);
		enemyDetailPaint.setTypeface(typeface);

		// 最大サイズでテキストが表示可能かテストする
		String longestText = null;
		newTitleFontSize = 40;
		enemyTitlePaint.setTextSize(newTitleFontSize);
		// Only the title with more characters is measured, and the size found then applies to both
		// titles.
		longestText = playerLines[0];
		if (enemyLines[0].length() > longestText.length()) {
			longestText = enemyLines[0];
		}
		enemyTitlePaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
		// 表示可能なテキストサイズを取得できるまで繰り返す
		while (newTitleFontSize > minFontSize && (textBounds.width() > playerTextRect.width() || textBounds.height() > lineHeight)) {
			newTitleFontSize -= 2;
			enemyTitlePaint.setTextSize(newTitleFontSize);
			enemyTitlePaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
		}
		// テキスト表示開始座標を決定
		enemyTextPos = new Point(enemyRect.right + textMargin, enemyRect.top + spacing + textBounds.height());
		// Each title baseline sits one gap plus the measured title height below its portrait's
		// top. The player's x is the portrait's left edge minus textMargin, where right-aligned
		// text ends.
		playerTextPos = new Point(playerRect.left - textMargin, playerRect.top + spacing + textBounds.height());
		// 詳細表示欄テキストの表示可能サイズをテストする
		newDetailFontSize = 36;
		// All four quote lines compete, so both sides' quotes share one detail size.
		longestText = playerLines[1];
		if (playerLines[2].length() > longestText.length()) {
			longestText = playerLines[2];
		}
		if (enemyLines[1].length() > longestText.length()) {
			longestText = enemyLines[1];
		}
		if (enemyLines[2].length() > longestText.length()) {
			longestText = enemyLines[2];
		}
		enemyDetailPaint.setTextSize(newDetailFontSize);
		enemyDetailPaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
		// 表示可能なテキストサイズを取得できるまで繰り返す
		while (newDetailFontSize > minFontSize && (textBounds.width() > playerTextRect.width() || textBounds.height() > lineHeight)) {
			newDetailFontSize -= 2;
			enemyDetailPaint.setTextSize(newDetailFontSize);
			enemyDetailPaint.getTextBounds(longestText, 0, longestText.length(), textBounds);
		}
		// テキスト表示開始座標を決定
		enemyDetailPos1 = new Point(enemyTextPos.x, enemyTextPos.y + spacing + textBounds.height());
		// Each detail line sits one gap plus the measured detail height below the line above it;
		// textBounds now holds the detail measurement.
		enemyDetailPos2 = new Point(enemyDetailPos1.x, enemyDetailPos1.y + spacing + textBounds.height());
		playerDetailPos1 = new Point(playerTextPos.x, playerTextPos.y + spacing + textBounds.height());
		playerDetailPos2 = new Point(playerDetailPos1.x, playerDetailPos1.y + spacing + textBounds.height());
		
		// 自分のPaintを初期化
		playerTitlePaint = new Paint();
		playerTitlePaint.setAntiAlias(true);
		playerTitlePaint.setColor(Color.YELLOW);
		playerTitlePaint.setTextAlign(Align.RIGHT);
		playerTitlePaint.setTypeface(typeface);
		// The player paints take their sizes from the enemy paints, so both sides render at
		// identical sizes.
		playerTitlePaint.setTextSize(enemyTitlePaint.getTextSize());
		playerDetailPaint = new Paint();
		playerDetailPaint.setAntiAlias(true);
		playerDetailPaint.setColor(Color.WHITE);
		playerDetailPaint.setTextAlign(Align.RIGHT);
		playerDetailPaint.setTypeface(typeface);
		playerDetailPaint.setTextSize(enemyDetailPaint.getTextSize());

		// The overlay is black at alpha 125 of 255, about half transparent.
		overlayPaint = new Paint();
		overlayPaint.setStyle(Style.FILL);
		overlayPaint.setColor(Color.BLACK);
		overlayPaint.setAlpha(125);
		
		panelPaint = new Paint();
		panelPaint.setStyle(Style.FILL);
		// The panel fill uses the parsed colour at alpha 170, more opaque than the overlay.
		panelPaint.setColor(Color.parseColor("#0e1b3a"));
		panelPaint.setAlpha(170);
	}
}
