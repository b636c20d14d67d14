/*
 * Queued game action: an id for onAction, plus a millisecond delay that update counts down first.
 */
package com.telvorix.androidgamesdk;

import java.io.Serializable;

public class AndroidGameAction implements Serializable {

	public Integer id;
	public long delay = 0;

	public AndroidGameAction(Integer id) {
		super();
		this.id = id;
	}
	
	public AndroidGameAction(Integer id, long delay) {
		this(id);
		this.delay = delay;	
	}
}
