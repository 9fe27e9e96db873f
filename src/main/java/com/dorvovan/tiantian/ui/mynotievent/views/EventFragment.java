package com.dorvovan.tiantian.ui.mynotievent.views;

/**
 * Event list: the notice list over the events, whose rows open the event detail.
 */
public class EventFragment extends NotiFragment {
    public EventFragment() {
        event = true;
    }
}
