package com.gardeto.teacher.tiantian;

/**
 * The bottom bar of the my-info screens, with the same two buttons as BottomFragment.
 */
public class BottomFragment2 extends BottomFragment {
}
