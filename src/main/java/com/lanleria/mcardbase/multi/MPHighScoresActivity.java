/*
 * Shows the high-score table together with the player's own ranking. onCreate styles the headers,
 * shows only the loading panel and asks a GameController for the scores. onHighScores shows an
 * error for cancelled or failed requests or an unknown player. On success it fills the header
 * statistics and platform icon, binds the items to a HighScoresAdapter and shows the list.
 * Resuming the screen plays background track 0.
 */
package com.lanleria.mcardbase.multi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.HighScoresListener;
import com.lanleria.mcardbase.multi.model.DetailResponse;
import com.lanleria.mcardbase.multi.model.Response;

public class MPHighScoresActivity extends BaseActivity implements HighScoresListener {

	private GameController presenter;

	private void showError(Response data) {
		// Null data, or a null or empty message, falls back to the generic text.
		if (data != null && data.errorMessage != null && data.errorMessage.length() > 0) {
			setText2(ResIds.scoresErrorText, data.errorMessage);
		} else {
			setText2(ResIds.scoresErrorText, "A generic error has occurred.");
		}
		setPanelVisibility(false, true, false);
	}

	/**
	 * Each call in this file makes exactly one of the three panels visible.
	 */
	private void setPanelVisibility(boolean listVisible, boolean errorVisible, boolean loadingVisible) {
		View listSection = findViewById(ResIds.scoresListSection);
		View errorsection = findViewById(ResIds.scoresErrorSection);
		View loadingSection = findViewById(ResIds.scoresLoadingSection);

		listSection.setVisibility(listVisible ? View.VISIBLE : View.GONE);
		errorsection.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
		loadingSection.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onHighScores(DetailResponse data) {
		if (data.cancelled == true || data.failed == true) {
			showError(data);
		} else {

			// A set playerNotFound is shown as "player not found", so header fields are read only when
			// it is false. When success is also false, nothing changes and loading stays visible.
			if (data.playerNotFound == true) {
				data.errorMessage = "Player not found in the server.";
				showError(data);
			} else if (data.success == true) {

				try {
					// Without a header, the rank and count fields keep their layout values, but
					// the list is still filled.
					if (data.header != null) {
						// Each number is converted to text with String.valueOf, so a rank of 5
						// shows as "5".
						setText2(ResIds.scoresRankText, String.valueOf(data.header.rank));
						setText2(ResIds.scoresPointsText, String.valueOf(data.header.points));
						setText2(ResIds.scoresPlayedText, String.valueOf(data.header.played));
						setText2(ResIds.scoresWinsText, String.valueOf(data.header.wins));
						setText2(ResIds.scoresLossesText, String.valueOf(data.header.losses));
						setText2(ResIds.scoresDrawsText, String.valueOf(data.header.draws));
						
						ImageView playImage = (ImageView) findViewById(ResIds.scoresPlatformImage);
						
						// The Android check comes first, and a header matching neither check gets
						// the generic icon.
						if (data.header.isAndroid()) {
							playImage.setImageResource(DrawableIds.platformAndroid);	
						} else if (data.header.isWindowsPhone()) {
							playImage.setImageResource(DrawableIds.platformWindowsPhone);
						} else {
							playImage.setImageResource(DrawableIds.platformOther);
						}
					}
					// data set, adapter will load it up correctly
					HighScoresAdapter adapter = new HighScoresAdapter(this, this, data.items);

					// populate list
					ListView playersList = (ListView) findViewById(ResIds.scoresList);
					playersList.setAdapter(adapter);

				} catch (Exception ex) {
					com.b.a.f.a("scores",
							ex);
					data.errorMessage = "Error loading scores. Please try again.";
					showError(data);
					// The early return keeps the list panel hidden after an error.
					return;
				}

				// show list
				setPanelVisibility(true, false, false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(LayoutIds.mpHighScores);

			this.presenter = new GameController();
			// The listener is set before fetchHighScores, so the response reaches onHighScores.
			this.presenter.onHighScoresListener = this;

			Typeface font = Typeface.createFromAsset(this.getAssets(), "el.ttf");

			// set headers
			setTypefaceById(font, ResIds.scoresTitle);
			setTypefaceById(font, ResIds.scoresHeader);

			// set error headers
			setTypefaceById(font, ResIds.scoresErrorText);

			// show loading
			setPanelVisibility(false, false, true);

			// load lists
			this.presenter.fetchHighScores();

		} catch (Exception ex) {
			showError(ex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// start bg music
		MusicManager.play(this, 0);
    }
}
