// Stand-in for NeoForge/FML's client setup event: work enqueued here runs on the main thread afterwards.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** Runs the enqueued work in order, as the loader does after the parallel setup. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
