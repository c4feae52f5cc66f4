/*
 * Declares an empty, package-private interface with no methods.
 */
package com.pg.calculatorvault.photovideomanager.videoPlayer;

interface PlayerMarker {}
