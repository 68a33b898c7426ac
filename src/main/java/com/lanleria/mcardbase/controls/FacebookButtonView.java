/*
 * Button that displays the DrawableIds.facebook drawable as its background, for use from XML
 * layouts.
 */
package com.lanleria.mcardbase.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanleria.mcardbase.DrawableIds;

public class FacebookButtonView extends Button {
	
	/**
	 * Each constructor sets the background after super has applied the attributes, replacing any
	 * background they gave.
	 */
	public FacebookButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(DrawableIds.facebook);
    }

	public FacebookButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(DrawableIds.facebook);
    }

}
