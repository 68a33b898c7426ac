/*
 * Runs the multiplayer menu as a chain of GameController callbacks. Each onResume shows the
 * loading panel, disables three buttons and fetches game counters. onGameCounter stores them,
 * enables the buttons and requests login. onLogin then either stores the player in GameSession and
 * shows the main panel, or shows the nickname panel for creating one. Creating runs
 * submitNickname, createPlayer and onCreatePlayer; renaming runs changeNickname, updatePlayer and
 * onResult; both read the nickname field set before the request. checkDailyLimit gates the
 * difficulty dialog, and startCharSelection maps a chosen length to a hero level. Each
 * setPanelVisibility call here shows exactly one panel.
 */
package com.lanleria.mcardbase.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.common.StoreLauncher;
import com.lanleria.mcardbase.controls.MessageDialog;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.multi.match.CreatePlayerListener;
import com.lanleria.mcardbase.multi.match.GameCounterListener;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.InfoMessageListener;
import com.lanleria.mcardbase.multi.match.LoginListener;
import com.lanleria.mcardbase.multi.match.PlayerUpdateListener;
import com.lanleria.mcardbase.multi.model.CodeResponse;
import com.lanleria.mcardbase.multi.model.MessageInfo;
import com.lanleria.mcardbase.multi.model.NoticeResponse;
import com.lanleria.mcardbase.multi.model.ReadyResponse;
import com.lanleria.mcardbase.multi.model.RecordResponse;
import com.lanleria.mcardbase.multi.model.Response;
import com.lanleria.mcardbase.multi.model.ScoreResponse;
import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.util.device.DeviceIdentifier;

import java.util.Random;

public class MPMainActivity extends BaseActivity 
	implements PlayerUpdateListener, GameCounterListener,
		InfoMessageListener, LoginListener, CreatePlayerListener {

	/**
	 * Holds the name sent with the latest create or rename request; it reaches
	 * GameSession.playerName only when that request succeeds.
	 */
	String nickname;
	
	/**
	 * Limits the info-message fetch to the first successful login of this activity, even though
	 * every resume repeats the counter and login requests. It is reset in onCreate.
	 */
	private boolean initialSyncDone;
	GameController controller;
	/**
	 * Stays 0 until a successful counter response arrives; checkDailyLimit reads 0 or less as
	 * counters not loaded.
	 */
	private int dailyGameLimit;
	private int gamesPlayedToday;
	/**
	 * Cleared before the limit dialog or the difficulty dialog is shown, and set only through
	 * setLimitDialogDismissed.
	 */
	boolean limitDialogDismissed;
	
	final void openGamesHistory() {
		keepMusic = true;
		startActivity(new Intent(this, MPGamesHistoryActivity.class));
	}
	
	/**
	 * Null or empty names are ignored. nickname is stored before the request because onResult
	 * copies it into GameSession.playerName when the rename succeeds.
	 */
	final void changeNickname(String newName) {
		
		try {
			if (newName != null && newName.length() > 0) {
				// The loading panel stays up until onResult, whose finally block brings back the
				// main panel. An exception here restores the main panel directly.
				setPanelVisibility(false, false, false, true);
				nickname = newName;
				controller.updatePlayer(GameSession.playerId, newName);
			}
		} catch (Exception e) {
			Toast.makeText(this, "An error has occurred." + e.getMessage(), Toast.LENGTH_LONG).show();
			showNicknameState();
		}
	}
	
	final void startCharSelection(boolean quick, boolean medium, boolean longGame) {
		
		// If no flag is set, as after a cancelled dialog, this returns with heroLevel unchanged.
		// Quick wins over medium and medium over long, so quick and long both true gives level 5.
		if (!quick && !medium && !longGame) return;
		
		if (quick) {
			GameSession.heroLevel = 5;
		} else if (medium) {
			GameSession.heroLevel = 10;
		} else {
			GameSession.heroLevel = 15;
		}
		
		keepMusic = true;
		Intent intent = new Intent(this, CharSelectionActivity.class);
		intent.putExtra("csa_mp", "yes");
		startActivity(intent);
	}
	
	final void openHighScores() {
		keepMusic = true;
		startActivity(new Intent(this, MPHighScoresActivity.class));
	}
	
	final void setLimitDialogDismissed() {
		limitDialogDismissed = true;
	}
	
	final void launchUpgrade() {
		StoreLauncher.open(this);
	}
	
	/**
	 * A null or empty errorMessage gets the generic text, and either way only the error panel is
	 * left visible.
	 */
	private void showResponseError(Response rsp) {
		if (rsp.errorMessage != null && rsp.errorMessage.length() > 0)
			setText2(ResIds.errorText, rsp.errorMessage);
		else
			setText2(ResIds.errorText, "A generic error has occurred.");

		setPanelVisibility(false, false, true, false);
	}

	final void setPanelVisibility(boolean nicknamePanel, boolean mainPanel, boolean error, boolean loading) {
		
		View vnick = findViewById(ResIds.nicknamePanel);
		View vmain = findViewById(ResIds.mainPanel);
		View verr = findViewById(ResIds.errorPanel);
		View vload = findViewById(ResIds.loadingPanel);
		
		vnick.setVisibility(nicknamePanel ? View.VISIBLE : View.GONE);
		vmain.setVisibility(mainPanel ? View.VISIBLE : View.GONE);
		verr.setVisibility(error ? View.VISIBLE : View.GONE);
		vload.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void showNotice(String mesg) {
		// Null or empty text leaves whatever notice is already shown.
		if (mesg == null || mesg.length() == 0) return;
		setText2(ResIds.noticeText, mesg);
	}

	final void showNicknameState() {

		// Shows the name from GameSession rather than the nickname field, so a failed rename still
		// displays the old name.
		setText2(ResIds.serverKeyText, GameSession.playerName);
		setPanelVisibility(false, true, false, false);
	}

	@Override
	public final void onGameCounter(ScoreResponse score) {
		
		// Cancelled responses are dropped silently and failed ones show the error panel. A
		// response that is neither failed nor successful returns with no change to the screen.
		if (score.cancelled) return;
		
		if (score.failed) {
			showResponseError(score);
			return;
		} else if (score.success == false){
			return;
		}
		
		// The games played today and the daily limit are kept, since checkDailyLimit
		// depends on both.
		gamesPlayedToday = score.gamesPlayedToday;
		dailyGameLimit = score.dailyGameLimit;
		
		// The shown count is capped at the limit: 7 played with a limit of 5 reads 5/5, while
		// gamesPlayedToday keeps 7 for checkDailyLimit.
		setText2(ResIds.dailyGamesText, Math.min(score.gamesPlayedToday, score.dailyGameLimit) + "/" + score.dailyGameLimit);
		setText2(ResIds.recordText, score.wins + "/" + score.losses + "/" + score.draws );
		
		enableView(ResIds.viewButton);
		enableView(ResIds.secondActionButton);
		enableView(ResIds.actionButton);
		
		// Login is requested only here, so the login step waits for a successful counter fetch.
		controller.login();
	}
	
	@Override
	public final void onInfoMessage(RecordResponse rsp){
		
		try {
			
			// A failed request and any exception below both end in the same notice text rather
			// than the error panel.
			if (rsp.failed) {
				showNotice("Could not load server notifications.");
				return;
			}
			
			// Nothing is stored or shown when there is no new message or the result is not successful.
			if (rsp.noNewMessage || rsp.success == false) 
				return;
			
			MessageInfo m = new MessageInfo();
			
			m.messageNum = rsp.count;
			m.messageText = rsp.summary;
			
			// commit writes the last message number and text synchronously, and its boolean result
			// is not checked.
			SharedPreferences prefs = getSharedPreferences("mcinfomessages", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putInt("lastmessagenum", m.messageNum);
			e.putString("lastmessagetext", m.messageText);
			e.commit();
			
			showNotice(m.messageText);
		} catch (Exception e2) {
			
			showNotice("Could not load server notifications.");
		}
	}
	
	/**
	 * A successful login stores the player id and name. Any other non-failed result shows
	 * the nickname panel so a player can be created.
	 */
	@Override
	public final void onLogin(CodeResponse notice) {
		
		// Follows the same order as onGameCounter: a cancelled response is ignored and a failed
		// one shows the error panel before success is looked at.
		if (notice.cancelled)
			return;
		
		if (notice.failed) {
			showResponseError(notice);
			return;
		}
		
		if (notice.success) {
			GameSession.playerId = notice.playerId;
			GameSession.playerName = notice.playerName;
		
			showNicknameState();
			
			MessageInfo mes = com.lanleria.mcardbase.multi.model.MessageStore.loadLastMessage(this);
			
			// A stored message is shown only when its number is above 0.
			if (mes != null && mes.messageNum > 0) {
				showNotice(mes.messageText);
			}
			
			// The stored number, or 0 when nothing is stored, goes to fetchInfoMessage;
			// onInfoMessage returns early when the server reports no new message.
			if (!initialSyncDone) {
				initialSyncDone = true;
				if (controller != null)
					controller.fetchInfoMessage(mes != null ? mes.messageNum : 0);
			}
			
		} else {
			EditText nick = (EditText)findViewById(ResIds.nicknameInput);
	
			if (nick.getText() == null || nick.getText().toString().trim().length() == 0) {
				Random rand = new Random();
				// nextInt(899999) gives 0 to 899998, so adding 100000 yields six digits from
				// 100000 to 999998, such as Player523417. A name already typed, other than
				// whitespace, is kept.
				int ran = rand.nextInt(899999) + 100000;  
				nick.setText("Player" + ran);
			}
	
			setPanelVisibility(true, false, false, false);
		}
	}
	
	@Override
	public final void onCreatePlayer(NoticeResponse notice) {

		try {
			if (notice.cancelled) return;

			if (notice.failed) {
				showResponseError(notice);
				return;
			}
			
			// On success, the new name becomes GameSession.playerName.
			if (notice.nameTaken) {
				// A taken name only shows a toast and leaves the nickname panel up for another
				// try. The catch also only shows a toast and leaves the panels unchanged.
				Toast.makeText(this, "This player name already exists, please choose another name.", Toast.LENGTH_LONG).show();
			} else if (notice.success) {
				
				GameSession.playerId = notice.playerId;
				GameSession.playerName = nickname;
				
				showNicknameState();
			}
		} catch (Exception e) {
			Toast.makeText(this, "An error has occurred." + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public final void onResult(ReadyResponse ready) {

		try {
			// Because of the finally block, every path here, including the cancelled and failed
			// early returns, ends on the main panel showing GameSession.playerName.
			if (ready.cancelled) return;

			if (ready.failed) {
				Toast.makeText(this, "An error has occured." + ready.errorMessage, Toast.LENGTH_LONG).show();
				return;
			}
			
			// A taken name leaves GameSession.playerName at its old value, so the main panel shows
			// the previous name.
			if (ready.nameTaken) {
				Toast.makeText(this, "This player name already exists, please choose another name.", Toast.LENGTH_LONG).show();
			} else if (ready.success) {
				
				GameSession.playerName = nickname;
				Toast.makeText(this, "Name updated.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "An error has occurred." + e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		
		finally {
			showNicknameState();
		}
	}

	protected final void submitNickname() {
		
		try {
			
			boolean ok = true;
	
			EditText nick = (EditText)findViewById(ResIds.nicknameInput);
	
			// Whitespace-only input counts as empty and sends no request.
			if (nick.getText() == null || nick.getText().toString().trim().length() == 0) {
				ok = false;
				Toast.makeText(this, "Please choose a nickname.", Toast.LENGTH_LONG).show();
			}
	
			if (ok) {
				// The trimmed name is kept because onCreatePlayer copies nickname into
				// GameSession.playerName.
				nickname = ((EditText)findViewById(ResIds.nicknameInput)).getText().toString().trim();
				controller.createPlayer(nickname);
			}
		} catch (Exception e) {
			Toast.makeText(this, "An error has occurred." + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	

	protected final void checkDailyLimit() {
		
		boolean ok = true;
		
		// A limit of 0 means the counters never loaded, so play is refused. With a limit of 10, 9
		// games played opens the difficulty dialog and 10 games played is blocked.
		if (dailyGameLimit > 0) {
			
			if (gamesPlayedToday >= dailyGameLimit) {
				ok = false;
				
				// With GlobalState.unleashed set, only a toast appears. Otherwise a MessageDialog
				// with upgrade text is shown with its own dismiss and cancel listeners.
				if (GlobalState.unleashed) {
					Toast.makeText(this,  "The daily games limit has been reached." +
							"\nPlease try again tomorrow after 00.00 GMT.", Toast.LENGTH_LONG).show();
				} else {
					limitDialogDismissed = false;
					MessageDialog md = new MessageDialog(this, 
							"The daily games limit has been reached.\n" +
							"Please try again tomorrow after 00.00 GMT.\n" +
							"Tired of waiting? Click OK to get the Unleashed Version!", false);
					
					md.setOnDismissListener(new MainDismissListener(this));
				    md.setOnCancelListener(new MainDialogCancelListener(this));
					md.show();
				}
			}
		} else {
			Toast.makeText(this, "Sorry, could not load the daily game counters. " + 
						"Please go back and try again.", Toast.LENGTH_LONG).show();
			
			ok = false;
		}
		
		if (ok) {
			limitDialogDismissed = false;
			
			DifficultyDialog dd = new DifficultyDialog(this);
			// The dismiss listener is given the dialog itself, from which the chosen flags can be
			// read after it closes.
			dd.setOnDismissListener(new ResultDismissListener(this, dd));
			dd.setOnCancelListener(new MainCancelListener(this));

			dd.show();
		}
	}
	
	protected final void showNicknameDialog() {
		
		EditText ev = new EditText(this);
		ev.setText(GameSession.playerName);
		ev.setSingleLine(true);
		// The field is prefilled with playerName, which holds the current nickname after a create
		// or rename. Input is capped at 20 characters.
		ev.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		
		// The Ok listener is given the EditText holding the typed name, and Cancel gets a listener
		// bound to this activity.
		new AlertDialog.Builder(this)
		.setTitle("Change your nickname").setMessage("Please enter your nickname").setView(ev)
		.setPositiveButton("Ok",new NameEntryDialogListener(this, ev))
		.setNegativeButton("Cancel", new EmptyDialogClickListener(this)).show();
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		try {
			
			setContentView(LayoutIds.mainLayout);
			
			// Creates one controller per activity instance, with this activity registered for all
			// five callbacks before onResume makes any request.
			controller = new GameController();

			controller.onLoginListener = this;
			controller.onGameCounterListener = this;
			controller.onInfoMessageListener = this;
			controller.onCreatePlayerListener = this;
			controller.onPlayerUpdateListener = this;
			
			try {
				
				// The constructed instance is not kept, and deviceId comes from the static getId
				// afterwards. On failure the activity finishes, though the lines below still run.
				new DeviceIdentifier(this);
				GameSession.deviceId = DeviceIdentifier.getId().toString();
				
			}  catch (Exception ex) {
				Toast.makeText(this, "Cannot retrieve device UDID, cannot continue.", Toast.LENGTH_LONG).show();
				this.finish();
			}
			
			GameSession.password = GlobalState.password;
			// MPWaitActivity.showPlayers checks for the AND. prefix to pick the Android icon.
			GameSession.platform = "AND." + android.os.Build.VERSION.RELEASE;

			initialSyncDone = false;
			
		} catch (Exception e) {
			showError(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Fonts and click listeners are applied again on every resume, replacing those from the
		// previous one.
		Typeface tf = Typeface.createFromAsset(getAssets(), "el.ttf");
		
		setTypefaceById(tf, ResIds.viewButton);
		setTypefaceById(tf, ResIds.actionButton);
		setTypefaceById(tf, ResIds.secondActionButton);
		
		setTypefaceById(tf, ResIds.settingsButton);
		setTypefaceById(tf, ResIds.optionButton);
		
		setTypefaceById(tf, ResIds.serverKeyText);
		
		setTypefaceById(tf, ResIds.headerText);
		setTypefaceById(tf, ResIds.footerText);
		setTypefaceById(tf, ResIds.titleText);
		
		setTypefaceById(tf, ResIds.hintText);
		
		Button b = (Button) findViewById(ResIds.viewButton);
		b.setEnabled(false);
		b.setOnClickListener(new PlayClickListener(this));
		
		b = (Button) findViewById(ResIds.actionButton);
		b.setEnabled(false);
		b.setOnClickListener(new GamesHistoryClickListener(this));
		
		b = (Button) findViewById(ResIds.secondActionButton);
		b.setEnabled(false);
		b.setOnClickListener(new HighScoresClickListener(this));
		
		b = (Button) findViewById(ResIds.optionButton);
		b.setOnClickListener(new CreatePlayerClickListener(this));
		b = (Button) findViewById(ResIds.settingsButton);
		b.setOnClickListener(new ChangeNicknameClickListener(this));
		
		// Every resume restarts with the loading panel and a fetchGameCounter request. Buttons stay
		// disabled until onGameCounter runs.
		setPanelVisibility(false, false, false, true);
		controller.fetchGameCounter();
		
		MusicManager.play(this, 0);
	}
}
