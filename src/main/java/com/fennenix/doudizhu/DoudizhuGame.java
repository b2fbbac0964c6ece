/*
 * Runs a three-seat landlord card game: dealing, bidding, computer play, checking plays against
 * the table, scoring and screen layout. Groups 0 to 2 hold the hands, groups 3 to 5 hold each
 * seat's play area (seat + 3), and group 6 holds the three bottom cards. onLoad deals through
 * onPlay action 5, one card per call, and action 11 then runs bidding until setLandlord hands over
 * the bottom cards and dispatches selection 10 to start play. Each computer turn goes through
 * playTurn, which marks cards with playLead or tryFollowPlay, moves them with drawCards and
 * records the trick in playCardSound; onSelect then closes tricks (9), reveals hands (8) and
 * scores the round (12). Shared state ties these calls together: lastPlaySeat, trickType,
 * bombsPlayed, and the landlord's pass and lead marks kept in cardListener.
 */
package com.fennenix.doudizhu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import app.media.SoundManager;

/**
 * Game rules and computer play built on GameMode, which supplies fields such as groups,
 * lastPlaySeat, landlordSeat, trickType and bombsPlayed; their meaning here follows from how this
 * class sets them. Seats are numbered 0 to 2, and a seat's play area is groups[seat + 3]. The try
 * helpers only mark cards with setSelected(true) and return true when they have chosen a play; the
 * marked cards are moved later, which is why several cases in tryFollowPlay call clearSelection
 * before giving up.
 */
class DoudizhuGame extends GameMode {

	// Per player and suit: whether a card of that suit was noted.
	private boolean[][] cardPlayed = { { false, false, false, false, false },
			{ false, false, false, false, false },
			{ false, false, false, false, false },
			{ false, false, false, false, false } };
	/**
	 * onLoad sets this while it rebuilds the groups and clears it before dealing starts; while it
	 * is true, onPlay ignores every action.
	 */
	private boolean isPaused;
	/**
	 * True from onLoad until selection 10 starts play; only while it is set does action 2 pass the
	 * deal on to the next seat.
	 */
	private boolean dealing;
	/** Computer plays every seat; nothing sets it, so it stays false. */
	private boolean demoMode;
	private int nCardPlayed;
	private int numPlayer;

	/**
	 * Last resort for beating a single, reached from tryFollowSingles only by the landlord or by a
	 * farmer answering the landlord. It tries, in order: a joker when a farmer faces a play whose
	 * controlCount is 1; a rank-2 card or a joker, scanning the hand from its last card, when the
	 * table card is 14 or lower; a big single; a spare card of 14 or lower; and the big joker when
	 * the opponent holds fewer than 8 cards. The remaining argument is the shared RemainingCards,
	 * whose findHighestCard value the table card is compared against.
	 */
	private boolean tryBeatSingle(HandGroups lastHand, HandGroups analyzed, CardAnchor cards, RemainingCards remaining) {
		if (!isLandlord(cards) && lastHand.controlCount == 1) {
			// Without a rocket, the small joker goes first and the big joker only when hasBigJoker
			// is false; with a rocket, the small joker is spent only when the hand has surplus.
			if (!analyzed.hasRocket) {
				Card smallJoker = analyzed.smallJoker;
				if (smallJoker != null) {
					smallJoker.setSelected(true);
					return true;
				}
				Card bigJoker = analyzed.bigJoker;
				if (bigJoker != null && !analyzed.hasBigJoker) {
					bigJoker.setSelected(true);
					return true;
				}
			} else if (analyzed.hasSurplus()) {
				analyzed.smallJoker.setSelected(true);
				return true;
			}
		}

		// Scanning from the last card, the first card of rank 2 is taken at once. A card of value
		// 17 or 18 outside a rocket is taken when the table single is at or above the value
		// findHighestCard reports and below the joker.
		if (lastHand.singles[0].getValue() <= 14) {
			for (int i = cards.getCardCount() - 1; i >= 0; i--) {
				if (cards.cards[i].getRank() == 2) {
					cards.cards[i].setSelected(true);
					return true;
				}
				if (cards.cards[i].getValue() == 17 && !analyzed.hasRocket) {
					if (lastHand.singles[0].getValue() == 16) {
						cards.cards[i].setSelected(true);
						return true;
					}
					if (lastHand.singles[0].getValue() >= remaining.findHighestCard(cards).getValue()
							&& lastHand.singles[0].getValue() < cards.cards[i].getValue()) {
						cards.cards[i].setSelected(true);
						return true;
					}
				}
				if (cards.cards[i].getValue() == 18 && !analyzed.hasRocket) {
					if (lastHand.singles[0].getValue() == 17) {
						cards.cards[i].setSelected(true);
						return true;
					}
					if (lastHand.singles[0].getValue() >= remaining.findHighestCard(cards).getValue()
							&& lastHand.singles[0].getValue() < cards.cards[i].getValue()) {
						cards.cards[i].setSelected(true);
						return true;
					}
				}
			}
		}

		// For a big single, one exactly a step above the table card is taken first; for example, a
		// table 12 is beaten by a big single 13. Otherwise any higher big single is taken once the
		// table card reaches findHighestCard's value.
		for (int i = 0; i < analyzed.bigSingleCount; i++) {
			if (analyzed.bigSingles[i].getValue() == lastHand.singles[0].getValue() + 1) {
				analyzed.bigSingles[i].setSelected(true);
				return true;
			}
			if (lastHand.singles[0].getValue() >= remaining.findHighestCard(cards).getValue()
					&& analyzed.bigSingles[i].getValue() > lastHand.singles[0].getValue()) {
				analyzed.bigSingles[i].setSelected(true);
				return true;
			}
		}

		// Spare cards are scanned from the end of the list, taking the first one of value 14 or
		// lower that beats the table card.
		for (int i = analyzed.spareCardCount - 1; i >= 0; i--) {
			if (analyzed.spareCards[i].getValue() <= 14
					&& analyzed.spareCards[i].getValue() > lastHand.singles[0].getValue()) {
				analyzed.spareCards[i].setSelected(true);
				return true;
			}
		}

		// With the opponent under 8 cards, play the big joker rather than pass when the hand holds
		// several small singles or more than two groups.
		if (isOpponentNearlyDone(cards.getLevel())) {
			if (analyzed.smallSingleTotal > 1) {
				Card bigJoker = analyzed.bigJoker;
				if (bigJoker != null) {
					bigJoker.setSelected(true);
					return true;
				}
			}
			// Adds remainingHandSize, triples and small straights; more than two such groups also
			// releases the big joker.
			if (analyzed.remainingHandSize() + analyzed.tripleCount + analyzed.smallStraightCount > 2) {
				Card bigJoker = analyzed.bigJoker;
				if (bigJoker != null) {
					bigJoker.setSelected(true);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Breaks a triple into a pair to beat the table pair. It gives up when findPairGroup reports a
	 * pair above the table pair; otherwise the first triple whose value beats the table pair gives
	 * up its first two cards. Triples are stored flat, three cards each, so triple i starts at
	 * index i * 3. Example: triples of 6 and 10 against a pair of 8 select the first two cards of
	 * the 10s.
	 */
	private boolean tryBeatPairs(HandGroups lastHand, HandGroups analyzed, CardAnchor cards, RemainingCards remaining) {
		if (remaining.findPairGroup(cards) != null
				&& lastHand.pairs[0].getValue() < remaining.findPairGroup(cards).getValue()) {
			return false;
		}
		if (analyzed.controlCount >= 3) {
			for (int i = 0; i < analyzed.tripleCount; i++) {
				if (analyzed.triples[i * 3].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.triples[i * 3].setSelected(true);
					analyzed.triples[i * 3 + 1].setSelected(true);
					return true;
				}
			}
		}

		for (int i = 0; i < analyzed.tripleCount; i++) {
			if (analyzed.triples[i * 3].getValue() > lastHand.pairs[0].getValue()) {
				analyzed.triples[i * 3].setSelected(true);
				analyzed.triples[i * 3 + 1].setSelected(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects every pair of the first pair run. count is the number of pairs and the run holds two
	 * cards per pair, so a count of 3 selects cards 0 to 5.
	 */
	private boolean tryPlayPairRun(HandGroups analyzed) {
		if (analyzed.doubleStraightCount > 0) {
			for (int i = 0; i < analyzed.doubleStraights[0].count; i++) {
				analyzed.doubleStraights[0].cards[i * 2].setSelected(true);
				analyzed.doubleStraights[0].cards[i * 2 + 1].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Plays the first two triples of the first triple run, cards 0 to 5, then adds kickers: two
	 * small singles when useSingleKickers is set, two small pairs (four cards) when usePairKickers
	 * is set, or otherwise one small pair if there is one. When no kicker is found it still
	 * returns true, and the six cards go out bare as type 6 in classifyCardType.
	 */
	private boolean tryPlayPlane(HandGroups analyzed) {
		if (analyzed.tripleStraightCount > 0) {
			analyzed.tripleStraights[0].cards[0].setSelected(true);
			analyzed.tripleStraights[0].cards[1].setSelected(true);
			analyzed.tripleStraights[0].cards[2].setSelected(true);
			analyzed.tripleStraights[0].cards[3].setSelected(true);
			analyzed.tripleStraights[0].cards[4].setSelected(true);
			analyzed.tripleStraights[0].cards[5].setSelected(true);
			if (analyzed.useSingleKickers) {
				analyzed.smallSingles[0].setSelected(true);
				analyzed.smallSingles[1].setSelected(true);
				return true;
			}
			if (analyzed.usePairKickers) {
				analyzed.smallPairs[0].setSelected(true);
				analyzed.smallPairs[1].setSelected(true);
				analyzed.smallPairs[2].setSelected(true);
				analyzed.smallPairs[3].setSelected(true);
				return true;
			}
			if (analyzed.smallPairCount > 0) {
				analyzed.smallPairs[0].setSelected(true);
				analyzed.smallPairs[1].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * playLead chooses this when the hand looks two groups from empty. Each step matches a big
	 * group with a small group of the same kind and leads the small one, keeping the big one to
	 * win the lead back: small pair run, small straight, spare triple, small pair, small single. A
	 * spare triple takes a single when at least two non-big singles exist, then a pair when at
	 * least two non-big pairs exist, then any one of either, and otherwise goes out bare.
	 */
	private boolean tryPlayCombo(HandGroups analyzed) {
		if (analyzed.bigDoubleStraightCount > 0 && analyzed.smallDoubleStraightCount > 0) {
			for (int i = 0; i < analyzed.smallDoubleStraights[0].count; i++) {
				analyzed.smallDoubleStraights[0].cards[i * 2].setSelected(true);
				analyzed.smallDoubleStraights[0].cards[i * 2 + 1].setSelected(true);
			}
			return true;
		}

		if (analyzed.maxStraightCount > 0 && analyzed.smallStraightCount > 0) {
			for (int i = 0; i < analyzed.smallStraights[0].count; i++) {
				analyzed.smallStraights[0].cards[i].setSelected(true);
			}
			return true;
		}

		if (analyzed.maxTripleCount > 0 && analyzed.spareTripleCount > 0) {
			analyzed.spareTriples[0].setSelected(true);
			analyzed.spareTriples[1].setSelected(true);
			analyzed.spareTriples[2].setSelected(true);
			// singleCount minus bigSingleCount is the number of singles that are not big;
			// singles[0] becomes the kicker.
			if (analyzed.singleCount - analyzed.bigSingleCount > 1) {
				analyzed.singles[0].setSelected(true);
				return true;
			}
			if (analyzed.pairCount - analyzed.bigPairCount > 1) {
				analyzed.pairs[0].setSelected(true);
				analyzed.pairs[1].setSelected(true);
				return true;
			}
			if (analyzed.singleCount - analyzed.bigSingleCount > 0) {
				analyzed.singles[0].setSelected(true);
				return true;
			}
			if (analyzed.pairCount - analyzed.bigPairCount > 0) {
				analyzed.pairs[0].setSelected(true);
				analyzed.pairs[1].setSelected(true);
				return true;
			}
			return true;
		}

		if (analyzed.bigPairCount > 0 && analyzed.smallPairCount > 0) {
			analyzed.smallPairs[0].setSelected(true);
			analyzed.smallPairs[1].setSelected(true);
			return true;
		}

		if (analyzed.bigSingleCount > 0 && analyzed.smallSingleCount > 0) {
			analyzed.smallSingles[0].setSelected(true);
			return true;
		}
		return false;
	}

	/**
	 * Selects every card of the first straight; count is the number of cards, one per slot.
	 */
	private boolean tryPlayStraightGroup(HandGroups analyzed) {
		if (analyzed.straightCount > 0) {
			for (int i = 0; i < analyzed.straights[0].count; i++) {
				analyzed.straights[0].cards[i].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Only the first listed triple is compared, so playLead's upward scan over values finds a
	 * triple only when it is the first one; tryPlayTripleWithSingle picks the kicker.
	 */
	private boolean tryPlayTripleOfRank(HandGroups analyzed, int targetValue) {
		return analyzed.tripleCount > 0 && analyzed.triples[0].getValue() == targetValue
				&& tryPlayTripleWithSingle(analyzed);
	}

	/**
	 * Leads the first pair run only when its lowest value is below 8; higher runs are kept.
	 */
	private boolean tryPlayLowPairRun(HandGroups analyzed) {
		if (analyzed.doubleStraightCount > 0 && analyzed.doubleStraights[0].cards[0].getValue() < 8) {
			for (int i = 0; i < analyzed.doubleStraights[0].count; i++) {
				analyzed.doubleStraights[0].cards[i * 2].setSelected(true);
				analyzed.doubleStraights[0].cards[i * 2 + 1].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Applies the same below-8 test to the first triple run, then lets tryPlayPlane pick the
	 * kickers.
	 */
	private boolean tryPlayLowPlane(HandGroups analyzed) {
		return analyzed.tripleStraightCount > 0 && analyzed.tripleStraights[0].cards[0].getValue() < 8
				&& tryPlayPlane(analyzed);
	}

	private boolean tryPlayLowStraightGroup(HandGroups analyzed) {
		if (analyzed.straightCount > 0 && analyzed.straights[0].cards[0].getValue() < 8) {
			for (int i = 0; i < analyzed.straights[0].count; i++) {
				analyzed.straights[0].cards[i].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * A rocket on the table cannot be answered. Otherwise play our first bomb if the table holds
	 * no bomb or a lower one, else the rocket. Each one doubles the score through bombsPlayed.
	 */
	private boolean tryPlayBomb(HandGroups lastHand, HandGroups analyzed) {
		// Nothing answers a rocket, so no cards are marked.
		if (lastHand.hasRocket) {
			return false;
		}

		if (analyzed.quadCount > 0) {
			if (lastHand.quadCount == 0) {
				analyzed.quads[0].setSelected(true);
				analyzed.quads[1].setSelected(true);
				analyzed.quads[2].setSelected(true);
				analyzed.quads[3].setSelected(true);
				bombsPlayed++;
				return true;
			}
			// Only our first bomb, quads[0] to quads[3], is compared with the table bomb; for
			// example, a bomb of 9s goes over a bomb of 7s.
			if (analyzed.quads[0].getValue() > lastHand.quads[0].getValue()) {
				analyzed.quads[0].setSelected(true);
				analyzed.quads[1].setSelected(true);
				analyzed.quads[2].setSelected(true);
				analyzed.quads[3].setSelected(true);
				bombsPlayed++;
				return true;
			}
		}

		// With no usable bomb, the two rocket cards are selected; they beat any bomb.
		if (analyzed.hasRocket) {
			analyzed.rocketCards[0].setSelected(true);
			analyzed.rocketCards[1].setSelected(true);
			bombsPlayed++;
			return true;
		}
		return false;
	}

	/**
	 * Empties groups 3 to 5, the three play areas, before a new trick or at the end of a round.
	 */
	private void clearPlayAreas() {
		for (int i = 3; i < 6; i++) {
			groups[i].clear();
		}
	}

	/**
	 * Chooses a pair to answer the table pair, or returns false to pass. The steps run from urgent
	 * to careful. When isNeedToFollow holds, it plays the highest pair it can form. Seat rules
	 * then let farmers hold back. After that it prefers pairs that cost the hand least, such as a
	 * single matched with the end of a straight or an end pair of a long pair run. Pairs of rank 2
	 * and broken triples are left to the landlord, or to a farmer facing the landlord.
	 */
	private boolean tryFollowPairs(HandGroups lastHand, HandGroups analyzed, CardAnchor cards) {
		if (isNeedToFollow(cards, lastHand)) {
			if (analyzed.pairCount > 1) {
				// Pairs are stored two cards each, so (pairCount - 1) * 2 is the first card of the
				// last pair; with three pairs that is index 4.
				if (analyzed.pairs[(analyzed.pairCount - 1) * 2].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.pairs[(analyzed.pairCount - 1) * 2].setSelected(true);
					analyzed.pairs[(analyzed.pairCount - 1) * 2 + 1].setSelected(true);
					return true;
				}
			} else {
				// With one pair or none, it tries the last pair of the last pair run; lastPair is
				// that pair's first card index, and a three-pair run gives (3 - 1) * 2 = 4.
				if (analyzed.doubleStraightCount > 0) {
					int lastRun = analyzed.doubleStraightCount - 1;
					int lastPair = (analyzed.doubleStraights[lastRun].count - 1) * 2;
					if (analyzed.doubleStraights[lastRun].cards[lastPair].getValue() > lastHand.pairs[0].getValue()) {
						analyzed.doubleStraights[lastRun].cards[lastPair].setSelected(true);
						analyzed.doubleStraights[lastRun].cards[lastPair + 1].setSelected(true);
						return true;
					}
				}

				// Then it scans values from 16 down to just above the table pair, and the last
				// pair, last triple or last quad of that value gives two cards. Example: a table
				// pair of 10 scans 16, 15 and so on down to 11.
				for (int i = 16; i >= 3 && i > lastHand.pairs[0].getValue(); i--) {
					if (analyzed.pairCount > 0) {
						if (analyzed.pairs[(analyzed.pairCount - 1) * 2].getValue() == i) {
							analyzed.pairs[(analyzed.pairCount - 1) * 2].setSelected(true);
							analyzed.pairs[(analyzed.pairCount - 1) * 2 + 1].setSelected(true);
							return true;
						}
					}

					if (analyzed.tripleCount > 0) {
						if (analyzed.triples[(analyzed.tripleCount - 1) * 3].getValue() == i) {
							analyzed.triples[(analyzed.tripleCount - 1) * 3].setSelected(true);
							analyzed.triples[(analyzed.tripleCount - 1) * 3 + 1].setSelected(true);
							return true;
						}
					}

					if (analyzed.quadCount > 0) {
						if (analyzed.quads[(analyzed.quadCount - 1) * 4].getValue() == i) {
							analyzed.quads[(analyzed.quadCount - 1) * 4].setSelected(true);
							analyzed.quads[(analyzed.quadCount - 1) * 4 + 1].setSelected(true);
							return true;
						}
					}
				}
			}
		}

		// The seat after the landlord skips low pairs (4 or below) while it has surplus, and does
		// not cover its teammate at seatBeforeLandlord.
		if (isAfterLandlord(cards)) {
			if (analyzed.hasSurplus() && lastHand.pairs[0].getValue() <= 4) {
				return false;
			}
			if (lastPlaySeat == seatBeforeLandlord) {
				return false;
			}
		}

		// Seat before the landlord: landlordPassPair is the lowest pair he let pass. If the
		// teammate (seatAfterLandlord) made the play, hold back when that mark is below the pair
		// the landlord led, or when the teammate's pair already reaches it. Otherwise play a pair, or
		// two cards of a triple, below 14 that reaches the mark and beats the table.
		if (isBeforeLandlord(cards) && cardListener.landlordPassPair != -1 && analyzed.hasSurplus()) {
			if (lastPlaySeat == seatAfterLandlord) {
				if (cardListener.landlordPassPair < cardListener.landlordLeadPair) {
					return false;
				}
				if (lastHand.pairs[0].getValue() >= cardListener.landlordPassPair) {
					return false;
				}
			}

			if (analyzed.pairCount > 0) {
				for (int i = 0; i < analyzed.pairCount; i++) {
					if (analyzed.pairs[i * 2].getValue() < 14
							&& analyzed.pairs[i * 2].getValue() >= cardListener.landlordPassPair
							&& analyzed.pairs[i * 2].getValue() > lastHand.pairs[0].getValue()) {
						analyzed.pairs[i * 2].setSelected(true);
						analyzed.pairs[i * 2 + 1].setSelected(true);
						return true;
					}
				}
			}
			for (int i = 0; i < analyzed.tripleCount; i++) {
				if (analyzed.triples[i * 3].getValue() < 14
						&& analyzed.triples[i * 3].getValue() >= cardListener.landlordPassPair
						&& analyzed.triples[i * 3].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.triples[i * 3].setSelected(true);
					analyzed.triples[i * 3 + 1].setSelected(true);
					return true;
				}
			}
		}

		if (isLandlord(cards) || isAfterLandlord(cards)) {
			// nextPlayer is 1 when the table play came from the seat just before this one; for
			// example, level 2 and lastPlaySeat 1 give (2 - 1 + 3) % 3 = 1. A pair of 13 or more
			// from a seat that still holds over 14 cards is then let pass.
			int nextPlayer = (cards.getLevel() - lastPlaySeat + 3) % 3;
			if (nextPlayer == 1 && groups[lastPlaySeat + 3].cards[0].getValue() >= 13
					&& groups[lastPlaySeat].getCardCount() > 14) {
				return false;
			}
		}

		// A farmer does not cover its teammate's pair of 11 or more; cards[0] of the teammate's
		// play area gives the pair's value.
		if (!isLandlord(cards) && lastPlaySeat != landlordSeat
				&& groups[lastPlaySeat + 3].cards[0].getValue() >= 11) {
			return false;
		}

		// Each pass over value i first tries to make a pair from a single of value i and the equal
		// end card of a straight longer than five cards, which leaves a straight of five or more.
		// It then tries the first listed pair that beats the table. A farmer covering its teammate
		// stops at 13.
		for (int i = 3; i < 16 && (isLandlord(cards) || lastPlaySeat == landlordSeat || i <= 13); i++) {
			for (int straightArrIndex = 0; straightArrIndex < analyzed.straightCount; straightArrIndex++) {
				if (analyzed.straights[straightArrIndex].count > 5) {
					for (int singleArrIndex = 0; singleArrIndex < analyzed.singleCount; singleArrIndex++) {
						if (analyzed.singles[singleArrIndex].getValue() == i && i > lastHand.pairs[0].getValue()) {
							// Break a long straight at one end to form a pair with a single
							if (analyzed.straights[straightArrIndex].cards[0].getValue() == i) {
								analyzed.straights[straightArrIndex].cards[0].setSelected(true);
								analyzed.singles[singleArrIndex].setSelected(true);
								return true;
							}
							int lastCard = analyzed.straights[straightArrIndex].count - 1;
							if (analyzed.straights[straightArrIndex].cards[lastCard].getValue() == i) {
								analyzed.straights[straightArrIndex].cards[lastCard].setSelected(true);
								analyzed.singles[singleArrIndex].setSelected(true);
								return true;
							}
						}
					}
				}
			}

			for (int pairArrIndex = 0; pairArrIndex < analyzed.pairCount; pairArrIndex++) {
				if (analyzed.pairs[pairArrIndex * 2].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.pairs[pairArrIndex * 2].setSelected(true);
					analyzed.pairs[pairArrIndex * 2 + 1].setSelected(true);
					return true;
				}
			}
		}

		// A pair run of more than three pairs gives up an end pair, the lowest first and then the
		// highest, so at least three pairs stay in the run. Example: a run from 5-5 to 8-8 against
		// a pair of 4 gives up the 5s.
		for (int densePairIndex = 0; densePairIndex < analyzed.doubleStraightCount; densePairIndex++) {
			if (analyzed.doubleStraights[densePairIndex].count > 3) {
				if (analyzed.doubleStraights[densePairIndex].cards[0].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.doubleStraights[densePairIndex].cards[0].setSelected(true);
					analyzed.doubleStraights[densePairIndex].cards[1].setSelected(true);
					return true;
				}
				int lastPair = (analyzed.doubleStraights[densePairIndex].count - 1) * 2;
				if (analyzed.doubleStraights[densePairIndex].cards[lastPair].getValue() > lastHand.pairs[0].getValue()) {
					analyzed.doubleStraights[densePairIndex].cards[lastPair].setSelected(true);
					analyzed.doubleStraights[densePairIndex].cards[lastPair + 1].setSelected(true);
					return true;
				}
			}
		}

		// When findPairGroup reports no pair, any pair of any run that beats the table may be
		// taken, scanning each run from its lowest pair.
		if (cardListener.findPairGroup(cards) == null) {
			for (int largePairIndex = 0; largePairIndex < analyzed.doubleStraightCount; largePairIndex++) {
				for (int denseElementIndex = 0; denseElementIndex < analyzed.doubleStraights[largePairIndex].count; denseElementIndex++) {
					if (analyzed.doubleStraights[largePairIndex].cards[denseElementIndex * 2].getValue() > lastHand.pairs[0].getValue()) {
						analyzed.doubleStraights[largePairIndex].cards[denseElementIndex * 2].setSelected(true);
						analyzed.doubleStraights[largePairIndex].cards[denseElementIndex * 2 + 1].setSelected(true);
						return true;
					}
				}
			}
		} else {
			// Otherwise only runs that start at 11 or above, or whose cards[5] (the third pair)
			// beats the reported pair, are split.
			for (int milestoneIndex = 0; milestoneIndex < analyzed.doubleStraightCount; milestoneIndex++) {
				if (analyzed.doubleStraights[milestoneIndex].cards[0].getValue() >= 11
						|| analyzed.doubleStraights[milestoneIndex].cards[5].getValue() > cardListener.findPairGroup(cards).getValue()) {
					for (int countIndex = 0; countIndex < analyzed.doubleStraights[milestoneIndex].count; countIndex++) {
						if (analyzed.doubleStraights[milestoneIndex].cards[countIndex * 2].getValue() > lastHand.pairs[0].getValue()) {
							analyzed.doubleStraights[milestoneIndex].cards[countIndex * 2].setSelected(true);
							analyzed.doubleStraights[milestoneIndex].cards[countIndex * 2 + 1].setSelected(true);
							return true;
						}
					}
				}
			}

			// A three-pair run whose top pair beats the reported pair gives its middle pair first
			// (cards 2 and 3), then its lowest pair.
			for (int milestoneIndex2 = 0; milestoneIndex2 < analyzed.doubleStraightCount; milestoneIndex2++) {
				if (analyzed.doubleStraights[milestoneIndex2].count == 3
						&& analyzed.doubleStraights[milestoneIndex2].cards[(analyzed.doubleStraights[milestoneIndex2].count - 1) * 2]
								.getValue() > cardListener.findPairGroup(cards).getValue()) {
					if (analyzed.doubleStraights[milestoneIndex2].cards[2].getValue() > lastHand.pairs[0].getValue()) {
						analyzed.doubleStraights[milestoneIndex2].cards[2].setSelected(true);
						analyzed.doubleStraights[milestoneIndex2].cards[3].setSelected(true);
						return true;
					}
					if (analyzed.doubleStraights[milestoneIndex2].cards[0].getValue() > lastHand.pairs[0].getValue()) {
						analyzed.doubleStraights[milestoneIndex2].cards[0].setSelected(true);
						analyzed.doubleStraights[milestoneIndex2].cards[1].setSelected(true);
						return true;
					}
				}
			}
		}

		// Past this point, only the landlord or a farmer answering the landlord spends high pairs.
		if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
			return false;
		}

		// A pair of rank 2 goes out only over a pair of value 14. It is held back when small
		// singles exceed reserve minus 2 by more than one and neither joker flag is set.
		for (int maxPairIndex = 0; maxPairIndex < analyzed.pairCount; maxPairIndex++) {
			if (analyzed.pairs[maxPairIndex * 2].getValue() > lastHand.pairs[0].getValue()
					&& analyzed.pairs[maxPairIndex * 2].getRank() == 2) {
				if (analyzed.smallSingleTotal - (analyzed.reserve - 2) > 1 && !analyzed.hasSmallJoker
						&& !analyzed.hasBigJoker) {
					return false;
				}
				if (lastHand.pairs[0].getValue() != 14) {
					return false;
				}
				analyzed.pairs[maxPairIndex * 2].setSelected(true);
				analyzed.pairs[maxPairIndex * 2 + 1].setSelected(true);
				return true;
			}
		}

		// Last, a triple may be broken into a pair.
		if (tryBeatPairs(lastHand, analyzed, cards, cardListener)) {
			return true;
		}
		return false;
	}

	/**
	 * Chooses a single to answer the table single, or returns false to pass. It follows the shape
	 * of tryFollowPairs, using value caps of 13 and 14, and ends with tryBeatSingle.
	 */
	private boolean tryFollowSingles(HandGroups lastHand, HandGroups analyzed, CardAnchor cards) {
		// When the opponent is down to one or two cards, it plays the last listed single if there
		// are several and it wins, otherwise the hand's last card if that wins.
		if (isNeedToFollow(cards, lastHand)) {
			if (analyzed.singleCount > 1) {
				if (analyzed.singles[analyzed.singleCount - 1].getValue() > lastHand.singles[0].getValue()) {
					analyzed.singles[analyzed.singleCount - 1].setSelected(true);
					return true;
				}
			} else if (cards.cards[cards.getCardCount() - 1].getValue() > lastHand.singles[0].getValue()) {
				cards.cards[cards.getCardCount() - 1].setSelected(true);
				return true;
			}
		}

		// The seat after the landlord lets singles of 5 or less pass while it has surplus, and
		// does not cover a play by its teammate.
		if (isAfterLandlord(cards)) {
			if (analyzed.hasSurplus() && lastHand.singles[0].getValue() <= 5) {
				return false;
			}
			if (lastPlaySeat == seatBeforeLandlord) {
				return false;
			}
		}

		if (isBeforeLandlord(cards)) {
			// When covering the teammate at seatAfterLandlord, it passes on 13 or more when more
			// than three groups remain, on 16 or more in every case, and when the teammate has
			// three cards or fewer while the landlord holds more than eight.
			if (lastPlaySeat == seatAfterLandlord) {
				if (lastHand.singles[0].getValue() >= 13 && analyzed.handSize > 3) {
					return false;
				}
				if (lastHand.singles[0].getValue() >= 16) {
					return false;
				}
				if (groups[seatAfterLandlord].getCardCount() <= 3 && groups[landlordSeat].getCardCount() > 8) {
					return false;
				}
			}
			// landlordPassSingle is the lowest single the landlord let pass. When that mark is set
			// and the hand has surplus, it plays the first single at or above the mark that beats
			// the table, then one card of such a pair, then one card of such a triple, then any
			// such card. Example: a mark of 9 and a table 7 get a card of 9 or higher. When
			// covering the teammate, each scan stops at the first card above 13.
			if (cardListener.landlordPassSingle != -1 && analyzed.hasSurplus()) {
				if (lastPlaySeat == seatAfterLandlord) {
					if (cardListener.landlordPassSingle < cardListener.landlordLeadSingle) {
						return false;
					}
					if (lastHand.singles[0].getValue() >= cardListener.landlordPassSingle) {
						return false;
					}
				}

				if (analyzed.singleCount > 0) {
					for (int i = 0; i < analyzed.singleCount
							&& (lastPlaySeat != seatAfterLandlord || analyzed.singles[i].getValue() <= 13); i++) {
						if (analyzed.singles[i].getValue() >= cardListener.landlordPassSingle
								&& analyzed.singles[i].getValue() > lastHand.singles[0].getValue()) {
							analyzed.singles[i].setSelected(true);
							return true;
						}
					}
				}

				for (int i = 0; i < analyzed.pairCount
						&& (lastPlaySeat != seatAfterLandlord || analyzed.pairs[i * 2].getValue() <= 13); i++) {
					if (analyzed.pairs[i * 2].getValue() >= cardListener.landlordPassSingle
							&& analyzed.pairs[i * 2].getValue() > lastHand.singles[0].getValue()) {
						analyzed.pairs[i * 2].setSelected(true);
						return true;
					}
				}
				for (int i = 0; i < analyzed.tripleCount
						&& (lastPlaySeat != seatAfterLandlord || analyzed.triples[i * 3].getValue() <= 13); i++) {
					if (analyzed.triples[i * 3].getValue() >= cardListener.landlordPassSingle
							&& analyzed.triples[i * 3].getValue() > lastHand.singles[0].getValue()) {
						analyzed.triples[i * 3].setSelected(true);
						return true;
					}
				}
				for (int i = 0; i < cards.getCardCount()
						&& (lastPlaySeat != seatAfterLandlord || cards.cards[i].getValue() <= 13); i++) {
					if (cards.cards[i].getValue() >= cardListener.landlordPassSingle
							&& cards.cards[i].getValue() > lastHand.singles[0].getValue()) {
						cards.cards[i].setSelected(true);
						return true;
					}
				}
			}
		}

		if (isLandlord(cards) || isAfterLandlord(cards)) {
			int nextPlayer = (cards.getLevel() - lastPlaySeat + 3) % 3;
			if (nextPlayer == 1 && groups[lastPlaySeat + 3].cards[0].getValue() >= 14) {
				groups[lastPlaySeat].getCardCount();
			}
		}

		// A farmer does not cover its teammate's single of 14 or more.
		if (!isLandlord(cards) && lastPlaySeat != landlordSeat
				&& groups[lastPlaySeat + 3].cards[0].getValue() >= 14) {
			return false;
		}

		// The first single that beats the table and is 14 or lower goes out; a farmer covering its
		// teammate stops scanning at the first single above 13.
		for (int singleArrIndex = 0; singleArrIndex < analyzed.singleCount && (isLandlord(cards)
				|| lastPlaySeat == landlordSeat || analyzed.singles[singleArrIndex].getValue() <= 13); singleArrIndex++) {
			if (analyzed.singles[singleArrIndex].getValue() > lastHand.singles[0].getValue()
					&& analyzed.singles[singleArrIndex].getValue() <= 14) {
				analyzed.singles[singleArrIndex].setSelected(true);
				return true;
			}
		}
		if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
			return false;
		}
		if (tryBeatSingle(lastHand, analyzed, cards, cardListener)) {
			return true;
		}
		return false;
	}

	/**
	 * Answers a plain triple, and only as the landlord or as a farmer whose table play came from
	 * the landlord. When isNeedToFollow holds, any triple that beats the table, or three cards of
	 * a quad that beats it, is used; otherwise only a triple of 14 or lower.
	 */
	private boolean tryFollowTriples(HandGroups lastHand, HandGroups analyzed, CardAnchor cards) {
		if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
			return false;
		}

		if (isNeedToFollow(cards, lastHand)) {
			for (int tripleArrIndex = 0; tripleArrIndex < analyzed.tripleCount; tripleArrIndex++) {
				if (analyzed.triples[tripleArrIndex * 3].getValue() > lastHand.triples[0].getValue()) {
					analyzed.triples[tripleArrIndex * 3].setSelected(true);
					analyzed.triples[tripleArrIndex * 3 + 1].setSelected(true);
					analyzed.triples[tripleArrIndex * 3 + 2].setSelected(true);
					return true;
				}
			}
			for (int quadArrIndex = 0; quadArrIndex < analyzed.quadCount; quadArrIndex++) {
				if (analyzed.quads[quadArrIndex * 4].getValue() > lastHand.triples[0].getValue()) {
					analyzed.quads[quadArrIndex * 4].setSelected(true);
					analyzed.quads[quadArrIndex * 4 + 1].setSelected(true);
					analyzed.quads[quadArrIndex * 4 + 2].setSelected(true);
					return true;
				}
			}
		}

		for (int finalTripleArrIndex = 0; finalTripleArrIndex < analyzed.tripleCount; finalTripleArrIndex++) {
			if (analyzed.triples[finalTripleArrIndex * 3].getValue() <= 14
					&& analyzed.triples[finalTripleArrIndex * 3].getValue() > lastHand.triples[0].getValue()) {
				analyzed.triples[finalTripleArrIndex * 3].setSelected(true);
				analyzed.triples[finalTripleArrIndex * 3 + 1].setSelected(true);
				analyzed.triples[finalTripleArrIndex * 3 + 2].setSelected(true);
				return true;
			}
		}

		return false;
	}

	/**
	 * For the landlord, this is the smaller farmer hand; farmers with 5 and 9 cards give 5. For a
	 * farmer, it is the landlord's card count.
	 */
	private int getOpponentCardCount(int player) {
		if (player == landlordSeat) {
			return groups[seatBeforeLandlord].getCardCount() < groups[seatAfterLandlord].getCardCount()
					? groups[seatBeforeLandlord].getCardCount() : groups[seatAfterLandlord].getCardCount();
		}
		return groups[landlordSeat].getCardCount();
	}

	/**
	 * Fewer than 8 cards counts as nearly done; tryBeatSingle uses this to release the big joker.
	 */
	private boolean isOpponentNearlyDone(int player) {
		return getOpponentCardCount(player) < 8;
	}

	private void noteFirstCard(int firstCard) {
	}

	/**
	 * Fills the top labels for a new round. The difen label shows 0 until a bid sets it to
	 * bidLevel, and the round label shows roundNumber of 15. The win ratio is an integer percent:
	 * 3 wins and 1 loss give 300 / 4 = 75. With no games played, the none text is used instead,
	 * which also avoids dividing by zero. The play buttons stay hidden until seat 0's turn.
	 */
	private void updateInfoLabels() {
		view.getTextView_difen().setText(String.format(getString(R.string.ts_difen), 0));
		view.getTextView_dijiju().setText(String.format(getString(R.string.ts_round), roundNumber, 15));
		String str;
		if (winCount + lossCount == 0) {
			str = getString(R.string.ts_ratio_none);
		} else {
			String ratioFormat = getString(R.string.ts_ratio);
			str = String.format(ratioFormat, winCount * 100 / (winCount + lossCount));
		}
		view.getTextView_win_lost().setText(String.format(getString(R.string.ts_win_lost), winCount, lossCount, str));
		view.getRelativeLayout_buttons().setVisibility(View.GONE);
	}

	private boolean isLandlord(CardAnchor cards) {
		return cards.getLevel() == landlordSeat;
	}

	/**
	 * True for seatBeforeLandlord, which plays just before the landlord. Example: with the
	 * landlord at seat 1, seat 0 gives (0 - 1 + 3) % 3 = 2.
	 */
	private boolean isBeforeLandlord(CardAnchor cards) {
		return (cards.getLevel() - landlordSeat + 3) % 3 == 2;
	}

	/**
	 * True for seatAfterLandlord, which plays just after the landlord. Example: with the
	 * landlord at seat 1, seat 2 gives (2 - 1 + 3) % 3 = 1.
	 */
	private boolean isAfterLandlord(CardAnchor cards) {
		return (cards.getLevel() - landlordSeat + 3) % 3 == 1;
	}

	/**
	 * Rates a hand for bidding from 0 to 3. bigCount starts at the number of quads. The hand is
	 * then read from its last card down, counting cards of value 16, noting values 17 and 18, and
	 * stopping at the first other value. The checks that follow only raise the score: two 16s
	 * alone give 1, two 16s with 17 give 2, and one 16 with both 17 and 18 gives 3. Four or more
	 * counted cards give 3. The result counts only when it beats bidLevel, so a 1 after a bid of 1
	 * becomes 0, a pass.
	 */
	private int calcBidValue(CardAnchor cards) {
		HandGroups analyzed = new HandGroups();
		cards.classify(cards.cards, cards.getCardCount(), analyzed);
		int bigCount = analyzed.quadCount;
		boolean hasBigJoker = false;
		boolean hasSmallJoker = false;
		for (int cardArrIndex = cards.getCardCount() - 1; cardArrIndex >= 0; cardArrIndex--) {
			int cardValue = cards.cards[cardArrIndex].getValue();
			if (cardValue == 18) {
				hasBigJoker = true;
			} else if (cardValue == 17) {
				hasSmallJoker = true;
			} else {
				if (cardValue != 16) {
					break;
				}
				bigCount++;
			}
		}
		int score = bigCount == 2 && !hasBigJoker && !hasSmallJoker ? 1 : 0;
		if (bigCount == 1 && hasBigJoker && !hasSmallJoker) {
			score = 1;
		}
		if (bigCount == 1 && hasSmallJoker && !hasBigJoker) {
			score = 1;
		}
		if (bigCount == 3 && !hasBigJoker && !hasSmallJoker) {
			score = 2;
		}
		if (bigCount == 2 && hasSmallJoker && !hasBigJoker) {
			score = 2;
		}
		if (bigCount >= 1 && hasBigJoker && hasSmallJoker) {
			score = 3;
		}
		if (bigCount >= 2 && hasBigJoker) {
			score = 3;
		}
		if (bigCount >= 3 && hasSmallJoker) {
			score = 3;
		}
		int result = 3;
		if (bigCount < 4) {
			result = score;
		}
		return result > bidLevel ? result : 0;
	}

	/**
	 * tryFollowPlay uses this for a straight. It tries each window of segmentLimit consecutive
	 * cards in allCards, a run of cardCount cards, whose first card beats segment[0], the table
	 * straight's first card. For each window, a copy of the hand without those cards is analysed,
	 * and the window leaving the fewest groups (smallest handSize) is selected, the earliest one
	 * on ties. Example: a table straight of 5 starting at 3 and our run of 7 from 3 to 9 give
	 * three windows. The window from 3 is skipped, and the better of those from 4 and 5 is chosen.
	 */
	private boolean tryPlanMinFreeRun(Card[] segment, int segmentLimit, Card[] allCards, int cardCount, HandGroups current, CardAnchor available) {
		int span = cardCount - segmentLimit;
		// A run no longer than the table straight leaves no window to choose.
		if (span <= 0) {
			return false;
		}
		int options = span + 1;
		HandGroups[] groupResults = new HandGroups[options];
		for (int i = 0; i < options; i++) {
			if (allCards[i].getValue() > segment[0].getValue()) {
				// A hand holds at most 20 cards, so a 20-slot copy is enough; removeCard gets the
				// copy and its current length, which drops by one per removal.
				Card[] tempCards = new Card[20];
				int tempCardNum = available.cardCount;
				for (int cardArrIndex = 0; cardArrIndex < available.cardCount; cardArrIndex++) {
					tempCards[cardArrIndex] = available.cards[cardArrIndex];
				}
				for (int limitIndex = i; limitIndex < i + segmentLimit; limitIndex++) {
					available.removeCard(allCards[limitIndex], tempCards, tempCardNum);
					tempCardNum--;
				}
				groupResults[i] = new HandGroups();
				available.analyzeHand(tempCards, tempCardNum, groupResults[i], cardListener);
			}
		}
		int min = 1000;
		int targetIndex = -1;
		for (int h = 0; h < options; h++) {
			if (groupResults[h] != null && groupResults[h].handSize < min) {
				targetIndex = h;
				min = groupResults[h].handSize;
			}
		}

		if (targetIndex != -1) {
			for (int n = targetIndex; n < targetIndex + segmentLimit; n++) {
				allCards[n].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs the same window search as tryPlanMinFreeRun, but plays the chosen window only when the
	 * rest of the hand then needs fewer groups than it does now.
	 */
	private boolean tryPlanRunBelowLimit(Card[] segment, int segmentLimit, Card[] allCards, int cardCount, HandGroups current, CardAnchor available) {
		int span = cardCount - segmentLimit;
		if (span <= 0) {
			return false;
		}
		int options = span + 1;
		HandGroups[] groupResults = new HandGroups[options];
		for (int i = 0; i < options; i++) {
			if (allCards[i].getValue() > segment[0].getValue()) {
				Card[] tempCards = new Card[20];
				int tempCardNum = available.cardCount;
				for (int cardArrIndex = 0; cardArrIndex < available.cardCount; cardArrIndex++) {
					tempCards[cardArrIndex] = available.cards[cardArrIndex];
				}
				for (int limitIndex = i; limitIndex < i + segmentLimit; limitIndex++) {
					available.removeCard(allCards[limitIndex], tempCards, tempCardNum);
					tempCardNum--;
				}
				groupResults[i] = new HandGroups();
				available.analyzeHand(tempCards, tempCardNum, groupResults[i], cardListener);
			}
		}
		// If no window beats the table, min stays 1000, the check below fails, and targetIndex -1
		// is not used.
		int targetIndex = -1;
		int min = 1000;
		for (int h = 0; h < options; h++) {
			if (groupResults[h] != null && groupResults[h].handSize < min) {
				targetIndex = h;
				min = groupResults[h].handSize;
			}
		}

		// Only split when the rest of the hand becomes easier to play out
		if (min <= current.handSize - 1) {
			for (int n = targetIndex; n < targetIndex + segmentLimit; n++) {
				allCards[n].setSelected(true);
			}
			return true;
		}
		return false;
	}

	/**
	 * When shouldPlayAggressive says the hand is near the end, it answers a single with the last
	 * listed big single, or a pair with the last listed big pair, if that beats the table;
	 * otherwise it falls back to a bomb or rocket.
	 */
	private boolean tryPlayAsCounter(HandGroups lastHand, HandGroups output, CardAnchor available) {
		if (shouldPlayAggressive(output, available)) {
			if (trickType == 1) {
				if (output.bigSingleCount > 0
						&& output.bigSingles[output.bigSingleCount - 1].getValue() > lastHand.singles[0].getValue()) {
					output.bigSingles[output.bigSingleCount - 1].setSelected(true);
					return true;
				}
			} else if (trickType == 2) {
				if (output.bigPairCount > 0
						&& output.bigPairs[(output.bigPairCount - 1) * 2].getValue() > lastHand.pairs[0].getValue()) {
					output.bigPairs[(output.bigPairCount - 1) * 2].setSelected(true);
					output.bigPairs[(output.bigPairCount - 1) * 2 + 1].setSelected(true);
					return true;
				}
			}
			if (tryPlayBomb(lastHand, output)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether the hand is close enough to going out to spend control cards. It is true
	 * when the hand is one bomb of four cards, when one max quad or a rocket leaves two groups, or
	 * when two or more bombs (rocket included) leave at most two other groups. For a farmer,
	 * several endgame cases keyed to the landlord's card count also apply. Last, it is true when
	 * at most one small group is left and hasSafeTempo is false. Example: a quad, a rocket and two
	 * other groups give bombs 2 and handSize 4, and 4 - 2 = 2 passes.
	 */
	private boolean shouldPlayAggressive(HandGroups output, CardAnchor available) {
		if (output.quadCount == 1 && available.getCardCount() == 4) {
			return true;
		}
		if (output.maxQuadCount == 1 && output.handSize == 2) {
			return true;
		}
		int rocket = output.hasRocket ? 1 : 0;
		if (rocket != 0 && output.handSize == 2) {
			return true;
		}
		int bombs = output.quadCount + rocket;
		if (bombs >= 2 && output.handSize - bombs <= 2) {
			return true;
		}
		if (!isLandlord(available)) {
			// With the landlord on one card, it is true when small singles exceed triples by at
			// most one, since each triple can carry a single.
			if (groups[landlordSeat].getCardCount() == 1 && output.smallSingleCount - output.tripleCount <= 1) {
				return true;
			}
			// With the landlord on two cards, it needs more than one control among quads, big
			// singles and the rocket, a big single above findHighestCard's value, and at most two
			// small singles beyond those the triples can carry.
			if (groups[landlordSeat].getCardCount() == 2) {
				int bigSingles = output.bigSingleCount;
				if (output.quadCount + bigSingles + (output.hasRocket ? 1 : 0) > 1 && bigSingles > 0
						&& output.bigSingles[bigSingles - 1].getValue() > cardListener.findHighestCard(available).getValue()
						&& output.smallSingleCount - output.tripleCount <= 2) {
					return true;
				}
			}
			if (groups[landlordSeat].getCardCount() == 3 && output.remainingHandSize() <= 1) {
				return true;
			}
			// With one group left (spare triples included), no safe tempo, and a straight longer
			// than the landlord's whole hand, the landlord cannot answer that straight.
			if (output.remainingHandSize() + output.spareTripleCount <= 1 && !hasSafeTempo(output, available)
					&& output.straightCount > 0 && groups[landlordSeat].getCardCount() < output.straights[0].count) {
				return true;
			}
		}
		return output.remainingHandSize() + output.spareTripleCount + output.smallQuadCount
				+ output.smallStraightCount + output.smallDoubleStraightCount <= 1 && !hasSafeTempo(output, available);
	}

	/**
	 * Writes the three running totals into the seat score labels.
	 */
	private void updateScores() {
		view.getTextView_player1_score().setText(String.format(getString(R.string.ts_total), totalScores[0]));
		view.getTextView_player2_score().setText(String.format(getString(R.string.ts_total), totalScores[1]));
		view.getTextView_player3_score().setText(String.format(getString(R.string.ts_total), totalScores[2]));
	}

	/**
	 * The hand counts as having safe tempo when RemainingCards reports three or more bombs, or a
	 * rocket, for these cards.
	 */
	private boolean hasSafeTempo(HandGroups output, CardAnchor cards) {
		if (cardListener.countBombs(cards) >= 3) {
			return true;
		}
		if (cardListener.hasRocket(cards)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the opponent is down to one or two cards and the table play must be answered. With
	 * one card left, the landlord answers when the seat on the table holds one card or the play
	 * contains a single, and a farmer answers when the play is the landlord's. With two cards, the
	 * same holds for pairs. Example: the landlord facing a farmer who has 2 cards and led a pair
	 * gets true.
	 */
	private boolean isNeedToFollow(CardAnchor cards, HandGroups lastHand) {
		if (getOpponentCardCount(cards.getLevel()) == 1) {
			if (isLandlord(cards)) {
				if (groups[lastPlaySeat].getCardCount() == 1) {
					return true;
				}
				if (lastHand.singleCount > 0) {
					return true;
				}
			} else if (lastPlaySeat == landlordSeat) {
				return true;
			}
		}
		if (getOpponentCardCount(cards.getLevel()) == 2) {
			if (isLandlord(cards)) {
				if (groups[lastPlaySeat].getCardCount() == 2) {
					return true;
				}
				if (lastHand.pairCount > 0) {
					return true;
				}
			} else if (lastPlaySeat == landlordSeat) {
				return true;
			}
		}
		return false;
	}

	private boolean isPlayAllowed(CardAnchor cards, int suit) {
		return false;
	}

	/**
	 * Lead used when an opponent holds one card, to avoid giving away a lone single. With two or
	 * more singles, scanning them it tries to: pair a single with an equal end of a straight
	 * longer than five; lead a pair from a pair run that contains a single's value; or lead a
	 * plane with two singles, a triple with a single, or four with two singles. Otherwise it leads
	 * the first pair, a triple with a kicker, the first straight, or, with at least two singles,
	 * the last single.
	 */
	private boolean tryPlayLeadCards(HandGroups analyzed) {
		if (analyzed.singleCount > 1) {
			for (int i = 0; i < analyzed.singleCount; i++) {
				for (int j = 0; j < analyzed.straightCount; j++) {
					if (analyzed.straights[j].count > 5) {
						if (analyzed.straights[j].cards[0].getValue() == analyzed.singles[i].getValue()) {
							analyzed.singles[i].setSelected(true);
							analyzed.straights[j].cards[0].setSelected(true);
							return true;
						}
						if (analyzed.straights[j].cards[analyzed.straights[j].count - 1].getValue() == analyzed.singles[i]
								.getValue()) {
							analyzed.singles[i].setSelected(true);
							analyzed.straights[j].cards[analyzed.straights[j].count - 1].setSelected(true);
							return true;
						}
					}
				}
				for (int k = 0; k < analyzed.doubleStraightCount; k++) {
					for (int l = 0; l < analyzed.doubleStraights[k].count; l++) {
						if (analyzed.doubleStraights[k].cards[l * 2].getValue() == analyzed.singles[i].getValue()) {
							// When the match is not the run's first pair, the first pair (cards 0
							// and 1) is led; when it is the first pair, the second pair (cards 2
							// and 3) is led.
							if (l > 0) {
								analyzed.doubleStraights[k].cards[0].setSelected(true);
								analyzed.doubleStraights[k].cards[1].setSelected(true);
								return true;
							}
							if (l == 0) {
								analyzed.doubleStraights[k].cards[2].setSelected(true);
								analyzed.doubleStraights[k].cards[3].setSelected(true);
								return true;
							}
						}
					}
				}
				if (analyzed.tripleStraightCount > 0) {
					analyzed.tripleStraights[0].cards[0].setSelected(true);
					analyzed.tripleStraights[0].cards[1].setSelected(true);
					analyzed.tripleStraights[0].cards[2].setSelected(true);
					analyzed.tripleStraights[0].cards[3].setSelected(true);
					analyzed.tripleStraights[0].cards[4].setSelected(true);
					analyzed.tripleStraights[0].cards[5].setSelected(true);
					analyzed.singles[0].setSelected(true);
					analyzed.singles[1].setSelected(true);
					return true;
				}
				if (analyzed.tripleCount > 0) {
					analyzed.triples[0].setSelected(true);
					analyzed.triples[1].setSelected(true);
					analyzed.triples[2].setSelected(true);
					analyzed.singles[0].setSelected(true);
					return true;
				}
				if (analyzed.quadCount > 0) {
					analyzed.quads[0].setSelected(true);
					analyzed.quads[1].setSelected(true);
					analyzed.quads[2].setSelected(true);
					analyzed.quads[3].setSelected(true);
					analyzed.singles[0].setSelected(true);
					analyzed.singles[1].setSelected(true);
					return true;
				}
			}
		}
		if (analyzed.pairCount > 0) {
			analyzed.pairs[0].setSelected(true);
			analyzed.pairs[1].setSelected(true);
			return true;
		}
		if (tryPlayTripleWithSingle(analyzed)) {
			return true;
		}
		if (tryPlayStraightGroup(analyzed)) {
			return true;
		}
		if (analyzed.singleCount > 1) {
			analyzed.singles[analyzed.singleCount - 1].setSelected(true);
			return true;
		}
		return false;
	}

	private boolean isSelectable(CardAnchor cards, Card card) {
		return false;
	}

	/**
	 * Plays the first triple with a kicker. A single of 14 or lower is preferred when
	 * useSingleKickers is set, and a pair of 13 or lower when usePairKickers is set. Otherwise it
	 * takes the lower of the first small single and the first small pair within 3 to 13, the
	 * single on a tie; a small single of 9 and a small pair of 6 give the pair of 6. With no
	 * kicker, the triple goes out alone and the method still returns true.
	 */
	private boolean tryPlayTripleWithSingle(HandGroups analyzed) {
		if (analyzed.tripleCount > 0) {
			analyzed.triples[0].setSelected(true);
			analyzed.triples[1].setSelected(true);
			analyzed.triples[2].setSelected(true);
			if (analyzed.useSingleKickers && analyzed.smallSingles[0].getValue() <= 14) {
				analyzed.smallSingles[0].setSelected(true);
				return true;
			}
			if (analyzed.usePairKickers && analyzed.smallPairs[0].getValue() <= 13) {
				analyzed.smallPairs[0].setSelected(true);
				analyzed.smallPairs[1].setSelected(true);
				return true;
			}
			for (int i = 3; i <= 13; i++) {
				if (analyzed.smallSingleCount > 0 && analyzed.smallSingles[0].getValue() == i) {
					analyzed.smallSingles[0].setSelected(true);
					return true;
				}
				if (analyzed.smallPairCount > 0 && analyzed.smallPairs[0].getValue() == i) {
					analyzed.smallPairs[0].setSelected(true);
					analyzed.smallPairs[1].setSelected(true);
					return true;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Lead for an aggressive hand, strongest groups first: plane, big pair run, max straight, max
	 * triple with a non-big kicker, big pair, big single, max quad, rocket. The last two add to
	 * bombsPlayed, which doubles the score.
	 */
	private boolean tryPlayFirstCombo(HandGroups analyzed) {
		if (tryPlayPlane(analyzed)) {
			return true;
		}
		if (analyzed.bigDoubleStraightCount > 0) {
			for (int i = 0; i < analyzed.bigDoubleStraights[0].count; i++) {
				analyzed.bigDoubleStraights[0].cards[i * 2].setSelected(true);
				analyzed.bigDoubleStraights[0].cards[i * 2 + 1].setSelected(true);
			}
			return true;
		}
		if (analyzed.maxStraightCount > 0) {
			for (int i = 0; i < analyzed.maxStraights[0].count; i++) {
				analyzed.maxStraights[0].cards[i].setSelected(true);
			}
			return true;
		}
		if (analyzed.maxTripleCount > 0) {
			analyzed.maxTriples[0].setSelected(true);
			analyzed.maxTriples[1].setSelected(true);
			analyzed.maxTriples[2].setSelected(true);
			if (analyzed.singleCount - analyzed.bigSingleCount > 0) {
				analyzed.singles[0].setSelected(true);
			} else if (analyzed.pairCount - analyzed.bigPairCount > 0) {
				analyzed.pairs[0].setSelected(true);
				analyzed.pairs[1].setSelected(true);
			}
			return true;
		}
		if (analyzed.bigPairCount > 0) {
			analyzed.bigPairs[0].setSelected(true);
			analyzed.bigPairs[1].setSelected(true);
			return true;
		}
		if (analyzed.bigSingleCount > 0) {
			analyzed.bigSingles[0].setSelected(true);
			return true;
		}
		if (analyzed.maxQuadCount > 0) {
			analyzed.maxQuads[0].setSelected(true);
			analyzed.maxQuads[1].setSelected(true);
			analyzed.maxQuads[2].setSelected(true);
			analyzed.maxQuads[3].setSelected(true);
			bombsPlayed++;
			return true;
		}
		if (analyzed.hasRocket) {
			analyzed.rocketCards[0].setSelected(true);
			analyzed.rocketCards[1].setSelected(true);
			bombsPlayed++;
			return true;
		}
		return false;
	}

	/**
	 * Moves every selected card of a hand into that seat's play area, groups[level + 3]. The
	 * number is read once before the loop, which then calls takeSelected that many times.
	 */
	public void drawCards(CardAnchor fromCards, int count) {
		int countSelected = ((HandGroup) fromCards).countSelected();
		for (int i = 0; i < countSelected; i++) {
			groups[fromCards.getLevel() + 3].onCardSelected(((HandGroup) fromCards).takeSelected(cardListener));
		}
	}

	/**
	 * Chooses a lead for a computer seat by marking cards; playTurn then moves them with
	 * drawCards. It checks, in order: going out in one play, aggressive leads, feeding the
	 * teammate who plays next, endgame leads against one or two opponent cards, a bomb with
	 * kickers, two-group hands, repeating what the landlord let pass, a combo when two groups
	 * remain, low runs, the lowest small card from 3 upward, and finally any group, bombs last.
	 */
	public void playLead(CardAnchor cards) {
		HandGroups analyzed = new HandGroups();
		cards.analyze(analyzed, cardListener);
		// handSize 1 estimates that the whole hand is one group; it goes out when it is a play type.
		// A bomb or rocket in it still counts toward the score doubling.
		if (analyzed.handSize == 1 && classifyCardType(cards) != 0) {
			for (int i = 0; i < cards.getCardCount(); i++) {
				cards.cards[i].setSelected(true);
			}
			if (analyzed.quadCount > 0) {
				bombsPlayed++;
			}
			if (analyzed.hasRocket) {
				bombsPlayed++;
			}
			return;
		}

		// Near the end, the strongest groups lead. If none applies, a farmer facing a two-card
		// landlord leads a small single or one card of a small pair, and any other seat leads its
		// first pair.
		if (shouldPlayAggressive(analyzed, cards)) {
			if (tryPlayFirstCombo(analyzed)) {
				return;
			}
			if (tryPlayPlane(analyzed)) {
				return;
			}
			if (tryPlayStraightGroup(analyzed)) {
				return;
			}
			if (tryPlayPairRun(analyzed)) {
				return;
			}
			if (tryPlayTripleWithSingle(analyzed)) {
				return;
			}
			if (!isLandlord(cards) && groups[landlordSeat].getCardCount() == 2) {
				if (analyzed.smallSingleCount > 0) {
					analyzed.smallSingles[0].setSelected(true);
					return;
				}
				if (analyzed.smallPairCount > 0) {
					// Only the pair's first card is marked, so a single is led.
					analyzed.smallPairs[0].setSelected(true);
					return;
				}
			}
			if (analyzed.pairCount > 0) {
				analyzed.pairs[0].setSelected(true);
				analyzed.pairs[1].setSelected(true);
				return;
			}
		}

		// seatBeforeLandlord, the teammate of seatAfterLandlord, plays next. With one card left it
		// gets the hand's first card; with two it gets a small pair, or the first card when there
		// is none.
		if (cards.getLevel() == seatAfterLandlord) {
			if (groups[seatBeforeLandlord].getCardCount() == 1) {
				cards.cards[0].setSelected(true);
				return;
			}
			if (groups[seatBeforeLandlord].getCardCount() == 2) {
				if (analyzed.smallPairCount > 0) {
					analyzed.smallPairs[0].setSelected(true);
					analyzed.smallPairs[1].setSelected(true);
					return;
				}
				cards.cards[0].setSelected(true);
				return;
			}
		}

		// With the opponent on one card, it avoids a lone single through tryPlayLeadCards. Failing
		// that, the seat after the landlord with exactly two small singles, no small pair and a
		// big pair leads the second small single.
		if (getOpponentCardCount(cards.getLevel()) == 1) {
			if (tryPlayLeadCards(analyzed)) {
				return;
			}
			if (isAfterLandlord(cards) && analyzed.smallSingleCount == 2 && analyzed.smallPairCount == 0
					&& analyzed.bigPairCount > 0) {
				analyzed.smallSingles[1].setSelected(true);
				return;
			}
		}

		// With the opponent on two cards and our last card beating findHighestCard's value, it
		// leads a small single, or the first card of a small pair, so the opponent cannot answer
		// with a pair.
		if (getOpponentCardCount(cards.getLevel()) == 2
				&& cards.cards[cards.getCardCount() - 1].getValue() > cardListener.findHighestCard(cards).getValue()) {
			if (analyzed.smallSingleCount > 0) {
				analyzed.smallSingles[0].setSelected(true);
				return;
			}
			if (analyzed.smallPairCount > 0) {
				analyzed.smallPairs[0].setSelected(true);
				return;
			}
		}

		// A small bomb held together with a rocket in at most four groups leads four with two
		// small singles or four with two small pairs, keeping the rocket.
		if (analyzed.smallQuadCount == 1 && cardListener.hasRocket(cards) && analyzed.handSize <= 4) {
			if (analyzed.smallSingleCount == 2) {
				analyzed.smallQuads[0].setSelected(true);
				analyzed.smallQuads[1].setSelected(true);
				analyzed.smallQuads[2].setSelected(true);
				analyzed.smallQuads[3].setSelected(true);
				analyzed.smallSingles[0].setSelected(true);
				analyzed.smallSingles[1].setSelected(true);
				return;
			}
			if (analyzed.smallPairCount == 2) {
				analyzed.smallQuads[0].setSelected(true);
				analyzed.smallQuads[1].setSelected(true);
				analyzed.smallQuads[2].setSelected(true);
				analyzed.smallQuads[3].setSelected(true);
				analyzed.smallPairs[0].setSelected(true);
				analyzed.smallPairs[1].setSelected(true);
				analyzed.smallPairs[2].setSelected(true);
				analyzed.smallPairs[3].setSelected(true);
				return;
			}
		}
		// With two groups left, it leads a plane, pair run, straight or triple with kicker before
		// anything else.
		if (analyzed.handSize == 2) {
			if (tryPlayPlane(analyzed)) {
				return;
			}
			if (tryPlayPairRun(analyzed)) {
				return;
			}
			if (tryPlayStraightGroup(analyzed)) {
				return;
			}
			if (tryPlayTripleWithSingle(analyzed)) {
				return;
			}
		}

		// Lead the kind of small card the landlord already let pass
		if (cards.getLevel() != landlordSeat) {
			if (cardListener.landlordPassSingle != -1
					&& cardListener.landlordLeadSingle != -1
					&& cardListener.landlordPassSingle < cardListener.landlordLeadSingle
					&& analyzed.smallSingleTotal > 0) {
				analyzed.smallSingles[0].setSelected(true);
				return;
			}
			if (cardListener.landlordPassPair != -1
					&& cardListener.landlordLeadPair != -1
					&& cardListener.landlordPassPair < cardListener.landlordLeadPair
					&& analyzed.smallPairCount > 0) {
				analyzed.smallPairs[0].setSelected(true);
				analyzed.smallPairs[1].setSelected(true);
				return;
			}
		}

		// When exactly two loose groups remain, tryPlayCombo leads the small member of a big and
		// small pair of groups.
		if (analyzed.remainingHandSize()
				+ analyzed.spareTripleCount
				+ analyzed.smallQuadCount
				+ analyzed.smallStraightCount + analyzed.smallDoubleStraightCount == 2
				&& tryPlayCombo(analyzed)) {
			return;
		}

		// With no big single, big pair or reserve, low runs and planes are led first.
		if (analyzed.bigSingleCount < 1 && analyzed.bigPairCount < 1
				&& analyzed.reserve < 1) {
			if (tryPlayPlane(analyzed)) {
				return;
			}
			if (tryPlayLowPairRun(analyzed)) {
				return;
			}
			if (tryPlayLowStraightGroup(analyzed)) {
				return;
			}
		}
		// A plane starting below 8 is led next.
		if (tryPlayLowPlane(analyzed)) {
			return;
		}
		int spCount_2 = 0;
		int spCount_3 = 0;
		// Lead values 3 to 12 from low upward: a small single, then a small pair, then a triple of
		// that value. singles plus pairs must exceed tripleCount so that each triple keeps a
		// kicker. When useSingleKickers (for singles) or usePairKickers (for pairs) is set, the
		// first two matches are held back (spCount above 2), matching the two kickers
		// tryPlayPlane takes.
		for (int l = 3; l < 13; l++) {
			// Example: with useSingleKickers set and small singles 4, 6 and 9, the 4 and 6 raise
			// spCount_2 to 1 and 2 and are kept; the 9 makes it 3 and is led, provided singles
			// plus pairs outnumber triples.
			for (int j = 0; j < analyzed.smallSingleTotal; j++) {
				if (analyzed.smallSingles[j].getValue() == l) {
					boolean keepForPlane = analyzed.useSingleKickers;
					if (keepForPlane) {
						spCount_2++;
					}
					if ((!keepForPlane || spCount_2 > 2)
							&& analyzed.smallSingleTotal + analyzed.smallPairCount > analyzed.tripleCount) {
						analyzed.smallSingles[j].setSelected(true);
						return;
					}
				}
			}

			for (int j = 0; j < analyzed.smallPairCount; j++) {
				if (analyzed.smallPairs[j * 2].getValue() == l) {
					boolean keepForPlane = analyzed.usePairKickers;
					if (keepForPlane) {
						spCount_3++;
					}
					if ((!keepForPlane || spCount_3 > 2)
							&& analyzed.smallSingleTotal + analyzed.smallPairCount > analyzed.tripleCount) {
						analyzed.smallPairs[j * 2].setSelected(true);
						analyzed.smallPairs[j * 2 + 1].setSelected(true);
						return;
					}
				}
			}
			// After the singles and pairs of value l, a first triple of that value is led with a
			// kicker.
			if (tryPlayTripleOfRank(analyzed, l)) {
				return;
			}
		}
		// Fallbacks once no low small group was found: low straight, low pair run, any straight,
		// any pair run, plane, triple, pair, single, and finally a bomb or rocket, which adds to
		// bombsPlayed.
		if (tryPlayLowStraightGroup(analyzed)) {
			return;
		}
		if (tryPlayLowPairRun(analyzed)) {
			return;
		}
		if (analyzed.straightCount > 0) {
			for (int z = 0; z < analyzed.straights[0].count; z++) {
				analyzed.straights[0].cards[z].setSelected(true);
			}
			return;
		}
		if (analyzed.doubleStraightCount > 0) {
			for (int z = 0; z < analyzed.doubleStraights[0].count; z++) {
				analyzed.doubleStraights[0].cards[z * 2].setSelected(true);
				analyzed.doubleStraights[0].cards[z * 2 + 1].setSelected(true);
			}
			return;
		}
		if (tryPlayPlane(analyzed)) {
			return;
		}
		if (tryPlayTripleWithSingle(analyzed)) {
			return;
		}
		if (analyzed.pairCount > 0) {
			analyzed.pairs[0].setSelected(true);
			analyzed.pairs[1].setSelected(true);
			return;
		}
		if (analyzed.singleCount > 0) {
			analyzed.singles[0].setSelected(true);
			return;
		}
		if (analyzed.quadCount > 0) {
			analyzed.quads[0].setSelected(true);
			analyzed.quads[1].setSelected(true);
			analyzed.quads[2].setSelected(true);
			analyzed.quads[3].setSelected(true);
			bombsPlayed++;
			return;
		}
		if (analyzed.hasRocket) {
			analyzed.rocketCards[0].setSelected(true);
			analyzed.rocketCards[1].setSelected(true);
			bombsPlayed++;
		}
	}

	/**
	 * Chooses an answer to the table play. lastHand is the analysis of the table cards and
	 * analyzed is that of this hand, both built by playTurn. It returns true with the answer
	 * marked, or already in the play area when the whole hand fits, and false to pass.
	 */
	public boolean tryFollowPlay(CardAnchor cards, HandGroups lastHand, HandGroups analyzed) {
		int num = cards.getCardCount();
		// First check whether the whole hand can be played at once
		for (int cardArrIndex = 0; cardArrIndex < num; cardArrIndex++) {
			Card card = cards.popCard();
			groups[cards.getLevel() + 3].onCardSelected(card);
		}
		// If the whole hand beats the table, it stays in the play area and the seat goes out; the
		// hand is now empty, so playTurn's drawCards moves nothing more.
		if (isValidPlay(cards.getLevel())) {
			// Type 13 is a bomb and 14 a rocket. Each one raises bombsPlayed, which doubles the
			// round score.
			if (classifyCardType(groups[cards.getLevel() + 3]) == 13) {
				bombsPlayed++;
			}
			if (classifyCardType(groups[cards.getLevel() + 3]) == 14) {
				bombsPlayed++;
			}
			return true;
		}
		// Otherwise every card is popped back into the hand before a smaller answer is chosen.
		for (int pushBackIndex = 0; pushBackIndex < num; pushBackIndex++) {
			cards.onCardSelected(groups[cards.getLevel() + 3].popCard());
		}
		if (tryPlayAsCounter(lastHand, analyzed, cards)) {
			return true;
		}
		// Near the end, a bomb or the rocket answers any play.
		if (shouldPlayAggressive(analyzed, cards)) {
			if (tryPlayBomb(lastHand, analyzed)) {
				return true;
			}
			if (analyzed.hasRocket) {
				analyzed.rocketCards[0].setSelected(true);
				analyzed.rocketCards[1].setSelected(true);
				bombsPlayed++;
				return true;
			}
		}
		// firstTurn is set only after a lead, so this handles a landlord lead that holds reserve.
		// When the landlord still has three or more cards and this hand lacks safe tempo, a bomb
		// or rocket is spent at once.
		if (lastPlaySeat == landlordSeat && firstTurn && lastHand.reserve > 0
				&& groups[landlordSeat].cardCount >= 3 && !hasSafeTempo(analyzed, cards)) {
			if (tryPlayBomb(lastHand, analyzed)) {
				return true;
			}
			if (analyzed.hasRocket) {
				analyzed.rocketCards[0].setSelected(true);
				analyzed.rocketCards[1].setSelected(true);
				bombsPlayed++;
				return true;
			}
		}
		// A farmer covering its teammate while the landlord holds one card does not answer a
		// non-single play when it holds more than one small single, which leaves the trick with
		// the teammate.
		if (getOpponentCardCount(cards.getLevel()) == 1 && !isLandlord(cards) && lastPlaySeat != landlordSeat
				&& trickType != 1 && analyzed.smallSingleCount > 1) {
			return false;
		}
		// Type codes follow classifyCardType: 1 single, 2 pair, 3 triple, 4 straight, 5 pair run,
		// 6 plane, 7 triple with single, 8 triple with pair, 9 four with two, 10 four with two
		// pairs, 11 and 12 planes with singles or pairs. Any other type on the table, such as a
		// bomb, goes to default and returns false.
		switch (trickType) {
			case 1:
				if (tryFollowSingles(lastHand, analyzed, cards)) {
					return true;
				}
				return false;
			case 2:
				if (tryFollowPairs(lastHand, analyzed, cards)) {
					return true;
				}
				return false;
			case 3:
				if (tryFollowTriples(lastHand, analyzed, cards)) {
					return true;
				}
				return false;
			case 4:
				// As in cases 5, 6 and 9 to 12, a farmer does not answer its teammate here.
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// Straights need the same length and are compared by their top card: ours from 6
				// to 10 beats a table 5 to 9, since 10 > 9.
				for (int s = 0; s < analyzed.straightCount; s++) {
					int count = analyzed.straights[s].count;
					if (count == lastHand.straights[0].count
							&& analyzed.straights[s].cards[count - 1].getValue()
									> lastHand.straights[0].cards[lastHand.straights[0].count - 1].getValue()) {
						for (int k = 0; k < analyzed.straights[s].count; k++) {
							analyzed.straights[s].cards[k].setSelected(true);
						}
						return true;
					}
				}
				// A straight one card longer is split by tryPlanRunBelowLimit, which plays a
				// window only when the rest of the hand gets simpler.
				for (int s = 0; s < analyzed.straightCount; s++) {
					if (analyzed.straights[s].count == lastHand.straights[0].count + 1
							&& tryPlanRunBelowLimit(lastHand.straights[0].cards, lastHand.straights[0].count,
									analyzed.straights[s].cards, analyzed.straights[s].count, analyzed, cards)) {
						return true;
					}
				}
				// Splitting longer straights is tried only with surplus or when isNeedToFollow
				// holds.
				if (!analyzed.hasSurplus() && !isNeedToFollow(cards, lastHand)) {
					break;
				}
				for (int s = 0; s < analyzed.straightCount; s++) {
					if (analyzed.straights[s].count == lastHand.straights[0].count + 2
							&& tryPlanRunBelowLimit(lastHand.straights[0].cards, lastHand.straights[0].count,
									analyzed.straights[s].cards, analyzed.straights[s].count, analyzed, cards)) {
						return true;
					}
				}
				for (int s = 0; s < analyzed.straightCount; s++) {
					if (tryPlanRunBelowLimit(lastHand.straights[0].cards, lastHand.straights[0].count,
							analyzed.straights[s].cards, analyzed.straights[s].count, analyzed, cards)) {
						return true;
					}
				}
				// Last, straightCandidates are split by tryPlanMinFreeRun, which takes the best
				// window without the simplification test.
				for (int s = 0; s < analyzed.straightCandidateCount; s++) {
					if (tryPlanMinFreeRun(lastHand.straights[0].cards, lastHand.straights[0].count,
							analyzed.straightCandidates[s].cards, analyzed.straightCandidates[s].count, analyzed, cards)) {
						return true;
					}
				}
				break;
			case 5:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// Pair runs need either the same number of pairs with a higher first pair, or a
				// longer run starting higher, from which the lowest pairs are played. Example:
				// table pairs 5 to 7 against ours 6 to 9 play 6, 7 and 8.
				for (int d = 0; d < analyzed.doubleStraightCount; d++) {
					if (analyzed.doubleStraights[d].count == lastHand.doubleStraights[0].count
							&& analyzed.doubleStraights[d].cards[0].getValue() > lastHand.doubleStraights[0].cards[0].getValue()) {
						for (int k = 0; k < analyzed.doubleStraights[d].count; k++) {
							analyzed.doubleStraights[d].cards[k * 2].setSelected(true);
							analyzed.doubleStraights[d].cards[k * 2 + 1].setSelected(true);
						}
						return true;
					}
				}
				for (int d = 0; d < analyzed.doubleStraightCount; d++) {
					if (analyzed.doubleStraights[d].count > lastHand.doubleStraights[0].count
							&& analyzed.doubleStraights[d].cards[0].getValue() > lastHand.doubleStraights[0].cards[0].getValue()) {
						for (int k = 0; k < lastHand.doubleStraights[0].count; k++) {
							analyzed.doubleStraights[d].cards[k * 2].setSelected(true);
							analyzed.doubleStraights[d].cards[k * 2 + 1].setSelected(true);
						}
						return true;
					}
				}
				break;
			case 6:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				for (int t = 0; t < analyzed.tripleStraightCount; t++) {
					int count = analyzed.tripleStraights[t].count;
					// Planes compare their top triple, at index (count - 1) * 3. A longer run
					// gives its highest triples: ours 7 to 9 against 5 to 6 starts k at 3 - 2 = 1
					// and plays 8 and 9.
					if (count >= lastHand.tripleStraights[0].count
							&& analyzed.tripleStraights[t].cards[(count - 1) * 3].getValue()
									> lastHand.tripleStraights[0].cards[(lastHand.tripleStraights[0].count - 1) * 3].getValue()) {
						for (int k = count - lastHand.tripleStraights[0].count; k < count; k++) {
							analyzed.tripleStraights[t].cards[k * 3].setSelected(true);
							analyzed.tripleStraights[t].cards[k * 3 + 1].setSelected(true);
							analyzed.tripleStraights[t].cards[k * 3 + 2].setSelected(true);
						}
						return true;
					}
				}
				break;
			case 7:
				// For a triple with a single, near the end and with at least four cards, a beating
				// triple, or three cards of a beating quad, takes a small single, one card of a
				// small pair, or the first card of another rank.
				if (isNeedToFollow(cards, lastHand) && cards.getCardCount() >= 4) {
					for (int t = 0; t < analyzed.tripleCount; t++) {
						int start = t * 3;
						if (analyzed.triples[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.triples[start].setSelected(true);
							analyzed.triples[start + 1].setSelected(true);
							analyzed.triples[start + 2].setSelected(true);
							if (analyzed.smallSingleCount > 0) {
								analyzed.smallSingles[0].setSelected(true);
								return true;
							}
							if (analyzed.smallPairCount > 0) {
								analyzed.smallPairs[0].setSelected(true);
								return true;
							}
							for (int k = 0; k < cards.getCardCount(); k++) {
								if (cards.cards[k].getRank() != analyzed.triples[start].getRank()) {
									cards.cards[k].setSelected(true);
									return true;
								}
							}
						}
					}
					for (int q = 0; q < analyzed.quadCount; q++) {
						int start = q * 4;
						if (analyzed.quads[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.quads[start].setSelected(true);
							analyzed.quads[start + 1].setSelected(true);
							analyzed.quads[start + 2].setSelected(true);
							if (analyzed.smallSingleCount > 0) {
								analyzed.smallSingles[0].setSelected(true);
								return true;
							}
							if (analyzed.smallPairCount > 0) {
								analyzed.smallPairs[0].setSelected(true);
								return true;
							}
							for (int k = 0; k < cards.getCardCount(); k++) {
								if (cards.cards[k].getRank() != analyzed.quads[start].getRank()) {
									cards.cards[k].setSelected(true);
									return true;
								}
							}
						}
					}
				}
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// Otherwise it plays a triple of 14 or lower with the first small single;
				// smallSingleTotal checks that the kicker exists.
				if (analyzed.tripleCount > 0 && analyzed.smallSingleTotal > 0) {
					for (int t = 0; t < analyzed.tripleCount; t++) {
						int start = t * 3;
						if (analyzed.triples[start].getValue() <= 14
								&& analyzed.triples[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.triples[start].setSelected(true);
							analyzed.triples[start + 1].setSelected(true);
							analyzed.triples[start + 2].setSelected(true);
							analyzed.smallSingles[0].setSelected(true);
							return true;
						}
					}
				}
				break;
			case 8:
				// For a triple with a pair, near the end and with at least five cards, the kicker
				// is the first pair, two cards of another triple, or two cards of a quad.
				if (isNeedToFollow(cards, lastHand) && cards.getCardCount() >= 5) {
					for (int t = 0; t < analyzed.tripleCount; t++) {
						int start = t * 3;
						if (analyzed.triples[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.triples[start].setSelected(true);
							analyzed.triples[start + 1].setSelected(true);
							analyzed.triples[start + 2].setSelected(true);
							if (analyzed.pairCount > 0) {
								analyzed.pairs[0].setSelected(true);
								analyzed.pairs[1].setSelected(true);
								return true;
							}
							if (analyzed.tripleCount > 1) {
								for (int k = 0; k < analyzed.tripleCount; k++) {
									int rank = analyzed.triples[start].getRank();
									if (rank != analyzed.triples[k * 3].getRank()) {
										analyzed.triples[k * 3].setSelected(true);
										analyzed.triples[k * 3 + 1].setSelected(true);
										return true;
									}
								}
							}
							if (analyzed.quadCount > 0) {
								analyzed.quads[0].setSelected(true);
								analyzed.quads[1].setSelected(true);
								return true;
							}
						}
					}
					// A triple can be left marked above without a kicker, so the marks are cleared
					// before quads are tried, and again afterwards.
					clearSelection(cards);
					for (int q = 0; q < analyzed.quadCount; q++) {
						int start = q * 4;
						if (analyzed.quads[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.quads[start].setSelected(true);
							analyzed.quads[start + 1].setSelected(true);
							analyzed.quads[start + 2].setSelected(true);
							if (analyzed.pairCount > 0) {
								analyzed.pairs[0].setSelected(true);
								analyzed.pairs[1].setSelected(true);
								return true;
							}
							if (analyzed.tripleCount > 0) {
								analyzed.triples[0].setSelected(true);
								analyzed.triples[1].setSelected(true);
								return true;
							}
						}
					}
					clearSelection(cards);
				}
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				if (analyzed.tripleCount > 0 && analyzed.smallPairCount > 0) {
					for (int t = 0; t < analyzed.tripleCount; t++) {
						int start = t * 3;
						if (analyzed.triples[start].getValue() <= 14
								&& analyzed.triples[start].getValue() > lastHand.triples[0].getValue()) {
							analyzed.triples[start].setSelected(true);
							analyzed.triples[start + 1].setSelected(true);
							analyzed.triples[start + 2].setSelected(true);
							analyzed.smallPairs[0].setSelected(true);
							analyzed.smallPairs[1].setSelected(true);
							return true;
						}
					}
				}
				break;
			case 9:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// For four with two, our first bomb must beat the table's. Two kicker cards are
				// gathered from small singles, then the first count - 5 cards of a straight
				// (leaving five), then pairs (one card when one is enough), then two cards of
				// triples, then big singles.
				if (analyzed.quadCount > 0 && analyzed.quads[0].getValue() > lastHand.quads[0].getValue()) {
					analyzed.quads[0].setSelected(true);
					analyzed.quads[1].setSelected(true);
					analyzed.quads[2].setSelected(true);
					analyzed.quads[3].setSelected(true);
					int picked = 0;
					for (int k = 0; k < analyzed.smallSingleCount; k++) {
						analyzed.smallSingles[k].setSelected(true);
						if (++picked == 2) {
							return true;
						}
					}
					for (int s = 0; s < analyzed.straightCount; s++) {
						for (int k = 0; k < analyzed.straights[s].count - 5; k++) {
							analyzed.straights[s].cards[k].setSelected(true);
							if (++picked == 2) {
								return true;
							}
						}
					}
					for (int k = 0; k < analyzed.pairCount; k++) {
						analyzed.pairs[k * 2].setSelected(true);
						if (picked + 1 == 2) {
							return true;
						}
						analyzed.pairs[k * 2 + 1].setSelected(true);
						picked += 2;
						if (picked == 2) {
							return true;
						}
					}
					for (int k = 0; k < analyzed.tripleCount; k++) {
						analyzed.triples[k * 3].setSelected(true);
						if (picked + 1 == 2) {
							return true;
						}
						analyzed.triples[k * 3 + 1].setSelected(true);
						picked += 2;
						if (picked == 2) {
							return true;
						}
					}
					for (int k = 0; k < analyzed.bigSingleCount; k++) {
						analyzed.bigSingles[k].setSelected(true);
						if (++picked == 2) {
							return true;
						}
					}
				}
				// Reached when the bomb loses or too few kickers were found; any marks are undone
				// before passing.
				clearSelection(cards);
				return false;
			case 10:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// For four with two pairs, our first bomb must beat the table's and is played with
				// two pairs, with the first two pairs of a pair run, or with a mix of pairs and
				// two-card pieces of triples.
				if (analyzed.quadCount > 0 && analyzed.quads[0].getValue() > lastHand.quads[0].getValue()) {
					if (analyzed.pairCount >= 2) {
						analyzed.quads[0].setSelected(true);
						analyzed.quads[1].setSelected(true);
						analyzed.quads[2].setSelected(true);
						analyzed.quads[3].setSelected(true);
						analyzed.pairs[0].setSelected(true);
						analyzed.pairs[1].setSelected(true);
						analyzed.pairs[2].setSelected(true);
						analyzed.pairs[3].setSelected(true);
						return true;
					}
					if (analyzed.doubleStraightCount > 0) {
						analyzed.quads[0].setSelected(true);
						analyzed.quads[1].setSelected(true);
						analyzed.quads[2].setSelected(true);
						analyzed.quads[3].setSelected(true);
						analyzed.doubleStraights[0].cards[0].setSelected(true);
						analyzed.doubleStraights[0].cards[1].setSelected(true);
						analyzed.doubleStraights[0].cards[2].setSelected(true);
						analyzed.doubleStraights[0].cards[3].setSelected(true);
						return true;
					}
					if (analyzed.tripleCount + analyzed.pairCount >= 2) {
						analyzed.quads[0].setSelected(true);
						analyzed.quads[1].setSelected(true);
						analyzed.quads[2].setSelected(true);
						analyzed.quads[3].setSelected(true);
						int picked = 0;
						for (int k = 0; k < analyzed.pairCount; k++) {
							analyzed.pairs[k * 2].setSelected(true);
							analyzed.pairs[k * 2 + 1].setSelected(true);
							if (++picked == 2) {
								return true;
							}
						}
						for (int k = 0; k < analyzed.tripleCount; k++) {
							analyzed.triples[k * 3].setSelected(true);
							analyzed.triples[k * 3 + 1].setSelected(true);
							if (++picked == 2) {
								return true;
							}
						}
					}
				}
				break;
			case 11:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// For a plane with singles, our first plane must be at least as long and start
				// higher. Its lowest triples, as many as the table's, are played, then one kicker
				// card per triple from small singles, straight cards beyond the top five, pairs,
				// triples and big singles.
				if (analyzed.tripleStraightCount > 0
						&& analyzed.tripleStraights[0].count >= lastHand.tripleStraights[0].count
						&& analyzed.tripleStraights[0].cards[0].getValue() > lastHand.tripleStraights[0].cards[0].getValue()) {
					for (int k = 0; k < lastHand.tripleStraights[0].count; k++) {
						analyzed.tripleStraights[0].cards[k * 3].setSelected(true);
						analyzed.tripleStraights[0].cards[k * 3 + 1].setSelected(true);
						analyzed.tripleStraights[0].cards[k * 3 + 2].setSelected(true);
					}
					int picked = 0;
					for (int k = 0; k < analyzed.smallSingleCount; k++) {
						analyzed.smallSingles[k].setSelected(true);
						picked++;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
					for (int s = 0; s < analyzed.straightCount; s++) {
						for (int k = 0; k < analyzed.straights[s].count - 5; k++) {
							analyzed.straights[s].cards[k].setSelected(true);
							picked++;
							if (picked == lastHand.tripleStraights[0].count) {
								return true;
							}
						}
					}
					for (int k = 0; k < analyzed.pairCount; k++) {
						analyzed.pairs[k * 2].setSelected(true);
						if (picked + 1 == lastHand.tripleStraights[0].count) {
							return true;
						}
						analyzed.pairs[k * 2 + 1].setSelected(true);
						picked += 2;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
					for (int k = 0; k < analyzed.tripleCount; k++) {
						analyzed.triples[k * 3].setSelected(true);
						if (picked + 1 == lastHand.tripleStraights[0].count) {
							return true;
						}
						analyzed.triples[k * 3 + 1].setSelected(true);
						picked += 2;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
					for (int k = 0; k < analyzed.bigSingleCount; k++) {
						analyzed.bigSingles[k].setSelected(true);
						picked++;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
				}
				clearSelection(cards);
				return false;
			case 12:
				if (!isLandlord(cards) && lastPlaySeat != landlordSeat) {
					return false;
				}
				// For a plane with pairs, the same length and start rules apply, with one pair per
				// triple taken from pairs, from the pairs of a pair run beyond its top three, and
				// from two cards of triples.
				if (analyzed.tripleStraightCount > 0
						&& analyzed.tripleStraights[0].count >= lastHand.tripleStraights[0].count
						&& analyzed.tripleStraights[0].cards[0].getValue() > lastHand.tripleStraights[0].cards[0].getValue()) {
					for (int k = 0; k < lastHand.tripleStraights[0].count; k++) {
						analyzed.tripleStraights[0].cards[k * 3].setSelected(true);
						analyzed.tripleStraights[0].cards[k * 3 + 1].setSelected(true);
						analyzed.tripleStraights[0].cards[k * 3 + 2].setSelected(true);
					}
					int picked = 0;
					for (int k = 0; k < analyzed.pairCount; k++) {
						analyzed.pairs[k * 2].setSelected(true);
						analyzed.pairs[k * 2 + 1].setSelected(true);
						picked++;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
					for (int d = 0; d < analyzed.doubleStraightCount; d++) {
						for (int k = 0; k < analyzed.doubleStraights[d].count - 3; k++) {
							analyzed.doubleStraights[d].cards[k * 2].setSelected(true);
							analyzed.doubleStraights[d].cards[k * 2 + 1].setSelected(true);
							picked++;
							if (picked == lastHand.tripleStraights[0].count) {
								return true;
							}
						}
					}
					for (int k = 0; k < analyzed.tripleCount; k++) {
						analyzed.triples[k * 3].setSelected(true);
						analyzed.triples[k * 3 + 1].setSelected(true);
						picked++;
						if (picked == lastHand.tripleStraights[0].count) {
							return true;
						}
					}
				}
				clearSelection(cards);
				return false;
			default:
				break;
		}
		return false;
	}

	/**
	 * A seat is finished when its hand, groups[level], is empty; the refresh delay then drops to
	 * 100.
	 */
	public boolean isRoundFinished(CardAnchor cards) {
		if (groups[cards.getLevel()].getCardCount() == 0) {
			if (view.getRefreshHandler() != null) {
				view.getRefreshHandler().setDelay(100);
			}
			return true;
		}
		return false;
	}

	/**
	 * True when the next seat made the last play, meaning the trick has come round with both other
	 * seats passing. Example: seat 1 plays and seats 2 and 0 pass; at seat 0, (0 + 1) % 3 = 1.
	 */
	public boolean isNextTurn(CardAnchor cards) {
		return (cards.getLevel() + 1) % 3 == lastPlaySeat;
	}

	/**
	 * Checks the cards in this seat's play area (level + 3) against the trick. Type 0 is refused.
	 * A leader (lastPlaySeat == level) may play any type, and that type and card count become the
	 * trick. Same types compare their main group, and straights and pair runs must also match in
	 * card count. A bomb or rocket of another type always wins. Messages are shown to seat 0 only.
	 */
	public boolean isValidPlay(int level) {
		int type = classifyCardType(groups[level + 3]);
		if (type == 0) {
			if (level == 0) {
				Toast.makeText(view.context, "牌型错误", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (lastPlaySeat == level) {
			trickType = type;
			trickCardCount = groups[level + 3].getCardCount();
			return true;
		}
		// The table cards and this seat's cards are both analysed so their main groups can be
		// compared.
		CardAnchor bottomCards = groups[lastPlaySeat + 3];
		HandGroups bottomArr = new HandGroups();
		bottomCards.analyze(bottomArr, cardListener);
		HandGroups topArr = new HandGroups();
		groups[level + 3].analyze(topArr, cardListener);
		// A rocket on the table cannot be beaten, not even by a bomb.
		if (trickType == 14) {
			if (level == 0) {
				Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (trickType == type) {

			if (type == 1) {
				if (topArr.singles[0].getValue() > bottomArr.singles[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 2) {
				if (topArr.pairs[0].getValue() > bottomArr.pairs[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 3 || type == 7 || type == 8) {
				// Triples with or without kickers compare only the triple, so 9-9-9 with a 3 beats
				// 8-8-8 with a 14.
				if (topArr.triples[0].getValue() > bottomArr.triples[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 6 || type == 11 || type == 12) {
				// Two-triple planes compare their first triple; the three-triple types 15 to 17
				// below do the same.
				if (topArr.tripleStraights[0].cards[0].getValue() > bottomArr.tripleStraights[0].cards[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 15 || type == 16 || type == 17) {
				if (topArr.tripleStraights[0].cards[0].getValue() > bottomArr.tripleStraights[0].cards[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 13 || type == 9 || type == 10) {
				// Bombs and four-with-kickers compare only the quad.
				if (topArr.quads[0].getValue() > bottomArr.quads[0].getValue()) {
					return true;
				}
				if (level == 0) {
					Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 4) {
				// trickCardCount holds the card count of the trick, so runs of another length are
				// refused.
				if (trickCardCount == groups[level + 3].getCardCount()) {
					if (topArr.straights[0].cards[0].getValue() > bottomArr.straights[0].cards[0].getValue()) {
						return true;
					}
					if (level == 0) {
						Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
				if (level == 0) {
					Toast.makeText(view.context, "长度不同", Toast.LENGTH_SHORT).show();
				}
				return false;

			} else if (type == 5) {
				if (trickCardCount == groups[level + 3].getCardCount()) {
					if (topArr.doubleStraights[0].cards[0].getValue() > bottomArr.doubleStraights[0].cards[0].getValue()) {
						return true;
					}
					if (level == 0) {
						Toast.makeText(view.context, "压不了", Toast.LENGTH_SHORT).show();
					}
					return false;
				}
				if (level == 0) {
					Toast.makeText(view.context, "长度不同", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			// A same-type play with no rule above is accepted; type 14 cannot reach here because a
			// rocket trick returns earlier.
			return true;

		} else if ((type == 14) || (type == 13)) {
			// A bomb over a different type, or a rocket over any non-rocket, wins and becomes the
			// new trick.
			trickType = type;
			trickCardCount = groups[level + 3].getCardCount();
			return true;
		}
		if (level == 0) {
			Toast.makeText(view.context, "牌型不同", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Round-flow events raised through dispatchSelect: 10 starts play, 7 leads to 9, 9 ends a
	 * trick, 8 ends a round, 12 scores it, and 13 and 14 show the final win or loss image.
	 */
	@Override
	public void onSelect(int selection) {
		// Play starts here: the play areas are reset, dealing ends, and the seat in lastPlaySeat,
		// which bidding set to the landlord, is asked to play.
		if (selection == 10) {
			for (int i = 3; i < 6; i++) {
				groups[i].setLayer(1);
			}
			dealing = false;
			if (view.getRefreshHandler() != null) {
				if (demoMode) {
					view.getRefreshHandler().setDelay(10);
				} else {
					view.getRefreshHandler().setDelay(1000);
				}
			}
			dispatchPlay(6, groups[lastPlaySeat]);
		}
		if (selection == 7) {
			dispatchSelect(9);
		}
		// The trick is over: the play areas are reset and lastPlaySeat, the seat that won the
		// trick, leads again.
		if (selection == 9) {
			dispatchCancel();
			for (int i = 3; i < 6; i++) {
				groups[i].setLayer(1);
			}
			if (lastPlaySeat == 0) {
				dispatchPlay(6, groups[lastPlaySeat]);
				view.getRefreshHandler().setDelay(10);
			}
			if (lastPlaySeat != 0 && (Tuolaji.gameMode != 1 || lastPlaySeat != 1)) {
				dispatchPlay(6, groups[lastPlaySeat]);
			}
			clearPlayAreas();
		}
		// The round is over: every remaining card is marked and moved into its seat's play area to
		// show all hands, then selection 12 is dispatched and the refresh delay set to 5000.
		if (selection == 8) {
			for (int i = 3; i < 6; i++) {
				groups[i].setLayer(1);
			}
			clearPlayAreas();
			for (int i1 = 0; i1 < 3; i1++) {
				for (int j = 0; j < groups[i1].cardCount; j++) {
					groups[i1].cards[j].setSelected(true);
				}
				drawCards(groups[i1], groups[i1].cardCount);
			}
			dispatchSelect(12);
			if (view.getRefreshHandler() != null) {
				view.getRefreshHandler().setDelay(5000);
			}
		}
		// Scoring runs only when Tuolaji.gameMode is 0.
		if (selection == 12) {
			groups[6].clear();
			clearPlayAreas();
			if (Tuolaji.gameMode == 0) {
				SharedPreferences.Editor editor = view.getPreferences().edit();
				// The first bid moves on one seat after each scored round.
				firstBidder = (firstBidder + 1) % 3;
				// The score is bidLevel times multiplier, times 2 for a spring, times 2 to the
				// power of bombs and rockets played. Example: bid 2, mode 1, no spring, one bomb
				// gives 2 * 1 * 1 * 2 = 4. The landlord then moves 8 while each farmer moves 4 the
				// other way, so the three totals stay zero-sum.
				int score = bidLevel * multiplier * (isSpring ? 2 : 1) * (int) Math.pow(2.0, bombsPlayed);
				// The round ends right after a play empties a hand, so lastPlaySeat is the winning
				// seat.
				if (lastPlaySeat == landlordSeat) {
					totalScores[landlordSeat] += score * 2;
					totalScores[seatBeforeLandlord] -= score;
					totalScores[seatAfterLandlord] -= score;
				} else {
					totalScores[landlordSeat] -= score * 2;
					totalScores[seatBeforeLandlord] += score;
					totalScores[seatAfterLandlord] += score;
				}
				if (demoMode) {
					view.startGame(3);
				} else {
					view.getLinearLayout_right_info().setVisibility(View.GONE);
					view.getLinearLayout_left_info().setVisibility(View.GONE);
					String[] playerTexts = new String[] { "", "", "" };
					String[] resultTexts = new String[] { "", "", "" };
					String[] operator = new String[] { "", "", "" };
					String[] score_display = new String[] { "", "", "" };
					// Each seat is labelled landlord or farmer, and the result lines below compare
					// against these labels.
					for (int i1 = 0; i1 < 3; i1++) {
						playerTexts[i1] = landlordSeat == i1 ? getString(R.string.ts_landlord) : getString(R.string.ts_farmer);
					}
					for (int i1 = 0; i1 < 3; i1++) {
						if (lastPlaySeat == landlordSeat) {
							if (playerTexts[i1].equals(getString(R.string.ts_landlord))) {
								resultTexts[i1] = getString(R.string.ts_win);
								operator[i1] = "+";
								score_display[i1] = Integer.toString(score * 2);
							} else {
								resultTexts[i1] = getString(R.string.ts_lose);
								operator[i1] = "-";
								score_display[i1] = Integer.toString(score);
							}
						} else if (playerTexts[i1].equals(getString(R.string.ts_landlord))) {
							resultTexts[i1] = getString(R.string.ts_lose);
							operator[i1] = "-";
							score_display[i1] = Integer.toString(score * 2);
						} else {
							resultTexts[i1] = getString(R.string.ts_win);
							operator[i1] = "+";
							score_display[i1] = Integer.toString(score);
						}
					}
					// Seat 0's result picks the sound and which of the win or loss counters rises.
					if (resultTexts[0].equals(getString(R.string.ts_win))) {
						SoundManager.playRandomThree();
						winCount++;
					} else {
						SoundManager.playRandomTwo();
						lossCount++;
					}
					String caption_desc = String.format(getString(R.string.ts_round_caption), bidLevel, bombsPlayed,
							getString(isSpring ? R.string.ts_spring : R.string.ts_no_spring), multiplier);
					String t1 = String.format(getString(R.string.ts_seat1_line), playerTexts[0], resultTexts[0],
							operator[0], score_display[0], totalScores[0]);
					String t2 = String.format(getString(R.string.ts_seat2_line), playerTexts[1], resultTexts[1],
							operator[1], score_display[1], totalScores[1]);
					String t3 = String.format(getString(R.string.ts_seat3_line), playerTexts[2], resultTexts[2],
							operator[2], score_display[2], totalScores[2]);

					view.getTextView_gameover_param().setText(caption_desc);
					view.getTextView_gameover_player1().setText(t1);
					view.getTextView_gameover_player2().setText(t2);
					view.getTextView_gameover_player3().setText(t3);
					view.getTextView_gameover_win_lost().setText(String.format(getString(R.string.ts_your_result), resultTexts[0]));
					view.getmButton_newround().setVisibility(View.VISIBLE);
					view.getmLinearLayout_roundover().setVisibility(View.VISIBLE);
					// Passing round 15 ends the match and the highest
					// total picks the win or loss image; on a tie the lower seat wins because the
					// compare is strict. Totals and the round counter then restart.
					boolean isCut = ++roundNumber > 15;
					updateScores();
					if (isCut) {
						view.getmButton_newround().setVisibility(View.GONE);
						int max = -999999;
						int maxIndex = 0;
						for (int i = 0; i < 3; i++) {
							if (totalScores[i] > max) {
								maxIndex = i;
								max = totalScores[i];
							}
						}
						if (maxIndex == 0) {
							dispatchSelect(13);
						} else {
							dispatchSelect(14);
						}
						roundNumber = 1;
						totalScores[0] = 0;
						totalScores[1] = 0;
						totalScores[2] = 0;
					}
					// The match is saved under the same keys onLoad reads, so it carries over to
					// the next load.
					editor.putInt("shoujiao", firstBidder);
					editor.putInt("player1_score", totalScores[0]);
					editor.putInt("player2_score", totalScores[1]);
					editor.putInt("player3_score", totalScores[2]);
					editor.putInt("dijiju", roundNumber);
					editor.putInt("total_win", winCount);
					editor.putInt("total_lost", lossCount);
					editor.commit();
				}
				if (!demoMode) {
					refreshView();
				}
			}
		}
		if (selection == 13) {
			view.getmLinearLayout_roundover().setVisibility(View.GONE);
			view.getImageView_Shengli().setVisibility(View.VISIBLE);
		}
		if (selection == 14) {
			view.getmLinearLayout_roundover().setVisibility(View.GONE);
			view.getImageView_Shibai().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles seat actions raised through dispatchPlay: 5 deals one card, 2 continues the deal, 11
	 * asks a seat to bid, and 6 asks a seat to play. Each step dispatches the next, so a round
	 * runs as a chain of these calls.
	 */
	@Override
	public void onPlay(int action, CardAnchor which) {
		if (isPaused) {
			return;
		}
		if (action == 2) {
			if (dealing) {
				// Input is turned off once more than three cards have left the deck and back on
				// for a card dealt to seat 0; the two side seats show their card counts.
				if (54 - ruleSet.cardsLeft() > 3) {
					view.inputEnabled = false;
				}
				if (which.getLevel() == 0) {
					view.inputEnabled = true;
				}
				if (which.getLevel() == 1) {
					view.getTextView_player2_card_num().setText(Integer.toString(which.getCardCount()));
				}
				if (which.getLevel() == 2) {
					view.getTextView_player3_card_num().setText(Integer.toString(which.getCardCount()));
				}
				// The deal passes round the seats in turn order through action 5.
				int nextLevel = (which.getLevel() + 1) % 3;
				dispatchPlay(5, groups[nextLevel]);
			}
		} else if (action == 5) {
			// An empty deck ends the deal and starts bidding at firstBidder.
			if (ruleSet.cardsLeft() > 0) {
				which.onCardSelected(ruleSet.drawCard());
			} else {
				view.inputEnabled = true;
				if (view.getRefreshHandler() != null) {
					if (demoMode) {
						view.getRefreshHandler().setDelay(10);
					} else {
						view.getRefreshHandler().setDelay(1500);
					}
				}
				bidOpening = true;
				dispatchPlay(11, groups[firstBidder]);
			}
		} else if (action == 11) {
			// Bidding starts and must end at firstBidder. bidOpening is set just
			// before the first call, so the opening visit carries on. The next visit to this seat
			// closes the bidding: with no bid the deal is redone and the first bid moves to the
			// next seat; otherwise the highest bidder becomes landlord.
			if (which.getLevel() == firstBidder) {
				if (!bidOpening) {
					if (highestBidder == -1) {
						Toast.makeText(view.context,
								"无人叫分,流局."
										+ "重新发牌,首叫权轮换到下一玩家.",
								Toast.LENGTH_LONG).show();
						SharedPreferences.Editor editor = view.getPreferences().edit();
						editor.putInt("shoujiao", firstBidder = (firstBidder + 1) % 3);
						editor.commit();
						view.startGame(3);
					} else {
						setLandlord(groups[highestBidder]);
					}
					return;
				}
				bidOpening = false;
			}
			// Seat 0 outside demo mode bids with the on-screen buttons; the other seats use
			// calcBidValue.
			if (which.getLevel() == 0 & !demoMode) {
				view.getRelativeLayout_jiaofen().setVisibility(View.VISIBLE);
			} else {
				int value = calcBidValue(which);
				// A bid makes this seat the highest bidder and lastPlaySeat, so the eventual
				// landlord leads first.
				if (value > 0) {
					highestBidder = which.getLevel();
					bidLevel = value;
					view.getTextView_difen().setText(String.format(getString(R.string.ts_difen), bidLevel));
					lastPlaySeat = which.getLevel();
					firstTurn = true;
				}
				// Each bid disables the lower bid buttons so that later bids must be higher; a bid
				// of 3 ends bidding at once.
				switch (value) {
				case 0:
					SoundManager.play(R.raw.jz_bujiao);
					groups[which.getLevel() + 3].setLayer(7);
					dispatchPlay(11, groups[(which.getLevel() + 1) % 3]);
					break;
				case 1:
					SoundManager.play(R.raw.jz_qiang1);
					view.getButton_1fen().setBackgroundResource(R.drawable.btn_1fen_disabled);
					view.getButton_1fen().setClickable(false);
					groups[which.getLevel() + 3].setLayer(8);
					dispatchPlay(11, groups[(which.getLevel() + 1) % 3]);
					break;
				case 2:
					SoundManager.play(R.raw.jz_qiang2);
					view.getButton_1fen().setBackgroundResource(R.drawable.btn_1fen_disabled);
					view.getButton_1fen().setClickable(false);
					view.getButton_2fen().setBackgroundResource(R.drawable.btn_2fen_disabled);
					view.getButton_2fen().setClickable(false);
					groups[which.getLevel() + 3].setLayer(9);
					dispatchPlay(11, groups[(which.getLevel() + 1) % 3]);
					break;
				case 3:
					SoundManager.play(R.raw.jz_qiang3);
					view.getButton_1fen().setBackgroundResource(R.drawable.btn_1fen_disabled);
					view.getButton_1fen().setClickable(false);
					view.getButton_2fen().setBackgroundResource(R.drawable.btn_2fen_disabled);
					view.getButton_2fen().setClickable(false);
					view.getButton_3fen().setBackgroundResource(R.drawable.btn_3fen_disabled);
					view.getButton_3fen().setClickable(false);
					groups[which.getLevel() + 3].setLayer(10);
					setLandlord(which);
					return;
				default:
					break;
				}
			}
		} else if (action == 6) {
			// On seat 0's turn the play buttons are shown; pass is disabled when seat 0 leads,
			// because a leader must play.
			if (which.getLevel() == 0 && !demoMode) {
				view.getRefreshHandler().setDelay(1000);
				view.invalidate();
				if (lastPlaySeat == 0) {
					view.getButton_buchu().setClickable(false);
					view.getButton_buchu().setBackgroundResource(R.drawable.btn_buchu_disabled);
				} else {
					view.getButton_buchu().setClickable(true);
					view.getButton_buchu().setBackgroundResource(R.drawable.btn_buchu);
				}
				view.getRelativeLayout_buttons().setVisibility(View.VISIBLE);
			} else {
				// For a computer seat, playTurn chooses and plays, then the next seat's play area
				// is cleared for its answer.
				playTurn(which);
				if (which.getLevel() == 1) {
					view.getTextView_player2_card_num().setText(Integer.toString(which.getCardCount()));
				}
				if (which.getLevel() == 2) {
					view.getTextView_player3_card_num().setText(Integer.toString(which.getCardCount()));
				}
				groups[(which.getLevel() + 1) % 3 + 3].clear();
				groups[(which.getLevel() + 1) % 3 + 3].setLayer(1);
				int nextID = (which.getLevel() + 1) % 3;
				if (isRoundFinished(which)) {
					// Spring: the landlord led only once, or both farmers never played
					if (landlordPlayCount == 1) {
						isSpring = true;
					}
					if (groups[seatBeforeLandlord].getCardCount() == 17 && groups[seatAfterLandlord].getCardCount() == 17) {
						isSpring = true;
					}
					dispatchSelect(8);
					view.getRefreshHandler().setDelay(2000);
					return;
				}
				// A trick that has come round ends with selection 9; otherwise the next seat is
				// asked to play.
				if (isNextTurn(which)) {
					dispatchSelect(9);
				} else {
					if (Tuolaji.gameMode == 1 && nextID == 1 && groups[lastPlaySeat].getCardCount() != 0) {
						return;
					}
					if (nextID == 0) {
						view.getRefreshHandler().setDelay(10);
					}
					dispatchPlay(6, groups[nextID]);
				}
			}
		}
	}

	/**
	 * Plays one computer turn. It leads or follows, moves the marked cards to the play area,
	 * updates lastPlaySeat and the landlord marks in cardListener, and finishes with
	 * playCardSound, which records the new trick.
	 */
	public void playTurn(CardAnchor cards) {
		// turnID is 1 when this seat made the last play and so leads, 2 for the next seat and 3
		// for the one after. Example: level 2 and lastPlaySeat 0 give (2 + 3 - 0) % 3 + 1 = 3.
		int turnID = (cards.getLevel() + 3 - lastPlaySeat) % 3 + 1;
		CardAnchor lastPlayed = groups[lastPlaySeat + 3];
		int topCount = lastPlayed.getCardCount();
		HandGroups bottomArr;
		HandGroups topArr;
		// The analyses are needed only when following.
		if (turnID != 1) {
			bottomArr = new HandGroups();
			lastPlayed.analyze(bottomArr, cardListener);
			topArr = new HandGroups();
			cards.analyze(topArr, cardListener);
		} else {
			bottomArr = null;
			topArr = null;
		}
		if (dirty) {
			Log.d("chenhao", "########################################");
			Log.d("chenhao", "玩家" + Integer.toString(cards.getLevel()));
			Log.d("chenhao", cards.toString());
			HandGroups testArr = new HandGroups();
			cards.analyze(testArr, cardListener);
			Log.d("chenhao", testArr.toString());
			Log.d("chenhao", cardListener.toString());
			Log.d("chenhao", "########################################");
		}
		if (turnID == 1) {
			playLead(cards);
			// firstTurn marks the table play as a lead, and tryFollowPlay reads it.
			firstTurn = true;
			drawCards(cards, topCount);
			if (demoMode && !isValidPlay(cards.getLevel())) {
				Log.d("chenhao", "error!");
			}
			if (dirty) {
				Log.d("chenhao", "第一家出牌");
				Log.d("chenhao", groups[cards.getLevel() + 3].toString());
			}
			if (cards.getLevel() == landlordSeat) {
				landlordPlayCount++;
				// His lead, not his cleared play area, is now the top of the table.
				topCount = groups[landlordSeat + 3].getCardCount();
				// A one-card lead is stored as landlordLeadSingle and a two-card lead as
				// landlordLeadPair; followers compare these with the pass marks.
				if (topCount == 1) {
					cardListener.landlordLeadSingle = groups[landlordSeat + 3].cards[0].getValue();
				}
				if (topCount == 2) {
					cardListener.landlordLeadPair = groups[landlordSeat + 3].cards[0].getValue();
				}
			}
		} else if (tryFollowPlay(cards, bottomArr, topArr)) {
			firstTurn = false;
			drawCards(cards, topCount);
			if (dirty) {
				if (turnID == 2) {
					Log.d("chenhao", "第二家出牌");
				}
				if (turnID == 3) {
					Log.d("chenhao", "第三家出牌");
				}
				Log.d("chenhao", groups[cards.getLevel() + 3].toString());
			}
			// Following makes this seat the owner of the trick.
			lastPlaySeat = cards.getLevel();
			if (cards.getLevel() == landlordSeat) {
				landlordPlayCount++;
				// topCount is still the size of the play just beaten, so 1 or 2 records the
				// landlord's answer to a single or a pair.
				if (topCount == 1) {
					cardListener.landlordLeadSingle = groups[landlordSeat + 3].cards[0].getValue();
				}
				if (topCount == 2) {
					cardListener.landlordLeadPair = groups[landlordSeat + 3].cards[0].getValue();
				}
			}
		} else {
			// On a pass, the seat shows its pass state. When the landlord passes a single, or a
			// play holding one pair, the lowest such value so far is kept; passing on 9 and then
			// on 7 leaves landlordPassSingle at 7.
			groups[cards.getLevel() + 3].setLayer(6);
			if (cards.getLevel() == landlordSeat) {
				if (topCount == 1 && (cardListener.landlordPassSingle == -1 || cardListener.landlordPassSingle > bottomArr.singles[0].getValue())) {
					cardListener.landlordPassSingle = bottomArr.singles[0].getValue();
				}
				if (topCount == 2 && bottomArr.pairCount == 1
						&& (cardListener.landlordPassPair == -1 || cardListener.landlordPassPair > bottomArr.pairs[0].getValue())) {
					cardListener.landlordPassPair = bottomArr.pairs[0].getValue();
				}
			}
		}
		// Besides the sound, this sets trickType and trickCardCount; an empty play area plays the
		// pass sound.
		playCardSound(groups[cards.getLevel() + 3], turnID);
	}

	/**
	 * Forwards every action to onPlay; the per-suit bookkeeping below runs only for action 2.
	 */
	@Override
	public void onCardPlayed(int action, CardAnchor which, Card card) {
		onPlay(action, which);
		if (action != 2) {
			return;
		}
		if (isSelectable(which, card)) {
			if (which.getLevel() == 0) {
				noteFirstCard(card.getSuit());
			} else {
				cardPlayed[which.getLevel()][card.getSuit()] = true;
			}
		}
		if (which.getLevel() == 0) {
			return;
		}
		if (Tuolaji.gameMode == 1 && which.getLevel() == 1) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			if (cardPlayed[which.getLevel()][i] && isPlayAllowed(which, i)) {
				onSizeChanged(which.getLevel(), i);
			}
		}
	}

	/**
	 * Gives the bottom cards to the landlord, fixes the three roles and starts play.
	 */
	public void setLandlord(CardAnchor cards) {
		groups[6].setLayer(1);
		for (int index = 0; index < 3; index++) {
			// New Card objects with the same rank and suit are added, so group 6 keeps its own
			// three cards.
			cards.onCardSelected(new Card(groups[6].cards[index].getRank(), groups[6].cards[index].getSuit()));
		}
		cards.clearLayout();
		view.invalidate();
		int level = cards.getLevel();
		// Role indices: landlordSeat is the landlord, seatAfterLandlord plays right after him and
		// seatBeforeLandlord right before him. Turns pass from seat n to (n + 1) % 3.
		landlordSeat = level;
		seatBeforeLandlord = (level + 2) % 3;
		seatAfterLandlord = (level + 1) % 3;
		switch (level) {
		case 0:
			view.getImageView_Player1_zhuang().setVisibility(View.VISIBLE);
			break;
		case 1:
			view.getTextView_player2_card_num().setText(Integer.toString(cards.getCardCount()));
			view.getImageView_Player2_zhuang().setVisibility(View.VISIBLE);
			break;
		case 2:
			view.getTextView_player3_card_num().setText(Integer.toString(cards.getCardCount()));
			view.getImageView_Player3_zhuang().setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Selection 10 starts play with lastPlaySeat, which bidding set to the landlord.
		dispatchSelect(10);
	}

	/**
	 * Besides choosing a sound, this sets trickType and trickCardCount from the cards just played,
	 * and later plays are judged against them. An empty play area means the seat passed.
	 */
	public void playCardSound(CardAnchor cards, int turnID) {
		if (cards.getCardCount() > 0) {
			trickType = classifyCardType(cards);
			trickCardCount = cards.getCardCount();
			int type = trickType;
			// Singles, pairs and triples get a sound chosen by the value of cards[0].
			if (type == 1) {
				switch (cards.cards[0].getValue()) {
				case 3:
					SoundManager.play(R.raw.single_3);
					break;
				case 4:
					SoundManager.play(R.raw.single_4);
					break;
				case 5:
					SoundManager.play(R.raw.single_5);
					break;
				case 6:
					SoundManager.play(R.raw.single_6);
					break;
				case 7:
					SoundManager.play(R.raw.single_7);
					break;
				case 8:
					SoundManager.play(R.raw.single_8);
					break;
				case 9:
					SoundManager.play(R.raw.single_9);
					break;
				case 10:
					SoundManager.play(R.raw.single_10);
					break;
				case 11:
					SoundManager.play(R.raw.single_j);
					break;
				case 12:
					SoundManager.play(R.raw.single_q);
					break;
				case 13:
					SoundManager.play(R.raw.single_k);
					break;
				case 14:
					SoundManager.play(R.raw.single_a);
					break;
				case 16:
					SoundManager.play(R.raw.single_2);
					break;
				case 17:
					SoundManager.play(R.raw.single_joker_small);
					break;
				case 18:
					SoundManager.play(R.raw.single_joker_big);
					break;
				default:
					break;
				}
			} else if (type == 2) {
				switch (cards.cards[0].getValue()) {
				case 3:
					SoundManager.play(R.raw.pair_3);
					break;
				case 4:
					SoundManager.play(R.raw.pair_4);
					break;
				case 5:
					SoundManager.play(R.raw.pair_5);
					break;
				case 6:
					SoundManager.play(R.raw.pair_6);
					break;
				case 7:
					SoundManager.play(R.raw.pair_7);
					break;
				case 8:
					SoundManager.play(R.raw.pair_8);
					break;
				case 9:
					SoundManager.play(R.raw.pair_9);
					break;
				case 10:
					SoundManager.play(R.raw.pair_10);
					break;
				case 11:
					SoundManager.play(R.raw.pair_j);
					break;
				case 12:
					SoundManager.play(R.raw.pair_q);
					break;
				case 13:
					SoundManager.play(R.raw.pair_k);
					break;
				case 14:
					SoundManager.play(R.raw.pair_a);
					break;
				case 16:
					SoundManager.play(R.raw.pair_2);
					break;
				default:
					break;
				}
			} else if (type == 3) {
				switch (cards.cards[0].getValue()) {
				case 3:
					SoundManager.play(R.raw.triple_3);
					break;
				case 4:
					SoundManager.play(R.raw.triple_4);
					break;
				case 5:
					SoundManager.play(R.raw.triple_5);
					break;
				case 6:
					SoundManager.play(R.raw.triple_6);
					break;
				case 7:
					SoundManager.play(R.raw.triple_7);
					break;
				case 8:
					SoundManager.play(R.raw.triple_8);
					break;
				case 9:
					SoundManager.play(R.raw.triple_9);
					break;
				case 10:
					SoundManager.play(R.raw.triple_10);
					break;
				case 11:
					SoundManager.play(R.raw.triple_j);
					break;
				case 12:
					SoundManager.play(R.raw.triple_q);
					break;
				case 13:
					SoundManager.play(R.raw.triple_k);
					break;
				case 14:
					SoundManager.play(R.raw.triple_a);
					break;
				case 16:
					SoundManager.play(R.raw.triple_2);
					break;
				default:
					break;
				}
			} else if (turnID == 1) {
				// Other types get a type sound only when led; when following, bombs and rockets
				// keep their own sound and anything else gets a random one.
				switch (type) {
				case 4:
					SoundManager.play(R.raw.type_straight);
					break;
				case 5:
					SoundManager.play(R.raw.type_pair_run);
					break;
				case 6:
					SoundManager.play(R.raw.type_plane);
					break;
				case 7:
					SoundManager.play(R.raw.type_triple_single);
					break;
				case 8:
					SoundManager.play(R.raw.type_triple_pair);
					break;
				case 9:
					SoundManager.play(R.raw.type_four_two);
					break;
				case 10:
					SoundManager.play(R.raw.type_four_two_pairs);
					break;
				case 11:
					SoundManager.play(R.raw.type_plane);
					break;
				case 12:
					SoundManager.play(R.raw.type_plane);
					break;
				case 13:
					SoundManager.play(R.raw.type_bomb);
					break;
				case 14:
					SoundManager.play(R.raw.type_rocket);
					break;
				case 15:
					SoundManager.play(R.raw.type_plane);
					break;
				case 16:
					SoundManager.play(R.raw.type_plane);
					break;
				case 17:
					SoundManager.play(R.raw.type_plane);
					break;
				default:
					break;
				}
			} else if (type == 13) {
				SoundManager.play(R.raw.type_bomb);
			} else if (type == 14) {
				SoundManager.play(R.raw.type_rocket);
			} else {
				SoundManager.playRandomOne();
			}
		} else {
			SoundManager.playRandomFour();
		}
	}

	/**
	 * Unmarks every selected card; for seat 0 it also adds 20 to the card's Y value through
	 * setScale.
	 */
	public void clearSelection(CardAnchor cards) {
		for (int i = 0; i < cards.getCardCount(); i++) {
			if (cards.cards[i].isSelected()) {
				cards.cards[i].setSelected(false);
				if (cards.getLevel() == 0) {
					Card card = cards.cards[i];
					card.setScale(card.getScaleX(), cards.cards[i].getScaleY() + 20.0F);
				}
			}
		}
	}

	/**
	 * Sets up a round. It resets bid and score state, reloads the saved match when gameMode is 0,
	 * builds the seven groups, and, unless gameMode is 2, draws the three bottom cards and starts
	 * dealing at firstBidder.
	 */
	@Override
	public void onLoad(Bundle params) {
		landlordPlayCount = 0;
		bidLevel = 0;
		bombsPlayed = 0;
		isSpring = false;
		highestBidder = -1;
		view.getButton_1fen().setBackgroundResource(R.drawable.btn_1fen);
		view.getButton_1fen().setClickable(true);
		view.getButton_2fen().setBackgroundResource(R.drawable.btn_2fen);
		view.getButton_2fen().setClickable(true);
		view.getButton_3fen().setBackgroundResource(R.drawable.btn_3fen);
		view.getButton_3fen().setClickable(true);
		view.getImageView_Player1_zhuang().setVisibility(View.GONE);
		view.getImageView_Player2_zhuang().setVisibility(View.GONE);
		view.getImageView_Player3_zhuang().setVisibility(View.GONE);
		cardListener = new RemainingCards(this);
		// isPaused stays true until the groups exist, so onPlay ignores anything raised during
		// setup.
		isPaused = true;
		dealing = true;
		nCardPlayed = 52;
		numPlayer = 7;
		groups = new CardAnchor[7];
		if (Tuolaji.gameMode == 0) {
			SharedPreferences ftpref = view.getPreferences();
			firstBidder = ftpref.getInt("shoujiao", 0);
			roundNumber = ftpref.getInt("dijiju", 1);
			winCount = ftpref.getInt("total_win", 0);
			lossCount = ftpref.getInt("total_lost", 0);
			// Rounds 1 to 9 score at multiplier 1, and later rounds at 2.
			if (roundNumber <= 9) {
				multiplier = 1;
				view.getTextView_moshi().setText(R.string.ts_mode_normal);
			} else {
				multiplier = 2;
				view.getTextView_moshi().setText(R.string.ts_mode_double);
			}
			totalScores[0] = ftpref.getInt("player1_score", 0);
			totalScores[1] = ftpref.getInt("player2_score", 0);
			totalScores[2] = ftpref.getInt("player3_score", 0);
			updateScores();
		}
		onSizeChanged(-1, -1);
		updateInfoLabels();
		if (view.getRefreshHandler() != null) {
			if (demoMode) {
				view.getRefreshHandler().setDelay(5);
			} else {
				view.getRefreshHandler().setDelay(50);
			}
		}
		// Groups 0 to 2 are the hands, 3 to 5 the play areas and 6 the bottom cards.
		for (int i = 0; i < 3; i++) {
			groups[i] = CardAnchor.create(5, i, this);
			groups[i].initSlots(3);
			groups[i].setLayer(2);
		}
		groups[0].setLayer(1);
		for (int i1 = 3; i1 < 6; i1++) {
			groups[i1] = CardAnchor.create(6, i1, this);
		}
		((CardGridLayout) groups[3]).setLayoutMode(3);
		((CardGridLayout) groups[4]).setLayoutMode(1);
		((CardGridLayout) groups[5]).setLayoutMode(2);
		groups[6] = CardAnchor.create(7, 6, this);
		groups[6].initSlots(3);
		groups[6].setLayer(2);
		((CardRowLayout) groups[6]).setLayoutMode(3);
		isPaused = false;
		if (Tuolaji.gameMode != 2) {
			// The three bottom cards are drawn before the deal, so the deal splits the rest.
			ruleSet = new Deck(1, 5);
			for (int i2 = 0; i2 < 3; i2++) {
				groups[6].onCardSelected(ruleSet.drawCard());
			}
			dispatchPlay(5, groups[firstBidder]);
		}
	}

	/** Layout is done by layout(w, h), which the view calls from its own onSizeChanged. */
	@Override
	public void onSizeChanged(int w, int h) {
	}

	/**
	 * Places the button rows, info panels and groups for a view of the given width and height. The
	 * play buttons sit 60% across and the bid buttons 33% across, both one card height plus 22
	 * above the bottom; a width of 1000 gives left margins of 600 and 330. Seat 0's hand is
	 * centred at the bottom, seat 1's at the left and seat 2's at the right edge. Each play area
	 * sits inside its hand, and the bottom cards are centred at the top.
	 */
	@Override
	public void layout(int width, int height) {
		int scale = 60;
		int DiscardScale = 33;
		int MarginBottom = 22;
		int sideWidth = Card.smallWidth;
		ViewGroup.MarginLayoutParams lp_buttons = (FrameLayout.LayoutParams) view
				.getRelativeLayout_buttons()
				.getLayoutParams();
		lp_buttons.setMargins(width * scale / 100, 0, 0, Card.cardHeight + MarginBottom);
		view.getRelativeLayout_buttons().setLayoutParams(lp_buttons);
		if (!dirty) {
			view.getButton_test().setVisibility(View.GONE);
		}
		lp_buttons = (FrameLayout.LayoutParams) view
				.getRelativeLayout_jiaofen()
				.getLayoutParams();
		lp_buttons.setMargins(width * DiscardScale / 100, 0, 0, Card.cardHeight + MarginBottom);
		view.getRelativeLayout_jiaofen().setLayoutParams(lp_buttons);
		lp_buttons = (FrameLayout.LayoutParams) view
				.getRelativeLayout_player3()
				.getLayoutParams();
		lp_buttons.setMargins(0, MarginBottom, 0, 0);
		view.getRelativeLayout_player3().setLayoutParams(lp_buttons);
		lp_buttons = (FrameLayout.LayoutParams) view
				.getRelativeLayout_player2()
				.getLayoutParams();
		lp_buttons.setMargins(0, MarginBottom, 0, 0);
		view.getRelativeLayout_player2().setLayoutParams(lp_buttons);
		lp_buttons = (FrameLayout.LayoutParams) view
				.getRelativeLayout_player1()
				.getLayoutParams();
		lp_buttons.setMargins(0, 0, 0, Card.cardHeight + MarginBottom);
		view.getRelativeLayout_player1().setLayoutParams(lp_buttons);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLinearLayout_right_info().getLayoutParams();
		lp.height = Card.smallHeight;
		// The info panels sit 1.5 overlap widths plus 60 from the centre on each side.
		lp.setMargins(Card.overlapWidth * 3 / 2 + width / 2 + 60, 0, 0, 0);
		view.getLinearLayout_right_info().setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) view.getLinearLayout_left_info().getLayoutParams();
		lp.height = Card.smallHeight;
		lp.setMargins(0, 0, Card.overlapWidth * 3 / 2 + width / 2 + 60, 0);
		view.getLinearLayout_left_info().setLayoutParams(lp);
		float centerX = width / 2;
		groups[0].setScale(centerX, height - Card.cardHeight);
		groups[1].setScale(sideWidth / 2, Card.smallHeight);
		groups[2].setScale(width - sideWidth / 2, Card.smallHeight);
		groups[0].setTouchX(0.0F);
		groups[2].setTouchY(width);
		for (int i = 0; i < 3; i++) {
			groups[i].setSpacing(height);
		}
		groups[3].setScale(centerX, height - Card.cardHeight - Card.miniHeight - MarginBottom);
		int lHandWidth = view.getImageView_Player1_face().getMeasuredWidth();
		groups[4].setScale(Card.miniWidth / 2 + MarginBottom + lHandWidth, Card.smallHeight + MarginBottom);
		groups[5].setScale(width - Card.miniWidth / 2 - lHandWidth - MarginBottom, Card.smallHeight + MarginBottom);
		groups[6].setScale(centerX, 0.0F);
	}

	/**
	 * Returns the play type of a set of cards, or 0 when it is not a legal play. By card count: 1
	 * single; 2 pair (2) or rocket (14); 3 triple (3); 4 bomb (13) or triple with single (7); 5
	 * triple with pair (8); 6 four with two (9) or two-triple plane (6); 8 plane with kickers (11)
	 * or four with two pairs (10); 9, 12 and 15 three-triple planes (15, 16, 17); 10 plane with
	 * two pairs (12). Any count falls back to one straight (4) or one pair run (5) covering all
	 * the cards.
	 */
	public int classifyCardType(CardAnchor cards) {
		HandGroups analyzed = new HandGroups();
		cards.analyze(analyzed, cardListener);
		int total = analyzed.totalCards;
		switch (total) {
		case 1:
			return 1;
		case 2:
			if (analyzed.pairCount == 1) {
				return 2;
			}
			if (analyzed.hasRocket) {
				return 14;
			}
			break;
		case 3:
			if (analyzed.tripleCount == 1) {
				return 3;
			}
			break;
		case 4:
			if (analyzed.quadCount == 1) {
				return 13;
			}
			if (analyzed.tripleCount == 1 && analyzed.singleCount == 1) {
				return 7;
			}
			break;
		case 5:
			if (analyzed.tripleCount == 1 && analyzed.pairCount == 1) {
				return 8;
			}
			break;
		case 6:
			if (analyzed.quadCount == 1) {
				if (analyzed.singleCount == 2) {
					return 9;
				}
				if (analyzed.pairCount == 1) {
					return 9;
				}
			}
			if (analyzed.tripleStraightCount == 1) {
				return 6;
			}
			break;
		case 8:
			if (analyzed.tripleStraightCount == 1) {
				if (analyzed.singleCount == 2) {
					return 11;
				}
				if (analyzed.pairCount == 1) {
					return 11;
				}
			}
			if (analyzed.quadCount == 1 && analyzed.pairCount == 2) {
				return 10;
			}
			break;
		case 9:
			if (analyzed.tripleStraightCount == 1 && analyzed.singleCount + analyzed.pairCount == 0) {
				return 15;
			}
			break;
		case 10:
			if (analyzed.tripleStraightCount == 1 && analyzed.pairCount == 2) {
				return 12;
			}
			break;
		case 12:
			if (analyzed.tripleStraightCount == 1 && analyzed.singleCount + analyzed.pairCount * 2 == 3) {
				return 16;
			}
			break;
		case 15:
			if (analyzed.tripleStraightCount == 1 && analyzed.pairCount == 3) {
				return 17;
			}
			break;
		default:
			break;
		}
		if (analyzed.straightCount == 1 && analyzed.straights[0].count == total) {
			return 4;
		}
		if (analyzed.doubleStraightCount == 1 && analyzed.doubleStraights[0].count * 2 == total) {
			return 5;
		}
		return 0;
	}
}
