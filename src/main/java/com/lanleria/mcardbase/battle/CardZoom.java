/*
 * Shows an enlarged card image inside a portrait area, at the top of the screen for the opponent
 * and at the bottom for the player, driven by the ZoomState held in phase. loadImages must run
 * first, since it sets the rects that startZoom and draw use. startZoom then begins a 600 ms
 * fade-in, updateFade advances it each frame, and startDisappear fades the image out again. While
 * a fade runs, draw shows effectImage, a copy of zoomImage rebuilt with the current alpha on each
 * update.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.engine.graphics.BitmapPool;
import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.ScreenMetrics;

public final class CardZoom {
	public ZoomState phase;
	public CardSprite cardData;
	public CardEffect owner;
	private Rect outerBounds, innerBounds;
	/**
	 * baseImage and frameImage come from loadImages and stay until recycle; zoomImage belongs to
	 * the current card; effectImage is the faded copy used only during a fade.
	 */
	private Bitmap baseImage, frameImage, zoomImage, effectImage;
	private boolean isOpponent;
	private long startTime;
	
	public CardZoom(boolean player) {
		isOpponent = !player;
		phase = ZoomState.None;
	}

	private void recycleEffectImage() {
		try {
			if(effectImage != null) effectImage.recycle();
		} catch (Exception ex) {
		} finally {
			effectImage = null;
		}
	}

	/**
	 * The faded copy is freed along with the card image it derives from, and both fields end null
	 * even if a recycle throws.
	 */
	private void recycleZoomImage() {
		recycleEffectImage();
		try {
			if(zoomImage != null) zoomImage.recycle();
		} catch (Exception ex) {
		} finally {
			zoomImage = null;
		}
	}
	
	/**
	 * Removes the zoom at once with no fade-out, keeping the images from loadImages.
	 */
	public final void reset() {
		phase = ZoomState.None;
		cardData = null;
		owner = null;
		recycleZoomImage();
	}
	
	// Fades the zoomed card in or out over 600 ms
	public final void updateFade(long time) {
		if (phase == ZoomState.Appearing || phase == ZoomState.Disappearing) {
			long timeDiff = time - startTime;
			// Elapsed time is floored at 0, so a clock set back gives alpha 0 rather than a
			// negative value.
			if (timeDiff < 0)
				timeDiff = 0;
			// Uses > rather than >=, so at exactly 600 ms one more full-alpha copy is built and
			// the phase change happens on the next call.
			if (timeDiff > 600) {
				if (phase == ZoomState.Appearing) {
					phase = ZoomState.Summoned;
					recycleEffectImage();
				} else if (phase == ZoomState.Disappearing) {
					phase = ZoomState.None;
					recycleZoomImage();
				}
			} else {
				// Example: 300 ms gives 255*300/600 = 127.5, cast to 127 when appearing and
				// 255-127 = 128 when disappearing.
				int alpha = (int)((255.0f * timeDiff) / 600);
				if (phase != ZoomState.Appearing)
					alpha = 255 - alpha;
				// The previous faded copy is freed before the next is made, so at most one exists.
				recycleEffectImage();
				if (zoomImage != null)
					effectImage = BitmapLoader.withAlpha(zoomImage, alpha);
			}
		}
	}
	
	public final void loadImages(Resources res, BitmapPool pool) {
		phase = ZoomState.None;
		outerBounds = isOpponent ? ScreenMetrics.topPortraitRect : ScreenMetrics.bottomPortraitRect;
		innerBounds = isOpponent ? ScreenMetrics.topPortraitInnerRect : ScreenMetrics.bottomPortraitInnerRect;
		baseImage = pool.loadScaled(res, DrawableIds.zoomFrame, outerBounds.width(), outerBounds.height());
		frameImage = pool.loadScaled(res, DrawableIds.zoomBackground, innerBounds.width(), innerBounds.height());
	}
	
	public final void startZoom(Resources res, CardSprite card, CardEffect effect) {
		cardData = card;
		owner = effect;
		// The card image is looked up by name, card<id>_zoom, as a drawable in the package named
		// in GlobalState.
		String drawableName = "card" + card.cardId + "_zoom";
		int drawableId = res.getIdentifier(drawableName, "drawable", GlobalState.packageName);
		// A zoom still shown or fading out gives way to this one.
		recycleZoomImage();
		zoomImage = BitmapLoader.loadScaled(res, drawableId, innerBounds.width(), innerBounds.height());
		startTime = System.currentTimeMillis();
		phase = ZoomState.Appearing;
	}
	
	/**
	 * Draws in layers: the zoomBackground image in the inner rect, then the card image or its
	 * faded copy, then the zoomFrame image over the outer rect on top; in None only the two fixed
	 * images appear.
	 */
	public final void draw(Canvas canvas) {
		if (frameImage != null)
			canvas.drawBitmap(frameImage, null, innerBounds, null);
		if (phase == ZoomState.Appearing || phase == ZoomState.Disappearing) {
			if (effectImage != null)
				canvas.drawBitmap(effectImage, null, innerBounds, null);
		} else if (phase == ZoomState.Summoned) {
			if (zoomImage != null)
				canvas.drawBitmap(zoomImage, null, innerBounds, null);
		}
		if (baseImage != null)
			canvas.drawBitmap(baseImage, null, outerBounds, null);
	}
	
	public final void startDisappear() {
		// Does nothing when no card is shown; cardData and owner clear at once while zoomImage
		// stays until updateFade ends the fade-out, and a call during fade-in restarts from full
		// alpha.
		if (cardData != null && zoomImage != null) {
			cardData = null;
			owner = null;
			startTime = System.currentTimeMillis();
			phase = ZoomState.Disappearing;
		}
	}
	
	/**
	 * Frees all four images, so loadImages must run again before the background and frame can be
	 * drawn.
	 */
	public final void recycle() {
		cardData = null;
		owner = null;
		try {
			if(baseImage != null) baseImage.recycle();
			if(frameImage != null) frameImage.recycle();
			if(zoomImage != null) zoomImage.recycle();
			if(effectImage != null) effectImage.recycle();
		} catch (Exception ex) {
		} finally {
			baseImage = frameImage = zoomImage = effectImage = null;
		}
	}

}
