package com.telvorix.androidgamesdk;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A RectF that a saved game can carry: its four edges are written and read back.
 */
public class SerializableRectF extends RectF implements Serializable {
	private static final long serialVersionUID = 1L;

	public SerializableRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeFloat(left);
		out.writeFloat(top);
		out.writeFloat(right);
		out.writeFloat(bottom);
	}

	private void readObject(ObjectInputStream in) throws IOException {
		set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
	}
}
