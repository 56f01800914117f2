package com.js.guide.nyc;

/**
 * Tours: the choice that the list of a tour's nodes is built for.
 */
public class LesTours {
    public static int tourChoice = 1;
}
