/*
 * Defines a task with no arguments and no result, started through run().
 */
package com.alvaza.city.smash.Star6731;

abstract class Action {
    public abstract void run();
}
