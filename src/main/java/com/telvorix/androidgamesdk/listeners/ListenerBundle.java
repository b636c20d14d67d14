package com.telvorix.androidgamesdk.listeners;

import com.telvorix.androidgamesdk.UserInterface;

/**
 * The listeners a screen hands to the game in one call. Fields left null are skipped.
 */
public class ListenerBundle {
	public ViewUpdateListener updateListener;
	public MessageListener messageListener;
	public SettingsChangeListener settingsChangeListener;
	public SoundListener soundListener;
	public ViewUpdateListener viewUpdateListener;
	public UserInterface userInterface;
}
