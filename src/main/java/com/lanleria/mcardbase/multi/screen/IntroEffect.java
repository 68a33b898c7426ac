/*
 * Starts an appearing banner animation. One of three banners is picked from whether the turn is
 * decided and whose turn it is. The banner is centred on screen, a shrunken start rectangle is
 * prepared, a translucent black overlay is set up, and timing begins.
 */
package com.lanleria.mcardbase.multi.screen;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.util.graphics.RectUtils;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.battle.AppearAnimation;
import com.lanleria.mcardbase.battle.AppearState;
import com.lanleria.mcardbase.common.ScreenMetrics;

public final class IntroEffect extends AppearAnimation {

	public final void start(Resources resources, boolean turnDecided, boolean isPlayerTurn) {

		state = AppearState.Appearing;

		if (turnDecided) {
			if (isPlayerTurn) {
				bitmap = BitmapLoader.loadFitted(resources, DrawableIds.playerTurnBanner, ScreenMetrics.messageWidth, -1);
			} else {
				bitmap = BitmapLoader.loadFitted(resources, DrawableIds.enemyTurnBanner, ScreenMetrics.messageWidth, -1);
			}
		} else {
			bitmap = BitmapLoader.loadFitted(resources, DrawableIds.neutralBanner, ScreenMetrics.messageWidth, -1);
		}
		// Centring treats the long side as width and the short side as height; e.g. a 400-wide
		// banner on 1280 pixels gets left 440.
		int left = (ScreenMetrics.longSidePixels - bitmap.getWidth()) / 2;
		int top = (ScreenMetrics.shortSidePixels - bitmap.getHeight()) / 2;
		targetRect = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		currentRect = new Rect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
		// currentRect starts as a copy of targetRect shrunk with 95, 95; copying keeps targetRect
		// itself unchanged.
		RectUtils.shrink(currentRect, 95, 95);
		overlayPaint = new Paint();
		overlayPaint.setStyle(Style.FILL);
		overlayPaint.setColor(Color.BLACK);
		overlayPaint.setAlpha(125);
		// startTime is taken after bitmap loading, so loading time does not count toward the
		// animation.
		startTime = System.currentTimeMillis();
	}
}
