/*
 * Base for updaters bound to one game object, giving subclasses a reusable scratch RectF.
 */
package com.telvorix.androidgamesdk;

import android.graphics.RectF;

import java.io.Serializable;

public abstract class ObjectUpdater implements Updates, Serializable {

  protected GameObject gameObject;
  private transient RectF cachedRect = new RectF();

  public ObjectUpdater() {
  }

  public ObjectUpdater(GameObject gameObject) {
	this.gameObject = gameObject;
  }

  protected RectF getCachedRect() {
	// Field initializers do not run on deserialization, so the transient rect is null then and is
	// recreated here.
	if (cachedRect == null) {
	  cachedRect = new RectF();
	}
	return cachedRect;
  }
}
