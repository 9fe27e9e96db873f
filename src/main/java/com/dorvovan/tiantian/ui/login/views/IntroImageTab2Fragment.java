/*
 * Second intro page: the page 1 view with its own class and the position it is given.
 */
package com.dorvovan.tiantian.ui.login.views;

/**
 * Intro page 2 (pager position 2).
 */
public class IntroImageTab2Fragment extends IntroImageTab1Fragment {

    public static IntroImageTab2Fragment newInstance(int position) {
        return withPosition(new IntroImageTab2Fragment(), position);
    }
}
