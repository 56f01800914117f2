package com.js.guide.nyc;

/**
 * An entry of the guide. Splash keeps a list of them; nothing fills it yet.
 */
public class GuideEntry {
}
