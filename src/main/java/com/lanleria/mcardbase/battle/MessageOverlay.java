/*
 * Draws two fixed lines of white centred text on a translucent black box over one hand area. init
 * builds the paints, loads the font, picks the box and sizes the text once so that a sample line
 * fits; draw then only paints with what init set up, so init has to come first. release drops the
 * paints and font.
 */
package com.lanleria.mcardbase.battle;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.mcardbase.common.ScreenMetrics;

public final class MessageOverlay {
	
    private Paint fillPaint, textPaint;
    
    private Rect bounds;
    private Point line1Position, line2Position;
    
    private String line1, line2;
    
    private Typeface typeface;

    
    public MessageOverlay(){
    	
    }
    
    public final void release(){
    	typeface = null;
    	textPaint = null;
    	fillPaint = null;
    }
    
    /**
     * largeBounds picks the bottom hand rect, otherwise the top one.
     */
    public final void init(final Activity host, final boolean largeBounds){
    	fillPaint = new Paint();    
	    fillPaint.setStyle(Paint.Style.FILL);
	    fillPaint.setColor(Color.BLACK);
	    // 170 of 255 keeps the box translucent over what lies beneath it.
	    fillPaint.setAlpha(170);    
	   
	    textPaint = new Paint();
	    textPaint.setAntiAlias(true);
	    textPaint.setColor(Color.WHITE);
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    
	    // The font is read from the app assets on every init call.
	    typeface = Typeface.createFromAsset(host.getAssets(), "el.ttf");
	    textPaint.setTypeface(typeface);
	  
	    bounds = largeBounds ? ScreenMetrics.bottomHandRect : ScreenMetrics.topHandRect;
	    
	    final Rect textBounds = new Rect();
	    // Both paddings are 5% of the box height. A 200 px box gives 10 each, and lineHeight = (200 -
	    // 20 - 10) / 2 = 85.
	    final int topPadding = (int)(bounds.height() / 100.0 * 5), linePadding = (int)(bounds.height() / 100.0 * 5);
	    final int lineHeight = (int) ((bounds.height() - topPadding*2 - linePadding) / 2.0);
	    // Text size shrinks from 40 in steps of 2 until the sample fits the box width and lineHeight.
	    // It stops at 12 even if the text still does not fit. The sample includes g and y so that
	    // descenders are measured.
	    int size=40;
	    textPaint.setTextSize(size);
	    textPaint.getTextBounds("gyNO MAGIC, CURSED!", 0, "gyNO MAGIC, CURSED!".length(), textBounds);
	    while (size > 12){
	    	if (textBounds.width() > bounds.width() || textBounds.height() > lineHeight){
		    	size = size - 2;
		    	textPaint.setTextSize(size);
		        textPaint.getTextBounds("gyNO MAGIC, CURSED!", 0, "gyNO MAGIC, CURSED!".length(), textBounds);
	    	}
	    	else {
	    		break;
	    	}
	    }
	  
	    line1Position = new Point(bounds.centerX(), 
	    		bounds.top + topPadding + lineHeight);

    	line2Position = new Point(bounds.centerX(), 
	    		line1Position.y + (textBounds.height() + linePadding));
	    
	    line1 = "NO MAGIC! CURSED!";
	    line2 = "Random value changes!";    
    }
    
    public final void draw(final Canvas canvas){
    	canvas.drawRect(bounds, fillPaint);
    		
    	canvas.drawText(line1, line1Position.x, line1Position.y, textPaint);
    	canvas.drawText(line2, line2Position.x, line2Position.y, textPaint);
    }
}
