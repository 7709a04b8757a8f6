/*
 * Moves an object upward by 18 units on each update after setMove until its y falls below touchy,
 * then stops it and sets isBlast. setParameter parks it at 1000 and clears isBlast so it can blast
 * again.
 */
package com.zaldelin.car_wash_kids_games;

public class Fier {
    int touchy;
    int x,y;
    int scale = 0;
    boolean isBlast;
    boolean isGoing = false;

    void update() {

        if ( isGoing ) y -= 18;

        if ( y < touchy && !isBlast && isGoing ) {
            isGoing = false;
            isBlast = true;
        }
    }

    void setMove( int _x, int _y, int _touchy ) {
        x = _x;
        y = _y;
        touchy = _touchy;
        scale = 10;
        isGoing = true;
    }

    void setParameter() {
        touchy = 1000;
        y = 1000;
        x = 1000;
        scale = 10;
        isBlast = false;

        isGoing = false;
    }
}
