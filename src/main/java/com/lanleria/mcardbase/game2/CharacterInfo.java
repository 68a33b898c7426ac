/*
 * Static lookup tables for the three characters and for card names, with each method building its
 * array on every call and indexing it directly. The stats and victory quotes take a 0-based
 * character index over three entries, while card names and battle quotes are 1-based over thirty.
 * The stat getters let an out-of-range index throw; the other methods catch it and return a
 * fallback.
 */
package com.lanleria.mcardbase.game2;

public final class CharacterInfo {

	/**
	 * character must be 0, 1 or 2: getBaseLife(1) is 25, and any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getBaseLife(int character) {
		int[] health = new int[] { 35, 25, 35 };
		return health[character];
	}

	public static int getBaseMagic(int character) {
		int[] magic = new int[] { 30, 35, 25 };
		return magic[character];
	}

	public static float getLifeRate(int character) {
		float[] attack = new float[] { 2f, 2f, 2.5f };
		return attack[character];
	}
	
	public static float getMagicRate(int character) {
		float[] magic = new float[] { 2f, 2.5f, 1.5f };
		return magic[character];
	}

	public static String getName(int character) {
		String[] names = new String[] { "Albert", "Alyssa", "Haggar" };
		return names[character];
	}
	
	public static String getCardName(int index) {
		// Returned when index - 1 falls outside the 30 names, for example for index 0 or 31.
		String name = "No name";
		try {
			String[] val = { "Wise", "Ciel", "Helgebale", "Titis", "Schwarz",
					"Axe", "Knuckle", "Leicester", "Gunter", "Salonica",
					"Gordon", "Clepsydra", "Herzer", "Elsya", "Zod", "Zephyr",
					"Auster", "Tytania", "Sheza", "Blade", "Mist", "Ansgar",
					"Lexa", "Pattin", "Jari", "Shaliel", "Lothar", "Barakah",
					"Grimnir", "Draven" };
			// index is 1-based, so 1 gives the first name and 30 the last.
			name = val[index - 1];
		} catch (Exception ex) {
		}
		
		return name;
	}

	public static String[] getBattleQuotes(int character) {
		String[] text;
		try {
			String[][] battleQuotes = {
					{ "Let's have a fair fight!", "Good luck!" },
					{ "He who knows when he can fight and", "when he cannot, will be victorious." },
					{ "The supreme art of war is to", "subdue the enemy without fighting." },
					{ "There are no pleasures in a fight but", "some fights have been a pleasure to win." },
					{ "First they ignore you,then laugh at you,", "then fight you, then you win." },
					{ "There is nothing I love", "as much as a good fight." },
					{ "Better to fight for something", "than live for nothing." },
					{ "If ignorant both of your enemy and", "yourself you are certain to be in peril." },
					{ "Supreme excellence consists in breaking", "the enemy's resistance without fighting." },
					{ "Better to fight for something", "than live for nothing." },
					{ "Thus, what is of supreme importance in", "a fight is to attack the enemy's strategy." },
					{ "You have to believe this.", "You cannot defeat me.." },
					{ "I should have died so many times before.",
							"But not today, not against you!" },
					{ "I have a high art, I hurt with", "cruelty those who would damage me." },
					{ "Only a warrior chooses pacifism..", "others are condemned to it." },
					{ "I am the master of deception.", "The victory is already mine!" },
					{ "Know thy self, know thy enemy.", "A thousand battles, a thousand victories." },
					{ "Thus, what is of supreme importance in", "war is to attack the enemy's strategy." },
					{ "He who is prudent and lies in wait for", "an enemy who is not, will be victorious." },
					{ "Fear is the true opiate of combat.", "I can smell your fear!" },
					{ "Your soul...", "... is mine.." },
					{ "Act like a man of thought",
							"Think like a man of action" },
					{ "I lost my eye", "I did not lose my power!" },
					{ "Age means nothing", "The power of will is everything." },
					{ "I'm a warrior for light.",
							"I'm a warrior for the middle class." },
					{ "We make war", "that we may live in peace." },
					{ "It does not matter how slowly you go",
							"so long as you do not stop." },
					{ "Behind this mask",
							"are your worst fears." },
					{ "Wanna hear a joke?", "I was defeated by a human once!" },
					{ "The final battle begins.",
							"The human future is at stake." }

			};
			// character is 1-based over 30 two-line entries; 0 or 31 lands in the catch and yields
			// the ellipsis pair.
			text = battleQuotes[character - 1];
		} catch (Exception ex) {
			text = new String[] { "...", "..." };
		}
		return text;
	}

	public static String[] getVictoryQuotes(int character) {
		String[] text;
		try {
			String[][] quotes = {
					{ "Victory is reserved for those", "who are willing to pay it's price." },
					{ "That which doesn't kill me,", "will make me stronger!" },
					{ "Invincibility lies in the defence",
							"The possibility of victory in the attack." } };
			// Unlike getBattleQuotes, this index is 0-based over three entries, matching the stat
			// getters.
			text = quotes[character];
		} catch (Exception ex) {
			text = new String[] { "...", "..." };
		}
		return text;
	}
}
