/*
 * Shows a banner over a dimmed screen that grows from a smaller rectangle to its full size, holds
 * there, then frees itself. start loads the banner, centers it and records the start time. Each
 * frame, update moves the drawn rectangle toward the target and advances state from Appearing to
 * Appeared to Complete. draw paints only while a bitmap is held, and state stays null until start
 * runs.
 */
package com.lanleria.mcardbase.battle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.engine.graphics.BitmapLoader;
import com.lanleria.util.graphics.RectUtils;

public class AppearAnimation
{
	protected Bitmap bitmap;

	protected Rect targetRect;
	protected Rect currentRect;
    
	protected long startTime;
	protected long stateStartTime;
	
	protected Paint overlayPaint;
	
	public AppearState state;
	
	public AppearAnimation()
	{
	}
	
	/**
	 * The reference is cleared even if recycling throws, and that null bitmap is what makes draw
	 * stop painting.
	 */
	public final void recycle()
	{
		try
		{
			if (bitmap != null)
				bitmap.recycle();
		}
		catch (Exception e)
		{
		}
		finally
		{
			bitmap = null;
		}
	}

	/**
	 * elapsedTime must come from the same System.currentTimeMillis clock that start uses.
	 */
	public final void update(long elapsedTime)
	{
		try
		{
			if (state == AppearState.Appearing)
			{
				long appearTime = elapsedTime - startTime;
				
				// After one second the rectangle snaps exactly onto the target, removing any
				// rounding gap left over from the easing.
				if (appearTime > 1000)
				{
					currentRect = new Rect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
					
					state = AppearState.Appeared;
					stateStartTime = elapsedTime;
				}
				else
				{
					// Each call moves every edge by appearTime/600 of its remaining gap. For a 50
					// px gap at 300 ms, the edge moves 25 px.
					int topDistance = (int)((float)(targetRect.top - currentRect.top) * appearTime / 600.0f);
					int bottomDistance = (int)((float)(targetRect.bottom - currentRect.bottom) * appearTime / 600.0f);
					int leftDistance = (int)((float)(targetRect.left - currentRect.left) * appearTime / 600.0f);
					int rightDistance = (int)((float)(targetRect.right - currentRect.right) * appearTime / 600.0f);
					
	                currentRect = new Rect(leftDistance + currentRect.left, topDistance + currentRect.top, rightDistance + currentRect.right, bottomDistance + currentRect.bottom);
				}
			}
			else if (state == AppearState.Appeared)
			{
				long visibleTime = elapsedTime - stateStartTime;
				
				// The banner stays at full size for 2.5 seconds before its bitmap is released.
				if (visibleTime > 2500)
				{
					state = AppearState.Complete;
					recycle();
				}
			}
		}
		catch (Exception ex)
		{
			// A failed frame still advances the state, so the animation cannot get stuck.
			if (state == AppearState.Appearing)
			{
				state = AppearState.Appeared;
				stateStartTime = elapsedTime;
			}
			else if (state == AppearState.Appeared)
			{
				state = AppearState.Complete;
				recycle();
			}
		}
	}
    
	public final void start(Resources resources, boolean player)
	{
		state = AppearState.Appearing;
		
		if (player)
		{
			bitmap = BitmapLoader.loadFitted(resources, DrawableIds.playerAppearBanner, ScreenMetrics.messageWidth, -1);
		}
		else
		{
			bitmap = BitmapLoader.loadFitted(resources, DrawableIds.enemyAppearBanner, ScreenMetrics.messageWidth, -1);
		}
		
		// The banner is centered with the long side as the width and the short side as the height.
		int left = (ScreenMetrics.longSidePixels - bitmap.getWidth()) / 2;
		int top = (ScreenMetrics.shortSidePixels - bitmap.getHeight()) / 2;
	
		targetRect = new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
		currentRect = new Rect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
		RectUtils.shrink(currentRect, 95, 95);
		
		overlayPaint = new Paint();
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setColor(Color.BLACK);
		overlayPaint.setAlpha(125);				
		
		startTime = System.currentTimeMillis();
	}
	
	public final void draw(Canvas canvas)
	{
		try
		{
			if (bitmap != null)
			{
				canvas.drawRect(0, 0, ScreenMetrics.longSidePixels, ScreenMetrics.shortSidePixels, overlayPaint);
				canvas.drawBitmap(bitmap, null, currentRect, null);
			}
		}
		catch (Exception ex)
		{
		}
	}	
}
