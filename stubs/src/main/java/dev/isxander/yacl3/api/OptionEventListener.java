// Stand-in for YACL's option event listener.
package dev.isxander.yacl3.api;

@FunctionalInterface
public interface OptionEventListener<T> {
    enum Event {
        INITIAL,
        STATE_CHANGE,
        AVAILABILITY_CHANGE
    }

    void onEvent(Option<T> option, Event event);
}
