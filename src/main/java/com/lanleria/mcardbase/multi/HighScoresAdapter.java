/*
 * Fills one list row per HighScoreRecord, with no row clickable. Each row gets its rank, name,
 * turns, points, wins and losses as text, plus a platform icon chosen by the record's isAndroid
 * and isWindowsPhone checks. getView reuses a recycled row when it is given one and otherwise
 * inflates the high score item layout.
 */
package com.lanleria.mcardbase.multi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.multi.model.HighScoreRecord;

import java.util.ArrayList;

public final class HighScoresAdapter extends ArrayAdapter
{
	final MPHighScoresActivity activity;
	private final Context context;
	private final ArrayList items;
	
	public HighScoresAdapter(final MPHighScoresActivity activity, final Context context, final ArrayList items)
	{
		super(context, LayoutIds.highScoreItem, items);
		
		this.activity = activity;
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Returning false from both overrides leaves every row disabled, so no row can be selected.
	 */
	public final boolean areAllItemsEnabled()
	{
		return false;
	}
	
	public final boolean isEnabled(final int position)
	{
		return false;
	}
	
	public final View getView(final int position, final View convertView, final ViewGroup viewGroup)
	{
		View view = convertView;
		if (view == null)
		{
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.highScoreItem, viewGroup, false);
		}
		
		// An exception at any step is caught and ignored. Fields set before it stay, and the rest
		// keep the recycled row's old values or the layout's defaults.
		try
		{
			view.setTag(position);
			final HighScoreRecord record = (HighScoreRecord)items.get(position);
			
			TextView txtView = (TextView)view.findViewById(ResIds.rankText);
			txtView.setText(String.valueOf(record.rank));
			
			txtView = (TextView)view.findViewById(ResIds.nameText);
			// String.valueOf turns a null name into the text "null".
			txtView.setText(String.valueOf(record.name));
			
			txtView = (TextView)view.findViewById(ResIds.turnsText);
			txtView.setText(String.valueOf(record.turns));
			
			txtView = (TextView)view.findViewById(ResIds.pointsText);
			txtView.setText(String.valueOf(record.points));
			
			txtView = (TextView)view.findViewById(ResIds.winsText);
			txtView.setText(String.valueOf(record.wins));
			
			txtView = (TextView)view.findViewById(ResIds.lossesText);
			txtView.setText(String.valueOf(record.losses));
			
			final ImageView imageView = (ImageView)view.findViewById(ResIds.platformIcon);
			// isAndroid is checked first, so a record for which both checks hold shows the Android
			// icon; if neither holds, the unknown icon is shown.
			if (record.isAndroid())
			{
				imageView.setImageResource(DrawableIds.androidIcon);
			}
			else if (record.isWindowsPhone())
			{
				imageView.setImageResource(DrawableIds.windowsPhoneIcon);
			}
			else
			{
				imageView.setImageResource(DrawableIds.unknownPlatformIcon);
			}
		}
		catch (Exception e)
		{
			// no-op
		}
		
		return view;
	}
}
