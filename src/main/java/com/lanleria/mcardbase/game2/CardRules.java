/*
 * Holds the static card tables for the battle game: copy caps per id, default deck counts, effect
 * values, and the split of ids 1 to 56 into 40 base ids and 16 special ids. Decks are Stacks of
 * Integer card ids. loadDeck fills one from a saved DeckData, or from availableCardIds with
 * copiesInDeck copies of each id. buildRandomDeck adds level / 2 random special picks to the base
 * ids and sizes every card through copyLimitAt. Both shuffle the finished deck. buildEffect turns
 * an id into a CardEffect at play time and reads the caster, target and owner modifiers only for
 * the ids that need them.
 */
package com.lanleria.mcardbase.game2;

import android.content.Context;

import com.lanleria.mcardbase.battle.CardEffect;
import com.lanleria.mcardbase.battle.CardZoom;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public final class CardRules {

	/**
	 * Upper bound on copies of one id, used to cap both copiesInDeck and copyLimitAt. Any id
	 * outside 1 to 56 falls through the switch and yields 0, which then caps those callers to 0.
	 */
	public static int maxCopies(int cardId) {
		int count = 0;
		switch (cardId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			count = 3;
			break;
		case 11:
			count = 1;
			break;
		case 12:
			count = 1;
			break;
		case 13:
			count = 1;
			break;
		case 14:
			count = 1;
			break;
		case 15:
			count = 1;
			break;

		case 16:
			count = 5;
			break;
		case 17:
			count = 5;
			break;
		case 18:
			count = 5;
			break;
		case 19:
			count = 4;
			break;
		case 20:
			count = 4;
			break;
		case 21:
			count = 4;
			break;
		case 22:
			count = 4;
			break;
		case 23:
			count = 4;
			break;
		case 24:
			count = 2;
			break;
		case 25:
			count = 2;
			break;

		case 26:
			count = 1;
			break;
		case 27:
			count = 1;
			break;
		case 28:
			count = 1;
			break;

		case 29:
			count = 1;
			break;
		case 30:
			count = 1;
			break;

		case 31:
			count = 4;
			break;
		case 32:
			count = 4;
			break;
		case 33:
			count = 4;
			break;
		case 34:
			count = 2;
			break;
		case 35:
			count = 4;
			break;
		case 36:
			count = 4;
			break;
		case 37:
			count = 4;
			break;
		case 38:
			count = 2;
			break;
		case 39:
			count = 4;
			break;
		case 40:
			count = 4;
			break;
		case 41:
			count = 4;
			break;
		case 42:
			count = 4;
			break;
		case 43:
			count = 4;
			break;
		case 44:
			count = 4;
			break;
		case 45:
			count = 1;
			break;
		case 46:
			count = 2;
			break;
		case 47:
			count = 4;
			break;
		case 48:
			count = 2;
			break;
		case 49:
			count = 4;
			break;
		case 50:
			count = 2;
			break;
		case 51:
			count = 2;
			break;
		case 52:
			count = 2;
			break;
		case 53:
			count = 2;
			break;
		case 54:
			count = 2;
			break;
		case 55:
			count = 1;
			break;
		case 56:
			count = 1;
			break;

		}
		return count;
	}

	// copies of a card in a random deck built for the given level
	private static int copyLimitAt(int cardId, int level) {
		int count = copiesInDeck(cardId); // base deck copies
		// custom limits
		switch (cardId) {
		case 1:
		case 2:
		case 8:
			if (level > 12) {
				count = 0;
			} else if (level < 7) {
				count = 2;
			}
			break;

		case 4:
		case 10:
			if (level > 12 && level < 21) {
				count = 2;
			}
			break;

		case 16:
		case 17:
		case 18:
			if (level > 20) {
				count = 1;
			} else if (level > 10) {
				count = 2;
			} else if (level < 5) {
				count = 4;
			}
			break;
		case 19:
		case 20:
			if (level > 20) {
				count = 2;
			} else if (level > 10) {
				count = 3;
			}
			break;
		case 22:
		case 23:
			if (level < 5) {
				count = 2;
			} else if (level > 12) {
				count = 4;
			}
			break;
		case 24:
		case 25:
			// Cards 24 and 25 drop out entirely below level 3, so level 2 gives 0 copies.
			if (level < 3) {
				count = 0;
			} else if (level < 7) {
				count = 1;
			}
			break;

		}

		// these limits are not capped by maxCopies
		switch (cardId) {
		// Each early return skips the maxCopies check below, so card 11 at level 21 gets 2
		// although maxCopies(11) is 1. At level 23 it falls through to count, which copiesInDeck
		// already capped to 1.
		case 11:
			if (level > 20 && level <= 22) {
				return 2;
			}
			break;
		case 12:
			if (level > 20) {
				return 2;
			}
			break;

		case 13:
			if (level > 22) {
				return 2;
			}
			break;
		case 14:
			if (level > 24) {
				return 2;
			}
			break;
		case 15:
			if (level > 26) {
				return 2;
			}
			break;
		case 26:
			if (level > 20) {
				return 2;
			}
			break;
		case 27:
			if (level > 24) {
				return 2;
			}
			break;
		case 28:
			if (level > 28) {
				return 2;
			}
			break;

		case 29:
			if (level > 24) {
				return 3;
			}
			break;
		case 30:
			if (level > 26) {
				return 2;
			}
			break;
		case 45:
			if (level > 22) {
				return 2;
			}
			break;
		case 53:
			if (level > 20) {
				return 2;
			}
			break;
		case 38:
			if (level > 20) {
				return 1;
			}
			break;
		case 34:
			if (level > 22) {
				return 2;
			}
			break;
		}

		// Caps only results from the first switch. Card 23 at level 13 is raised to 4, which
		// equals its cap, while card 24 at level 5 drops to 1.
		int max = maxCopies(cardId);
		if (count > max) {
			count = max;
		}
		return count;
	}

	/**
	 * Cost left after the card's modifier B and the owner's monsterDefense, floored at 0. With no owner
	 * only modifier B counts, e.g. 3 - 2 - 2 clamps to 0.
	 */
	public static int remainingAfter(int currentCost, StatCard c, CardZoom z) {

		// when calculating remaining, remember cost can never go below 0
		int remaining = currentCost - c.getModifierB()
				- (z.owner == null ? 0 : z.owner.monsterDefense);
		if (remaining < 0) {
			remaining = 0;
		}
		return remaining;
	}

	/**
	 * Maps each of 14 fixed strings to one special id and returns 0 for any other string; a null
	 * pkg throws NullPointerException from equals. Every id returned is in pickRandomCard's pool,
	 * and 55 and 56 have no mapping.
	 */
	public static int cardIdForPackage(String pkg) {
		int cardId = 0;
		if (pkg.equals("com.lanleria.scall.001")) {
			cardId = 11;
		} else if (pkg.equals("com.lanleria.scall.002")) {
			cardId = 38;
		} else if (pkg.equals("com.lanleria.scall.003")) {
			cardId = 45;
		} else if (pkg.equals("com.lanleria.scall.004")) {
			cardId = 53;
		} else if (pkg.equals("com.lanleria.scall.005")) {
			cardId = 13;
		} else if (pkg.equals("com.lanleria.scall.006")) {
			cardId = 34;
		} else if (pkg.equals("com.lanleria.scall.007")) {
			cardId = 30;
		} else if (pkg.equals("com.lanleria.scall.008")) {
			cardId = 14;
		} else if (pkg.equals("com.lanleria.scall.009")) {
			cardId = 12;
		} else if (pkg.equals("com.lanleria.scall.010")) {
			cardId = 29;
		} else if (pkg.equals("com.lanleria.scall.011")) {
			cardId = 15;
		} else if (pkg.equals("com.lanleria.scall.012")) {
			cardId = 26;
		} else if (pkg.equals("com.lanleria.scall.013")) {
			cardId = 27;
		} else if (pkg.equals("com.lanleria.scall.014")) {
			cardId = 28;
		}
		return cardId;
	}

	/**
	 * Draws uniformly from the 16 special ids, which are exactly the ids isBaseCard rejects, minus
	 * any already in list. It returns 0 once all have been taken, and a new Random is made on each
	 * call.
	 */
	private static int pickRandomCard(ArrayList list) {
		ArrayList randomCards = new ArrayList();

		randomCards.add(11);
		randomCards.add(12);
		randomCards.add(13);
		randomCards.add(14);
		randomCards.add(15);
		randomCards.add(26);
		randomCards.add(27);
		randomCards.add(28);
		randomCards.add(29);
		randomCards.add(30);
		randomCards.add(34);
		randomCards.add(38);
		randomCards.add(45);
		randomCards.add(53);
		randomCards.add(56);
		randomCards.add(55);

		// remove cards already picked
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// The argument is an Integer object, so remove(Object) deletes the matching value
				// rather than an index; ids not in the pool are ignored.
				randomCards.remove((Integer) list.get(i));
			}
		}

		// select random thing
		return randomCards.size() > 0 ? (Integer) randomCards.get(new Random()
				.nextInt(randomCards.size())) : 0;
	}

	// builds the effect values of the given card
	public static CardEffect buildEffect(int id, StatCard ca, StatCard cb,
			CardZoom z) {
		// Starts from a default CardEffect and sets only the fields for id, so an id without a
		// case returns that default object unchanged. ca is dereferenced only for ids 21 to 25, 28
		// to 30 and 46 to 48, cb only for 49 and z only for 50.
		CardEffect ef = new CardEffect();
		switch (id) {
		case 1:
			ef.magicCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 2;
			ef.monsterDefense = 1;
			break;
		case 2:
			ef.lifeCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 3;
			ef.monsterDefense = 1;
			break;

		case 3:
			ef.magicCost = 1;
			ef.lifeCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 4;
			ef.monsterDefense = 1;
			break;

		case 4:
			ef.magicCost = 2;
			ef.lifeCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 5;
			ef.monsterDefense = 1;
			break;

		case 5:
			ef.magicCost = 2;
			ef.summonsMonster = true;
			ef.monsterAttack = 2;
			ef.monsterDefense = 2;
			break;

		case 6:
			ef.magicCost = 2;
			ef.lifeCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 3;
			ef.monsterDefense = 2;
			break;

		case 7:
			ef.magicCost = 3;
			ef.summonsMonster = true;
			ef.monsterAttack = 4;
			ef.monsterDefense = 2;
			break;

		case 8:
			ef.magicCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 1;
			ef.monsterDefense = 3;
			break;

		case 9:
			ef.magicCost = 2;
			ef.summonsMonster = true;
			ef.monsterAttack = 1;
			ef.monsterDefense = 4;
			break;

		case 10:
			ef.magicCost = 3;
			ef.summonsMonster = true;
			ef.monsterAttack = 1;
			ef.monsterDefense = 5;
			break;

		case 11:
			ef.magicCost = 4;
			ef.summonsMonster = true;
			ef.monsterAttack = 4;
			ef.monsterDefense = 4;
			break;
		case 12:
			ef.magicCost = 2;
			ef.lifeCost = 3;
			ef.summonsMonster = true;
			ef.monsterAttack = 5;
			ef.monsterDefense = 5;
			break;
		case 13:
			ef.magicCost = 4;
			ef.summonsMonster = true;
			ef.monsterAttack = 6;
			ef.monsterDefense = 2;
			break;
		case 14:
			ef.magicCost = 4;
			ef.summonsMonster = true;
			ef.monsterAttack = 2;
			ef.monsterDefense = 6;
			break;
		case 15:
			ef.magicCost = 3;
			ef.lifeCost = 3;
			ef.summonsMonster = true;
			ef.monsterAttack = 7;
			ef.monsterDefense = 7;
			break;

		case 16:
			ef.directDamage = 2;
			ef.magicCost = 1;
			break;
		case 17:
			ef.directDamage = 3;
			ef.magicCost = 1;
			ef.lifeCost = 1;
			break;
		case 18:
			ef.directDamage = 4;
			ef.magicCost = 2;
			break;
		case 19:
			ef.directDamage = 5;
			ef.magicCost = 1;
			ef.lifeCost = 2;
			break;
		case 20:
			ef.directDamage = 6;
			ef.magicCost = 3;
			break;
		case 21:
			// attackDamage grows with ca's modifier A, e.g. modifier A 3 gives 8.
			ef.attackDamage = ca.getModifierA() + 5;
			ef.magicCost = 2;
			break;
		case 22:
			ef.attackDamage = ca.getModifierA() + 7;
			ef.magicCost = 3;
			break;
		case 23:
			ef.attackDamage = ca.getModifierA() + 9;
			ef.magicCost = 4;
			break;
		case 24:
			ef.attackDamage = ca.getModifierA() + 11;
			ef.magicCost = 5;
			break;
		case 25:
			ef.attackDamage = ca.getModifierA() + 13;
			ef.magicCost = 6;
			break;
		case 26:
			ef.directDamage = 8;
			ef.magicCost = 3;
			ef.lifeCost = 1;
			break;
		case 27:
			ef.directDamage = 10;
			ef.magicCost = 5;
			break;
		case 28:
			ef.attackDamage = ca.getModifierA() + 15;
			ef.magicCost = 7;
			break;
		case 29:
			// Here the modifier feeds directDamage instead of attackDamage, so modifier A 2 gives
			// 12.
			ef.directDamage = ca.getModifierA() + 10;
			ef.magicCost = 4;
			ef.lifeCost = 2;
			break;
		case 30:
			ef.directDamage = ca.getModifierA() + 12;
			ef.magicCost = 5;
			ef.lifeCost = 3;
			break;

		case 31:
			ef.lifeGain = 4;
			ef.magicCost = 0;
			break;
		case 32:
			ef.lifeGain = 6;
			ef.magicCost = 1;
			break;
		case 33:
			ef.lifeGain = 8;
			ef.magicCost = 2;
			break;
		case 34:
			ef.lifeGain = 12;
			ef.magicCost = 3;
			break;
		case 35:
			ef.poisonDealt = 2;
			ef.magicCost = 1;
			break;
		case 36:
			ef.poisonDealt = 3;
			ef.magicCost = 2;
			break;
		case 37:
			ef.attackGain = 3;
			ef.magicCost = 2;
			break;
		case 38:
			ef.attackGain = 6;
			ef.magicCost = 4;
			break;
		case 39:
			ef.defenseGain = 2;
			ef.magicCost = 1;
			break;
		case 40:
			ef.defenseGain = 3;
			ef.magicCost = 2;
			break;
		case 41:
			ef.highlightsCaster = true;
			ef.magicCost = 1;
			break;
		case 42:
			ef.magicGain = 4;
			ef.magicCost = 0;
			break;
		case 43:
			ef.magicGain = 6;
			ef.lifeCost = 1;
			break;
		case 44:
			ef.magicGain = 10;
			ef.lifeCost = 2;
			break;
		case 45:
			ef.lifeGain = 6;
			ef.magicGain = 6;
			ef.magicCost = 0;
			break;
		case 46:
			ef.magicCost = 1;
			ef.summonsMonster = true;
			ef.monsterAttack = 1;
			ef.monsterDefense = 1;
			// poisonCure comes from the caster's modifier C rather than a fixed number; card 47
			// does the same.
			ef.poisonCure = ca.getModifierC();
			break;
		case 47:
			ef.magicCost = 1;
			ef.lifeCost = 1;
			ef.poisonDealt = 2;
			ef.poisonCure = ca.getModifierC();
			break;
		case 48:
			ef.attackDamage = ca.getModifierA() + 7;
			ef.enemyMagicLoss = 6;
			ef.magicCost = 2;
			ef.lifeCost = 2;
			break;
		case 49:
			// copies opponent's attributes
			ef.enemyAttackLoss = cb.getModifierA();
			ef.enemyDefenseLoss = cb.getModifierB();
			ef.targetModifierCLoss = cb.getModifierC();
			ef.clearsTargetHighlight = true;
			ef.magicCost = 2;
			break;
		case 50:
			// Without an owner directDamage is 0 instead of throwing.
			ef.directDamage = z.owner != null ? z.owner.monsterAttack : 0;
			ef.magicCost = 2;
			break;
		case 51:
			ef.removesMonster = true;
			ef.magicCost = 2;
			break;
		case 52:
			ef.enemyMagicLoss = 5;
			ef.magicCost = 1;
			break;
		case 53:
			ef.enemyMagicLoss = 8;
			ef.magicCost = 2;
			break;
		case 54:
			ef.forcesTargetDiscard = true;
			ef.magicCost = 2;
			break;
		case 55:
			ef.summonsMonster = true;
			ef.magicCost = 4;
			ef.lifeCost = 3;
			ef.monsterAttack = 7;
			ef.monsterDefense = 7;
			break;
		case 56:
			ef.magicCost = 3;
			ef.lifeCost = 1;
			ef.attackGain = 3;
			ef.defenseGain = 3;
			break;

		}
		return ef;

	}

	/**
	 * Lists the 40 base ids in ascending order, then appends unlocked ids from AchievementManager
	 * as stored, then 55 and 56 when extraCardsUnlocked is set. loadDeck gives each listed id
	 * copiesInDeck copies.
	 */
	public static ArrayList<Integer> availableCardIds() {
		ArrayList<Integer> list = new ArrayList<Integer>();

		// base cards
		for (int i = 1; i <= 56; i++) {
			if (isBaseCard(i)) {
				list.add(i);
			}
		}

		// lets get unlocked cards
		if (AchievementManager.unlockedIndexes != null
				&& AchievementManager.unlockedIndexes.size() > 0) {
			list.addAll(AchievementManager.unlockedIndexes);
		}

		// cards 55 and 56 when the extra cards are unlocked
		if (GlobalState.extraCardsUnlocked) {
			// Of the 56 ids scanned, only 55 and 56 pass the switch, so they are added in that
			// order.
			for (int i = 1; i <= 56; i++) {
				boolean installed;
				switch (i) {
				case 55:
				case 56:
					installed = true;
					break;
				default:
					installed = false;
				}
				if (installed) {
					list.add(i);
				}
			}
		}

		return list;
	}

	// loads the named deck, or the standard deck if it has fewer than 5 entries
	public static Stack loadDeck(Context con, String name) {
		Stack deck = new Stack();

		// try loading set from file

		DeckData data = null;
		// Only a non-empty name is looked up. Any exception from DeckStorage.loadDeck is caught
		// and leaves data null, so the standard deck is built.
		if (name != null && name.length() > 0) {
			try {
				data = DeckStorage.loadDeck(con, name);
			} catch (Exception e) {
				com.b.a.f.a("Deck", e);
			}
		}

		// The threshold counts DeckCard entries, not total copies, so four entries of three copies
		// each still fall back to the standard deck.
		if (data == null || data.getCards() == null
				|| data.getCards().size() < 5) {
			// standard deck
			List standardDeck = availableCardIds();
			for (int i = 0; i < standardDeck.size(); i++) {
				int count = copiesInDeck((Integer)standardDeck.get(i));
				for (int a = 0; a < count; a++) {
					deck.push((Integer)standardDeck.get(i));
				}

			}

		} else {
			// Saved counts are pushed as stored, with no maxCopies check; an entry with count 0 or
			// less adds nothing.
			for (DeckCard card : (ArrayList<DeckCard>) data.getCards()) {
				// the number of copies
				if (card.getCount() > 0) {
					for (int a = 0; a < card.getCount(); a++) {
						deck.push(card.getCardId());
					}
				}
			}
		}

		// shuffle deck
		Collections.shuffle(deck);
		return deck;
	}

	/**
	 * Default copies of an id in the standard deck. The switch picks 1, 2 or 3, ids outside 1 to
	 * 56 get 0, and the result is then capped by maxCopies: 34 gives min(3, 2) = 2 and 11 gives
	 * min(3, 1) = 1.
	 */
	public static int copiesInDeck(int cardId) {
		int count = 1;
		switch (cardId) {

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 44:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 54:
			// These ids keep the initial count of 1, which is within each of their caps.
			break;

		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 38:
		case 34:
		case 45:
		case 53:
		case 55:
		case 56:
			count = 3;
			break;

		case 16:
		case 17:
		case 18:
		case 21:
		case 22:
		case 23:
			count = 3;
			break;

		case 19:
		case 20:
		case 24:
		case 25:
			count = 2;
			break;

		case 31:
		case 32:
		case 33:
		case 35:
		case 36:
		case 37:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			count = 2;
			break;

		default:
			count = 0;
			break;

		}
		// check
		int maxCopies = maxCopies(cardId);
		if (count > maxCopies) {
			count = maxCopies;
		}

		return count;
	}

	// builds a random deck based on the given level.
	// returns a stack of card ids from 1 to 56
	public static Stack buildRandomDeck(int level) {
		Stack deck = new Stack();

		ArrayList pickedCards = new ArrayList();
		// Makes level / 2 tries, so level 7 makes 3. A try that returns 0 is skipped, so at most
		// the 16 special ids are chosen, each once; level 34 makes 17 tries and the last one
		// fails.
		int randCount = level / 2;
		for (int i = 0; i < randCount; i++) {
			int cardId = pickRandomCard(pickedCards);
			if (cardId > 0) {
				pickedCards.add(cardId);
			}
		}

		// cards
		for (int i = 1; i <= 56; i++) {
			// Every base id gets copyLimitAt copies, which can be 0, for example ids 1, 2 and 8
			// above level 12.
			if (isBaseCard(i)) {
				int copies = copyLimitAt(i, level);
				for (int a = 0; a < copies; a++) {
					deck.push(i);
				}
			}
		}

		// add copies of the randomly picked cards
		if (pickedCards != null && pickedCards.size() > 0) {
			for (int i : (ArrayList<Integer>) pickedCards) {
				// Picked ids also pass through copyLimitAt, so card 12 adds 2 copies above level
				// 20 and 1 otherwise.
				int copies = copyLimitAt(i, level);
				for (int a = 0; a < copies; a++) {
					deck.push(i);
				}
			}
		}

		// shuffle deck
		Collections.shuffle(deck);
		return deck;
	}

	/**
	 * The 40 ids accepted here are the complement, within 1 to 56, of pickRandomCard's 16-id pool.
	 */
	private static boolean isBaseCard(int cardId) { // basic cards
		switch (cardId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 31:
		case 32:
		case 33:
		case 35:
		case 36:
		case 37:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 54:
			return true;

		}
		return false;
	}
}
