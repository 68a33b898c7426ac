/*
 * Shows the player's past multiplayer games. onCreate styles the headers, shows only the loading
 * panel and asks a GameController for the history. The reply arrives in onGamesHistory, which
 * binds the records to a GamesHistoryAdapter. It then shows the list, or the empty panel when
 * there are no records, or the error panel when the request was cancelled or failed. Resuming the
 * screen plays background track 0.
 */
package com.lanleria.mcardbase.multi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.GamesHistoryListener;
import com.lanleria.mcardbase.multi.model.RecordListResponse;
import com.lanleria.mcardbase.multi.model.Response;

public class MPGamesHistoryActivity extends BaseActivity implements GamesHistoryListener {

	private GameController presenter;

	private void showError(Response data) {
		// Null data, or a null or empty message, falls back to the generic text.
		if (data != null && data.errorMessage != null && data.errorMessage.length() > 0) {
			setText2(ResIds.historyErrorText, data.errorMessage);
		} else {
			setText2(ResIds.historyErrorText, "A generic error has occurred.");
		}
		setPanelVisibility(false, true, false, false);
	}

	/**
	 * Each call in this file makes exactly one of the four panels visible and removes the others
	 * from the layout.
	 */
	private void setPanelVisibility(boolean listVisible, boolean errorVisible, boolean loadingVisible, boolean emptyVisible) {
		View listSection = findViewById(ResIds.historyListSection);
		View errorsection = findViewById(ResIds.historyErrorSection);
		View loadingSection = findViewById(ResIds.historyLoadingSection);
		View emptySection = findViewById(ResIds.historyEmptySection);

		listSection.setVisibility(listVisible ? View.VISIBLE : View.GONE);
		errorsection.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
		loadingSection.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
		emptySection.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onGamesHistory(RecordListResponse data) {
		// Here a cancelled request is shown as an error, and its message is used when one is set.
		if (data.cancelled == true || data.failed == true) {
			showError(data);
		} else {

			try {
				// data set, adapter will load it up correctly
				GamesHistoryAdapter adapter = new GamesHistoryAdapter(this, this, data.records);

				// populate list
				ListView gamesList = (ListView) findViewById(ResIds.historyList);
				// The adapter is set even when the records are null or empty, so the list is
				// replaced either way.
				gamesList.setAdapter(adapter);

				if (data.records != null && data.records.size() > 0) {
					setPanelVisibility(true, false, false, false);
				} else {
					setPanelVisibility(false, false, false, true);
				}
			} catch (Exception ex) {
				com.b.a.f.a("games",
						ex);
				// The message is written into the response itself so showError displays it.
				data.errorMessage = "Error loading games. Please try again.";
				showError(data);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(LayoutIds.mpGamesHistory);

			this.presenter = new GameController();
			// The listener is set before fetchGamesHistory runs, so the loaded records reach onGamesHistory.
			this.presenter.onGamesHistoryListener = this;

			// The same asset font styles the title, the header and the error texts.
			Typeface font = Typeface.createFromAsset(this.getAssets(), "el.ttf");

			// set headers
			setTypefaceById(font, ResIds.historyTitle);
			setTypefaceById(font, ResIds.historyHeader);

			// set error headers
			setTypefaceById(font, ResIds.historyErrorText);
			setTypefaceById(font, ResIds.historyErrorTitle);

			// show loading
			setPanelVisibility(false, false, true, false);

			// load lists
			this.presenter.fetchGamesHistory();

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
