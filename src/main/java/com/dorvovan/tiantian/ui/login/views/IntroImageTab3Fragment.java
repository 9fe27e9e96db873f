/*
 * Third intro page: the page 1 view with its own class and the position it is given.
 */
package com.dorvovan.tiantian.ui.login.views;

/**
 * Intro page 3 (pager position 3).
 */
public class IntroImageTab3Fragment extends IntroImageTab1Fragment {

    public static IntroImageTab3Fragment newInstance(int position) {
        return withPosition(new IntroImageTab3Fragment(), position);
    }
}
