package com.telvorix.ginrummyandroid;

import com.telvorix.androidgamesdk.AndroidCard;
import com.telvorix.androidgamesdk.AndroidGameObject;
import com.telvorix.androidgamesdk.AndroidGameObjectHolder;

/**
 * Cards named by rank and suit ("7C", "TH", "AS"; suits C, D, H, S are 0..3), made as the game
 * makes them, with the app's bitmap manager at a 320x480 screen.
 */
public final class NamedCards {
	private static final String RANKS = "A23456789TJQK";
	private static final String SUITS = "CDHS";

	private NamedCards() {
	}

	public static AndroidCard card(String name) {
		GinRummyBitmapManager manager = GinRummyBitmapManager.getInstance();
		manager.setWidth(320);
		manager.setHeight(480);
		int index = SUITS.indexOf(name.charAt(1)) * 13 + RANKS.indexOf(name.charAt(0));
		return new AndroidCard(0, 0, index, manager);
	}

	static GinRummyHand hand(String names) {
		return fill(new GinRummyHand(0), names);
	}

	/** Empties the holder and adds the named cards in order, through its own addObject. */
	static <T extends AndroidGameObjectHolder> T fill(T holder, String names) {
		holder.clearObjects();
		for (String name : names.split(" ")) {
			holder.addObject(card(name), null);
		}
		holder.refreshSize();
		return holder;
	}

	static String name(AndroidGameObject object) {
		AndroidCard card = (AndroidCard) object;
		return "" + RANKS.charAt(card.getRank() - 1) + SUITS.charAt(card.getSuit());
	}

	/** The holder's cards in order, as names. */
	static String names(AndroidGameObjectHolder holder) {
		StringBuilder names = new StringBuilder();
		for (AndroidGameObject object : holder.objects) {
			names.append(names.length() > 0 ? " " : "").append(name(object));
		}
		return names.toString();
	}

	static AndroidGameObject find(AndroidGameObjectHolder holder, String name) {
		for (AndroidGameObject object : holder.objects) {
			if (name(object).equals(name)) {
				return object;
			}
		}
		throw new AssertionError(name + " not in " + names(holder));
	}
}
