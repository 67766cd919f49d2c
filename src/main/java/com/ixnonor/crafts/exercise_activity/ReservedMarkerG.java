/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixnonor.crafts.exercise_activity;

public final class ReservedMarkerG {
}
