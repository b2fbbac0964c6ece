/*
 * Holds at most one player action until dispatch hands it to the GameMode listener; playerIndex -1
 * means nothing is pending.
 */
package com.fennenix.doudizhu;

class PendingAction {
	private GameMode listener;
	private int playerIndex;
	private CardAnchor group;
	private Card card;
	public PendingAction(GameMode listener) {
		this.listener = listener;
		playerIndex = -1;
		group = null;
		card = null;
	}
	public void clear() {
		playerIndex = -1;
		group = null;
		card = null;
	}
	public void dispatch() {
		if (isPending()) {
			int p = playerIndex;
			CardAnchor g = group;
			Card c = card;
			clear(); // reset before notifying the listener
			// A null group routes to onSelect, which is where requestPass ends up; a group alone
			// goes to onPlay, and a group with a card goes to onCardPlayed.
			if (g == null) listener.onSelect(p);
			else if (c == null) listener.onPlay(p, g);
			else listener.onCardPlayed(p, g, c);
		}
	}
	public boolean isPending() {
		return playerIndex != -1;
	}

	public void requestPass(int who) {
		set(who, null, null);
	}

	public void requestPlay(int who, CardAnchor group) {
		set(who, group, null);        
	}
	public void set(int who, CardAnchor group, Card card) {
		this.playerIndex = who;
		this.group = group;
		this.card = card;
	}
}
