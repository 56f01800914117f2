package com.js.guide.nyc;

/**
 * The guide's state as Splash holds it; nothing sets it yet.
 */
public class GuideState {
}
