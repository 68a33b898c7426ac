/*
 * Runs a two-player networked card match on top of the game2 controller. Local moves are sent to
 * the server and applied only after it accepts them, while opponent moves are fetched by polling
 * and replayed onto the opponent's board. tick drives the flow: on an opponent turn it starts a
 * 40-second countdown and polls, and on a local turn an 8-second countdown plays a card
 * automatically when it runs out. Server replies arrive through onSendMoveResult and handleTurn,
 * either of which can end the match through beginEnding. The awaitingReply flag links playCard,
 * handleTouch and tick so that only one move is in flight at a time.
 */
package com.lanleria.mcardbase.multi.match;

import android.app.Activity;
import android.graphics.Canvas;
import android.widget.Toast;

import com.lanleria.mcardbase.battle.AppearState;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.TablePhase;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.game2.CardSelector;
import com.lanleria.mcardbase.game2.GameController;
import com.lanleria.mcardbase.game2.GameState;
import com.lanleria.mcardbase.multi.screen.CardBoardScreen;
import com.lanleria.mcardbase.multi.screen.IntroEffect;
import com.lanleria.mcardbase.multi.screen.PlayerLayout;
import com.lanleria.mcardbase.multi.screen.PlayerStatus;
import com.lanleria.mcardbase.multi.model.FlagResponse;
import com.lanleria.mcardbase.multi.model.StatusResponse;
import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.util.timer.CountdownTimer;

import java.util.Stack;

public final class MultiplayerLevel extends GameController implements TurnListener, SendMoveListener {
    /**
     * Set false for player 1 in the constructor and true otherwise; when false, tick hands every
     * state except the opponent-turn switch to the base class tick.
     */
    private boolean animationsEnabled = true;
    /**
     * Captured from GameSession at construction and passed to pollMove on each opponent turn.
     */
    private int playerNumber = GameSession.playerNumber;
    /**
     * Card sent to the server but not yet applied; with pendingIsDiscard it is consumed by
     * onSendMoveResult.
     */
    private CardSprite pendingMove;
    /**
     * True from sending a move until onSendMoveResult runs; while set, handleTouch drops input and
     * tick neither starts nor enforces the player countdown.
     */
    private boolean awaitingReply;
    /**
     * The match package's own GameController, a different class from the game2 base class, used to
     * send moves and poll; the constructor registers this level as both of its listeners.
     */
    private com.lanleria.mcardbase.multi.match.GameController connection = new com.lanleria.mcardbase.multi.match.GameController();
    /**
     * Local turn limit, started for 8000 ms in tick.
     */
    private CountdownTimer playerTimer;
    /**
     * Opponent turn limit, started for 40000 ms when polling begins; its expiry ends the match as
     * a local win.
     */
    private CountdownTimer cpuTimer;
    private boolean pendingIsDiscard;

    public MultiplayerLevel(Activity owner) {
        super(owner);

        this.animationsEnabled = !GameSession.isPlayer1();
        this.connection.onCheckListener = this;
        this.connection.onMoveListener = this;
        this.playerField = new CardTableView(this, true);
        // handleTurn casts cpuField to CardBoardScreen, so it must keep this type.
        this.cpuField = new CardBoardScreen(this);
        this.background.showCpuActions();
        this.playerTimer = new CountdownTimer();
        this.cpuTimer = new CountdownTimer();
        this.cpuHand = new PlayerStatus();
        this.cpuSpellsDisabled = true;
    }

    /**
     * Resets animations, records the result, moves to EndingLevel and starts an IntroEffect; tick
     * then waits for that effect to reach Complete before choosing LevelComplete or LevelGameOver.
     * The notify flag goes straight to IntroEffect.start: wins reported by the server or by
     * opponent timeout pass true, while endLevel and every loss pass false.
     */
    private void beginEnding(boolean won, boolean notify) {
        resetAnimations();
        this.levelWon = won;
        this.state = GameState.EndingLevel;
		this.endingAnim = new IntroEffect();
        ((IntroEffect) this.endingAnim).start(this.activity.getResources(), this.levelWon, notify);
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void draw(Canvas c) {
        if (!this.destroyed) {
            if (this.background != null) {
                // A timer's remaining time is passed only while it runs; a stopped timer is passed
                // as -1.
                this.background.draw(c, this.playerTimer.running ? this.playerTimer.getRemaining() : -1, this.cpuTimer.running ? this.cpuTimer.getRemaining() : -1);
            }
            if (this.cpuHand != null) {
                this.cpuHand.draw(c);
            }
            if (this.playerHand != null) {
                this.playerHand.draw(c);
            }
            if (this.playerSpellRow != null) {
                this.playerSpellRow.draw(c);
            }
            if (this.cpuSpellRow != null) {
                this.cpuSpellRow.draw(c);
            }
            if (this.cpuField != null) {
                this.cpuField.draw(c);
            }
            if (this.playerField != null) {
                this.playerField.draw(c);
            }
            // Overlays are drawn after both fields, so either side's overlay lies above both
            // boards.
            if (this.cpuField != null) {
                this.cpuField.drawOverlay(c);
            }
            if (this.playerField != null) {
                this.playerField.drawOverlay(c);
            }
            // Effects, intro, banner and ending follow in that order, with the ending drawn last
            // and therefore on top; every part is skipped while null.
            if (this.effectAnim != null) {
                this.effectAnim.draw(c);
            }
            if (this.playerCurseFx != null) {
                this.playerCurseFx.draw(c);
            }
            if (this.cpuCurseFx != null) {
                this.cpuCurseFx.draw(c);
            }
            if (this.introPanel != null) {
                this.introPanel.draw(c);
            }
            if (this.skillBanner != null) {
                this.skillBanner.draw(c);
            }
            if (this.endingAnim != null) {
                this.endingAnim.draw(c);
            }
        }
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    protected final void endLevel(boolean won) {
        beginEnding(won, false);
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void startLevel() {
        this.state = GameState.InitLevel;
        // The local hero always goes to playerHand, so player 1 shows player1Hero and player 2
        // shows player2Hero, with the other hero in cpuHand.
        this.playerHand.setCard(GameSession.isPlayer1() ? GameSession.player1Hero : GameSession.player2Hero, GameSession.gameLevel);
        this.cpuHand.setCard(GameSession.isPlayer1() ? GameSession.player2Hero : GameSession.player1Hero, GameSession.gameLevel);
        this.playerDeckStack = CardRules.loadDeck(this.activity, GlobalState.settings.userDeckFile);
		// The opponent's cards are not known locally, so their deck is a stack of Integer 0
		// placeholders sized by the opponent's card count. For example, a count of 30 gives 30
		// entries, which keeps size checks such as dealNewCards working, while real ids come from
		// the server per move in handleTurn.
		int cpuDeckSize = GameSession.isPlayer1() ? GameSession.player2Deck : GameSession.player1Deck;
		Stack cpuStack = new Stack();
		for (int i = 0; i < cpuDeckSize; i++) {
			cpuStack.push(Integer.valueOf(0));
		}
		this.cpuDeckStack = cpuStack;
        this.playerField.setupCards(this.playerDeckStack);
        this.cpuField.setupCards(this.cpuDeckStack);
        this.playerSpellRow.reset();
        this.cpuSpellRow.reset();
        this.introPanel = new PlayerLayout();
        this.introPanel.setup(this.activity, this.playerHand.getCardId(), this.cpuHand.getCardId(), this.playerHand.getLevel(), this.cpuHand.getLevel());
        // Exceptions from these resets are ignored, so resetSound and the intro deadline are still
        // set.
        try {
            this.playerTimer.reset();
            this.cpuTimer.reset();
            stopSpellAnim();
            this.cpuAttacking = false;
            clearEffects();
            resetAnimations();
        } catch (Exception e) {
        }
        resetSound();
        // Four seconds of intro; the local state machine in tick deals only after this time
        // passes.
        this.initDeadline = System.currentTimeMillis() + 4000;
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void playCard(CardSprite mCard, boolean drawCard) {
        // Any card played stops the local countdown first.
        this.playerTimer.reset();
        // Outside the local player's turn states the card goes straight to the base class.
        if (this.state != GameState.PlayerPlayTurn && this.state != GameState.PlayerDiscardTurn) {
            super.playCard(mCard, drawCard);
        } else {
            // The move is only applied locally once the server has accepted it
            this.pendingMove = mCard;
            this.pendingIsDiscard = drawCard;
            // The server receives the card id, the slot and the flag as "1" or "0"; awaitingReply
            // pauses touches and the auto-play timer until the reply arrives.
            new SendMoveTask(this.connection).execute(new String[]{"" + mCard.cardId, "" + mCard.slot, drawCard ? "1" : "0"});
            this.awaitingReply = true;
        }
    }

    @Override // com.lanleria.mcardbase.multi.match.SendMoveListener
    public final void onSendMoveResult(FlagResponse response) {
        // Cleared first, so input resumes even when the reply is dropped below.
        this.awaitingReply = false;
		// A reply arriving after the turn has left the player states, for example after forfeit
		// moved to EndingLevel, is dropped without applying the move.
		if (this.state != GameState.PlayerPlayTurn && this.state != GameState.PlayerDiscardTurn) {
            return;
        }
        // On success the server's result decides: lost ends as a loss, won ends as a win, and
        // otherwise the stored move is finally played locally with its original flag.
        if (response.success) {
            if (response.lost) {
                beginEnding(false, false);
            } else if (response.won) {
                beginEnding(true, true);
            } else {
                super.playCard(this.pendingMove, this.pendingIsDiscard);
            }
        } else {
            // Any rejection shows the server's message and ends the match as a loss.
            Toast.makeText(this.activity, "An error has occurred.\n" + response.errorMessage, Toast.LENGTH_LONG).show();
            beginEnding(false, false);
        }
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    protected final void dealNewCards() {
        boolean flag = false;
		if (this.playerDeckStack.size() > 0) {
            this.playerField.refillSlots(this.playerDeckStack);
            flag = true;
		}
		if (this.cpuDeckStack.size() > 0) {
            this.cpuField.refillSlots(this.cpuDeckStack);
            flag = true;
		}
		if (flag) {
			addSound(4);
		}
	}

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void handleTouch() {
        // Dropping touches here keeps a second move from being sent before the first is answered.
        if (!this.awaitingReply) {
            super.handleTouch();
        }
    }

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void update() {
        if (!this.destroyed) {
            // Both countdowns advance with one shared timestamp before the base update; nothing
            // runs after the level is destroyed.
            long now = System.currentTimeMillis();
            if (this.playerTimer != null) {
                this.playerTimer.update(now);
            }
            if (this.cpuTimer != null) {
                this.cpuTimer.update(now);
            }
            super.update();
        }
    }

    @Override // com.lanleria.mcardbase.multi.match.TurnListener
    public final synchronized void handleTurn(StatusResponse cardData) {
        if (this.state == GameState.CpuDiscardingCard || this.state == GameState.CpuPlayingCard) {
			if (cardData.success) {
                // A successful response stops the opponent countdown and polling before its result
                // is examined.
                this.cpuTimer.reset();
                this.connection.stopPolling();
                if (cardData.lost) {
                    beginEnding(false, false);
                } else if (cardData.won) {
                    beginEnding(true, true);
                } else {
					// A move kind of "d" replays the card as a discard, and any other or missing
					// kind shows it as played; the card is built on the opponent's board from the
					// server's slot and id, then zoomed in.
					boolean showDiscard = cardData.moveKind != null && "d".equals(cardData.moveKind);
					if (!this.destroyed && this.cpuField != null) {
                        CardSprite sprite = ((CardBoardScreen) this.cpuField).createCard(cardData.slot, cardData.cardId);
                        this.cpuField.zoomInCard(sprite, showDiscard);
					}
				}
			}
		}
	}

    @Override // com.lanleria.mcardbase.game2.GameController
    public final void tick() {
        long now = System.currentTimeMillis();
        // An opponent turn is never computed locally: the level moves to the matching waiting
        // state, starts the 40-second countdown and polls the server for the move, which
        // handleTurn later applies.
        if (this.state == GameState.CpuPlayTurn || this.state == GameState.CpuDiscardTurn) {
            resetAnimations();
            this.state = this.state == GameState.CpuDiscardTurn ? GameState.CpuDiscardingCard : GameState.CpuPlayingCard;
            this.cpuTimer.start(now, 40000);
            this.connection.pollMove(this.playerNumber);
        } else if (!this.animationsEnabled) {
            super.tick();
        } else {
            long now2 = System.currentTimeMillis();
            // The local state machine begins here; in InitLevel it deals once the four-second
            // deadline from startLevel has passed.
            if (this.state == GameState.InitLevel) {
                if (now2 > this.initDeadline) {
                    dealCards();
                }
            } else if (this.state != GameState.DealCards && this.state != GameState.NewCards) {
                if (this.state != GameState.PlayingPlayerCardAnimations && this.state != GameState.PlayingCpuCardAnimations) {
                    if (this.state == GameState.CpuPlayTurn || this.state == GameState.CpuDiscardTurn) {
                        if (now2 > this.cpuTurnAt) {
                            resetAnimations();
                            cpuPlayCard(this.state == GameState.CpuDiscardTurn);
                        }
                    } else if (this.state == GameState.PlayerSummonAttack || this.state == GameState.CpuSummonAttack) {
                        // Summon, poison and card-animation steps share a two-pass pause. The
                        // first tick past the deadline resets animations, sets flashToggle and
                        // moves the deadline 350 ms ahead, and the next tick past that deadline
                        // clears flashToggle and advances the state. A step waits while
                        // checkLifeEnded() returns true.
                        if (now2 > this.summonStepAt && !checkLifeEnded()) {
                            if (!this.flashToggle) {
                                resetAnimations();
                                this.flashToggle = true;
                                this.summonStepAt = now2 + 350;
                            } else {
                                this.flashToggle = false;
                                // After the local summon attack, a positive cpuHand.getModifierC()
                                // leads to CpuPoisoned. Otherwise the turn returns to the local
                                // player, as a discard turn if playerHand.selected was set, and
                                // that flag is cleared.
                                if (this.state == GameState.PlayerSummonAttack) {
                                    if (this.cpuHand.getModifierC() > 0) {
                                        this.state = GameState.CpuPoisoned;
                                        startPoisonAnim(now2, this.cpuHand, false);
                                    } else {
										this.state = this.playerHand.selected ? GameState.PlayerDiscardTurn : GameState.PlayerPlayTurn;
                                        this.playerHand.selected = false;
                                    }
                                } else if (this.state == GameState.CpuSummonAttack) {
                                    if (this.playerHand.getModifierC() > 0) {
                                        this.state = GameState.PlayerPoisoned;
                                        startPoisonAnim(now2, this.playerHand, true);
                                    } else {
										if (this.cpuHand.getDefense() <= 0 || this.playerHand.getDefense() <= 0) {
                                            this.state = GameState.ShowCurses;
                                            prepareCurses(now2);
                                        } else {
                                            this.state = GameState.NewCards;
                                            dealNewCards();
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.state == GameState.PlayerPoisoned || this.state == GameState.CpuPoisoned) {
						if (now2 > this.poisonStepAt && !checkLifeEnded()) {
                            if (!this.flashToggle) {
                                resetAnimations();
                                this.flashToggle = true;
                                this.poisonStepAt = now2 + 350;
                            } else {
                                this.flashToggle = false;
                                // CpuPoisoned hands the turn to the local player; PlayerPoisoned
                                // goes to ShowCurses when either defense is zero or below,
                                // otherwise to NewCards.
                                if (this.state == GameState.CpuPoisoned) {
									this.state = this.playerHand.selected ? GameState.PlayerDiscardTurn : GameState.PlayerPlayTurn;
                                    this.playerHand.selected = false;
                                } else {
                                    if (this.cpuHand.getDefense() <= 0 || this.playerHand.getDefense() <= 0) {
                                        this.state = GameState.ShowCurses;
                                        prepareCurses(now2);
                                    } else {
                                        this.state = GameState.NewCards;
                                        dealNewCards();
                                    }
                                }
                            }
                        }
                    } else if (this.state == GameState.EndingLevel) {
                        // Waits until the ending effect is null or Complete, then settles on
                        // LevelComplete or LevelGameOver from levelWon.
                        if (this.endingAnim != null && this.endingAnim.state != AppearState.Complete) {
                        } else if (this.levelWon) {
							this.state = GameState.LevelComplete;
						} else {
							this.state = GameState.LevelGameOver;
						}
                    } else if (this.state == GameState.ShowCurses && now2 > this.curseStepAt) {
                        clearEffects();
                        resetAnimations();
                        if (!checkLifeEnded()) {
                            this.state = GameState.NewCards;
                            dealNewCards();
                        }
                    }
                } else if (this.cpuAttacking) {
                    if (now2 > this.cardAnimDeadline) {
                        stopSpellAnim();
						this.cpuAttacking = false;
						this.lastDamage = 0;
					}
				} else if (now2 > this.cpuActionAt && !checkLifeEnded()) {
                    if (!this.flashToggle) {
                        resetAnimations();
                        this.flashToggle = true;
                        this.cpuActionAt = now2 + 350;
                    } else {
                        this.flashToggle = false;
                        // After the local player's card comes an opponent summon attack if the
                        // opponent's spell row holds a card and cpuHand was damaged, then local
                        // poison, else new cards.
                        if (this.state == GameState.PlayingPlayerCardAnimations) {
                            if (this.cpuSpellRow.cardData != null && this.cpuHand.wasDamaged) {
                                this.state = GameState.CpuSummonAttack;
                                startSummonAnim(now2, this.cpuSpellRow, false);
                            } else if (this.playerHand.getModifierC() > 0) {
                                this.state = GameState.PlayerPoisoned;
                                startPoisonAnim(now2, this.playerHand, true);
                            } else {
								this.state = GameState.NewCards;
								dealNewCards();
							}
                        } else if (this.playerSpellRow.cardData != null && this.playerHand.wasDamaged) {
                            this.state = GameState.PlayerSummonAttack;
                            startSummonAnim(now2, this.playerSpellRow, true);
                        } else if (this.cpuHand.getModifierC() > 0) {
                            this.state = GameState.CpuPoisoned;
                            startPoisonAnim(now2, this.cpuHand, false);
                        } else if (this.cpuHand.getDefense() <= 0 || this.playerHand.getDefense() <= 0) {
                            this.state = GameState.ShowCurses;
                            prepareCurses(now2);
                        } else {
                            this.state = this.playerHand.selected ? GameState.PlayerDiscardTurn : GameState.PlayerPlayTurn;
							this.playerHand.selected = false;
						}
					}
				}
			} else if (this.playerField.state != TablePhase.Normal || endIfFieldEmpty()) {
            } else {
                this.state = (this.cpuHand.selected ? GameState.CpuDiscardTurn : GameState.CpuPlayTurn);
                this.cpuHand.selected = false;
                this.cpuTurnAt = now2 + 1000;
            }
        }
        // An opponent who does not move within the 40 seconds loses: polling stops and the match
        // ends as a local win.
        if ((this.state == GameState.CpuDiscardTurn || this.state == GameState.CpuDiscardingCard || this.state == GameState.CpuPlayTurn || this.state == GameState.CpuPlayingCard) && this.cpuTimer.running && this.cpuTimer.expired) {
            this.connection.stopPolling();
            beginEnding(true, true);
        }
        // The 8-second countdown starts on the first tick of a local turn and is not checked while
        // a move awaits its reply; playCard resets it.
        if ((this.state == GameState.PlayerPlayTurn || this.state == GameState.PlayerDiscardTurn) && !this.awaitingReply) {
            if (!this.playerTimer.running) {
                this.playerTimer.start(now, 8000);
            } else if (this.playerTimer.expired) {
                // The player ran out of time, so a card is played or discarded automatically
                if (this.playerField.state == TablePhase.CardZoomed) {
					if (this.state == GameState.PlayerDiscardTurn) {
                        this.playerField.removeZoomed();
                    } else {
                        this.playerField.dismissZoomed();
                    }
                } else if (this.playerField.state == TablePhase.CardZoomingIn) {
					if (this.state == GameState.PlayerDiscardTurn) {
                        this.playerField.removeZooming();
                    } else {
                        this.playerField.dismissZooming();
                    }
                } else if (this.playerField.state != TablePhase.CardRemoving) {
                    // Otherwise a discard turn tries CardSelector.pickCheapest first and falls
                    // back to pickRandom, while a play turn always uses pickRandom; the card is
                    // then removed with the flag matching the turn.
                    CardSprite card = null;
					if (this.state == GameState.PlayerDiscardTurn) {
                        card = CardSelector.pickCheapest(this.playerField, this.playerHand, this.cpuHand, this.cpuSpellRow);
                    }
                    if (card == null) {
						card = CardSelector.pickRandom(this.playerField, this.playerHand, this.cpuHand, this.cpuSpellRow, false, false);
					}
					this.playerField.removeCard(card, this.state == GameState.PlayerDiscardTurn);
                }
            }
        }
    }

    /**
     * Stops polling the server for the opponent's moves.
     */
    public final void endMatch() {
        this.connection.stopPolling();
    }

    /**
     * Stops both turn countdowns.
     */
    public final void closeMatch() {
        this.playerTimer.reset();
        this.cpuTimer.reset();
    }

    /**
     * Stops polling, reports the surrender in the background through GiveUpTask, and ends the
     * match locally as a loss at once, without waiting for the server.
     */
    public final void forfeit() {
        this.connection.stopPolling();
        new GiveUpTask(this.connection).execute(new Void[0]);
        beginEnding(false, false);
    }
}
