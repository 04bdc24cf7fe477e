// Stand-in for Forge's ParallelDispatchEvent (net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent): a setup event
// whose enqueueWork tasks run on the main thread after every mod has handled the event.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
	/**
	 * Not synchronized, unlike Forge's concurrent queue: enqueue from one thread.
	 */
	private static final List<Runnable> DEFERRED = new ArrayList<>();

	public CompletableFuture<Void> enqueueWork(Runnable work) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		DEFERRED.add(() -> {
			try {
				work.run();
				future.complete(null);
			} catch (RuntimeException e) {
				future.completeExceptionally(e);
				throw e;
			}
		});
		return future;
	}

	/** Host: runs the enqueued work, in order, once the event was posted to every mod (Forge's deferred work queue). */
	public static void runEnqueuedWork() {
		List<Runnable> work = new ArrayList<>(DEFERRED);
		DEFERRED.clear();
		work.forEach(Runnable::run);
	}
}
