package com.telvorix.androidgamesdk;

/**
 * Data that a message hands to the dialog it opens.
 */
public class DialogData {
}
