/*
 * Turns a horizontal position x within a width into a score from 2 to 10 that grows toward either
 * edge. For a positive width, the outer quarter on each side is cut into tenths, and the middle
 * half always yields 2.
 */
package com.dorvalix.oc.ljp.ani;

public class Record {
    public int getDegrees(float x, float m_mech_width) {
        int Score_volume = 2;
        float Volume_start = m_mech_width / 4;
        float Volume_end = m_mech_width * 3 / 4;
        // The left side steps in tenths of Volume_start. With width 400, Volume_start is 100, so
        // x=5 gives 10 and x=35 gives 7.
        if (x < Volume_start / 10) {
            Score_volume = 10;
        } else if (x < Volume_start / 5) {
            Score_volume = 9;
        } else if (x < Volume_start * 3 / 10) {
            Score_volume = 8;
        } else if (x < Volume_start * 2 / 5) {
            Score_volume = 7;
        } else if (x < Volume_start * 5 / 10) {
            Score_volume = 6;
        } else if (x < Volume_start * 3 / 5) {
            Score_volume = 5;
        } else if (x < Volume_start * 7 / 10) {
            Score_volume = 4;
        } else if (x < Volume_start * 4 / 5) {
            Score_volume = 3;
        } else if (x < Volume_start * 9 / 10) {
            Score_volume = 2;
        } else if (x < Volume_start) {
            Score_volume = 2;
        } else if (x - Volume_end > Volume_start * 9 / 10) {
            Score_volume = 10;
        } else if (x - Volume_end > Volume_start * 4 / 5) {
            Score_volume = 9;
        } else if (x - Volume_end > Volume_start * 7 / 10) {
            Score_volume = 8;
        } else if (x - Volume_end > Volume_start * 3 / 5) {
            Score_volume = 7;
        } else if (x - Volume_end > Volume_start * 5 / 10) {
            Score_volume = 6;
        } else if (x - Volume_end > Volume_start * 2 / 5) {
            Score_volume = 5;
        } else if (x - Volume_end > Volume_start * 3 / 10) {
            Score_volume = 4;
        } else if (x - Volume_end > Volume_start * 1 / 5) {
            Score_volume = 3;
        } else if (x - Volume_end > Volume_start * 1 / 10) {
            Score_volume = 2;
        } else {
            Score_volume = 2;
        }
        return Score_volume;
    }
}
