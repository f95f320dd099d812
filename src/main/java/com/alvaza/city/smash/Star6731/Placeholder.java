/*
 * Declares a public final class that has no members and no behavior.
 */
package com.alvaza.city.smash.Star6731;

public final class Placeholder {}
