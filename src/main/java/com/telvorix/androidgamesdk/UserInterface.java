package com.telvorix.androidgamesdk;

/**
 * Values are looked up by string key, and messages and errors are shown by id.
 */
public interface UserInterface {
  String getString(String key, String defaultValue);

  boolean getBoolean(String key, boolean defaultValue);

  String getStringResource(int resourceId);

  int getInt(String key, int defaultValue);

  void showError(int errorId);

  void showMessage(int messageId);

  void putInt(String key, int value);
}
