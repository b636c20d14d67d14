/*
 * Declares an empty, package-private interface with no methods.
 */
package com.telvorix.ginrummyandroid.activities;

interface AdListener {
}
