/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaldelin.car_wash_kids_games;

public class M {
}
